/*
 * Exercises CropImageView on its own under Robolectric, using the documentJpeg picture: a white
 * block over the middle half of a dark background.
 */
package com.calretor.rn.imagepreprocessor

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Color
import android.os.SystemClock
import android.view.MotionEvent
import com.calretor.rn.imagepreprocessor.smartcropper.CropImageView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class CropImageViewTest {
    private val view = CropImageView(RuntimeEnvironment.getApplication())
    private val document = BitmapFactory.decodeFile(documentJpeg("doc.jpg", 400, 300))

    @Test
    fun autoScanCutsOutTheDocumentAndOffKeepsThePicture() {
        view.setImageToCrop(document)
        assertTrue(view.isReady)
        val cut = view.bitmap!!
        // The white block is 200 x 150 of the 400 x 300 picture; slack 4 covers JPEG blur at its
        // edges.
        assertSize(200, 150, cut, 4)
        // Pixels just inside two opposite corners of the cut must be white, showing the cut lies
        // on the block.
        for ((x, y) in listOf(3 to 3, cut.width - 4 to cut.height - 4)) assertTrue(Color.red(cut.getPixel(x, y)) > 200)

        // Auto scan is read only when a picture is set, so the picture is set again.
        view.setAutoScanEnable(false)
        view.setImageToCrop(document)
        assertSize(400, 300, view.bitmap)
    }

    @Test
    fun autoScanOnAPlainPictureKeepsThePicture() {
        view.setImageToCrop(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888).apply { eraseColor(Color.GRAY) })
        assertSize(300, 200, view.bitmap)
    }

    @Test
    fun aDraggedCornerMovesAndACrossedShapeIsNotReady() {
        view.setAutoScanEnable(false)
        view.setImageToCrop(document)
        val margin = 16 * view.resources.displayMetrics.density
        // At this size the fit scale is 1, so picture pixel (0,0) appears on screen at (margin,
        // margin), under the top-left handle.
        view.layout(0, 0, (400 + 2 * margin).toInt(), (300 + 2 * margin).toInt())
        touch(MotionEvent.ACTION_DOWN, margin, margin)
        // Moves top-left to picture (350, 250), past the opposite diagonal, which folds the frame.
        touch(MotionEvent.ACTION_MOVE, margin + 350, margin + 250)
        touch(MotionEvent.ACTION_UP, margin + 350, margin + 250)
        assertFalse(view.isReady)
    }

    private fun touch(action: Int, x: Float, y: Float) {
        val time = SystemClock.uptimeMillis()
        view.dispatchTouchEvent(MotionEvent.obtain(time, time, action, x, y, 0))
    }
}
