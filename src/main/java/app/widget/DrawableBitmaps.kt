/*
 * Draws a drawable resource into a new ARGB_8888 bitmap. The bitmap's size comes from two
 * dimension resources, and the drawable is stretched to fill it.
 */
package app.widget

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import androidx.core.content.ContextCompat

object DrawableBitmaps {

    @JvmStatic
    fun createDotBitmap(drawableId: Int, widthId: Int, heightId: Int, context: Context): Bitmap {
        val res = context.resources

        val width = context.resources.getDimensionPixelSize(widthId)
        // If either dimension resolves to zero, createBitmap throws.
        val height = res.getDimensionPixelSize(heightId)

        val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)

        val dot = ContextCompat.getDrawable(context, drawableId)

        // If the drawable is missing, a fully transparent bitmap of the requested size is
        // returned.
        if (dot != null) {
            dot.setBounds(0, 0, bitmap.width, bitmap.height)
            dot.draw(canvas)
        }

        return bitmap
    }
}
