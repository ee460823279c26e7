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

import androidx.core.view.OnApplyWindowInsetsListener;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import com.google.android.material.R;

/**
 * Static helpers for views: turning window insets into padding, finding a window's content group,
 * summing ancestor values, layout direction, tint modes and showing the keyboard.
 */
public abstract class r_2 {

  /** Receives window insets together with a copy of the view's initial relative padding. */
  public interface e_2 {
    WindowInsetsCompat a(View view, WindowInsetsCompat insets, f_2 relativePadding);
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
      ViewCompat.setPaddingRelative(view, a, b, c, d);
    }
  }

  // Reads from the style which insets become padding and installs a listener that adds them.
  public static void a(
          View view, AttributeSet attrs, int defStyleAttr, int defStyleRes, final e_2 listener) {
    // Each flag defaults to false, so a view without these attributes gets no inset padding.
    TypedArray a = view.getContext().obtainStyledAttributes(attrs, R.styleable.Insets, defStyleAttr, defStyleRes);
    final boolean bottom = a.getBoolean(R.styleable.Insets_paddingBottomSystemWindowInsets, false);
    final boolean start = a.getBoolean(R.styleable.Insets_paddingLeftSystemWindowInsets, false);
    final boolean end = a.getBoolean(R.styleable.Insets_paddingRightSystemWindowInsets, false);
    a.recycle();

    b(
            view,
            new e_2() {
              @Override
              public WindowInsetsCompat a(View view, WindowInsetsCompat insets, f_2 relativePadding) {
                // relativePadding is a fresh copy of the initial padding on every call, so insets
                // never pile up. With a bottom padding of 8 and an inset of 24, every dispatch
                // gives 32, not 32 and then 56.
                if (bottom) {
                  relativePadding.d += insets.getSystemWindowInsetBottom();
                }
                // In right-to-left layouts the start flag adds to the end slot (c) and the end
                // flag to the start slot (a).
                boolean rtl = h(view);
                if (start) {
                  if (rtl) {
                    relativePadding.c += insets.getSystemWindowInsetLeft();
                  } else {
                    relativePadding.a += insets.getSystemWindowInsetLeft();
                  }
                }
                if (end) {
                  if (rtl) {
                    relativePadding.a += insets.getSystemWindowInsetRight();
                  } else {
                    relativePadding.c += insets.getSystemWindowInsetRight();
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
    final f_2 initialPadding = new f_2(ViewCompat.getPaddingStart(view), view.getPaddingTop(), ViewCompat.getPaddingEnd(view), view.getPaddingBottom());

    ViewCompat.setOnApplyWindowInsetsListener(
            view,
            new OnApplyWindowInsetsListener() {
              @Override
              public WindowInsetsCompat onApplyWindowInsets(View v, WindowInsetsCompat insets) {
                return listener.a(v, insets, new f_2(initialPadding));
              }
            });

    // Insets are requested now if the view is attached, otherwise on its first attach.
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

  public static ViewOverlayImpl e(View view) {
    return f(d(view));
  }

  public static ViewOverlayImpl f(View view) {
    // A null view gives null, so e returns null when d finds no group.
    return view == null ? null : new ViewOverlayApi18(view);
  }

  // Adds up the elevation of every ancestor view.
  public static float g(View view) {
    float totalOffset = 0.0f;

    ViewParent parent = view.getParent();
    // The walk stops at the first parent that is not a View, such as the window's view root.
    while (parent instanceof View) {
      totalOffset += ViewCompat.getElevation((View) parent);
      parent = parent.getParent();
    }

    return totalOffset;
  }

  // Whether the view is laid out right to left.
  public static boolean h(View view) {
    return ViewCompat.getLayoutDirection(view) == View.LAYOUT_DIRECTION_RTL;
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
    if (ViewCompat.isAttachedToWindow(view)) {
      ViewCompat.requestApplyInsets(view);
    } else {
      view.addOnAttachStateChangeListener(
              new View.OnAttachStateChangeListener() {
                @Override
                public void onViewAttachedToWindow(View view) {
                  // The listener removes itself first, so the request runs only on the first attach.
                  view.removeOnAttachStateChangeListener(this);
                  ViewCompat.requestApplyInsets(view);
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
