// Accessors that the Kotlin Android Extensions plugin would generate for layout activity_comment_reply.
package kotlinx.android.synthetic.main.activity_comment_reply

import com.evlarix.bsbdj.R

val android.app.Activity.et_input: android.widget.EditText get() = findViewById(R.id.et_input)
val androidx.fragment.app.Fragment.et_input: android.widget.EditText get() = view!!.findViewById(R.id.et_input)
val android.app.Activity.tv_send: android.widget.TextView get() = findViewById(R.id.tv_send)
val androidx.fragment.app.Fragment.tv_send: android.widget.TextView get() = view!!.findViewById(R.id.tv_send)
val android.app.Activity.ll_emotion_layout: android.widget.LinearLayout get() = findViewById(R.id.ll_emotion_layout)
val androidx.fragment.app.Fragment.ll_emotion_layout: android.widget.LinearLayout get() = view!!.findViewById(R.id.ll_emotion_layout)
val android.app.Activity.viewPager: com.evlarix.bsbdj.view.NoHorizontalScrollerViewPager get() = findViewById(R.id.viewPager)
val androidx.fragment.app.Fragment.viewPager: com.evlarix.bsbdj.view.NoHorizontalScrollerViewPager get() = view!!.findViewById(R.id.viewPager)
val android.app.Activity.iv_emoji: android.widget.ImageView get() = findViewById(R.id.iv_emoji)
val androidx.fragment.app.Fragment.iv_emoji: android.widget.ImageView get() = view!!.findViewById(R.id.iv_emoji)
val android.app.Activity.fl_emotion_view: android.widget.FrameLayout get() = findViewById(R.id.fl_emotion_view)
val androidx.fragment.app.Fragment.fl_emotion_view: android.widget.FrameLayout get() = view!!.findViewById(R.id.fl_emotion_view)
val android.app.Activity.bg: android.view.View get() = findViewById(R.id.bg)
val androidx.fragment.app.Fragment.bg: android.view.View get() = view!!.findViewById(R.id.bg)
val android.app.Activity.vp_emotionview_layout: androidx.viewpager.widget.ViewPager get() = findViewById(R.id.vp_emotionview_layout)
val androidx.fragment.app.Fragment.vp_emotionview_layout: androidx.viewpager.widget.ViewPager get() = view!!.findViewById(R.id.vp_emotionview_layout)
