package com.zalvano.bartebuss.view

import android.graphics.Outline
import android.view.View
import android.view.ViewOutlineProvider

/**
 * Sets rounded corners by setting the outline to a rounded rectangle.
 */
class RoundedOutlineProvider(
    private val radiusRes: Int,
    private val corners: CornerType
) : ViewOutlineProvider() {

    override fun getOutline(view: View, outline: Outline) {
        // radiusRes is a dimen resource id, which is resolved to pixels here.
        val radius = view.resources.getDimension(radiusRes)
        // Edges that stay square are pushed one radius outside the view. topExpand lowers the
        // bottom edge and bottomExpand raises the top. With TOP_ONLY, height 100 and radius 8, the
        // rect runs from 0 to 108.
        val topExpand = if (corners == CornerType.TOP_ONLY || corners == CornerType.NONE) radius else 0.0f
        val bottomExpand = if (corners == CornerType.BOTTOM_ONLY || corners == CornerType.NONE) radius else 0.0f
        outline.setRoundRect(
            0,
            -bottomExpand.toInt(),
            view.width,
            (view.height + topExpand).toInt(),
            radius
        )
    }

    enum class CornerType {
        BOTH,
        TOP_ONLY,
        BOTTOM_ONLY,
        NONE
    }
}
