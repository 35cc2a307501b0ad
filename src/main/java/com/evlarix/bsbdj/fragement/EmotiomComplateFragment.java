package com.evlarix.bsbdj.fragement;

import android.os.Bundle;
import android.text.Editable;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import com.evlarix.bsbdj.adapter.EmojiGridAdapter;
import com.evlarix.bsbdj.adapter.GridPagerAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * The emoji panel page: the Unicode "Emoticons" block (U+1F600 to U+1F64F) in swipeable grids of
 * 7 x 3 cells, the last cell of each grid deleting one character. A tapped emoji goes into the
 * text field that has the focus on the screen, at the cursor.
 */
public class EmotiomComplateFragment extends BaseEmojiFragment {
    private static final int COLUMNS = 7;
    private static final int ROWS = 3;
    private static final int FIRST_EMOJI = 0x1F600;
    private static final int LAST_EMOJI = 0x1F64F;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LinearLayout root = new LinearLayout(getActivity());
        root.setOrientation(LinearLayout.VERTICAL);
        ViewPager pager = new ViewPager(getActivity());
        pager.setId(View.generateViewId());
        root.addView(pager, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1f));

        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int itemSize = screenWidth / COLUMNS;
        List<String> all = allEmojis();
        int pageSize = COLUMNS * ROWS - 1;
        List<GridView> pages = new ArrayList<>();
        for (int start = 0; start < all.size(); start += pageSize) {
            List<String> pageEmojis = all.subList(start, Math.min(all.size(), start + pageSize));
            pages.add(createGrid(pageEmojis, itemSize));
        }
        pager.setAdapter(new GridPagerAdapter(pages));
        return root;
    }

    private static List<String> allEmojis() {
        List<String> emojis = new ArrayList<>();
        for (int codePoint = FIRST_EMOJI; codePoint <= LAST_EMOJI; codePoint++) {
            emojis.add(new String(Character.toChars(codePoint)));
        }
        return emojis;
    }

    private GridView createGrid(List<String> emojis, int itemSize) {
        GridView grid = new GridView(getActivity());
        grid.setNumColumns(COLUMNS);
        grid.setGravity(Gravity.CENTER);
        grid.setVerticalScrollBarEnabled(false);
        grid.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        final EmojiGridAdapter adapter = new EmojiGridAdapter(getActivity(), new ArrayList<>(emojis), itemSize, COLUMNS);
        grid.setAdapter(adapter);
        grid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                EditText target = focusedEditText();
                if (target == null) {
                    return;
                }
                if (position == adapter.getCount() - 1) {
                    target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DEL));
                    target.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_DEL));
                    return;
                }
                insert(target, adapter.getEmojiAt(position));
            }
        });
        return grid;
    }

    private EditText focusedEditText() {
        if (getActivity() == null) {
            return null;
        }
        View focus = getActivity().getCurrentFocus();
        return focus instanceof EditText ? (EditText) focus : null;
    }

    private static void insert(EditText target, String emoji) {
        Editable text = target.getText();
        int start = Math.max(target.getSelectionStart(), 0);
        int end = Math.max(target.getSelectionEnd(), 0);
        text.replace(Math.min(start, end), Math.max(start, end), emoji);
    }
}
