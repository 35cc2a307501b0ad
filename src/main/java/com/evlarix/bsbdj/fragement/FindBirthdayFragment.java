package com.evlarix.bsbdj.fragement;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.evlarix.bsbdj.AddBirthActivity;
import com.evlarix.bsbdj.FateTestActivity;
import com.evlarix.bsbdj.InviteAddBirthdayActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.manager.AddFriendManager;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * First page of "find birthdays": the phone contacts that carry a birthday but are not in the
 * birthday book yet, with one button to add them all. Without the contacts permission it offers to
 * ask for it; with nothing found it offers to add a birthday by hand or to invite friends.
 */
public class FindBirthdayFragment extends BaseFragment {
    private static final int REQUEST_CONTACTS = 21;

    @BindView(R.id.tv_tip)
    TextView tvTip;
    @BindView(R.id.iv_arrow)
    ImageView ivArrow;
    @BindView(R.id.list_find)
    RecyclerView listFind;
    @BindView(R.id.addLayout)
    LinearLayout addLayout;
    @BindView(R.id.emptyLayout)
    LinearLayout emptyLayout;
    @BindView(R.id.btn_baike)
    Button btnBaike;
    @BindView(R.id.btn_numerology)
    Button btnNumerology;
    @BindView(R.id.btn_invite)
    Button btnInvite;
    @BindView(R.id.nopowerLayout)
    LinearLayout nopowerLayout;
    @BindView(R.id.tv_find)
    TextView tvFind;
    @BindView(R.id.tv_findText)
    TextView tvFindText;
    @BindView(R.id.btn_power)
    Button btnPower;
    @BindView(R.id.tipLayout)
    LinearLayout tipLayout;
    @BindView(R.id.btnAdd)
    Button btnAdd;

    private final List<UserProfile> found = new ArrayList<>();
    private final FoundAdapter adapter = new FoundAdapter();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_find_birthday, container, false);
        ButterKnife.bind(this, view);
        listFind.setLayoutManager(new LinearLayoutManager(getContext()));
        listFind.setAdapter(adapter);
        btnPower.setOnClickListener(v -> requestPermissions(new String[]{Manifest.permission.READ_CONTACTS}, REQUEST_CONTACTS));
        btnAdd.setOnClickListener(v -> addAll());
        btnInvite.setOnClickListener(v -> startActivity(new Intent(getContext(), InviteAddBirthdayActivity.class)));
        btnNumerology.setOnClickListener(v -> startActivity(new Intent(getContext(), FateTestActivity.class)));
        // The app has no birthday encyclopedia page to open.
        btnBaike.setVisibility(View.GONE);
        tipLayout.setOnClickListener(v -> {
            boolean show = tvTip.getVisibility() != View.VISIBLE;
            tvTip.setVisibility(show ? View.VISIBLE : View.GONE);
            ivArrow.setRotation(show ? 180 : 0);
        });
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        loadIfPermitted();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == REQUEST_CONTACTS) {
            loadIfPermitted();
        }
    }

    private void loadIfPermitted() {
        if (getContext() == null) {
            return;
        }
        boolean granted = ContextCompat.checkSelfPermission(getContext(), Manifest.permission.READ_CONTACTS)
                == PackageManager.PERMISSION_GRANTED;
        nopowerLayout.setVisibility(granted ? View.GONE : View.VISIBLE);
        if (!granted) {
            addLayout.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.GONE);
            return;
        }
        AddFriendManager.getInstance().requestContacts(contacts -> {
            if (!isAdded()) {
                return;
            }
            Set<String> inBook = new HashSet<>();
            for (UserProfile person : BirthdayDao.getInstance().getAllProfiles()) {
                if (person.getName() != null) {
                    inBook.add(person.getName());
                }
            }
            found.clear();
            if (contacts != null) {
                for (UserProfile contact : contacts) {
                    if (contact != null && contact.hasBirthday() && !inBook.contains(contact.getName())) {
                        found.add(contact);
                    }
                }
            }
            showFound();
        });
    }

    private void showFound() {
        adapter.notifyDataSetChanged();
        boolean any = !found.isEmpty();
        addLayout.setVisibility(any ? View.VISIBLE : View.GONE);
        emptyLayout.setVisibility(any ? View.GONE : View.VISIBLE);
        tvFind.setText(String.valueOf(found.size()));
        tvFindText.setText(any ? "个联系人的生日可以添加" : "没有找到新的生日");
    }

    private void addAll() {
        if (found.isEmpty()) {
            startActivity(new Intent(getContext(), AddBirthActivity.class));
            return;
        }
        AddFriendManager.getInstance().addFriends(new ArrayList<>(found), new AddFriendManager.AddFriendCallback() {
            @Override
            public void onSuccess(ArrayList<String> uuids) {
                if (!isAdded()) {
                    return;
                }
                showToast("已添加" + uuids.size() + "个生日");
                found.clear();
                showFound();
            }
        });
    }

    private class FoundAdapter extends RecyclerView.Adapter<FoundHolder> {
        @Override
        public FoundHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_find_birthday, parent, false);
            return new FoundHolder(view);
        }

        @Override
        public void onBindViewHolder(FoundHolder holder, int position) {
            UserProfile person = found.get(position);
            holder.name.setText(person.getName());
            holder.birth.setText(person.getBirthdayText());
        }

        @Override
        public int getItemCount() {
            return found.size();
        }
    }

    private static class FoundHolder extends RecyclerView.ViewHolder {
        final TextView name;
        final TextView birth;

        FoundHolder(View itemView) {
            super(itemView);
            name = itemView.findViewById(R.id.tv_name);
            birth = itemView.findViewById(R.id.tv_birth);
        }
    }
}
