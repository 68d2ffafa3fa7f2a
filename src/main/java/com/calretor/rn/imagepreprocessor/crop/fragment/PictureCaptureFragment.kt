package com.calretor.rn.imagepreprocessor.crop.fragment

import android.content.Intent
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.calretor.rn.imagepreprocessor.LayoutRes
import com.calretor.rn.imagepreprocessor.crop.ui.ImageViewModel
import com.luck.picture.lib.basic.l_2
import f.h.a.a.q.f_2
import f.h.a.a.t.a
import f.h.a.a.v.b0

class PictureCaptureFragment : Fragment() {
    private val viewModel by activityViewModels<ImageViewModel>()

    private fun finishWithPaths(picList: ArrayList<String>) {
        requireActivity().apply {
            setResult(
                101, Intent().apply {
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
        // Launched from onCreateView, so the camera starts again each time the view is recreated.
        l_2.b(requireActivity())
            .d(f_2.c())
            .d(0)
            .c(false)
            .b(true)
            .a(object : b0<a> {
                override fun a() {
                    Log.d("TYUU", "仅拍照:-onCancel")
                    finishWithPaths(ArrayList())
                }

                override fun b(result: ArrayList<a>) {
                    // Only the first captured item is used. An empty result list would throw on
                    // index 0.
                    Log.d("TYUU", "仅拍照:-onResult: " + result[0].F())
                    viewModel.selectPicPath(listOf(result[0].F()))
                    // The activity stays open here. Only cancel finishes it, with an empty path
                    // list.
                    viewModel.setIndex(1)
                }
            })
        return inflater.inflate(LayoutRes.fragmentPictureCapture, container, false)
    }

}
