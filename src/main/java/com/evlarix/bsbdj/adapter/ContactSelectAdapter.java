/*
 * Shows a list of UserProfile entries in a RecyclerView and hands the tapped one back to the
 * screen that opened it. onCreateViewHolder inflates a row, and ContactViewHolder looks up its
 * views once. onBindViewHolder fills the avatar, name, birthday line and check image from the
 * profile at that position, then attaches a ContactClickListener bound to that profile. A click
 * puts the profile in a result Intent under "data", sets RESULT_OK and finishes the activity, so
 * the adapter expects an activity that was started for a result.
 */
package com.evlarix.bsbdj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.UserProfile;

import java.util.ArrayList;

public class ContactSelectAdapter extends RecyclerView.Adapter {

    /**
     * The constructor replaces this empty list with the caller's list by reference, so the adapter
     * shows whatever the caller later puts in that list once the adapter is notified.
     */
    ArrayList<UserProfile> contacts = new ArrayList<>();
    Activity activity;

    public ContactSelectAdapter(Activity activity, ArrayList<UserProfile> contacts) {
        this.activity = activity;
        this.contacts = contacts;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // With a null parent, the root element's layout attributes in contact_item_layout are not
        // turned into layout params, so the row gets the RecyclerView's default params.
        ContactViewHolder holder = new ContactViewHolder(LayoutInflater.from(activity).inflate(R.layout.contact_item_layout, null, false));
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holderView, int position) {
        ContactViewHolder holder = (ContactViewHolder) holderView;
        UserProfile contact = contacts.get(position);
        // Glide shows default_avatar while the avatar loads into the recycled ImageView.
        Glide.with(activity).load(contact.getAvatar()).placeholder(R.drawable.default_avatar).into(holder.avatarView);
        holder.nameText.setText(contact.getName());
        // Text and visibility are both set on every bind because a recycled holder still carries
        // the previous row's birthday. A profile without a birthday gets empty text and GONE, so
        // the line takes no space.
        String text = contact.hasBirthday() ? contact.getBirthText() : "";
        holder.birthText.setText(text);
        holder.birthText.setVisibility(contact.hasBirthday() ? View.VISIBLE : View.GONE);
        // The check image only mirrors isChecked; tapping a row does not toggle it, it ends the
        // selection instead.
        int checkRes = contact.isChecked() ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked;
        holder.checkView.setBackgroundResource(checkRes);
        // A new listener is made on each bind and captures this position's profile, so a recycled
        // row never reports the profile it showed before.
        holder.itemLayout.setOnClickListener(new ContactClickListener(contact));
    }

    @Override
    public int getItemCount() {
        return contacts.size();
    }

    class ContactViewHolder extends RecyclerView.ViewHolder {

        ImageView avatarView;
        TextView nameText;
        TextView birthText;
        ImageView checkView;
        RelativeLayout itemLayout;

        public ContactViewHolder(View itemView) {
            super(itemView);
            avatarView = (ImageView) itemView.findViewById(R.id.img);
            nameText = (TextView) itemView.findViewById(R.id.name);
            birthText = (TextView) itemView.findViewById(R.id.birth);
            checkView = (ImageView) itemView.findViewById(R.id.check);
            itemLayout = (RelativeLayout) itemView.findViewById(R.id.rl_contact_layout);
        }
    }

    class ContactClickListener implements View.OnClickListener {

        UserProfile contact;

        public ContactClickListener(UserProfile contact) {
            this.contact = contact;
        }

        @Override
        @Instrumented
        public void onClick(View v) {
            // Reports the click to the GrowingIO analytics SDK before the result is built.
            VdsAgent.onClick(this, v);
            Intent i = new Intent();
            // This putExtra call only compiles if UserProfile is Serializable or Parcelable.
            i.putExtra("data", contact);
            activity.setResult(Activity.RESULT_OK, i);
            activity.finish();
        }
    }
}
