/*
 * Shows a picture with a draggable four-corner frame and cuts out the framed area. setImageToCrop
 * stores the picture and places the corners, either from SmartCropper.scan or on the picture's own
 * corners. onDraw and onTouchEvent both rebuild the same picture-to-view matrix from the current
 * view size and rotation, so drawing and dragging agree. Corners stay in picture pixels
 * throughout. bitmap maps them straight onto a new upright rectangle and ignores the display
 * rotation.
 */
package com.calretor.rn.imagepreprocessor.smartcropper

import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Matrix
import android.graphics.Paint
import android.graphics.Path
import android.graphics.PointF
import android.graphics.RectF
import android.util.AttributeSet
import android.view.MotionEvent
import android.view.View
import kotlin.math.hypot

/**
 * The page of the crop screen: shows the picture turned by the given rotation, with four corners
 * the user can drag. bitmap is the picture cut out along those corners and straightened.
 */
class CropImageView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    View(context, attrs) {
    private var source: Bitmap? = null
    /**
     * Read only by setImageToCrop, so a change applies to the next picture set, not the one shown.
     */
    private var autoScan = true
    private var showGuideLine = true
    private var rotateDegrees = 0
    /** Top-left, top-right, bottom-right, bottom-left, in the picture's own pixels. */
    private var corners = emptyArray<PointF>()
    /**
     * Index into corners of the handle being dragged, or -1 between drags.
     */
    private var dragging = -1
    /**
     * Scales the dp sizes used below: 2 for the stroke, 16 for the margin, 8 for the handle radius
     * and 32 for touch reach.
     */
    private val density = resources.displayMetrics.density
    private val linePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply {
        color = Color.rgb(0x4F, 0xC3, 0xF7); style = Paint.Style.STROKE; strokeWidth = 2 * density
    }
    private val handlePaint = Paint(Paint.ANTI_ALIAS_FLAG).apply { color = Color.WHITE }
    private val bitmapPaint = Paint(Paint.FILTER_BITMAP_FLAG)

    fun setAutoScanEnable(enable: Boolean) {
        autoScan = enable
    }

    fun setShowGuideLine(show: Boolean) {
        showGuideLine = show
        invalidate()
    }

    fun setRotateImg(degrees: Int) {
        rotateDegrees = degrees
        invalidate()
    }

    /** Places the corners on the detected document with auto scan on, else on the picture's corners. */
    fun setImageToCrop(bitmap: Bitmap) {
        source = bitmap
        val w = bitmap.width.toFloat()
        val h = bitmap.height.toFloat()
        // Falls back to the whole picture when auto scan is off or scan returns null. A 400 x 300
        // picture gets (0,0), (400,0), (400,300), (0,300).
        corners = (if (autoScan) SmartCropper.scan(bitmap) else null)
            ?: arrayOf(PointF(0f, 0f), PointF(w, 0f), PointF(w, h), PointF(0f, h))
        invalidate()
    }

    /** A picture is set and its corners make a convex quadrilateral. */
    val isReady: Boolean
        get() = source != null && (0..3).map { i ->
            val a = corners[i]
            // The cross product of edges a-b and b-c is positive only where the path turns the
            // same way as the default frame, which gives w*h at its top-right. A crossed or folded
            // frame gets a zero or negative turn at some corner.
            val b = corners[(i + 1) % 4]
            val c = corners[(i + 2) % 4]
            (b.x - a.x) * (c.y - b.y) - (b.y - a.y) * (c.x - b.x) > 0
        }.all { it }

    val bitmap: Bitmap?
        get() {
            val src = source ?: return null
            val (tl, tr, br, bl) = corners
            // Width is the longer of the top and bottom edges and height the longer of the left
            // and right edges, truncated. The default frame of a 400 x 300 picture gives 400 x
            // 300.
            val w = maxOf(hypot(tr.x - tl.x, tr.y - tl.y), hypot(br.x - bl.x, br.y - bl.y)).toInt()
            val h = maxOf(hypot(bl.x - tl.x, bl.y - tl.y), hypot(br.x - tr.x, br.y - tr.y)).toInt()
            if (w < 1 || h < 1) return null
            val matrix = Matrix()
            // Maps the four corners onto the output's corners as a perspective transform, so
            // drawing the source through it straightens the framed area.
            matrix.setPolyToPoly(
                floatArrayOf(tl.x, tl.y, tr.x, tr.y, br.x, br.y, bl.x, bl.y), 0,
                floatArrayOf(0f, 0f, w.toFloat(), 0f, w.toFloat(), h.toFloat(), 0f, h.toFloat()), 0, 4
            )
            val out = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            Canvas(out).drawBitmap(src, matrix, bitmapPaint)
            return out
        }

    /** Picture pixels to view pixels: turned about the picture's centre, then fitted in the view. */
    private fun displayMatrix(src: Bitmap): Matrix {
        val matrix = Matrix()
        // Turning about the centre and then calling mapRect gives the turned picture's bounding
        // box. At 90 degrees a 400 x 300 picture becomes a 300 x 400 box.
        matrix.setRotate(rotateDegrees.toFloat(), src.width / 2f, src.height / 2f)
        val bounds = RectF(0f, 0f, src.width.toFloat(), src.height.toFloat())
        matrix.mapRect(bounds)
        val margin = 16 * density
        val fit = Matrix()
        // Scales uniformly and centres the box in the view, less a 16 dp margin on each side.
        fit.setRectToRect(bounds, RectF(margin, margin, width - margin, height - margin), Matrix.ScaleToFit.CENTER)
        matrix.postConcat(fit)
        return matrix
    }

    private fun cornersOnScreen(matrix: Matrix) =
        FloatArray(8) { if (it % 2 == 0) corners[it / 2].x else corners[it / 2].y }.also { matrix.mapPoints(it) }

    override fun onDraw(canvas: Canvas) {
        val src = source ?: return
        val matrix = displayMatrix(src)
        canvas.drawBitmap(src, matrix, bitmapPaint)
        val p = cornersOnScreen(matrix)
        val path = Path()
        path.moveTo(p[0], p[1])
        for (i in 1..3) path.lineTo(p[2 * i], p[2 * i + 1])
        path.close()
        canvas.drawPath(path, linePaint)
        if (showGuideLine) {
            for (t in listOf(1 / 3f, 2 / 3f)) {
                // Draws guide lines at a third and two thirds: one joins the left and right edges,
                // the other joins the top and bottom edges.
                canvas.drawLine(lerp(p[0], p[6], t), lerp(p[1], p[7], t), lerp(p[2], p[4], t), lerp(p[3], p[5], t), linePaint)
                canvas.drawLine(lerp(p[0], p[2], t), lerp(p[1], p[3], t), lerp(p[6], p[4], t), lerp(p[7], p[5], t), linePaint)
            }
        }
        for (i in 0..3) canvas.drawCircle(p[2 * i], p[2 * i + 1], 8 * density, handlePaint)
    }

    private fun lerp(a: Float, b: Float, t: Float) = a + (b - a) * t

    override fun onTouchEvent(event: MotionEvent): Boolean {
        val src = source ?: return false
        val matrix = displayMatrix(src)
        when (event.actionMasked) {
            MotionEvent.ACTION_DOWN -> {
                val p = cornersOnScreen(matrix)
                val distances = (0..3).map { hypot(p[2 * it] - event.x, p[2 * it + 1] - event.y) }
                val nearest = distances.indices.minBy { distances[it] }
                // Grabs the nearest handle only if it is within 32 dp. Returning false otherwise
                // means the view gets no more events from that gesture.
                dragging = if (distances[nearest] <= 32 * density) nearest else -1
                // Keeps a parent from taking over the drag.
                if (dragging >= 0) parent?.requestDisallowInterceptTouchEvent(true)
                return dragging >= 0
            }
            MotionEvent.ACTION_MOVE -> if (dragging >= 0) {
                val inverse = Matrix()
                // Maps the touch back to picture pixels, then clamps it to the picture so a corner
                // never leaves it.
                matrix.invert(inverse)
                val p = floatArrayOf(event.x, event.y)
                inverse.mapPoints(p)
                corners[dragging].set(p[0].coerceIn(0f, src.width.toFloat()), p[1].coerceIn(0f, src.height.toFloat()))
                invalidate()
            }
            else -> dragging = -1
        }
        return true
    }
}
