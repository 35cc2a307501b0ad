/*
 * A bottom dialog for filing a complaint about a comment. newInstance packs the post id, comment
 * id and a list of ChatTag choices into the arguments. initView finds the views and wires the
 * close and commit buttons. onActivityCreated shows the tags in a three-column grid where up to
 * three can be toggled. submitComplaint needs at least one tag. It sends the tags, the trimmed
 * text and the comment id. On err_code "0" it refreshes the post when the host is
 * QuestionDetailActivity, then closes.
 */
package com.evlarix.bsbdj.fragement;

import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.QuestionDetailActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.adapter.EvaluateAdapter;
import com.evlarix.bsbdj.api.ApiClient;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.api.ApiResponse;
import com.evlarix.bsbdj.api.ResultCallback2;
import com.evlarix.bsbdj.entity.ChatTag;

import java.util.ArrayList;

public class CommitComplainFragment extends BottomDialog {
    private ImageView closeButton;
    private RecyclerView wordsView;
    private EditText contentInput;
    private Button commitButton;

    private EvaluateAdapter wordAdapter;
    /**
     * Holds exactly the tags whose isSelected flag is true. The click listener keeps this in step
     * and limits it to three.
     */
    private ArrayList<ChatTag> selectedItems = new ArrayList<>();
    /**
     * Starts empty and is replaced by the "items" argument when arguments are present.
     */
    private ArrayList<ChatTag> items = new ArrayList<>();
    private String postId;
    private String commentId;

    @Override
    public void initView(View rootView) {
        super.initView(rootView);
        closeButton = rootView.findViewById(R.id.btn_close);
        wordsView = rootView.findViewById(R.id.gv_words);
        contentInput = rootView.findViewById(R.id.et_content);
        commitButton = rootView.findViewById(R.id.btn_commit);
        GridLayoutManager layoutManager = new GridLayoutManager(getActivity(), 3);
        wordsView.setLayoutManager(layoutManager);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                dismiss();
            }
        });
        commitButton.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View view) {
                VdsAgent.onClick(this, view);
                submitComplaint();
            }
        });
    }

    private void submitComplaint() {
        // With no tag chosen, a toast is shown and no request is sent. The text box, on the other
        // hand, may be left empty.
        if (selectedItems.size() == 0) {
            Toast toast = Toast.makeText(getContext(), "至少选择一项", Toast.LENGTH_SHORT);
            toast.show();
            VdsAgent.showToast(toast);
            return;
        }
        ApiClient.complainComment(selectedItems, contentInput.getText().toString().trim(), commentId, new ResultCallback2<ApiResponse>() {
            @Override
            public void onSuccess(int code, ApiResponse response) {
                // Success depends only on err_code equal to the string "0". Any other value shows
                // err_msg and leaves the dialog open so the user can retry.
                if ("0".equals(response.getString("err_code"))) {
                    Toast toast = Toast.makeText(getContext(), "申诉已提交", Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                    // A host other than QuestionDetailActivity is not refreshed, and the dialog
                    // simply closes.
                    if (getActivity() instanceof QuestionDetailActivity) {
                        ((QuestionDetailActivity) getActivity()).refresh(postId);
                    }
                    dismiss();
                } else {
                    Toast toast = Toast.makeText(getContext(), response.getString("err_msg"), Toast.LENGTH_SHORT);
                    toast.show();
                    VdsAgent.showToast(toast);
                }
            }

            @Override
            public void onError(ApiException e) {
                // On a failed request, a fixed retry message is shown and the dialog stays open
                // with the chosen tags kept.
                Toast toast = Toast.makeText(getContext(), "提交失败，请稍后重试", Toast.LENGTH_SHORT);
                toast.show();
                VdsAgent.showToast(toast);
            }

            @Override
            public void onStart() {

            }
        });
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle bundle = getArguments();
        // Without arguments, postId and commentId stay null and the grid shows the empty list.
        if (bundle != null) {
            postId = bundle.getString("postId");
            commentId = bundle.getString("commentId");
            // This cast relies on the value being the ArrayList<ChatTag> that newInstance stored.
            items = (ArrayList<ChatTag>) bundle.getSerializable("items");
        }

        wordAdapter = new EvaluateAdapter(items, getActivity());
        wordAdapter.setListener(new EvaluateAdapter.OnEvaluateClickListener() {
            @Override
            public void onEvaluateClick(ChatTag item, EvaluateAdapter.EvaluateViewHolder holder) {
                // A selected tag is removed and its background reset. An unselected tag is added
                // only while fewer than three are chosen. For example, with three chosen, tapping
                // a fourth shows the limit toast and returns before the flag flip below, so its
                // state does not change.
                if (item.isSelected()) {
                    selectedItems.remove(item);
                    holder.evaluateText.setBackground(getResources().getDrawable(R.drawable.icon_evaluate_item));
                } else {
                    if (selectedItems.size() >= 3) {
                        Toast toast = Toast.makeText(getContext(), "最多选择3个哦", Toast.LENGTH_SHORT);
                        toast.show();
                        VdsAgent.showToast(toast);
                        return;
                    }
                    selectedItems.add(item);
                    holder.evaluateText.setBackground(getResources().getDrawable(R.drawable.icon_evaluate_item_on));
                }
                // The flag is flipped after the list and background change, in both branches, so
                // isSelected always matches whether the tag is in selectedItems.
                item.setSelected(!item.isSelected());
            }
        });
        wordsView.setAdapter(wordAdapter);
    }

    @Override
    public int getLayoutId() {
        return R.layout.fragment_commit_complain;
    }

    @Override
    public float getDimAmount() {
        return 0.6F;
    }

    @Override
    public boolean isOutsideCancelable() {
        return true;
    }

    public static CommitComplainFragment newInstance(String postId, String commentId, ArrayList<ChatTag> items) {
        CommitComplainFragment fragment = new CommitComplainFragment();
        Bundle bundle = new Bundle();
        bundle.putString("postId", postId);
        bundle.putString("commentId", commentId);
        bundle.putSerializable("items", items);
        fragment.setArguments(bundle);
        return fragment;
    }
}
