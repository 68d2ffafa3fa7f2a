/*
 * Embeds an image gallery picker in the fragment's layout and relaunches it on every resume,
 * preselecting the images chosen so far. Limits come from the serialized options in the arguments:
 * up to 9 images with cropping on when no options are given. The current selection is mirrored
 * from the view model's media LiveData into selectedMedia. It is cleared when the view or fragment
 * is destroyed and reloaded in onCreateView. A confirmed pick either finishes the activity with
 * the image paths or, when cropping is on, stores paths and media in the view model and sets the
 * index to 1. A cancel finishes with an empty list.
 */
package com.calretor.rn.imagepreprocessor.crop.fragment

import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import com.calretor.rn.imagepreprocessor.ImagePreModule
import com.calretor.rn.imagepreprocessor.R
import com.calretor.rn.imagepreprocessor.crop.ui.GlideImageLoader
import com.calretor.rn.imagepreprocessor.crop.ui.ImageViewModel
import com.calretor.rn.imagepreprocessor.crop.ui.OperateParams
import com.luck.picture.lib.basic.PictureSelector
import com.luck.picture.lib.style.PictureSelectorStyle
import com.luck.picture.lib.style.SelectMainStyle
import com.luck.picture.lib.config.SelectMimeType
import com.luck.picture.lib.entity.LocalMedia
import com.luck.picture.lib.interfaces.OnResultCallbackListener

class PictureSelectFragment() : Fragment() {
    // The options are kept in the arguments, so a fragment that the system re-creates keeps them.
    constructor(options: OperateParams?) : this() {
        arguments = bundleOf("options" to options)
    }

    /**
     * Read from the arguments on each access; a null value makes onResume fall back to its
     * defaults.
     */
    private val options get() = requireArguments().getSerializable("options") as OperateParams?

    private var selectedMedia: List<LocalMedia> = emptyList()
    private val viewModel by activityViewModels<ImageViewModel>()
    /**
     * Built in onCreateView, which runs before onResume reads it when launching the picker.
     */
    private lateinit var picStyle: PictureSelectorStyle

    /**
     * Ends the host activity with RESULT_OK and the paths under the "picBack" extra; an empty list
     * signals a cancel.
     */
    private fun finishWithPaths(picList: ArrayList<String>) {
        requireActivity().apply {
            setResult(
                ImagePreModule.RESULT_OK,
                Intent().apply {
                    putStringArrayListExtra("picBack", picList)
                },
            )
            finish()
        }
    }

    private fun observeSelection() {
        // Registered once in onCreate with this fragment as lifecycle owner, so updates keep
        // arriving while its view is destroyed and recreated, and the observer goes with it.
        viewModel.getMediaLiveData().observe(this, this::onMediaChanged)
    }

    /**
     * Null or empty updates are ignored, so the last non-empty selection is kept rather than
     * wiped.
     */
    private fun onMediaChanged(images: List<LocalMedia>?) {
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
        // The style only sets the selection text and its two colours, taken from the app's
        // resources.
        picStyle = PictureSelectorStyle().apply {
            setSelectMainStyle(SelectMainStyle().apply {
                setSelectTextColor(ContextCompat.getColor(requireActivity(), R.color.pictureStyleColor))
                setSelectNormalTextColor(ContextCompat.getColor(requireActivity(), R.color.pictureStyleAccentColor))
                setSelectText(getString(R.string.pictureStyleText))
            })
        }
        // onDestroyView cleared the selection; a recreated view starts from the one held now.
        onMediaChanged(viewModel.getMediaLiveData().value)
        return inflater.inflate(R.layout.fragment_picture_select, container, false)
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
        // Example: with options null, maxSize is 9 and isCrop is true, so up to nine images can be
        // picked and the crop path is taken.
        val maxSize = options?.ableSelect ?: 9
        val isCrop = options?.cropAble ?: true
        // The picker is built into pictureSelectorContainer of this fragment's layout, with
        // selectedMedia passed as the starting selection, so coming back to this screen shows the
        // earlier picks.
        PictureSelector.create(context).openGallery(SelectMimeType.ofImage())
            .setSelectorUIStyle(picStyle).isDisplayCamera(false).isGif(false).isOpenClickSound(false)
            .setImageEngine(GlideImageLoader.instance)
            .isPreviewImage(true)
            .setSelectedData(selectedMedia)
            .setLanguage(0).isOriginalControl(false).isPreviewImage(true).setMaxSelectNum(maxSize).isFastSlidingSelect(false).isMaxSelectEnabledMask(true)
            .buildLaunch(R.id.pictureSelectorContainer, object : OnResultCallbackListener<LocalMedia> {
                override fun onCancel() {
                    finishWithPaths(ArrayList())
                }

                override fun onResult(images: ArrayList<LocalMedia>?) {
                    // A null or empty result does nothing, leaving the activity open.
                    if (!images.isNullOrEmpty()) {
                        val picList = ArrayList<String>()
                        for (media in images) {
                            picList.add(media.realPath)
                        }
                        if (picList.isNotEmpty()) {
                            // Without cropping, the real paths go straight back to the caller in
                            // selection order.
                            if (!isCrop) {
                                finishWithPaths(picList)
                            } else {
                                //如果允许裁剪，不进行回调，先进入裁剪界面
                                viewModel.selectPicPath(picList)
                                // The media list is stored as well; the LiveData observer copies
                                // it into selectedMedia, so the next launch preselects the same
                                // images.
                                viewModel.setMedia(images)
                                viewModel.setIndex(1)
                            }
                        }
                    }
                }
            })
    }
}
