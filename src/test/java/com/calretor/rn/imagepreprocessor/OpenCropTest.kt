/*
 * Holds end-to-end Robolectric tests of openCrop and openPicker, plus helpers the other tests
 * share. documentJpeg writes a test picture, optionally tagged with an EXIF orientation.
 * CropScreen builds RootImgActivity from the intent MainActivity started for a result and reaches
 * the crop and preview fragments' views. It finally hands the activity's result back to
 * MainActivity, after which the promise's value is read. The tests cover turning pages, switching
 * auto scan, deleting, paging, previewing and the saved files. They also cover cancelling, going
 * back, files that are no picture, and results meant for other requests.
 */
package com.calretor.rn.imagepreprocessor

import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.media.ExifInterface
import android.view.View
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calretor.rn.imagepreprocessor.crop.CropPagerAdapter
import com.calretor.rn.imagepreprocessor.crop.ImagePagerAdapter
import com.calretor.rn.imagepreprocessor.crop.RootImgActivity
import com.calretor.rn.imagepreprocessor.crop.fragment.CropFragment
import com.calretor.rn.imagepreprocessor.crop.fragment.PreFragment
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.ralbezo.JsHost
import com.ralbezo.JsPromise
import com.ralbezo.MainActivity
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/** A picture file: a white document over the middle half of a dark background. */
fun documentJpeg(name: String, width: Int, height: Int, orientation: Int? = null): String {
    val bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)
    Canvas(bitmap).apply {
        drawColor(Color.DKGRAY)
        // The block spans a quarter to three quarters of each side. For 400 x 300 that is 200 x
        // 150, the size auto scan is expected to cut out.
        drawRect(width / 4f, height / 4f, width * 3 / 4f, height * 3 / 4f, Paint().apply { color = Color.WHITE })
    }
    val file = File(RuntimeEnvironment.getApplication().cacheDir, name)
    // Quality 95 still blurs the block's edges, which is why sizes are compared with slack.
    file.outputStream().use { bitmap.compress(Bitmap.CompressFormat.JPEG, 95, it) }
    // Written after the JPEG. ROTATE_90 marks a 400 x 200 file to be shown as 200 x 400.
    orientation?.let { ExifInterface(file.path).apply { setAttribute(ExifInterface.TAG_ORIENTATION, "$it"); saveAttributes() } }
    return file.path
}

/** Drives RootImgActivity as a user does, and hands its result back to MainActivity. */
class CropScreen(val main: MainActivity) {
    /**
     * Must be built right after the module starts RootImgActivity, because it takes the next
     * intent MainActivity started for a result.
     */
    private val started = shadowOf(main).nextStartedActivityForResult
    /**
     * setup runs create, start, resume and visible, so the fragments exist when it returns.
     */
    val controller = Robolectric.buildActivity(RootImgActivity::class.java, started.intent).setup()
    val activity: FragmentActivity get() = controller.get()

    /**
     * Takes the first attached fragment of that class and throws if none is attached yet.
     */
    fun view(fragment: Class<out Fragment>): View =
        activity.supportFragmentManager.fragments.first { fragment.isInstance(it) }.requireView()

    fun crop(id: Int): View = view(CropFragment::class.java).findViewById(id)
    fun pre(id: Int): View = view(PreFragment::class.java).findViewById(id)
    fun text(view: View) = (view as TextView).text.toString()

    /** The 全部/自动 label as a user sees it: its text, or "" while it is laid out 0 px wide. */
    fun allLabel() = crop(R.id.all_text).let { if (it.width > 0) text(it) else "" }

    /**
     * ViewPager2 holds its RecyclerView as child 0, and a holder exists only for pages that are
     * laid out.
     */
    fun cropPage(i: Int) = ((crop(R.id.crop_pager) as ViewPager2).getChildAt(0) as RecyclerView)
        .findViewHolderForAdapterPosition(i) as CropPagerAdapter.CropPagerViewHolder

    fun previewPage(i: Int): Bitmap {
        val holder = ((pre(R.id.pre_pager) as ViewPager2).getChildAt(0) as RecyclerView)
            .findViewHolderForAdapterPosition(i) as ImagePagerAdapter.ImagePagerViewHolder
        return (holder.imageView.drawable as android.graphics.drawable.BitmapDrawable).bitmap
    }

    fun click(view: View) {
        view.performClick()
        JsHost.idle()
    }

    /**
     * Presses button_right of the latest dialog, the confirming button of both the delete and the
     * cancel prompts.
     */
    fun confirmDialog() = click(ShadowDialog.getLatestDialog().findViewById(R.id.button_right))

    /** Waits for the activity to finish and hands its result to MainActivity, as Android does. */
    fun finishAndReturn() {
        JsHost.idleUntil { activity.isFinishing }
        val result = shadowOf(activity)
        // Passing the original intent lets the shadow match the request code it was started with.
        shadowOf(main).receiveResult(started.intent, result.resultCode, result.resultIntent)
    }
}

/** The bitmap is width x height, give or take slack pixels (edges found on a reduced picture). */
fun assertSize(width: Int, height: Int, bitmap: Bitmap?, slack: Int = 0) {
    // With a delta, passes when the difference is at most slack.
    assertEquals(width.toDouble(), bitmap!!.width.toDouble(), slack.toDouble())
    assertEquals(height.toDouble(), bitmap.height.toDouble(), slack.toDouble())
}

/** The drawn picture is taller than wide: its non-transparent pixels' bounds. */
fun shownTall(view: View): Boolean {
    val canvas = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
    view.draw(Canvas(canvas))
    // Samples every fourth pixel each way, so the bounds may be off by up to 3 px.
    val shown = (0 until view.width step 4).flatMap { x -> (0 until view.height step 4).map { y -> x to y } }
        .filter { (x, y) -> Color.alpha(canvas.getPixel(x, y)) > 0 }
    // Compares the vertical span with the horizontal span; a 1600 x 800 picture turned 90 degrees
    // spans more height than width.
    return shown.maxOf { it.second } - shown.minOf { it.second } > shown.maxOf { it.first } - shown.minOf { it.first }
}

/**
 * Turns the resolved array of maps into their path strings, in order.
 */
fun ReadableArray.paths() = (0 until size()).map { getMap(it).getString("path") }

@RunWith(RobolectricTestRunner::class)
class OpenCropTest {
    /**
     * pages defaults to the number of paths; pass fewer when a path is expected to be left out.
     */
    private fun open(vararg paths: String, pages: Int = paths.size): Pair<CropScreen, JsPromise> {
        val main = JsHost.start()
        val promise = JsPromise()
        JsHost.module<ImagePreModule>("Imagepreprocessor")
            .openCrop(Arguments.createArray().apply { paths.forEach { pushString(it) } }, promise)
        val screen = CropScreen(main)
        // Waits until the counter ends with the expected total, so later steps see every page
        // counted.
        JsHost.idleUntil { screen.text(screen.crop(R.id.page_num)).endsWith("/ $pages") }
        return screen to promise
    }

    @Test
    fun cropsTurnsDeletesPreviewsAndResolvesSavedPages() {
        val (screen, promise) = open(
            documentJpeg("turned.jpg", 400, 200, ExifInterface.ORIENTATION_ROTATE_90),
            documentJpeg("large.jpg", 3200, 1600), documentJpeg("plain.jpg", 400, 400))
        assertEquals("1 / 3", screen.text(screen.crop(R.id.page_num)))
        // EXIF rotation is applied to the loaded pixels: the 400 x 200 file's 200 x 100 block cuts
        // out upright as 100 x 200.
        assertSize(100, 200, screen.cropPage(0).cropView.bitmap, 2)
        // The 3200 x 1600 file cuts out 800 x 400, half its block, because the page is loaded at
        // 1600 x 800, as the all_crop check shows. Slack 8 allows for edges found on the reduced
        // scan picture.
        assertSize(800, 400, screen.cropPage(1).cropView.bitmap, 8)
        // Turns the first page left; its effect shows later as a 200 x 100 preview and saved file.
        screen.click(screen.crop(R.id.rotate_left))
        screen.click(screen.crop(R.id.page_next))
        assertEquals("2 / 3", screen.text(screen.crop(R.id.page_num)))
        assertTrue(!shownTall(screen.cropPage(1).cropView))
        screen.click(screen.crop(R.id.rotate_right))
        // The second page shows wider than tall until rotate_right turns it.
        assertTrue(shownTall(screen.cropPage(1).cropView))
        screen.click(screen.crop(R.id.all_crop))
        assertEquals("全部", screen.text(screen.crop(R.id.all_text)))
        // all_crop switches the page off auto scan: the label changes and the cut becomes the
        // whole 1600 x 800 picture.
        assertSize(1600, 800, screen.cropPage(1).cropView.bitmap)
        screen.click(screen.crop(R.id.page_next))
        screen.click(screen.crop(R.id.del_img))
        screen.confirmDialog()
        // Deleting the third page after confirming leaves two pages, with the counter on the last.
        assertEquals("2 / 2", screen.text(screen.crop(R.id.page_num)))
        screen.click(screen.crop(R.id.page_pre))
        assertEquals("1 / 2", screen.text(screen.crop(R.id.page_num)))

        screen.click(screen.crop(R.id.confirm_btn))
        assertSize(200, 100, screen.previewPage(0), 2)
        screen.click(screen.pre(R.id.page_next))
        assertEquals("2 / 2", screen.text(screen.pre(R.id.page_num)))
        // The preview shows each page cut and turned, so 1600 x 800 turned right is 800 x 1600.
        assertSize(800, 1600, screen.previewPage(1))
        screen.click(screen.pre(R.id.back_btn))
        // Back from the preview returns the outer pager to the crop screen at item 0.
        assertEquals(0, (screen.activity.findViewById<ViewPager2>(R.id.pager)).currentItem)
        screen.click(screen.crop(R.id.confirm_btn))
        screen.click(screen.pre(R.id.crop_success))
        screen.finishAndReturn()

        val result = promise.value as ReadableArray
        val dir = screen.activity.getExternalFilesDir("img")
        // Only the two remaining pages are saved, as the index followed by scan.jpg, and each
        // reported size is the file's byte length.
        assertEquals(listOf("file://$dir/0scan.jpg", "file://$dir/1scan.jpg"), result.paths())
        for (i in 0..1) assertEquals(File(dir, "${i}scan.jpg").length().toDouble(), result.getMap(i).getDouble("size"), 0.0)
        assertSize(200, 100, BitmapFactory.decodeFile("$dir/0scan.jpg"), 2)
        assertSize(800, 1600, BitmapFactory.decodeFile("$dir/1scan.jpg"))
    }

    @Test
    fun cancelAfterItsConfirmFinishesAndBackResolvesEmpty() {
        val (cancelled, _) = open(documentJpeg("a.jpg", 300, 300))
        cancelled.click(cancelled.crop(R.id.cancel_btn))
        assertTrue(!cancelled.activity.isFinishing)
        cancelled.confirmDialog()
        // Cancel asks first, and the activity finishes only once the dialog is confirmed.
        assertTrue(cancelled.activity.isFinishing)

        val (screen, promise) = open(documentJpeg("b.jpg", 300, 300))
        assertEquals("自动", screen.allLabel())
        screen.click(screen.crop(R.id.all_crop))
        assertEquals("全部", screen.allLabel())
        screen.click(screen.crop(R.id.back_btn))
        screen.finishAndReturn()
        // Back finishes without saving, and the promise gets an empty array.
        assertEquals(0, (promise.value as ReadableArray).size())
    }

    @Test
    fun aFileThatIsNoPictureIsLeftOut() {
        val notes = File(RuntimeEnvironment.getApplication().cacheDir, "notes.jpg").apply { writeText("notes") }
        val (screen, _) = open(documentJpeg("e.jpg", 300, 300), notes.path, pages = 1)
        // The text file does not decode, so one page loads, and with one page del_img is gone.
        assertEquals(View.GONE, screen.crop(R.id.del_img).visibility)
    }

    @Test
    fun resultsKeepTheFileSchemeReportSizesAndOtherRequestsAreIgnored() {
        val main = JsHost.start()
        val promise = JsPromise()
        JsHost.module<ImagePreModule>("Imagepreprocessor").openPicker(null, promise)
        val started = shadowOf(main).nextStartedActivityForResult
        val paths = arrayListOf("file://" + documentJpeg("c.jpg", 100, 100), documentJpeg("d.jpg", 200, 200))
        val result = Intent().putStringArrayListExtra("picBack", paths)
        // A result with code 101 but for a different request, code 5, must leave the promise
        // unsettled.
        shadowOf(main).receiveResult(Intent(main, Activity::class.java).also { main.startActivityForResult(it, 5) }, 101, result)
        assertTrue(!promise.settled)

        shadowOf(main).receiveResult(started.intent, 101, result)
        val array = promise.value as ReadableArray
        assertEquals(listOf(paths[0], "file://" + paths[1]), array.paths())
        for (i in 0..1) assertEquals(File(paths[i].removePrefix("file://")).length().toDouble(), array.getMap(i).getDouble("size"), 0.0)
    }
}
