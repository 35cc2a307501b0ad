package com.evlarix.bsbdj.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.Vote;
import com.evlarix.bsbdj.entity.VoteOption;

import java.util.ArrayList;
import java.util.List;

/**
 * Options of a post's vote. Before the user has voted (and while the vote is open) each row is a
 * choice: with a single-choice vote a tap sends the vote at once; with a multiple-choice vote taps
 * select up to multipleNum options and the header's R.id.btn_vote sends them. After voting, or
 * once the vote is over, every row shows its share of the votes.
 */
public class VoteOptionAdapter extends BaseAdapter {
    private final Activity activity;
    private final String postId;
    private final Vote vote;
    private final View headerView;
    private final List<String> selectedIds = new ArrayList<>();
    private boolean sending;

    public VoteOptionAdapter(Activity activity, String postId, Vote vote, View headerView) {
        this.activity = activity;
        this.postId = postId;
        this.vote = vote;
        this.headerView = headerView;
        bindHeader();
    }

    private boolean showResults() {
        return vote.isHasVote() || vote.isOver();
    }

    private List<VoteOption> options() {
        return vote.getOptions() == null ? new ArrayList<VoteOption>() : vote.getOptions();
    }

    private void bindHeader() {
        TextView titleView = headerView.findViewById(R.id.tv_vote_title);
        if (titleView != null) {
            String title = vote.getTitle() == null ? "" : vote.getTitle();
            if (vote.isMultiple() && vote.getMultipleNum() > 0) {
                title += "（多选，最多" + vote.getMultipleNum() + "项）";
            }
            titleView.setText(title);
        }
        View submit = headerView.findViewById(R.id.btn_vote);
        if (submit != null) {
            submit.setVisibility(vote.isMultiple() && !showResults() ? View.VISIBLE : View.GONE);
            submit.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (selectedIds.isEmpty()) {
                        toast("请选择投票选项");
                        return;
                    }
                    sendVote(new ArrayList<>(selectedIds));
                }
            });
        }
    }

    @Override
    public int getCount() {
        return options().size();
    }

    @Override
    public Object getItem(int position) {
        return options().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(activity).inflate(R.layout.item_vote_option, parent, false);
        }
        final VoteOption option = options().get(position);
        TextView description = view.findViewById(R.id.tv_option);
        TextView percentView = view.findViewById(R.id.tv_percent);
        ProgressBar progress = view.findViewById(R.id.progress_vote);
        ImageView check = view.findViewById(R.id.iv_check);
        description.setText(option.getDescription());
        if (showResults()) {
            int percent = Double.isNaN(option.getPercent()) ? 0 : (int) Math.round(option.getPercent());
            percentView.setVisibility(View.VISIBLE);
            percentView.setText(percent + "%（" + option.getPoll() + "票）");
            progress.setVisibility(View.VISIBLE);
            progress.setMax(100);
            progress.setProgress(percent);
            check.setVisibility(option.isChoose() ? View.VISIBLE : View.GONE);
            check.setImageResource(R.drawable.checkbox_checked);
            view.setOnClickListener(null);
        } else {
            percentView.setVisibility(View.GONE);
            progress.setVisibility(View.GONE);
            boolean selected = selectedIds.contains(option.getOptionId());
            check.setVisibility(View.VISIBLE);
            check.setImageResource(selected ? R.drawable.checkbox_checked : R.drawable.checkbox_unchecked);
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    onOptionClick(option);
                }
            });
        }
        return view;
    }

    private void onOptionClick(VoteOption option) {
        if (sending) {
            return;
        }
        if (!vote.isMultiple()) {
            List<String> ids = new ArrayList<>();
            ids.add(option.getOptionId());
            sendVote(ids);
            return;
        }
        if (selectedIds.contains(option.getOptionId())) {
            selectedIds.remove(option.getOptionId());
        } else {
            if (vote.getMultipleNum() > 0 && selectedIds.size() >= vote.getMultipleNum()) {
                toast("最多选择" + vote.getMultipleNum() + "项");
                return;
            }
            selectedIds.add(option.getOptionId());
        }
        notifyDataSetChanged();
    }

    private void sendVote(final List<String> optionIds) {
        if (sending) {
            return;
        }
        sending = true;
        StringBuilder ids = new StringBuilder();
        for (String id : optionIds) {
            if (ids.length() > 0) {
                ids.append(',');
            }
            ids.append(id);
        }
        ApiClient.votePost(postId, vote.getVoteId(), ids.toString(), new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int code, ApiResponse response) {
                sending = false;
                if (activity.isFinishing()) {
                    return;
                }
                applyVote(optionIds);
            }

            @Override
            public void onError(ApiException error) {
                sending = false;
                if (!activity.isFinishing()) {
                    toast(error.getMessage());
                }
            }

            @Override
            public void onStart() {
            }
        });
    }

    /**
     * Counts the user's votes into the options and recomputes every share.
     */
    private void applyVote(List<String> optionIds) {
        int total = 0;
        for (VoteOption option : options()) {
            if (optionIds.contains(option.getOptionId())) {
                option.setPoll(option.getPoll() + 1);
                option.setChoose(true);
            }
            total += option.getPoll();
        }
        for (VoteOption option : options()) {
            option.setPercent(total == 0 ? 0 : option.getPoll() * 100.0 / total);
        }
        vote.setHasVote(true);
        selectedIds.clear();
        View submit = headerView.findViewById(R.id.btn_vote);
        if (submit != null) {
            submit.setVisibility(View.GONE);
        }
        notifyDataSetChanged();
    }

    private void toast(String text) {
        Toast.makeText(activity, text, Toast.LENGTH_SHORT).show();
    }
}
