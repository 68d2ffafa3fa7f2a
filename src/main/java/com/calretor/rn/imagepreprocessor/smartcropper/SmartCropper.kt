package com.calretor.rn.imagepreprocessor.smartcropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.PointF
import kotlin.math.abs

/** Finds a document's corners in a picture from the picture's own pixels. */
object SmartCropper {
    private const val SCAN_SIZE = 256
    private const val COLOR_DISTANCE = 90

    /** The edge finder needs no model or native library to load, so there is nothing to set up. */
    fun init(context: Context) {
    }

    /**
     * Corners of the document that stands out from the picture's background (the mean colour of
     * its border): top-left, top-right, bottom-right, bottom-left, in the picture's pixels; null
     * when under 1% of the picture differs from the background.
     */
    fun scan(bitmap: Bitmap): Array<PointF>? {
        val scale = maxOf(1, maxOf(bitmap.width, bitmap.height) / SCAN_SIZE)
        val w = bitmap.width / scale
        val h = bitmap.height / scale
        val pixels = IntArray(w * h)
        Bitmap.createScaledBitmap(bitmap, w, h, true).getPixels(pixels, 0, w, 0, 0, w, h)
        val border = (0 until w).flatMap { listOf(it, (h - 1) * w + it) } +
            (0 until h).flatMap { listOf(it * w, it * w + w - 1) }
        val background = IntArray(3) { c -> border.sumOf { pixels[it] shr (16 - 8 * c) and 0xFF } / border.size }
        val corners = Array(4) { PointF() }
        val best = intArrayOf(Int.MAX_VALUE, Int.MIN_VALUE, Int.MIN_VALUE, Int.MAX_VALUE)
        var found = 0
        for (y in 0 until h) for (x in 0 until w) {
            val p = pixels[y * w + x]
            if ((0..2).sumOf { abs((p shr (16 - 8 * it) and 0xFF) - background[it]) } < COLOR_DISTANCE) continue
            found++
            // top-left has the least x + y, bottom-right the most; top-right the most x - y,
            // bottom-left the least.
            val keys = intArrayOf(x + y, x - y, x + y, x - y)
            for (i in 0..3) {
                if (if (i == 0 || i == 3) keys[i] < best[i] else keys[i] > best[i]) {
                    best[i] = keys[i]
                    corners[i].set((x + if (i == 1 || i == 2) 1 else 0) * bitmap.width / w.toFloat(),
                        (y + if (i >= 2) 1 else 0) * bitmap.height / h.toFloat())
                }
            }
        }
        return if (found * 100 < w * h) null else corners
    }
}
