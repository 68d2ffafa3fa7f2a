package com.calretor.rn.imagepreprocessor.crop.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.calretor.rn.imagepreprocessor.ColorRes
import com.calretor.rn.imagepreprocessor.Id
import com.calretor.rn.imagepreprocessor.LayoutRes
import com.calretor.rn.imagepreprocessor.StringRes
import com.calretor.rn.imagepreprocessor.crop.ui.GlideImageLoader
import com.calretor.rn.imagepreprocessor.crop.ui.ImageViewModel
import com.calretor.rn.imagepreprocessor.crop.ui.OperateParams
import com.luck.picture.lib.basic.l_2
import f.h.a.a.b0.c_2
import f.h.a.a.b0.e_2
import f.h.a.a.q.f_2
import f.h.a.a.t.a
import f.h.a.a.v.b0

/**
 * options may be null. onResume then falls back to 9 selectable items with cropping on.
 */
class PictureSelectFragment(private val options: OperateParams?) : Fragment() {
    private var selectedMedia: List<a> = emptyList()
    private val viewModel by activityViewModels<ImageViewModel>()
    private lateinit var picStyle: c_2

    /**
     * Result code 101 with paths under "picBack". An empty list signals that nothing was chosen.
     */
    private fun finishWithPaths(picList: ArrayList<String>) {
        requireActivity().apply {
            setResult(
                101,
                Intent().apply {
                    putStringArrayListExtra("picBack", picList)
                },
            )
            finish()
        }
    }

    private fun observeSelection() {
        // Registered once in onCreate with the activity as lifecycle owner, so updates keep
        // arriving while this fragment's view is destroyed and recreated.
        viewModel.mediaLiveData.observe(requireActivity(), this::onMediaChanged)
    }

    private fun onMediaChanged(images: List<a>?) {
        // Null or empty lists are ignored, leaving the previous selection in place rather than
        // clearing it.
        if (!images.isNullOrEmpty()) selectedMedia = images
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        observeSelection()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View {
        // Built here because the colors and text need an attached context. onResume reads this
        // lateinit value, so it must be set before then.
        picStyle = c_2().apply {
            f(e_2().apply {
                i0(ContextCompat.getColor(requireActivity(), ColorRes.pictureStyleColor))
                k0(ContextCompat.getColor(requireActivity(), ColorRes.pictureStyleAccentColor))
                j0(getString(StringRes.pictureStyleText))
            })
        }
        return inflater.inflate(LayoutRes.fragmentPictureSelect, container, false)
    }


    override fun onDestroy() {
        super.onDestroy()
        selectedMedia = emptyList()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        selectedMedia = emptyList()
    }

    override fun onResume() {
        super.onResume()
        val maxSize = options?.ableSelect ?: 9
        val isCrop = options?.cropAble ?: true
        // Rebuilt on every resume so the picker starts from the current selectedMedia.
        l_2.a(context).e(f_2.c())
            .n(picStyle).d(false).b(false).h(false)
            .i(GlideImageLoader.getInstance())
            .e(true)
            .m(selectedMedia)
            .j(0).f(false).e(true).k(maxSize).g(false).c(true)
            .a(Id.pictureSelectorContainer, object : b0<a> {
                override fun a() {
                    finishWithPaths(ArrayList())
                }

                override fun b(images: ArrayList<a>?) {
                    if (!images.isNullOrEmpty()) {
                        val picList = ArrayList<String>()
                        for (media in images) {
                            picList.add(media.F())
                        }
                        if (picList.isNotEmpty()) {
                            if (!isCrop) {
                                finishWithPaths(picList)
                            } else {
                                //如果允许裁剪，不进行回调，先进入裁剪界面
                                viewModel.selectPicPath(picList)
                                viewModel.setMedia(images)
                                viewModel.setIndex(1)
                            }
                        }
                    }
                }
            })
    }
}
