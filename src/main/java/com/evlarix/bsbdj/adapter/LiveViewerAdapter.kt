/*
 * Binds a list of viewer avatars in a RecyclerView and, when one is tapped, fetches that viewer's
 * live-room profile and shows it in one full-screen dialog that the adapter builds once and
 * reuses. The dialog's views are looked up on first show and kept in fields, so each later show
 * only rebinds them to the new profile. The follow, mute and blacklist buttons call ApiClient and,
 * on success, update both the button and the LiveUserResp captured by the click listener. Mute and
 * blacklist results go to an ActionListener, and the free-time entry hands the profile to
 * channelListener. The list itself is changed from outside through addItem, removeItem and
 * replaceItems.
 */
package com.evlarix.bsbdj.adapter

import android.app.Activity
import android.app.Dialog
import android.content.Intent
import android.text.TextUtils
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.google.android.flexbox.FlexboxLayout
import com.evlarix.bsbdj.HomepageActivity
import com.evlarix.bsbdj.LiveRoomActivity
import com.evlarix.bsbdj.MyApplication
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.LiveUserResp
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.dao.UserDao
import com.evlarix.bsbdj.entity.ViewerEntity
import com.evlarix.bsbdj.fragement.LiveChannelFragment
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.utils.remark.RemarkNickDialog
import de.hdodenhof.circleimageview.CircleImageView

/**
 * The activity may be null, so most paths that load images or build views check it before use.
 */
class LiveViewerAdapter(
    private val activity: Activity?,
    private val mRecycler: RecyclerView
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Backing list for the RecyclerView; addItem uses equals to skip entries already present.
     */
    private val items = ArrayList<ViewerEntity>()
    /**
     * Type codes sent to updateUserLimit and to ActionListener.onActionResult;
     * applyMuteOrBlacklist also uses them to pick which button to refresh.
     */
    private val muteType = 1
    private val blacklistType = 2

    /**
     * Created on the first showUserDialog call and reused after that; it and the view fields below
     * stay null until then.
     */
    private var dialog: Dialog? = null
    private var nameView: TextView? = null
    private var descView: TextView? = null
    private var followNumView: TextView? = null
    private var fansNumView: TextView? = null
    private var evaView: TextView? = null
    private var evaLayout: LinearLayout? = null
    private var followButton: Button? = null
    private var muteButton: Button? = null
    private var blacklistButton: Button? = null
    private var muteDivider: View? = null
    private var blacklistDivider: View? = null
    private var avatarView: CircleImageView? = null
    private var gradeLayout: LinearLayout? = null
    private var askView: TextView? = null
    private var askGradeView: ImageView? = null
    private var lmView: TextView? = null
    private var lmGradeView: ImageView? = null
    private var tagLayout: FlexboxLayout? = null

    var listener: ActionListener? = null
    var channelListener: LiveChannelFragment.AnchorSelectListener? = null
    /**
     * Read with !! in showUserDialog, so it must be non-null whenever a profile is shown.
     */
    var showActions: Boolean? = false
    /**
     * Passed to getLiveUserProfile so the profile is fetched for this room.
     */
    var roomId: String = ""

    /**
     * The initializer bypasses the setter, so the default is the bare suffix; assigning "room"
     * stores "room_livepageDialog". The value is used as the follow source and as the "r" extra
     * for HomepageActivity.
     */
    var source: String = "livepageDialog"

        set(value) {
            field = "${value}_livepageDialog"
        }

    override fun getItemCount(): Int = items.size

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        // Inflated with a null parent, so the row gets no layout params from the RecyclerView at
        // inflate time.
        val v = View.inflate(activity, R.layout.item_live_viewer, null)
        return ViewerHolder(v)
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        val viewHolder = holder as ViewerHolder
        val item = items[position]

        val avatar = item.avatar

        // The avatar source depends on the item. A URL containing that host is swapped for the URL
        // that UserDao returns for the uid. A patrol entry shows a local icon. Any other URL is
        // loaded as given with the suffixM2 suffix appended.
        when {
            avatar.contains("thirdwx.qlogo.cn") -> {
                val avatarUrl = UserDao.getInstance().getAvatarUrl(item.uid.toString())
                if (activity != null) {
                    Glide.with(activity)
                        .load(AppUtils.appendSuffix(avatarUrl, AppUtils.suffixM2))
                        .centerCrop()
                        .into(viewHolder.avatarView)
                }
            }
            // Falls back to the application context for the drawable when the activity is null.
            item.isPatrol -> viewHolder.avatarView.setImageDrawable(ContextCompat.getDrawable(activity ?: MyApplication.getInstance().applicationContext, R.drawable.icon_xuncha))
            else -> if (activity != null) {
                Glide.with(activity)
                    .load(AppUtils.appendSuffix(item.avatar, AppUtils.suffixM2))
                    .centerCrop()
                    .into(viewHolder.avatarView)
            }
        }

        // The listener captures this row's uid, and the profile is fetched again on every tap
        // rather than cached.
        viewHolder.itemView.setOnClickListener {
            loadUserInfo(item.uid)
        }
    }

    class ViewerHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val avatarView: CircleImageView = itemView.findViewById(R.id.avator)
    }

    /**
     * Does nothing when the dialog was never created or is not showing.
     */
    fun dismissDialog() {
        val d = dialog
        if (d != null && d.isShowing) {
            d.dismiss()
        }
    }

    /**
     * Patrol users get no dialog. The first call builds the dialog and caches its views; every
     * call then rebinds all of them, because the same dialog serves each viewer.
     */
    private fun showUserDialog(user: LiveUserResp, eva: String?) {
        if (user.isPatrol == 1) return
        if (dialog == null) {
            dialog = Dialog(activity!!, android.R.style.Theme_Translucent_NoTitleBar)
            // Window fills the screen, is centered with no offset, and dims what is behind it to
            // 0.7.
            val lp = dialog!!.window!!.attributes
            lp.width = WindowManager.LayoutParams.MATCH_PARENT
            lp.height = WindowManager.LayoutParams.MATCH_PARENT
            lp.x = 0
            lp.y = 0
            lp.gravity = Gravity.CENTER
            lp.dimAmount = 0.7f
            dialog!!.window!!.attributes = lp
            dialog!!.window!!.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
            dialog!!.setContentView(R.layout.dialog_live_user)
            // With outside touches ignored, the dialog closes through the close icon, the avatar
            // tap, a back press or dismissDialog.
            dialog!!.setCanceledOnTouchOutside(false)

            // The name and avatar ids come from the library's R class, so dialog_live_user must
            // use those ids for these lookups to find views.
            nameView = dialog!!.findViewById(com.netease.nim.uikit.R.id.tv_name)
            descView = dialog!!.findViewById(R.id.tv_desc)
            followNumView = dialog!!.findViewById(R.id.tv_followNum)
            fansNumView = dialog!!.findViewById(R.id.tv_fansNum)
            evaView = dialog!!.findViewById(R.id.tv_eva)
            evaLayout = dialog!!.findViewById(R.id.evaLayout)
            followButton = dialog!!.findViewById(R.id.btn_follow)

            muteButton = dialog!!.findViewById(R.id.btn_mute)
            muteDivider = dialog!!.findViewById(R.id.divider_mute)

            blacklistDivider = dialog!!.findViewById(R.id.divider_blacklist)
            blacklistButton = dialog!!.findViewById(R.id.btn_blacklist)

            avatarView = dialog!!.findViewById(com.netease.nim.uikit.R.id.avatar)

            gradeLayout = dialog!!.findViewById(R.id.gradeLayout)
            askView = dialog!!.findViewById(R.id.tv_ask)
            askGradeView = dialog!!.findViewById(R.id.iv_askGrade)
            lmView = dialog!!.findViewById(R.id.tv_lm)
            lmGradeView = dialog!!.findViewById(R.id.iv_lmGrade)
            tagLayout = dialog!!.findViewById(R.id.fl_tag)

            dialog!!.findViewById<View>(R.id.iv_close).setOnClickListener { dialog!!.dismiss() }
            // Each dismissal, whatever its cause, passes the activity to immersiveCallback.hide.
            dialog!!.setOnDismissListener { LiveRoomActivity.immersiveCallback.hide(activity) }
        }
        // uid is nullable. The mute, blacklist and remark paths each deal with null separately.
        val uid = user.uid
        val avatar = user.avatar!!
        if (avatar.contains("thirdwx.qlogo.cn")) {
            val avatarUrl = UserDao.getInstance().getAvatarUrl(user.uid.toString())
            if (activity != null) {
                Glide.with(activity).load(AppUtils.appendSuffix(avatarUrl, AppUtils.suffixM2)).centerCrop().into(avatarView!!)
            }
        } else {
            if (activity != null) {
                Glide.with(activity).load(AppUtils.appendSuffix(avatar, AppUtils.suffixM2)).centerCrop().into(avatarView!!)
            }
        }

        // Each grade row, with its label and icon, is shown only when its image URL is non-empty.
        if (!TextUtils.isEmpty(user.askConsumptionImg)) {
            askView?.visibility = View.VISIBLE
            askGradeView?.visibility = View.VISIBLE
            if (activity != null) {
                askGradeView?.let { icon ->
                    Glide.with(activity).load(user.askConsumptionImg)
                        .centerCrop().into(icon)
                }
            }
        } else {
            askView?.visibility = View.GONE
            askGradeView?.visibility = View.GONE
        }
        if (!TextUtils.isEmpty(user.chatConsumptionImg)) {
            lmView?.visibility = View.VISIBLE
            lmGradeView?.visibility = View.VISIBLE
            if (activity != null) {
                lmGradeView?.let { icon ->
                    Glide.with(activity).load(user.chatConsumptionImg)
                        .centerCrop().into(icon)
                }
            }
        } else {
            lmView?.visibility = View.GONE
            lmGradeView?.visibility = View.GONE
        }
        // The whole grade section is hidden only when both images are empty. One non-empty URL
        // keeps it visible.
        if (TextUtils.isEmpty(user.askConsumptionImg) && TextUtils.isEmpty(user.chatConsumptionImg)) {
            gradeLayout?.visibility = View.GONE

        } else {

            gradeLayout?.visibility = View.VISIBLE
        }
        val tag = user.tags!!
        // addTags clears the layout first, so the reused dialog does not keep the previous
        // viewer's tags.
        if (tag.isNotEmpty()) {
            tagLayout?.visibility = View.VISIBLE
            addTags(user.tags!!)
        } else {
            tagLayout?.visibility = View.GONE
        }
        // The plain nickname is set first. loadNickname then gets the uid, or 0 when it is null,
        // and the same view.
        nameView!!.text = user.nickname
        if (activity != null) {
            RemarkNickDialog.create(activity).loadNickname(uid ?: 0, nameView!!)
        }
        descView!!.text = user.sign
        followNumView!!.text = user.followingCnt.toString()
        fansNumView!!.text = user.followerCnt.toString()
        // eva is the ratio string from the profile response. Its row is hidden when that string is
        // null or empty.
        if (!TextUtils.isEmpty(eva)) {
            evaLayout!!.visibility = View.VISIBLE
            evaView!!.text = eva
        } else {
            evaLayout!!.visibility = View.GONE
        }
        if (user.isFollow!!) {
            followButton!!.text = "已关注"
            followButton!!.setTextColor(activity!!.resources.getColor(R.color.grey_808080))
        } else {
            followButton!!.text = "+ 关注"

            followButton!!.setTextColor(activity!!.resources.getColor(R.color.red))
        }


        // isFollow is read at click time, and the follow and unfollow callbacks flip it, so
        // repeated taps alternate between the two calls.
        followButton!!.setOnClickListener {
            if (user.isFollow!!) {
                unfollowUser(user)

            } else {
                followUser(user)

            }

        }

        // 操作按钮可见性控制
        if (!showActions!!) {
            muteButton?.visibility = View.GONE
            blacklistButton?.visibility = View.GONE
            muteDivider?.visibility = View.GONE
            blacklistDivider?.visibility = View.GONE
            dialog?.findViewById<TextView>(R.id.tv_free_time)?.visibility = View.GONE
        } else {
            // 免费时长按钮显示与点击
            if (uid != MyApplication.getInstance().account.uid) {
                // The free-time entry is offered only for viewers other than the logged-in
                // account.
                dialog?.findViewById<TextView>(R.id.tv_free_time)?.visibility = View.VISIBLE
                dialog?.findViewById<TextView>(R.id.tv_free_time)?.setOnClickListener {
                    channelListener?.onAnchorSelected(user)
                }
            } else {
                dialog?.findViewById<TextView>(R.id.tv_free_time)?.visibility = View.GONE
            }

            // The label shows the current state, and a tap asks for the opposite. For example,
            // isBan 0 shows the red label, and a tap requests a ban.
            if (user.isBan != 1) {
                muteButton?.setTextColor(activity.resources.getColor(R.color.red))
                muteButton?.text = "禁言"
            } else {
                muteButton?.setTextColor(activity.resources.getColor(R.color.grey_808080))
                muteButton?.text = "已禁言"
            }
            // Taps are ignored when the profile has no uid.
            muteButton?.setOnClickListener { if (uid != null) applyMuteOrBlacklist(uid, muteType, user) }
            if (user.isBlack != 1) {
                blacklistButton?.setTextColor(activity.resources.getColor(R.color.red))
                blacklistButton?.text = "拉黑"
            } else {
                blacklistButton?.setTextColor(activity.resources.getColor(R.color.grey_808080))
                blacklistButton?.text = "已拉黑"
            }
            blacklistButton?.setOnClickListener { if (uid != null) applyMuteOrBlacklist(uid, blacklistType, user) }
        }

        // Opens HomepageActivity with the uid as a string and the suffixed source, then closes the
        // dialog.
        avatarView!!.setOnClickListener {
            val intent = Intent(activity, HomepageActivity::class.java)
            intent.putExtra("uid", user.uid.toString())
            intent.putExtra("r", source)
            activity.startActivity(intent)
            dialog!!.dismiss()
        }
        // The dialog may already be open when another viewer is tapped. In that case it is rebound
        // in place and not shown again.
        val d = dialog!!
        if (!d.isShowing) {
            d.show()
        }
    }

    /**
     * Renders each tag as "#tag" text with a 15dp right margin. A TextView made in code has no
     * layout params until addView gives it FlexboxLayout ones, so the margin is set after adding
     * it.
     */
    private fun addTags(tags: ArrayList<String>) {
        tagLayout!!.removeAllViews()
        for (tag in tags) {
            val tagView = TextView(activity)
            tagView.text = "#$tag"
            tagView.textSize = 14f
            tagView.setTextColor(activity!!.resources.getColor(R.color.dark_light))
            tagLayout!!.addView(tagView)
            val layoutParams = tagView.layoutParams as FlexboxLayout.LayoutParams
            layoutParams.rightMargin = AppUtils.dipToPx(activity, 15f)
            tagView.layoutParams = layoutParams
        }
    }

    fun loadUserInfo(uid: Int) {
        // A uid of 0 is skipped without a request.
        if (uid == 0) return
        ApiClient.getLiveUserProfile(uid, roomId, object : ResultCallback2<LiveUserResp> {
            override fun onSuccess(code: Int, value: LiveUserResp?) {
                // The dialog is shown only if the activity is still alive and a body arrived. Any
                // ApiException shows a short network-error toast.
                if (activity != null && !activity.isFinishing && value != null) {
                    showUserDialog(value, value.ratio)
                }
            }

            override fun onError(error: ApiException) {
                Toast.makeText(activity, "网络异常", Toast.LENGTH_SHORT).show()
            }

            override fun onStart() {
            }

        })
    }

    // 关注用户
    fun followUser(user: LiveUserResp?) {
        // Success means status "0". The callback then marks the user followed, updates the button
        // and broadcasts the uid. Failures change nothing.
        if (user == null) return
        ApiClient.followUserWithRemark(source, user.uid.toString(),
            object : ResultCallback2<ApiResponse> {
                override fun onSuccess(code: Int, value: ApiResponse) {
                    // The status field is compared as a string, so only the exact value "0" counts
                    // as success.
                    if ("0" == value["status"]) {
                        user.isFollow = true
                        followButton!!.text = "已关注"
                        followButton!!.setTextColor(activity!!.resources.getColor(R.color.red_al_50))
                        val intent =
                            Intent("com.octinn.updateaccompany").putExtra("uid", user.uid)
                        activity.sendBroadcast(intent)
                    }
                }

                override fun onError(error: ApiException) {
                }

                override fun onStart() {
                }
            })
    }

    // 取消关注
    private fun unfollowUser(user: LiveUserResp?) {
        if (user == null) return
        ApiClient.unfollowUser(user.uid.toString(), object : ResultCallback2<ApiResponse> {
            override fun onSuccess(code: Int, value: ApiResponse) {

                if ("0" == value["status"]) {
                    user.isFollow = false
                    followButton!!.text = "+ 关注"

                    followButton!!.setTextColor(activity!!.resources.getColor(R.color.red))
                    // Unlike the follow broadcast, this one also carries follow=false.
                    val mIntent = Intent("com.octinn.updateaccompany")
                    mIntent.putExtra("uid", user.uid)

                    mIntent.putExtra("follow", false)
                    activity.sendBroadcast(mIntent)
                }

            }

            override fun onError(error: ApiException) {
            }

            override fun onStart() {
            }
        })
    }

    private fun applyMuteOrBlacklist(uid: Int, type: Int, user: LiveUserResp?) {
        // flagLocal is the state being requested: true when the user is not yet banned or
        // blacklisted, and also when the field is null. For example, isBlack 1 gives false, so the
        // request lifts the blacklist.
        val flagLocal = if (type == muteType) user?.isBan != 1 else user?.isBlack != 1
        ApiClient.updateUserLimit(
            flagLocal,
            uid,
            type,
            object : ResultCallback2<ApiResponse> {
                override fun onSuccess(code: Int, response: ApiResponse?) {
                    // Callbacks that arrive after the activity starts finishing are dropped.
                    if (activity?.isFinishing!!) {
                        return
                    }
                    if (response == null) {
                        return
                    }
                    // A non-"0" status is reported as an error, using the server's msg when there
                    // is one and a default message otherwise. Button and profile stay unchanged.
                    if ("0" != response["status"]) {
                        if (!TextUtils.isEmpty(response["msg"])) {
                            val exception = ApiException(response["msg"])
                            listener?.onActionError(exception)
                        } else {
                            val exception = ApiException("操作失败")
                            listener?.onActionError(exception)
                        }
                        return
                    }

                    // The listener hears of success before the button and the cached flags are
                    // updated.
                    listener?.onActionResult(uid, type, flagLocal)

                    // On success the button and the profile's isBan or isBlack are set to the new
                    // state, so the next tap sends the opposite request.
                    if (type == muteType) {
                        if (flagLocal) {
                            muteButton?.setTextColor(activity.resources.getColor(R.color.grey_808080))
                            muteButton?.text = "已禁言"
                            user?.isBan = 1
                        } else {
                            muteButton?.setTextColor(activity.resources.getColor(R.color.red))
                            muteButton?.text = "禁言"
                            user?.isBan = 0
                        }
                    } else if (type == blacklistType) {
                        if (flagLocal) {
                            blacklistButton?.setTextColor(activity.resources.getColor(R.color.grey_808080))
                            blacklistButton?.text = "已拉黑"
                            user?.isBlack = 1
                        } else {
                            blacklistButton?.setTextColor(activity.resources.getColor(R.color.red))
                            blacklistButton?.text = "拉黑"
                            user?.isBlack = 0
                        }
                    }
                }

                // Transport errors go to the listener only when an exception object is given.
                override fun onError(error: ApiException?) {
                    if (activity?.isFinishing!!) {
                        return
                    }
                    if (error != null) {
                        listener?.onActionError(error)
                    }
                }

                override fun onStart() {
                }
            })
    }

    /**
     * Implemented by the screen that owns the adapter. enabled is the state that was applied, and
     * type is one of the two codes above.
     */
    interface ActionListener {
        fun onActionResult(uid: Int, type: Int, enabled: Boolean)
        fun onActionError(error: ApiException?)
    }

    /**
     * Appends a new item and scrolls to it, so the newest viewer is visible. A duplicate returns
     * before notifying.
     */
    fun addItem(item: ViewerEntity) {
        if (items.contains(item)) return
        items.add(item)
        notifyItemInserted(getItemCount() - 1)
        mRecycler.scrollToPosition(getItemCount() - 1)
    }

    /**
     * Notifies a full refresh even when the item was not in the list.
     */
    fun removeItem(item: ViewerEntity) {
        items.remove(item)
        notifyDataSetChanged()
    }

    /**
     * The list is emptied and then refilled with the given entries. The entries are copied into
     * the adapter's own list, so later changes to newItems do not reach the adapter.
     */
    fun replaceItems(newItems: ArrayList<ViewerEntity>) {
        items.clear()
        notifyDataSetChanged()
        items.addAll(newItems)
        notifyDataSetChanged()
    }

}
