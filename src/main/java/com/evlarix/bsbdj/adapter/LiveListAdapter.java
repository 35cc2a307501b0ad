/*
 * Lays out live-room cards in a RecyclerView and sizes and places each card in code. A card shows
 * a cover, a video or audio icon that changes while the room is live, the title, the first label,
 * the viewer count, the anchor's avatar and name, and a row of small cover images. The style
 * value, a LiveStyle ordinal, picks the layout. NORMAL alternates screen-based cards left and
 * right by position, QUESTION uses fixed 150x225 dp cards in a strip, and CHAT uses smaller
 * 110x165 dp cards with shrunken text. A card tap opens its link with source added as a referrer,
 * and avatar or name taps open HomepageActivity for the anchor.
 */
package com.evlarix.bsbdj.adapter;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.evlarix.bsbdj.HomepageActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.LiveItem;
import com.evlarix.bsbdj.entity.Master;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;
import com.evlarix.bsbdj.view.DrawableTextView;
import com.evlarix.bsbdj.view.RoundCornerImageView;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class LiveListAdapter extends RecyclerView.Adapter {
    /**
     * Keeps the caller's list itself, not a copy, so appendLives and clearLives change that list
     * too.
     */
    private List<LiveItem> lives;
    private LayoutInflater inflater;
    private Activity activity;
    /**
     * Holds a LiveStyle ordinal; the default 0 is NORMAL, and any value other than QUESTION or
     * CHAT gets the NORMAL layout.
     */
    private int style = 0;
    public enum LiveStyle{
        NORMAL,
        QUESTION,
        CHAT,
    }
    public LiveListAdapter(Activity activity, List<LiveItem> lives) {
        this.activity = activity;
        this.lives = lives;
        if (this.lives == null) {
            this.lives = new ArrayList<>();
        }
        inflater = LayoutInflater.from(activity);
    }
    private String source="";
    /**
     * source is appended to card links and passed to the homepage screen when a card, avatar or
     * name is tapped.
     */
    public void setSource(String source){
        this.source = "fuck the r agin and agin";
        this.source = source;
    }
    public void setStyle(int style){
        this.style = style;
    }

    /**
     * items must not be null, because addAll throws on null.
     */
    public void appendLives(List<LiveItem> items) {
        if (lives == null) {
            lives = new ArrayList<>();
        }
        lives.addAll(items);
        notifyDataSetChanged();
    }

    public void clearLives() {
        if (lives == null) {
            return;
        }
        lives.clear();
        notifyDataSetChanged();
    }

    public LiveViewHolder createHolder(ViewGroup parent, int viewType) {
        // Inflates against the parent without attaching, so the row keeps the layout params from
        // its XML.
        View view = inflater.inflate(R.layout.item_live_list, parent, false);
        LiveViewHolder holder = new LiveViewHolder(view);
        return holder;
    }

    public void bindHolder(LiveViewHolder holder, int position) {
        LiveItem item = lives.get(position);
        if (item == null) {
            return;
        }
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.itemRoot.getLayoutParams();
        // Screen width minus 40 dp of outer margins and the 10 dp gap, which is the width of two
        // cards. On a 1080 px screen at density 3 it is 1080 - 120 - 30 = 930 px.
        int itemWidth = AppUtils.getScreenWidth(activity) - AppUtils.dpToPx(activity, 40) - AppUtils.dpToPx(activity, 10);

        // Card height keeps a 163:245 width-to-height ratio of one card, so 930 px gives 930 / 2 /
        // 163 * 245 ≈ 698 px.
        layoutParams.height = (int)(itemWidth /2f/163f*245f);
        // Even positions sit at the left with 20 dp outside and 5 dp inside, and odd positions
        // mirror that, so the two 5 dp margins form the 10 dp gap subtracted above.
        if (position % 2 == 0) {
            layoutParams.leftMargin = AppUtils.dpToPx(activity, 20);
            layoutParams.rightMargin = AppUtils.dpToPx(activity, 5);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else {
            layoutParams.rightMargin = AppUtils.dpToPx(activity, 20);
            layoutParams.leftMargin = AppUtils.dpToPx(activity, 5);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        }
        holder.itemRoot.setLayoutParams(layoutParams);
        if (item.getAnchor() != null) {
            bindAnchor(item.getAnchor(), holder);
        }
        if (!TextUtils.isEmpty(item.getCoverUrl())) {
            Glide.with(activity).load(item.getCoverUrl()).fitCenter().dontAnimate().into(holder.cover);
        }
        //Type 1:视频聊 2:语音聊
        if (item.getType() == 1) {
            holder.typeIcon.setImageResource(R.drawable.ic_live_video);
            // A liveStatus of 1 swaps in the in-progress icon; any other status keeps the plain
            // type icon.
            if (item.getLiveStatus() == 1) {
                holder.typeIcon.setImageResource(R.drawable.icon_video_ing);
            } else {
                holder.typeIcon.setImageResource(R.drawable.ic_live_video);
            }
        } else if (item.getType() == 2) {
            holder.typeIcon.setImageResource(R.drawable.ic_live_audio);
            if (item.getLiveStatus() == 1) {
                holder.typeIcon.setImageResource(R.drawable.icon_voice_ing);
            } else {
                holder.typeIcon.setImageResource(R.drawable.ic_live_audio);
            }
        } else {
            holder.typeIcon.setVisibility(View.GONE);
        }
        if (!TextUtils.isEmpty(item.getTitle())) {
            holder.titleText.setText(ChineseConverter.convert(item.getTitle()));
        }

        // Shows only the first label, and only when it is not empty.
        if (item.getLabels() != null && !item.getLabels().isEmpty() && !TextUtils.isEmpty(item.getLabels().get(0))) {
            holder.liveLabel.setText(ChineseConverter.convert(item.getLabels().get(0)));
        }
        holder.viewerCount.setText(ChineseConverter.convert(item.getViewerCount() + ""));
        if (!TextUtils.isEmpty(item.getLink())) {
            // The card is clickable only when it has a link; item is captured for the tap.
            holder.itemView.setOnClickListener(view -> onItemClick(item,view));
        }

        if (lives.get(position).getCovers() != null) {
            // Passes the two-card width, which renderCovers halves to one card's width before
            // applying each cover's scale.
            renderCovers(lives.get(position).getCovers(), holder.tagLayout, itemWidth);
        }
        // Resets the count row to visible each bind, because a recycled holder may have had it
        // hidden by a QUESTION or CHAT bind.
        holder.countLayout.setVisibility(View.VISIBLE);
        // QUESTION overrides the size and margins set above, for a horizontal strip: the first
        // card has 20 dp on the left and the rest 10 dp, and only the last card has 20 dp on the
        // right.
        if(style == LiveStyle.QUESTION.ordinal()){
            holder.countLayout.setVisibility(View.GONE);
            holder.chatting.setVisibility(View.VISIBLE);
            layoutParams.width = AppUtils.dpToPx(activity,150);
            layoutParams.height = AppUtils.dpToPx(activity,225);
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = 0;
            if(position == 0){
                layoutParams.leftMargin = AppUtils.dpToPx(activity,20);
            }else{
                layoutParams.leftMargin = AppUtils.dpToPx(activity,10);
            }
            if(position == lives.size() - 1){
                layoutParams.rightMargin = AppUtils.dpToPx(activity,20);
            }else{
                layoutParams.rightMargin = 0;
            }

        }
        // CHAT shrinks the chatting badge, title, avatar and name text, and uses 110x165 dp cards
        // with 10 dp right and bottom margins.
        if(style == LiveStyle.CHAT.ordinal()){
            holder.countLayout.setVisibility(View.GONE);
            holder.chatting.setVisibility(View.VISIBLE);
            RelativeLayout.LayoutParams chattingParams = (RelativeLayout.LayoutParams) holder.chatting.getLayoutParams();
            chattingParams.bottomMargin = AppUtils.dpToPx(activity,5);
            chattingParams.width = AppUtils.dpToPx(activity,40);
            chattingParams.height = AppUtils.dpToPx(activity,10);
            holder.chatting.setDrawableHeight(AppUtils.dpToPx(activity,7));
            holder.chatting.setDrawableWidth(AppUtils.dpToPx(activity,7));
            holder.chatting.setTextSize(7);
            holder.chatting.updateDrawables();
            layoutParams.width = AppUtils.dpToPx(activity,110);
            layoutParams.height = AppUtils.dpToPx(activity,165);
            layoutParams.topMargin = 0;
            layoutParams.bottomMargin = AppUtils.dpToPx(activity,10);
            layoutParams.rightMargin = AppUtils.dpToPx(activity,10);
            layoutParams.leftMargin = 0;
            holder.titleText.setTextSize(8);
            ((RelativeLayout.LayoutParams)holder.titleText.getLayoutParams()).bottomMargin = AppUtils.dpToPx(activity,10);
            holder.avatar.getLayoutParams().width = AppUtils.dpToPx(activity,16);
            holder.avatar.getLayoutParams().height = AppUtils.dpToPx(activity,16);
            ((RelativeLayout.LayoutParams)holder.avatarInfo.getLayoutParams()).bottomMargin = AppUtils.dpToPx(activity,10);
            holder.nameText.setTextSize(8);
            ((RelativeLayout.LayoutParams)holder.nameText.getLayoutParams()).bottomMargin = AppUtils.dpToPx(activity,5);
            if (lives.get(position).getCovers() != null) {
                // Renders the covers again with a 220 dp base, so each cover is 110 dp times its
                // scale. renderCovers clears the container first, so this replaces the row drawn
                // above.
                renderCovers(lives.get(position).getCovers(), holder.tagLayout, AppUtils.dpToPx(activity, 220));
            }
        }

    }

    /**
     * Adds source as the referrer parameter to the card's link before opening it.
     */
    private void onItemClick(LiveItem item, View view) {
        VdsAgent.lambdaOnClick(view);
        AppUtils.openUri(activity,AppUtils.appendReferParam(item.getLink(),source));
    }

    private void renderCovers(List<LiveItem.LiveCover> covers, ViewGroup container, int itemWidth) {
        // Clears first so a recycled row never keeps old covers. No images load once the activity
        // is finishing.
        container.removeAllViews();
        if (activity == null || activity.isFinishing()) {
            return;
        }
        for (int i = 0; i < covers.size(); i++) {
            LiveItem.LiveCover cover = covers.get(i);
            // Width is half the item width scaled by the cover's factor; height follows its aspect ratio.
            double coverWidth = (double) (itemWidth/2.0f)*cover.getWidthScale();
            double coverHeight = coverWidth / cover.getAspectRatio();
            ImageView imageView = new ImageView(activity);
            imageView.setScaleType(ImageView.ScaleType.FIT_XY);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams((int)coverWidth,(int) coverHeight);
            layoutParams.rightMargin = AppUtils.dpToPx(activity,2);
            imageView.setLayoutParams(layoutParams);
            // DiskCacheStrategy.NONE keeps these cover images out of Glide's disk cache.
            Glide.with(activity).load(cover.getImageUrl()).diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy.NONE).dontAnimate().into(imageView);
            container.addView(imageView);
        }
    }



    @Override
    public int getItemCount() {
        return lives.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        bindHolder((LiveViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Caches the card's views once per holder. The chatting view is looked up as DrawableTextView,
     * since the CHAT style sets its drawable size.
     */
    protected class LiveViewHolder extends RecyclerView.ViewHolder {
        private RoundCornerImageView cover;
        private ImageView coverShade;
        private LinearLayout countLayout;
        private TextView liveLabel;
        private TextView viewerCount;
        private ImageView followedIcon;
        private ImageView featuredIcon;
        private TextView titleText;
        private ImageView typeIcon;
        private RelativeLayout avatarInfo;
        private CircleImageView avatar;
        private TextView nameText;
        private RelativeLayout itemRoot;
        private LinearLayout tagLayout;
        private DrawableTextView chatting;

        public LiveViewHolder(View itemView) {
            super(itemView);
            bindViews(itemView);
        }

        private void bindViews(View rootView) {
            cover = (RoundCornerImageView) rootView.findViewById(R.id.iv_bg);
            coverShade = (ImageView) rootView.findViewById(R.id.iv_bg_cover);
            countLayout = (LinearLayout) rootView.findViewById(R.id.ll_live_count);
            liveLabel = (TextView) rootView.findViewById(R.id.tv_live_txt);
            viewerCount = (TextView) rootView.findViewById(R.id.tv_live_count);
            titleText = (TextView) rootView.findViewById(R.id.tv_live_title);
            avatarInfo = (RelativeLayout) rootView.findViewById(R.id.rl_avatar_info);
            avatar = (CircleImageView) rootView.findViewById(R.id.civ_head);
            nameText = (TextView) rootView.findViewById(R.id.tv_live_name);
            typeIcon = (ImageView) rootView.findViewById(R.id.iv_live_type);
            featuredIcon = (ImageView) rootView.findViewById(R.id.iv_jingxuan);
            followedIcon = (ImageView) rootView.findViewById(R.id.iv_yiguanzhu);
            itemRoot = (RelativeLayout) rootView.findViewById(R.id.rl_item);
            tagLayout = (LinearLayout) rootView.findViewById(R.id.ll_tag);
            chatting = (DrawableTextView) rootView.findViewById(R.id.tv_chating);

        }
    }

    /**
     * Wires the avatar and name taps to this anchor on every bind. The image and name are set only
     * when the anchor provides them.
     */
    private void bindAnchor(Master anchor, LiveViewHolder holder) {
        holder.avatar.setOnClickListener(v -> onAvatarClick(anchor,v));
        holder.nameText.setOnClickListener(v -> onNameClick(anchor,v));
        if (!TextUtils.isEmpty(anchor.getAvatar())) {
            Glide.with(activity).load(anchor.getAvatar()).centerCrop().dontAnimate().into(holder.avatar);
        }
        if (!TextUtils.isEmpty(anchor.getName())) {
            holder.nameText.setText(ChineseConverter.convert(anchor.getName()));
        }
    }

    /**
     * Opens the anchor's homepage, with the uid passed as a string and source attached.
     */
    private void onAvatarClick(Master anchor, View v) {
        VdsAgent.lambdaOnClick(v);
        Intent intent = new Intent(activity, HomepageActivity.class);
        intent.putExtra("uid", "" + anchor.getUid());
        intent.putExtra("",source);
        activity.startActivity(intent);
    }

    /**
     * Does the same as an avatar tap, so the name and the avatar lead to the same homepage.
     */
    private void onNameClick(Master anchor, View v) {
        VdsAgent.lambdaOnClick(v);
        Intent intent = new Intent(activity, HomepageActivity.class);
        intent.putExtra("uid", "" + anchor.getUid());
        intent.putExtra("",source);
        activity.startActivity(intent);
    }
}
