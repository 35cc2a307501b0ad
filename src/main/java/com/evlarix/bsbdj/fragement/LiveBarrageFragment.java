package com.evlarix.bsbdj.fragement;

import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.evlarix.bsbdj.entity.UserInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * The live room's comment page (swiped to from the video): every message of the room in order,
 * "nickname: text". New messages can scroll the list to the end.
 */
public class LiveBarrageFragment extends Fragment {
    private final List<UserInfo> messages = new ArrayList<>();
    private RecyclerView listView;
    private final MessageAdapter adapter = new MessageAdapter();

    public static LiveBarrageFragment newInstance() {
        return new LiveBarrageFragment();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        listView = new RecyclerView(inflater.getContext());
        listView.setLayoutManager(new LinearLayoutManager(inflater.getContext()));
        listView.setAdapter(adapter);
        int padding = (int) (12 * getResources().getDisplayMetrics().density);
        listView.setPadding(padding, padding, padding, padding);
        listView.setClipToPadding(false);
        return listView;
    }

    /**
     * Adds a message of the room; with scrollToEnd the list shows it.
     */
    public void addMessage(UserInfo message, boolean scrollToEnd) {
        if (message == null) {
            return;
        }
        messages.add(message);
        adapter.notifyItemInserted(messages.size() - 1);
        if (scrollToEnd && listView != null) {
            listView.scrollToPosition(messages.size() - 1);
        }
    }

    private static String textOf(UserInfo message) {
        String content = "";
        if (message.getDetail() != null) {
            content = message.getDetail().getContent();
            if (TextUtils.isEmpty(content)) {
                content = message.getDetail().getTitle();
            }
        }
        if (TextUtils.isEmpty(content) && message.getText() != null) {
            content = message.getText();
        }
        if (TextUtils.isEmpty(content) && message.getTitle() != null) {
            content = message.getTitle();
        }
        return message.getNickNameText() + "：" + (content == null ? "" : content);
    }

    private class MessageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            TextView text = new TextView(parent.getContext());
            text.setTextColor(Color.WHITE);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            int padding = (int) (4 * parent.getResources().getDisplayMetrics().density);
            text.setPadding(0, padding, 0, padding);
            return new RecyclerView.ViewHolder(text) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(textOf(messages.get(position)));
        }

        @Override
        public int getItemCount() {
            return messages.size();
        }
    }
}
