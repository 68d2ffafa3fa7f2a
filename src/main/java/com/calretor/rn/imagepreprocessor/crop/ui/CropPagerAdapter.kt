/*
 * Feeds ViewPager2 from a fixed list of fragments: the page count is the list size, and position n
 * hands back the same fragment instance stored at index n.
 */
package com.calretor.rn.imagepreprocessor.crop.ui

import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.lifecycle.Lifecycle
import androidx.viewpager2.adapter.FragmentStateAdapter

/**
 *类说明：adapter，convenient to change fragment
 */
class CropPagerAdapter(
    fragmentManager: FragmentManager, lifecycle: Lifecycle,
    private var fragment: List<Fragment>
) : FragmentStateAdapter(fragmentManager, lifecycle) {
    override fun getItemCount() = fragment.size

    override fun createFragment(position: Int) = fragment[position]

}
