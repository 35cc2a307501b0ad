// Accessors that the Kotlin Android Extensions plugin would generate for layout item_fail_recharge.
package kotlinx.android.synthetic.main.item_fail_recharge.view

import com.evlarix.bsbdj.R

val android.view.View.tv_time: android.widget.TextView get() = findViewById(R.id.tv_time)
val android.view.View.tv_id: android.widget.TextView get() = findViewById(R.id.tv_id)
val android.view.View.tv_state: android.widget.TextView get() = findViewById(R.id.tv_state)
val android.view.View.tv_token: android.widget.TextView get() = findViewById(R.id.tv_token)
val android.view.View.btn_copy: android.widget.Button get() = findViewById(R.id.btn_copy)
val android.view.View.btn_retry: android.widget.Button get() = findViewById(R.id.btn_retry)
val android.view.View.btn_delete: android.widget.Button get() = findViewById(R.id.btn_delete)
