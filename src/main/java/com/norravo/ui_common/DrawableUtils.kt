package com.norravo.ui_common

import android.content.Context
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.LayerDrawable

object DrawableUtils {

    /**
     * A rounded card of [color] on a soft grey shadow that fades out over [shadowSize] around it
     * and reaches [offsetY] further below it. Sizes are in dp.
     */
    fun getShadowDrawable(context: Context, color: Int, radius: Int, shadowSize: Int, offsetY: Int): Drawable {
        val density = context.resources.displayMetrics.density
        val r = radius * density
        val s = (shadowSize * density).toInt()
        val dy = (offsetY * density).toInt()
        val steps = 3
        val layers = ArrayList<Drawable>()
        for (i in 0 until steps) {
            layers.add(GradientDrawable().apply {
                // The shadow corners add the shadow size to the card radius, so they curve around
                // the card's corners.
                cornerRadius = r + s
                // Each ring is about 6% black (0x0F of 0xFF); near the card all three overlap and
                // the shadow is darkest.
                setColor(0x0F000000)
            })
        }
        layers.add(GradientDrawable().apply {
            cornerRadius = r
            setColor(color)
        })
        val drawable = LayerDrawable(layers.toTypedArray())
        for (i in 0 until steps) {
            // Ring i is inset by i thirds of the shadow: with s = 30 px the rings sit at 0, 10 and
            // 20 px, and the card at 30.
            val inset = s * i / steps
            drawable.setLayerInset(i, inset, inset + dy / 2, inset, inset)
        }
        // The card is shifted up by dy so more shadow shows below. The top inset stops at 0 when
        // dy exceeds s.
        drawable.setLayerInset(steps, s, (s - dy).coerceAtLeast(0), s, s + dy)
        return drawable
    }
}
