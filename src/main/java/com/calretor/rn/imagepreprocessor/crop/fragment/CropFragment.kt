/*
 * Shows a shared list of picked images as swipeable crop pages with paging, rotate, delete and
 * apply-to-all controls, then turns them into rotated bitmaps. The image list comes in through the
 * activity-scoped view model's live data. The observer stores it in the pictures field, hands it
 * to the pager adapter and shows or hides the page controls. Page selection keeps currentPage, the
 * counter and the prev/next buttons in step, and every click handler works on
 * pictures[currentPage]. Confirm reads each page's crop view through the pager's inner
 * RecyclerView, rotates its bitmap and posts the list and a new index to the view model.
 */
package com.calretor.rn.imagepreprocessor.crop.fragment

import android.annotation.SuppressLint
import android.content.Intent
import android.content.res.ColorStateList
import android.graphics.Bitmap
import android.graphics.Matrix
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.core.content.ContextCompat
import androidx.core.os.bundleOf
import androidx.fragment.app.Fragment
import androidx.fragment.app.createViewModelLazy
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import com.calretor.rn.imagepreprocessor.ImagePreModule
import com.calretor.rn.imagepreprocessor.R
import com.calretor.rn.imagepreprocessor.crop.CropPagerAdapter
import com.calretor.rn.imagepreprocessor.crop.ui.ConfirmDialog
import com.calretor.rn.imagepreprocessor.crop.ui.ImageUtils
import com.calretor.rn.imagepreprocessor.crop.ui.ImageViewModel
import com.calretor.rn.imagepreprocessor.crop.ui.PageItem

/**
 * The fragment is its own click listener, so one onClick sends every button to its branch by view
 * id.
 */
class CropFragment() : Fragment(), View.OnClickListener {
    // The mode is kept in the arguments, so a fragment that the system re-creates keeps it.
    constructor(mode: Int) : this() {
        arguments = bundleOf("mode" to mode)
    }

    /**
     * Read from the arguments on each access; requireArguments throws if the no-argument
     * constructor was used and no arguments were set. Mode 1 adds a status-bar margin and routes
     * Back through the view model, while any other value finishes the activity.
     */
    private val mode: Int get() = requireArguments().getInt("mode")

    // The view model is shared with the hosting activity
    private val viewModel: ImageViewModel by createViewModelLazy(
        ImageViewModel::class,
        storeProducer = { requireActivity().viewModelStore },
        factoryProducer = { requireActivity().defaultViewModelProviderFactory }
    )
    private lateinit var viewPager: ViewPager2
    /**
     * Index of the shown page, set only by onPageSelected; all click handlers index pictures with
     * it.
     */
    private var currentPage = 0
    private lateinit var pictureAdapter: CropPagerAdapter
    /**
     * Starts empty and is replaced by the observer; the click handlers change its items in place.
     */
    private var pictures = ArrayList<PageItem>()
    private lateinit var prevButton: ImageButton
    private lateinit var pageNumText: TextView
    private lateinit var nextButton: ImageButton
    private lateinit var backButton: TextView
    private lateinit var allCropLayout: LinearLayout
    private lateinit var allIcon: ImageView
    private lateinit var allText: TextView
    private lateinit var deleteLayout: LinearLayout
    private lateinit var cancelButton: TextView
    private lateinit var barLayout: RelativeLayout
    private lateinit var loadLayout: LinearLayout
    /**
     * Created anew on each confirm.
     */
    private lateinit var matrix: Matrix

    @SuppressLint("SetTextI18n")
    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        val view = inflater.inflate(R.layout.fragment_crop, container, false)
        this.viewPager = view.findViewById(R.id.crop_pager)
        this.prevButton = view.findViewById(R.id.page_pre)
        this.pageNumText = view.findViewById(R.id.page_num)
        this.nextButton = view.findViewById(R.id.page_next)
        this.backButton = view.findViewById(R.id.back_btn)
        this.cancelButton = view.findViewById(R.id.cancel_btn)
        this.allCropLayout = view.findViewById(R.id.all_crop)
        this.deleteLayout = view.findViewById(R.id.del_img)
        this.barLayout = view.findViewById(R.id.bar_v)
        this.allIcon = view.findViewById(R.id.all_icon)
        this.allText = view.findViewById(R.id.all_text)
        this.loadLayout = view.findViewById(R.id.load_v)
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the top margin of status-bar height pushes
        // the bar below the status bar in mode 1.
        if (mode == 1) {
            val layoutParams = LinearLayoutCompat.LayoutParams(-1, -2)
            layoutParams.setMargins(0, ImageUtils.getStatusBarHeight(requireActivity()), 0, 0)
            this.barLayout.layoutParams = layoutParams
        }
        // Until the observer delivers a list, this shows the field's current size, for example 1 /
        // 0 on a first creation.
        this.pageNumText.text = "1 / ${this.pictures.size}"
        this.prevButton.setOnClickListener(this)
        this.nextButton.setOnClickListener(this)
        this.backButton.setOnClickListener(this)
        this.cancelButton.setOnClickListener(this)
        this.allCropLayout.setOnClickListener(this)
        this.deleteLayout.setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.rotate_left).setOnClickListener(this)
        view.findViewById<LinearLayout>(R.id.rotate_right).setOnClickListener(this)
        view.findViewById<TextView>(R.id.confirm_btn).setOnClickListener(this)
        pictureAdapter = CropPagerAdapter()
        pictureAdapter.setItems(pictures)
        viewPager.adapter = pictureAdapter
        // Example: with 3 pictures, selecting index 2 enables prev, greys out and disables next,
        // and shows 3 / 3; index 0 greys out and disables prev instead.
        this.viewPager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(i: Int) {
                super.onPageSelected(i)
                currentPage = i
                if (i > 0) {
                    prevButton.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.page_btn_enabled
                        )
                    )
                    prevButton.isEnabled = true
                } else {
                    prevButton.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(requireActivity(), R.color.page_btn_disabled)
                    )
                    prevButton.isEnabled = false
                }
                if (i < pictures.size - 1) {
                    nextButton.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(
                            requireActivity(),
                            R.color.page_btn_enabled
                        )
                    )
                    nextButton.isEnabled = true
                } else {
                    nextButton.imageTintList = ColorStateList.valueOf(
                        ContextCompat.getColor(requireActivity(), R.color.page_btn_disabled)
                    )
                    nextButton.isEnabled = false
                }
                pageNumText.text = "${i + 1} / ${pictures.size}"
                updateAllIcon(currentPage)
            }
        })
        // Called last because the observer uses pictureAdapter and the pager, which must be set by
        // then.
        observeViewModel()
        return view
    }

    /**
     * Reflects the page's isSelected flag, which all_crop toggles: an unselected page shows
     * icon_all, a selected one icon_auto.
     */
    private fun updateAllIcon(position: Int) {
        if (!pictures[position].isSelected) {
            allIcon.setImageResource(R.drawable.icon_all)
            allText.text = "全部"
        } else {
            allIcon.setImageResource(R.drawable.icon_auto)
            allText.text = "自动"
        }
    }


    override fun onPause() {
        super.onPause()
        loadLayout.visibility = View.GONE
    }

    @SuppressLint("SetTextI18n")
    private fun observeViewModel() {
        // The view is the lifecycle owner, so each created view has one observer, which goes
        // with that view.
        viewModel.getImagesLiveData().observe(viewLifecycleOwner) { pictures ->
            if (!pictures.isNullOrEmpty()) {
                // A null or empty list is ignored, so the previous list and views stay as they
                // are.
                this.pictures = pictures
                pictureAdapter.setItems(this.pictures)
                pictureAdapter.refresh()
                // currentPage is kept across updates, so the counter stays on the same page
                // number.
                pageNumText.text = "${currentPage + 1} / ${pictures.size}"
                // With a single image there is nothing to page through or delete, so those
                // controls are hidden.
                if (pictures.size == 1) {
                    prevButton.visibility = View.GONE
                    nextButton.visibility = View.GONE
                    pageNumText.visibility = View.GONE
                    deleteLayout.visibility = View.GONE
                } else {
                    prevButton.visibility = View.VISIBLE
                    nextButton.visibility = View.VISIBLE
                    pageNumText.visibility = View.VISIBLE
                    deleteLayout.visibility = View.VISIBLE
                }
                // ViewPager2 keeps up to this many pages on each side of the current one attached,
                // so every page stays created; confirm reads them back by child index.
                viewPager.offscreenPageLimit = this.pictures.size
                loadLayout.visibility = View.GONE
            }
        }
    }

    override fun onClick(view: View?) {
        when (view?.id) {
            R.id.page_pre -> {
                // The bound checks keep the target index between 0 and size - 1.
                if (currentPage >= 1) {
                    viewPager.setCurrentItem(currentPage - 1, true)
                }
            }

            R.id.page_next -> {
                if (currentPage < pictures.size - 1) {
                    viewPager.setCurrentItem(currentPage + 1, true)
                }
            }

            R.id.back_btn -> {
                // Mode 1 hands control back through the shared view model; other modes finish the
                // activity with an empty picBack list as the result.
                if (mode == 1) {
                    viewModel.setIndex(0)
                } else {
                    val intent = Intent()
                    intent.putStringArrayListExtra("picBack", ArrayList())
                    requireActivity().setResult(ImagePreModule.RESULT_OK, intent)
                    requireActivity().finish()
                }
            }

            R.id.cancel_btn -> {
                // The trailing callback finishes the activity; the other callback does nothing.
                val confirmDialog = ConfirmDialog(requireActivity(), 2, { }) {
                    activity?.finish()
                }
                confirmDialog.show()

            }

            R.id.all_crop -> {
                // Flips the flag for the current page only, then updates the icon and redraws that
                // page.
                pictures[currentPage].isSelected = !pictures[currentPage].isSelected
                updateAllIcon(currentPage)
                pictureAdapter.refresh(currentPage)
            }

            R.id.rotate_left -> {
                val cropData = pictures[currentPage]
                // Left turns lower rotation by 90 and right turns raise rotationOffset by 90;
                // confirm adds the two, so one of each nets zero.
                cropData.rotation -= 90
                pictureAdapter.refresh(currentPage)
            }

            R.id.rotate_right -> {
                val cropData = pictures[currentPage]
                cropData.rotationOffset += 90
                pictureAdapter.refresh(currentPage)
            }

            R.id.del_img -> {
                val confirmDialog = ConfirmDialog(requireActivity(), 1, { }) {
                    // Runs only from the dialog's trailing callback; removes the current item and
                    // then selects the same index again.
                    pictures.removeAt(currentPage)
                    pictureAdapter.refreshItem(currentPage)
                    viewPager.setCurrentItem(currentPage, true)
                    // Same visibility rule as the observer, applied again here because the list
                    // shrank without a new live-data value.
                    if (pictures.size == 1) {
                        prevButton.visibility = View.GONE
                        nextButton.visibility = View.GONE
                        pageNumText.visibility = View.GONE
                        deleteLayout.visibility = View.GONE
                    } else {
                        prevButton.visibility = View.VISIBLE
                        nextButton.visibility = View.VISIBLE
                        pageNumText.visibility = View.VISIBLE
                        deleteLayout.visibility = View.VISIBLE
                    }
                }
                confirmDialog.show()
            }

            R.id.confirm_btn -> {
                val bitmaps = ArrayList<Bitmap>()
                // ViewPager2 holds its pages in an inner RecyclerView as its first child. Each
                // page's holder is read from the child's tag, with child i taken to show picture
                // i.
                val recyclerView = viewPager.getChildAt(0) as RecyclerView
                matrix = Matrix()
                for (i in 0 until pictures.size) {
                    val holder =
                        recyclerView.getChildAt(i).tag as CropPagerAdapter.CropPagerViewHolder
                    val cropData = pictures[i]
                    // Pages whose crop view is not ready or has no bitmap are skipped, so bitmaps
                    // can hold fewer items than pictures.
                    if (holder.cropView.isReady) {
                        val bitmap = holder.cropView.bitmap
                        if (bitmap != null) {
                            // 重新设置bitmap
                            val rotation = (cropData.rotation + cropData.rotationOffset).toFloat()
                            matrix.setRotate(rotation)
                            bitmaps.add(
                                Bitmap.createBitmap(
                                    bitmap,
                                    0,
                                    0,
                                    bitmap.width,
                                    bitmap.height,
                                    matrix,
                                    true
                                )
                            )
                        }
                    }
                }
                viewModel.setBitmaps(bitmaps)
                viewModel.setIndex(2)
            }
        }
    }
}
