/*
 * Shows a bottom gift panel where the user picks a gift from a paged grid and a quantity, orders
 * it, pays for it and gets the gift back as the result. The presenter loads the gifts and calls
 * back `showGiftList`. That method preselects a gift and stores the list in `giftList`, whose
 * `selected` flags are the only record of which gift is chosen. `sendGift` reads those flags, asks
 * `GiftApi` for an order and opens the pay screen with the order id. On a reported payment it
 * returns the gift with `RESULT_OK`. A keyboard listener swaps the normal row for the custom-count
 * edit row, and a `LiveEventBus` message can close the panel.
 */
package com.evlarix.bsbdj.mvp.liveGift.View

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.PopupWindow
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.lifecycle.Observer
import com.jeremyliao.liveeventbus.LiveEventBus
import com.evlarix.bsbdj.BaseActivity
import com.evlarix.bsbdj.InterlocutionPayDialogActivity
import com.evlarix.bsbdj.R
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiResponse
import com.evlarix.bsbdj.api.ApiResult
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.entity.LiveEntity
import com.evlarix.bsbdj.mvp.liveGift.model.GiftApi
import com.evlarix.bsbdj.mvp.liveGift.model.GiftItem
import com.evlarix.bsbdj.mvp.liveGift.presenter.GiftPresenter
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.utils.KeyboardHeightListener
import com.evlarix.bsbdj.view.PageGridView
import java.io.Serializable

class LiveGiftBottomActivity : BaseActivity(), LifecycleOwner, LiveGiftView {
    private var popupWindow: PopupWindow? = null
    private var liveEntity: LiveEntity? = null
    private var selectedGift: GiftItem? = null
    private var editMode = false
    private val presenter = GiftPresenter(this, this)
    /**
     * Stays empty until `showGiftList` stores a list, so every send path does nothing before the
     * gifts load.
     */
    private var giftList = ArrayList<GiftItem>()
    private var source = "liveGift"
    /**
     * Quantity of the last send attempt, starting at 1. The send button in the normal row reuses
     * it, so with no popup choice a tap sends one gift.
     */
    private var giftNum = 1
    /**
     * `getLifecycle` returns this registry, and the `LiveEventBus` observer below is bound to it.
     */
    private val lifecycleRegistry = LifecycleRegistry(this)
    override fun getLifecycle(): Lifecycle {
        return lifecycleRegistry
    }

    fun setEditMode(editMode: Boolean) {
        this.editMode = editMode
    }

    val isEditMode: Boolean
        get() = editMode
    val lastGiftCount: Int
        get() {
            return giftNum
        }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.live_gifts_layout)
        // Falls back to "liveGift" when the extra is missing. The value is passed on to the pay
        // screen as "r".
        source = intent.getStringExtra("r") ?: "liveGift"
        try {
            // A failed cast is swallowed and leaves `liveEntity` null, which makes `sendGift`
            // return without sending.
            liveEntity = intent.getSerializableExtra("liveEntity") as LiveEntity?
        } catch (e: Exception) {
        }
        // Results arrive through `showGiftList` or `showMessage`.
        presenter.loadGifts()
        //隐藏本界面
        findViewById<ImageView>(R.id.iv_close).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                finish()
            }
        })
        //礼物数量
        findViewById<TextView>(R.id.tv_gift_num).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                try {
                    showNumPopup(v!!)
                } catch (e: Exception) {
                }
            }
        })
        //点击事件
        window.decorView.setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View) {
                if (popupWindow != null && popupWindow!!.isShowing) {
                    popupWindow!!.dismiss()
                }
            }
        })
        //点击按钮发放
        findViewById<Button>(R.id.btn_go).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Blank input sends nothing. Text that is not an `Int`, such as "abc" or
                // "99999999999", makes `toIntOrNull` return null and the handler returns. "12"
                // sends 12.
                if (TextUtils.isEmpty(findViewById<EditText>(R.id.edt_custom).text.toString()
                        .trim())
                ) {
                    return
                }
                sendGift(findViewById<EditText>(R.id.edt_custom).text.toString().trim().toIntOrNull()
                    ?: return
                )
            }
        })

        //键盘监听
        val keyboardHeightListener = KeyboardHeightListener(this)
        keyboardHeightListener.setKeyboardListener(object : KeyboardHeightListener.KeyboardListener {
            // Any reported height switches to the edit row and marks edit mode, so
            // `onKeyboardHidden` can switch back.
            override fun onKeyboardHeightChanged(height: Int) {
                setEditMode(true)
                findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.GONE
                findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.VISIBLE
            }

            override fun onKeyboardHidden() {
                if (isEditMode) {
                    setEditMode(false)
                    findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.VISIBLE
                    findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.GONE
                }
            }
        })

        LiveEventBus.get("live_gift_close_live", String::class.java)
            .observe(this, object : Observer<String> {
                override fun onChanged(t: String?) {
                    if (t != null) {
                        // The panel closes only when the payload equals the channel name itself
                        // and it is not already finishing.
                        if (t == "live_gift_close_live" && !isFinishing) {
                            finish()
                        }
                    }
                }
            })


    }

    override fun onResume() {
        super.onResume()
        try {
            AppUtils.hideNavigationBar(this)
        } catch (e: java.lang.Exception) {
        }
    }

    override fun showGiftList(value: ApiResult<GiftItem>) {
        if (isFinishing) {
            return
        }
        dismissProgressDialog()
        // Null items stop here before the list is stored, leaving the panel unable to send.
        val gifts = value.items ?: return
        if (gifts.size > 0) {
            // The chat channel preselects the second gift when there is one. Otherwise the first
            // is preselected.
            if ("chat" == liveEntity?.channel && gifts.size > 1) {
                gifts[1].selected = true
            } else {
                gifts[0].selected = true
            }
        }
        findViewById<PageGridView>(R.id.vp_grid_view).setData(gifts)
        try {
            // If the list is not an `ArrayList`, the cast fails silently and `giftList` keeps its
            // previous, possibly empty, contents.
            giftList = gifts as ArrayList<GiftItem>
        } catch (e: java.lang.Exception) {
        }
        findViewById<PageGridView>(R.id.vp_grid_view).setOnItemClickListener(object :
            PageGridView.OnItemClickListener {
            // Clears every flag and sets one, so exactly one gift is selected. The data is then
            // set again so the grid redraws the highlight.
            override fun onItemClick(position: Int) {
                if (isFinishing) {
                    return
                }
                for (i in 0 until gifts.size) {
                    gifts[i].selected = false
                }
                gifts[position].selected = true
                try {
                    giftList = gifts as ArrayList<GiftItem>
                } catch (e: java.lang.Exception) {
                }
                findViewById<PageGridView>(R.id.vp_grid_view).setData(gifts)
            }
        })

        findViewById<TextView>(R.id.tv_gift_do).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // Resends the selected gift with the last used quantity.
                sendGift(lastGiftCount)
            }
        })

    }

    override fun showMessage(msg: String) {
        if (isFinishing) {
            return
        }
        showShortToast(msg)
    }

    override fun onLoadStart() {
        if (isFinishing) {
            return
        }
    }

    /**
     * The popup is 150dp wide and is placed 75dp left of the anchor's x plus half its layout
     * width, which centres it over a view with a fixed pixel width. For example, at density 2 an
     * anchor at x=500 with width 200px gives 500 − 150 + 100 = 450. The popup sits 250dp above the
     * anchor's top edge.
     */
    private fun showNumPopup(v: View) {
        val popupView =
            LayoutInflater.from(this)
                .inflate(R.layout.live_gift_num_poup, null as ViewGroup?, false)
        if (popupView != null) {
            popupWindow = PopupWindow(
                popupView,
                AppUtils.dipToPx(this, 150f),
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            if (popupWindow != null) {
                popupWindow?.setAnimationStyle(R.style.BottomPopAnim)
                popupWindow?.isOutsideTouchable = true
                bindNumPopupClicks(popupView!!)
                val location = IntArray(2)
                v.getLocationOnScreen(location)
                val x =
                    location[0] - AppUtils.dipToPx(
                        this,
                        75f
                    ) + v.layoutParams.width / 2f
                val y = location[1] - AppUtils.dipToPx(this, 250f)
                popupWindow!!.showAtLocation(v, Gravity.NO_GRAVITY, x.toInt(), y)
            }
        }
    }

    private fun bindNumPopupClicks(popupView: View) {
        // A view keeps only its last click listener, so this toast handler is replaced by
        // `clickListener` below, and tapping `tv_custom` opens the edit row.
        popupView.findViewById<TextView>(R.id.tv_custom).setOnClickListener {
            showShortToast("去自定义页面")
        }
        popupView.findViewById<RelativeLayout>(R.id.ll_1000).setOnClickListener(clickListener)
        popupView.findViewById<RelativeLayout>(R.id.ll_100).setOnClickListener(clickListener)
        popupView.findViewById<RelativeLayout>(R.id.ll_10).setOnClickListener(clickListener)
        popupView.findViewById<RelativeLayout>(R.id.ll_1).setOnClickListener(clickListener)
        popupView.findViewById<RelativeLayout>(R.id.ll_66).setOnClickListener(clickListener)
        popupView.findViewById<TextView>(R.id.tv_custom).setOnClickListener(clickListener)
    }

    private fun showEditLayout() {
        findViewById<RelativeLayout>(R.id.rl_normal).visibility = View.GONE
        findViewById<RelativeLayout>(R.id.rl_edit).visibility = View.VISIBLE
    }


    /**
     * Preset rows send 1, 10, 66, 100 or 1000 at once, and the custom entry opens the edit row.
     * The popup is then dismissed. `popupWindow` is set before these listeners are attached, so it
     * is non-null when they run.
     */
    private val clickListener = View.OnClickListener {
        when (it.id) {
            R.id.ll_1 -> {
                sendGift(1)
            }
            R.id.ll_10 -> {
                sendGift(10)
            }
            R.id.ll_100 -> {
                sendGift(100)
            }
            R.id.ll_1000 -> {
                sendGift(1000)
            }
            R.id.ll_66 -> {
                sendGift(66)
            }
            R.id.tv_custom -> {
                showEditLayout()
            }
        }
        if (popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
    }

    /**
     * Needs loaded gifts and a live entity. The loop keeps the last flagged gift, and
     * `selectedGift` keeps its earlier value when none is flagged.
     */
    private fun sendGift(num: Int) {
        if (giftList.size == 0 || liveEntity == null) {
            return
        }
        for (i in 0 until giftList.size) {
            if (giftList[i].selected) {
                selectedGift = giftList[i]
            }
        }
        if (selectedGift == null) {
            return
        }
        // The count and the label change before the request, so they show the new quantity even if
        // the order fails.
        selectedGift?.count = num
        giftNum = num
        findViewById<TextView>(R.id.tv_gift_num).text = num.toString() + "  >"
        // Maps a null or empty channel to "main", "chat" to "chat" and every other channel to
        // "live".
        var from_cart = "main"
        if (TextUtils.isEmpty(liveEntity?.channel)) {
            from_cart = "main"
        } else if ("chat" == liveEntity?.channel) {
            from_cart = "chat"
        } else {
            from_cart = "live"
        }
        val giftApi = GiftApi()
        // `liveId!!` throws if the entity has no live id.
        giftApi.sendGift(
            selectedGift!!.id,
            num,
            liveEntity?.liveId!!,
            from_cart,
            liveEntity?.channel,
            object : ResultCallback2<ApiResponse> {
                override fun onStart() {
                    if (isFinishing) {
                        return
                    }
                    showDefaultProgressDialog()
                }

                // A null response sets `RESULT_CANCELED`. A non-zero status shows the server
                // message. Status 0 without an `order_id` also cancels and shows the message. Only
                // status 0 with an `order_id` opens payment, with the id parsed to `Int`.
                override fun onSuccess(status: Int, response: ApiResponse?) {
                    if (isFinishing) {
                        return
                    }
                    dismissProgressDialog()
                    if (response == null) {
                        setResult(Activity.RESULT_CANCELED)
                    }
                    if (response != null) {
                        if (response.get("status").toInt() != 0) {
                            showShortToast(response.get("msg") ?: "失败")
                            try {
                                // The navigation bar is hidden again after the toast, and any
                                // failure doing so is ignored.
                                AppUtils.hideNavigationBar(this@LiveGiftBottomActivity)
                            } catch (e: java.lang.Exception) {
                            }
                        } else if (TextUtils.isEmpty(response.get("order_id"))) {
                            setResult(Activity.RESULT_CANCELED)
                            showShortToast(response.get("msg") ?: "失败")
                            try {
                                AppUtils.hideNavigationBar(this@LiveGiftBottomActivity)
                            } catch (e: java.lang.Exception) {
                            }
                        } else {
                            startPayActivity(response.get("order_id").toInt())
                        }
                    }
                }

                override fun onError(error: ApiException?) {
                    if (isFinishing) {
                        return
                    }
                    dismissProgressDialog()
                    try {
                        AppUtils.hideNavigationBar(this@LiveGiftBottomActivity)
                    } catch (e: java.lang.Exception) {
                    }
                    // Shows the error text and keeps the panel open, so the user can retry.
                    showShortToast(error?.message)
                }

            })
    }


    /**
     * Request code 1 is what `onActivityResult` matches on. The order id goes as a string, and the
     * "paypal" extra is added only when `isInReviewChannel` is true.
     */
    private fun startPayActivity(orderId: Int) {
        val intent =
            Intent(this, InterlocutionPayDialogActivity::class.java)
        intent.putExtra("type", "gift")
        intent.putExtra("channel", liveEntity?.channel)
        if (AppUtils.isInReviewChannel()) {
            intent.putExtra("paypal", "paypal")
        }
        intent.putExtra("fromTarot", true)
        intent.putExtra("r", source)
        intent.putExtra("orderId", "" + orderId)
        startActivityForResult(intent, 1)
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Acts only on request 1 with data whose "payResult" is true. It then returns the gift's
        // animation URL and the gift itself with `RESULT_OK`. In every other case the panel stays
        // open.
        if (requestCode == 1 && data != null) {
            if (data.getBooleanExtra("payResult", false)) {
                if (selectedGift != null) {
                    val intent = Intent()
                    intent.putExtra("gift_url", selectedGift?.cartoonUrl)
                    intent.putExtra("liveGiftBean", selectedGift as Serializable?)
                    setResult(Activity.RESULT_OK,intent)
                    finish()
                }
            }
        }
    }
    override fun onDestroy() {
        super.onDestroy()
        // An open popup is dismissed so its window does not outlive the destroyed activity.
        if (popupWindow != null && popupWindow!!.isShowing) {
            popupWindow!!.dismiss()
        }
    }
}
