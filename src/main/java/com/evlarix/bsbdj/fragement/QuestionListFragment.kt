/*
 * Shows a paged, pull-to-refresh list of recent questions under a header with game shortcuts, a
 * notice banner and a row of recommended diviners. loadQuestions fills QuestionAdapter by
 * replacing the list on refresh or appending on load-more. After each refresh,
 * scheduleQueuePolling starts refreshTimer, which calls loadNewerQuestions every refreshInterval.
 * That method puts newer questions into questionQueue, and startQueueTimer then moves them into
 * the top of the list one at a time. Both timers run on background threads and post their work to
 * the main looper through handler. onResume and onPause start and stop the timers, and
 * loginReceiver rebuilds the list after a login broadcast.
 */
package com.evlarix.bsbdj.fragement

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.graphics.Color
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator
import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.IViewHolder
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.bumptech.glide.Glide
import com.noober.background.drawable.DrawableCreator
import com.evlarix.bsbdj.DiceGameActivity
import com.evlarix.bsbdj.DivinerListActivity
import com.evlarix.bsbdj.QuestionDetailActivity
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.TarotDisabuseActivity
import com.evlarix.bsbdj.TarotSignActivity
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.CategoryListResult2
import com.evlarix.bsbdj.api.GardenStatus
import com.evlarix.bsbdj.api.ItemListResult
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.settings.AppSettings
import com.evlarix.bsbdj.entity.ChatIdentity
import com.evlarix.bsbdj.entity.Question
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.utils.UserPrefs
import com.evlarix.bsbdj.utils.strings.ChineseConverter
import com.evlarix.bsbdj.view.FavouriteLoadFooterView
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView
import com.yanzhenjie.permission.AndPermission
import com.yanzhenjie.permission.runtime.Permission
import de.hdodenhof.circleimageview.CircleImageView
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import java.util.LinkedList
import java.util.Timer
import java.util.TimerTask

/**
 * 最新提问列表
 */
class QuestionListFragment : BaseHomeFragment(), OnRefreshListener, OnLoadMoreListener {
    /**
     * Header views for the recommended-diviner row, found in inflateHeader and filled by
     * loadRecommend.
     */
    private var talentLayout: RelativeLayout? = null
    private var talentContainer: LinearLayout? = null

    /**
     * Last status passed to onStatusLoaded; a "status" of "0" lets updateBanner show the sign
     * banner.
     */
    private var signInfo: ApiResponse? = null

    /**
     * Mode flags passed to loadQuestions and checked again in its callback to choose between
     * replacing and appending.
     */
    private val REFRESH = 1
    private val LOAD_MORE = 2
    /**
     * Page size for both paging requests and the newer-question poll.
     */
    private val PAGE_SIZE = 10
    /**
     * Once the queue has drained, trimItems cuts the list back to this many rows.
     */
    private val MAX_ITEMS = 20
    private var adapter: QuestionAdapter? = null
    /**
     * Holds newer questions waiting to be shown. Each batch is added at the front and draining
     * takes from the back, so earlier batches are inserted first. Every item goes in at row 0.
     */
    private val questionQueue = LinkedList<Question>()
    private var refreshTimer: Timer? = null
    /**
     * Set while a polling timer exists, so scheduleQueuePolling ignores further calls. Only
     * cancelRefreshTimer clears it.
     */
    private var refreshScheduled = false
    /**
     * Polling period in milliseconds. A refresh that returns a positive energy replaces it, e.g.
     * energy 30 gives 30 * 1000 = 30000.
     */
    private var refreshInterval = 60 * 1000
    private var queueTimer: Timer? = null
    /**
     * True while queueTimer is draining the queue. startQueueTimer checks it so it does not start
     * a second drain.
     */
    private var queueRunning = false
    private var footerView: FavouriteLoadFooterView? = null
    private var handler: Handler? = null
    /**
     * Running total of vertical scroll in pixels. It is compared against 220dp to decide whether
     * the queue may drain.
     */
    private var scrollY = 0

    private var recommendList: ArrayList<ChatIdentity>? = null

    private var avatarView: CircleImageView? = null

    private var headerView: View? = null
    private var diceImage: ImageView? = null
    private var tarotImage: ImageView? = null
    private var bannerLayout: RelativeLayout? = null
    private var bannerClose: ImageView? = null
    private var bannerText: TextView? = null
    private var dateLayout: LinearLayout? = null
    private var dateText: TextView? = null
    private var dayText: TextView? = null
    private var tarotLayout: LinearLayout? = null
    private var tarotDateText: TextView? = null
    private var tarotNameText: TextView? = null
    private var tarotIcon: ImageView? = null
    private var source = "quickAskTab"
    private val loginReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            // After a login, the header container is emptied and a new adapter is installed before
            // refreshHeader runs. inflateHeader sees an empty container and attaches the header
            // again, then the list and sign status are reloaded.
            if (intent.action == "com.octinn.login" && isLoggedIn) {
                val iRecyclerView = view?.findViewById<IRecyclerView>(R.id.listQuestion)
                iRecyclerView?.headerContainer?.removeAllViews()
                adapter = QuestionAdapter()
                view?.findViewById<IRecyclerView>(R.id.listQuestion)?.iAdapter = adapter
                refreshHeader()
                loadQuestions(REFRESH)
                loadSignStatus()
            } else if (intent.action == "com.octinn.updatetarotgame") {
                loadSignStatus()
            }
        }
    }

    companion object {
        @JvmStatic
        fun newInstance(): QuestionListFragment {
            return QuestionListFragment()
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        val view = inflater.inflate(R.layout.fragment_question_list, null, false)
        if (view != null) {
            dateLayout = view.findViewById(R.id.dateLayout)
            dateText = view.findViewById(R.id.tvDate)
            dayText = view.findViewById(R.id.tvDay)
            tarotLayout = view.findViewById(R.id.tarotLayout)
            tarotDateText = view.findViewById(R.id.tvTarotDate)
            tarotNameText = view.findViewById(R.id.tvTarotName)
            tarotIcon = view.findViewById(R.id.ivTarot)
        }
        return view
    }

    /**
     * initViews must run first: it installs the adapter and recycler settings that refreshHeader
     * and the loadQuestions callback rely on.
     */
    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val intent = IntentFilter()
        intent.addAction("com.free.coupon")
        intent.addAction("com.octinn.updatetarotgame")
        intent.addAction("com.octinn.login")
        // Registered on the host activity; onDestroy unregisters it. The action "com.free.coupon"
        // matches neither branch of onReceive, so it has no effect there.
        activity!!.registerReceiver(loginReceiver, intent)
        initViews()
        refreshHeader() // 此方法内已加载banner
        loadQuestions(REFRESH)
        loadHotTopics()

    }

    /**
     * Starts a fresh recommendList and asks loadRecommend for each returned category. All their
     * responses add to that same list.
     */
    private fun loadHotTopics(){
        ApiClient.fetchCategories(object : ResultCallback2<CategoryListResult2?> {
            override fun onSuccess(i: Int, result: CategoryListResult2?) {

                if (activity != null && !activity!!.isFinishing && result != null)
                    if (result.categories.size > 0) {
                        recommendList = ArrayList()
                        for (item in result.categories) {
                            loadRecommend(item.id)
                        }
                    }
            }

            override fun onStart() {}

            override fun onError(e: ApiException?) {

            }
        })
    }
    /**
     * Each category response is appended to recommendList. The avatar row is rebuilt only on the
     * response that makes the list exactly three long. If the total skips over three or never
     * reaches it, the row stays as it was.
     */
    private fun loadRecommend(categoryId: Int) {
        ApiClient.fetchRecommendList(categoryId, 0, 1, object : ResultCallback2<ItemListResult?> {
            override fun onSuccess(code: Int, result: ItemListResult?) {
                if (activity != null && !activity!!.isFinishing)
                    if (result != null) {
                        recommendList?.addAll(result.items)
                    if (recommendList != null && recommendList!!.size == 3) {
                        talentContainer?.removeAllViews()
                        for (index in 0..2) {
                            val diviner = recommendList!![index]
                            val itemView: View = LayoutInflater.from(context).inflate(R.layout.item_diviner_recommend, null)
                            avatarView = itemView.findViewById(com.netease.nim.uikit.R.id.avatar)
                            Glide.with(context).load(diviner.avatarUrl).into(avatarView)
                            val lp =
                                LinearLayout.LayoutParams(
                                    LinearLayout.LayoutParams.WRAP_CONTENT,
                                    LinearLayout.LayoutParams.WRAP_CONTENT
                                )
                            // Every avatar except the last gets a -20 px right margin, so
                            // neighbouring avatars overlap.
                            if (index != recommendList!!.size - 1) {
                                lp.rightMargin=-20
                            }
                            itemView.layoutParams = lp
                            itemView.setOnClickListener { openDivinerList() }
                            talentContainer?.addView(itemView)
                        }
                    }
                }
            }

            override fun onStart() {
            }

            override fun onError(e: ApiException?) {

            }

        })
    }

    /**
     * Drains any queued questions and schedules polling with the full refreshInterval as the
     * delay. If polling is already scheduled, the scheduling call does nothing.
     */
    override fun onResume() {
        super.onResume()
        startQueueTimer()
        scheduleRefresh(0)
    }

    /**
     * Cancelling the refresh timer also clears refreshScheduled, so the next onResume can create a
     * new one.
     */
    override fun onPause() {
        super.onPause()
        stopQueueTimer()
        cancelRefreshTimer()
    }

    private fun initViews() {
        view?.findViewById<TextView>(R.id.tvTitle)?.text = ChineseConverter.convert("解忧")
        view?.findViewById<TextView>(R.id.tvDesc)?.text = ChineseConverter.convert("真人私密语音解答")
        handler = Handler(Looper.getMainLooper())
        val manager = LinearLayoutManager(context)
        manager.orientation = LinearLayoutManager.VERTICAL
        view?.findViewById<IRecyclerView>(R.id.listQuestion)?.setLayoutManager(manager)
        (view?.findViewById<IRecyclerView>(R.id.listQuestion)?.itemAnimator as SimpleItemAnimator).setSupportsChangeAnimations(false)
        val header = FavouriteRefreshHeaderView(context)
        header.layoutParams = LinearLayout.LayoutParams(-1, AppUtils.dipToPx(context, 80f))
        view?.findViewById<IRecyclerView>(R.id.listQuestion)?.setRefreshHeaderView(header)
        // The load-more footer is kept so onLoadMore and the load callbacks can read and set its
        // status.
        footerView = view?.findViewById<IRecyclerView>(R.id.listQuestion)?.getLoadMoreFooterView() as FavouriteLoadFooterView
        view?.findViewById<IRecyclerView>(R.id.listQuestion)?.setOnRefreshListener(this)
        view?.findViewById<IRecyclerView>(R.id.listQuestion)?.setOnLoadMoreListener(this)
        adapter = QuestionAdapter()
        view?.findViewById<IRecyclerView>(R.id.listQuestion)?.setIAdapter(adapter)
        // Tapping the new-question count resets scrollY and jumps to the top. On the next scroll
        // event, startQueueTimer can run again.
        view?.findViewById<TextView>(R.id.tvCount)?.setOnClickListener {
            scrollY = 0
            view?.findViewById<TextView>(R.id.tvCount)?.visibility = View.GONE
            view?.findViewById<IRecyclerView>(R.id.listQuestion)?.scrollToPosition(0)
        }
        view?.findViewById<IRecyclerView>(R.id.listQuestion)
            ?.addOnScrollListener(object : RecyclerView.OnScrollListener() {
                override fun onScrolled(v: RecyclerView, hor: Int, ver: Int) {
                    super.onScrolled(v, hor, ver)
                    // Every scroll event updates the total. Beyond 220dp the queue is paused and
                    // the count is shown; at or below it, draining resumes.
                    scrollY += ver
                    if (scrollY > AppUtils.dipToPx(context, 220f)) {
                        stopQueueTimer()
                    } else {
                        startQueueTimer()
                    }
                }
            })

    }

    /**
     * Attaches the header and recomputes the banner, then calls the inherited startLoading.
     */
    private fun refreshHeader() {
        inflateHeader()
        startLoading()
    }

    /**
     * Header views and their click handlers are created only once and then reused. The banner is
     * recomputed on every call, but the header is attached only when the list's header container
     * is empty.
     */
    private fun inflateHeader() {
        if (headerView == null) {
            headerView = View.inflate(context, R.layout.header_interlocution_normal, null)
            diceImage = headerView?.findViewById(R.id.diceImg)
            tarotImage = headerView?.findViewById(R.id.tarotImg)
            bannerLayout = headerView?.findViewById(R.id.bannerLayout)
            bannerClose = headerView?.findViewById(R.id.bannerClose)
            bannerText = headerView?.findViewById(R.id.tvNotice)
            talentLayout = headerView?.findViewById(R.id.rlTalent)
            talentContainer = headerView?.findViewById(R.id.ll_talent)

            diceImage?.setOnClickListener {
                AppUtils.trackEventWithLabel(context, "ask_shaizi_enter", "normal")
                openDiceGame()
            }
            tarotImage?.setOnClickListener {
                AppUtils.trackEventWithLabel(context, "ask_taro_enter", "normal")
                openTarotDisabuse()
            }

            if (AppUtils.isTraditionalChinese()) {
                diceImage?.setImageResource(R.drawable.icon_dice_game_tri)
                tarotImage?.setImageResource(R.drawable.icon_tarot_game_tri)
            }

            talentLayout?.setOnClickListener {
                openDivinerList()
            }

            talentContainer?.setOnClickListener {
                openDivinerList()
            }
        }

        updateBanner()

        if (view?.findViewById<IRecyclerView>(R.id.listQuestion)?.headerContainer?.childCount == 0) {
            // An Android view can have only one parent, so the header is removed from any old
            // container before it is added to the current one.
            if (headerView?.parent != null) {
                (headerView?.parent as LinearLayout).removeAllViews()
            }
            view?.findViewById<IRecyclerView>(R.id.listQuestion)?.headerContainer?.removeAllViews()
            view?.findViewById<IRecyclerView>(R.id.listQuestion)?.addHeaderView(headerView)
        }
    }

    /**
     * Keeps the status for later banner updates and applies it at once.
     */
    override fun onStatusLoaded(info: ApiResponse?) {
        super.onStatusLoaded(info)
        signInfo = info
        updateBanner()
    }

    /**
     * The banner is hidden first, so it stays hidden when neither prompt applies. The sign prompt
     * comes before the calendar-permission prompt. Each prompt is dismissed per uid, so another
     * uid sees it again.
     */
    private fun updateBanner() {
        bannerLayout?.visibility = View.GONE
        val settings = AppSettings.getInstance()
        val signShow = signInfo != null && "0" == signInfo?.getString("status")
        if (signShow && settings.uid != UserPrefs.getSignPromptUid()) {
            showSignBanner()
            return
        }
        if (!AndPermission.hasPermissions(context, Permission.Group.CALENDAR) && settings.uid != UserPrefs.getPermissionPromptUid()) {
            showPermissionBanner()
            return
        }
    }

    private fun showSignBanner() {
        bannerLayout?.visibility = View.VISIBLE
        bannerText?.text = ChineseConverter.convert("您今天还未日签，连续7天送提问券，点击日签")
        // Closing saves the uid so this prompt is skipped. updateBanner then runs again so the
        // permission prompt can take its place.
        bannerClose?.setOnClickListener {
            UserPrefs.saveSignPromptUid(AppSettings.getInstance().uid)
            bannerLayout?.visibility = View.GONE
            updateBanner()
        }
        bannerLayout?.setOnClickListener {
            val intent = Intent(activity!!, TarotSignActivity::class.java)
            intent.putExtra("isSign", "1" == signInfo?.getString("status"))
            // If "continuous_days" is missing or not numeric, the exception is swallowed and the
            // activity starts without "signDay".
            try {
                intent.putExtra("signDay", signInfo?.getString("continuous_days")!!.toInt())
            } catch (ignored: Exception) {
            }

            startActivity(intent)
        }
    }

    private fun showPermissionBanner() {
        bannerLayout?.visibility = View.VISIBLE
        bannerText?.text = ChineseConverter.convert("点击授予日历权限，接收日签通知")
        bannerClose?.setOnClickListener {
            UserPrefs.savePermissionPromptUid(AppSettings.getInstance().uid)
            bannerLayout?.visibility = View.GONE
            updateBanner()
        }
        bannerLayout?.setOnClickListener {
            // Hides the permission banner and opens the app's settings, where the user can grant
            // the permission.
            bannerLayout?.visibility = View.GONE
            AppUtils.openAppSettings(context)
        }
    }

    private fun openDiceGame() {
        val intent = Intent(activity!!, DiceGameActivity::class.java)
        // "r" passes source on to the opened screen, as every launcher here does.
        intent.putExtra("r", source)
        startActivity(intent)
    }

    private fun openTarotDisabuse() {
        val intent = Intent(activity!!, TarotDisabuseActivity::class.java)
        intent.putExtra("r", source)
        startActivity(intent)
    }


    /**
     * REFRESH empties the queue and sends an empty cursor. LOAD_MORE uses the id of the last shown
     * post as the cursor. If there is no adapter, the cursor stays empty.
     */
    private fun loadQuestions(type: Int) {
        var postId = ""
        if (adapter != null) {
            if (type == REFRESH) {
                postId = ""
                questionQueue.clear()
            } else if (type == LOAD_MORE) {
                postId = adapter!!.getLastPostId()
            }
        }
        ApiClient.getLatestAskList(PAGE_SIZE, postId, object : ResultCallback2<GardenStatus?> {
            override fun onSuccess(i: Int, result: GardenStatus?) {
                // The refresh spinner is cleared on success only when the activity is still alive
                // and a result arrived. In onError it is always cleared.
                if (activity?.isFinishing == false && result != null) {
                    view?.findViewById<IRecyclerView>(R.id.listQuestion)?.setRefreshing(false)
                    when (type) {
                        REFRESH -> {
                            // After a refresh, polling starts one second later, but only if no
                            // timer is scheduled. An existing timer keeps the period it was
                            // created with.
                            adapter!!.setItems(result.details)
                            if (result.energy > 0) {
                                refreshInterval = result.energy * 1000
                            }
                            scheduleQueuePolling(1000)
                        }
                        LOAD_MORE -> {
                            footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                            adapter!!.appendItems(result.details)
                        }
                        else -> {
                        }
                    }
                } else if (type == LOAD_MORE) {
                    footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                }
            }

            override fun onError(e: ApiException) {
                view?.findViewById<IRecyclerView>(R.id.listQuestion)?.setRefreshing(false)
                if (type == LOAD_MORE) {
                    footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                }
            }

            override fun onStart() {
            }
        })
    }

    /**
     * Uses the newest known post id as the cursor and does nothing if there is none. Results go to
     * the front of the queue and draining starts. An error cancels polling until
     * scheduleQueuePolling runs again.
     */
    private fun loadNewerQuestions() {
        val postId = adapter?.getFirstPostId()
        if (postId.isNullOrEmpty()) {
            return
        }
        ApiClient.fetchNewestQuestions(PAGE_SIZE, postId, object : ResultCallback2<GardenStatus?> {
            override fun onSuccess(i: Int, result: GardenStatus?) {
                if (activity?.isFinishing == false && result != null) {
                    questionQueue.addAll(0, result.details)
                    startQueueTimer()
                }
            }

            override fun onError(e: ApiException) {
                cancelRefreshTimer()
            }

            override fun onStart() {
            }
        })
    }

    /**
     * TimerTask runs on the Timer's own thread, so the network call is posted to the main looper.
     * Both the first delay and the period are fixed when the timer is created.
     */
    private fun scheduleQueuePolling(initDelay: Int) {
        if (refreshScheduled) {
            return
        }
        refreshTimer?.cancel()
        refreshTimer = Timer()
        refreshTimer!!.schedule(object : TimerTask() {
            override fun run() {
                postToMain(Runnable { loadNewerQuestions() })
            }
        }, initDelay.toLong(), refreshInterval.toLong())
        refreshScheduled = true
    }

    private fun cancelRefreshTimer() {
        if (refreshTimer != null) {
            refreshTimer!!.cancel()
            refreshScheduled = false
        }
    }

    /**
     * Runs only with a non-empty queue and the list near the top. The first insert comes after 1s
     * and then one every 1.5s. For example, three queued items go in at 1.0s, 2.5s and 4.0s. At
     * 5.5s the queue is empty, so the timer is cancelled and the list is trimmed.
     */
    private fun startQueueTimer() {
        if (questionQueue.size > 0) {
            if (scrollY <= AppUtils.dipToPx(activity!!, 220f)) {
                if (queueRunning) {
                    return
                }
                view?.findViewById<TextView>(R.id.tvCount)?.visibility = View.GONE
                queueTimer?.cancel()
                queueTimer = Timer()
                queueTimer!!.schedule(object : TimerTask() {
                    override fun run() {
                        postToMain(Runnable {
                            if (questionQueue.size > 0) {
                                adapter!!.insertItem(0, questionQueue.removeLast())
                            } else {
                                queueTimer!!.cancel()
                                adapter!!.trimItems()
                                queueRunning = false
                            }
                        })
                    }
                }, 1000, 1500)
                queueRunning = true
            } else {
                stopQueueTimer()
            }
        }
    }

    /**
     * The delay is refreshInterval minus reduce × 1500, but never below 0. With 60000 and reduce
     * 10 it is 45000; with reduce 50 it is 0.
     */
    private fun scheduleRefresh(reduce: Int) {
        var delay = refreshInterval - reduce * 1500
        if (delay < 0) {
            delay = 0
        }
        scheduleQueuePolling(delay)
    }

    /**
     * Cancels draining. If questions are still waiting, it shows their count so the user can tap
     * to scroll up.
     */
    private fun stopQueueTimer() {
        queueTimer?.cancel()
        queueRunning = false
        if (questionQueue.size > 0) {
            view?.findViewById<TextView>(R.id.tvCount)?.visibility = View.VISIBLE
            view?.findViewById<TextView>(R.id.tvCount)?.text =
                ChineseConverter.convert("有" + questionQueue.size + "条新提问")
        } else {
            view?.findViewById<TextView>(R.id.tvCount)?.visibility = View.GONE
        }
    }

    /**
     * Does nothing if initViews has not yet created handler.
     */
    private fun postToMain(runnable: Runnable) {
        handler?.post(runnable)
    }

    /**
     * Pull-to-refresh reloads the header, banner and first page; the pending queue is cleared by
     * loadQuestions.
     */
    override fun onRefresh() {
        refreshHeader()
        loadQuestions(REFRESH)
    }

    /**
     * The footer decides whether loading is allowed. Setting it to LOADING right away keeps
     * repeated triggers from sending duplicate requests.
     */
    override fun onLoadMore() {
        if (footerView!!.canLoadMore()) {
            footerView?.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
            loadQuestions(LOAD_MORE)
        }
    }

    /**
     * unregisterReceiver throws if the receiver is not registered, so the call is wrapped to keep
     * destruction going.
     */
    override fun onDestroy() {
        super.onDestroy()
        queueTimer?.cancel()
        refreshTimer?.cancel()
        try {
            activity!!.unregisterReceiver(loginReceiver)
        } catch (ignored: Exception) {
        }

    }


    /**
     * Holds the shown questions and offers the cursor helpers used by the paging and polling
     * requests.
     */
    inner class QuestionAdapter() : RecyclerView.Adapter<QuestionViewHolder>() {

        private var items = ArrayList<Question>()

        /**
         * Queued items have not been shown yet but are newer than the list, so the queue head is
         * preferred as the poll cursor. It returns an empty string when both the queue and the
         * list are empty.
         */
        fun getFirstPostId(): String {
            var postId = ""
            if (questionQueue.size > 0) {
                postId = questionQueue[0].postId
            } else if (itemCount > 0) {
                postId = items[0].postId
            }
            return postId
        }

        /**
         * Cursor for load-more. An empty list gives an empty string.
         */
        fun getLastPostId(): String {
            if (itemCount > 0) {
                return items[items.size - 1].postId
            }
            return ""
        }

        /**
         * Keeps the passed list itself rather than a copy, then redraws everything.
         */
        fun setItems(items: ArrayList<Question>) {
            this.items = items
            notifyDataSetChanged()
        }

        /**
         * Scrolls to the inserted row so it is visible. Any exception from the add or notify is
         * swallowed.
         */
        fun insertItem(index: Int, entity: Question) {
            try {
                items.add(index, entity)
                notifyItemInserted(index)
                view?.findViewById<IRecyclerView>(R.id.listQuestion)?.scrollToPosition(index)
            } catch (ignored: Exception) {
            }
        }

        fun appendItems(items: ArrayList<Question>) {
            this.items.addAll(items)
            notifyDataSetChanged()
        }

        /**
         * Removes rows from the end until MAX_ITEMS remain. For example, 25 rows lose indices 24
         * down to 20, leaving 20.
         */
        fun trimItems() {
            if (items.size > MAX_ITEMS && items.size >= MAX_ITEMS + 1) {
                var i = items.size
                val end = MAX_ITEMS + 1
                // 删到只剩 MAX_ITEMS 条
                while (i >= end) {
                    items.removeAt(i - 1)
                    i--
                }
                notifyDataSetChanged()
            }
        }

        override fun getItemCount(): Int {
            return items.size
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): QuestionViewHolder {
            val view = View.inflate(context, R.layout.item_question_list, null)
            return QuestionViewHolder(view)
        }

        /**
         * The badge is made visible again on every bind because holders are recycled.
         */
        override fun onBindViewHolder(holder: QuestionViewHolder, position: Int) {
            holder.badgeView.visibility = View.VISIBLE
            val question = items[position]
            holder.dateView.text = question.date
            holder.badgeView.text = question.badge
            holder.questionView.text = question.content
            holder.answerCountView.text = question.answerCount.toString() + "解答"
            // Shows the stored price divided by 100.
            holder.priceView.text = (question.price / 100).toString()
            Glide.with(context).load(question.imageUrl).centerCrop().into(holder.iconView)

            val context = holder.dateView.context
            val radius = context.dip(10).toFloat()

            val colorParser: (String) -> Int = { colorString -> Color.parseColor(colorString) }

            // Questions with answers get a gradient background; unanswered ones get a translucent
            // solid colour. Both use the same corner radii.
            val drawable = if (question.answerCount > 0) {
                DrawableCreator.Builder().setCornersRadius(radius, 0f, radius, radius).setGradientAngle(0)
                    .setGradientColor(
                        colorParser("#AEB5FF"),
                        colorParser("#8A84DD")
                    ).build()
            } else {
                DrawableCreator.Builder().setCornersRadius(radius, 0f, radius, radius).setSolidColor(colorParser("#5E8D87DF"))
                    .build()
            }

            holder.answerCountView.background = drawable

            // The click opens the detail screen with this row's post id.
            holder.itemView.setOnClickListener { openDetail(question.postId) }
        }

        /**
         * After starting the detail screen, the activity's transition is set to slide in from the
         * right.
         */
        private fun openDetail(postId: String) {
            context!!.startActivity<QuestionDetailActivity>("postId" to postId, "r" to source)
            activity!!.overridePendingTransition(R.anim.anim_right_in, 0)
        }

    }

    /**
     * Finds each row's child views once so binding does not search for them again.
     */
    class QuestionViewHolder(itemView: View) : IViewHolder(itemView) {
        val iconView: ImageView
        val dateView: TextView
        val questionView: TextView
        val answerCountView: TextView
        val priceView: TextView
        val badgeView: TextView

        init {
            iconView = itemView.findViewById(R.id.icon)
            dateView = itemView.findViewById(R.id.tvDate)
            questionView = itemView.findViewById(R.id.tvQuestion)
            answerCountView = itemView.findViewById(R.id.tvAnswerCnt)
            priceView = itemView.findViewById(R.id.tvPrice)
            badgeView = itemView.findViewById(R.id.tvBadge)
        }

    }

    /**
     * Used by the header row, its container and each recommended avatar. It opens the diviner list
     * with source as "r".
     */
    private fun openDivinerList() {
        val intent = Intent(activity, DivinerListActivity::class.java)
        intent.putExtra("r", source)
        context!!.startActivity(intent)
    }
}
