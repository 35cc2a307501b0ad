/*
 * Shows ChatTag labels in a RecyclerView as chips and forwards taps to an OnEvaluateClickListener.
 * The adapter keeps its own list: the constructor copies the given tags into it, and replaceItems
 * clears it, refills it and redraws every row. Binding picks the "on" or plain background from
 * isSelected. Nothing here changes selection, so a listener that flips a tag must restyle the
 * passed holder or call replaceItems before the new background shows.
 */
package com.evlarix.bsbdj.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.ChatTag;

import java.util.ArrayList;
import java.util.List;

public class EvaluateAdapter extends RecyclerView.Adapter {
    List<ChatTag> items = new ArrayList<>();
    Activity activity;
    LayoutInflater inflater;
    private OnEvaluateClickListener listener;

    public EvaluateAdapter(ArrayList<ChatTag> items , Activity activity) {
        // The tags are copied, so later changes to the caller's list do not reach the adapter; a
        // null list throws here.
        this.items.addAll(items);
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
    }

    public void replaceItems(List<ChatTag> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.clear();
        // A null argument throws from addAll after the old items are already cleared.
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        EvaluateViewHolder holder = inflateViewHolder(parent , viewType);

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((EvaluateViewHolder) holder,position);
    }
    public EvaluateViewHolder inflateViewHolder(ViewGroup parent, int viewType){
        // Inflating against parent with attachToRoot false keeps the layout's XML layout params
        // and leaves attaching the row to RecyclerView.
        View view = inflater.inflate(R.layout.evaluate_item_layout,parent,false);

        EvaluateViewHolder holder = new EvaluateViewHolder(view);
        return holder;
    }
    public void bindViewHolder(EvaluateViewHolder holder, int position) {
        // Both backgrounds are set explicitly on each bind so a recycled holder never keeps the
        // previous tag's look.
        boolean on = items.get(position).isSelected();
        holder.evaluateText.setText(items.get(position).getName());
        if (on) {
            holder.evaluateText.setBackground(activity.getResources().getDrawable(R.drawable.icon_evaluate_item_on));
        }else {
            holder.evaluateText.setBackground(activity.getResources().getDrawable(R.drawable.icon_evaluate_item));
        }
        // The handler captures this bind's position. replaceItems calls notifyDataSetChanged,
        // which rebinds visible rows and so renews these handlers.
        holder.evaluateText.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                if (listener != null) {
                    // The holder is passed along so the listener can restyle this row directly
                    // without a full refresh.
                    listener.onEvaluateClick(items.get(position),holder);
                }
            }
        });
    }


    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Only one listener is held; a later call replaces it, and passing null silently turns clicks
     * off.
     */
    public void setListener(OnEvaluateClickListener listener) {
        this.listener = listener;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    public interface OnEvaluateClickListener {
        void onEvaluateClick(ChatTag item, EvaluateViewHolder holder);
    }

    public class EvaluateViewHolder extends RecyclerView.ViewHolder {

        public TextView evaluateText;

        public EvaluateViewHolder(View itemView) {
            super(itemView);
            evaluateText = (TextView)itemView.findViewById(R.id.tv_evaluate);
        }
    }
}
