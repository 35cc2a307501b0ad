// Accessors that the Kotlin Android Extensions plugin would generate for layout activity_give_time_user_list.
package kotlinx.android.synthetic.main.activity_give_time_user_list

import com.evlarix.bsbdj.R

val android.app.Activity.tv_hint: android.widget.TextView get() = findViewById(R.id.tv_hint)
val androidx.fragment.app.Fragment.tv_hint: android.widget.TextView get() = view!!.findViewById(R.id.tv_hint)
val android.app.Activity.iv_back: android.widget.ImageView get() = findViewById(R.id.iv_back)
val androidx.fragment.app.Fragment.iv_back: android.widget.ImageView get() = view!!.findViewById(R.id.iv_back)
val android.app.Activity.tv_search: android.widget.TextView get() = findViewById(R.id.tv_search)
val androidx.fragment.app.Fragment.tv_search: android.widget.TextView get() = view!!.findViewById(R.id.tv_search)
val android.app.Activity.irv: com.aspsine.irecyclerview.IRecyclerView get() = findViewById(R.id.irv)
val androidx.fragment.app.Fragment.irv: com.aspsine.irecyclerview.IRecyclerView get() = view!!.findViewById(R.id.irv)
val android.app.Activity.tv_edit_search: android.widget.EditText get() = findViewById(R.id.tv_edit_search)
val androidx.fragment.app.Fragment.tv_edit_search: android.widget.EditText get() = view!!.findViewById(R.id.tv_edit_search)
