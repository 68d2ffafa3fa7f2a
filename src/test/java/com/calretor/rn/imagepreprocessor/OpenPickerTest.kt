/*
 * Drives the image picker end to end from the JS side. Each test puts three JPEGs into the
 * Robolectric media store, calls openPicker on the Imagepreprocessor module with a selection limit
 * and a crop flag, taps the gallery grid, then reads what the promise was resolved with. Every
 * grid, item and button lookup goes through the screen field that open sets, so open must run
 * first in each test.
 */
package com.calretor.rn.imagepreprocessor

import android.Manifest.permission.READ_EXTERNAL_STORAGE
import android.Manifest.permission.READ_MEDIA_IMAGES
import android.content.ContentValues
import android.provider.MediaStore.Images.Media
import android.provider.MediaStore.Files.FileColumns
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.RecyclerView
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.luck.picture.lib.adapter.PictureImageGridAdapter
import com.luck.picture.lib.R as Ps
import com.ralbezo.JsHost
import com.ralbezo.JsPromise
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class OpenPickerTest {
    /**
     * Set by open. grid, gridData and the click helpers all read it, so using them any earlier
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var screen: CropScreen
    private val grid get() = screen.activity.findViewById<RecyclerView>(Ps.id.recycler)
    private val gridData get() = (grid.adapter as PictureImageGridAdapter).data

    /** A picture on the device: its file, and its row (real path, size, type) in the media store Robolectric provides. */
    private fun galleryPicture(name: String, width: Int, height: Int) {
        val path = documentJpeg(name, width, height)
        val resolver = RuntimeEnvironment.getApplication().contentResolver
        val uri = resolver.insert(Media.EXTERNAL_CONTENT_URI, ContentValues().apply {
            put(Media.DISPLAY_NAME, name); put(Media.MIME_TYPE, "image/jpeg") })!!
        resolver.update(uri, ContentValues().apply {
            put(Media.DATA, path); put(Media.SIZE, File(path).length()); put(Media.WIDTH, width)
            put(Media.HEIGHT, height); put(FileColumns.MEDIA_TYPE, FileColumns.MEDIA_TYPE_IMAGE) }, null, null)
    }

    private fun open(ableSelect: Int, cropAble: Boolean): JsPromise {
        val app = RuntimeEnvironment.getApplication()
        shadowOf(app).grantPermissions(READ_EXTERNAL_STORAGE, READ_MEDIA_IMAGES)
        // Widths 200, 400 and 600 at height 300, so the three files differ in size and shape.
        for (i in 1..3) galleryPicture("picture$i.jpg", 200 * i, 300)
        val main = JsHost.start()
        val promise = JsPromise()
        JsHost.module<ImagePreModule>("Imagepreprocessor").openPicker(Arguments.createMap().apply {
            putInt("ableSelect", ableSelect); putBoolean("cropAble", cropAble) }, promise)
        screen = CropScreen(main)
        // Waits until the grid holds all three pictures and position 2 has been laid out, because
        // item and pick dereference view holders with !!.
        JsHost.idleUntil { grid?.adapter?.itemCount == 3 && grid.findViewHolderForAdapterPosition(2) != null }
        // The gallery shows each picture's thumbnail, decoded through GlideImageLoader at 200x200.
        JsHost.idleUntil { (0..2).all { ((item(it, Ps.id.ivPicture) as ImageView).drawable as? BitmapDrawable)?.bitmap?.width == 200 } }
        return promise
    }

    private fun item(i: Int, id: Int): View = grid.findViewHolderForAdapterPosition(i)!!.itemView.findViewById(id)
    private fun pick(i: Int) = screen.click(item(i, Ps.id.btnCheck))
    private fun complete() = screen.click(screen.activity.findViewById(Ps.id.ps_complete_select))

    @Test
    fun picksTwoAndResolvesTheirPathsRefusingAThird() {
        val promise = open(2, false)
        // With ableSelect 2 the third tap is refused, so only items 0 and 1 show as checked.
        pick(0); pick(1); pick(2)
        assertEquals(listOf(true, true, false), (0..2).map { item(it, Ps.id.tvCheck).isSelected })
        complete()
        screen.finishAndReturn()
        assertEquals(gridData.take(2).map { "file://${it.realPath}" }, (promise.value as ReadableArray).paths())
    }

    @Test
    fun cropsTheTwoPickedAndResolvesTheSavedCrops() {
        val promise = open(9, true)
        pick(0); pick(1); complete()
        JsHost.idleUntil { screen.text(screen.crop(R.id.page_num)) == "1 / 2" }
        // Recreating the activity mid-crop checks that the crop screen comes back still showing 1
        // / 2.
        screen.controller.recreate()
        JsHost.idleUntil { screen.text(screen.crop(R.id.page_num)) == "1 / 2" }
        screen.click(screen.crop(R.id.confirm_btn))
        screen.click(screen.pre(R.id.crop_success))
        screen.finishAndReturn()
        val dir = screen.activity.getExternalFilesDir("img")
        // Two picked pictures give two crops, saved as 0scan.jpg and 1scan.jpg under the app's
        // external img directory.
        assertEquals(listOf("file://$dir/0scan.jpg", "file://$dir/1scan.jpg"), (promise.value as ReadableArray).paths())
    }

    @Test
    fun cancellingTheGalleryResolvesEmpty() {
        val promise = open(9, false)
        screen.click(screen.activity.findViewById(Ps.id.ps_iv_left_back))
        screen.finishAndReturn()
        // Cancelling resolves with an empty array. A rejection would leave a String in value and
        // fail the cast.
        assertEquals(0, (promise.value as ReadableArray).size())
    }
}
