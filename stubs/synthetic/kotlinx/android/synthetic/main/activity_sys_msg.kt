// Accessors that the Kotlin Android Extensions plugin would generate for layout activity_sys_msg.
package kotlinx.android.synthetic.main.activity_sys_msg

import com.evlarix.bsbdj.R

val android.app.Activity.listMsg: com.aspsine.irecyclerview.IRecyclerView get() = findViewById(R.id.listMsg)
val androidx.fragment.app.Fragment.listMsg: com.aspsine.irecyclerview.IRecyclerView get() = view!!.findViewById(R.id.listMsg)
val android.app.Activity.ivBack: android.widget.ImageView get() = findViewById(R.id.ivBack)
val androidx.fragment.app.Fragment.ivBack: android.widget.ImageView get() = view!!.findViewById(R.id.ivBack)
val android.app.Activity.tvClear: android.widget.TextView get() = findViewById(R.id.tvClear)
val androidx.fragment.app.Fragment.tvClear: android.widget.TextView get() = view!!.findViewById(R.id.tvClear)
