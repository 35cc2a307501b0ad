package com.evlarix.bsbdj.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ArrayAdapter;
import android.widget.AutoCompleteTextView;

import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.BirthdayEntry;
import com.evlarix.bsbdj.entity.UserProfile;

import java.util.ArrayList;
import java.util.List;

/**
 * Name field that suggests the people of the birthday book while typing. Picking a suggestion
 * tells the listeners which person it was (as a book entry and as a profile).
 */
public class AutoCompleteNameEdit extends AutoCompleteTextView {

	public interface OnContactSelectedListener {
		void onSelected(BirthdayEntry contact);
	}

	public interface OnPersonSelectedListener {
		void onPersonSelected(UserProfile profile);
	}

	private final List<BirthdayEntry> entries = new ArrayList<>();
	private OnContactSelectedListener contactListener;
	private OnPersonSelectedListener personListener;

	public AutoCompleteNameEdit(Context context) {
		this(context, null);
	}

	public AutoCompleteNameEdit(Context context, AttributeSet attrs) {
		super(context, attrs);
		setThreshold(1);
		setOnItemClickListener((parent, view, position, id) -> {
			String name = String.valueOf(parent.getItemAtPosition(position));
			BirthdayEntry picked = null;
			for (BirthdayEntry entry : entries) {
				if (name.equals(entry.getName())) {
					picked = entry;
					break;
				}
			}
			if (picked == null) {
				return;
			}
			if (contactListener != null) {
				contactListener.onSelected(picked);
			}
			if (personListener != null) {
				personListener.onPersonSelected(BirthdayDao.toProfile(picked));
			}
		});
	}

	/**
	 * Loads the names of the book as suggestions.
	 */
	public void setupSuggestions() {
		entries.clear();
		List<String> names = new ArrayList<>();
		for (BirthdayEntry entry : BirthdayDao.getInstance().getAllEntries()) {
			if (entry.getName() != null && entry.getName().length() > 0) {
				entries.add(entry);
				names.add(entry.getName());
			}
		}
		setAdapter(new ArrayAdapter<>(getContext(), android.R.layout.simple_dropdown_item_1line, names));
	}

	public void setOnContactSelectedListener(OnContactSelectedListener listener) {
		this.contactListener = listener;
	}

	public void setOnPersonSelectedListener(OnPersonSelectedListener listener) {
		this.personListener = listener;
	}
}
