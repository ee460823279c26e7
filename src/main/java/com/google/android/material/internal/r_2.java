package com.google.android.material.internal;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.inputmethod.InputMethodManager;

import g0.c1_2;
import g0.g0_2;
import g0.v_2;

/**
 * Static helpers for views: turning window insets into padding, finding a window's content group,
 * summing ancestor values, layout direction, tint modes and showing the keyboard.
 */
public abstract class r_2 {

  /** Receives window insets together with a copy of the view's initial relative padding. */
  public interface e_2 {
    c1_2 a(View view, c1_2 insets, f_2 relativePadding);
  }

  /** Padding of a view in start, top, end and bottom terms. */
  public static class f_2 {
    public int a;
    public int b;
    public int c;
    public int d;

    public f_2(int start, int top, int end, int bottom) {
      this.a = start;
      this.b = top;
      this.c = end;
      this.d = bottom;
    }

    public f_2(f_2 other) {
      this.a = other.a;
      this.b = other.b;
      this.c = other.c;
      this.d = other.d;
    }

    // Applies this padding to the view as relative padding.
    public void a(View view) {
      g0_2.D0(view, a, b, c, d);
    }
  }

  // Reads from the style which insets become padding and installs a listener that adds them.
  public static void a(
          View view, AttributeSet attrs, int defStyleAttr, int defStyleRes, final e_2 listener) {
    // Each flag defaults to false, so a view without these attributes gets no inset padding.
    TypedArray a = view.getContext().obtainStyledAttributes(attrs, z1.l_2.g3, defStyleAttr, defStyleRes);
    final boolean bottom = a.getBoolean(z1.l_2.h3, false);
    final boolean start = a.getBoolean(z1.l_2.i3, false);
    final boolean end = a.getBoolean(z1.l_2.j3, false);
    a.recycle();

    b(
            view,
            new e_2() {
              @Override
              public c1_2 a(View view, c1_2 insets, f_2 relativePadding) {
                // relativePadding is a fresh copy of the initial padding on every call, so insets
                // never pile up. With a bottom padding of 8 and an inset of 24, every dispatch
                // gives 32, not 32 and then 56.
                if (bottom) {
                  relativePadding.d += insets.f();
                }
                // In right-to-left layouts the start flag adds to the end slot (c) and the end
                // flag to the start slot (a).
                boolean rtl = h(view);
                if (start) {
                  if (rtl) {
                    relativePadding.c += insets.g();
                  } else {
                    relativePadding.a += insets.g();
                  }
                }
                if (end) {
                  if (rtl) {
                    relativePadding.a += insets.h();
                  } else {
                    relativePadding.c += insets.h();
                  }
                }
                relativePadding.a(view);

                // Without a listener the insets are returned unchanged once the padding has been
                // applied.
                return listener != null ? listener.a(view, insets, relativePadding) : insets;
              }
            });
  }

  // Installs an insets listener that gets a fresh copy of the view's initial padding on every call.
  public static void b(final View view, final e_2 listener) {
    // The padding is captured once, when the listener is installed. Padding set on the view later
    // is overwritten on the next dispatch.
    final f_2 initialPadding = new f_2(g0_2.G(view), view.getPaddingTop(), g0_2.F(view), view.getPaddingBottom());

    g0_2.C0(
            view,
            new v_2() {
              @Override
              public c1_2 a(View v, c1_2 insets) {
                return listener.a(v, insets, new f_2(initialPadding));
              }
            });

    // m0 runs now if the view is attached, otherwise on its first attach.
    j(view);
  }

  // Converts a dp value to pixels.
  public static float c(Context context, int dpValue) {
    return TypedValue.applyDimension(
            TypedValue.COMPLEX_UNIT_DIP, dpValue, context.getResources().getDisplayMetrics());
  }

  // Returns the content view of the view's window, or the root view if it is another group.
  public static ViewGroup d(View view) {
    if (view == null) {
      return null;
    }

    View rootView = view.getRootView();
    ViewGroup contentView = rootView.findViewById(android.R.id.content);
    if (contentView != null) {
      return contentView;
    }
    // A view that is its own root gives null. Only a different root that is a ViewGroup serves as
    // the fallback.
    return rootView != view && rootView instanceof ViewGroup ? (ViewGroup) rootView : null;
  }

  public static q_2 e(View view) {
    return f(d(view));
  }

  public static q_2 f(View view) {
    // A null view gives null, so e returns null when d finds no group.
    return view == null ? null : new p_2(view);
  }

  // Adds up g0_2.w over every ancestor view.
  public static float g(View view) {
    float totalOffset = 0.0f;

    ViewParent parent = view.getParent();
    // The walk stops at the first parent that is not a View, such as the window's view root.
    while (parent instanceof View) {
      totalOffset += g0_2.w((View) parent);
      parent = parent.getParent();
    }

    return totalOffset;
  }

  // Whether the view is laid out right to left.
  public static boolean h(View view) {
    // 1 matches View.LAYOUT_DIRECTION_RTL.
    return g0_2.B(view) == 1;
  }

  // Maps a tint mode attribute value to a PorterDuff mode, falling back to the given default.
  public static PorterDuff.Mode i(int value, PorterDuff.Mode defaultMode) {
    // Any value not listed here, including unknown ones, returns defaultMode.
    switch (value) {
      case 3:
        return PorterDuff.Mode.SRC_OVER;
      case 5:
        return PorterDuff.Mode.SRC_IN;
      case 9:
        return PorterDuff.Mode.SRC_ATOP;
      case 14:
        return PorterDuff.Mode.MULTIPLY;
      case 15:
        return PorterDuff.Mode.SCREEN;
      case 16:
        return PorterDuff.Mode.ADD;
      default:
        return defaultMode;
    }
  }

  // Requests insets now if the view is attached, otherwise as soon as it gets attached.
  public static void j(View view) {
    if (g0_2.U(view)) {
      g0_2.m0(view);
    } else {
      view.addOnAttachStateChangeListener(
              new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                  // The listener removes itself first, so m0 runs only on the first attach.
                  view.removeOnAttachStateChangeListener(this);
                  g0_2.m0(view);
                }

                @Override
                public void onViewDetachedFromWindow(View view) {}
              });
    }
  }

  // Focuses the view and shows the soft keyboard for it.
  public static void k(final View view) {
    view.requestFocus();
    // The keyboard request is posted so it runs after the current message, once focus has been
    // taken.
    view.post(
            new Runnable() {
              @Override
              public void run() {
                InputMethodManager imm =
                        (InputMethodManager) view.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
              }
            });
  }
}
