package com.evlarix.bsbdj;

import android.os.Bundle;

import com.evlarix.bsbdj.fragement.ChatFragment;

/**
 * The message box (recent chats and system messages) as a screen of its own; it shows the same
 * page as the main screen's message tab.
 */
public class ChatMessageActivity extends BaseFragmentActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_chat_message);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .replace(R.id.container_layout, ChatFragment.newInstance())
                    .commit();
        }
    }
}
