/*
 * Shows the audio answers to a question as a RecyclerView list and plays them through one
 * MediaPlayer shared by all rows. Each row's AccompanyRecord holds its playback state (1 loading,
 * 2 playing, 3 paused, 4 stopped), its progress width in dp and its position in ms. Most state
 * changes call notifyDataSetChanged, so onBindViewHolder re-applies that state through bindAudio.
 * Tapping a row that has no URL yet fetches it in loadAnswerDetail, which marks the row as
 * loading; the rebind then calls playAudio. While a row plays, a Handler polls every 100 ms to
 * grow the progress bar; near the end it stops the row and may open the evaluation screen, which
 * needs ownerId set through setOwnerId.
 */
package com.evlarix.bsbdj.adapter;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.AnimationDrawable;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.AnswerEvaluateActivity;
import com.evlarix.bsbdj.HomepageActivity;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.QuestionDetailActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.AccompanyRecord;
import com.evlarix.bsbdj.entity.Comment;
import com.evlarix.bsbdj.entity.CommentImage;
import com.evlarix.bsbdj.entity.UserAccount;
import com.evlarix.bsbdj.fragement.CommitComplainFragment;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.strings.ChineseConverter;

import de.hdodenhof.circleimageview.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class QuestionAudioAdapter extends RecyclerView.Adapter {
    /**
     * Host screen, used for inflating, toasts, Glide and intents; reportComment, playAudio and
     * loadAnswerDetail also expect it to be a QuestionDetailActivity.
     */
    private Activity activity;
    /**
     * Record of the row last played, paused, stopped or being loaded; playAudio, pauseAudio,
     * stopAudio, startProgressUpdate and loadAnswerDetail all reassign it.
     */
    private AccompanyRecord currentAudio;
    /**
     * Created non-null and kept as the same list: setItems and clearItems change its contents, not
     * the reference.
     */
    private List<Comment> items = new ArrayList<>();

    /**
     * Created with the constructing thread's Looper; it only carries the progress-polling
     * runnables, so stopProgressUpdates can clear it wholesale.
     */
    private Handler handler = new Handler();
    /**
     * One player serves every row, so only one answer sounds at a time and starting another row
     * must reset it first.
     */
    private MediaPlayer mediaPlayer = new MediaPlayer();
    /**
     * Drawable last started by startPlayAnimation; stopAnimation falls back to it when called
     * without an icon.
     */
    private AnimationDrawable playAnimation;
    /**
     * Holder of the row last tapped, used to reset that row when a different answer is tapped and
     * by stopCurrentAudio.
     */
    private AudioViewHolder currentHolder;
    /**
     * Passed as an extra to HomepageActivity and appended to image links through appendReferParam;
     * defaults to "askDetail".
     */
    private String from = "askDetail";


    /**
     * ownerId is compared with the logged-in user's id in openEvaluate; postId goes to the
     * complaint dialog and the evaluation screen.
     */
    private String ownerId, postId;

    LayoutInflater inflater;

    /**
     * The inflater is built once here and reused by onCreateViewHolder for every row.
     */
    public QuestionAudioAdapter(Activity activity) {
        this.activity = activity;
        inflater = LayoutInflater.from(activity);
        if (currentAudio != null) {
            for (Comment entity : items) {
                if (entity.getId().equals(currentAudio.getId())) {
                    AccompanyRecord audio = entity.getAudio();
                    if (audio != null) {
                        audio.setState(currentAudio.getState());
                        audio.setUrl(currentAudio.getUrl());
                        audio.setProgress(currentAudio.getProgress());
                        audio.setPosition(currentAudio.getPosition());
                        break;
                    }
                }
            }
        }
    }

    public void setFrom(String from) {
        this.from = from;
    }

    public void setPostId(String postId) {
        this.postId = postId;
    }

    /**
     * Copies the given elements into the adapter's own list, so later changes to the caller's list
     * do not show until the next call; null leaves the list empty.
     */
    public void setItems(ArrayList<Comment> items) {
        this.items.clear();
        if (items != null) this.items.addAll(items); // null: a question with no answers yet

        notifyDataSetChanged();
    }

    /**
     * Appends another page after the current items instead of replacing them; null adds nothing
     * but still refreshes.
     */
    public void addItems(ArrayList<Comment> items) {
        if (this.items == null) {
            this.items = new ArrayList<>();
        }

        if (items != null) this.items.addAll(items); // null: an empty page of answers
        notifyDataSetChanged();
    }

    /**
     * Sends one audio request per loaded answer and handles each response on its own; a failing
     * request is ignored and does not stop the others.
     */
    public void downloadAudios() {

        DownloadManager manager = (DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE);
        for (Comment entity : items) {
            ApiClient.getPostAudio(entity.getId(), new ResultCallback2<ApiResponse>() {
                @Override
                public void onStart() {

                }

                @Override
                public void onSuccess(int code, ApiResponse data) {
                    // Responses can arrive after the screen closes, so nothing is shown or
                    // enqueued for a finishing or missing activity.
                    if (activity == null || activity.isFinishing()) {
                        return;
                    }

                    JSONObject json = data.getJson();
                    // A status of "1" is handled as a refusal and its server message is shown; any
                    // other status goes on to read the resource.
                    if (data.getString("status").equals("1")) {
                        Toast toast = Toast.makeText(activity, data.getString("message"), Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                    } else {
                        if (json.has("date")) {
                            JSONObject date = json.optJSONObject("date");
                            String url = date.optString("resource_url");
                            int type = date.optInt("resource_type");
                            // Only resource_type 2 is queued; any other type, or a missing "date"
                            // object, produces no download.
                            if (type == 2) {
                                DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
                                request.setAllowedNetworkTypes(DownloadManager.Request.NETWORK_WIFI | DownloadManager.Request.NETWORK_MOBILE);
                                request.setAllowedOverRoaming(true);
                                request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_ONLY_COMPLETION);
                                request.setTitle("");
                                request.setDescription("您问题的解答下载中...");
                                request.setVisibleInDownloadsUi(true);
                                // The saved file is named after the comment id, so each answer
                                // gets its own file.
                                request.setDestinationInExternalPublicDir("", entity.getId() + "");
                                manager.enqueue(request);

                                Toast toast = Toast.makeText(activity, "", Toast.LENGTH_SHORT);
                                toast.show();
                                VdsAgent.showToast(toast);
                            }
                        }
                    }
                }

                @Override
                public void onError(ApiException ex) {
                }
            });
        }
    }

    /**
     * Returns the id of the last loaded answer, or an empty string when the list is empty.
     */
    public String getLastItemId() {
        if (items.size() == 0) {
            return "";
        }
        return items.get(items.size() - 1).getId();

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new AudioViewHolder(inflater.inflate(R.layout.question_list_audio_layout, parent, false));
    }

    /**
     * Holders are recycled, so most visibility settings below are written in both branches to
     * clear what the previous row left.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final Comment entity = items.get(position);

        final AudioViewHolder viewHolder = (AudioViewHolder) holder;

        bindImages(viewHolder, entity);

        // The user id is read without a null check, so binding requires getUserInfo to return a
        // user.
        final UserAccount userInfo = MyApplication.getInstance().getUserInfo();

        // The complaint button appears only on answers written by the current user whose complaint
        // info allows it.
        if (entity.getUserId().equals(String.valueOf(userInfo.getId())) &&
                entity.getComplaint() !=null && entity.getComplaint().canComplain()) {
            viewHolder.complainView.setVisibility(View.VISIBLE);
            viewHolder.complainView.setOnClickListener(v -> reportComment(entity, v));
        } else {
            viewHolder.complainView.setVisibility(View.GONE);
        }

        if (entity.getUser() != null) {
            if (entity.getUser().getAvatar() != null) {
                Glide.with(activity).load(entity.getUser().getAvatar()).into(viewHolder.avatarView);
            }
            if (entity.getUser().getName() != null) {
                viewHolder.nameView.setText(ChineseConverter.convert(entity.getUser().getName()));
            }
        }

        viewHolder.avatarView.setOnClickListener(v -> openHomepage(entity, v));
        viewHolder.seniorIcon.setVisibility(entity.getUser() != null && entity.getUser().isSenior() ? View.VISIBLE : View.GONE);

        // Senior authors get a pale yellow progress background; everyone else gets white.
        viewHolder.progressContainer.setBackgroundColor(entity.getUser() != null && entity.getUser().isSenior() ?
                Color.parseColor("#FFF8E7") : Color.WHITE);

        if (entity.getAddress() != null) {
            viewHolder.addressView.setText(ChineseConverter.convert(entity.getAddress()));
        }

        // Price is held in hundredths: 1250 becomes 12.5 before formatting; a negative price hides
        // the view and zero shows fixed text.
        if (entity.getPrice() >= 0) {
            viewHolder.priceView.setVisibility(View.VISIBLE);
            if (entity.getPrice() == 0) {
                viewHolder.priceView.setText(ChineseConverter.convert(""));
            } else {
                viewHolder.priceView.setText("" + AppUtils.formatOptionalDecimals((double) entity.getPrice() / 100));
                if (AppUtils.isInReviewChannel()) {
                    viewHolder.priceView.setText("" + AppUtils.formatOptionalDecimals((double) entity.getPrice() / 100));
                }
            }
        } else {
            viewHolder.priceView.setVisibility(View.GONE);
        }

        // The audio row is bound only when the answer carries an audio record.
        if (entity.getAudio() != null) {
            bindAudio(viewHolder, entity);
        }

        if (entity.getComplaint() != null && entity.getComplaint().getTags().size() != 0) {
            bindTags(viewHolder, entity);
        } else {
            viewHolder.markLayout.setVisibility(View.GONE);
        }

        // This runs after the price step on purpose: a negative level hides the price too, through
        // hideOptionalViews, even when a price was set above.
        if (entity.getUser() != null) {
            if (entity.getUser().getLevel() >= 0) {
                bindMasterStars(viewHolder, entity);
            } else {
                hideOptionalViews(viewHolder);
            }
        }

        // The divider is hidden on the last row only.
        if (position == items.size() - 1) {
            viewHolder.lineView.setVisibility(View.GONE);
        } else {
            viewHolder.lineView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * getComplaint is non-null here because the button is only wired when onBindViewHolder found
     * complaint info; the dialog opens only on a QuestionDetailActivity host.
     */
    private void reportComment(Comment comment, View view) {
        VdsAgent.lambdaOnClick(view);
        if (comment.getComplaint().isComplained()) {
            Toast toast = Toast.makeText(activity, "该评论已申诉", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
        } else {
            if (activity instanceof QuestionDetailActivity) {
                CommitComplainFragment.newInstance(postId, comment.getId(),
                        comment.getComplaint().getReasonIds()).show(((QuestionDetailActivity) activity).getSupportFragmentManager());
            }
        }
    }

    /**
     * Opens the author's homepage only when the author and its uid exist, passing from along.
     */
    private void openHomepage(final Comment entity, View view) {
        VdsAgent.lambdaOnClick(view);
        if (entity.getUser() != null && entity.getUser().getUid() != null) {
            Intent intent = new Intent(activity, HomepageActivity.class);
            intent.putExtra("uid", entity.getUser().getUid());
            intent.putExtra("", from);
            activity.startActivity(intent);
        }
    }

    /**
     * Hides every level, star, tag, price and type view for authors with a negative level.
     */
    private void hideOptionalViews(AudioViewHolder holder) {
        holder.masterLevelView.setVisibility(View.GONE);
        holder.starLayout.setVisibility(View.GONE);
        holder.markLayout.setVisibility(View.GONE);
        holder.masterTypeView.setVisibility(View.GONE);
        holder.priceView.setVisibility(View.GONE);
        holder.levelView.setVisibility(View.GONE);

    }


    /**
     * The star row is emptied first so a recycled holder does not pile up stars; level 0 shows
     * text instead of stars, and level 3 adds three stars with a 5 dp right margin each.
     */
    private void bindMasterStars(AudioViewHolder holder, Comment entity) {
        if (entity.getUser().getMasterType() != null) {
            holder.masterTypeView.setVisibility(View.VISIBLE);
            holder.masterTypeView.setText(entity.getUser().getMasterType() + "/");
        } else {
            holder.masterTypeView.setVisibility(View.GONE);
        }
        holder.starLayout.setVisibility(View.VISIBLE);
        holder.starLayout.removeAllViews();
        if (entity.getUser().getLevel() == 0) {
            holder.masterLevelView.setVisibility(View.VISIBLE);
            holder.masterLevelView.setText("");
        } else {
            holder.masterLevelView.setVisibility(View.GONE);
            for (int i = 0; i < entity.getUser().getLevel(); i++) {
                ImageView starView = new ImageView(activity);
                LinearLayout.LayoutParams layoutParams =
                        new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT);
                layoutParams.rightMargin = AppUtils.dipToPx(activity, 5f);
                starView.setImageResource(R.drawable.icon_master_level_star);
                starView.setLayoutParams(layoutParams);
                holder.starLayout.addView(starView);
            }
        }
    }


    /**
     * Restores the row from its record: the duration text, the progress width (stored in dp), the
     * private icon for answers that may not be played, then the playback state.
     */
    private void bindAudio(final AudioViewHolder holder, final Comment entity) {
        final AccompanyRecord audio = entity.getAudio();

        holder.durationView.setText(audio.getDuration() + "");
        String duration = audio.getDurationText();

        holder.durationView.setText(duration + "");


        // Progress is kept in dp on the record and converted here, so a rebound row shows the same
        // bar length as before.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.progressView.getLayoutParams();
        layoutParams.width = AppUtils.dipToPx(this.activity, audio.getProgress());
        holder.progressView.setLayoutParams(layoutParams);

        holder.privateIcon.setVisibility(audio.isPlayable() ? View.GONE : View.VISIBLE);

        // states: 1 loading, 2 playing, 3 paused, 4 stopped
        switch (audio.getState()) {
            // State 1 is set by loadAnswerDetail once the URL arrives; the rebind it triggers
            // reaches this case and begins playback.
            case 1:
                playAudio(audio);
                break;

            // On a rebind during playback, playAudio returns at once because the player is busy,
            // and the animation and polling are attached to this holder's views.
            case 2:
                playAudio(audio);
                startPlayAnimation(audio, holder.audioIcon, holder.progressView, entity);
                break;

            case 3:
                pauseAudio(audio, holder.audioIcon);
                break;

            case 4:
                stopAudio(audio, holder.audioIcon);
                break;

            default:
                break;
        }

        holder.audioLayout.setBackgroundResource(entity.getUser() != null && entity.getUser().isSenior() ? R.drawable.bg_comment_audio_yellow : R.drawable.bg_comment_audio);

        // Taps are refused for answers marked as not playable; otherwise a different previous
        // answer is reset before this one is handled.
        holder.audioLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                if (!audio.isPlayable()) {
                    Toast toast = Toast.makeText(activity, "该音频不允许旁听", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    return;
                }
                if(currentAudio!=null && currentAudio.getId()!=audio.getId()){
                    if(currentAudio !=null){
                        resetAudioView(currentAudio,currentHolder);
                    }

                }

                // Remembered so this row can be reset when another answer is tapped later.
                currentHolder = holder;
                // With a URL, a playing row pauses and a paused or stopped row plays; a tap while
                // loading (state 1) does nothing. Without a URL, the URL is fetched first.
                if (!TextUtils.isEmpty(audio.getUrl())) {
                    switch (audio.getState()) {
                        case 2:
                            pauseAudio(audio, holder.audioIcon);
                            break;
                        case 3:
                        case 4:
                            playAudio(audio);
                            startPlayAnimation(audio, holder.audioIcon, holder.progressView, entity);
                            break;
                        default:
                            break;
                    }
                } else {
                    currentAudio = audio;
                    loadAnswerDetail(audio.getId());
                }
            }

        });


    }

    /**
     * Pauses with no icon, so stopAnimation uses the last started drawable; any exception thrown
     * here is swallowed.
     */
    public void pauseCurrent() {
        try {
            //先暂停
            pauseAudio(currentAudio, null);
        } catch (Exception e) {
        }

    }

    /**
     * Acts only when there is both a current record and a holder to reset.
     */
    public void stopCurrentAudio() {
        if (currentAudio != null && currentHolder != null) {
            AccompanyRecord audio = currentAudio;
            resetAudioView(audio, currentHolder);
        }
    }


    /**
     * stop can throw IllegalStateException when the player was never started; it is ignored and
     * reset returns the player to idle. Zeroing progress and position makes the next playAudio
     * load the URL again instead of resuming.
     */
    private void resetAudioView(AccompanyRecord audio, AudioViewHolder holder) {
        try {
            mediaPlayer.stop();
        } catch (IllegalStateException e) {
        }
        mediaPlayer.reset();

        stopAudio(audio, holder.audioIcon);
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) holder.progressView.getLayoutParams();
        layoutParams.width = 0;
        holder.progressView.setLayoutParams(layoutParams);

        audio.setProgress(0);
        audio.setPosition(0);

        stopProgressUpdates();
    }

    /**
     * Pauses the host screen's own audio first so two sources never play together; a busy player
     * is left alone.
     */
    private void playAudio(final AccompanyRecord audio) {
        if (this.activity instanceof QuestionDetailActivity) {
            ((QuestionDetailActivity) this.activity).pauseAudio(null);

        }

        currentAudio = audio;

        if (mediaPlayer == null) {
            mediaPlayer = new MediaPlayer();
        }

        try {
            if (mediaPlayer.isPlaying()) {
                return;
            } else {

                // Seeks to the saved position; when progress is above zero this is a resume, e.g.
                // a record paused at position 12000 ms seeks there, starts, and turns to state 2.
                mediaPlayer.seekTo(currentAudio.getPosition());

                if (audio.getProgress() > 0) {
                    mediaPlayer.start();
                    audio.setState(2);
                    notifyDataSetChanged();
                    return;
                }

                // The fresh-start path: reset, set the URL, prepare without blocking, and mark the
                // record as loading until onPrepared starts it and marks it playing.
                mediaPlayer.reset();

                mediaPlayer.setDataSource(audio.getUrl());
                mediaPlayer.prepareAsync();

                // Cleared so a half-played earlier session does not route the next call into the
                // resume branch.
                audio.setProgress(0);
                audio.setPosition(0);

                audio.setState(1);

                mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                    @Override
                    public void onPrepared(MediaPlayer player) {
                        player.start();
                        audio.setState(2);
                        notifyDataSetChanged();
                    }
                });

                notifyDataSetChanged();
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Does nothing unless the player is actually playing; otherwise it pauses, ends the animation
     * and polling, and marks the record paused (3).
     */
    private void pauseAudio(AccompanyRecord audio, ImageView icon) {
        if (mediaPlayer == null || !mediaPlayer.isPlaying()) {
            return;
        }
        currentAudio = audio;
        mediaPlayer.pause();

        stopAnimation(icon);
        stopProgressUpdates();

        audio.setState(3);

        notifyDataSetChanged();
    }

    /**
     * Returns early for a record already stopped (4); the player itself is not touched here, which
     * is why resetAudioView stops and resets it first.
     */
    private void stopAudio(AccompanyRecord audio, ImageView icon) {
        if (audio.getState() == 4) {
            return;
        }
        currentAudio = audio;
        stopAnimation(icon);
        stopProgressUpdates();

        audio.setState(4);
        notifyDataSetChanged();
    }

    /**
     * Polling starts only when the animation is not already running, so repeated rebinds during
     * playback do not start extra polling chains.
     */
    private void startPlayAnimation(AccompanyRecord audio, ImageView icon, View progressView, Comment entity) {
        icon.setImageResource(R.drawable.anim_play_audio);
        playAnimation = (AnimationDrawable) icon.getDrawable();
        if (!playAnimation.isRunning()) {
            playAnimation.start();
            startProgressUpdate(audio, icon, progressView, entity);
        }


    }

    /**
     * Each run reposts itself after 100 ms until it ends the chain; pauseAudio and stopAudio end
     * it early by clearing the handler.
     */
    private void startProgressUpdate(final AccompanyRecord audio, final ImageView icon, final View progressView, Comment entity) {
        currentAudio = audio;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // A duration of 0 means nothing usable is loaded, and the chain ends without
                // reposting.
                if (mediaPlayer.getDuration() == 0) {
                    return;
                }
                // Progress is a share of 146 dp: 30 s played of a 60 s clip gives 146 × 30000 /
                // 60000 = 73 dp, stored with the position so a rebind or a resume can use them.
                float totalWidth = 146;
                float progress = totalWidth * mediaPlayer.getCurrentPosition() / mediaPlayer.getDuration();
                RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) progressView.getLayoutParams();

                layoutParams.width = AppUtils.dipToPx(activity, progress);
                progressView.setLayoutParams(layoutParams);

                audio.setProgress(progress);
                audio.setPosition(mediaPlayer.getCurrentPosition());

                int totalDuration = mediaPlayer.getDuration() / 1000;
                int currentDuration = mediaPlayer.getCurrentPosition() / 1000;

                // Playback counts as finished when the player has stopped within one whole second
                // of the end, e.g. 59 s of 60 s; the record is then stopped and zeroed, and
                // evaluation is offered.
                if (totalDuration > 0 && currentDuration > 0) {
                    if (!mediaPlayer.isPlaying() && Math.abs(totalDuration - currentDuration) <= 1) {
                        stopAudio(audio, icon);
                        audio.setProgress(0);
                        audio.setPosition(0);

                        openEvaluate(entity);
                        return;
                    }
                }

                startProgressUpdate(audio, icon, progressView, entity);
            }
        }, 100);
    }

    /**
     * Opens the evaluation screen for a result only for an answer not yet evaluated (status 0),
     * and only when the logged-in user is the question owner set through setOwnerId.
     */
    private void openEvaluate(Comment entity) {
        if (entity == null) return;
        UserAccount user = MyApplication.getInstance().getUserInfo();
        String userId = "" + user.getId();
        if (userId == null) return;
        if (entity.getEvaluateStatus() == 0 && ownerId != null && ownerId.equals(userId)) {
            Intent intent = new Intent(activity, AnswerEvaluateActivity.class);
            intent.putExtra("postCommentEntity", entity);
            intent.putExtra("commentId", entity.getId());
            intent.putExtra("postId", postId);

            activity.startActivityForResult(intent, QuestionDetailActivity.REQUEST_REPLY);
        }

    }

    /**
     * Given an icon, puts the animation back on it before stopping; selectDrawable(0) leaves the
     * first frame showing instead of a frame from mid-animation.
     */
    private void stopAnimation(ImageView icon) {

        if (icon != null) {
            icon.setImageResource(R.drawable.anim_play_audio);
            playAnimation = (AnimationDrawable) icon.getDrawable();
        }

        if (playAnimation != null) {
            playAnimation.stop();
            playAnimation.selectDrawable(0);

        }
    }


    /**
     * Removes every pending callback on the handler, which here means all progress polling.
     */
    private void stopProgressUpdates() {
        try {
            handler.removeCallbacksAndMessages(null);
        } catch (Exception ignored) {
        }
    }

    /**
     * Joins tags as hashtags with a trailing space each, e.g. ["a", "b"] gives "#a #b ".
     */
    private void bindTags(AudioViewHolder holder, Comment entity) {
        holder.markLayout.setVisibility(View.VISIBLE);
        String str = "";
        for (int j = 0; j < entity.getComplaint().getTags().size(); j++) {
            str += "#" + entity.getComplaint().getTags().get(j) + " ";
        }
        holder.markView.setText(str);
    }

    /**
     * The image strip is rebuilt on each bind: hidden when there are no images, otherwise emptied
     * and refilled, each image sized in dp from its own width and height.
     */
    private void bindImages(AudioViewHolder holder, Comment entity) {
        if (entity.getImages() == null || entity.getImages().size() <= 0) {
            holder.actionLayout.setVisibility(View.GONE);
            return;
        }


        holder.actionLayout.setVisibility(View.VISIBLE);

        holder.actionLayout.removeAllViews();

        for (final CommentImage image : entity.getImages()) {
            ImageView imageView = new ImageView(activity);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout
                    .LayoutParams.WRAP_CONTENT,
                    LinearLayout.LayoutParams.WRAP_CONTENT);

            layoutParams.width = AppUtils.dipToPx(activity, image.getWidth());
            layoutParams.height = AppUtils.dipToPx(activity, image.getHeight());
            layoutParams.rightMargin = AppUtils.dipToPx(activity, 10);

            imageView.setLayoutParams(layoutParams);


            Glide.with(activity).load(image.getUrl()).centerCrop().into(imageView);

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                @Instrumented
                public void onClick(View view) {
                    VdsAgent.onClick(this, view);
                    // The image's link opens with from appended as the referral value.
                    String link = AppUtils.appendReferParam(image.getLink(), from);
                    AppUtils.openUrl(activity, link);
                }
            });
            holder.actionLayout.addView(imageView);
        }
    }

    /**
     * Must be set for openEvaluate to ever start the evaluation screen.
     */
    public void setOwnerId(String ownerId) {
        this.ownerId = ownerId;
    }

    /**
     * Empties the list in place and refreshes the rows.
     */
    public void clearItems() {
        items.clear();
        notifyDataSetChanged();
    }

    /**
     * Stops and releases the shared player and marks the current record stopped; any exception
     * ends the method silently.
     */
    public void releasePlayer() {
        try {
            if (mediaPlayer != null) {
                mediaPlayer.stop();
                mediaPlayer.release();
                stopAudio(currentAudio, null);
            }

        } catch (Exception ignored) {
        }
    }

    /**
     * Casts the host to QuestionDetailActivity for its progress dialog, so this path needs that
     * host; an empty id returns before any request.
     */
    private void loadAnswerDetail(final String id) {
        if (TextUtils.isEmpty(id)) {
            return;
        }
        QuestionDetailActivity ac = (QuestionDetailActivity) activity;
        ApiClient.getPostAudio(id, new ResultCallback2<ApiResponse>() {
            @Override
            public void onStart() {
                ac.showDefaultProgressDialog();
            }

            @Override
            public void onSuccess(int httpStatus, ApiResponse data) {
                ac.dismissProgressDialog();
                if (ac.isFinishing()) return;
                if (data == null) return;
                // Finds the answer whose comment id matches the id passed in (the audio record's
                // id from the click handler) and marks its audio as loading and current.
                for (Comment entity : items) {
                    if (entity.getAudio() != null && entity.getId().equals(id)) {
                        entity.getAudio().setState(1);
                        currentAudio = entity.getAudio();
                        break;
                    }
                }
                JSONObject json = data.getJson();
                // A status of "1" shows the server message and returns before any refresh, so the
                // record stays marked loading without a URL.
                if (data.getString("status").equals("1")) {
                    Toast toast = Toast.makeText(activity, data.getString("message"), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    return;
                } else {
                    if (json.has("date")) {
                        JSONObject date = json.optJSONObject("date");
                        String url = date.optString("resource_url");
                        int type = date.optInt("resource_type");
                        // Only resource_type 2 supplies the URL; the refresh that follows rebinds
                        // the row in state 1, which starts playback through bindAudio.
                        if (type == 2) {
                            currentAudio.setUrl(url);
                        }
                    }
                }
                notifyDataSetChanged();
            }

            @Override
            public void onError(ApiException ex) {
                ac.dismissProgressDialog();
                ac.showToast(ex.getMessage());
                ex.printStackTrace();
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Looks up each row's views once, when the holder is created, so binding never searches the
     * layout again.
     */
    class AudioViewHolder extends RecyclerView.ViewHolder {
        private CircleImageView avatarView;
        private TextView nameView, masterTypeView, masterLevelView, addressView, markView, priceView, durationView, levelView, complainView;
        private ImageView audioIcon, privateIcon,seniorIcon;
        private View progressView, audioLayout, lineView;
        private LinearLayout actionLayout, markLayout, starLayout;
        private RelativeLayout progressContainer;

        public AudioViewHolder(View itemView) {
            super(itemView);

            avatarView = itemView.findViewById(R.id.avatarLayout);
            nameView = itemView.findViewById(R.id.cName);
            addressView = itemView.findViewById(R.id.tv_address);
            durationView = itemView.findViewById(R.id.tv_duration);
            actionLayout = itemView.findViewById(R.id.actionView);
            markLayout = itemView.findViewById(R.id.ll_mark);
            progressView = itemView.findViewById(R.id.playProgress);
            audioLayout = itemView.findViewById(R.id.audioLayout);
            audioIcon = itemView.findViewById(R.id.iv_audio);
            lineView = itemView.findViewById(R.id.line);
            masterTypeView = itemView.findViewById(R.id.tv_master_type);
            masterLevelView = itemView.findViewById(R.id.tv_mast_level);
            starLayout = itemView.findViewById(R.id.ll_star);
            markView = itemView.findViewById(R.id.tv_mark);
            priceView = itemView.findViewById(R.id.tv_get_price);
            privateIcon = itemView.findViewById(R.id.iv_private);
            levelView = itemView.findViewById(R.id.tv_level);
            complainView = itemView.findViewById(R.id.tv_complain);
            seniorIcon = itemView.findViewById(R.id.ivSenior);
            progressContainer = itemView.findViewById(R.id.audioProgressView);
        }

    }
}
