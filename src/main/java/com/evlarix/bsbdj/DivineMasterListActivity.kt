/*
 * Shows a list of masters for one spread, loaded by the "id" extra. It reuses the divine-detail
 * layout with its detail section and button hidden. onCreate builds a source tag from the launch
 * Intent, then initView hides views and starts the API load. bindDetail fills the text, icon and
 * image views and gives the masters to MasterAdapter. Each row carries the source tag on to
 * HomepageActivity.
 */
package com.evlarix.bsbdj

import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.RelativeLayout
import android.widget.TextView
import com.bumptech.glide.Glide
import com.bumptech.glide.request.animation.GlideAnimation
import com.bumptech.glide.request.target.SimpleTarget
import com.google.android.flexbox.FlexboxLayout
import com.gyf.barlibrary.ImmersionBar
import com.evlarix.bsbdj.api.ApiException
import com.evlarix.bsbdj.api.MasterDetailResp
import com.evlarix.bsbdj.api.ApiClient
import com.evlarix.bsbdj.api.ResultCallback2
import com.evlarix.bsbdj.entity.Master
import com.evlarix.bsbdj.utils.AppUtils
import com.evlarix.bsbdj.utils.strings.ChineseConverter
import com.evlarix.bsbdj.view.MyListView
import de.hdodenhof.circleimageview.CircleImageView
import java.net.URLDecoder
import org.jetbrains.anko.dip
import org.jetbrains.anko.internals.AnkoInternals
import org.json.JSONObject

class DivineMasterListActivity : BaseActivity() {
    /**
     * Sent as "r" when a row opens a homepage; an incoming r value is prefixed with an underscore,
     * so r "home" gives "home_paizhenMasters".
     */
    private var sourceTag: String = "paizhenMasters"
    /**
     * Spread id passed to getSpreadDetail; 0 when the Intent has no "id" extra.
     */
    private var masterId: Int = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ImmersionBar.with(this)
            .fitsSystemWindows(false)
            .statusBarColor(R.color.transparent)
            .init()
        setContentView(R.layout.activity_divine_detail)
        masterId = intent.getIntExtra("id", 0)
        val extraR = intent.getStringExtra("r")
        if (extraR != null) {
            sourceTag = extraR +"_"+sourceTag
        }
        // Only without an "r" extra: the URI's "intent" query parameter is URL-decoded as UTF-8
        // and parsed as JSON, and its "r" takes precedence over the URI's own "r" parameter, which
        // is read only when an "intent" parameter is present.
        if (extraR == null) {
            val uri = intent.data
            val intent = uri?.getQueryParameter("intent")
            intent?.let {
                val detail = URLDecoder.decode(it, "utf-8")
                val intentJson = JSONObject(detail)
                if (intentJson.has("r")) {
                    sourceTag = intentJson.optString("r")+"_"+sourceTag
                }else{
                    // uri cannot be null here, since the "intent" parameter just came from it.
                    val r = uri!!.getQueryParameter("r")
                    if (r!=null) {
                        sourceTag = r+"_"+sourceTag
                    }
                }
            }
        }

        // Runs after setContentView because initView looks up views in that layout.
        initView()
    }

    /**
     * Switches the shared layout into list mode before any data arrives, then requests the detail.
     */
    fun initView() {
        findViewById<ImageView>(R.id.ivBack).setOnClickListener { closeScreen() }
        val ll_detail = findViewById<View>(R.id.ll_detail) as LinearLayout
        ll_detail.visibility = View.GONE
        val btn_cece = findViewById<View>(R.id.btn_cece) as Button
        btn_cece.visibility = View.GONE
        val listMaster = findViewById<View>(R.id.listMaster) as MyListView
        listMaster.visibility = View.VISIBLE
        loadDetail()
    }

    private fun loadDetail() {
        // onStart shows the progress dialog, and both outcomes dismiss it; a success that arrives
        // after the activity is finishing, or with null data, binds nothing.
        ApiClient.getSpreadDetail(masterId, object : ResultCallback2<MasterDetailResp> {
            override fun onSuccess(code: Int, data: MasterDetailResp?) {
                dismissProgressDialog()
                if (isFinishing || data == null) {
                    return
                }
                bindDetail(data)
            }

            override fun onStart() {
                showDefaultProgressDialog()
            }

            override fun onError(e: ApiException?) {
                dismissProgressDialog()
            }

        })
    }


    /**
     * Called only from the successful load; the list adapter is replaced on each call.
     */
    fun bindDetail(resp: MasterDetailResp) {
        val tvTitle = findViewById<View>(R.id.tvTitle) as TextView
        tvTitle.text = resp.title
        val tvMethod = findViewById<View>(R.id.tvMethod) as TextView
        tvMethod.text = resp.method
        val tvIntroduce = findViewById<View>(R.id.tvIntroduce) as TextView
        tvIntroduce.text = resp.introduce
        val tvSubtitle = findViewById<View>(R.id.tvSubtitle) as TextView
        tvSubtitle.text = resp.subtitle
        val tvContent = findViewById<View>(R.id.tvContent) as TextView
        tvContent.text = resp.content

        // Traditional-Chinese locales show traditionalImage, and tapping the image previews the
        // same image.
        val finalImg = if (AppUtils.isTraditionalChinese()) resp.traditionalImage else resp.image
        val ivIcon = findViewById<View>(R.id.ivIcon) as ImageView
        Glide.with(this).load(resp.icon)
                .centerCrop()
                .into(ivIcon)
        // The bitmap goes to a custom target instead of straight into ivImage, so the view can be
        // resized to the bitmap's proportions first.
        val target = MasterImageTarget(resp, this)
        Glide.with(this)
                .load(finalImg)
                .asBitmap()
                .into(target)
        val listView = findViewById<View>(R.id.listMaster) as MyListView
        // Rows get sourceTag so that their clicks forward it as "r".
        listView.adapter = MasterAdapter(this, resp.masters, sourceTag)
    }


    /**
     * Holds resp to rebuild the preview URL and the activity to reach ivImage and openPreview.
     */
    class MasterImageTarget(private val resp: MasterDetailResp, private val activity: DivineMasterListActivity) : SimpleTarget<Bitmap>() {
        override fun onResourceReady(bitmap: Bitmap?, glideAnimation: GlideAnimation<in Bitmap>?) {
            if (bitmap == null) return
            val bw = bitmap.width
            val bh = bitmap.height

            // Fixed width, height scaled to keep the bitmap's aspect ratio
            val ivImage = activity.findViewById<View>(R.id.ivImage) as ImageView
            val ivImageParam = ivImage.layoutParams as LinearLayout.LayoutParams
            val w=activity.findViewById<View>(R.id.ivImage).context.dip(250)
            ivImageParam.width = w
            // Height is bh/bw times the 250dp width in pixels; a 800×1200 bitmap at density 2
            // gives 1.5 × 500 = 750px. The toFloat avoids integer division.
            ivImageParam.height =
                (bh.toFloat() / bw * activity.findViewById<View>(R.id.ivImage).context.dip(250)).toInt()
            activity.findViewById<View>(R.id.ivImage).layoutParams = ivImageParam

            activity.findViewById<ImageView>(R.id.ivImage).setImageBitmap(bitmap)
            // The preview gets a one-element list with the same locale choice used for loading,
            // opened at index 0.
            activity.findViewById<ImageView>(R.id.ivImage).setOnClickListener {
                activity.openPreview(
                    0,
                    arrayListOf(if (AppUtils.isTraditionalChinese()) resp.traditionalImage else resp.image)
                )
            }
        }
    }

    /**
     * Starts ForumPreviewActivity with the start index as "position" and the URLs as "imgs".
     */
    private fun openPreview(
        pos: Int,
        images: ArrayList<String>
    ) {
        val intent = Intent()
        intent.setClass(this, ForumPreviewActivity::class.java)
        intent.putExtra("position", pos)
        intent.putStringArrayListExtra("imgs", images)
        startActivity(intent)
    }


    fun closeScreen() {
        finish()
    }

    /**
     * ListView adapter over masters; item ids are positions and row views are recycled through a
     * MasterHolder stored in the view tag.
     */
    class MasterAdapter internal constructor(val context: Context,private val masters: ArrayList<Master>, val source:String) :
        BaseAdapter() {

        override fun getCount(): Int {
            return masters.size
        }

        override fun getItem(position: Int): Any {
            return getMaster(position)
        }

        override fun getItemId(position: Int): Long {
            return position.toLong()
        }

        fun getMaster(position: Int): Master {
            return masters[position]
        }

        override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
            val holder: MasterHolder
            val v: View
            // A fresh row is inflated and its child lookups are cached once; a recycled row reads
            // the holder back from its tag.
            if (convertView == null) {
                holder = MasterHolder()
                v = View.inflate(context, R.layout.item_recomm_master, null)
                holder.root = v.findViewById<View>(R.id.root) as RelativeLayout?
                holder.avatar = v.findViewById<View>(R.id.avatar) as CircleImageView?
                holder.title = v.findViewById<View>(R.id.title) as TextView?
                holder.orderCount = v.findViewById<View>(R.id.tvOrderCnt) as TextView?
                holder.action = v.findViewById<View>(R.id.tvAction) as TextView?
                holder.keys = v.findViewById<View>(R.id.flKeys) as FlexboxLayout?
                v.tag = holder
            } else {
                v = convertView
                holder = v.tag as MasterHolder
            }
            val master = getMaster(position)
            holder.title?.text = master.name
            // The consult-count label is built around master.consultCount and then passed through
            // ChineseConverter.convert.
            holder.orderCount?.text = ChineseConverter.convert("被咨询数：" + master.consultCount + "单")
            Glide.with(context).load(master.avatar)
                    .centerCrop()
                    .into(holder.avatar)
            val keywords = master.keywords
            // keys is non-null only if item_recomm_master contains flKeys; tags are rebuilt on
            // every bind.
            fillKeywords(keywords,holder.keys!!)

            // The listener is replaced on each bind, so a recycled row opens the master now shown;
            // uid is sent as a string.
            holder.root?.setOnClickListener {
                AnkoInternals.internalStartActivity(
                    context, HomepageActivity::class.java, arrayOf(
                        "uid" to master.uid.toString(),
                        "r" to source
                    )
                )
            }
            return v
        }

        /**
         * Clears the container first, because a recycled row still holds the previous master's
         * tags; ["a","b"] yields "#a" and "#b" in 12sp gold single-line text.
         */
        private fun fillKeywords(keywords: ArrayList<String>, container:FlexboxLayout) {
            container.removeAllViews()
            for (keyword in keywords) {
                val tagView = TextView(context)
                tagView.text = "#" + keyword
                tagView.textSize = 12f
                tagView.isSingleLine = true
                tagView.setTextColor(context.resources.getColor(R.color.yellow_gold))
                container.addView(tagView)
                // The cast relies on addView having given the child the container's default
                // params, so margins are set after adding and then reapplied.
                val layout = tagView.layoutParams as FlexboxLayout.LayoutParams
                layout.topMargin = tagView.context.dip(8)
                layout.rightMargin = tagView.context.dip(10)
                tagView.layoutParams = layout
            }
        }

    }

    /**
     * Cached child views of one inflated row, filled in getView.
     */
    class MasterHolder {
        var root: RelativeLayout? = null
        var avatar: CircleImageView? = null
        var title: TextView? = null
        var orderCount: TextView? = null
        var action: TextView? = null
        var keys: FlexboxLayout? = null
    }

}
