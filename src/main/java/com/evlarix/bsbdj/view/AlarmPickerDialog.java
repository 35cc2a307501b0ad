package com.evlarix.bsbdj.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.evlarix.bsbdj.entity.BirthdayEntry;
import com.evlarix.bsbdj.utils.AlarmAdvanceType;

import java.util.ArrayList;
import java.util.List;

/**
 * Picks how a date is reminded: by the solar date (0), the lunar date (1) or both (2), and how long
 * before (the AlarmAdvanceType flags, several can be ticked; the flags are added up). It opens with
 * the entry's current choice. The calendar choice is offered when showCalendarType is set; "no
 * reminder" is offered when allowNone is set.
 */
public class AlarmPickerDialog {

	public interface OnAlarmSelectedListener {
		void onAlarmSelected(int calendarType, int advance);
	}

	private final Context context;
	private final BirthdayEntry entry;
	private final boolean showCalendarType;
	private final boolean allowNone;

	public AlarmPickerDialog(Context context, BirthdayEntry entry, boolean showCalendarType, boolean allowNone) {
		this.context = context;
		this.entry = entry;
		this.showCalendarType = showCalendarType;
		this.allowNone = allowNone;
	}

	public void show(final OnAlarmSelectedListener listener) {
		final Dialog dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		float density = context.getResources().getDisplayMetrics().density;
		int padding = (int) (16 * density);
		LinearLayout root = new LinearLayout(context);
		root.setOrientation(LinearLayout.VERTICAL);
		root.setPadding(padding, padding, padding, padding);
		root.setBackgroundColor(Color.WHITE);

		final RadioGroup typeGroup = new RadioGroup(context);
		typeGroup.setOrientation(RadioGroup.HORIZONTAL);
		String[] types = {"按公历", "按农历", "都提醒"};
		for (int i = 0; i < types.length; i++) {
			RadioButton button = new RadioButton(context);
			button.setId(i + 1);
			button.setText(types[i]);
			typeGroup.addView(button);
		}
		int currentType = entry != null && entry.getAlarmMode() == 1 ? 2 : (entry != null && entry.isLunar() ? 1 : 0);
		typeGroup.check(currentType + 1);
		if (showCalendarType) {
			root.addView(typeGroup);
		}

		final List<CheckBox> boxes = new ArrayList<>();
		final List<AlarmAdvanceType> advanceTypes = new ArrayList<>();
		int currentFlags = entry == null ? 0 : entry.getRemindFlags();
		for (AlarmAdvanceType type : AlarmAdvanceType.values()) {
			if (type == AlarmAdvanceType.ALARM_NONE && !allowNone) {
				continue;
			}
			CheckBox box = new CheckBox(context);
			box.setText(type.getLabel());
			box.setChecked(type.getFlag() == 0 ? currentFlags == 0 : (currentFlags & type.getFlag()) != 0);
			root.addView(box);
			boxes.add(box);
			advanceTypes.add(type);
		}

		TextView confirm = new TextView(context);
		confirm.setText("确定");
		confirm.setGravity(Gravity.CENTER);
		confirm.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
		confirm.setPadding(0, padding / 2, 0, 0);
		confirm.setOnClickListener(v -> {
			int advance = 0;
			for (int i = 0; i < boxes.size(); i++) {
				if (boxes.get(i).isChecked()) {
					advance |= advanceTypes.get(i).getFlag();
				}
			}
			int type = typeGroup.getCheckedRadioButtonId() - 1;
			dialog.dismiss();
			if (listener != null) {
				listener.onAlarmSelected(type < 0 ? 0 : type, advance);
			}
		});
		root.addView(confirm);

		dialog.setContentView(root);
		Window window = dialog.getWindow();
		if (window != null) {
			window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
			WindowManager.LayoutParams params = window.getAttributes();
			params.width = ViewGroup.LayoutParams.MATCH_PARENT;
			params.gravity = Gravity.BOTTOM;
			window.setAttributes(params);
		}
		dialog.show();
	}
}
