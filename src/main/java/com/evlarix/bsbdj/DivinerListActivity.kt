/*
 * Shows a scrollable list of chat hosts under a header that holds an optional banner and a
 * horizontal category strip, and lets each row play a short audio clip, open a homepage, or start
 * a voice call or live link. Loading runs as a chain: initData or onRefresh fetches categories.
 * Their success calls loadDiviners for the selected category and the current page, and that
 * success requests a session and then banner data. One MediaPlayer, one Handler and the
 * playingEntity/playingHolder pair are shared by all rows. Each clip's status field is set to 1
 * while preparing, 2 while playing, 3 when paused and 4 when stopped, and row binding reads it to
 * restore play state after notifyDataSetChanged.
 */
package com.evlarix.bsbdj

import android.annotation.SuppressLint
import android.content.Intent
import android.graphics.drawable.AnimationDrawable
import android.media.MediaPlayer
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.text.Html
import android.text.TextUtils
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.recyclerview.widget.SimpleItemAnimator

import com.aspsine.irecyclerview.IRecyclerView
import com.aspsine.irecyclerview.OnLoadMoreListener
import com.aspsine.irecyclerview.OnRefreshListener
import com.aspsine.irecyclerview.IViewHolder
import com.bumptech.glide.Glide
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.BannerResponse
import com.evlarix.bsbdj.api.CategoryListResult2
import com.evlarix.bsbdj.api.ItemListResult
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.entity.AccompanyRecord
import com.evlarix.bsbdj.entity.Category2
import com.evlarix.bsbdj.entity.ChatIdentity
import com.evlarix.bsbdj.entity.UserSession
import com.evlarix.bsbdj.account.LoginManager
import com.evlarix.bsbdj.banner.BannerFactory
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.utils.BannerController
import com.evlarix.bsbdj.utils.DialogHelper2
import com.evlarix.bsbdj.view.FavouriteLoadFooterView
import com.evlarix.bsbdj.view.FavouriteRefreshHeaderView
import com.evlarix.bsbdj.view.MyAutoSwitchPager
import com.evlarix.bsbdj.view.RoundCornerImageView

import java.util.ArrayList
import java.util.HashMap

import org.jetbrains.anko.dip

/**
 * setupList registers the activity as the list's refresh and load-more listener, so the
 * IRecyclerView calls onRefresh and onLoadMore below.
 */
class DivinerListActivity : BaseActivity(), OnLoadMoreListener, OnRefreshListener {

    /**
     * The list's own load-more footer. loadDiviners and onLoadMore set its status, and its
     * canLoadMore result decides in onLoadMore whether another page is requested.
     */
    private var loadMoreFooter: FavouriteLoadFooterView? = null
    /**
     * Inflated only on the first initHeader call and reused after that, together with the views
     * looked up from it.
     */
    private var headerView: View? = null
    private var bannerLayout: LinearLayout? = null
    private var bannerItemLayout: RelativeLayout? = null
    private var banner: MyAutoSwitchPager? = null
    private var indicatorLayout: LinearLayout? = null
    private var typeList: RecyclerView? = null
    private var adapter: DivinerAdapter? = null
    private var typeAdapter: ChatTypeAdapter? = null

    /**
     * Replaced by a new controller each time showBanner receives a non-empty banner list.
     */
    private var bannerHelper: BannerController? = null

    /**
     * Created lazily by playAudio on the first play, shared by every row, and stopped and released
     * in onDestroy.
     */
    private var mediaPlayer: MediaPlayer? = null
    /**
     * The animation last started on some row's icon. stopAudioAnimation acts only on this
     * reference, so starting an animation on another row replaces it.
     */
    private var audioAnimation: AnimationDrawable? = null
    /**
     * The clip last played, paused or stopped. bindAudio compares its URL with a tapped clip to
     * decide whether the old one must be reset, and onPause and onDestroy pause or stop it.
     */
    private var playingEntity: AccompanyRecord? = null
    private var playingHolder: DivinerViewHolder? = null
    /**
     * Zero-based page index sent with each list request. 0 makes a successful response replace the
     * list, and any higher value makes it append.
     */
    private var page = 0

    /**
     * Created on first use and maps a view id to the view found for it.
     */
    private var viewCache: HashMap<Int, View?>? = null

    /**
     * Created with no looper argument, so it posts to the looper of the thread that constructs the
     * activity. It carries the progress pollers, and cancelAudioProgress clears everything pending
     * on it.
     */
    private val handler =  Handler()

    private val pageSize = 10
    /**
     * Tracking prefix passed on in intents and URLs. initData may prepend the "r" extra, so an
     * extra "home" gives "home_diviner", and list actions then send "home_diviner_list".
     */
    private var source = "diviner"

    private val requestCode = 1

    /**
     * If a lookup returns null, null is stored, but a stored null reads back as null, so the next
     * call for that id looks it up again.
     */
    private fun findViewCached(id: Int): View? {
        var cache = viewCache
        if (cache == null) {
            cache = HashMap<Int, View?>()
            viewCache = cache
        }
        var view = cache[id]
        if (view == null) {
            view = findViewById(id)
            cache[id] = view
        }
        return view
    }

    /**
     * initView must run before initData, because the data callbacks use the list, the adapters and
     * the header views that initView creates.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_diviner_list)
        initView()
        initData()

        initBackButton()
    }

    /**
     * Builds the list first, then the header, because initHeader reads the list's header
     * container.
     */
    private fun initView() {
        setupList()

        initHeader()
    }

    private fun setupList() {
        val llm = LinearLayoutManager(this)
        llm.orientation = RecyclerView.VERTICAL

        val layoutPager: IRecyclerView = findViewCached(R.id.listDiviner) as IRecyclerView
        layoutPager.setLayoutManager(llm)

        (findViewCached(R.id.listDiviner) as IRecyclerView).itemAnimator.apply {
            // Turning off change animations keeps rows that are rebound after item changes from
            // cross-fading.
            val ani = this as SimpleItemAnimator
            ani.supportsChangeAnimations = false
        }

        val headerView = FavouriteRefreshHeaderView(this)
        // The refresh header is given a fixed height of 80dp and the full list width.
        headerView.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(this, 80f))
        (findViewCached(R.id.listDiviner) as IRecyclerView).setRefreshHeaderView(headerView)
        // Casts the library's load-more footer to the app's footer type, and the cast throws
        // ClassCastException if the list supplies a footer of any other type.
        this.loadMoreFooter = (findViewCached(R.id.listDiviner) as IRecyclerView).loadMoreFooterView as FavouriteLoadFooterView
        (findViewCached(R.id.listDiviner) as IRecyclerView).setOnRefreshListener(this)
        (findViewCached(R.id.listDiviner) as IRecyclerView).setOnLoadMoreListener(this)

        adapter = DivinerAdapter()
        (findViewCached(R.id.listDiviner) as IRecyclerView).setIAdapter(adapter)

    }

    // Inflates the banner/category header once and attaches it to the list
    private fun initHeader() {
        if (headerView == null) {
            headerView = View.inflate(this, R.layout.header_diviner_list, null)
            bannerLayout = headerView?.findViewById<LinearLayout>(R.id.bannerLayout)
            bannerItemLayout = headerView?.findViewById<RelativeLayout>(R.id.itemView)
            banner = headerView?.findViewById<MyAutoSwitchPager>(R.id.banner)
            indicatorLayout = headerView?.findViewById<LinearLayout>(R.id.indicator)
            typeList = headerView?.findViewById<RecyclerView>(R.id.listType)

        }

        // The horizontal layout manager and the category adapter are created again on every call,
        // even when the header was inflated earlier.
        val manager = LinearLayoutManager(this)
        manager.orientation = RecyclerView.HORIZONTAL
        typeList?.layoutManager = manager
        typeAdapter = ChatTypeAdapter()
        typeList?.adapter = typeAdapter

        // The header is added only while the list's header container is empty, so a repeated call
        // does not add it twice. If the header still has a parent, that parent's children are
        // removed first, because a view can have only one parent.
        val listContainer = (findViewCached(R.id.listDiviner) as IRecyclerView).headerContainer
        if (listContainer.childCount == 0) {
            val wrapper = headerView?.parent

            if (wrapper != null) {
                val view = wrapper as LinearLayout
                view.removeAllViews()
            }

            val container = (findViewCached(R.id.listDiviner) as IRecyclerView).headerContainer
            container.removeAllViews()
            (findViewCached(R.id.listDiviner) as IRecyclerView).addHeaderView(headerView)
        }
    }

    private fun initData() {
        val extraR = intent.getStringExtra("r")
        // With no "r" extra, source stays "diviner". The page is reset so that the first list load
        // replaces the rows.
        if (extraR != null) source = extraR + "_" + source
        page = 0
        loadChatTypes()
    }

    /**
     * Requests a user session and uses its uid and token to fetch the "chat" banner data, which
     * showBanner then displays. Errors, a cancelled login, a null session or response, or a
     * finishing activity end the chain without any visible change.
     */
    private fun openFirstChat() {
        LoginManager.getInstance().requestSession(object : LoginManager.LoginListener {

            override fun onSuccess(session: UserSession?) {
                if (isFinishing || session == null) {
                    return
                }

                ApiClient.getDynamicNotify(session.getUid(), session.getToken(), "chat", object : ResultCallback2<BannerResponse> {

                    override fun onSuccess(code: Int, response: BannerResponse?) {
                        if (isFinishing || response == null) {
                            return
                        }

                        showBanner(response)

                    }

                    override fun onError(e: ApiException) {
                    }

                    override fun onStart() {

                    }
                })
            }

            override fun onError(e: ApiException) {

            }

            override fun onLoginCancel() {

            }
        })
    }

    /**
     * An empty banner list hides the banner area. Otherwise the banner is screen width minus 40dp
     * wide, and its height is that width times the response ratio: a 1080px screen at 3x density
     * gives 1080 − 120 = 960px, and a ratio of 0.4 gives 384.
     */
    private fun showBanner(response: BannerResponse) {
        if (response.getBanners().size > 0) {
            bannerLayout!!.visibility = View.VISIBLE

            val factory = BannerFactory()
            val adapter = factory.BannerAdapter()

            val bannerWidth = getScreenWidth() - banner!!.context.dip(40)
            val bannerHeight = bannerWidth * response.getRatio()

            adapter.setItemWidth(bannerHeight)
            adapter.setItems(response.getBanners())

            // A new controller is built on every non-empty response, starting at index 0 and using
            // "<source>_banner" as its default URL.
            bannerHelper = BannerController(this, false)
            bannerHelper!!.setDefaultUrl(source + "_banner")

            bannerHelper!!.setup(0, bannerLayout as ViewGroup, banner, indicatorLayout, adapter)
        } else {
            bannerLayout!!.visibility = View.GONE
        }
    }


    /**
     * On success it updates the category strip and then loads the list, so loading the list always
     * waits for the categories. A null response skips the strip update but still loads the list.
     * On error only the refresh spinner is stopped, and no list request is made.
     */
    private fun loadChatTypes() {
        ApiClient.fetchChatCategories(object : ResultCallback2<CategoryListResult2> {

            override fun onSuccess(code: Int, response: CategoryListResult2?) {
                if (isFinishing) {
                    return
                }

                if (response != null) {
                    if (response.getCategories().size > 0) {
                        typeList?.visibility = View.VISIBLE
                        // setItems reapplies the stored selection, so after a refresh the category
                        // that was chosen stays highlighted.
                        typeAdapter?.setItems(response.getCategories())
                    } else {
                        typeList?.visibility = View.GONE
                    }
                }
                loadDiviners()
            }

            override fun onError(e: ApiException) {
                (findViewCached(R.id.listDiviner) as IRecyclerView).setRefreshing(false)
            }

            override fun onStart() {

            }
        })
    }

    private fun loadDiviners() {
        // Falls back to type 0 while there is no type adapter. The current page is sent as is;
        // only initData, onRefresh and a category tap set it to 0.
        val typeId = typeAdapter?.getSelectedType() ?: 0
        ApiClient.fetchRecommendList(typeId, page, pageSize, object : ResultCallback2<ItemListResult> {

            override fun onSuccess(code: Int, response: ItemListResult?) {

                // The progress dialog opened in onStart is dismissed before the isFinishing check,
                // so it is closed even while the activity is finishing.
                dismissProgressDialog()

                if (isFinishing) {
                    return
                }

                (findViewCached(R.id.listDiviner) as IRecyclerView).setRefreshing(false)

                // If the response or the adapter is null, the rows and the footer stay as they
                // are, but the banner request below still runs.
                if (adapter != null && response != null) {
                    if (response.items.size > 0) {
                        loadMoreFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.GONE)
                        // Page 0 replaces the list and later pages append to it. An empty later page
                        // leaves the current items in place, an empty first page clears them, and
                        // either marks the end.
                        if (page > 0) {
                            (adapter as DivinerAdapter).appendItems(response.items)
                        } else {
                            (adapter as DivinerAdapter).setItems(response.items)
                        }
                    } else {
                        if (page == 0) {
                            (adapter as DivinerAdapter).setItems(response.items)
                        }
                        loadMoreFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.THE_END)
                    }
                }
                // Runs after every successful page, load-more pages included, so the banner is
                // requested and rebuilt each time.
                openFirstChat()
            }

            override fun onError(e: ApiException) {
                dismissProgressDialog()
                (findViewCached(R.id.listDiviner) as IRecyclerView).setRefreshing(false)

                // The footer shows ERROR. The page index stays at the value that onLoadMore set.
                loadMoreFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.ERROR)
            }

            override fun onStart() {
                showProgressDialog("")
            }
        })
    }

    private fun initBackButton() {
        (findViewCached(R.id.ivBack) as ImageView).setOnClickListener { finish() }
    }

    /**
     * Rebinds every visible row, which runs bindAudio and its status switch again for each of
     * them.
     */
    private fun refreshAdapter() {
        adapter?.notifyDataSetChanged()
    }

    // Cuts names longer than 10 characters and appends an ellipsis
    private fun abbreviate(text: String): String {
        // A 12-character name gives its first 10 characters plus "...", and a name of exactly 10
        // characters is returned unchanged.
        val builder = StringBuilder()
        if (text.length > 10) {
            builder.append(text.substring(0, 10))
            builder.append("...")
        } else {
            builder.append(text)
        }
        return builder.toString()
    }

    /**
     * Holds the categories and the selected category id. Tapping an entry selects it, resets page
     * to 0 and reloads the list.
     */
    inner class ChatTypeAdapter : RecyclerView.Adapter<ChatTypeAdapter.ChatTypeViewHolder>() {
        private val data = ArrayList<Category2>()
        /**
         * Starts at 11, so an entry with id 11 is highlighted before any tap. If no loaded entry
         * has that id, none is highlighted, but 11 is still sent as the type.
         */
        private var selectedType = 11

        fun getSelectedType(): Int {
            return selectedType
        }

        fun setItems(items: ArrayList<Category2>?) {
            this.data.clear()
            // A null list throws at !!.
            this.data.addAll(items!!)
            selectType(selectedType)
        }

        /**
         * Marks as selected every entry whose id equals type, clears all the others, and redraws
         * the whole strip.
         */
        private fun selectType(type: Int) {
            selectedType = type
            for (item in data) {
                item.setSelected(type == item.getId())
            }
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ChatTypeViewHolder {
            val view = View.inflate(this@DivinerListActivity, R.layout.item_chat_type, null)
            return ChatTypeViewHolder(view)
        }

        override fun getItemCount(): Int {
            return data.size
        }

        override fun onBindViewHolder(holder: ChatTypeViewHolder, pos: Int) {
            val category2 = data[pos]

            val params = holder.getTypeView().layoutParams as LinearLayout.LayoutParams
            // The first entry gets a 20dp left margin and every later entry 14dp, so the strip
            // starts further from the screen edge than the gap between entries.
            val leftMargin = if (pos == 0) AppUtils.dipToPx(this@DivinerListActivity, 20f) else AppUtils.dipToPx(this@DivinerListActivity, 14f)

            params.leftMargin = leftMargin
            holder.getTypeView().layoutParams = params

            holder.getTypeView().text = category2.getName()
            if (category2.isSelected()) {
                holder.getTypeView().setTextColor(ContextCompat.getColor(this@DivinerListActivity, R.color.white))
                holder.getTypeView().setBackgroundResource(R.drawable.shape_diviner_type_checked)
            } else {
                holder.getTypeView().setTextColor(ContextCompat.getColor(this@DivinerListActivity, R.color.color_diviner_type))
                holder.getTypeView().setBackgroundResource(R.drawable.shape_diviner_type_normal)
            }
            holder.getTypeView().setOnClickListener {
                selectType(category2.getId())
                page = 0
                loadDiviners()
            }
        }

        inner class ChatTypeViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

            private val typeView: TextView

            init {
                this.typeView = itemView.findViewById(R.id.tv_type);
            }

            fun getTypeView(): TextView {
                return typeView
            }
        }
    }

    /**
     * Holds the host rows. setItems replaces them and appendItems adds to them, and both redraw
     * the whole list.
     */
    inner class DivinerAdapter : RecyclerView.Adapter<DivinerViewHolder>() {

        private val data = ArrayList<ChatIdentity>()

        fun setItems(items: ArrayList<ChatIdentity>?) {
            this.data.clear()
            this.data.addAll(items!!)
            notifyDataSetChanged()
        }

        fun appendItems(items: ArrayList<ChatIdentity>?) {
            this.data.addAll(items!!)
            notifyDataSetChanged()
        }

        override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): DivinerViewHolder {
            val view = View.inflate(this@DivinerListActivity, R.layout.item_diviner_list, null)
            return DivinerViewHolder(view)
        }

        override fun onBindViewHolder(holder: DivinerViewHolder, pos: Int) {
            val entity = data[pos]
            // The divider is hidden only on the last row, at position 9 with 10 rows. After an
            // append every row is rebound, so the old last row shows its divider again.
            holder.getDivider().visibility = if (pos == this.itemCount - 1) View.INVISIBLE else View.VISIBLE
            bindDivinerItem(holder, entity)
        }

        override fun getItemCount(): Int {
            return data.size
        }
    }

    private fun bindDivinerItem(holder: DivinerViewHolder, entity: ChatIdentity) {
        Glide.with(this).load(entity.getAvatar()).centerCrop().placeholder(R.drawable.default_avatar).into(holder.getAvatar())
        val name = holder.getNameView();
        name.text = abbreviate(entity.nickname);
        holder.getDescView().text = entity.getDesc()

        val sex = StringBuilder()
        // Gender 1 gets the first symbol and the yellow background. Any other value, 0 included,
        // gets the second symbol and the pink background. The age follows the symbol.
        if (entity.getGender() == 1) {
            sex.append("♂")
        } else {
            sex.append("♀")
        }
        sex.append(entity.getAge())
        holder.getSexView().text = sex.toString()
        holder.getSexView().setBackgroundResource(if (entity.getGender() == 1) R.drawable.circle_indicator_yellow else R.drawable.circle_indicator_pink)

        // Android N and later take the fromHtml overload with a flags argument, and older versions
        // use the single-argument form. The text is the price followed by a fixed suffix.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            holder.getPriceView().text = Html.fromHtml("${entity.getPrice()}\uD83D\uDC8E" + "/分钟", 0)
        } else {
            holder.getPriceView().text = Html.fromHtml("${entity.getPrice()}\uD83D\uDC8E" + "/分钟")
        }

        // Tags are joined with the separator and no trailing one, so ["a","b","c"] gives "a、b、c"
        // and an empty list gives "".
        val tags = StringBuilder()
        for (i in entity.tags.indices) {
            val tag = entity.tags[i]
            tags.append(tag)
            if (i < entity.tags.size - 1) {
                tags.append("、")
            }
        }
        holder.getTagsView().text = tags.toString()

        // A non-empty live URL shows the live icon, and a tap opens that URL. Otherwise the chat
        // icon is shown, and a tap starts a voice call.
        if (TextUtils.isEmpty(entity.getLiveUrl())) {
            holder.getActionIcon().setImageResource(R.drawable.icon_diviner_chat)
        } else {
            holder.getActionIcon().setImageResource(R.drawable.icon_diviner_live)
        }

        bindAudio(holder, entity)

        holder.getActionIcon().setOnClickListener {
            if (!TextUtils.isEmpty(entity.getLiveUrl())) {
                AppUtils.openUrlWithRefer(this, entity.getLiveUrl(), source + "_list")
            } else {
                startVoiceCall(entity)
            }
        }

        holder.itemView.setOnClickListener { openHomepage(entity.getUid().toString()) }
    }

    private fun startVoiceCall(entity: ChatIdentity) {
        // VoiceActivity starts only from the confirm callback passed to startVoiceConsult. The
        // price is multiplied by 100, so 1.5 becomes 150.0.
        AppUtils.startVoiceConsult(this, DialogHelper2.OnConfirmListener {
            val intent = Intent()
            intent.setClass(this@DivinerListActivity, VoiceActivity::class.java)
            intent.putExtra("account", "" + entity.getUid().toString())
            intent.putExtra("avatar", entity.getAvatar())
            intent.putExtra("price", entity.getPrice() * 100.0)
            intent.putExtra("name", entity.nickname)
            intent.putExtra("calltype", 1)
            intent.putExtra("r", source + "_list")
            startActivityForResult(intent, requestCode)
        })
    }

    private fun openHomepage(uid: String) {
        val intent = Intent(this, HomepageActivity::class.java)
        intent.putExtra("uid", uid)
        intent.putExtra("r", source + "_list")
        startActivity(intent)
    }

    /**
     * Binding replays the stored state. Status 1 or 2 calls playAudio, which does nothing while
     * the player is already playing. Status 2 also starts the animation on this row's icon, 3
     * pauses and 4 stops. Because of this, each rebind after refreshAdapter keeps the icon in step
     * with the clip.
     */
    @SuppressLint("SetTextI18n")
    private fun bindAudio(holder: DivinerViewHolder, entity: ChatIdentity) {
        val accompanyRecord = entity.getAccompanyRecord()
        if (accompanyRecord == null) {
            holder.getAudioLayout().visibility = View.INVISIBLE
            return
        }

        holder.getAudioLayout().visibility = View.VISIBLE

        val audioDuration = accompanyRecord.getDuration()
        val durationStr = "$audioDuration"
        holder.getDurationView().text = "${durationStr}s"

        when (accompanyRecord.getStatus()) {
            1 -> playAudio(accompanyRecord)
            2 -> {
                playAudio(accompanyRecord)
                startAudioAnimation(accompanyRecord, holder.getAudioIcon())
            }
            3 -> pauseAudio(accompanyRecord, holder.getAudioIcon())
            4 -> stopAudio(accompanyRecord, holder.getAudioIcon())
        }

        holder.getAudioLayout().setOnClickListener {
            // The listen report is sent on every tap with a null callback, before playback is
            // decided and even if the URL is empty.
            ApiClient.postListenAudio(entity.getUid(), null)

            //假如上一个播放的audio和本次播放的audio不同，设置上一个为停止状态
            if (playingEntity == null) {
                // With no earlier clip, or a different URL, the status is forced to 1 so that the
                // switch below starts fresh playback. Tapping the same clip keeps its status, so a
                // tap pauses it while playing (2) and resumes it when paused or stopped (3 or 4).
                accompanyRecord.setStatus(1)
            } else if (playingEntity!!.getUrl() != accompanyRecord.getUrl()) {
                accompanyRecord.setStatus(1)
                if (playingHolder != null) {
                    resetAudio(playingEntity!!, playingHolder!!)
                }
            }

            playingHolder = holder
            playingEntity = accompanyRecord

            // With an empty URL nothing is played, but this row and clip are still recorded as the
            // current ones.
            if (!TextUtils.isEmpty(accompanyRecord.getUrl())) {
                when (accompanyRecord.getStatus()) {
                    // Status 1 only starts playback here. The animation appears once the prepared
                    // listener sets status 2 and refreshAdapter rebinds the row.
                    1 -> playAudio(accompanyRecord)
                    2 -> {
                        pauseAudio(accompanyRecord, holder.getAudioIcon())
                    }
                    3, 4 -> {
                        playAudio(accompanyRecord)
                        startAudioAnimation(accompanyRecord, holder.getAudioIcon())
                    }
                }
            }
        }
    }

    //更新语音动画
    private fun startAudioAnimation(accompanyRecord: AccompanyRecord, ivAudio: ImageView) {
        // The icon is switched to the animation drawable, and the cast to AnimationDrawable throws
        // if that resource is another kind of drawable. Progress polling is scheduled only when
        // the drawable is not already running.
        ivAudio.setImageResource(R.drawable.anim_chat_audio)
        audioAnimation = ivAudio.drawable as AnimationDrawable

        if (!audioAnimation!!.isRunning) {
            audioAnimation!!.start()
            scheduleAudioProgress(accompanyRecord, ivAudio)
        }
    }

    //更新语音动画背景进度
    private fun scheduleAudioProgress(accompanyRecord: AccompanyRecord, ivAudio: ImageView?) {
        // Each run is posted 100 ms later and schedules the next one, so polling continues until
        // playback finishes or the callbacks are cancelled. A total duration of 0 ends the polling
        // without scheduling another run.
        playingEntity = accompanyRecord
        handler.postDelayed(object : Runnable {

            override fun run() {

                val totalDuration = mediaPlayer!!.duration
                if (totalDuration == 0) {
                    return
                }

                //已播放时间
                val playedDuration = mediaPlayer!!.currentPosition
                val maxWidth: Float = 146f

                // Progress is scaled to the range 0 to 146 instead of 0 to 100, so 3000 ms played
                // of 6000 ms gives 73.0.
                val percentage = playedDuration * maxWidth / totalDuration.toFloat()
                accompanyRecord.setProgress(percentage)
                accompanyRecord.setCurrentPosition(mediaPlayer!!.currentPosition)

                // Integer division drops the milliseconds, so a total of 5400 ms and 4600 ms
                // played become 5 and 4.
                val totalDurationSeconds = totalDuration / 1000
                val playedDurationSeconds = playedDuration / 1000

                // The check starts once some playback has happened, so a clip shorter than
                // 1000 ms is also detected as finished.
                if (totalDuration > 0 && playedDuration > 0) {
                    // Playback counts as done once the player has stopped and the whole seconds
                    // differ by at most one, as in 5 and 4 above.
                    if (!mediaPlayer!!.isPlaying && Math.abs(totalDurationSeconds - playedDurationSeconds) <= 1) { //播放完成
                        stopAudio(accompanyRecord, ivAudio)
                        accompanyRecord.setProgress(0f)
                        accompanyRecord.setCurrentPosition(0)
                        return
                    }
                }

                scheduleAudioProgress(accompanyRecord, ivAudio)
            }
        }, 100)
    }

    /**
     * Shows the first frame again before stopping, so the icon rests in its idle look.
     */
    private fun stopAudioAnimation() {
        if (audioAnimation != null) {
            audioAnimation!!.selectDrawable(0)
            audioAnimation!!.stop()
        }
    }

    /**
     * Resets the shared player, marks the clip stopped, and clears its progress and position so
     * that the next play prepares the clip from the start.
     */
    private fun resetAudio(accompanyRecord: AccompanyRecord, holder: DivinerViewHolder) {
        mediaPlayer?.reset()
        mediaPlayer?.stop()
        stopAudio(accompanyRecord, holder.getAudioIcon())
        accompanyRecord.setProgress(0f)
        accompanyRecord.setCurrentPosition(0)
        cancelAudioProgress()
    }

    /**
     * Removes every pending callback and message on the handler, which cancels all progress
     * pollers and not only the one for this clip.
     */
    private fun cancelAudioProgress() {
        try {
            handler.removeCallbacksAndMessages(null)
        } catch (ignored: Exception) {
        }

    }

    /**
     * Returns at once while the player is playing. A clip with played milliseconds above 0 is
     * started again without preparing it again. Otherwise the player is reset, given the URL and
     * prepared asynchronously, and the clip stays at status 1 until the prepared listener starts
     * it, sets 2 and rebinds the rows.
     */
    private fun playAudio(accompanyRecord: AccompanyRecord) {
        playingEntity = accompanyRecord
        if (mediaPlayer == null) {
            mediaPlayer = MediaPlayer()
        }

        try {

            if (mediaPlayer!!.isPlaying) return

            mediaPlayer!!.seekTo(playingEntity!!.position)

            if (accompanyRecord.getPlayedMs() > 0) {
                mediaPlayer!!.start()
                accompanyRecord.setStatus(2)
                refreshAdapter()
                return
            }

            //重置字段
            mediaPlayer!!.reset()
            //设置音频
            mediaPlayer!!.setDataSource(accompanyRecord.getUrl())
            //准备
            mediaPlayer!!.prepareAsync()
            accompanyRecord.setProgress(0f)
            accompanyRecord.setCurrentPosition(0)
            accompanyRecord.setStatus(1)
            //设置监听，播放准备完成后才可以播放
            mediaPlayer!!.setOnPreparedListener { track ->
                track.start()
                accompanyRecord.setStatus(2)
                refreshAdapter()
            }
        } catch (e: Exception) {
            // Any exception from the player, such as a bad data source, marks the clip stopped,
            // using the icon of the row tapped last.
            stopAudio(accompanyRecord, playingHolder?.getAudioIcon())
        }

    }

    /**
     * Acts only while the player is playing, so calls made when nothing plays leave the status
     * unchanged. onPause passes a null icon, so the animation is left running, but polling is
     * still cancelled and status 3 is stored.
     */
    private fun pauseAudio(accompanyRecord: AccompanyRecord, ivAudio: ImageView?) {
        if (mediaPlayer != null) {
            if (mediaPlayer!!.isPlaying) {

                playingEntity = accompanyRecord
                mediaPlayer!!.pause()

                if (ivAudio != null) {//关闭动画
                    stopAudioAnimation()
                }
                cancelAudioProgress()
                accompanyRecord.setStatus(3)
                refreshAdapter()
            }
        }
    }

    /**
     * Returns early when the clip is already at 4, so repeated stops do nothing. It updates only
     * the status, the animation and the polling. The player itself is stopped by resetAudio or
     * onDestroy.
     */
    private fun stopAudio(accompanyRecord: AccompanyRecord, ivAudio: ImageView?) {
        if (accompanyRecord.getStatus() == 4) {
            return
        }
        playingEntity = accompanyRecord
        if (ivAudio != null) {//关闭动画
            stopAudioAnimation()
        }
        cancelAudioProgress()
        accompanyRecord.setStatus(4)
        refreshAdapter()
    }

    /**
     * Looks up each row view once when the holder is created. Every cast throws if the row layout
     * puts a view of another type under that id.
     */
    class DivinerViewHolder(itemView: View) : IViewHolder(itemView) {
        private val avatar: RoundCornerImageView
        private val nameView: TextView
        private val sexView: TextView
        private val tagsView: TextView
        private val audioLayout: LinearLayout
        private val audioIcon: ImageView
        private val durationView: TextView
        private val priceView: TextView
        private val descView: TextView
        private val actionIcon: ImageView
        private val divider: View

        init {
            avatar = itemView.findViewById<View>(R.id.avatar) as RoundCornerImageView
            nameView = itemView.findViewById<View>(R.id.tv_name) as TextView
            sexView = itemView.findViewById<View>(R.id.tv_sex) as TextView
            tagsView = itemView.findViewById<View>(R.id.tv_tags) as TextView
            audioLayout = itemView.findViewById<View>(R.id.audioLayout) as LinearLayout
            audioIcon = itemView.findViewById<View>(R.id.iv_audio) as ImageView
            durationView = itemView.findViewById<View>(R.id.tv_duration) as TextView
            priceView = itemView.findViewById<View>(R.id.tv_price) as TextView
            descView = itemView.findViewById<View>(R.id.tv_desc) as TextView
            actionIcon = itemView.findViewById<View>(R.id.iv_action) as ImageView
            divider = itemView.findViewById(       R.id.divider);
        }

        fun getAvatar(): RoundCornerImageView {
            return avatar
        }

        fun getNameView(): TextView {
            return nameView
        }

        fun getSexView(): TextView {
            return sexView
        }

        fun getAudioLayout(): LinearLayout {
            return audioLayout
        }

        fun getAudioIcon(): ImageView {
            return audioIcon
        }

        fun getDurationView(): TextView {
            return durationView
        }

        fun getPriceView(): TextView {
            return priceView
        }

        fun getDescView(): TextView {
            return descView
        }

        fun getActionIcon(): ImageView {
            return actionIcon
        }

        fun getDivider(): View{
            return divider
        }

        fun getTagsView(): TextView {
            return tagsView
        }
    }

    /**
     * Goes back to the first page and reloads the categories, and the list loads after them.
     */
    override fun onRefresh() {
        page = 0
        loadChatTypes()
    }

    /**
     * page advances only when the footer allows loading, so after page 0 returns items and sets
     * the footer to GONE, the next call requests page 1.
     */
    override fun onLoadMore() {
        if (loadMoreFooter!!.canLoadMore()) {
            loadMoreFooter!!.setStatus(FavouriteLoadFooterView.LoadStatus.LOADING)
            page++
            loadDiviners()
        }
    }

    /**
     * Pauses the current clip when the activity leaves the foreground. Playback stays paused until
     * a row is tapped again.
     */
    override fun onPause() {
        super.onPause()
        if (playingEntity != null) {
            pauseAudio(playingEntity!!, null)
        }
    }

    /**
     * Stops and releases the shared player, then marks the current clip stopped, which also
     * cancels any pending progress polling.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (mediaPlayer != null) {
            mediaPlayer!!.stop()
            mediaPlayer!!.release()
        }
        if (playingEntity != null) {
            stopAudio(playingEntity!!, null)
        }
    }
}
