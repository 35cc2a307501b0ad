/*
 * Compound row for entering one person's name and birthday, backed by a single UserProfile that
 * every input path writes into. In init the layout is inflated, and the styled type attribute
 * picks one of two layouts. Type 1 shows a fixed label with a left import icon. Any other type
 * shows an editable auto-complete name with a right import icon. Init also sets default alarm
 * settings. Names and birthdays reach the profile from the suggestion callback, from setData, or
 * from the picker opened by tapping the birth text. Call setRelation before picking so that the
 * picker's default year and the analytics label match the relation.
 */
package com.evlarix.bsbdj.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.growingio.android.sdk.autoburry.VdsAgent;
import com.growingio.android.sdk.instrumentation.Instrumented;
import com.evlarix.bsbdj.MyApplication;
import com.evlarix.bsbdj.R;
import com.evlarix.bsbdj.dao.BirthdayDao;
import com.evlarix.bsbdj.entity.Birthday;
import com.evlarix.bsbdj.entity.UserProfile;
import com.evlarix.bsbdj.utils.AlarmAdvanceType;
import com.evlarix.bsbdj.utils.AppUtils;
import com.evlarix.bsbdj.utils.UserPrefs;

public class CompleteBirthView extends RelativeLayout implements View.OnClickListener {
	
	private final int  VALUE_ONE = 1;
	private final int VALUE_TWO = 2;
	private Context context;
	private TextView nameText,birthText;
	private ImageView leftImage,rightImage;
	private AutoCompleteNameEdit nameEdit;
	private int type;
	private OnSelectListener selectListener;
	/**
	 * The one profile that all inputs fill and that getPerson hands out; its name starts as the
	 * styled text attribute.
	 */
	private UserProfile person = new UserProfile();
	private int relation;
	
	public CompleteBirthView(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init(context, attrs);
	}

	public CompleteBirthView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompleteBirth);
		type = a.getInteger(1, 0);
		a.recycle();
		init(context, attrs);
	}
	
	/**
	 * Inflates the layout and sets the profile defaults; both constructors end here after super
	 * has run, so findViewById sees the inflated children.
	 */
	public void init(Context context, AttributeSet attrs) {
		TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.CompleteBirth);
		type = a.getInteger(1, 0);
		View.inflate(context, R.layout.view_set_birth, this);
		leftImage = (ImageView)findViewById(R.id.iv_import_left);
		rightImage = (ImageView)findViewById(R.id.iv_import_right);
		nameText = (TextView)findViewById(com.netease.nim.uikit.R.id.tv_name);
		nameEdit = (AutoCompleteNameEdit)findViewById(R.id.et_name);
		birthText = (TextView)findViewById(R.id.tv_birth);
		// Type 1 shows only the left icon and the fixed label; every other value, including the
		// default 0, shows the name editor and the right icon.
		leftImage.setVisibility(type == VALUE_ONE ? View.VISIBLE :View.GONE);
		nameEdit.setVisibility(type == VALUE_ONE ? View.GONE : View.VISIBLE);
		rightImage.setVisibility(type == VALUE_ONE ? View.GONE :View.VISIBLE);
		// Attribute index 0 is both the label text and the profile's first name; in the editor
		// variant the name can be replaced later.
		nameText.setText(a.getString(0));
		person.setName(a.getString(0));
		if(type == VALUE_ONE){
			findViewById(R.id.divider).setVisibility(View.GONE);
		}
		a.recycle();
		// Default reminders depend on how many birthdays are already stored: with 25 entries the
		// flags are IN_ADVANCE_0 | IN_ADVANCE_3, with 20 or fewer they are IN_ADVANCE_0 |
		// IN_ADVANCE_1 | IN_ADVANCE_7.
		int num=BirthdayDao.getInstance().count(BirthdayDao.QueryType.OPER_ALL);
		int inAdvanceType = num > 20 ? AlarmAdvanceType.IN_ADVANCE_0
				.getFlag()
				| AlarmAdvanceType.IN_ADVANCE_3.getFlag()
				: AlarmAdvanceType.IN_ADVANCE_0.getFlag()
				| AlarmAdvanceType.IN_ADVANCE_1.getFlag()
				| AlarmAdvanceType.IN_ADVANCE_7.getFlag();
		person.setAdvanceFlags(inAdvanceType);
		person.setAlarmType(1);
		bindListeners();
	}
	
	public void bindListeners() {
		leftImage.setOnClickListener(this);
		rightImage.setOnClickListener(this);
		birthText.setOnClickListener(this);// 手填生日
		nameEdit.setupSuggestions();
		nameEdit.setOnPersonSelectedListener(new AutoCompleteNameEdit.OnPersonSelectedListener() {
			
			@Override
			public void onPersonSelected(UserProfile profile) {
				// The eid is copied even when empty, replacing any earlier value, while name and
				// birthday are taken only when the suggestion has non-empty text, so blank fields
				// keep what was already there.
				if (profile==null) {
					return ;
				}
				String name=profile.getName();
				String date=profile.getBirthdayText();
				String eid=profile.getEid();
				person.setEid(eid);
				if (!TextUtils.isEmpty(name)) {
					nameEdit.setText(name);
					person.setName(name);
				}
				
				if (!TextUtils.isEmpty(date)) {
					birthText.setText(date);
					person.setBirthday(profile.getBirthday());
				}
			}
		});
	}
	
	/**
	 * The name is applied only in the editable variant (type 2), the birthday only when both the
	 * date and its text are present, and the eid only when non-empty, so missing values never
	 * clear earlier ones.
	 */
	public void setData(UserProfile user){
		if (!TextUtils.isEmpty(user.getName())&&type==VALUE_TWO) {
			nameEdit.setText(user.getName());
			person.setName(user.getName());
		}
		if(user.getBirthday() != null && !TextUtils.isEmpty(user.getBirthdayText())) {
			birthText.setText(user.getBirthdayText());
			person.setBirthday(user.getBirthday());
		}
		if (!TextUtils.isEmpty(user.getEid())) {
			person.setEid(user.getEid());
		}
	}

	public void pickBirth() {
		// With no birthday yet, the calendar kind comes from the stored preference: if solar is
		// not preferred, the profile is marked lunar.
		if(!person.hasBirthday()){
			boolean lunar = !UserPrefs.isSolarPreferred(context);
			person.setLunar(lunar);
		}
		BirthdayPickerDialog dialog = new BirthdayPickerDialog(context, person);
		// default year shown in the picker depends on the relation type
		switch (person.getRelationType()) {
		case 11:
		case 22:
			dialog.setBirthday(new Birthday(1980, 6, 1));
			break;
		case 16:
		case 17:
		case 18:
			dialog.setBirthday(new Birthday(1990, 6, 1));
			break;
		case 13:
			dialog.setBirthday(new Birthday(1970, 6, 1));
			break;
		}
		// The extra option is offered only when the profile has a non-zero record id. On confirm,
		// the chosen calendar is saved as the preference for the next empty pick, and the text and
		// analytics event update only if the result counts as a birthday.
		dialog.showIgnoreAgeOption(person.getRecordId()!=0, new BirthdayPickerDialog.OnBirthdaySelectedListener() {
			@Override
			public void onClick(Birthday birthday) {
				person.setBirthday(birthday);
				UserPrefs.setSolarPreferred(context, !person.isLunar());
				if (person.hasBirthday()) {
					birthText.setText(person.getBirthdayText());
					reportNoFound();
				}
			}
		});

	}
	
	/**
	 * Maps relation codes 1 to 9 to a gender and relation type on the profile; other codes are
	 * stored for reporting but leave the profile unchanged, and gender -1 is used where none is
	 * fixed.
	 */
	public void setRelation(int relation){
		this.relation=relation;
		switch (relation) {
		case 1:
			person.setGender(1);
			person.setRelationType(13);
			break;
		case 2:
			person.setGender(0);
			person.setRelationType(13);
			break;
		case 3:
			if (MyApplication.getInstance().isLoggedIn()) {
				UserProfile profile=MyApplication.getInstance().getUserProfile();
				// The gender is the opposite of the logged-in user's: a user with gender 1 gives
				// 0, and any other value gives 1.
				person.setGender(profile.getGender()==1?0:1);
			}else{
				person.setGender(-1);
			}
			person.setRelationType(11);
			break;
		case 4:
			person.setGender(-1);
			person.setRelationType(22);
			break;
		case 5:
			person.setGender(-1);
			person.setRelationType(18);
			break;
		case 6:
			person.setGender(1);
			person.setRelationType(16);
			break;
		case 7:
			person.setGender(1);
			person.setRelationType(17);
			break;
		case 8:
			person.setGender(0);
			person.setRelationType(16);
			break;
		case 9:
			person.setGender(0);
			person.setRelationType(17);
			break;
		}
	}

	
	public interface OnSelectListener{
		void onSelect(int id);
	}
	
	/**
	 * Returns the live profile, so later input through this view keeps changing the object callers
	 * hold.
	 */
	public UserProfile getPerson() {
		return person;
	}
	
	/**
	 * The event name depends on login state and the label on the stored relation; codes 1, 2 and
	 * any unmapped code send an empty label. The local string shadows the int type field.
	 */
	public void reportNoFound(){
		String type="";
		String event=MyApplication.getInstance().isLoggedIn()?"NoFound_login":"NoFound_notlogin";
		switch (relation) {
		case 3:
			type="love";
			break;
		case 4:
			type="boss";
			break;
		case 5:
			type="good";
			break;
		case 6:
			type="old_brother";
			break;
		case 7:
			type="brother";
			break;
		case 8:
			type="old_sister";
			break;
		case 9:
			type="sister";
			break;
		}
		AppUtils.trackEventWithLabel(context, event, type);
	}

	@Instrumented
	@Override
	public void onClick(View v) {
		// The click goes to the instrumentation agent before it is handled here.
		VdsAgent.onClick(this, v);
		switch(v.getId()){
		case R.id.iv_import_left:
		case R.id.iv_import_right:
			// Both import icons report this row's own id rather than the icon's, so one listener
			// can tell several rows apart.
			if (selectListener!=null) {
				selectListener.onSelect(getId());
			}
			break;
		case R.id.tv_birth:// 手填生日
			pickBirth();
			break;
		}
	}

	public void setCompleteListener(OnSelectListener selectListener) {
		this.selectListener = selectListener;
	}
}
