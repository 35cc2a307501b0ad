/*
 * Shows a short summary of friends with upcoming birthdays, taken from the serializable "data"
 * argument: up to three avatars, their names joined by spaces, and a title chosen by whether those
 * birthdays fall today. ButterKnife binds the views in onCreateView, before onActivityCreated
 * fills them.
 */
package com.evlarix.bsbdj.fragement;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.bumptech.glide.Glide;
import com.netease.nim.uikit.common.ui.imageview.CircleImageView;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.entity.BirthdayData;
import com.evlarix.bsbdj.entity.BirthdayEntry;

import java.util.ArrayList;

public class MoreHappyBirthdayFragment extends BaseFragment {
    @BindView(R.id.title)
    TextView title;
    @BindView(R.id.names)
    TextView names;

    @BindView(R.id.left_avatar)
    CircleImageView leftAvatar;
    @BindView(R.id.mid_avatar)
    CircleImageView midAvatar;
    @BindView(R.id.right_avatar)
    CircleImageView rightAvatar;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.morehappybirthday, null);
        ButterKnife.bind(this, view);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Bundle b = getArguments();
        if (b != null) {
            // Without arguments or data the layout stays as it was inflated.
            BirthdayData data = (BirthdayData) b.getSerializable("data");
            if (data == null) {
                return;
            }
            showBirthdays(data.getEntries());
        }
    }

    private void showBirthdays(ArrayList<BirthdayEntry> entries) {
        if (entries == null) {
            return;
        }
        StringBuilder sb = new StringBuilder();
        // Holds at most three avatar URLs; for example, five entries give a length of 3 and two
        // entries a length of 2.
        String[] avatars = new String[entries.size() > 3 ? 3 : entries.size()];
        int count = 0;
        for (int i = 0; i < entries.size(); i++) {
            if (i < 3) {
                BirthdayEntry entry = entries.get(i);
                // Sums days left over the first three entries only; the title uses the today text
                // when the sum is 0, so 0 and 0 give 0, while 0 and 2 give 2 and the recent text.
                count += entry.getDaysLeft();
                avatars[i] = entry.getAvatar();
                if (i != 0) {
                    sb.append(" ");
                }
                sb.append(entry.getName());
            }
        }
        title.setText(count == 0 ? "今天您还有" : "近期您还有");
        // Indexes 0, 1 and 2 go to the left, middle and right avatar, and the array never holds
        // more than three.
        for (int i = 0; i < avatars.length; i++) {
            if (i == 0) {
                Glide.with(getActivity()).load(avatars[0]).into(leftAvatar);
            } else if (i == 1) {
                Glide.with(getActivity()).load(avatars[1]).into(midAvatar);
            } else {
                Glide.with(getActivity()).load(avatars[2]).into(rightAvatar);
            }

        }
        // Avatar views without an entry are hidden, so two entries leave the right one gone.
        leftAvatar.setVisibility(avatars.length > 0 ? View.VISIBLE : View.GONE);
        midAvatar.setVisibility(avatars.length > 1 ? View.VISIBLE : View.GONE);
        rightAvatar.setVisibility(avatars.length > 2 ? View.VISIBLE : View.GONE);
        // The suffix is added whatever the number of entries.
        names.setText(sb.toString() + "等多位好友");
    }
}
