/*
 * Tests openCamera end to end under Robolectric. A fake media store, a resolvable capture intent
 * and a granted CAMERA permission let the camera launch. answerCamera then acts as the camera app:
 * it writes a document photo to the intent's EXTRA_OUTPUT uri and answers OK, or answers CANCELED.
 * With cropping, the default, the photo passes through the crop and preview screens and the
 * promise gets the saved scan. Cancelling gives an empty array. With cropAble false, the promise
 * gets the media file's path and no crop screen opens.
 */
package com.calretor.rn.imagepreprocessor

import android.Manifest
import android.app.Activity
import android.content.ContentProvider
import android.content.ContentValues
import android.content.Intent
import android.content.pm.ActivityInfo
import android.content.pm.ResolveInfo
import android.database.MatrixCursor
import android.graphics.BitmapFactory
import android.net.Uri
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.provider.MediaStore
import com.calretor.rn.imagepreprocessor.crop.RootImgActivity
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.ralbezo.JsHost
import com.ralbezo.JsPromise
import com.ralbezo.MainActivity
import java.io.File
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

/** The device's media store, holding one picture: row 1, file media_1.jpg. */
class MediaStoreProvider : ContentProvider() {
    /**
     * Every uri opens this one file, so the camera's output and the row's _data point at the same
     * place.
     */
    private val file get() = File(context!!.cacheDir, "media_1.jpg")
    override fun onCreate() = true
    override fun getType(uri: Uri) = "image/jpeg"
    override fun insert(uri: Uri, values: ContentValues?) = Uri.withAppendedPath(uri, "1")
    override fun delete(uri: Uri, s: String?, a: Array<String>?) = 0
    override fun update(uri: Uri, v: ContentValues?, s: String?, a: Array<String>?) = 0
    override fun openFile(uri: Uri, mode: String): ParcelFileDescriptor =
        ParcelFileDescriptor.open(file, ParcelFileDescriptor.parseMode(mode))
    /**
     * Any query, whatever its selection, gets the single row with id 1, bucket 1 and this file's
     * path.
     */
    override fun query(uri: Uri, p: Array<String>?, s: String?, a: Array<String>?, o: String?) =
        MatrixCursor(arrayOf("_id", "bucket_id", "_data")).apply { addRow(arrayOf(1, 1, file.path)) }
}

@RunWith(RobolectricTestRunner::class)
class OpenCameraTest {
    /** The clock restarts with each test; PictureSelector drops a camera call within 600 ms of its last. */
    companion object { var runs = 0L }
    private val app = RuntimeEnvironment.getApplication()

    private fun open(cropAble: Boolean? = null): Pair<MainActivity, JsPromise> {
        // Routes content resolver calls for MediaStore uris to MediaStoreProvider.
        Robolectric.setupContentProvider(MediaStoreProvider::class.java, MediaStore.AUTHORITY)
        // Gives ACTION_IMAGE_CAPTURE a resolvable activity in the shadow package manager.
        shadowOf(app.packageManager).addResolveInfoForIntent(Intent(MediaStore.ACTION_IMAGE_CAPTURE),
            ResolveInfo().apply { activityInfo = ActivityInfo().apply { packageName = "camera"; name = "Camera" } })
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val main = JsHost.start()
        // runs grows across tests, so each open idles 10 s longer than the one before.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10 * ++runs))
        val promise = JsPromise()
        JsHost.module<ImagePreModule>("Imagepreprocessor").openCamera(
            Arguments.createMap().apply { cropAble?.let { putBoolean("cropAble", it) } }, promise)
        // Lets the call run and start its next screen before the caller looks for that screen.
        JsHost.idle()
        return main to promise
    }

    /** Plays the camera app: writes a photo where the latest intent asks, then answers. */
    private fun answerCamera(activity: Activity, take: Boolean) {
        val started = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, started.intent.action)
        if (take) {
            val uri = started.intent.getParcelableExtra<Uri>(MediaStore.EXTRA_OUTPUT)!!
            // Fills the output uri, through the provider, with a 400 x 300 document picture.
            app.contentResolver.openOutputStream(uri)!!.use { File(documentJpeg("photo.jpg", 400, 300)).inputStream().copyTo(it) }
        }
        // The result goes to the activity that started the capture, and its intent carries no
        // data.
        shadowOf(activity).receiveResult(started.intent, if (take) Activity.RESULT_OK else Activity.RESULT_CANCELED, Intent())
    }

    @Test
    fun photoGoesThroughCropAndPreviewAndResolvesSavedCrop() {
        val (main, promise) = open()
        // With cropping on, MainActivity first opens RootImgActivity, which then starts the
        // capture.
        val screen = CropScreen(main)
        JsHost.idle()
        answerCamera(screen.activity, true)
        // Lookups that throw before the crop fragment is up count as not ready yet.
        JsHost.idleUntil { runCatching { screen.text(screen.crop(R.id.page_num)) == "1 / 1" }.getOrDefault(false) }
        assertEquals("自动", screen.allLabel())
        screen.click(screen.crop(R.id.confirm_btn))
        screen.click(screen.pre(R.id.crop_success))
        screen.finishAndReturn()
        val dir = screen.activity.getExternalFilesDir("img")
        assertEquals(listOf("file://$dir/0scan.jpg"), (promise.value as ReadableArray).paths())
        // The photo's 200 x 150 block becomes the saved scan, with slack 4 for JPEG blur.
        assertSize(200, 150, BitmapFactory.decodeFile("$dir/0scan.jpg"), 4)
    }

    @Test
    fun cancelledCameraResolvesEmpty() {
        val (main, promise) = open()
        val screen = CropScreen(main)
        JsHost.idle()
        answerCamera(screen.activity, false)
        screen.finishAndReturn()
        assertEquals(0, (promise.value as ReadableArray).size())
    }

    @Test
    fun cameraOnlyResolvesThePhotoPath() {
        val (main, promise) = open(cropAble = false)
        // Without cropping, the capture is started from MainActivity itself.
        answerCamera(main, true)
        JsHost.idleUntil { promise.settled }
        assertEquals(listOf("file://${app.cacheDir}/media_1.jpg"), (promise.value as ReadableArray).paths())
        // Drains every remaining started activity to check that none is RootImgActivity.
        val started = generateSequence { shadowOf(main).nextStartedActivity }.map { it.component?.className }
        assertTrue("no crop screen opens behind the camera", RootImgActivity::class.java.name !in started.toList())
    }
}
