/*
 * Shows a tabbed pager in which each tab is a DivineListFragment for one category returned by
 * ApiClient.getSpreadNavigation. onCreateView caches the title and hint views. onActivityCreated
 * then registers a broadcast receiver, fills those two texts and calls loadData. A successful
 * response goes to populateTabs, which refills the parallel titles and fragments lists that the
 * inner PagerAdapter2 reads by position, binds the TabLayout to the pager and respaces the tabs.
 * The receiver stays registered on the host activity until onDestroy.
 */
package com.evlarix.bsbdj.fragement

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import androidx.fragment.app.FragmentPagerAdapter
import androidx.viewpager.widget.PagerAdapter
import com.google.android.material.tabs.TabLayout
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.CategoryListResult2
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.entity.Category2
import com.evlarix.bsbdj.utils.strings.ChineseConverter
import kotlinx.android.synthetic.main.fragment_divine.*
import org.jetbrains.anko.dip
import org.jetbrains.anko.find

class DivineFragment : BaseHomeFragment() {
    /**
     * Set in onCreateView and read with !! in onActivityCreated, so onCreateView must have run
     * first.
     */
    private var titleText: TextView? = null
    private var hintText: TextView? = null
    private var tabName = "paizhenTab"
    /**
     * titles and fragments are parallel: index i of each belongs to the same category, and
     * PagerAdapter2 reads both by position, so they are always cleared and filled together.
     */
    private val titles = ArrayList<String>()
    private val fragments = ArrayList<Fragment>()
    /**
     * Ignores every action except the two that onActivityCreated registers, and calls
     * loadSignStatus for either one.
     */
    private val receiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            if (intent.action == "com.octinn.updatetarotgame" || intent.action == "com.octinn.login") {
                loadSignStatus()
            }
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val view = inflater.inflate(R.layout.fragment_divine, null)
        if (view != null) {
            titleText = view.find<TextView>(R.id.title)
            hintText = view.find<TextView>(R.id.hint)
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val filter = IntentFilter()
        filter.addAction("com.octinn.updatetarotgame")
        filter.addAction("com.octinn.login")
        activity!!.registerReceiver(receiver, filter)
        titleText!!.text = ChineseConverter.convert("牌阵")
        hintText!!.text = ChineseConverter.convert("运用工具获得启示")
        loadData()
    }

    fun loadData() {
        ApiClient.getSpreadNavigation(object : ResultCallback2<CategoryListResult2> {
            override fun onSuccess(code: Int, response: CategoryListResult2?) {
                dismissLoading()
                // The callback can arrive after the screen is gone, so tabs are built only while
                // the activity is alive, the view exists and the body is non-null. dismissLoading
                // runs first, so the spinner closes even when the result is dropped.
                if (activity != null && !activity!!.isFinishing && view != null && response != null) {
                    populateTabs(response.items)
                }
            }

            override fun onError(error: ApiException) {
                dismissLoading()
            }

            override fun onStart() {
                showLoading("")
            }
        })
    }

    fun populateTabs(items: ArrayList<Category2>) {
        // An empty category list returns before anything is cleared, so the tabs already shown
        // stay as they were.
        if (items.size == 0) {
            return
        }
        titles.clear()
        fragments.clear()
        for (item in items) {
            titles.add(ChineseConverter.convert(item.category))
            fragments.add(DivineListFragment.newInstance(item.id))
        }
        // Keeps up to four pages on each side of the current one alive instead of destroying them.
        pager.offscreenPageLimit = 4
        pager.adapter = PagerAdapter2(childFragmentManager)
        tabType.setupWithViewPager(pager)
        // Example: with three tabs, the first gets 10dp before and 12dp after, the middle one 12dp
        // and 12dp, and the last 12dp and 10dp. With one tab, only the first-tab branch applies.
        applyTabMargins(tabType, tabType.context.dip(10), tabType.context.dip(12))
    }

    // Removes the tabs' own width and padding and spaces them with margins instead.
    private fun applyTabMargins(tabLayout: TabLayout, paddingStart: Int, paddingEnd: Int) {
        // The TabLayout's first child is treated as the strip holding one view per tab; if it is
        // not a ViewGroup, nothing changes.
        val firstChild = tabLayout.getChildAt(0)
        if (firstChild !is ViewGroup) {
            return
        }

        val tabStrip = firstChild
        val tabCount = tabStrip.childCount
        for (i in 0 until tabCount) {
            val tabView = tabStrip.getChildAt(i)
            // With no minimum width and no side padding, each tab is only as wide as its content,
            // so the margins alone set the gaps.
            tabView.minimumWidth = 0
            tabView.setPadding(0, tabView.paddingTop, 0, tabView.paddingBottom)
            val params = tabView.layoutParams
            if (params is ViewGroup.MarginLayoutParams) {
                if (i == 0) {
                    setTabMargin(params, paddingStart, paddingEnd)
                } else if (i == tabCount - 1) {
                    setTabMargin(params, paddingEnd, paddingStart)
                } else {
                    setTabMargin(params, paddingEnd, paddingEnd)
                }
            }
        }
        tabLayout.requestLayout()
    }

    private fun setTabMargin(params: ViewGroup.MarginLayoutParams, start: Int, end: Int) {
        // marginStart and marginEnd exist from API 17; older devices fall back to left and right
        // margins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            params.marginStart = start
            params.marginEnd = end
        } else {
            params.leftMargin = start
            params.rightMargin = end
        }
    }

    inner class PagerAdapter2(fm: FragmentManager) : FragmentPagerAdapter(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT) {
        override fun getItem(position: Int): Fragment = fragments[position]

        override fun getPageTitle(position: Int): CharSequence = titles[position]

        override fun getCount(): Int = fragments.size

        /**
         * FragmentPagerAdapter tags each page's fragment with this id and reuses an already added
         * fragment with the same tag, so after a reload a tab whose title is unchanged keeps its
         * earlier fragment.
         */
        override fun getItemId(position: Int): Long = titles[position].hashCode().toLong()

        // Lets the pager rebuild its pages whenever the tabs are reloaded.
        override fun getItemPosition(obj: Any): Int = PagerAdapter.POSITION_NONE
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Any exception is swallowed, including the one thrown when activity is null.
            activity!!.unregisterReceiver(receiver)
        } catch (e: Exception) {

        }

    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    companion object Factory {
        @JvmStatic
        fun newInstance(): DivineFragment {
            return DivineFragment()
        }
    }
}
