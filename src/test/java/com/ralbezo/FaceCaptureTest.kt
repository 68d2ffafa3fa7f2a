/*
 * Tests the face capture flow by calling onDetectCompletion directly with a status and image maps.
 * A successful capture must travel from the BaiduFace module's startFaceDetect through the capture
 * and success screens, showing the highest-scored source image and resolving the promise with it.
 * A timeout must open a dialog that stops detection and offers recollecting or returning, and any
 * other status must change nothing visible. The last test checks SelectDialog's texts and the
 * value it passes to its listener.
 */
package com.ralbezo

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Color
import android.graphics.drawable.BitmapDrawable
import android.util.Base64
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView
import com.baidu.idl.face.platform.FaceStatusNewEnum
import com.baidu.idl.face.platform.model.ImageInfo
import com.ralbezo.d.SelectDialog
import com.ralbezo.d.TimeOutDialog
import com.ralbezo.module.BaiduFaceModule
import java.io.ByteArrayOutputStream
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class FaceCaptureTest {
    /**
     * A 4x4 PNG filled with one colour, as Base64 text, so each image can be told apart by its
     * first pixel and by its exact string.
     */
    private fun base64Of(color: Int): String {
        val out = ByteArrayOutputStream()
        Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).apply { eraseColor(color) }
            .compress(Bitmap.CompressFormat.PNG, 100, out)
        return Base64.encodeToString(out.toByteArray(), Base64.DEFAULT)
    }

    /**
     * setup takes the activity through create, start and resume before the test acts on it.
     */
    private fun startCapture(): FaceDetectExpActivity =
        Robolectric.buildActivity(FaceDetectExpActivity::class.java).setup().get()

    /**
     * The first child of the content root's first view. The tests read its visibility as the
     * dimmed background behind the dialogs.
     */
    private fun background(face: Activity): View =
        (face.findViewById<ViewGroup>(android.R.id.content).getChildAt(0) as ViewGroup).getChildAt(0)

    @Test
    fun jsStartsCaptureAndReceivesTheBestScoredSourceImage() {
        val main = JsHost.start()
        val promise = JsPromise()
        JsHost.module<BaiduFaceModule>("BaiduFace").startFaceDetect(promise)
        val captureIntent = shadowOf(main).nextStartedActivity
        val face = Robolectric.buildActivity(FaceDetectExpActivity::class.java, captureIntent).setup().get()

        val best = base64Of(Color.GREEN)
        // The number after the last underscore is the score. Of 0.7, 0.93 and 0.5, the green 0.93
        // entry must win even though it sits in the middle, so neither first nor last insertion
        // order would pick it.
        val sources = linkedMapOf("x_y_0.7" to ImageInfo(base64Of(Color.RED)), "x_y_0.93" to ImageInfo(best),
            "x_y_0.5" to ImageInfo(base64Of(Color.BLUE)))
        // The same entries go in as both the crop map and the source map, each in its own
        // LinkedHashMap copy.
        face.onDetectCompletion(FaceStatusNewEnum.OK, "ok", LinkedHashMap(sources), LinkedHashMap(sources))
        // The success screen is built from the intent the capture screen started, as Android would
        // do after an OK result.
        val success = Robolectric.buildActivity(CollectionSuccessActivity::class.java,
            shadowOf(face).nextStartedActivity).setup().get()

        val shown = success.findViewById<ImageView>(R.id.collected_image).drawable as BitmapDrawable
        assertEquals(Color.GREEN, shown.bitmap.getPixel(0, 0))
        assertEquals(best, promise.value)
        assertTrue(face.isFinishing)
        assertTrue(success.isFinishing)
    }

    @Test
    fun timeoutOffersRecollectAndReturn() {
        val face = startCapture()
        face.onDetectCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "timeout", null, null)
        val dialog = ShadowDialog.getLatestDialog() as TimeOutDialog
        assertTrue(dialog.isShowing)
        // While the timeout dialog shows, the background is visible and detection is stopped.
        // Recollecting reverses both.
        assertEquals(View.VISIBLE, background(face).visibility)
        assertFalse(face.isDetecting)

        dialog.findViewById<Button>(R.id.btn_dialog_recollect).performClick()
        assertFalse(dialog.isShowing)
        assertEquals(View.GONE, background(face).visibility)
        assertTrue(face.isDetecting)

        // A second timeout opens a new dialog, so the latest dialog is looked up again before
        // pressing return.
        face.onDetectCompletion(FaceStatusNewEnum.DetectRemindCodeTimeout, "timeout", null, null)
        ShadowDialog.getLatestDialog().findViewById<Button>(R.id.btn_dialog_return).performClick()
        assertTrue(face.isFinishing)
    }

    @Test
    fun otherStatusOpensNothing() {
        val face = startCapture()
        face.onDetectCompletion(FaceStatusNewEnum.DetectRemindCodeNoFaceDetected, "no face", null, null)
        assertNull(ShadowDialog.getLatestDialog())
        assertNull(shadowOf(face).nextStartedActivity)
        assertEquals(View.GONE, background(face).visibility)
    }

    @Test
    fun selectDialogSetsTextsOnceShownAndReportsItsCallbackValue() {
        val dialog = SelectDialog(startCapture())
        val calls = mutableListOf<String>()
        dialog.setListener(object : SelectDialog.OnSelectListener {
            override fun onRecollect(value: Int) { calls += "recollect $value" }
            override fun onReturn(value: Int) { calls += "return $value" }
        })
        // The callback value is set before show and the texts after it. Both buttons then report 7
        // to their own listener method.
        dialog.setCallbackValue(7)
        dialog.show()
        dialog.setTitleText(android.R.string.dialog_alert_title)
        dialog.setTipsText(android.R.string.untitled)
        dialog.setRecollectText(android.R.string.ok)
        dialog.setReturnText(android.R.string.cancel)
        val texts = listOf(R.id.text_title, R.id.text_tips, R.id.btn_dialog_recollect, R.id.btn_dialog_return)
            .map { dialog.findViewById<TextView>(it).text.toString() }
        assertEquals(listOf(android.R.string.dialog_alert_title, android.R.string.untitled, android.R.string.ok,
            android.R.string.cancel).map { dialog.context.getString(it) }, texts)

        dialog.findViewById<Button>(R.id.btn_dialog_recollect).performClick()
        dialog.findViewById<Button>(R.id.btn_dialog_return).performClick()
        assertEquals(listOf("recollect 7", "return 7"), calls)
    }
}
