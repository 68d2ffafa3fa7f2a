package com.calretor.rn.imagepreprocessor.crop.ui

import android.content.Context
import android.graphics.Bitmap
import java.io.File
import java.io.FileOutputStream
import java.io.IOException

object ImageUtils {
    /**
     * Size of the file at path, which may carry file://; unit 1 is bytes, 2 KB, 3 MB, 4 GB.
     */
    fun getFileSize(path: String, unit: Int): Double =
        File(path.removePrefix("file://")).length() / Math.pow(1024.0, unit - 1.0)

    fun getStatusBarHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        return if (id > 0) context.resources.getDimensionPixelSize(id) else 0
    }

    /** Writes bitmap to file as a JPEG; false when it fails. */
    fun saveBitmap(bitmap: Bitmap, file: File): Boolean = try {
        file.parentFile?.mkdirs()
        FileOutputStream(file).use { bitmap.compress(Bitmap.CompressFormat.JPEG, 80, it) }
    } catch (e: IOException) {
        false
    }
}
