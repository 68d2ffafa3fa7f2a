package com.calretor.rn.imagepreprocessor

import android.graphics.BitmapFactory
import android.graphics.Color
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.ReadableArray
import com.ralbezo.JsHost
import com.ralbezo.JsPromise
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class OnCompressTest {
    @Test
    fun compressSavesASmallerJpegOfTheSamePicture() {
        val source = File(documentJpeg("big.jpg", 3200, 2400))
        val main = JsHost.start()
        val promise = JsPromise()
        JsHost.module<ImagePreModule>("Imagepreprocessor")
            .onCompress(Arguments.createMap().apply { putString("path", "file://$source") }, promise)

        val result = promise.value as ReadableArray
        val saved = File(main.getExternalFilesDir("img"), "compress_big.jpg")
        assertEquals(listOf("file://$saved"), result.paths())
        assertEquals(saved.length().toDouble(), result.getMap(0).getDouble("size"), 0.0)
        assertTrue(saved.length() < source.length())
        val picture = BitmapFactory.decodeFile(saved.path)
        assertSize(1600, 1200, picture)
        // (800, 600) lies on the white block and (100, 100) on the dark edge, so the content
        // survives the resize.
        assertTrue(Color.red(picture.getPixel(800, 600)) > 200)
        assertTrue(Color.red(picture.getPixel(100, 100)) < 100)

        val notes = File(main.cacheDir, "notes.jpg").apply { writeText("notes") }
        // A text file named .jpg does not decode, and its request resolves an empty array.
        JsHost.module<ImagePreModule>("Imagepreprocessor").onCompress(Arguments.createMap().apply { putString("path", notes.path) }, promise)
        assertEquals(0, (promise.value as ReadableArray).size())
    }
}
