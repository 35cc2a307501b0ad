/*
 * Shows the detail page for one spread. onCreate builds a source tag from the launch intent, reads
 * the id and then calls initView, which fetches the spread by that id. On success the page fills
 * its texts and images and arms a button that starts the game screen with the fetched data. The
 * poster goes to a Glide target that sizes the image view to the bitmap's aspect ratio and opens a
 * preview on tap.
 */
package com.evlarix.bsbdj

import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.MasterDetailResp
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ResultCallback2
import kotlinx.android.synthetic.main.activity_divine_detail.*
import org.jetbrains.anko.dip
import org.json.JSONObject
import java.io.Serializable
import java.net.URLDecoder

class DivineDetailActivity : BaseActivity() {
    private var divineId : Int = 0
    /**
     * The base tag gets the caller's "r" value as a prefix. For example, "home" gives
     * "home_paizhenIntroduce".
     */
    private var sourceTag = "paizhenIntroduce"
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this).fitsSystemWindows(false).statusBarColor(R.color.transparent).init()
        setContentView(R.layout.activity_divine_detail)

        val extraTag: String? = intent.getStringExtra("r")
        if (extraTag != null) sourceTag = "${extraTag}_$sourceTag"

        // Without an "r" extra, the deep-link URI is used instead. An "r" inside the URL-decoded
        // JSON of its "intent" parameter wins over a top-level "r" parameter. The top-level one is
        // only read when "intent" is present.
        if (extraTag == null){
            val uri: Uri? = intent.data
            // 通过Uri.getQueryParameter获取对应的字段值
            val intent: String? = uri?.getQueryParameter("intent")
            if (intent != null){
                val intentObj = URLDecoder.decode(intent, "utf-8")
                val jsonObject = JSONObject(intentObj)
                if (jsonObject.has("r")){
                    sourceTag = "${jsonObject.optString("r")}_$sourceTag"
                }else if (uri?.getQueryParameter("r") != null){
                    sourceTag = "${uri.getQueryParameter("r")}_$sourceTag"
                }
            }
        }
        // The id falls back to 0 when the extra is missing, and that value is still sent to the
        // API.
        divineId = intent.getIntExtra("id", 0)
        initView()
    }

     fun initView() {
        // 点击返回按钮的事件
        ivBack.setOnClickListener {
            closeScreen()
        }
        // Only the single-spread section and its button are shown. The master list stays hidden.
        ll_detail.visibility = View.VISIBLE
        btn_cece.visibility = View.VISIBLE
        listMaster.visibility = View.GONE
        loadDetail()
    }

    private fun loadDetail(){
        ApiClient.getSpreadDetail(divineId, object : ResultCallback2<MasterDetailResp?> {

            override fun onSuccess(code: Int, data: MasterDetailResp?) {
                dismissProgressDialog()
                // This returns after the dialog is dismissed, so a closing activity never has its
                // views bound.
                if (isFinishing) return
                if (data != null){
                    bindDetail(data)
                    // The listener is attached only after a successful non-null load, so the
                    // button does nothing before then. It captures this response's data.
                    btn_cece.setOnClickListener {
                        val intent = Intent(this@DivineDetailActivity, TarotDivineGameActivity::class.java)
                        intent.putExtra("r",sourceTag)
                        // Cards, title and content are added only when non-null, while "r" and
                        // "cid" are always sent.
                        if (data.cards != null){
                            intent.putExtra("divine", data.cards as Serializable)
                        }
                        if (data.title != null) intent.putExtra("title",data.title)
                        intent.putExtra("cid", divineId)
                        data.content?.let {
                            intent.putExtra("content", it)
                        }
                        startActivity(intent)
                    }
                }
            }

            override fun onError(e: ApiException?) {
                dismissProgressDialog()
            }

            override fun onStart() {
                showDefaultProgressDialog()
            }
        })
    }

     fun bindDetail(resp: MasterDetailResp) {
        tvTitle.text = resp.title
        tvMethod.text = resp.method
        tvIntroduce.text = resp.introduce
        tvSubtitle.text = resp.subtitle
        tvContent.text = resp.content
        Glide.with(this).load(resp.icon).centerCrop().into(ivIcon)
        // The poster is loaded as a bitmap so its real width and height are known before the view
        // is sized.
        Glide.with(this).load(resp.image).asBitmap().into(PosterImageTarget(resp, this))
    }

    /**
     * It keeps the activity to reach ivImage and the private preview launcher.
     */
    class PosterImageTarget(private val detail: MasterDetailResp, private val activity: DivineDetailActivity) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(resource: Bitmap?, transition: GlideAnimation<in Bitmap>?) {
            resource ?: return

            val w = resource.width
            val h = resource.height

            val layoutParams = activity.ivImage.layoutParams as LinearLayout.LayoutParams
            layoutParams.width = activity.ivImage.context.dip(250)
            // The width is fixed at 250dp and the height follows the ratio. A 500x1000 bitmap
            // gives 250 * 2 = 500dp. Float division keeps fractional ratios.
            layoutParams.height = (activity.ivImage.context.dip(250) * (h / w.toFloat())).toInt()

            activity.ivImage.layoutParams = layoutParams
            activity.ivImage.setImageBitmap(resource)
            activity.ivImage.setOnClickListener {
                // The preview opens at index 0 of a one-image list.
                activity.startPreviewActivity(0, arrayListOf(detail.image))
            }
        }

    }

    // 查看大图
    private fun startPreviewActivity(pos: Int, data: ArrayList<String>) {
        val intent = Intent()
        intent.setClass(this, ForumPreviewActivity::class.java)
        intent.putExtra("position", pos)
        intent.putStringArrayListExtra("imgs", data)
        startActivity(intent)
    }
    /**
     * This only calls finish().
     */
    fun closeScreen() {
        finish()
    }
}
