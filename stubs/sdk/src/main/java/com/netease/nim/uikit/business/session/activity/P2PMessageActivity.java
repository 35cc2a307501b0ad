// Stand-in for the NetEase NIM UI kit: the chat screen holding a MessageFragment.
package com.netease.nim.uikit.business.session.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.business.session.fragment.MessageFragment;

public class P2PMessageActivity extends AppCompatActivity {
    private MessageFragment messageFragment;
    private ViewGroup root;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        int layout = getContentViewId();
        if (layout != 0) {
            setContentView(layout);
            root = findViewById(android.R.id.content);
        } else {
            LinearLayout linear = new LinearLayout(this);
            linear.setOrientation(LinearLayout.VERTICAL);
            setContentView(linear);
            root = linear;
        }
        initToolBar();
        MessageFragment fragment = fragment();
        if (fragment != null) setMessageFragment((MessageFragment) switchContent(fragment));
    }

    /** The app's layout "nim_message_activity" when it has one; 0 builds a plain screen in code. */
    protected int getContentViewId() {
        return getResources().getIdentifier("nim_message_activity", "layout", getPackageName());
    }

    protected void initToolBar() {
    }

    /** A MessageFragment for the session in the intent's extras ("account", "type"). */
    protected MessageFragment fragment() {
        Bundle args = getIntent().getExtras() != null ? getIntent().getExtras() : new Bundle();
        MessageFragment fragment = new MessageFragment();
        fragment.setArguments(args);
        int id = getResources().getIdentifier("message_fragment_container", "id", getPackageName());
        fragment.setContainerId(id != 0 ? id : View.generateViewId());
        return fragment;
    }

    /** Puts the fragment into its container view (made when the layout lacks it) and returns it. */
    public Fragment switchContent(Fragment fragment) {
        int id = fragment instanceof MessageFragment ? ((MessageFragment) fragment).getContainerId() : 0;
        if (id == 0) id = View.generateViewId();
        if (fragment instanceof MessageFragment) ((MessageFragment) fragment).setContainerId(id);
        if (findViewById(id) == null) {
            FrameLayout container = new FrameLayout(this);
            container.setId(id);
            root.addView(container, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        }
        getSupportFragmentManager().beginTransaction().replace(id, fragment).commitNowAllowingStateLoss();
        return fragment;
    }

    public MessageFragment getMessageFragment() {
        return messageFragment;
    }

    public void setMessageFragment(MessageFragment messageFragment) {
        this.messageFragment = messageFragment;
    }
}
