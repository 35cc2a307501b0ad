/*
 * Shows the user's tarot draw progress. It fetches the list of drawn cards, shows either today's
 * card or a prompt to draw, and fills a fixed seven-slot strip. onCreate reads the intent flags,
 * sets up the views and calls loadSignData. Its success callback passes the items to showSignData,
 * which binds every view and the draw and share handlers. A draw goes to TarotGameActivity for a
 * result, and an OK result reloads the list. Sharing runs from shareTarot through an optional
 * storage-permission prompt into shareCardImage; isSigned and pendingCard carry state across these
 * callbacks.
 */
package com.evlarix.bsbdj

import android.Manifest
import android.app.Activity
import android.app.Dialog
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Bitmap
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import android.widget.Toast
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.bumptech.glide.Glide
import com.bumptech.glide.load.resource.drawable.GlideDrawable
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.PhotoItem
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.api.TarotListResp
import com.evlarix.bsbdj.settings.AppSettings
import com.evlarix.bsbdj.entity.ShareContent
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.utils.LiveEventHelper
import com.evlarix.bsbdj.utils.ShareHelper
import com.evlarix.bsbdj.utils.ShareImageSaver
import com.evlarix.bsbdj.utils.UserPrefs
import com.evlarix.bsbdj.utils.strings.ChineseConverter
import org.jetbrains.anko.dip
import org.jetbrains.anko.startActivity
import org.jetbrains.anko.startActivityForResult

class TarotSignActivity : BaseActivity() {
    private var signDay = 0
    /**
     * Starts from the "isSign" extra and is updated by onActivityResult. It decides whether
     * showSignData treats the first item as today's card and whether the share button goes ahead.
     */
    private var isSigned = false
    /**
     * Used only for the TarotGameActivity launch. The permission request also uses 1, but
     * permission results and activity results arrive through separate callbacks, so the two never
     * meet.
     */
    private val requestCode = 1
    /**
     * Set to the path of the last composed share image in onResourceReady, and copied onto the
     * share entity.
     */
    private var imagePath: String? = null
    /**
     * Holds the card to share while the permission dialog is open; onRequestPermissionsResult
     * reads it and clears it after sharing.
     */
    private var pendingCard: PhotoItem? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarColor(R.color.transparent)
            .init()
        setContentView(R.layout.activity_tarot_sign)
        // parseIntent must run before loadSignData, because showSignData branches on isSigned.
        // initView sets the layout manager before any adapter is attached.
        parseIntent()
        initView()
        loadSignData()
    }

    fun parseIntent() {
        signDay = intent.getIntExtra("signDay", 0)
        isSigned = intent.getBooleanExtra("isSign", false)
    }

    fun initView() {
        showNotice()
        val layoutManager = LinearLayoutManager(this)
        layoutManager.orientation = LinearLayoutManager.HORIZONTAL
        val rvList = findViewById<RecyclerView>(R.id.listSign)
        rvList.layoutManager = layoutManager

        findViewById<ImageView>(R.id.ivBack).setOnClickListener { closeScreen() }
        findViewById<TextView>(R.id.tv_go_task).setOnClickListener {
            startActivity(Intent(this@TarotSignActivity, TaskCouponsActivity::class.java))
        }
    }


    /**
     * onStart shows the progress dialog and both outcomes dismiss it. This runs again after each
     * OK draw result, and every success rebinds the whole screen.
     */
    private fun loadSignData() {
        ApiClient.getTarotSignLists(object : ResultCallback2<TarotListResp> {
            override fun onError(exception: ApiException?) {
                dismissProgressDialog()
                Toast.makeText(this@TarotSignActivity, exception!!.message!!, Toast.LENGTH_SHORT).show()
            }

            override fun onStart() {
                showDefaultProgressDialog()
            }

            override fun onSuccess(code: Int, response: TarotListResp?) {
                dismissProgressDialog()
                // A finishing activity or a null response leaves the views as laid out, with no
                // adapter on the strip.
                if (isFinishing || response == null) {
                    return
                }
                showSignData(response.items)
            }
        })
    }

    fun showSignData(items: ArrayList<PhotoItem>) {
        // Three outcomes: signed with at least one item shows today's card, while signed with no
        // items and not signed both show the draw prompt with the user name.
        if (isSigned) {
            if (items.size > 0) {
                findViewById<TextView>(R.id.tvGood).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvGetTarot).visibility = View.GONE
                // The first item is taken as today's card, for display here and for sharing.
                val item = items.first()
                // The drawing cache is reused later to build the share image.
                findViewById<ImageView>(R.id.ivTarotCard).isDrawingCacheEnabled = true
                Glide.with(this)
                    .load(item.url)
                    .centerCrop()
                    .into(findViewById<ImageView>(R.id.ivTarotCard))
                // The tvInfo line is built from token and suffix, and largeUrl is shown in tvGood
                // between quotation marks.
                findViewById<TextView>(R.id.tvInfo).text = ChineseConverter.convert("牌面：" + item.token + "    " + "方位：" + item.suffix)
                findViewById<TextView>(R.id.tvGood).text = ChineseConverter.convert("“ " + item.largeUrl + " ”")
                findViewById<ImageView>(R.id.ivTarotCard).setOnClickListener {
                    startActivity<TarotDetailActivity>("detail" to item)
                }
            } else {
                findViewById<TextView>(R.id.tvGood).visibility = View.GONE
                findViewById<TextView>(R.id.tvGetTarot).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tvInfo).text = ChineseConverter.convert(AppSettings.getInstance().userName + " 未签")
            }
        } else {
            findViewById<TextView>(R.id.tvGood).visibility = View.GONE
            findViewById<TextView>(R.id.tvGetTarot).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tvInfo).text = ChineseConverter.convert(AppSettings.getInstance().userName + " 未签")
        }
        // Exactly seven items opens the coupon dialog; showTicketDialog then applies its own
        // marker check before showing anything.
        if (items.size == 7) {
            showTicketDialog()
        }
        val rvSignList = findViewById<RecyclerView>(R.id.listSign)
        // A new adapter is created on every load, so a reload after drawing refreshes all seven
        // slots.
        rvSignList.adapter = TarotCardAdapter(this, items)
        // The count shown is items.size. For example, three items shows 3, whatever signDay holds.
        findViewById<TextView>(R.id.tvSignDay).text = ChineseConverter.convert("您已连续抽取${items.size}天，连续7天得免费提问券一张")
        findViewById<TextView>(R.id.tvGetTarot).setOnClickListener {
            startActivityForResult<TarotGameActivity>(requestCode)
        }
        // The listener captures this load's items; it shares only when isSigned is true and the
        // list is non-empty, which also guarantees the card image view was loaded above.
        findViewById<TextView>(R.id.ivShare).setOnClickListener {
            if (!isSigned || items.isEmpty()) {
                Toast.makeText(this@TarotSignActivity, ChineseConverter.convert("请先抽取今日塔罗"), Toast.LENGTH_SHORT).show()
            } else {
                shareTarot(items.first())
            }
        }
    }

    private fun shareTarot(card: PhotoItem) {
        // The event is posted before the permission check, so it fires even if the share later
        // waits for a grant.
        LiveEventHelper.postString("start_tarot_share", "start_tarot_share")
        pendingCard = card
        // Storage permission is needed to save the share image.
        if (AppUtils.requestPermissions(this, 1, arrayOf(Manifest.permission.WRITE_EXTERNAL_STORAGE))) {
            shareCardImage(card)
        }
    }

    private fun shareCardImage(card: PhotoItem) {
        val shareHelper = ShareHelper()
        shareHelper.loadShareContent(this, "tarot_sign", object : ShareHelper.ShareCallback {
            // Each callback checks isFinishing first, because content loading and the image
            // download both finish after the user may have left.
            override fun onContentLoaded(entity: ShareContent, channels: ArrayList<String>) {
                if (isFinishing) {
                    return
                }
                val imageView = findViewById<ImageView>(R.id.ivTarotCard)
                // The bitmap comes from the card view's drawing cache, enabled in showSignData,
                // and is taken before the share image download starts.
                val drawingCache = Bitmap.createBitmap(imageView.drawingCache)
                Glide.with(this@TarotSignActivity)
                    .load(entity.imageUrl)
                    .into(object : SimpleTarget<GlideDrawable>() {
                        override fun onResourceReady(resource: GlideDrawable, glideAnimation: GlideAnimation<in GlideDrawable>) {
                            if (isFinishing) {
                                return
                            }
                            // The card bitmap, the card data and the downloaded share image go to
                            // ShareImageSaver, and the returned path is attached to the entity.
                            imagePath = ShareImageSaver.save(this@TarotSignActivity, drawingCache, card, resource)
                            entity.imagePath = imagePath
                            val channelIds = shareHelper.getChannelIndexes(channels)
                            // With exactly one channel index, sharing goes straight to that
                            // channel; zero or several indexes open the share dialog.
                            if (channelIds.size == 1) {
                                shareHelper.shareTo(shareHelper.getChannel(channelIds[0]), entity, this@TarotSignActivity)
                            } else {
                                shareHelper.showShareDialog(this@TarotSignActivity, entity, channelIds, null, null)
                            }
                        }
                    })
            }

            override fun onFailed(msg: String) {
                if (isFinishing) {
                    return
                }
                showShortToast(msg)
            }
        })
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<out String>?, grantResults: IntArray?) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        if (requestCode == 1) {
            // Sharing resumes only if the first permission is storage and it was granted. On
            // denial pendingCard stays set until the next shareTarot overwrites it.
            if (permissions != null && permissions.isNotEmpty() && permissions[0] == Manifest.permission.WRITE_EXTERNAL_STORAGE && grantResults != null && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                val card = pendingCard
                if (card != null) {
                    shareCardImage(card)
                    // Cleared after sharing, so a later permission result for code 1 does not
                    // share the same card again.
                    pendingCard = null
                }
            }
        }
    }

    // Seven-day strip; days not yet drawn show the card back.
    class TarotCardAdapter(val context: Context, val items: ArrayList<PhotoItem>) : RecyclerView.Adapter<TarotCardViewHolder>() {
        /**
         * Items are inflated with no parent, and each slot's layout parameters are set later in
         * onBindViewHolder.
         */
        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TarotCardViewHolder {
            val view = View.inflate(context, R.layout.item_tarot_card, null)
            return TarotCardViewHolder(view)
        }

        /**
         * Example with three items: positions 0 to 2 show their card images with "1天" to "3天" on a
         * 20dp label, positions 3 to 5 show the card back with an empty 6dp dot, and position 6
         * shows the coupon icon instead of a label.
         */
        override fun onBindViewHolder(holder: TarotCardViewHolder, position: Int) {
            // The connector lines are hidden only at the ends, so the strip reads as one chain
            // from slot 0 to slot 6.
            holder.leftLine.visibility = if (position == 0) View.INVISIBLE else View.VISIBLE
            holder.rightLine.visibility = if (position == itemCount - 1) View.INVISIBLE else View.VISIBLE
            if (position < items.size) {
                val item = items[position]
                Glide.with(context).load(item.url).centerCrop().into(holder.cardImage)
                holder.dayText.text = ChineseConverter.convert("${position + 1}天")
                // The last slot always shows the coupon icon, whether or not a card has been drawn
                // there.
                if (position == itemCount - 1) {
                    holder.dayText.visibility = View.GONE
                    holder.couponIcon.visibility = View.VISIBLE
                } else {
                    holder.dayText.visibility = View.VISIBLE
                    holder.couponIcon.visibility = View.GONE
                }
                // The cast assumes tvDay's parent in item_tarot_card is a RelativeLayout.
                val params = holder.dayText.layoutParams as RelativeLayout.LayoutParams
                params.width = holder.dayText.context.dip(20)
                params.height = holder.dayText.context.dip(20)
                holder.dayText.layoutParams = params
            } else {
                holder.cardImage.setImageResource(R.drawable.icon_tarot_back)
                holder.dayText.text = ""
                if (position == itemCount - 1) {
                    holder.dayText.visibility = View.GONE
                    holder.couponIcon.visibility = View.VISIBLE
                } else {
                    holder.dayText.visibility = View.VISIBLE
                    holder.couponIcon.visibility = View.GONE
                }
                val params = holder.dayText.layoutParams as RelativeLayout.LayoutParams
                params.width = holder.dayText.context.dip(6)
                params.height = holder.dayText.context.dip(6)
                holder.dayText.layoutParams = params
            }
            // The position is captured at bind time; drawn slots open the detail screen and empty
            // slots show a toast.
            holder.cardImage.setOnClickListener {
                if (position < items.size) {
                    context.startActivity<TarotDetailActivity>("detail" to items[position])
                } else {
                    Toast.makeText(context, ChineseConverter.convert("未签到"), Toast.LENGTH_SHORT).show()
                }
            }
        }

        /**
         * Always seven slots, whatever the item count; slots beyond items.size show the card back.
         */
        override fun getItemCount(): Int {
            return 7
        }
    }

    /**
     * Each view is looked up once per holder and reused on every rebind.
     */
    class TarotCardViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
        val leftLine = itemView.findViewById<View>(R.id.leftLine)
        val rightLine = itemView.findViewById<View>(R.id.rightLine)
        val cardImage = itemView.findViewById<ImageView>(R.id.ivCard)
        val dayText = itemView.findViewById<TextView>(R.id.tvDay)
        val couponIcon = itemView.findViewById<ImageView>(R.id.ivCoupon)
    }

    private fun showTicketDialog() {
        val marker = "show_tarotsignticket_dialog"
        // The dialog is built only when AppUtils.checkAndMarkDailyByKey returns true for this
        // marker.
        if (!AppUtils.checkAndMarkDailyByKey(marker)) {
            return
        }
        // A full-screen translucent dialog with the window behind dimmed to 0.7.
        val dialog = Dialog(this, android.R.style.Theme_Translucent_NoTitleBar)
        val attributes = dialog.window?.attributes
        if (attributes != null) {
            attributes.width = WindowManager.LayoutParams.MATCH_PARENT
            attributes.height = WindowManager.LayoutParams.MATCH_PARENT
            attributes.x = 0
            attributes.y = 0
            attributes.gravity = Gravity.CENTER
            attributes.dimAmount = 0.7F
            dialog.window?.attributes = attributes
        }
        dialog.window?.addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        dialog.setContentView(R.layout.dialog_ask_ticket)
        // Touches outside are ignored, so only the close button or the ask button dismisses it.
        dialog.setCanceledOnTouchOutside(false)
        dialog.findViewById<ImageView>(R.id.ivClose).setOnClickListener { dialog.dismiss() }
        dialog.findViewById<TextView>(R.id.btnAsk).setOnClickListener {
            // MainFrameActivity is started at tab position 0 before this screen finishes.
            openMainFrame()
            dialog.dismiss()
            // closeScreen only finishes this activity, so the main frame started above stays
            // in front.
            closeScreen()
        }
        if (!dialog.isShowing) {
            dialog.show()
        }
    }

    fun closeScreen() {
        finish()
    }

    private fun openMainFrame() {
        startActivity<MainFrameActivity>("position" to 0)
    }

    private fun showNotice() {
        val appSettings = AppSettings.getInstance()
        // The banner stays hidden if notifications are enabled, or if the stored notice key equals
        // the current appKey, which happens after the user closes the banner.
        if (AppUtils.isNotificationEnabled(this) || appSettings.appKey.equals(UserPrefs.getNoticeKey())) {
            findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.GONE
        } else {
            findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.VISIBLE
            findViewById<RelativeLayout>(R.id.noticeLayout).setOnClickListener {
                // Set to INVISIBLE rather than GONE, so the banner's space stays in the layout.
                findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.INVISIBLE
                openAppSettings()
            }
            findViewById<ImageView>(R.id.ivCloseNotice).setOnClickListener {
                findViewById<RelativeLayout>(R.id.noticeLayout).visibility = View.INVISIBLE
                // Storing the appKey keeps the banner hidden on later visits while the appKey
                // stays the same.
                UserPrefs.setNoticeKey(appSettings.appKey)
            }
        }
    }

    private fun openAppSettings() {
        val intent = Intent()
        // The new-task flag makes the settings screen open in its own task.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        if (Build.VERSION.SDK_INT >= 9) {
            // Opens this app's details page in system settings, identified by a package URI.
            intent.action = "android.settings.APPLICATION_DETAILS_SETTINGS"
            intent.data = Uri.fromParts("package", packageName, null)
        } else if (Build.VERSION.SDK_INT <= 8) {
            intent.action = Intent.ACTION_VIEW
            intent.setClassName("com.android.settings", "com.android.settings.InstalledAppDetails")
            intent.putExtra("com.android.settings.ApplicationPkgName", packageName)
        }
        startActivity(intent)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // The parameter shadows the field, so this.requestCode names the field. A null data keeps
        // the previous isSigned, but the list is still reloaded.
        if (resultCode == Activity.RESULT_OK && requestCode == this.requestCode) {
            if (data != null) {
                isSigned = data.getBooleanExtra("isSign", false)
            }
            loadSignData()
        }
    }
}
