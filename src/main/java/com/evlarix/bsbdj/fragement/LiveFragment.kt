/*
 * Builds the live screen: the layout is inflated once and cached, the header texts are set, and a
 * one-page pager holding a LiveListFragment is attached one second after the activity is created.
 * The "r" argument this fragment receives is copied into the child page's arguments, so the list
 * gets the same source value. startLoading adds a string event posted through LiveEventHelper to
 * the base behaviour.
 */
package com.evlarix.bsbdj.fragement

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.viewpager.widget.ViewPager
import com.google.android.material.tabs.TabLayout
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.utils.LiveEventHelper
import com.evlarix.bsbdj.utils.strings.ChineseConverter
import java.util.Timer
import java.util.TimerTask
import org.jetbrains.anko.runOnUiThread

class LiveFragment : BaseHomeFragment() {
    /**
     * Cached view reused by later onCreateView calls, so the layout is inflated once per fragment
     * instance; the findViewById lookups still rerun each time.
     */
    private var rootView: View? = null
    /**
     * setupViewPager clears this list before refilling it, so a repeated call does not duplicate
     * pages.
     */
    private val fragments = ArrayList<Fragment>()
    private var  titles = arrayListOf<String>()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        if (rootView == null) {
            rootView = inflater.inflate(R.layout.fragment_live, container, false)
        }
        rootView?.run {
            signLayout = findViewById(R.id.dateLayout)
            signDateTv = findViewById(R.id.tvDate)
            signDaysTv = findViewById(R.id.tvDay)
            signedLayout = findViewById(R.id.tarotLayout)
            titleTv = findViewById(R.id.tvTarotDate)
            progressTv = findViewById(R.id.tvTarotName)
            iconIv = findViewById(R.id.ivTarot)
        }
        return rootView
    }

    override fun startLoading() {
        super.startLoading()
        // The same string serves as both event key and value.
        LiveEventHelper.postString("mainliveclick","mainliveclick")
    }
    private var title = ""
    private var source: String = "liveActivity"

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)



        // A missing arguments bundle and a missing key both fall back to "liveActivity".
        source = arguments?.getString("r") ?: "liveActivity"

        requireView().findViewById<TextView>(R.id.tvTitle).text = ChineseConverter.convert("直播")
        requireView().findViewById<TextView>(R.id.tvDesc).text = ChineseConverter.convert("认证大师在线占卜")

        // pages are set up one second later, on the UI thread
        val timer = Timer()
        // run() executes on the Timer's background thread, hence the switch to the UI thread; a
        // null context, meaning the fragment is detached, skips the setup.
        timer.schedule(object : TimerTask() {
            override fun run() {
                context?.run {
                    runOnUiThread {
                        setupViewPager()
                    }
                }
                // This is a one-shot schedule; the Timer itself is cancelled so its thread ends.
                timer.cancel()
            }
        }, 1000)

    }



    fun setupViewPager() {
        // The timer may fire after the fragment's view is gone (the screen left within the second).
        if (view == null) return
        val bundle = Bundle()
        bundle.putString("r", source)


        fragments.clear()

        val frag = LiveListFragment()
        // Passes the source value on under the same "r" key this fragment read it from.
        frag.arguments = bundle
        fragments.add(frag)

        // The 1 is FragmentPagerAdapter's BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT, so only the
        // visible page is resumed; pages live in childFragmentManager, tied to this fragment.
        requireView().findViewById<ViewPager>(R.id.vp).adapter =
                object : androidx.fragment.app.FragmentPagerAdapter(childFragmentManager,
                        1) {
                    override fun getItem(position: Int): Fragment {
                        return fragments[position]
                    }

                    override fun getCount(): Int {
                        return fragments.size
                    }

                    override fun getPageTitle(position: Int): CharSequence? {
                        return ""
                    }

                    override fun destroyItem(container: ViewGroup, position: Int, item: Any) {
                        super.destroyItem(container, position, item)
                    }
                }
        // Builds one tab per adapter page, taking each tab's text from getPageTitle.
        requireView().findViewById<TabLayout>(R.id.tab).setupWithViewPager(requireView().findViewById(R.id.vp))
    }

    override fun onDestroyView() {
        super.onDestroyView()

    }
}
