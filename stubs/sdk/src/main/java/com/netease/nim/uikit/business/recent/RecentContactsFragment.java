// Stand-in for the NetEase NIM UI kit: the list of recent sessions (name, digest, unread count), built in code.
package com.netease.nim.uikit.business.recent;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.netease.nim.uikit.api.model.recent.RecentCustomization;
import com.netease.nim.uikit.impl.NimUIKitImpl;
import com.netease.nimlib.sdk.NIMClient;
import com.netease.nimlib.sdk.Observer;
import com.netease.nimlib.sdk.msg.MsgService;
import com.netease.nimlib.sdk.msg.MsgServiceObserve;
import com.netease.nimlib.sdk.msg.constant.MsgTypeEnum;
import com.netease.nimlib.sdk.msg.model.RecentContact;

import java.util.ArrayList;
import java.util.List;

public class RecentContactsFragment extends Fragment {
    private RecentContactsCallback callback;
    private boolean msgLoaded;
    private final List<RecentContact> items = new ArrayList<>();
    private final Adapter adapter = new Adapter();
    private final Observer<List<RecentContact>> recentObserver = recents -> show(recents);

    public void setCallback(RecentContactsCallback callback) {
        this.callback = callback;
    }

    public void setMsgLoaded(boolean loaded) {
        msgLoaded = loaded;
    }

    /** Loads the recent sessions once until setMsgLoaded(false); they are read at once, so delay is not needed. */
    public void requestMessages(boolean delay) {
        if (msgLoaded) return;
        msgLoaded = true;
        show(NIMClient.getService(MsgService.class).queryRecentContactsBlock());
    }

    /** The tarot account (argument "tarotAccid") has its own entry above this list, so it is left out here. */
    private void show(List<RecentContact> recents) {
        String tarot = getArguments() != null ? getArguments().getString("tarotAccid") : null;
        items.clear();
        int unread = 0;
        for (RecentContact r : recents) {
            if (tarot != null && !tarot.isEmpty() && tarot.equals(r.getContactId())) continue;
            items.add(r);
            unread += r.getUnreadCount();
        }
        adapter.notifyDataSetChanged();
        if (callback != null) {
            callback.onRecentContactsLoaded();
            callback.onUnreadCountChange(unread);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        ListView list = new ListView(inflater.getContext());
        list.setAdapter(adapter);
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (callback != null) callback.onItemClick(items.get(position));
        });
        return list;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, true);
        show(NIMClient.getService(MsgService.class).queryRecentContactsBlock());
        msgLoaded = true;
    }

    @Override
    public void onDestroyView() {
        NIMClient.getService(MsgServiceObserve.class).observeRecentContact(recentObserver, false);
        super.onDestroyView();
    }

    private String digest(RecentContact r) {
        String d = null;
        if (callback != null && r.getMsgType() == MsgTypeEnum.tip) d = callback.getDigestOfTipMsg(r);
        else if (callback != null && r.getAttachment() != null) d = callback.getDigestOfAttachment(r, r.getAttachment());
        RecentCustomization custom = NimUIKitImpl.getRecentCustomization();
        if (d == null && custom != null) d = custom.getDefaultDigest(r);
        if (d == null) d = r.getContent();
        return d == null ? "" : d;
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
            RecentContact r = items.get(position);
            LinearLayout row = new LinearLayout(parent.getContext());
            int pad = (int) (12 * parent.getResources().getDisplayMetrics().density);
            row.setPadding(pad, pad, pad, pad);
            TextView text = new TextView(parent.getContext());
            // a P2P contact's name is the nick on the last message it sent, else its account
            String name = r.getContactId().equals(r.getFromAccount()) && r.getFromNick() != null ? r.getFromNick() : r.getContactId();
            text.setText(name + "\n" + digest(r));
            row.addView(text, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
            TextView unread = new TextView(parent.getContext());
            unread.setText(String.valueOf(r.getUnreadCount()));
            unread.setVisibility(r.getUnreadCount() > 0 ? View.VISIBLE : View.GONE);
            row.addView(unread);
            return row;
        }
    }
}
