/*
 * Hosts the image workflow as fragment pages in a non-swipeable ViewPager2, and fromType from the
 * intent decides which pages exist. The activity's ImageViewModel receives the crop list and mode
 * in onCreate, and its index LiveData moves the pager, while currentPage follows every page
 * change. The back key steps back a page, or on the first page of the flow finishes with an empty
 * "picBack" list and result code RESULT_OK for ImagePreModule. onDestroy calls reset on the view
 * model.
 */
package com.calretor.rn.imagepreprocessor.crop

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.KeyEvent
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.viewpager2.widget.ViewPager2
import com.calretor.rn.imagepreprocessor.ImagePreModule
import com.calretor.rn.imagepreprocessor.R
import com.calretor.rn.imagepreprocessor.crop.fragment.CropFragment
import com.calretor.rn.imagepreprocessor.crop.fragment.PictureCaptureFragment
import com.calretor.rn.imagepreprocessor.crop.fragment.PictureSelectFragment
import com.calretor.rn.imagepreprocessor.crop.fragment.PreFragment
import com.calretor.rn.imagepreprocessor.crop.ui.ImageViewModel
import com.calretor.rn.imagepreprocessor.crop.ui.OperateParams
import com.calretor.rn.imagepreprocessor.crop.ui.CropPagerAdapter
import com.calretor.rn.imagepreprocessor.smartcropper.SmartCropper

class RootImgActivity : AppCompatActivity() {
    companion object {
        /**
         * The params travel as the "imgOption" extra and are read back with getSerializableExtra
         * in onCreate.
         */
        fun createIntent(context: Context, fromType: Int, params: OperateParams): Intent {
            val intent = Intent(context, RootImgActivity::class.java)
            intent.putExtra("fromType", fromType)
            intent.putExtra("imgOption", params)
            return intent
        }
    }

    /**
     * currentPage is updated by the page callback because onKeyDown decides on it.
     */
    private var currentPage = 0
    private lateinit var pager: ViewPager2
    private var imgOption: OperateParams? = null
    private val viewModel: ImageViewModel by viewModels()

    // 0: camera, 1: picker, 2: crop only
    private var fromType = 1

    /**
     * fromType 1 gives the pages select, crop and PreFragment. fromType 0 gives capture, crop and
     * PreFragment, and fromType 2 gives only crop and PreFragment, so crop sits at index 0.
     */
    private fun setupPager() {
        val fragments = mutableListOf<Fragment>()
        when {
            fromType == 1 -> fragments.add(PictureSelectFragment(imgOption))
            fromType == 0 -> fragments.add(PictureCaptureFragment())
        }
        fragments.add(CropFragment(fromType))
        fragments.add(PreFragment(fromType))
        pager.adapter = CropPagerAdapter(
            supportFragmentManager, lifecycle, fragments
        )
        // With swiping off, pages change only through the view model index or the back key.
        pager.isUserInputEnabled = false
        pager.registerOnPageChangeCallback(object : ViewPager2.OnPageChangeCallback() {
            override fun onPageSelected(position: Int) {
                super.onPageSelected(position)
                currentPage = position
            }
        })
    }

    private fun observeViewModel() {
        viewModel.getIndexLiveData().observe(
            this@RootImgActivity
        ) {
            // LiveData delivers only once the activity is started, which comes after setupPager
            // has set the adapter.
            pager.setCurrentItem(it, true)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.img_crop_root_act)
        pager = findViewById(R.id.pager)
        // fromType is read before setupPager, which builds the pages from it, and a missing extra
        // falls back to the picker.
        fromType = intent.getIntExtra("fromType", 1)
        if (getIntent().hasExtra("imgOption")) imgOption = getIntent().getSerializableExtra("imgOption") as OperateParams
        // A non-empty crop list reaches the view model before any page exists.
        imgOption?.cropImgList?.let { list ->
            if (list.isNotEmpty()) viewModel.selectPicPath(list)
        }
        viewModel.setMode(fromType)
        observeViewModel()
        setupPager()
        SmartCropper.init(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        viewModel.reset()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        return when (keyCode) {
            KeyEvent.KEYCODE_BACK -> {
                when {
                    fromType == 1 -> {
                        // In the picker flow, back on the first page ends with an empty list,
                        // which the module resolves as [].
                        if (currentPage == 0) {
                            val intent = Intent()
                            intent.putStringArrayListExtra("picBack", arrayListOf())
                            setResult(ImagePreModule.RESULT_OK, intent); finish()
                        } else pager.setCurrentItem(currentPage - 1, true)
                    }

                    fromType == 0 -> {
                        // The camera flow ends from the crop page at index 1, and on later pages
                        // back steps one page.
                        if (currentPage == 1) {
                            val intent = Intent()
                            intent.putStringArrayListExtra("picBack", arrayListOf())
                            setResult(ImagePreModule.RESULT_OK, intent); finish()
                        } else pager.setCurrentItem(currentPage - 1, true)
                    }
                }
                true
            }

            else -> super.onKeyDown(keyCode, event)
        }
    }
}
