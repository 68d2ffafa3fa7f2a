/*
 * Bridges React Native calls to the image flows. openCamera, openPicker and openCrop either start
 * RootImgActivity or, for a camera call with cropAble false, the PictureSelector camera, and each
 * stores the caller's promise in bPromise. RootImgActivity returns its paths to activityListener,
 * which is registered in the constructor. backData then turns those paths into [{path, size}] maps
 * and resolves the stored promise. Only one request can be pending, because each call replaces the
 * stored promise.
 */
package com.calretor.rn.imagepreprocessor

import android.app.Activity
import android.content.Intent
import android.util.Log
import com.calretor.rn.imagepreprocessor.crop.RootImgActivity
import com.calretor.rn.imagepreprocessor.crop.ui.ImageUtils
import com.calretor.rn.imagepreprocessor.crop.ui.ImageViewModel
import com.calretor.rn.imagepreprocessor.crop.ui.OperateParams
import com.facebook.react.bridge.ActivityEventListener
import com.facebook.react.bridge.Arguments
import com.facebook.react.bridge.BaseActivityEventListener
import com.facebook.react.bridge.Promise
import com.facebook.react.bridge.ReactApplicationContext
import com.facebook.react.bridge.ReactContextBaseJavaModule
import com.facebook.react.bridge.ReactMethod
import com.facebook.react.bridge.ReadableArray
import com.facebook.react.bridge.ReadableMap
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener
import java.io.File

class ImagePreModule() : ReactContextBaseJavaModule() {

    companion object {
        /**
         * RESULT_OK serves as the request code when RootImgActivity is started, and
         * RootImgActivity also uses it as its result code.
         */
        const val RESULT_OK: Int = 101
        const val MODULE_NAME = "Imagepreprocessor"
        /**
         * PIC_BACK is the extra key for the ArrayList<String> of result paths, and RootImgActivity
         * writes the same literal "picBack".
         */
        const val PIC_BACK = "picBack"
    }

    /**
     * backData resolves whichever promise was stored last. openCamera and openCrop store it only
     * when an activity exists, but openPicker and onCompress always store it.
     */
    private lateinit var bPromise: Promise
    private val activityListener: ActivityEventListener =
        object : BaseActivityEventListener() {
            override fun onActivityResult(
                activity: Activity, requestCode: Int, resultCode: Int, intent: Intent?
            ) {
                // Results with other request codes are ignored. The result code is not checked, so
                // any returned intent is read for picBack.
                if (requestCode != RESULT_OK) return
                intent?.let {
                    backData(it.getStringArrayListExtra(PIC_BACK))
                }
            }
        }
    /**
     * Only the secondary constructor sets this, so the module must be built with a context, as
     * ImagePrePackage does.
     */
    private lateinit var rContext: ReactApplicationContext

    private fun backData(get: ArrayList<String>?) {
        val resArray = Arguments.createArray()
        if (get != null) {
            for (s in get) {
                val map = Arguments.createMap()
                // paths handed back to JS always carry the file:// scheme
                if (s.indexOf("file://") == -1) map.putString("path", "file://$s")
                else map.putString("path", s)
                map.putDouble("size", ImageUtils.getFileSize(s, 1))
                resArray.pushMap(map)
            }
        }
        bPromise.resolve(resArray)
    }

    /**
     * getMap copies only the keys that are present. Missing keys, and every key when the map is
     * null, keep the OperateParams defaults.
     */
    private fun getMap(readableMap: ReadableMap?): OperateParams {
        val params = OperateParams()
        readableMap?.let {
            if (it.hasKey("threshold")) {
                params.threshold = it.getBoolean("threshold")
            }
            if (it.hasKey("filter2D")) {
                params.filter2D = it.getBoolean("filter2D")
            }
            if (it.hasKey("ableSelect")) {
                params.ableSelect = it.getInt("ableSelect")
            }
            if (it.hasKey("cropAble")) {
                params.cropAble = it.getBoolean("cropAble")
            }
            if (it.hasKey("blurAble")) {
                params.blurAble = it.getBoolean("blurAble")
            }
        }
        return params
    }

    @ReactMethod
    fun openCamera(readableMap: ReadableMap?, promise: Promise) {
        // Without a current activity nothing starts and bPromise is left unchanged.
        rContext.currentActivity?.let {
            bPromise = promise
            if (readableMap != null) {
                // Only an explicit cropAble false takes the plain camera path. A missing key opens
                // RootImgActivity in camera mode (fromType 0), as a null map does.
                if (readableMap.hasKey("cropAble") && !readableMap.getBoolean("cropAble")) {
                    PictureSelector.create(it)
                        .openCamera(SelectMimeType.ofImage())
                        .setLanguage(0)
                        .isCameraAroundState(false)
                        .forResult(object : OnResultCallbackListener<LocalMedia> {
                            override fun onCancel() {
                                Log.d("TYUU", "仅拍照:-onCancel")
                                // Cancelling resolves [], the same result RootImgActivity gives on
                                // back.
                                bPromise.resolve(Arguments.createArray())
                            }

                            override fun onResult(result: ArrayList<LocalMedia>) {
                                // Only the first captured item is returned.
                                backData(arrayListOf<String>(result[0].realPath))
                            }
                        })
                } else it.startActivityForResult(
                    RootImgActivity.createIntent(
                        it, 0, getMap(readableMap)
                    ), RESULT_OK
                )
            } else {
                it.startActivityForResult(
                    RootImgActivity.createIntent(
                        it, 0, getMap(null)
                    ), RESULT_OK
                )
            }
        }
    }

    @ReactMethod
    fun openCrop(readableArray: ReadableArray, promise: Promise) {
        rContext.currentActivity?.let {
            bPromise = promise
            val list = ArrayList<String>().apply {
                for (i in 0 until readableArray.size()) add(readableArray.getString(i))
            }
            val params = OperateParams()
            // An empty array leaves cropImgList at its default and still opens the crop-only flow
            // (fromType 2).
            if (list.isNotEmpty()) params.cropImgList = list
            it.startActivityForResult(
                RootImgActivity.createIntent(
                    it, 2, params
                ), RESULT_OK
            )
        }
    }

    @ReactMethod
    fun openPicker(readableMap: ReadableMap?, promise: Promise) {
        bPromise = promise
        rContext.currentActivity?.let {
            it.startActivityForResult(
                RootImgActivity.createIntent(
                    it, 1, getMap(readableMap)
                ), RESULT_OK
            )
        }
    }

    /**
     * Registering here routes the context's activity results through activityListener for the
     * module's lifetime.
     */
    constructor(context: ReactApplicationContext) : this() {
        rContext = context
        rContext.addActivityEventListener(activityListener)
    }

    override fun getName(): String = MODULE_NAME

    /**
     * Decodes the picture at the map's "path" at a reduced size, as the crop flow does, saves it
     * as a JPEG beside the crop flow's files and resolves [{path, size}] of the new file, or []
     * when the file is no picture or cannot be saved.
     */
    @ReactMethod
    fun onCompress(readableMap: ReadableMap, promise: Promise) {
        bPromise = promise
        val source = File(readableMap.getString("path").removePrefix("file://"))
        val output = File(rContext.getExternalFilesDir("img"), "compress_${source.nameWithoutExtension}.jpg")
        // The == true check turns both a failed decode (null) and a failed save into false.
        val saved = ImageViewModel.decodeBitmap(source.path)?.let { ImageUtils.saveBitmap(it, output) } == true
        backData(if (saved) arrayListOf(output.absolutePath) else null)
    }
}
