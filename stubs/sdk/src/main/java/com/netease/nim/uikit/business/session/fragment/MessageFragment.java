// Stand-in for the NetEase NIM UI kit: one session's messages and an input line, built in code.
package com.netease.nim.uikit.business.session.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.api.ChatCheckListener;
import com.netease.nim.uikit.api.IMChatCheckInter;
import com.netease.nim.uikit.api.model.session.SessionEventListener;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MessageBuilder;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;
import com.netease.nimlib.sdk.msg.model.IMMessage;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends Fragment {
    private int containerId;
    private String sessionId;
    private SessionTypeEnum sessionType = SessionTypeEnum.P2P;
    private IMChatCheckInter chatCheckInter;
    private boolean inputEnabled = true;
    private String hint;
    private final List<IMMessage> items = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private EditText input;
    private Button sendButton;

    private final Observer<List<IMMessage>> incomingObserver = messages -> {
        for (IMMessage m : messages) {
            if (m.getSessionId().equals(sessionId) && m.getSessionType() == sessionType && !items.contains(m)) items.add(m);
        }
        adapter.notifyDataSetChanged();
    };

    public void setContainerId(int containerId) { this.containerId = containerId; }

    public int getContainerId() { return containerId; }

    public void setChatCheckInter(IMChatCheckInter chatCheckInter) { this.chatCheckInter = chatCheckInter; }

    /** Enables or disables typing and sending. */
    public void setupInput(boolean enable) {
        inputEnabled = enable;
        if (input != null) {
            input.setEnabled(enable);
            sendButton.setEnabled(enable);
        }
    }

    public void setHintText(String hint) {
        this.hint = hint;
        if (input != null) input.setHint(hint);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args = getArguments();
        if (args != null) {
            sessionId = args.getString("account");
            if (args.getSerializable("type") instanceof SessionTypeEnum) sessionType = (SessionTypeEnum) args.getSerializable("type");
        }
        items.addAll(NIMClient.getService(MsgService.class).queryMessageListBlock(sessionId, sessionType));
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, true);
    }

    @Override
    public void onDestroy() {
        NIMClient.getService(MsgServiceObserve.class).observeReceiveMessage(incomingObserver, false);
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);
        ListView list = new ListView(context);
        list.setAdapter(adapter);
        list.setTranscriptMode(ListView.TRANSCRIPT_MODE_ALWAYS_SCROLL);
        list.setOnItemClickListener((parent, view, position, id) -> {
            SessionEventListener l = NimUIKitImpl.getSessionListener();
            if (l != null) l.onAvatarClicked(getActivity(), items.get(position));
        });
        list.setOnItemLongClickListener((parent, view, position, id) -> {
            SessionEventListener l = NimUIKitImpl.getSessionListener();
            if (l != null) l.onAvatarLongClicked(getActivity(), items.get(position));
            return l != null;
        });
        root.addView(list, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(context);
        input = new EditText(context);
        input.setHint(hint);
        bar.addView(input, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        sendButton = new Button(context);
        sendButton.setText("发送");
        sendButton.setOnClickListener(v -> onSendClicked());
        bar.addView(sendButton);
        root.addView(bar);
        setupInput(inputEnabled);
        return root;
    }

    @Override
    public void onDestroyView() {
        input = null;
        sendButton = null;
        super.onDestroyView();
    }

    /** The typed text is sent when no quota check is set or the check answers hasChatNumber. */
    private void onSendClicked() {
        final String text = input.getText().toString();
        if (TextUtils.isEmpty(text.trim())) return;
        if (chatCheckInter == null) {
            sendText(text);
            return;
        }
        chatCheckInter.checkChatNumber(new ChatCheckListener() {
            @Override
            public void hasChatNumber(int chatNumber) { sendText(text); }

            @Override
            public void noChatNumber() { }

            @Override
            public void onException() { }
        });
    }

    private void sendText(String text) {
        if (input != null) input.setText("");
        sendMessage(MessageBuilder.createTextMessage(sessionId, sessionType, text));
    }

    /** Sends the message through MsgService and shows it in the list. */
    public boolean sendMessage(IMMessage message) {
        NIMClient.getService(MsgService.class).sendMessage(message, false);
        if (!items.contains(message)) items.add(message);
        adapter.notifyDataSetChanged();
        return true;
    }

    private class Adapter extends BaseAdapter {
        @Override
        public int getCount() { return items.size(); }

        @Override
        public Object getItem(int position) { return items.get(position); }

        @Override
        public long getItemId(int position) { return position; }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            IMMessage m = items.get(position);
            return NimUIKitImpl.viewHolderFor(m).getView(parent.getContext(), m);
        }
    }
}
