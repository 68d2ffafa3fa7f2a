/*
 * Shows the activity's shared bitmaps as swipeable pages and lets the user step through them, go
 * back, cancel, or save every page as a JPEG and return the saved paths as the activity result.
 * onCreateView binds the views, builds the pager with the current list and registers a page
 * callback, then observePages swaps in the ImageViewModel list whenever it changes. The page
 * callback keeps currentPage, the arrow states and the counter in step. onClick reads currentPage
 * and pages to move between pages or to save.
 */
package com.calretor.rn.imagepreprocessor.crop.fragment

import android.annotation.SuppressLint
import android.content.Context
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import androidx.viewpager2.widget.ViewPager2
import com.calretor.rn.imagepreprocessor.ImagePreModule
import com.calretor.rn.imagepreprocessor.R
import com.calretor.rn.imagepreprocessor.crop.ImagePagerAdapter
import com.calretor.rn.imagepreprocessor.crop.ui.ConfirmDialog
import com.calretor.rn.imagepreprocessor.crop.ui.ImageUtils
import com.calretor.rn.imagepreprocessor.crop.ui.ImageViewModel
import java.io.File
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

class PreFragment : Fragment, View.OnClickListener {
    private lateinit var viewPager: ViewPager2
    private lateinit var pageAdapter: ImagePagerAdapter
    private lateinit var backBtn: TextView
    private lateinit var cancelBtn: TextView
    private lateinit var pagePre: ImageButton
    private lateinit var pageNum: TextView
    private lateinit var pageNext: ImageButton
    private lateinit var cropSuccess: TextView
    private lateinit var barV: RelativeLayout
    /**
     * Read from the arguments on every access; requireArguments throws if no arguments bundle was
     * set, and Bundle.getInt gives 0 when the key is absent.
     */
    private val mode: Int get() = requireArguments().getInt("mode")

    // The system re-creates the fragment through this constructor; the mode stays in the arguments.
    constructor()

    /**
     * 页面模式
     *  1: 顶部栏下移状态栏高度
     *  2: 返回键切换到第 0 项, 其他模式切换到第 1 项
     */
    constructor(pMode: Int) {
        // Kept in the arguments bundle rather than a field so it survives re-creation through the
        // no-arg constructor.
        arguments = bundleOf("mode" to pMode)
    }

    /**
     * Set only by onPageSelected; onClick uses it to pick the neighbouring page.
     */
    private var currentPage: Int = 0
    /**
     * Empty until the observer delivers a non-empty list; it backs both the counter and the save
     * loop.
     */
    private var pages: List<Bitmap> = emptyList()
    /**
     * Scoped to the activity, so the bitmaps and index are shared with other fragments of the same
     * activity.
     */
    private val viewModel: ImageViewModel by activityViewModels()

    @SuppressLint("SetTextI18n")
    private fun observePages() {
        // Tied to the view lifecycle so the observer is removed with the view; null or empty lists
        // are ignored and the previous pages stay.
        viewModel.getBitmapsLiveData().observe(viewLifecycleOwner) { bitmaps ->
            if (!bitmaps.isNullOrEmpty()) {
                pages = bitmaps
                pageAdapter.setImages(pages)
                pageAdapter.refresh()
                viewPager.setCurrentItem(0, true)
                // One page hides the arrows and counter; otherwise the counter restarts, e.g.
                // three bitmaps give "1 / 3".
                if (bitmaps.size == 1) {
                    pagePre.visibility = View.GONE
                    pageNext.visibility = View.GONE
                    pageNum.visibility = View.GONE
                } else {
                    pagePre.visibility = View.VISIBLE
                    pageNext.visibility = View.VISIBLE
                    pageNum.visibility = View.VISIBLE
                    pageNum.text = "1 / ${bitmaps.size}"
                }
            }
        }
    }

    override fun onClick(v: View?) {
        when (v?.id) {
            R.id.page_pre -> {
                // On page 0 the tap does nothing.
                if (currentPage >= 1) {
                    viewPager.setCurrentItem(currentPage - 1, true)
                }
            }

            R.id.page_next -> {
                // With 3 pages and currentPage 2, 2 < 2 fails, so the last page stays.
                if (currentPage < pages.size - 1) {
                    viewPager.setCurrentItem(currentPage + 1, true)
                }
            }

            R.id.back_btn -> {
                // Mode 2 sets index 0; any other mode, including 1, sets index 1.
                if (mode == 2) {
                    viewModel.setIndex(0)
                } else {
                    viewModel.setIndex(1)
                }
            }

            R.id.cancel_btn -> {
                // Of the two callbacks, the second finishes the host activity and the first does
                // nothing.
                val context = requireActivity()
                ConfirmDialog(
                    context,
                    2,
                    {},
                    { activity?.finish() }).show()

            }

            R.id.crop_success -> {
                // Filled on the IO dispatcher but read only after withContext returns, so the list
                // is complete before it goes into the intent.
                val res: ArrayList<String> = arrayListOf()
                lifecycleScope.launch {
                    withContext(Dispatchers.IO) {
                        val len: Int = pages.size
                        for (i in 0 until len) {
                            val bitmap: Bitmap = pages[i]
                            // Files go to the app's external "img" directory named by page index,
                            // e.g. page 0 becomes "0scan.jpg"; a failed save is skipped, so the
                            // result can hold fewer paths than pages.
                            val outputFile = File(
                                requireActivity().getExternalFilesDir("img"), "${i}scan.jpg"
                            )
                            val isSaveSuccess: Boolean = ImageUtils.saveBitmap(bitmap, outputFile)
                            if (isSaveSuccess) {
                                res.add(outputFile.absolutePath)
                            }
                        }
                    }
                    // Back on the lifecycleScope dispatcher, the paths go out under "picBack" with
                    // ImagePreModule.RESULT_OK before the activity finishes.
                    val activity: FragmentActivity = requireActivity()
                    val intent = Intent()
                    intent.putStringArrayListExtra("picBack", res)
                    activity.setResult(ImagePreModule.RESULT_OK, intent)
                    activity.finish()
                }
            }
        }
    }

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?
    ): View {
        val view: View = inflater.inflate(R.layout.pre_fragment, container, false)
        viewPager = view.findViewById(R.id.pre_pager)
        pagePre = view.findViewById(R.id.page_pre)
        pageNum = view.findViewById(R.id.page_num)
        pageNext = view.findViewById(R.id.page_next)
        backBtn = view.findViewById(R.id.back_btn)
        cancelBtn = view.findViewById(R.id.cancel_btn)
        cropSuccess = view.findViewById(R.id.crop_success)
        barV = view.findViewById(R.id.bar_v)
        pagePre.setOnClickListener(this)
        pageNext.setOnClickListener(this)
        backBtn.setOnClickListener(this)
        cancelBtn.setOnClickListener(this)
        cropSuccess.setOnClickListener(this)

        // Mode 1 swaps the bar's layout params for full width, wrap-content height and a top
        // margin equal to the status bar height.
        if (mode == 1) {
            val layoutParams: LinearLayout.LayoutParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            val context: Context = requireActivity()
            layoutParams.setMargins(
                0, ImageUtils.getStatusBarHeight(context), 0, 0
            )
            barV.layoutParams = layoutParams
        }

        // pages may still be empty here, giving "1 / 0" until the observer replaces it.
        pageNum.text = "1 / ${pages.size}"
        pageAdapter = ImagePagerAdapter()
        pageAdapter.setImages(pages)
        viewPager.adapter = pageAdapter
        // Enables the back arrow only after page 0 and the next arrow only before the last page,
        // tinting each to match; with 3 pages, position 2 enables back, disables next and shows "3
        // / 3".
        viewPager.registerOnPageChangeCallback(
            object : ViewPager2.OnPageChangeCallback() {
                override fun onPageSelected(position: Int) {
                    super.onPageSelected(position)
                    currentPage = position
                    if (position > 0) {
                        pagePre.imageTintList = android.content.res.ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireActivity(), R.color.enabled
                            )
                        )
                        pagePre.isEnabled = true
                    } else {
                        pagePre.imageTintList = android.content.res.ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireActivity(), R.color.disabled
                            )
                        )
                        pagePre.isEnabled = false
                    }
                    if (position < pages.size - 1) {
                        pageNext.imageTintList = android.content.res.ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireActivity(), R.color.enabled
                            )
                        )
                        pageNext.isEnabled = true
                    } else {
                        pageNext.imageTintList = android.content.res.ColorStateList.valueOf(
                            ContextCompat.getColor(
                                requireActivity(), R.color.disabled
                            )
                        )
                        pageNext.isEnabled = false
                    }
                    pageNum.text = "${position + 1} / ${pages.size}"
                }
            })
        // Registered last because the observer uses pageAdapter, and its setCurrentItem fires the
        // callback above.
        observePages()
        return view
    }
}
