/*
 * Shows the device contacts that have birthdays as a sorted, searchable, letter-indexed list, and
 * lets the user tick entries and add them in one batch. The host activity feeds contacts in
 * through addBirths, which sorts them into birthList, rebuilds the letter-to-position map and
 * hands the list to the adapter. The search header swaps the adapter's items for BirthSearchTask
 * results, and an empty query restores birthList. Selection state lives on each UserProfile, so
 * the row check boxes, the select-all icon and batchAdd all read and write the same flags. The
 * host must call addBirths only after onCreateView has created the adapter.
 */
package com.evlarix.bsbdj.fragement;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.AddBirthActivity;
import com.evlarix.bsbdj.ImportActivity;
import com.evlarix.bsbdj.InviteAddBirthdayActivity;
import com.evlarix.bsbdj.LoginActivity;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.api.ApiException;
import com.evlarix.bsbdj.dao.BirthSearchTask;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.manager.AddFriendManager;
import com.evlarix.bsbdj.utils.AlarmAdvanceType;
import com.evlarix.bsbdj.utils.BirthComparator;
import com.evlarix.bsbdj.utils.ContactHelper;
import com.evlarix.bsbdj.utils.DialogHelper2;
import com.evlarix.bsbdj.utils.DialogUtils;
import com.evlarix.bsbdj.utils.StringUtils;
import com.evlarix.bsbdj.view.LetterListView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;

public class ImportHasBirthFragment extends BaseFragment {
    @BindView(R.id.listview)
    ListView listview;
    @BindView(R.id.batchAdd)
    Button batchAdd;
    @BindView(R.id.inviteButton)
    Button inviteButton;
    @BindView(R.id.manuaddButton)
    Button manuaddButton;
    @BindView(R.id.noBirthLayout)
    LinearLayout noBirthLayout;
    @BindView(R.id.a)
    LinearLayout contentLayout;
    @BindView(R.id.authButton)
    Button authButton;
    @BindView(R.id.noPermissionLayout)
    LinearLayout noPermissionLayout;
    @BindView(R.id.selectAll)
    ImageView selectAll;
    @BindView(R.id.letter)
    LetterListView letter;
    @BindView(R.id.hintIndex)
    TextView hintIndex;
    @BindView(R.id.birthLayout)
    LinearLayout birthLayout;
    LayoutInflater inflater;
    ImportActivity.AuthCallback callback;
    BirthAdapter adapter;
    BirthSearchTask searchTask;
    /**
     * Maps each index letter to the position of its first entry in the full sorted birthList;
     * rebuilt by buildIndex on every addBirths and read by the letter bar.
     */
    private HashMap<String, Integer> indexPositions = new HashMap<>();
    private String logTag = "Import";

    public static ImportHasBirthFragment newInstance() {
        ImportHasBirthFragment fragment = new ImportHasBirthFragment();
        return fragment;
    }

    /**
     * Every contact passed in so far, kept sorted; it is the source for searches and the list
     * shown when the query is empty.
     */
    ArrayList<UserProfile> birthList = new ArrayList<>();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        this.inflater = inflater;
        // Binding right after inflation fills the @BindView fields, which the header and adapter
        // setup below rely on.
        View root = inflater.inflate(R.layout.import_hasbirth_layout, null);
        ButterKnife.bind(this, root);

        View headerview = inflater.inflate(R.layout.import_header_layout, null);
        EditText search = headerview.findViewById(R.id.search);

        TextView cancel = headerview.findViewById(R.id.cancel);
        // Clearing the text also fires onTextChanged with an empty string, which cancels any
        // search and restores the full list; the keyboard is then hidden.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                search.setText("");
                InputMethodManager imm = (InputMethodManager) search.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(search.getWindowToken(), 0);
            }
        });
        search.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Returning false leaves the touch unconsumed, so the field still takes focus and
                // opens the keyboard as usual.
                return false;
            }
        });

        search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

                // The cancel button shows only while the query has text.
                cancel.setVisibility(s.length() == 0 ? View.GONE : View.VISIBLE);
                if (StringUtils.isEmpty(s.toString())) {
                    if (searchTask != null) {
                        searchTask.cancel(true);
                    }
                    adapter.setItems(birthList);

                } else {
                    // Each keystroke cancels the task still running, so only the newest query's
                    // results reach the adapter.
                    if (searchTask != null) {
                        searchTask.cancel(true);
                    }
                    searchTask = new BirthSearchTask(birthList, s.toString(), new BirthSearchTask.SearchCallback() {
                        @Override
                        public void onResult(ArrayList<UserProfile> list) {
                            // The result can arrive after the activity starts finishing; it is
                            // dropped then instead of touching the list.
                            if (getActivity() != null && !getActivity().isFinishing()) {
                                adapter.setItems(list);

                            }


                        }

                        @Override
                        public void onCancel() {

                        }
                    });
                    searchTask.execute();

                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        listview.addHeaderView(headerview);

        adapter = new BirthAdapter();
        listview.setAdapter(adapter);
        letter.setOnTouchingLetterChangedListener(new LetterListView.OnTouchingLetterChangedListener() {//OnTouchingLetterChangedListener()实现的监听器
            @Override
            public void onTouchingLetterChanged(String s) {
                hintIndex.setVisibility(View.VISIBLE);
                hintIndex.setText(s);
                Log.e(logTag, "onTouchingLetterChanged: ");
                // indexPositions comes from the full birthList, so a jump uses full-list positions
                // even while search results are shown.
                if (indexPositions != null && indexPositions.containsKey(s)) {
                    int position = indexPositions.get(s);
                    Log.e(logTag, "onTouchingLetterChanged: " + position);
                    // The first group scrolls smoothly to the top. Other positions are offset by
                    // the header count so they skip the search header: with one header, an entry
                    // at index 5 is selected at list position 6. "#" is stored as -1, so it
                    // selects position 0, the search header itself.
                    if (position == 0) {
                        listview.smoothScrollToPosition(0);
                    } else {
                        listview.setSelection(position + listview.getHeaderViewsCount());
                    }

                }
                // Hides the letter hint one second after the last touch; hintIndex is checked
                // because unbind sets it to null if the view is gone by then.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (hintIndex != null) {
                            hintIndex.setVisibility(View.GONE);
                        }
                    }
                }, 1000);
            }
        });
        return root;
    }

    /**
     * Redraws rows after selection or added flags change elsewhere; it does nothing before
     * onCreateView has built the adapter.
     */
    public void refreshList() {
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Draws one row per UserProfile, showing a letter heading only where a new group starts, and
     * loads contact photos off the main thread through a shared cache keyed by contact id.
     */
    class BirthAdapter extends BaseAdapter {
        ArrayList<UserProfile> items = new ArrayList<>();
        private HashMap<Long, Bitmap> photoCache = new HashMap<>();
        Drawable cloudIcon;

        public BirthAdapter() {
            // Needs the fragment attached, because it reads resources through getActivity().
            cloudIcon = getActivity().getResources().getDrawable(R.drawable.cloud);
            // setCompoundDrawables draws nothing unless bounds are set, so the bounds are fixed
            // once here at the icon's natural size.
            cloudIcon.setBounds(0, 0, cloudIcon.getMinimumWidth(), cloudIcon.getMinimumHeight());
        }

        /**
         * A null list is ignored and the old items stay shown. The list is kept by reference, not
         * copied.
         */
        public void setItems(ArrayList<UserProfile> items) {
            if (items == null) {
                return;
            }
            this.items = items;
            notifyDataSetChanged();
        }

        public void selectAll() {
            if (items == null) {
                return;
            }
            // Every item is marked, including ones already added; getSelectedItems filters those
            // out later.
            for (UserProfile item : items) {
                item.setSelected(true);
            }
            notifyDataSetChanged();

        }

        public void deselectAll() {
            if (items == null) {
                return;
            }
            for (UserProfile item : items) {
                item.setSelected(false);
            }
            notifyDataSetChanged();

        }

        /**
         * Items already added are skipped, so a list where every unadded item is ticked counts as
         * all selected. An empty list also returns true, so the select-all button then calls
         * deselectAll.
         */
        public boolean isAllSelected() {
            if (items == null) {
                return false;
            }
            boolean allSelected = true;
            for (UserProfile item : items) {
                if (!item.isAdded()) {
                    if (!item.isSelected()) {
                        allSelected = false;
                    }
                }
            }
            return allSelected;
        }

        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            return items.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Ids are list positions, so they change whenever the items are replaced or filtered.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view;
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its views cached in a ViewHolder only
            // when no old row is passed in.
            if (convertView == null) {
                holder = new ViewHolder();
                view = inflater.inflate(R.layout.import_hasbirth_item_layout, null);
                holder.checkBox = view.findViewById(R.id.checkBox);
                holder.indexView = view.findViewById(R.id.index);
                holder.nameView = view.findViewById(R.id.nameTv);
                holder.avatarView = view.findViewById(com.netease.nim.uikit.R.id.avatar);
                holder.phoneView = view.findViewById(R.id.phoneTv);
                holder.birthView = view.findViewById(R.id.birthTv);
                view.setTag(holder);
            } else {
                view = convertView;
                holder = (ViewHolder) view.getTag();
            }
            UserProfile birth = items.get(position);
            // A new photo task starts for every bind, including rebinds of a recycled row.
            PhotoLoadTask loadTask = new PhotoLoadTask(birth.getContactId(), holder.avatarView);
            loadTask.execute();
            holder.nameView.setText(birth.getName());
            holder.nameView.setCompoundDrawables(null, null, "yab".equals(birth.getSource()) ? cloudIcon : null, null);
            holder.phoneView.setText(birth.getPhone());
            holder.indexView.setText(birth.getCatalog());
            // The letter heading shows on the first row and wherever the catalog differs from the
            // row above. For catalogs A, A, B, headings show at positions 0 and 2 and are hidden
            // at 1.
            if (position == 0) {
                holder.indexView.setVisibility(View.VISIBLE);
            } else {
                String lastCatalog = items.get(position - 1).getCatalog();
                String catalog = birth.getCatalog();
                if (lastCatalog.equals(catalog)) {
                    holder.indexView.setVisibility(View.GONE);
                } else {
                    holder.indexView.setVisibility(View.VISIBLE);

                }
            }

            holder.birthView.setText(birth.getBirthText());
            holder.checkBox.setOnClickListener(new CheckClickListener(birth, holder));
            // Added contacts always show the added mark, whatever their selected flag holds.
            if (birth.isAdded()) {
                holder.checkBox.setImageResource(R.drawable.e_duigou);
            } else {
                holder.checkBox.setImageResource(birth.isSelected() ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);

            }
            return view;
        }

        class CheckClickListener implements View.OnClickListener {

            UserProfile birth;
            ViewHolder holder;

            public CheckClickListener(UserProfile birth, ViewHolder holder) {
                this.birth = birth;
                this.holder = holder;
            }

            @Override
            @Instrumented
            public void onClick(View v) {
                VdsAgent.onClick(this, v);
                // The selected flag flips even for an added item, but only unadded rows change
                // their icon, and the select-all icon is recomputed after each tap.
                birth.setSelected(!birth.isSelected());
                selectAll.setBackgroundResource(isAllSelected() ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);

                if (!birth.isAdded()) {
                    holder.checkBox.setImageResource(birth.isSelected() ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);
                }

            }
        }

        class ViewHolder {
            TextView nameView;
            TextView phoneView;
            TextView birthView;
            TextView indexView;
            ImageView checkBox;
            ImageView avatarView;
        }

        /**
         * Returns the ticked items that are not yet added, in list order; an empty list means
         * nothing to add.
         */
        public ArrayList<UserProfile> getSelectedItems() {
            ArrayList<UserProfile> list = new ArrayList<>();
            for (UserProfile birth : items) {
                if (birth.isSelected() && !birth.isAdded()) {
                    list.add(birth);
                }
            }
            return list;
        }

        class PhotoLoadTask extends AsyncTask<Void, Void, Bitmap> {
            ImageView imageView;
            long contactId;

            PhotoLoadTask(long contactId, ImageView imageView) {
                this.contactId = contactId;
                this.imageView = imageView;
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                // Shows the default avatar until the photo is ready, so a recycled row does not
                // keep the previous contact's picture meanwhile.
                imageView.setImageBitmap(null);
                imageView.setBackgroundResource(R.drawable.default_avator);
            }

            @Override
            protected Bitmap doInBackground(Void... voids) {
                boolean hit;
                Bitmap cached;
                // The cache is read under its own lock because this runs on a worker thread while
                // onPostExecute writes on the main thread.
                synchronized (photoCache) {
                    hit = photoCache.containsKey(contactId);
                    cached = photoCache.get(contactId);
                }
                // A cached null also counts as a hit, so a contact without a photo is not queried
                // again.
                if (hit) {
                    return cached;

                } else {
                    // Returns null without querying when the fragment has left its activity.
                    if (getActivity() != null) {
                        return new ContactHelper().getContactPhoto(getActivity().getContentResolver(), contactId);

                    }

                }
                return null;

            }

            @Override
            protected void onPostExecute(Bitmap bitmap) {
                super.onPostExecute(bitmap);
                synchronized (photoCache) {
                    // The result is cached even when it is null, which gives the cache hits
                    // described above.
                    photoCache.put(contactId, bitmap);
                }
                imageView.setImageBitmap(bitmap);
            }
        }
    }

    @OnClick(R.id.batchAdd)
    public void batchAdd() {
        if (adapter == null) {
            return;
        }
        // Only ticked, not-yet-added contacts are sent; with none selected the method returns
        // without a request.
        ArrayList<UserProfile> selected = adapter.getSelectedItems();
        if (selected == null || selected.size() == 0) {
            return;
        }
        for (UserProfile birth : selected) {
            // Each contact gets three reminder flags OR-ed into one bit mask: same day, one day
            // before and seven days before.
            birth.setAdvanceFlags(AlarmAdvanceType.IN_ADVANCE_0.getFlag() |
                    AlarmAdvanceType.IN_ADVANCE_1.getFlag() |
                    AlarmAdvanceType.IN_ADVANCE_7.getFlag());
        }
        AddFriendManager.getInstance().addFriends(selected, new AddFriendManager.AddFriendCallback() {
            @Override
            public void onStart() {
                showLoading("");
            }

            @Override
            public void onSuccess(ArrayList<String> failedIds) {
                dismissLoading();
                showToast("添加成功");
                // On success the birthday store is reloaded and the sent contacts are marked
                // added, so their rows switch to the added mark and later batches skip them.
                BirthdayDao.getInstance().reload();
                for (UserProfile birth : selected) {
                    birth.setAdded(true);
                }
                if (adapter != null) {
                    adapter.notifyDataSetChanged();
                }
            }

            @Override
            public void onError(ApiException e) {
                dismissLoading();
                showToast(e.getMessage());
            }
        });

    }

    public void setCallback(ImportActivity.AuthCallback callback) {
        this.callback = callback;
    }

    @OnClick(R.id.authButton)
    public void auth() {
        // Asking for contact permission is left to the host; the button does nothing until
        // setCallback has been called.
        if (callback != null) {
            callback.authorize();
        }
    }

    @OnClick(R.id.manuaddButton)
    public void manuAdd() {
        startActivity(new Intent(getContext(), AddBirthActivity.class));
    }

    @OnClick(R.id.inviteButton)
    public void invite() {
        // Inviting requires a login; otherwise a dialog offers to open the login screen, and its
        // second button only closes it.
        if (isLoggedIn()) {
            startActivity(new Intent(getContext(), InviteAddBirthdayActivity.class));

        } else {
            DialogUtils.showDialog(getActivity(), "", "需要先登录哦", "登录", new DialogHelper2.OnButtonClickListener() {
                @Override
                public void onClick(int id) {
                    startActivity(new Intent(getContext(), LoginActivity.class));
                }
            }, "算了", null);

        }


    }

    @OnClick(R.id.selectAllLayout)
    public void setSelectAll() {
        if (adapter == null) {
            return;
        }
        // The click flips the current state: if every unadded item is ticked, all items are
        // cleared, otherwise all are ticked.
        boolean isSelectAll = !adapter.isAllSelected();

        if (isSelectAll) {
            adapter.selectAll();
        } else {
            adapter.deselectAll();
        }
        selectAll.setBackgroundResource(isSelectAll ? R.drawable.mind_service_selected : R.drawable.mind_service_unselected);

    }

    /**
     * The no-permission and no-birthday layouts are shown one at a time, as these two methods
     * switch between them.
     */
    public void showNoPermission() {
        noBirthLayout.setVisibility(View.GONE);
        noPermissionLayout.setVisibility(View.VISIBLE);
    }

    public void showNoBirth() {
        noBirthLayout.setVisibility(View.VISIBLE);
        noPermissionLayout.setVisibility(View.GONE);

    }

    public void addBirths(ArrayList<UserProfile> items) {
        // Without an adapter, that is before onCreateView, the batch is dropped and not kept for
        // later.
        if (adapter == null) {
            return;
        }
        birthLayout.setVisibility(View.VISIBLE);
        noPermissionLayout.setVisibility(View.GONE);
        // The empty-state layout follows only this batch's size, not the whole birthList.
        noBirthLayout.setVisibility(items.size() == 0 ? View.VISIBLE : View.GONE);
        birthList.addAll(items);
        // Sorting must come before buildIndex, because each letter's first position is valid only
        // in the sorted order.
        Collections.sort(birthList, new BirthComparator());
        buildIndex(birthList);

        adapter.setItems(birthList);
        adapter.notifyDataSetChanged();
    }

    // Remembers the first list position of each index letter.
    private void buildIndex(ArrayList<UserProfile> items) {
        // A null list leaves the old index in place.
        if (items == null) {
            return;
        }
        indexPositions.clear();
        for (int i = 0; i < items.size(); i++) {
            String index = items.get(i).getCatalog();
            // Keeps only the first index of each catalog; for catalogs A, A, B the map becomes A→0
            // and B→2.
            if (!indexPositions.containsKey(index)) {
                indexPositions.put(index, i);
            }
        }
        // "#" is always mapped to -1, so touching it selects the position just before the first
        // entry.
        indexPositions.put("#", -1);
    }
}
