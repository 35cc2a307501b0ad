/*
 * Hosts the chat tab: a row showing the first threadId-1000 item from the message box API, an
 * optional entry to a private chat with the application's current session account, and a child
 * RecentContactsFragment listing NIM conversations. Data arrives by three paths: the getMsgBox
 * callback feeds onMessageListLoaded, the receiver registered in onActivityCreated reacts to login
 * and tarot actions, and startLoading reruns loading and IM login. updateTarotEntry sets the
 * entry's visibility and then attaches the single recentContacts child through showRecentContacts.
 * Most methods reach widgets through requireView, so the view must exist before they run.
 */
package com.evlarix.bsbdj.fragement

import android.app.Activity
import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.os.Bundle
import android.text.TextUtils
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import android.widget.TextView
import com.netease.nim.uikit.api.NimUIKit
import com.netease.nim.uikit.business.recent.RecentContactsCallback
import com.netease.nim.uikit.business.recent.RecentContactsFragment
import com.netease.nim.uikit.impl.customization.DefaultP2PSessionCustomization
import com.netease.nimlib.sdk.NIMClient
import com.netease.nimlib.sdk.StatusCode
import com.netease.nimlib.sdk.msg.attachment.MsgAttachment
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum
import com.netease.nimlib.sdk.msg.model.RecentContact
import com.evlarix.bsbdj.IMChatActivity
import com.evlarix.bsbdj.MyApplication
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.SysMsgActivity
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.MessageList
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.entity.MessageItem
import com.evlarix.bsbdj.utils.LiveEventHelper
import com.evlarix.bsbdj.utils.UserPrefs
import com.evlarix.bsbdj.utils.strings.ChineseConverter
import org.jetbrains.anko.startActivity

class ChatFragment : BaseHomeFragment() {
    /**
     * Sent as the "r" extra by both screens this fragment opens, the system message list and the
     * session chat.
     */
    private var tabTag = "msgtab"

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // Inflated without a parent, so the root's layout params are not resolved against
        // container; the views found here go into fields inherited from BaseHomeFragment.
        val view = inflater.inflate(R.layout.fragment_chat, null)
        if (view != null) {
            signLayout = view.findViewById(R.id.dateLayout)
            signDateTv = view.findViewById(R.id.tvDate)
            signDaysTv = view.findViewById(R.id.tvDay)
            signedLayout = view.findViewById(R.id.tarotLayout)
            titleTv = view.findViewById(R.id.tvTarotDate)
            progressTv = view.findViewById(R.id.tvTarotName)
            iconIv = view.findViewById(R.id.ivTarot)
        }
        // Bound to this fragment's lifecycle; on a "nim_logined" change it clears the child's
        // loaded flag and asks it to reload, locking on the fragment so the pair cannot interleave
        // with the same pair in startLoading. Nothing happens until the child has been added.
        LiveEventHelper.observeStringChanges("nim_logined", this) {
            synchronized(this@ChatFragment) {
                if (recentContacts.isAdded) {
                    Log.e("ChatFragment", "NIM_LOGINED,requestMessages")
                    recentContacts.setMsgLoaded(false)
                    recentContacts.requestMessages(true)
                }
            }
        }
        return view
    }

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
        val filter = IntentFilter()
        filter.addAction("com.octinn.nimlogin")
        filter.addAction("com.octinn.updatetarotgame")
        filter.addAction("com.octinn.login")
        filter.addAction("com.octinn.tarot.readed")
        filter.addAction("com.octinn.tarot.come")
        // Registered on the activity rather than the view, so broadcasts can arrive with no view;
        // onDestroy unregisters it.
        requireActivity().registerReceiver(receiver, filter)
        requireView().findViewById<TextView>(R.id.tvTitle).text = ChineseConverter.convert("消息")
        requireView().findViewById<TextView>(R.id.tvDesc).text = ChineseConverter.convert("私聊消息")
        requireView().findViewById<TextView>(R.id.tv_tarot_msg).text = UserPrefs.getTarotMsg()
        // The dot is hidden on tap before the new screen opens, and stays hidden until the next
        // onMessageListLoaded sets it again.
        requireView().findViewById<RelativeLayout>(R.id.sysLayout).setOnClickListener {
            requireView().findViewById<View>(R.id.sysDot).visibility = View.GONE
            requireActivity().startActivity<SysMsgActivity>("r" to tabTag)
        }
        loadMessageList()
    }

    /**
     * The updatetarotgame and login actions run without a view check; the login branch uses a
     * null-safe lookup, while the other branches skip their handler when view is null because
     * those handlers call requireView.
     */
    private val receiver: BroadcastReceiver = object : BroadcastReceiver() {
        override fun onReceive(context: Context, intent: Intent) {
            when (intent.action) {
                "com.octinn.nimlogin" -> if (view != null) updateTarotEntry()
                "com.octinn.updatetarotgame" -> loadSignStatus()
                "com.octinn.login" -> {
                    loadSignStatus()
                    view?.findViewById<TextView>(R.id.tv_tarot_msg)?.text = UserPrefs.getTarotMsg()
                }
                "com.octinn.tarot.readed" -> if (view != null) markTarotRead()
                "com.octinn.tarot.come" -> if (view != null) showTarotDot()
            }
        }
    }

    /**
     * Same as showTarotDot except for the dot's visibility; both refresh the message text from
     * UserPrefs and need the view to exist.
     */
    fun markTarotRead() {
        requireView().findViewById<View>(R.id.v_tarot_dot).visibility = View.GONE
        requireView().findViewById<TextView>(R.id.tv_tarot_msg).text = UserPrefs.getTarotMsg()
    }

    fun showTarotDot() {
        requireView().findViewById<View>(R.id.v_tarot_dot).visibility = View.VISIBLE
        requireView().findViewById<TextView>(R.id.tv_tarot_msg).text = UserPrefs.getTarotMsg()
    }

    /**
     * One child instance for this fragment's lifetime; showRecentContacts reuses it with new
     * arguments instead of creating another.
     */
    val recentContacts = RecentContactsFragment()
    fun updateTarotEntry() {
        // A non-empty currentSessionId shows the entry and passes the id on as tarotAccid; an
        // empty or null one hides the entry and passes an empty string.
        if (!TextUtils.isEmpty(MyApplication.getInstance().currentSessionId)) {
            requireView().findViewById<RelativeLayout>(R.id.rl_tarot_xiaomi).visibility = View.VISIBLE
            requireView().findViewById<RelativeLayout>(R.id.rl_tarot_xiaomi).setOnClickListener {
                val intent = Intent()
                intent.setClass(requireContext(), IMChatActivity::class.java)
                intent.putExtra("account", MyApplication.getInstance().currentSessionId)
                intent.putExtra("customization", DefaultP2PSessionCustomization())
                intent.putExtra("var3", "tarotService")
                intent.putExtra("r", tabTag)
                // CLEAR_TOP with SINGLE_TOP brings an existing IMChatActivity in the task forward,
                // dropping activities above it, instead of stacking a second copy.
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                requireContext().startActivity(intent)
            }
            val accid = MyApplication.getInstance().currentSessionId
            showRecentContacts(accid)
        } else {
            requireView().findViewById<RelativeLayout>(R.id.rl_tarot_xiaomi).visibility = View.GONE
            showRecentContacts("")
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Any exception is swallowed so destruction continues even when the activity is gone or
        // the receiver is no longer registered.
        try {
            requireActivity().unregisterReceiver(receiver)
        } catch (e: Exception) {
        }
    }

    override fun startLoading() {
        super.startLoading()
        loadMessageList()
        MyApplication.getInstance().loginIM()
        // Same lock and same reset-then-request pair as the nim_logined observer, so the two
        // cannot interleave.
        synchronized(this) {
            recentContacts.setMsgLoaded(false)
            recentContacts.requestMessages(true)
        }
        // When NIM is not logged in yet, the entry waits for the com.octinn.nimlogin broadcast
        // handled by receiver.
        if (NIMClient.getStatus() === StatusCode.LOGINED) {
            updateTarotEntry()
        }
    }

    private fun showRecentContacts(accid: String) {
        // The callback is replaced on every call; only team and P2P items open a session, null
        // items and other session types are ignored, and both digest hooks return null.
        recentContacts.setCallback(object : RecentContactsCallback {
            override fun onRecentContactsLoaded() {}
            override fun onUnreadCountChange(unreadCount: Int) {}
            override fun onItemClick(recent: RecentContact?) {
                if (recent != null) {
                    if (recent.sessionType === SessionTypeEnum.Team) {
                        requireActivity().let {
                            if (!it.isFinishing) {
                                NimUIKit.startTeamSession(it, recent.contactId)
                            }
                        }
                    } else if (recent.sessionType === SessionTypeEnum.P2P) {
                        openP2PChat(requireActivity(), recent.contactId)
                    }
                }
            }

            override fun getDigestOfAttachment(recentContact: RecentContact?, attachment: MsgAttachment?): String? {
                return null
            }

            override fun getDigestOfTipMsg(recent: RecentContact?): String? {
                return null
            }
        })
        val manager = childFragmentManager
        try {
            // an add still pending from an earlier call (a login broadcast soon after) counts as added
            manager.executePendingTransactions()
            val ft = manager.beginTransaction()
            val bundle = Bundle()
            bundle.putString("tarotAccid", accid)
            // Arguments are swapped on the same instance, so the tarotAccid bundle holds the
            // account from the latest call.
            recentContacts.arguments = bundle
            if (!recentContacts.isAdded) {
                try {
                    ft.add(R.id.fragment, recentContacts)
                } catch (e: Exception) {
                    // adding failed, put it in place by replacing instead
                    ft.replace(R.id.fragment, recentContacts)
                }
            } else {
                ft.replace(R.id.fragment, recentContacts)
            }
            // Allows the commit even after the host has saved its state; the outer catch drops any
            // exception from these steps and leaves the child as it was.
            ft.commitAllowingStateLoss()
        } catch (e: Exception) {
        }
    }

    private fun openP2PChat(activity: Activity, contactId: String) {
        // Skips opening a chat while the activity is finishing, as the team branch above does.
        if (!activity.isFinishing) {
            IMChatActivity.openChat(activity, contactId)
        }
    }

    fun onMessageListLoaded(resp: MessageList) {
        // A null list leaves the system row untouched.
        if (resp.messages == null) {
            return
        }
        val list = resp.messages
        // Only items whose threadId is 1000 count, and the first one fills the row; with none, the
        // row stays as it was. Example: unreadCount 3 shows sysDot, 0 hides it.
        val map = list.filter {
            it.threadId == 1000
        }
        val sysMessage: MessageItem? = map.firstOrNull()
        if (sysMessage != null) {
            requireView().findViewById<TextView>(R.id.tvSysTitle).text = sysMessage.title
            requireView().findViewById<TextView>(R.id.tvSysMsg).text = sysMessage.content
            if (sysMessage.unreadCount > 0) {
                requireView().findViewById<View>(R.id.sysDot).visibility = View.VISIBLE
            } else {
                requireView().findViewById<View>(R.id.sysDot).visibility = View.GONE
            }
        }
    }

    private fun loadMessageList() {
        // The arguments are fixed values. On success the result is applied only while the host
        // activity exists and is not finishing, because onMessageListLoaded reaches widgets
        // through requireView; on error the exception message is shown as a toast.
        ApiClient.getMsgBox(0, 0, 15, 0, object : ResultCallback2<MessageList> {
            override fun onError(e: ApiException) {
                showToast(e.message)
            }

            override fun onStart() {}
            override fun onSuccess(statusCode: Int, result: MessageList) {
                activity?.let {
                    if (!it.isFinishing) {
                        this@ChatFragment.onMessageListLoaded(result)
                    }
                }
            }
        })
    }

    companion object {
        /**
         * Returns a new fragment with no arguments set.
         */
        @JvmStatic
        fun newInstance(): ChatFragment {
            return ChatFragment()
        }
    }
}
