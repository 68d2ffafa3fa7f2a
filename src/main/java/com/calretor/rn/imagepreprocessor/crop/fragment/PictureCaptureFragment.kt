/*
 * Opens the device camera for a single image as soon as the fragment's view is created, then
 * returns the inflated layout. A cancel ends the host activity, handing back an empty path list. A
 * capture instead passes the first image's real path to the activity-scoped ImageViewModel and
 * sets its index to 1, leaving the activity open.
 */
package com.calretor.rn.imagepreprocessor.crop.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.calretor.rn.imagepreprocessor.ImagePreModule
import com.calretor.rn.imagepreprocessor.R
import com.calretor.rn.imagepreprocessor.crop.ui.ImageViewModel
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

class PictureCaptureFragment : Fragment() {
    /**
     * Scoped to the host activity, so the same ImageViewModel instance is shared with anything
     * else in that activity that asks for it.
     */
    private val viewModel by activityViewModels<ImageViewModel>()

    /**
     * Ends the host activity with RESULT_OK and the paths under the "picBack" extra; a cancel
     * sends an empty list.
     */
    private fun finishWithPaths(picList: ArrayList<String>) {
        requireActivity().apply {
            setResult(
                ImagePreModule.RESULT_OK, Intent().apply {
                    putStringArrayListExtra("picBack", picList)
                })
            finish()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The camera is launched on every view creation, before the layout is inflated, and runs
        // with quick capture on.
        PictureSelector.create(requireActivity())
            .openCamera(SelectMimeType.ofImage())
            .setLanguage(0)
            .isCameraAroundState(false)
            .isQuickCapture(true)
            .forResult(object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {
                    Log.d("TYUU", "仅拍照:-onCancel")
                    finishWithPaths(ArrayList())
                }

                override fun onResult(result: ArrayList<LocalMedia>) {
                    Log.d("TYUU", "仅拍照:-onResult: " + result[0].realPath)
                    // Only the first captured image is used, wrapped as a one-item list.
                    viewModel.selectPicPath(listOf(result[0].realPath))
                    viewModel.setIndex(1)
                }
            })
        return inflater.inflate(R.layout.fragment_picture_capture, container, false)
    }

}
