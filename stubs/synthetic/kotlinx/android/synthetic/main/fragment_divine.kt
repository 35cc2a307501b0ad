// Accessors that the Kotlin Android Extensions plugin would generate for layout fragment_divine.
package kotlinx.android.synthetic.main.fragment_divine

import com.evlarix.bsbdj.R

val android.app.Activity.title: android.widget.TextView get() = findViewById(R.id.title)
val androidx.fragment.app.Fragment.title: android.widget.TextView get() = view!!.findViewById(R.id.title)
val android.app.Activity.hint: android.widget.TextView get() = findViewById(R.id.hint)
val androidx.fragment.app.Fragment.hint: android.widget.TextView get() = view!!.findViewById(R.id.hint)
val android.app.Activity.pager: androidx.viewpager.widget.ViewPager get() = findViewById(R.id.pager)
val androidx.fragment.app.Fragment.pager: androidx.viewpager.widget.ViewPager get() = view!!.findViewById(R.id.pager)
val android.app.Activity.tabType: com.google.android.material.tabs.TabLayout get() = findViewById(R.id.tabType)
val androidx.fragment.app.Fragment.tabType: com.google.android.material.tabs.TabLayout get() = view!!.findViewById(R.id.tabType)
