/*
 * Holds state shared through LiveData: picked pages, media entries, bitmaps, a mode value and the
 * current index. selectPicPath decodes files into PageItems on the IO dispatcher, downscaled and
 * turned upright from their EXIF tag, then posts the list. The setters and reset only post values.
 * Every write uses postValue, so observers receive values later on the main thread, and several
 * quick posts can collapse into the last one.
 */
package com.calretor.rn.imagepreprocessor.crop.ui

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.graphics.Matrix
import android.media.ExifInterface
import androidx.lifecycle.LiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import androidx.lifecycle.MutableLiveData
import com.luck.picture.lib.entity.LocalMedia
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

/**
 *类说明：ImageViewModel
 */
class ImageViewModel : ViewModel() {

    private val imagesData by lazy { MutableLiveData<ArrayList<PageItem>>() }
    private val mediaData by lazy { MutableLiveData<List<LocalMedia>>() }
    private val bitmapsData by lazy { MutableLiveData<List<Bitmap>>() }
    private val modeData by lazy { MutableLiveData<Int>() }
    private val indexData by lazy { MutableLiveData<Int>() }


    fun getImagesLiveData(): LiveData<ArrayList<PageItem>> = imagesData
    fun getBitmapsLiveData(): LiveData<List<Bitmap>> = bitmapsData
    fun getMediaLiveData(): LiveData<List<LocalMedia>> = mediaData
    fun getIndexLiveData(): LiveData<Int> = indexData


    companion object {
        /**
         * 计算bitmap压缩比例
         */
        private fun calculateInSampleSize(options: BitmapFactory.Options): Int {
            val height = options.outHeight
            val width = options.outWidth
            var inSampleSize = 1
            // Only the longer side is divided by 1500, rounding down. A 4000x3000 picture gives
            // 4000/1500 = 2, a 1600x1200 one gives 1, and any picture with both sides up to 1500
            // keeps 1.
            if (height > 1500 || width > 1500) {
                inSampleSize = if (height > width) {
                    height / 1500
                } else {
                    width / 1500
                }
            }
            if (inSampleSize < 1) {
                inSampleSize = 1
            }
            return inSampleSize
        }

        /**
         * decode picture; null when the file cannot be read as a picture
         */
        fun decodeBitmap(path: String): Bitmap? {
            val options = BitmapFactory.Options()
            // The first pass fills only outWidth and outHeight without allocating pixels; the
            // second pass reuses the same options with the computed sample size.
            options.inJustDecodeBounds = true
            BitmapFactory.decodeFile(path, options)

            options.inJustDecodeBounds = false
            // BitmapFactory rounds inSampleSize down to a power of two, so a result of 3 still
            // decodes at half size.
            options.inSampleSize = calculateInSampleSize(options)
            val bitmap = BitmapFactory.decodeFile(path, options) ?: return null
            // A file with no orientation tag yields -1, and the bitmap is returned exactly as
            // decoded.
            val orientationTag = ExifInterface(path).getAttributeInt(ExifInterface.TAG_ORIENTATION, -1)
            return if (orientationTag == -1) bitmap
            else {
                val matrix = Matrix()
                // Orientation values not listed here, such as normal or the plain horizontal and
                // vertical flips, leave the matrix as identity, so no turn is applied.
                when (orientationTag) {
                    ExifInterface.ORIENTATION_TRANSPOSE,
                    ExifInterface.ORIENTATION_ROTATE_90   -> matrix.setRotate(90f)
                    ExifInterface.ORIENTATION_ROTATE_180  -> matrix.setRotate(180f)
                    ExifInterface.ORIENTATION_TRANSVERSE,
                    ExifInterface.ORIENTATION_ROTATE_270  -> matrix.setRotate(-90f)
                }
                // Transpose and transverse are also mirrored across the turned picture's width.
                if (orientationTag == ExifInterface.ORIENTATION_TRANSPOSE || orientationTag == ExifInterface.ORIENTATION_TRANSVERSE) matrix.postScale(-1f, 1f)
                // For the 90 and -90 turns the result swaps width and height; filter true smooths
                // the transformed pixels.
                Bitmap.createBitmap(bitmap, 0, 0, bitmap.width, bitmap.height, matrix, true)
            }
        }
    }


    /**
     * 清空数据
     */
    fun reset() {
        // This posts empty lists, mode 1 and index 0. Because a later post replaces a pending
        // earlier one, values posted right after reset take effect.
        imagesData.postValue(arrayListOf())
        mediaData.postValue(listOf())
        bitmapsData.postValue(listOf())
        modeData.postValue(1)
        indexData.postValue(0)
    }

    /**
     * 选择图片
     */
    fun selectPicPath(path: List<String>) {
        // temp is filled only inside the IO block and read after that block returns, so the list
        // is not touched from two threads at once.
        val temp = arrayListOf<PageItem>()
        if (path.isNotEmpty()) {
            viewModelScope.launch {
                // Decoding runs inside withContext, and imagesData gets the list only after every
                // path is decoded, in input order; a file that is no picture is left out. An empty
                // list posts nothing and keeps the previous value.
                withContext(Dispatchers.IO) {
                    path.forEach {
                        decodeBitmap(it)?.let { bitmap -> temp.add(PageItem(it, true, 0, 0, bitmap, arrayListOf())) }
                    }
                }
                imagesData.postValue(temp)
            }
        }
    }

    /**
     * 设置bitmaps
     */
    fun setBitmaps(path: List<Bitmap>) {
        bitmapsData.postValue(path)
    }

    /**
     * 设置 mode
     */
    fun setMode(mode: Int) {
        modeData.postValue(mode)
    }

    /**
     * 传递mediaItem
     */
    fun setMedia(path: List<LocalMedia>) {
        mediaData.postValue(path)
    }

    /**
     * 图片pos
     */
    fun setIndex(index: Int) {
        // The index is posted as given, with no check against the number of pages.
        indexData.postValue(index)
    }
}
