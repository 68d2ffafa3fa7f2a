package com.calretor.rn.imagepreprocessor.smartcropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Point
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
        val background = IntArray(3) { c -> border.sumOf { channel(pixels[it], c) } / border.size }
        var found = 0
        var topLeft = Point()
        var topRight = Point()
        var bottomRight = Point()
        var bottomLeft = Point()
        for (y in 0 until h) for (x in 0 until w) {
            if ((0..2).sumOf { abs(channel(pixels[y * w + x], it) - background[it]) } < COLOR_DISTANCE) continue
            if (found++ == 0) {
                topLeft = Point(x, y); topRight = topLeft; bottomRight = topLeft; bottomLeft = topLeft
            }
            // The document's extremes: top-left has the least x + y, bottom-right the most;
            // top-right the most x - y, bottom-left the least.
            if (x + y < topLeft.x + topLeft.y) topLeft = Point(x, y)
            if (x + y > bottomRight.x + bottomRight.y) bottomRight = Point(x, y)
            if (x - y > topRight.x - topRight.y) topRight = Point(x, y)
            if (x - y < bottomLeft.x - bottomLeft.y) bottomLeft = Point(x, y)
        }
        if (found * 100 < w * h) return null
        // Back to the picture's pixels; right and bottom corners take the far side of their cell.
        val sx = bitmap.width / w.toFloat()
        val sy = bitmap.height / h.toFloat()
        return arrayOf(
            PointF(topLeft.x * sx, topLeft.y * sy), PointF((topRight.x + 1) * sx, topRight.y * sy),
            PointF((bottomRight.x + 1) * sx, (bottomRight.y + 1) * sy), PointF(bottomLeft.x * sx, (bottomLeft.y + 1) * sy)
        )
    }

    private fun channel(color: Int, index: Int) = color shr (16 - 8 * index) and 0xFF
}
