/*
 * Starts whichever activity the manifest names as launcher, with location permission granted and a
 * fixed device location set through TestSupport, then lets pending work settle. It lays out the
 * window's decor view at 1080×1920 and prints the visible non-blank texts of that view and of any
 * dialog fragments on top. It then writes the drawn view to target/start-screen.png. Nothing is
 * asserted, so the test fails only if a step throws. Native graphics mode makes draw produce real
 * pixels.
 */
package com.zalvano.bartebuss

import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.DialogFragment
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.GraphicsMode
import java.io.File

/**
 * The start: opens the manifest's launcher activity against the backend stand-in with a device
 * location, prints the texts of the first screen and writes its picture to target/start-screen.png.
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
class AppStart {
    @Test
    fun start() {
        TestSupport.useBackend()
        TestSupport.grantLocation()
        TestSupport.setLocation(63.4305, 10.395)
        val context = TestSupport.context()
        val launch = context.packageManager.getLaunchIntentForPackage(context.packageName)!!
        @Suppress("UNCHECKED_CAST")
        val type = Class.forName(launch.component!!.className) as Class<AppCompatActivity>
        val controller = Robolectric.buildActivity(type, launch.addCategory(Intent.CATEGORY_LAUNCHER)).setup()
        TestSupport.settle()
        val root = controller.get().window.decorView
        // An exact size, matching the bitmap created below, so the whole laid-out view fits in the
        // picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY))
        root.layout(0, 0, 1080, 1920)
        println("Started ${type.name}; the screen shows:")
        printTexts(root)
        controller.get().supportFragmentManager.fragments.filterIsInstance<DialogFragment>().forEach {
            println("Over it, a dialog:")
            printTexts(it.requireDialog().window!!.decorView)
        }
        val bitmap = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888)
        root.draw(Canvas(bitmap))
        val file = File("target/start-screen.png")
        // PNG is lossless, so the quality argument of 100 has no effect.
        file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("Picture: ${file.absolutePath}")
    }

    private fun printTexts(view: View) {
        // A view that is not VISIBLE is skipped together with its whole subtree.
        if (view.visibility != View.VISIBLE) return
        if (view is TextView && view.text.isNotBlank()) println("  " + view.text)
        if (view is ViewGroup) (0 until view.childCount).forEach { printTexts(view.getChildAt(it)) }
    }
}
