/*
 * Runs a user's personal-center screen: a fortune-score panel, a profile header, a daily tarot
 * status, a horizontal list of followed items, a coupon hint, and entry points to other screens.
 * After the activity is created it registers on EventBus, wires the click handlers in initViews,
 * and then loadData fires five independent network requests. Before touching views, the result
 * callbacks check that the activity is present and not finishing; most also check that the view
 * exists. The tarot callbacks store tarotStatus, which the tarot click later reads to pick a
 * screen. EventBus events and clicks share the askDot and v_ask views, and unregistering happens
 * only in onDestroy.
 */
package com.evlarix.bsbdj.fragement

import android.animation.ObjectAnimator
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.evlarix.bsbdj.AccompanyHistoryActivity
import com.evlarix.bsbdj.CenterAskOtherActivity
import com.evlarix.bsbdj.HomepageActivity
import com.evlarix.bsbdj.MyApplication
import com.evlarix.bsbdj.MySettingActivity
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.TarotDetailActivity
import com.evlarix.bsbdj.TarotGameActivity
import com.evlarix.bsbdj.TaskCouponsActivity
import com.evlarix.bsbdj.WalletActivity
import com.evlarix.bsbdj.WebBrowserActivity
import com.evlarix.bsbdj.account.LoginManager
import com.evlarix.bsbdj.adapter.MasterFollowAdapter
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.FortuneScores
import com.evlarix.bsbdj.api.ItemListResult
import com.evlarix.bsbdj.api.LiveUserResp
import com.evlarix.bsbdj.api.PhotoItem
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.api.parser.CouponList
import com.evlarix.bsbdj.entity.EventMatcher
import com.evlarix.bsbdj.entity.UserSession
import com.evlarix.bsbdj.utils.UserPrefs
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.utils.strings.ChineseConverter
import com.evlarix.bsbdj.view.CirclePercentView

import de.hdodenhof.circleimageview.CircleImageView

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.jetbrains.anko.startActivity

/**
 * Host-screen fragment; all its data comes from asynchronous callbacks, so any view can be rebound
 * several times whenever startLoading reruns loadData.
 */
class CenterFragment : BaseHomeFragment() {
    /**
     * Passed as the "r" extra to the wallet and history screens, as the list adapter's referer,
     * and as the first argument of fetchFollowingAsks.
     */
    private var sourceTag: String = "mycenter"
    /**
     * Stays null until getTarotDetail succeeds; the tarot item click opens the game screen while
     * it is null and the detail screen otherwise.
     */
    private var tarotStatus: PhotoItem? = null

    companion object {
        @JvmStatic
        fun newInstance(): CenterFragment {
            return CenterFragment()
        }
    }

    // Looks up a view in this fragment's layout.
    private fun <T : View> vw(id: Int): T = view!!.findViewById(id)

    /**
     * Receives ApiResponse events posted on EventBus; they can arrive after onDestroyView because
     * unregistering waits until onDestroy.
     */
    @Subscribe
    fun onEvent(response: com.evlarix.bsbdj.api.ApiResponse?) {
        // Without a view, vw would throw on view!!, so events are dropped here.
        if (view == null) return
        if (response != null && response.getEventName() == "REDDOT_MYCONSULT") {
            // Notice key 13 is the same key the ask click clears; a count of 0 hides the dot and
            // any other count shows it.
            val count = MyApplication.getInstance().getNoticeCount(13)
            vw<View>(R.id.askDot).visibility = if (count == 0) View.GONE else View.VISIBLE
        } else if (EventMatcher.matches(response, "BE_ANSWERED")) {
            // An answer event shows both the dot and the v_ask label, and the ask click hides both
            // again.
            vw<View>(R.id.askDot).visibility = View.VISIBLE
            vw<TextView>(R.id.v_ask).visibility = View.VISIBLE
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // With a null parent, the root element's layout_ attributes in the XML are not resolved
        // against a container.
        return inflater.inflate(R.layout.fragment_center, null, false)
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        // A failure while registering, such as a second registration of the same subscriber, is
        // swallowed so that view setup and loading still run.
        try {
            EventBus.getDefault().register(this)
        } catch (e: Exception) {
        }
        // Listeners and the list's layout manager are set before requests start, so a follow-list
        // result always finds a RecyclerView that can lay out its adapter.
        initViews()
        loadData()
    }

    override fun startLoading() {
        super.startLoading()
        // Each reload starts all five requests again; every callback overwrites what an earlier
        // one bound.
        loadData()
    }

    fun initViews() {
        // If the activity is finishing, no listener is attached and the coupon dot is not
        // evaluated.
        if (activity!!.isFinishing) return

        val layoutManager = LinearLayoutManager(activity!!)
        // Horizontal orientation makes the followed items scroll sideways in one row.
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        vw<RecyclerView>(R.id.listFollow).layoutManager = layoutManager

        vw<LinearLayout>(R.id.myAskLayout).setOnClickListener {
            // Clearing notice 13 means a later red-dot event reads a count of 0 and keeps the dot
            // hidden.
            MyApplication.getInstance().clearNotice(13)
            val intent = Intent(activity!!, CenterAskOtherActivity::class.java)
            activity!!.startActivity(intent)
            vw<View>(R.id.askDot).visibility = View.GONE
            vw<TextView>(R.id.v_ask).visibility = View.GONE
        }

        vw<LinearLayout>(R.id.tarotItemLayout).setOnClickListener {
            if (tarotStatus == null) {
                // A null tarotStatus means no detail was loaded, which happens when the sign
                // status was not "1" or a request failed.
                activity!!.startActivity<TarotGameActivity>()
            } else {
                activity!!.startActivity<TarotDetailActivity>()
            }
        }

        vw<LinearLayout>(R.id.walletLayout).setOnClickListener {
            if (activity?.isFinishing == true) {
                return@setOnClickListener
            }
            // A user id of "-1" is treated as missing, so a toast is shown and the wallet is not
            // opened.
            val uid = UserPrefs.getUserId()
            if (uid == "-1") {
                showToast("\u4fe1\u606f\u83b7\u53d6\u5931\u8d25\uff0c\u8bf7\u91cd\u542fAPP")
                return@setOnClickListener
            }

            // The review channel gets a "type" extra of "internal" instead of the "r" referrer
            // extra.
            if (AppUtils.isInReviewChannel()) {
                val intent = Intent(activity, WalletActivity::class.java)
                intent.putExtra("type", "internal")
                activity?.startActivity(intent)
            } else {
                val intent = Intent(activity, WalletActivity::class.java)
                intent.putExtra("r", sourceTag)
                activity?.startActivity(intent)
            }
        }

        vw<LinearLayout>(R.id.lmHistoryLayout).setOnClickListener {
            activity!!.startActivity<AccompanyHistoryActivity>(
                "r" to sourceTag
            )
        }

        vw<LinearLayout>(R.id.settingLayout).setOnClickListener {
            activity!!.startActivity<MySettingActivity>()
        }

        vw<RelativeLayout>(R.id.llHead).setOnClickListener {
            activity!!.startActivity<HomepageActivity>()
        }

        vw<RelativeLayout>(R.id.ll_coupon).setOnClickListener {
            if (activity!!.isFinishing) return@setOnClickListener
            // Opening the coupon screen switches v_coupon from the small red-dot form back to the
            // wrap_content text-label form that loadCoupon also uses, and hides couponDot.
            startActivity(Intent(activity!!, TaskCouponsActivity::class.java))
            vw<TextView>(R.id.v_coupon).layoutParams.width = ViewGroup.LayoutParams.WRAP_CONTENT
            vw<TextView>(R.id.v_coupon).layoutParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
            vw<TextView>(R.id.v_coupon).text =
                ChineseConverter.convert("\u6765\u62a2\u514d\u8d39\u63d0\u95ee\u5238")
            vw<TextView>(R.id.v_coupon).setBackgroundResource(0)
            vw<View>(R.id.couponDot).visibility = View.GONE
            // This flag persists, so the couponDot check in initViews stays false on later
            // screens.
            UserPrefs.markCouponHintShown()
        }

        if (!UserPrefs.isCouponHintShown()) {
            // couponDot starts hidden in the layout unless this makes it visible, so it is shown
            // only until the coupon item is clicked once.
            vw<View>(R.id.couponDot).visibility = View.VISIBLE
        }

        vw<LinearLayout>(R.id.ll_xingyun_good).setOnClickListener {
            val intent = Intent(activity, WebBrowserActivity::class.java)
            // FLAG_ACTIVITY_NO_USER_ACTION stops the current activity from getting onUserLeaveHint
            // when the browser opens.
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            intent.putExtra("url", "https://short.example/pDMIe")
            startActivity(intent)
        }

        vw<LinearLayout>(R.id.ll_order).setOnClickListener {
            val intent = Intent(activity, WebBrowserActivity::class.java)
            intent.addFlags(Intent.FLAG_ACTIVITY_NO_USER_ACTION)
            intent.putExtra("url", "https://m.shop.example/order/list?r=wenwentaluo")
            startActivity(intent)
        }
    }

    /**
     * The animator sets a float "percentage" property by reflection on CirclePercentView from 0 to
     * the target; percentage * 100f / 100 simply yields the value as a float, e.g. 73 becomes 73f.
     */
    private fun animatePercentage(percentage: Int) {
        val animator = ObjectAnimator.ofFloat(
            vw<View>(R.id.cpvScore) as CirclePercentView,
            "percentage",
            0f,
            percentage * 100f / 100
        )
        // 500 ms for the full sweep from 0.
        animator.duration = 500
        animator.start()
    }

    fun loadData() {
        // The five requests are independent and complete in any order; none waits for another.
        loadLoveScore()
        loadProfile()
        loadTarot()
        loadFollowList()
        loadCoupon()
    }

    private fun loadLoveScore() {
        // Sends the cached user id, token, avatar URL and a verified flag of 1 or 0; a failure is
        // ignored and the panel keeps whatever it last showed.
        val profile = MyApplication.getInstance().getUserProfile()
        ApiClient.getPersonalInfo(
            profile.getUserId(),
            profile.getToken(),
            profile.getAvatarUrl(),
            if (profile.isVerified) 1 else 0,
            0,
            object : ResultCallback2<FortuneScores> {
                override fun onStart() {}
                override fun onError(error: ApiException) {}

                override fun onSuccess(statusCode: Int, data: FortuneScores?) {
                    if (activity != null && !activity!!.isFinishing && view != null && data != null) {
                        applyScores(data)
                    }
                }
            })
    }

    /**
     * The overall score drives the ring animation, and each of love, cause and fortune sets both
     * its bar progress and its number label.
     */
    private fun applyScores(data: FortuneScores) {
        animatePercentage(data.getOverallScore().toString().toInt())
        vw<ProgressBar>(R.id.progressLove).progress = data.getLoveScore()
        vw<TextView>(R.id.tvLoveScore).text = data.getLoveScore().toString()
        vw<ProgressBar>(R.id.progressCause).progress = data.getCauseScore()
        vw<TextView>(R.id.tvCauseScore).text = data.getCauseScore().toString()
        vw<ProgressBar>(R.id.progressFortune).progress = data.getFortuneScore()
        vw<TextView>(R.id.tvFortuneScore).text = data.getFortuneScore().toString()
        vw<TextView>(R.id.tvY).text = "\u5b9c\uff1a" + data.getSuitable()
        vw<TextView>(R.id.tvJ).text = "\u5fcc\uff1a" + data.getAvoid()
        // The fortune click is bound only after a successful load and opens that response's URI; a
        // later load replaces the listener.
        vw<View>(R.id.rlFortune).setOnClickListener { openUri(data.getTodayLuckUri()) }
    }

    private fun openUri(uri: String) {
        try {
            // Any exception from opening the URI is swallowed, so a bad URI does nothing.
            AppUtils.openUrl(activity as android.app.Activity?, uri)
        } catch (e: Exception) {
        }
    }

    /**
     * On failure the coupon entry falls back to its plain text label.
     */
    private fun loadCoupon() {
        ApiClient.getCouponsByStatus(0, 1, 0, "", object : ResultCallback2<CouponList> {
            override fun onStart() {}
            override fun onError(error: ApiException) {
                if (activity != null && !activity!!.isFinishing && view != null) {
                    vw<TextView>(R.id.v_coupon).layoutParams.width =
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    vw<TextView>(R.id.v_coupon).layoutParams.height =
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    vw<TextView>(R.id.v_coupon).text =
                        ChineseConverter.convert("\u6765\u62a2\u514d\u8d39\u63d0\u95ee\u5238")
                    vw<TextView>(R.id.v_coupon).setBackgroundResource(0)
                }
            }

            // If the first coupon's id differs from the stored last id, v_coupon becomes a 10 dp
            // red dot with no text; no coupons, a null first coupon or a matching id all lead to
            // the text label.
            override fun onSuccess(statusCode: Int, parser: CouponList?) {
                if (activity != null && !activity!!.isFinishing && view != null && parser != null && parser.getCoupons() != null) {
                    if (parser.getCoupons().size > 0) {
                        val coupon = parser.getCoupons()[0]
                        if (coupon != null && coupon.getId() != UserPrefs.getLastCouponId()
                        ) {
                            // Example: stored last id 5, first coupon id 8, so the dot is shown;
                            // the same coupon again with id 5 shows the label.
                            vw<TextView>(R.id.v_coupon).layoutParams.width =
                                AppUtils.dipToPx(activity!!, 10f)
                            vw<TextView>(R.id.v_coupon).layoutParams.height =
                                AppUtils.dipToPx(activity!!, 10f)
                            vw<TextView>(R.id.v_coupon).text = ""
                            vw<TextView>(R.id.v_coupon).background =
                                ContextCompat.getDrawable(activity!!, R.drawable.circle_red_dot)
                            // Returning here skips the label reset below, so the dot stays.
                            return
                        }
                    }
                    vw<TextView>(R.id.v_coupon).layoutParams.width =
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    vw<TextView>(R.id.v_coupon).layoutParams.height =
                        ViewGroup.LayoutParams.WRAP_CONTENT
                    vw<TextView>(R.id.v_coupon).text =
                        ChineseConverter.convert("\u6765\u62a2\u514d\u8d39\u63d0\u95ee\u5238")
                    vw<TextView>(R.id.v_coupon).setBackgroundResource(0)
                }
            }
        })
    }

    fun loadProfile() {
        // Fetches the header data; errors leave the header unchanged.
        ApiClient.getLiveUserProfile(0, "", object : ResultCallback2<LiveUserResp> {
            override fun onStart() {}
            override fun onError(error: ApiException) {}

            override fun onSuccess(statusCode: Int, data: LiveUserResp?) {
                if (activity != null && !activity!!.isFinishing && view != null && data != null) {
                    bindProfile(data)
                }
            }
        })
    }

    /**
     * Names are truncated more when a level image is present: without one, a name over 6
     * characters keeps its first 5 plus "...", so a 7-character name becomes 8 characters while a
     * 6-character one stays whole; with one, names over 4 keep 4 plus "...". nickname must be
     * non-null, since !! throws otherwise.
     */
    fun bindProfile(r: LiveUserResp) {
        if (TextUtils.isEmpty(r.allConsumptionImg)) {
            if (r.nickname!!.length > 6) {
                vw<TextView>(R.id.tvName).text =
                    ChineseConverter.convert(r.nickname!!.substring(0, 5) + "...")
            } else {
                vw<TextView>(R.id.tvName).text =
                    ChineseConverter.convert(r.nickname!!)
            }
        } else {
            if (r.nickname!!.length > 4) {
                vw<TextView>(R.id.tvName).text =
                    ChineseConverter.convert(r.nickname!!.substring(0, 4) + "...")
            } else {
                vw<TextView>(R.id.tvName).text =
                    ChineseConverter.convert(r.nickname!!)
            }
        }

        vw<TextView>(R.id.tvConstellation).text =
            ChineseConverter.convert(r.astroName.toString())
        // Glide loads the avatar and the level badge center-cropped into their image views.
        com.bumptech.glide.Glide.with(activity!!).load(r.avatar.toString()).centerCrop()
            .into(vw<CircleImageView>(R.id.avatars))
        com.bumptech.glide.Glide.with(activity!!).load(r.allConsumptionImg.toString()).centerCrop()
            .into(vw<ImageView>(R.id.ivLevel))
    }

    private fun loadTarot() {
        // Chains three calls: a login session, then the sign status, then the tarot detail only
        // when that status is "1".
        LoginManager.getInstance().requestSession(object : LoginManager.LoginListener {
            override fun onComplete() {}
            override fun onError(error: ApiException) {}

            override fun onSuccess(session: UserSession?) {
                // This outer check skips the view, but both inner callbacks check view before
                // binding.
                if (activity != null && !activity!!.isFinishing && session != null) {
                    ApiClient.signTarot(
                        session.getUid(),
                        session.getToken(),
                        object : ResultCallback2<com.evlarix.bsbdj.api.ApiResponse> {
                            override fun onStart() {}
                            override fun onError(error: ApiException) {}

                            override fun onSuccess(statusCode: Int, data: com.evlarix.bsbdj.api.ApiResponse?) {
                                if (activity != null && !activity!!.isFinishing && view != null && data != null) {
                                    // tvTarot is made visible for any status; a status other than
                                    // "0" or "1" leaves its earlier text in place.
                                    vw<TextView>(R.id.tvTarot).visibility = View.VISIBLE
                                    if ("0" == data.getString("status")) {
                                        vw<TextView>(R.id.tvTarot).text =
                                            ChineseConverter.convert("\u62bd\u5854\u7f57\u65e5\u7b7e")
                                    } else if ("1" == data.getString("status")) {
                                        ApiClient.getTarotDetail(
                                            session.getUid(), session.getToken(),
                                            null, object : ResultCallback2<PhotoItem?> {
                                                override fun onStart() {}
                                                override fun onError(error: ApiException) {}

                                                override fun onSuccess(statusCode: Int, data: PhotoItem?) {
                                                    if (activity != null && !activity!!.isFinishing && view != null && data != null) {
                                                        // tarotStatus is only ever assigned here, so once
                                                        // set it keeps the tarot click on the detail screen
                                                        // for the fragment's lifetime.
                                                        tarotStatus = data
                                                        vw<TextView>(R.id.tvTarot).text =
                                                            data.getToken() + "/" + data.getSuffix()
                                                    }
                                                }
                                            })
                                    }
                                }
                            }
                        })
                }
            }
        })
    }

    private fun loadFollowList() {
        // Requests the followed list with fixed arguments; errors leave the list as it was.
        ApiClient.fetchFollowingAsks(sourceTag, "", 0, 10, object : ResultCallback2<ItemListResult> {
            override fun onStart() {}
            override fun onError(error: ApiException) {}

            override fun onSuccess(statusCode: Int, result: ItemListResult?) {
                if (activity != null && !activity!!.isFinishing && view != null && result != null) {
                    // A null or empty item list shows the empty layout and hides the list.
                    if (result.getItems() != null && result.getItems().size > 0) {
                        vw<RecyclerView>(R.id.listFollow).visibility = View.VISIBLE
                        vw<LinearLayout>(R.id.emptyFollowLayout).visibility = View.GONE
                        // A new adapter is built on every successful load rather than updating the
                        // old one.
                        val adapter = MasterFollowAdapter(
                            activity as android.app.Activity,
                            result.getItems()
                        )
                        // The adapter gets the same referrer tag the other screens receive.
                        adapter.referer = sourceTag
                        vw<RecyclerView>(R.id.listFollow).adapter = adapter
                    } else {
                        vw<RecyclerView>(R.id.listFollow).visibility = View.GONE
                        vw<LinearLayout>(R.id.emptyFollowLayout).visibility = View.VISIBLE
                    }
                }
            }
        })
    }

    override fun onDestroy() {
        super.onDestroy()
        try {
            // Unregistering here rather than in onDestroyView is why onEvent checks for a missing
            // view; a failure to unregister is swallowed.
            EventBus.getDefault().unregister(this)
        } catch (e: Exception) {
        }
    }

    /**
     * Only defers to the base class; EventBus stays registered until onDestroy.
     */
    override fun onDestroyView() {
        super.onDestroyView()
    }
}
