// Accessors that the Kotlin Android Extensions plugin would generate for layout fragment_divine_list.
package kotlinx.android.synthetic.main.fragment_divine_list

import com.evlarix.bsbdj.R

val android.app.Activity.list: com.aspsine.irecyclerview.IRecyclerView get() = findViewById(R.id.list)
val androidx.fragment.app.Fragment.list: com.aspsine.irecyclerview.IRecyclerView get() = view!!.findViewById(R.id.list)
