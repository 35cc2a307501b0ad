package com.evlarix.bsbdj;

import android.os.Bundle;
import android.widget.FrameLayout;

import com.evlarix.bsbdj.fragement.ChatFragment;

/**
 * The message center that the companion page's missed-chat tip opens (extra "from" names the
 * caller): the messages tab's page (recent contacts and the message box) on a screen of its own.
 */
public class MessageCenterActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout container = new FrameLayout(this);
        container.setId(R.id.container_layout);
        setContentView(container);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.container_layout, ChatFragment.newInstance()).commit();
        }
    }
}
