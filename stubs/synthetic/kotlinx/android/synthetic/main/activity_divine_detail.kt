// Accessors that the Kotlin Android Extensions plugin would generate for layout activity_divine_detail.
package kotlinx.android.synthetic.main.activity_divine_detail

import com.evlarix.bsbdj.R

val android.app.Activity.ivBack: android.widget.ImageView get() = findViewById(R.id.ivBack)
val androidx.fragment.app.Fragment.ivBack: android.widget.ImageView get() = view!!.findViewById(R.id.ivBack)
val android.app.Activity.ll_detail: android.widget.LinearLayout get() = findViewById(R.id.ll_detail)
val androidx.fragment.app.Fragment.ll_detail: android.widget.LinearLayout get() = view!!.findViewById(R.id.ll_detail)
val android.app.Activity.btn_cece: android.widget.Button get() = findViewById(R.id.btn_cece)
val androidx.fragment.app.Fragment.btn_cece: android.widget.Button get() = view!!.findViewById(R.id.btn_cece)
val android.app.Activity.listMaster: com.evlarix.bsbdj.view.MyListView get() = findViewById(R.id.listMaster)
val androidx.fragment.app.Fragment.listMaster: com.evlarix.bsbdj.view.MyListView get() = view!!.findViewById(R.id.listMaster)
val android.app.Activity.tvTitle: android.widget.TextView get() = findViewById(R.id.tvTitle)
val androidx.fragment.app.Fragment.tvTitle: android.widget.TextView get() = view!!.findViewById(R.id.tvTitle)
val android.app.Activity.tvMethod: android.widget.TextView get() = findViewById(R.id.tvMethod)
val androidx.fragment.app.Fragment.tvMethod: android.widget.TextView get() = view!!.findViewById(R.id.tvMethod)
val android.app.Activity.tvIntroduce: android.widget.TextView get() = findViewById(R.id.tvIntroduce)
val androidx.fragment.app.Fragment.tvIntroduce: android.widget.TextView get() = view!!.findViewById(R.id.tvIntroduce)
val android.app.Activity.tvSubtitle: android.widget.TextView get() = findViewById(R.id.tvSubtitle)
val androidx.fragment.app.Fragment.tvSubtitle: android.widget.TextView get() = view!!.findViewById(R.id.tvSubtitle)
val android.app.Activity.tvContent: android.widget.TextView get() = findViewById(R.id.tvContent)
val androidx.fragment.app.Fragment.tvContent: android.widget.TextView get() = view!!.findViewById(R.id.tvContent)
val android.app.Activity.ivIcon: android.widget.ImageView get() = findViewById(R.id.ivIcon)
val androidx.fragment.app.Fragment.ivIcon: android.widget.ImageView get() = view!!.findViewById(R.id.ivIcon)
val android.app.Activity.ivImage: android.widget.ImageView get() = findViewById(R.id.ivImage)
val androidx.fragment.app.Fragment.ivImage: android.widget.ImageView get() = view!!.findViewById(R.id.ivImage)
