/*
 * Shows a bottom dialog that lists seven voice options and reports which one the user taps.
 * initView reads the saved choice index from UserPrefs, builds the list with that entry marked,
 * and attaches an adapter. The adapter draws each row's label and check icon from the list. On a
 * tap it rebuilds the list, marks the tapped row and passes the row's position to the listener set
 * through setListener. The list of maps is the only state the dialog and the adapter share.
 */
package com.evlarix.bsbdj.fragement;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.utils.UserPrefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class LiveMagicVoieDialog extends BottomDialog {
    private ImageView closeButton;
    private IRecyclerView recyclerView;
    private MagicVoiceAdapter adapter;
    /**
     * Holds one map per row with the keys "name" (the label) and "type" ("checked" or
     * "unchecked"). Row order equals the position passed to the listener.
     */
    private ArrayList<Map<String, String>> voiceList = new ArrayList<>();
    private VoiceChannelListener listener;

    /**
     * Must be called before the rows are bound, because onBindViewHolder only attaches click
     * handlers when a listener is already set.
     */
    public void setListener(VoiceChannelListener listener) {
        this.listener = listener;
    }

    public static LiveMagicVoieDialog newInstance() {
        return new LiveMagicVoieDialog();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_live_magic_voice;
    }

    @Override
    public void initView(View view) {
        // Runs before any views are looked up, so the list is already filled when the adapter
        // first asks for its item count.
        populateVoices(UserPrefs.getMagicVoice());
        closeButton = (ImageView) view.findViewById(R.id.iv_close);
        recyclerView = (IRecyclerView) view.findViewById(R.id.irecyclerview);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismissDialog();
            }
        });
        // Uses the host activity when the dialog is attached, and falls back to getContext() for
        // building the layout manager.
        Context activity = getActivity();
        if (activity == null) {
            activity = getContext();
        }
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(activity);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
        // The adapter is kept across repeated initView calls and a new one is made only when none
        // exists. It reads voiceList directly, so notifyDataSetChanged shows the list that was
        // just rebuilt.
        if (adapter == null) {
            adapter = new MagicVoiceAdapter();
        }
        recyclerView.setIAdapter(adapter);
        adapter.notifyDataSetChanged();
    }

    /**
     * Clears and rebuilds all seven entries each time, so repeated calls never grow the list. A
     * selectedIndex of 2 marks the third entry, while -1 or any value of 7 or more leaves every
     * entry unchecked.
     */
    private void populateVoices(int selectedIndex) {
        voiceList.clear();

        Map<String, String> noneItem = new HashMap<>();
        noneItem.put("name", "\u4e0d\u4f7f\u7528");
        noneItem.put("type", "unchecked");
        voiceList.add(noneItem);

        Map<String, String> oldMan = new HashMap<>();
        oldMan.put("name", "\u8001\u7537\u5b69");
        oldMan.put("type", "unchecked");
        voiceList.add(oldMan);

        Map<String, String> youngMan = new HashMap<>();
        youngMan.put("name", "\u5c0f\u7537\u5b69");
        youngMan.put("type", "unchecked");
        voiceList.add(youngMan);

        Map<String, String> youngGirl = new HashMap<>();
        youngGirl.put("name", "\u5c0f\u5973\u5b69");
        youngGirl.put("type", "unchecked");
        voiceList.add(youngGirl);

        Map<String, String> pig = new HashMap<>();
        pig.put("name", "\u732a\u516b\u6212");
        pig.put("type", "unchecked");
        voiceList.add(pig);

        Map<String, String> spirit = new HashMap<>();
        spirit.put("name", "\u7a7a\u7075");
        spirit.put("type", "unchecked");
        voiceList.add(spirit);

        Map<String, String> giant = new HashMap<>();
        giant.put("name", "\u7eff\u5de8\u4eba");
        giant.put("type", "unchecked");
        voiceList.add(giant);

        if (selectedIndex >= 0 && selectedIndex < voiceList.size()) {
            voiceList.get(selectedIndex).put("type", "checked");
        }
    }

    /**
     * Passing -1 rebuilds the list with no entry marked; the click handler relies on this before
     * it marks the tapped row.
     */
    private void resetSelection() {
        populateVoices(-1);
    }

    private void dismissDialog() {
        dismiss();
    }

    interface VoiceChannelListener {
        void chanelVoice(int position);
    }

    class MagicVoiceAdapter extends RecyclerView.Adapter<MagicVoiceViewHolder> {
        @Override
        public MagicVoiceViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            if (getActivity() == null) {
                return null;
            }
            View view = LayoutInflater.from(getActivity())
                    .inflate(R.layout.magic_voice_item, null);
            MagicVoiceViewHolder viewHolder = new MagicVoiceViewHolder(view);
            return viewHolder;
        }

        @Override
        public void onBindViewHolder(MagicVoiceViewHolder holder, int position) {
            if (holder == null || voiceList.size() <= position) {
                return;
            }
            if (voiceList.get(position) != null) {
                if (!TextUtils.isEmpty(voiceList.get(position).get("name"))) {
                    holder.nameView.setText(voiceList.get(position).get("name"));
                }
                if (!TextUtils.isEmpty(voiceList.get(position).get("type"))) {
                    // Only the exact value "checked" shows the checked icon; any other non-empty
                    // type shows the unchecked one.
                    if (voiceList.get(position).get("type").equals("checked")) {
                        holder.checkView.setImageResource(R.drawable.checkbox_checked);
                    } else {
                        holder.checkView.setImageResource(R.drawable.checkbox_live_voice_unchecked);
                    }
                }
                // With no listener set, rows are shown but cannot be clicked until they are bound
                // again after setListener.
                if (listener != null) {
                    holder.itemView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        @Instrumented
                        public void onClick(View view) {
                            VdsAgent.onClick(this, view);
                            // Tapping row 4 rebuilds all rows as unchecked, marks row 4, sends 4
                            // to the listener and redraws every row, so exactly one check icon is
                            // shown.
                            resetSelection();
                            voiceList.get(position).put("type", "checked");
                            listener.chanelVoice(position);
                            notifyDataSetChanged();
                        }
                    });
                }
            }

        }

        @Override
        public int getItemCount() {
            return voiceList.size();
        }
    }

    class MagicVoiceViewHolder extends RecyclerView.ViewHolder {
        private TextView nameView;
        private ImageView checkView;

        public MagicVoiceViewHolder(View itemView) {
            super(itemView);
            nameView = itemView.findViewById(R.id.tv_name);
            checkView = itemView.findViewById(R.id.cb_magic);
        }
    }
}
