package com.evlarix.bsbdj.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

/**
 * Item decoration for grouped lists. Each item that starts a group (asked through the
 * GroupCallback) gets headerHeight of room above it, every other item dividerHeight. The first
 * firstOffset and the last secondOffset adapter positions (a list's own header and footer rows)
 * get no room. What is drawn in that room is up to the added DecorationDrawers.
 */
public class GroupDecoration extends RecyclerView.ItemDecoration {

	public interface GroupCallback {
		String getGroupTitle(int position);

		boolean isGroupStart(int position);
	}

	public interface DecorationDrawer {
		void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state);

		void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state);
	}

	private final Context context;
	private int dividerHeight;
	private int headerHeight;
	private int firstOffset;
	private int secondOffset;
	private GroupCallback groupCallback;
	private final List<DecorationDrawer> drawers = new ArrayList<>();

	public GroupDecoration(Context context) {
		this.context = context;
	}

	public void setDividerHeight(int dividerHeight) {
		this.dividerHeight = dividerHeight;
	}

	public void setHeaderHeight(int headerHeight) {
		this.headerHeight = headerHeight;
	}

	public void setFirstOffset(int firstOffset) {
		this.firstOffset = firstOffset;
	}

	public void setSecondOffset(int secondOffset) {
		this.secondOffset = secondOffset;
	}

	public void setGroupCallback(GroupCallback groupCallback) {
		this.groupCallback = groupCallback;
	}

	public void addDecorationDrawer(DecorationDrawer drawer) {
		if (drawer != null) {
			drawers.add(drawer);
		}
	}

	@Override
	public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
		int position = parent.getChildAdapterPosition(view);
		int itemCount = state.getItemCount();
		if (position == RecyclerView.NO_POSITION || position < firstOffset || position >= itemCount - secondOffset) {
			outRect.set(0, 0, 0, 0);
			return;
		}
		if (groupCallback != null && groupCallback.isGroupStart(position)) {
			outRect.set(0, headerHeight, 0, 0);
		} else {
			outRect.set(0, dividerHeight, 0, 0);
		}
	}

	@Override
	public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDraw(c, parent, state);
		for (DecorationDrawer drawer : drawers) {
			drawer.onDraw(c, parent, state);
		}
	}

	@Override
	public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
		super.onDrawOver(c, parent, state);
		for (DecorationDrawer drawer : drawers) {
			drawer.onDrawOver(c, parent, state);
		}
	}
}
