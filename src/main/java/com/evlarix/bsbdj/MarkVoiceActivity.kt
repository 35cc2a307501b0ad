/*
 * A post-call rating screen that reads the session's avatar, length, channel and peer uid, then
 * lets the user pick a star rating, up to three keyword tags and an optional follow before
 * submitting. The first rating change starts a chained slide-and-fade animation, and each rating
 * change swaps the keyword grid between a negative and a positive tag set taken from the list
 * fetched in loadKeywords. The commit button checks that a star and a tag are chosen, then calls
 * followUser or submitMark; followUser always ends in submitMark. A submit with status "0"
 * finishes the activity, and onDestroy then opens the recommendation screen. The selection lists,
 * followChecked and the adapter's item list are state shared between these callbacks.
 */
package com.evlarix.bsbdj

import android.animation.Animator
import android.animation.ObjectAnimator
import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.animation.DecelerateInterpolator
import android.view.animation.LinearInterpolator
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView

import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView

import butterknife.ButterKnife

import com.noober.background.drawable.DrawableCreator
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.ApiResult
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.entity.ChatTag
import com.evlarix.bsbdj.mvp.chatrecom.ChatRecommendActivity
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.utils.ImageUtils
import com.evlarix.bsbdj.view.ColoredRatingBar

class MarkVoiceActivity : BaseActivity() {

    /**
     * Tags the user has picked, in click order and never more than three; each member's isSelected
     * flag is true while it is in this list.
     */
    private val selectedKeywords = ArrayList<ChatTag>()
    /**
     * Every tag returned by the server; appended to in loadKeywords and never cleared, so
     * filterKeywordsByType reads from it.
     */
    private val keywordList = ArrayList<ChatTag>()
    /**
     * Reused buffer that filterKeywordsByType refills on every call; the adapter copies from it
     * rather than holding it.
     */
    private val filteredKeywords = ArrayList<ChatTag>()
    /**
     * Built in initViews; the `!!` uses in the rating listener and setTipVisibility rely on
     * initViews having run first.
     */
    private var adapter: KeywordAdapter? = null
    private var avatar: String? = null
    /**
     * Call length in seconds, as formatDuration and the 20-minute check in initViews treat it.
     */
    private var duration = 0
    private var channel: String? = null
    /**
     * Set on the first rating change so the time, star and mark animations run only once.
     */
    private var ratingPrompted = false
    private val handler = Handler(Looper.getMainLooper())
    /**
     * True when the peer is already followed; updateFollowVisibility then keeps the follow row
     * hidden.
     */
    private var followed = false
    private var uid: String? = null
    /**
     * Toggled by the follow row; when true the commit button follows the user before submitting.
     */
    private var followChecked = false
    /**
     * Replaced in readIntentExtras and sent with the follow request as its source.
     */
    private var sourceTag: String? = "MarkVoiceActivity"

    /**
     * Converts the selected tags' ids to strings in selection order for the submit request; an
     * empty selection gives an empty list.
     */
    private fun getSelectedKeywordIds(): ArrayList<String> {
        val ids = ArrayList<String>()
        val count = selectedKeywords.size
        var i = 0
        while (i < count) {
            ids.add(selectedKeywords[i].id.toString())
            i++
        }
        return ids
    }

    /**
     * readIntentExtras must run before initViews, which reads avatar and duration, and
     * loadKeywords runs after the adapter exists so its success handler can fill it.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_mark_voice)
        ButterKnife.bind(this)
        readIntentExtras()
        initViews()
        loadKeywords()
    }

    /**
     * Opens the chat recommendation screen when this activity is destroyed while finishing, whether
     * it ended by the close button or by a successful submit.
     */
    override fun onDestroy() {
        super.onDestroy()
        if (isFinishing) {
            showChatRecommend()
        }
    }

    /**
     * Falls back to "chattingrating" only when sourceTag is null.
     */
    private fun showChatRecommend() {
        val source = sourceTag ?: "chattingrating"
        ChatRecommendActivity.launch(source, this)
    }

    /**
     * Intent extras are read first; when intentJson is present its values replace them, including
     * a missing key overriding an extra that was set.
     */
    private fun readIntentExtras() {
        avatar = intent.getStringExtra("avatar")
        duration = intent.getIntExtra("duration", 0)
        channel = intent.getStringExtra("channel")
        uid = intent.getStringExtra("uid")
        followed = intent.getBooleanExtra("isFollow", false)
        sourceTag = intent.getStringExtra("r")

        val json = intentJson
        if (json != null) {
            avatar = json.optString("avatar")
            duration = json.optInt("duration")
            uid = json.optString("uid")
            // Falls back to reading uid as a number when the string form is null or empty.
            if (uid.isNullOrEmpty()) {
                uid = json.optInt("uid").toString()
            }
            followed = json.optBoolean("isFollow")
            sourceTag = json.optString("r")
        }

        // Tags the source with this screen, for example r = "chat" becomes
        // "chat_MarkVoiceActivity", and a null r becomes "MarkVoiceActivity".
        sourceTag = if (sourceTag != null) {
            sourceTag!! + "_MarkVoiceActivity"
        } else {
            "MarkVoiceActivity"
        }

        // Normalised so followUser is never handed a null uid from here.
        if (uid == null) {
            uid = ""
        }
    }

    private fun initViews() {
        // From API 21 the status bar becomes transparent so the blurred background shows behind
        // it.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            val window = window
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = ContextCompat.getColor(this, R.color.transparent)
        }

        // Blurring the avatar runs on a worker thread; only the background assignment is posted
        // back to the UI thread, and a missing root view skips it.
        Thread {
            val blurred = ImageUtils.getBlurBitmap(avatar, 3)
            runOnUiThread {
                val root = findViewById<RelativeLayout>(R.id.rootLayout)
                root?.background = BitmapDrawable(resources, blurred)
            }
        }.start()

        // Fades the rating bar in from half opacity.
        startAlphaAnim(findViewById(R.id.descRating))
        findViewById<ImageView>(R.id.ivClose).setOnClickListener {
            // -1 is the value of Activity.RESULT_OK.
            setResult(-1)
            finish()
        }
        findViewById<TextView>(R.id.tvTime).text = formatDuration(duration)
        // The note field is shown only for calls of at least 20 whole minutes: 1199 seconds gives
        // 19 and hides it, 1200 gives 20 and shows it.
        if (duration / 60 >= 20) {
            findViewById<EditText>(R.id.etMark).visibility = View.VISIBLE
        } else {
            findViewById<EditText>(R.id.etMark).visibility = View.GONE
        }

        // Checks run in order, at least one star and then at least one tag, and only then does the
        // submit path branch on the follow checkbox.
        findViewById<Button>(R.id.btnCommit).setOnClickListener(View.OnClickListener {
            val rating = findViewById<ColoredRatingBar>(R.id.descRating)
            if (rating.rating < 1.0f) {
                showShortToast("\u6700\u5c11\u4e00\u661f\u54e6")
            } else if (selectedKeywords.size < 1) {
                showShortToast("\u81f3\u5c11\u9009\u62e9\u4e00\u4e2a\u8bcd\u6765\u5f62\u5bb9\u8fd9\u6761\u56de\u590d")
            } else if (followChecked) {
                followUser(uid)
            } else {
                submitMark()
            }
        })

        findViewById<ColoredRatingBar>(R.id.descRating)?.setOnRatingBarChangeListener(
            object : ColoredRatingBar.OnRatingBarChangeListener {
                // Every change, even within the same band, clears the current tag selection
                // through setTipVisibility before refilling the grid. Bands: below 1 hides tips, 1
                // up to under 3 shows negative tags, 3 and above shows positive tags, so 2.5 is
                // negative and 3.0 is positive.
                override fun onRatingChanged(bar: ColoredRatingBar, newRating: Float, fromUser: Boolean) {
                    if (!ratingPrompted) {
                        ratingPrompted = true
                        // The 150 ms delay lets the rating bar draw its new value before the time
                        // row starts fading out.
                        handler.postDelayed({ animateTimeLayoutOut() }, 150L)
                    }
                    if (newRating < 1.0f) {
                        showShortToast("\u6700\u5c11\u4e00\u661f\u54e6")
                        setTipVisibility(View.GONE)
                    } else if (newRating >= 1.0f && newRating < 3) {
                        setTipVisibility(View.VISIBLE)
                        adapter!!.setItems(filterKeywordsByType(NEGATIVE_TAG))
                    } else if (newRating >= 3) {
                        setTipVisibility(View.VISIBLE)
                        adapter!!.setItems(filterKeywordsByType(POSITIVE_TAG))
                    }
                    // The follow row appears only above 3 stars: 3.0 hides it, 4.0 shows it.
                    updateFollowVisibility(newRating)
                    // Any rating above zero styles the commit button as active in red with 20 dp
                    // corners; zero returns it to the grey style.
                    if (newRating > 0) {
                        findViewById<Button>(R.id.btnCommit)?.setTextColor(ContextCompat.getColor(this@MarkVoiceActivity, R.color.white))
                        val drawable = DrawableCreator.Builder()
                            .setSolidColor(ContextCompat.getColor(this@MarkVoiceActivity, R.color.red))
                            .setCornersRadius(AppUtils.dipToPx(this@MarkVoiceActivity, 20.0f).toFloat())
                            .build()
                        findViewById<Button>(R.id.btnCommit)?.background = drawable
                    } else {
                        findViewById<Button>(R.id.btnCommit)?.setTextColor(ContextCompat.getColor(this@MarkVoiceActivity, R.color.grey_main))
                        val drawable = DrawableCreator.Builder()
                            .setSolidColor(ContextCompat.getColor(this@MarkVoiceActivity, R.color.linearlayout_border))
                            .setCornersRadius(AppUtils.dipToPx(this@MarkVoiceActivity, 20.0f).toFloat())
                            .build()
                        findViewById<Button>(R.id.btnCommit)?.background = drawable
                    }
                }
            })

        // Keyword tags are laid out three per row.
        val layoutManager = GridLayoutManager(this, 3)
        findViewById<RecyclerView>(R.id.gvWords)?.layoutManager = layoutManager
        // The adapter copies keywordList, which is still empty here; tags arrive later through
        // setItems.
        adapter = KeywordAdapter(keywordList, this)
        adapter?.setOnItemClickListener(object : KeywordClickListener {
            // Deselecting is always allowed, but selecting stops at three. The early return leaves
            // isSelected unchanged. The tapped holder is restyled directly instead of notifying
            // the adapter, and the flag is flipped last so it matches the list.
            override fun onKeywordClick(keyWordsEntity: ChatTag, holder: KeywordHolder) {
                if (keyWordsEntity.isSelected) {
                    selectedKeywords.remove(keyWordsEntity)
                    holder.textView.setTextColor(ContextCompat.getColor(this@MarkVoiceActivity, R.color.white))
                    holder.textView.background = ContextCompat.getDrawable(this@MarkVoiceActivity, R.drawable.shape_round_trans_white)
                } else {
                    if (selectedKeywords.size >= 3) {
                        showShortToast("\u6700\u591a\u9009\u62e93\u4e2a\u54e6")
                        return
                    }
                    selectedKeywords.add(keyWordsEntity)
                    holder.textView.setTextColor(ContextCompat.getColor(this@MarkVoiceActivity, R.color.red))
                    holder.textView.background = ContextCompat.getDrawable(this@MarkVoiceActivity, R.drawable.shape_round_trans_red)
                }
                keyWordsEntity.isSelected = !keyWordsEntity.isSelected
            }
        })
        findViewById<RecyclerView>(R.id.gvWords)?.adapter = adapter

        // Hides the follow row until a rating above 3 is chosen.
        updateFollowVisibility(0.0f)
        // Passing 4.0 forces the visible branch so the row stays shown while its icon is redrawn
        // for the new followChecked. The row can only be tapped while visible, which already means
        // followed is false.
        findViewById<LinearLayout>(R.id.ll_follow).setOnClickListener {
            followChecked = !followChecked
            updateFollowVisibility(4.0f)
        }
    }

    /**
     * Whenever the row is hidden, followChecked is reset so a hidden checkbox can never send the
     * submit through followUser.
     */
    private fun updateFollowVisibility(newRating: Float) {
        if (newRating <= 3 || followed) {
            followChecked = false
            findViewById<LinearLayout>(R.id.ll_follow).visibility = View.GONE
        } else {
            findViewById<LinearLayout>(R.id.ll_follow).visibility = View.VISIBLE
        }
        // The tint is applied as a side effect while the icon resource is being chosen: red with a
        // checked box, or white with an empty ring.
        findViewById<ImageView>(R.id.iv_follow).setImageResource(
            if (followChecked) {
                findViewById<ImageView>(R.id.iv_follow).setColorFilter(ContextCompat.getColor(this, R.color.red))
                R.drawable.checkbox_checked_grey
            } else {
                findViewById<ImageView>(R.id.iv_follow).setColorFilter(ContextCompat.getColor(this, R.color.white))
                R.drawable.shape_ring_white
            }
        )
    }

    /**
     * First step of the chain: the time row fades out over 500 ms, and its end starts the star row
     * slide.
     */
    private fun animateTimeLayoutOut() {
        val animator = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(R.id.timeLayout),
            "alpha",
            1.0f,
            0.0f
        )
        animator.interpolator = LinearInterpolator()
        animator.duration = 500L
        animator.start()
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                animateStarLayoutOut()
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * Slides the star row up 230 dp over 1000 ms. The mark row follows 200 ms after this starts
     * rather than after it ends, so the slides overlap. When the star slide ends, the mark row
     * fades in.
     */
    fun animateStarLayoutOut() {
        val animator = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(R.id.starLayout),
            "translationY",
            0.0f,
            -AppUtils.dipToPx(this, 230.0f).toFloat()
        )
        animator.interpolator = DecelerateInterpolator()
        animator.duration = 1000L
        animator.start()
        handler.postDelayed({ animateMarkLayoutOut() }, 200L)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                startAlphaAnim(findViewById<LinearLayout>(R.id.markLayout))
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * Slides the mark row up 230 dp over 600 ms and starts the note field's slide 200 ms later;
     * the note field fades in when this slide ends.
     */
    private fun animateMarkLayoutOut() {
        val animator = ObjectAnimator.ofFloat(
            findViewById<LinearLayout>(R.id.markLayout),
            "translationY",
            0.0f,
            -AppUtils.dipToPx(this, 230.0f).toFloat()
        )
        animator.interpolator = DecelerateInterpolator()
        animator.duration = 600L
        animator.start()
        handler.postDelayed({ animateEditTextOut() }, 200L)
        animator.addListener(object : Animator.AnimatorListener {
            override fun onAnimationEnd(animation: Animator) {
                startAlphaAnim(findViewById<EditText>(R.id.etMark))
            }

            override fun onAnimationCancel(animation: Animator) {
            }

            override fun onAnimationRepeat(animation: Animator) {
            }

            override fun onAnimationStart(animation: Animator) {
            }
        })
    }

    /**
     * Last step of the chain: the note field slides up by the same 230 dp so it stays aligned with
     * the rows above it.
     */
    private fun animateEditTextOut() {
        val animator = ObjectAnimator.ofFloat(
            findViewById<EditText>(R.id.etMark),
            "translationY",
            0.0f,
            -AppUtils.dipToPx(this, 230.0f).toFloat()
        )
        animator.interpolator = DecelerateInterpolator()
        animator.duration = 600L
        animator.start()
    }

    /**
     * Sets alpha to 0.5 at once and then raises it to fully opaque over 500 ms.
     */
    fun startAlphaAnim(view: View) {
        val animator = ObjectAnimator.ofFloat(view, "alpha", 0.5f, 1.0f)
        animator.interpolator = LinearInterpolator()
        animator.duration = 500L
        animator.start()
    }

    /**
     * Formats seconds as zero-padded minutes and seconds with no hours part: 125 gives "02:05" and
     * 3725 gives "62:05".
     */
    private fun formatDuration(timeSeconds: Int): String {
        val builder = StringBuilder()
        val minutes = timeSeconds / 60
        val seconds = timeSeconds % 60
        if (minutes < 10) {
            builder.append("0")
        }
        builder.append(minutes)
        builder.append(":")
        if (seconds < 10) {
            builder.append("0")
        }
        builder.append(seconds)
        return builder.toString()
    }

    // Clears the current keyword selection and shows or hides the tip and commit button.
    private fun setTipVisibility(visibility: Int) {
        for (i in 0 until selectedKeywords.size) {
            selectedKeywords[i].isSelected = false
        }
        selectedKeywords.clear()
        adapter!!.setItems(ArrayList())
        findViewById<TextView>(R.id.tvTip).visibility = visibility
        findViewById<Button>(R.id.btnCommit).visibility = visibility
    }

    /**
     * Returns the shared filteredKeywords buffer, so the result is valid only until the next call;
     * setItems copies it before that can happen.
     */
    private fun filterKeywordsByType(type: Int): MutableList<ChatTag> {
        filteredKeywords.clear()
        for (i in 0 until keywordList.size) {
            if (keywordList[i].type == type) {
                filteredKeywords.add(keywordList[i])
            }
        }
        return filteredKeywords
    }

    /**
     * Shows a progress dialog while tags load. On success the tags are added to keywordList and
     * the grid shows the positive set. A null result, an empty list or a finishing activity leaves
     * the grid unchanged, and errors are shown as a toast.
     */
    private fun loadKeywords() {
        ApiClient.getChatMarkingKeywords("chat", object : ResultCallback2<ApiResult<ChatTag>> {
            override fun onStart() {
                showDefaultProgressDialog()
            }

            override fun onSuccess(code: Int, result: ApiResult<ChatTag>?) {
                dismissProgressDialog()
                if (isFinishing || result == null) {
                    return
                }
                if (result.items.size > 0) {
                    keywordList.addAll(result.items)
                    if (adapter != null) {
                        setTipVisibility(View.VISIBLE)
                        adapter!!.setItems(filterKeywordsByType(POSITIVE_TAG))
                    }
                }
            }

            override fun onError(e: ApiException) {
                dismissProgressDialog()
                showShortToast(e.message)
            }
        })
    }

    /**
     * The rating is truncated to an int, so 3.5 is sent as 3. The note text is sent even when the
     * field is hidden. Only status "0" closes the screen, and a truncated rating above 3 first
     * opens PermissionActivity with the avatar. Any other status just shows the server message and
     * keeps the screen open.
     */
    private fun submitMark() {
        val rating = (findViewById<ColoredRatingBar>(R.id.descRating)).rating.toInt()
        ApiClient.submitChatMarking(rating, channel, findViewById<EditText>(R.id.etMark).text.toString(), getSelectedKeywordIds(), object : ResultCallback2<ApiResponse> {
            override fun onStart() {
                showDefaultProgressDialog()
            }

            override fun onSuccess(code: Int, response: ApiResponse) {
                if (isFinishing) {
                    return
                }
                dismissProgressDialog()
                showShortToast(response.getString("msg"))
                if ("0" == response.getString("status")) {
                    val bar = findViewById<ColoredRatingBar>(R.id.descRating)
                    if (bar.rating.toInt() > 3) {
                        PermissionActivity.start(this@MarkVoiceActivity, avatar)
                    }
                    setResult(-1)
                    finish()
                }
            }

            override fun onError(e: ApiException) {
                dismissProgressDialog()
                showShortToast(e.message)
            }
        })
    }

    /**
     * Whatever the follow outcome, success, failure status or error, the flow continues into
     * submitMark, so a failed follow never blocks the rating. Only a null response or a finishing
     * activity stops it.
     */
    fun followUser(authorId: String?) {
        ApiClient.followUserWithRemark(sourceTag, authorId, object : ResultCallback2<ApiResponse> {
            override fun onStart() {
            }

            override fun onSuccess(code: Int, response: ApiResponse?) {
                if (isFinishing || response == null) {
                    return
                }
                if ("0" == response.getString("status")) {
                    showShortToast("\u5173\u6ce8\u6210\u529f")
                } else {
                    showShortToast(response.getString("message"))
                }
                submitMark()
            }

            override fun onError(e: ApiException) {
                showShortToast(e.message)
                submitMark()
            }
        })
    }

    /**
     * Callback through which the adapter hands a tapped tag and its holder to the activity, which
     * decides whether the selection changes.
     */
    interface KeywordClickListener {
        fun onKeywordClick(keyword: ChatTag, holder: KeywordHolder)
    }

    /**
     * Holds the single text view that shows a tag's name and its selected style.
     */
    inner class KeywordHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val textView: TextView = itemView.findViewById(R.id.tv_evaluate)
    }

    /**
     * Owns its own copy of the items, so setItems replaces the contents in place and redraws the
     * whole grid.
     */
    inner class KeywordAdapter(items: ArrayList<ChatTag>, private val activity: Activity) : RecyclerView.Adapter<KeywordHolder>() {
        private var items: MutableList<ChatTag> = ArrayList(items)
        private val inflater = LayoutInflater.from(activity)
        private var listener: KeywordClickListener? = null

        fun getItems(): MutableList<ChatTag> {
            return items
        }

        fun setItems(newItems: MutableList<ChatTag>) {
            items.clear()
            items.addAll(newItems)
            notifyDataSetChanged()
        }

        fun setOnItemClickListener(listener: KeywordClickListener) {
            this.listener = listener
        }

        fun getOnItemClickListener(): KeywordClickListener? {
            return listener
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): KeywordHolder {
            val view = inflater.inflate(R.layout.evaluate_voice_item, parent, false)
            return KeywordHolder(view)
        }

        /**
         * Styles from isSelected on every bind, so recycled views match the tag they now show. The
         * click handler reads items at the bound position when tapped.
         */
        override fun onBindViewHolder(holder: KeywordHolder, position: Int) {
            val selected = items[position].isSelected
            holder.textView.text = items[position].name
            if (selected) {
                holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.red))
                holder.textView.background = ContextCompat.getDrawable(activity, R.drawable.shape_round_trans_red)
            } else {
                holder.textView.setTextColor(ContextCompat.getColor(activity, R.color.white))
                holder.textView.background = ContextCompat.getDrawable(activity, R.drawable.shape_round_trans_white)
            }
            holder.textView.setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    listener?.onKeywordClick(items[position], holder)
                }
            })
        }

        override fun getItemCount(): Int {
            return items.size
        }

        /**
         * Uses the position as the item id, so ids follow positions rather than tags.
         */
        override fun getItemId(position: Int): Long {
            return position.toLong()
        }
    }

    companion object {
        // Keyword type offered for ratings of three stars or more.
        var POSITIVE_TAG = 1
            private set
        // Keyword type offered for ratings below three stars.
        var NEGATIVE_TAG = 2
            private set
    }
}
