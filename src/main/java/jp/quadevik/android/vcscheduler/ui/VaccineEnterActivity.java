package jp.quadevik.android.vcscheduler.ui;

import jp.quadevik.android.vcscheduler.R;

import app.schedule.model.Adjustment;
import app.schedule.model.DateRule;
import app.schedule.model.EventEntry;
import app.schedule.model.EventOverride;
import app.schedule.model.RuleSet;
import app.schedule.model.ScheduleConfig;
import app.schedule.model.ScheduleManager;
import app.schedule.model.UserProfile;

import app.datepicker.CalendarDialog;
import app.datepicker.MessageDialog;

import app.calendar.BaseActivity;

import app.store.DatabaseHelper;

import vaccine.schedule.notify.DateFormats;

import common.AgeDifference;
import app.sort.ItemComparator;

import android.app.ActionBar;
import android.app.DialogFragment;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;

/**
 * Screen for entering or changing the date, adjustment choice and weekday flags of one rule in a
 * rule set, and saving them as a calendar override for the selected user. The button id that
 * opened it decides which sections show, which dates the picker allows and which status is
 * written.
 */
public class VaccineEnterActivity extends BaseActivity implements View.OnClickListener {
	/**
	 * Rule set passed in by the caller. onDateSelected writes the picked date into the current
	 * rule's fixedDate, and onSaveInstanceState keeps the whole object, so that date survives
	 * recreation.
	 */
	public RuleSet ruleSet;
	/**
	 * Position of the edited rule in ruleSet.rules. Nearly every method calls rules.get with it,
	 * so the caller must supply a valid index.
	 */
	public int vaccineIndex;
	/**
	 * View id of the button that opened this screen (start, complete, postpone, skip or pause). It
	 * is compared against those ids throughout, and any other value falls through to status 0 on
	 * save.
	 */
	public int branchActionId;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	setContentView(R.layout.vaccine_enter_layout);
    	// 値を取得
		if (savedInstanceState == null) {
	    	Intent intent = getIntent();
	    	ruleSet = (RuleSet)intent.getSerializableExtra("arg_vaccine_object");
	    	vaccineIndex = intent.getIntExtra("arg_vaccine_index", -1);
	    	branchActionId = intent.getIntExtra("arg_branch_action_id", -1);
		} else {
	    	ruleSet = (RuleSet)savedInstanceState.getSerializable("arg_vaccine_object");
	    	vaccineIndex = savedInstanceState.getInt("arg_vaccine_index", -1);
	    	branchActionId = savedInstanceState.getInt("arg_branch_action_id", -1);
		}
        // Closed-type schedules get a different action bar style here and a different submit
        // button background further down.
        if (ScheduleManager.isClosedType(ruleSet.config.vaccineType)) {
        	applyActionBarStyle();
        }
        // ステータスアイコン
        if (ScheduleManager.isClosedStatus(ruleSet.config.classification)) {
        	findViewById(R.id.schedule_status_icon).setVisibility(View.GONE);
        } else {
    		int iconId = 0;
        	switch (ruleSet.config.classification) {
	    		case 1: iconId = R.drawable.hoteibi_state_ico4; break;
	    		case 3: iconId = R.drawable.hoteibi_state_ico3; break;
	    		default: iconId = R.drawable.hoteibi_state_ico2; break;
    		}
    		((ImageView)findViewById(R.id.schedule_status_icon)).setImageResource(iconId);
        }
        // The second icon follows the same pattern keyed on vaccineType, and it is hidden entirely
        // for closed types.
        if (ScheduleManager.isClosedType(ruleSet.config.vaccineType)) {
        	findViewById(R.id.schedule_pregnancy_icon).setVisibility(View.GONE);
        } else {
	        // おなかアイコン
    		int iconId = 0;
	        switch (ruleSet.config.vaccineType) {
	        	case 1: iconId = R.drawable.hoteibi_state_ico7; break;
	    		case 3: iconId = R.drawable.hoteibi_state_ico6; break;
	    		default: iconId = R.drawable.hoteibi_state_ico5; break;
	        }
    		((ImageView)findViewById(R.id.schedule_pregnancy_icon)).setImageResource(iconId);
        }
        // スケジュール名
        ((TextView)findViewById(R.id.schedule_title)).setText(ruleSet.config.shortName);
        // イベント名
        DateRule dateRule = ruleSet.rules.get(vaccineIndex);
        // Postpone, skip and pause show the manual-entry title. Start and complete keep the status
        // title.
        String titleString = getString(R.string.nav_bar_status);
        if (branchActionId == R.id.schedule_postpond_button
        		|| branchActionId == R.id.schedule_skip_button
        		|| branchActionId == R.id.schedule_pause_button) {
        	titleString = getString(R.string.nav_bar_manual_entry);
        }
    	((TextView)findViewById(R.id.event_title)).setText(titleString);
    	// 現在の予定日付・カウントされた日付
    	if (!TextUtils.isEmpty(dateRule.fixedDate)) {
    		// fixedDate is stored as a slash-format string and shown in year-month-day form. When
    		// it is empty the date view keeps its layout text, which onClick checks before saving.
    		Calendar calendar = DateFormats.parseDate(dateRule.fixedDate, DateFormats.slashDateFormat);
    		String displayString = DateFormats.formatDateWith(calendar, DateFormats.yearMonthDayFormat);
	        ((TextView)findViewById(R.id.event_date)).setText(displayString);
    	}
    	// Only postpone, skip and pause use the adjustment choices and weekday checkboxes. For
    	// start and complete both sections are hidden.
    	if (branchActionId != R.id.schedule_postpond_button
    			&& branchActionId != R.id.schedule_skip_button
    			&& branchActionId != R.id.schedule_pause_button) {
        	findViewById(R.id.mange_adjustment_container).setVisibility(View.GONE);
        	findViewById(R.id.placement_events_layout).setVisibility(View.GONE);
    	} else {
    		// 延長・省略・休薬用のスケジュール
        	ScheduleConfig config = ruleSet.config;
        	// Adjustments come from the schedule's config. With none configured, the adjustment
        	// section is hidden and onClick later finds no checked button, so it falls back to
        	// 999999.
        	ArrayList<Adjustment> postponds = config.adjustments;
        	if (postponds.size() > 0) {
            	LayoutInflater inflater = LayoutInflater.from(this);
            	RadioGroup radioGroup = (RadioGroup)findViewById(R.id.event_postpond_group);
            	// The group is emptied before choices are added, so the list starts fresh when the
            	// layout already holds buttons.
            	radioGroup.removeAllViews();
            	// Stays null unless the rule's unitType is 6 and some kind-3 rule exists.
            	Integer priority = null;
        		// When the rule ends with code 6, the makerIndex of a kind-3 rule also marks a
        		// choice as checked. If several kind-3 rules exist, the last one in the list wins.
        		if (dateRule.validityRule.unitType == 6) {
        			for (int i = 0; i < ruleSet.rules.size(); ++i) {
            			DateRule rule = ruleSet.rules.get(i);
            			if (rule.kind == 3) {
            				priority = rule.makerIndex;
            			}
        			}
        		}
        		// Tells whether any real choice was checked. If none was, the fallback button
        		// added after the loop is checked instead.
        		boolean hasCheckedPostpond = false;
        		for (int i = 0; i < postponds.size(); ++i) {
        			Adjustment postpond = postponds.get(i);
        			// Only adjustments whose sortOrder equals the rule's makerIndex, or whose viewMode is
        			// 2, become choices.
        			if (!(postpond.sortOrder == dateRule.makerIndex) && postpond.viewMode != 2) {
        				continue;
        			}
                	// The tag carries the adjustment's sortOrder as an Integer. onClick reads it
                	// back with parseInt on its string form, so the tag must stay a plain integer.
                	RadioButton radio = (RadioButton)inflater.inflate(R.layout.radio_button,  null);
                	radio.setText(postpond.label);
                	radio.setTag(Integer.valueOf(postpond.sortOrder));
                	radioGroup.addView(radio, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
                	// For placeholder events a choice is checked only through the value decoded
                	// from makerIndex. The continue skips the direct comparison below.
                	if (ScheduleManager.isPlaceholderEvent(dateRule)) {
                		// For placeholder events makerIndex's binary form is padded to ten
                		// digits. The last seven digits are weekday flags and the digits before
                		// them pick the adjustment. For makerIndex 645 (1010000101), target is
                		// 0000101 and checkValue is 101, which is 5, so only a choice with sortOrder 5
                		// is checked.
                		StringBuilder builder = new StringBuilder();
                		int divide = dateRule.makerIndex;
                		while (divide > 0) {
                			builder.insert(0, divide % 2);
                			divide /= 2;
                		}
                		// The binary string is left-padded with zeros to at least ten characters.
                		// Larger values keep all their digits, and the split below always takes
                		// the last seven as weekday flags.
                		String template = String.format("%10s", builder.toString()).replace(" ", "0");
                		int week = template.length() - 7;
                		String target = template.substring(week);
                		template = template.substring(0, week);
                		int checkValue = Integer.parseInt(template, 2);
                		if (checkValue != postpond.sortOrder) {
                			continue;
                		}
	        	        radio.setChecked(true);
	        	        hasCheckedPostpond = true;
                		continue;
                	}
                	// For ordinary events a choice is checked when its sortOrder matches this
                	// rule's makerIndex or the kind-3 priority found above.
                	if (postpond.sortOrder == dateRule.makerIndex
                			|| (priority != null && postpond.sortOrder == priority)) {
	        	        radio.setChecked(true);
	        	        hasCheckedPostpond = true;
	        	    }
                }
        		// A fallback choice is always appended last, with tag 999999. onClick treats
        		// 999999 as having no adjustment, and for placeholder events it then encodes only
        		// the weekday bits.
        		RadioButton radio = (RadioButton)inflater.inflate(R.layout.radio_button,  null);
            	radio.setText("わからない");
            	radio.setTag(Integer.valueOf(999999));
            	radioGroup.addView(radio, new RadioGroup.LayoutParams(RadioGroup.LayoutParams.MATCH_PARENT, RadioGroup.LayoutParams.WRAP_CONTENT));
            	if (hasCheckedPostpond == false) {
		        	radio.setChecked(true);
            	}
            	// The section is shown whenever at least one adjustment exists, even if every one
            	// was filtered out and only the fallback choice remains.
            	findViewById(R.id.mange_adjustment_container).setVisibility(View.VISIBLE);
        	} else {
            	findViewById(R.id.mange_adjustment_container).setVisibility(View.GONE);
        	}
        	// Placeholder events also restore the seven weekday checkboxes from makerIndex. For
        	// 645 (1010000101) the last seven digits are 0000101, so only Thursday and Saturday
        	// are checked. A makerIndex of 999999 leaves the boxes as the layout sets them.
        	if (ScheduleManager.isPlaceholderEvent(dateRule)) {
        		int priority = dateRule.makerIndex;
        		if (priority != 999999) {
					StringBuilder builder = new StringBuilder();
					int divide = priority;
					while (divide > 0) {
						builder.insert(0, divide % 2);
						divide /= 2;
					}
					String template = String.format("%10s", builder.toString()).replace(" ", "0");
					boolean sun = template.substring(template.length() - 7, template.length() - 6).equals("1") ? true : false;
					boolean mon = template.substring(template.length() - 6, template.length() - 5).equals("1") ? true : false;
					boolean tue = template.substring(template.length() - 5, template.length() - 4).equals("1") ? true : false;
					boolean wed = template.substring(template.length() - 4, template.length() - 3).equals("1") ? true : false;
					boolean thu = template.substring(template.length() - 3, template.length() - 2).equals("1") ? true : false;
					boolean fri = template.substring(template.length() - 2, template.length() - 1).equals("1") ? true : false;
					boolean sat = template.substring(template.length() - 1).equals("1") ? true : false;
					((CheckBox)findViewById(R.id.event_visit_sun)).setChecked(sun);
					((CheckBox)findViewById(R.id.event_visit_mon)).setChecked(mon);
					((CheckBox)findViewById(R.id.event_visit_tue)).setChecked(tue);
					((CheckBox)findViewById(R.id.event_visit_wed)).setChecked(wed);
					((CheckBox)findViewById(R.id.event_visit_thu)).setChecked(thu);
					((CheckBox)findViewById(R.id.event_visit_fri)).setChecked(fri);
					((CheckBox)findViewById(R.id.event_visit_sat)).setChecked(sat);
        		}
            	findViewById(R.id.placement_events_layout).setVisibility(View.VISIBLE);
        	} else {
            	findViewById(R.id.placement_events_layout).setVisibility(View.GONE);
        	}
    	}
        // The inline start picker is never used here. Dates come only from the dialog opened by
        // showDatePicker.
        findViewById(R.id.event_start_picker).setVisibility(View.GONE);
        // ボタン
        findViewById(R.id.submit_schedule_picker).setOnClickListener(this);
        // Both the picker button and the submit button are handled in onClick.
        findViewById(R.id.submit_schedule_button).setOnClickListener(this);
        if (ScheduleManager.isClosedType(ruleSet.config.vaccineType)) {
        	findViewById(R.id.submit_schedule_button).setBackgroundResource(R.drawable.button_nocomment);
        }
		// Rules whose validity unitType is 6 show an extra notice text.
		DateRule rule = ruleSet.rules.get(vaccineIndex);
		if (rule.validityRule.unitType == 6) {
            ((TextView)findViewById(R.id.constraint_message_text)).setText(getResources().getString(R.string.mute_rule_event_notice));
		}
        // ピッカー呼び出し
		if (branchActionId == R.id.schedule_start_button
			|| branchActionId == R.id.schedule_postpond_button) {
			// Start and postpone open the date dialog as soon as the screen is built. Complete,
			// skip and pause wait for the picker button.
			showDatePicker();
		}
    }
    
	/**
	 * Writes the same three keys that onCreate reads back when savedInstanceState is not null.
	 */
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("arg_vaccine_object", ruleSet);
		outState.putInt("arg_vaccine_index", vaccineIndex);
		outState.putInt("arg_branch_action_id", branchActionId);
	}
 
    /**
     * Puts a custom header view, centered, into the action bar. It returns early when the activity
     * has no action bar.
     */
    @Override
    public final void initialize() {
		ActionBar actionBar = getActionBar();
		if (actionBar == null) {
			return;
		}
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setDisplayShowTitleEnabled(false);
		actionBar.setDisplayShowCustomEnabled(true);
		View view = LayoutInflater.from(this).inflate(R.layout.child_view_header, null);
		// The avatar view is made visible only when a user is selected and loadAvatar returns a
		// bitmap. Otherwise the header keeps its layout state.
		UserProfile user = ScheduleManager.getSelectedUser();
		if (user != null) {
			Bitmap bitmap = user.loadAvatar(getApplicationContext());
			if (bitmap != null) {
				ImageView avatarView = (ImageView)view.findViewById(R.id.child_view_header_face);
				avatarView.setVisibility(View.VISIBLE);
				avatarView.setImageBitmap(bitmap);
			}
		}
		ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
				ActionBar.LayoutParams.WRAP_CONTENT,
				ActionBar.LayoutParams.WRAP_CONTENT,
				Gravity.CENTER);
		actionBar.setCustomView(view, layoutParams);
    }

    /**
     * The picker button reopens the dialog. The submit button validates the entry, saves an
     * override and then either finishes or shows the first-time dialog.
     */
    @Override
    public void onClick(View view) {
    	// 日付ピッカー
    	if (view.getId() == R.id.submit_schedule_picker) {
    		showDatePicker();
    		return;
    	}
    	// 登録
        if (view.getId() == R.id.submit_schedule_button) {
         	// 値がセットされているかチェック
            if (TextUtils.isEmpty(((TextView)findViewById(R.id.event_date)).getText().toString())) {
            	// The date view is empty only when the rule had no fixedDate and no date has been
            	// picked yet, so nothing is saved.
            	showConfirmDialog(getString(R.string.nav_bar_schedule_setting),
            			2,
            			"日付が選択されていません。");
            	return;
    		}
    		DatabaseHelper helper = DatabaseHelper.getInstance(getApplicationContext());
			// Becomes true only when the store call returns 0, which this code treats as success.
			// It gates both the finishing steps and the first-time dialog.
			boolean hasChanged = false;
            DateRule dateRule = ruleSet.rules.get(vaccineIndex);
			final UserProfile selectedUser = ScheduleManager.getSelectedUser();
	        if (selectedUser != null) {
				// The override is keyed by user id and rule code, and its label carries the rule's
				// fixedDate in slash format.
				EventOverride override = new EventOverride();
				override.userId = selectedUser.userId;
				override.objectId = dateRule.code;
				override.label = dateRule.fixedDate;
				// Start and complete write status 1, postpone, skip and pause write 3, and any
				// other opener writes 0.
				int newStatus = 0;
				if (branchActionId == R.id.schedule_start_button
		        		|| branchActionId == R.id.schedule_complete_button) {
					newStatus = 1;
		        } else if (branchActionId == R.id.schedule_postpond_button
		        		|| branchActionId == R.id.schedule_skip_button
		        		|| branchActionId == R.id.schedule_pause_button) {
					newStatus = 3;
		        }
				override.visibility = newStatus;
				override.displayState = dateRule.type;
				RadioGroup radioGroup = (RadioGroup)findViewById(R.id.event_postpond_group);
				// Stays 999999 when no button is checked, including when the group has no children
				// at all.
				int priority = 999999; 
				for (int i = 0; i < radioGroup.getChildCount(); ++i) {
					RadioButton radio = (RadioButton)radioGroup.getChildAt(i);
					if (radio.isChecked()) {
						priority = Integer.parseInt(radio.getTag().toString());
						break;
					}
				}
				override.makerIndex = priority;
				// Placeholder events pack the adjustment's bits in front of seven weekday bits,
				// running Sunday to Saturday. This is the reverse of the decoding in onCreate:
				// choice 5 with Thursday and Saturday checked gives 101 + 0000101, which is 645.
				// With the fallback choice, 0 + 0000101 gives 5.
				if (ScheduleManager.isPlaceholderEvent(dateRule)) {
		        	StringBuilder builder = new StringBuilder();
		        	String convertedValue = "0";
		        	if (priority != 999999) {
						// This loop runs priority down to 0. override.makerIndex already holds
						// the undecoded value, and it is replaced below.
						while (priority > 0) {
							builder.insert(0, priority % 2);
							priority /= 2;
						}
			        	convertedValue = builder.toString();
		        	}
		        	int sun = ((CheckBox)findViewById(R.id.event_visit_sun)).isChecked() ? 1 : 0;
		        	int mon = ((CheckBox)findViewById(R.id.event_visit_mon)).isChecked() ? 1 : 0;
		        	int tue = ((CheckBox)findViewById(R.id.event_visit_tue)).isChecked() ? 1 : 0;
		        	int wed = ((CheckBox)findViewById(R.id.event_visit_wed)).isChecked() ? 1 : 0;
		        	int thu = ((CheckBox)findViewById(R.id.event_visit_thu)).isChecked() ? 1 : 0;
		        	int fri = ((CheckBox)findViewById(R.id.event_visit_fri)).isChecked() ? 1 : 0;
		        	int sat = ((CheckBox)findViewById(R.id.event_visit_sat)).isChecked() ? 1 : 0;
		        	String unitValue = convertedValue + sun + mon + tue + wed + thu + fri + sat; 
					override.makerIndex = Integer.parseInt(unitValue, 2);
				}
				// The main override always gets 999999 here. Sub-overrides below copy their own
				// rule's vaccinationIndex.
				override.vaccinationIndex = 999999;
				// Code 6 with status 3 writes one override for this rule plus one for every other
				// kind-3 rule. All of them share makerIndex and go through a single saveCalendar
				// call.
				if (dateRule.validityRule.unitType == 6
						&& override.visibility == 3) {
					// The list starts with the main override, and each other kind-3 rule is
					// appended after it.
					ArrayList<EventOverride> overrides = new ArrayList<EventOverride>();
					overrides.add(override);
					for (DateRule rule: ruleSet.rules) {
						if (rule.kind != 3) {
							continue;
						}
						// objectId holds this very rule's code object, so the current rule is
						// skipped and not written twice.
						if (override.objectId == rule.code) {
							continue;
						}
						EventOverride subOverride = new EventOverride();
						subOverride.userId = selectedUser.userId;
						subOverride.objectId = rule.code;
						subOverride.label = rule.fixedDate;
						// kind is 3 at this point, so each sub-override gets the same status 3 as
						// the main one.
						subOverride.visibility = rule.kind;
						subOverride.displayState = rule.type;
						subOverride.makerIndex = override.makerIndex;
						subOverride.vaccinationIndex = rule.vaccinationIndex;
						overrides.add(subOverride);
					}
					if (helper.saveCalendar(overrides) == 0) {
						hasChanged = true;
					}
					
				} else {
					// A single override goes through an explicit transaction. It is inserted when
					// no row exists and updated otherwise.
					SQLiteDatabase db = helper.getWritableDatabase();
					db.acquireReference();
					db.beginTransaction();
					try {
						// setTransactionSuccessful is reached only if neither call throws. The
						// finally block then ends the transaction, commits or rolls back, and
						// releases the reference taken above before closing.
						if (DatabaseHelper.calendarExists(db, override) == false) {
							if (DatabaseHelper.insertCalendar(db, override) == 0) {
								hasChanged = true;
							}
						} else {
							if (DatabaseHelper.updateCalendar(db, override) == 0) {
								hasChanged = true;
							}
						}
						db.setTransactionSuccessful();
					} finally {
						db.endTransaction();
						db.releaseReference();
						db.close();
					}
				}
				if (hasChanged == true && override.visibility == 3) {
					DateRule currentRule = ruleSet.rules.get(vaccineIndex);
					UserProfile currentUser = ScheduleManager.getSelectedUser();
					if (!TextUtils.isEmpty(override.label)) {
						String[] dateParts = override.label.split("/");
						if (dateParts.length == 3) {
							Calendar calendar = DateFormats.parseDate(override.label, DateFormats.slashDateFormat);
							AgeDifference diff = new AgeDifference(DateFormats.parseDate(currentUser.birthDate, DateFormats.slashDateFormat), calendar);
							// Age in whole months at the override's date. For example, 1 year and
							// 3 months gives 15, and a negative value means the date is before the
							// birth date.
							int month = diff.years * 12 + diff.months;
			    			if (month >= 0 && currentRule.validityRule.unitType != 6) {
			    				// データ送信許可の設定値を参照
			    				"1".equals(DatabaseHelper.getInstance(getApplicationContext()).getRegistryValue("permit_send_data"));
			    			}
				        }
					}
				}
			} else {
				// With no selected user nothing is saved and hasChanged stays false, so the screen
				// stays open behind the dialog.
				showConfirmDialog(getString(R.string.nav_bar_schedule_setting),
	        			-1,
	        			"こども情報が存在しません。");
			}
			if (hasChanged == true) {
				// 接種を完了
				if (branchActionId == R.id.schedule_start_button
					|| branchActionId == R.id.schedule_complete_button) {
					// Counts successful start and complete saves in the default preferences. Only
					// the first one shows the introductory dialog instead of finishing right away.
					SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(getApplicationContext());
					Integer popupCount = preferences == null ? Integer.valueOf(0) : Integer.valueOf(preferences.getInt("POP_FIRST_SCHEDULE", 0));
					++popupCount;
					if (preferences != null) {
						// At 10000 the count drops back to 1000. This keeps it bounded, and since
						// it never returns to 1, the dialog never shows again.
						if (popupCount == 10000) {
							popupCount = 1000;
						}
						SharedPreferences.Editor editor = preferences.edit();
						editor.putInt("POP_FIRST_SCHEDULE", popupCount);
						editor.commit();
					}
					// The dialog uses request code 4. The return keeps the activity open until
					// onDialogResult finishes it.
					if (popupCount == 1) {
						Resources resources = getResources();
						String title = resources.getString(R.string.first_dialog_title_text
								, ruleSet.rules.get(vaccineIndex).fixedDate);
						String content = resources.getString(R.string.first_dialog_content_text);
						String positive = resources.getString(R.string.first_dialog_positive_text);
						String negative = resources.getString(R.string.first_dialog_negative_text);
						// The tag check stops a second dialog from stacking on top of the first
						// when submit is tapped again.
						if (getFragmentManager().findFragmentByTag("dialog01") == null) {
							DialogFragment dialogFragment = MessageDialog.newInstance(
									4
									, title
									, content
									, positive
									, negative
									, null
									);
							dialogFragment.show(getFragmentManager(), "dialog01");
						}
				        return;
					}
				}
				// On every other successful save the schedules are refreshed and RESULT_OK is
				// returned with no data.
				ScheduleManager.refreshSchedules();
                setResult(RESULT_OK, null);
                super.finish();
	        }
		}
	}

    /**
     * Checks a picked day against rules that depend on the opener. A failed check shows a message
     * and leaves both the view and fixedDate unchanged.
     */
    @Override
    public final void onDateSelected(Calendar calendar, int requestCode) {
    	// This starts as the current instant, time of day included. Only the start and complete
    	// branch moves it back one day.
    	Calendar yesterday = Calendar.getInstance();
    	if (branchActionId == R.id.schedule_start_button || branchActionId == R.id.schedule_complete_button) {
			yesterday.add(Calendar.DAY_OF_YEAR, -1);
			// For start and complete, the day must pass isDateValid and must not fall before this
			// moment minus one day.
			if (isDateValid(calendar) == false || calendar.before(yesterday)) {
	        	showConfirmDialog(getString(R.string.nav_bar_schedule_setting),
	        			-1,
	        			getString(R.string.date_out_of_bounds_message));
	        	return;
	    	}
			DateRule rule = ruleSet.rules.get(vaccineIndex);
			UserProfile user = ScheduleManager.getSelectedUser();
			if (user == null || TextUtils.isEmpty(user.birthDate)) {
	        	showConfirmDialog(getString(R.string.nav_bar_schedule_setting),
	        			-1,
	        			getString(R.string.date_out_of_birth_message));
	        	return;
			}
			DateFormats.parseDate(user.birthDate, DateFormats.slashDateFormat);
			// A null start or end on the rule leaves that side of the range unchecked.
			Calendar minimumDate = rule.start;
			Calendar maximumDate = rule.end;
			if ((minimumDate != null && calendar.before(minimumDate))
					|| (maximumDate != null && calendar.after(maximumDate))) {
	        	showConfirmDialog(getString(R.string.nav_bar_schedule_setting),
	        			-1,
	        			getString(R.string.date_out_of_birth_message));
	        	return;
			}
			// For start and complete, a conflict blocks the date.
			String conflictMessage = getConflictMessage(calendar);
			if (conflictMessage != null) {
				showConfirmDialog(getString(R.string.nav_bar_schedule_setting),
	        			-1,
	        			conflictMessage);
				return;
			}
		} else if (branchActionId == R.id.schedule_postpond_button
				|| branchActionId == R.id.schedule_skip_button || branchActionId == R.id.schedule_pause_button) {
			if (isDateValid(calendar) == false) {
	        	showConfirmDialog(getString(R.string.nav_bar_schedule_setting),
	        			-1,
	        			getString(R.string.date_complete_out_of_bounds_message));
	        	return;
			}
			// For postpone, skip and pause, yesterday still holds the current instant, so any day
			// after now is rejected.
			if (calendar.after(yesterday)) {
	        	showConfirmDialog(getString(R.string.nav_bar_schedule_setting),
	        			-1,
	        			getString(R.string.date_complete_out_of_today_message));
	        	return;
			}
			// In this branch a conflict only shows a message. No return follows, so the date is
			// still accepted.
			String conflictMessage = getConflictMessage(calendar);
			if (conflictMessage != null) {
				showConfirmDialog(getString(R.string.dialog_title_confirm),
	        			-1,
	        			conflictMessage);
			}
		}
		String dateString = DateFormats.formatDateWith(calendar, DateFormats.yearMonthDayFormat);
        ((TextView)findViewById(R.id.event_date)).setText(dateString);
        // Stored in slash format, which is the form onCreate, isDateValid and showDatePicker parse
        // back.
        ruleSet.rules.get(vaccineIndex).fixedDate = DateFormats.slashDateFormat.format(calendar.getTime());
	}
    
    /**
     * Request code 4 comes from the first-time dialog opened in onClick.
     */
    @Override
    public final void onDialogResult(int requestCode, DialogInterface dialogInterface, int which) {
    	super.onDialogResult(requestCode, dialogInterface, which);
    	switch (requestCode) {
    	case 3:
    		// Code 3 finishes here and then falls through, so it also runs all of the code 4
    		// steps.
    		super.finish();
    		// fall through
    	case 4:
    		Intent intent = null;
    		// Only the positive button asks the caller to switch to the reserved-list tab. Any other
    		// button returns RESULT_OK with no data.
    		if (which == DialogInterface.BUTTON_POSITIVE) {
    			intent = new Intent();
    			intent.putExtra("CHANGE_TAB_ID", R.id.tab_reservation_list);
    		}
			ScheduleManager.refreshSchedules();
    		setResult(RESULT_OK, intent);
    		super.finish();
    		break;
    	default:
    		break;
    	}
    }
    
	/**
	 * The earliest allowed day is the user's birth date when the rule has no parent. With a
	 * parent, it is the day after the parent's fixedDate: a parent on day P allows P+1 onward. It
	 * returns false when the needed date is missing.
	 */
	public final boolean isDateValid(Calendar calendar) {
		DateRule rule = ruleSet.rules.get(vaccineIndex);
		DateRule parentRule = ruleSet.findRule(rule.parentCode);
		Calendar earliestDate = null;
		if (parentRule == null) {
			UserProfile user = ScheduleManager.getSelectedUser();
			if (user == null || TextUtils.isEmpty(user.birthDate)) {
				return false;
			}
			earliestDate = DateFormats.parseDate(user.birthDate, DateFormats.slashDateFormat);
		} else {
			if (TextUtils.isEmpty(parentRule.fixedDate)) {
				return false;
			}
			earliestDate = DateFormats.parseDate(parentRule.fixedDate, DateFormats.slashDateFormat);
			earliestDate.add(Calendar.DAY_OF_YEAR, 1);
		}
		// A day equal to the earliest allowed day passes.
		if (calendar.before(earliestDate)) {
			return false;
		}
		return true;
	}

	/**
	 * Builds the initial day, the marked days and the min and max bounds, then opens a
	 * CalendarDialog tagged dialog04 with request code 1, unless one is already showing.
	 */
	public final void showDatePicker() {
		// 最大日〜最小日・既存の値
		ArrayList<Calendar> marks = new ArrayList<Calendar>(); // スケジュール済みの目印
		UserProfile user = ScheduleManager.getSelectedUser();
		final DateRule rule = ruleSet.rules.get(vaccineIndex);
		// Only one day is marked. fixedDate wins over resolvedDate.
		Calendar fixedDate = !TextUtils.isEmpty(rule.fixedDate) ? DateFormats.parseDate(rule.fixedDate, DateFormats.slashDateFormat): null; 
		// The clone keeps the later selection logic from changing the rule's own calendar.
		Calendar happenedDate = (rule.resolvedDate != null) ? (Calendar)rule.resolvedDate.clone() : null;
		if (fixedDate != null) {
			marks.add(fixedDate);
		} else if (happenedDate != null) {
			marks.add(happenedDate);
		}

		Calendar minimumDate = null;
		Calendar maximumDate = null;
		Calendar userBirthDate = null;
        // The rule's start and end become the bounds only when the user has a birth date.
        // Otherwise both stay null before the branch adjustments.
        if (user != null && !TextUtils.isEmpty(user.birthDate)) {
            userBirthDate = DateFormats.parseDate(user.birthDate, DateFormats.slashDateFormat);
        	minimumDate = rule.start;
        	maximumDate = rule.end;
        }
        Calendar today = DateFormats.createTruncatedCalendar(2);
        Calendar selectedDate = null;
        // For start and complete, the initial day is fixedDate if set, else a resolvedDate after
        // today, else today. The minimum is raised to today and then to the birth date if that is
        // later.
        if (branchActionId == R.id.schedule_start_button || branchActionId == R.id.schedule_complete_button) {
			selectedDate = (Calendar)today.clone();
			if (happenedDate != null && happenedDate.after(today)) {
				selectedDate = (Calendar)happenedDate.clone();
			}
			if (fixedDate != null) {
				selectedDate = (Calendar)fixedDate.clone();
			}
			if (minimumDate == null) {
				minimumDate = (Calendar)today.clone();
			} else if (minimumDate.before(today)) {
				minimumDate = (Calendar)today.clone();
			}
            if (userBirthDate != null && minimumDate.before(userBirthDate)) {
            	minimumDate = (Calendar)userBirthDate.clone();
            }
        } else if (branchActionId == R.id.schedule_postpond_button || branchActionId == R.id.schedule_pause_button) {
    		selectedDate = (Calendar)today.clone();
			if (fixedDate != null) {
				selectedDate = (Calendar)fixedDate.clone();
			}
            if (minimumDate == null) {
            	if (userBirthDate != null) {
            		minimumDate = (Calendar)userBirthDate.clone();
            	}
    		} else if (userBirthDate != null && minimumDate.before(userBirthDate)) {
    			minimumDate = (Calendar)userBirthDate.clone();
    		}
    		if (maximumDate == null) {
    			maximumDate = (Calendar)today.clone();
            } else if (maximumDate.after(today)) {
    			maximumDate = (Calendar)today.clone();
    		}
        }
        // A null array is passed when no day is marked.
        Calendar[] marksArray = (marks.size() > 0) ? marks.toArray(new Calendar[0]) : null;
		if (getFragmentManager().findFragmentByTag("dialog04") == null) {
			if (selectedDate == null) {
				selectedDate = DateFormats.createTruncatedCalendar(2); 
			}
	        DialogFragment dialogFragment = new CalendarDialog(0);
	        Bundle args = new Bundle();
	        args.putInt("requestcode", 1);
	        args.putSerializable("calendar", (Calendar)selectedDate.clone());
	        args.putSerializable("calendar_marks", marksArray);
	        args.putSerializable("calendar_min", (minimumDate != null) ? (Calendar)minimumDate.clone() : null);
	        args.putSerializable("calendar_max", (maximumDate != null) ? (Calendar)maximumDate.clone() : null);
	        dialogFragment.setArguments(args);
	        dialogFragment.show(getFragmentManager(), "dialog04");
		}
	}
	
	/**
	 * Runs only for schedules that are not closed type, have vaccineType 1 and have sortOrder other than
	 * 301. It collects dated kind-3 rules across schedules, drops this rule's own entry and
	 * returns a message for the last remaining one. It returns null when none remain.
	 */
	public final String getConflictMessage(Calendar calendar) {
		if (!ScheduleManager.isClosedType(ruleSet.config.vaccineType) && ruleSet.config.vaccineType == 1) {
			if (ruleSet.config.sortOrder != 301) {
		    	ArrayList<EventEntry> entries = null;
		    	// The schedule list is read and copied while holding the lock on
		    	// ScheduleManager.class.
		    	synchronized(ScheduleManager.class) {
			    	entries = new ArrayList<EventEntry>();
			    	ArrayList<RuleSet> schedules = (ArrayList<RuleSet>) ScheduleManager.getSchedules(false);
			    	for (RuleSet s: schedules) {
			            if (s.config.sortOrder == 301) continue;
						for (DateRule r: s.rules) {
				            // Only kind-3 rules with a date take part. Schedules with sortOrder
				            // 301 were skipped just above.
				            if (!(r.kind == 3) || TextUtils.isEmpty(r.fixedDate)) {
				            	continue;
				            }
							Calendar eventCalendar = DateFormats.parseDate(r.fixedDate, DateFormats.slashDateFormat);
				            if (eventCalendar.before(calendar)) {
				            	Calendar windowStart = (Calendar)calendar.clone();
				            	// Only schedules with vaccineType 1 move the window back 28 days. For
				            	// others windowStart equals the chosen date, and no event can be
				            	// both before and after it. For a chosen day D, events on D-27
				            	// through D-1 count.
				            	if (s.config.vaccineType == 1) {
				            		windowStart.add(Calendar.DAY_OF_YEAR,  -28);
				            	}
				            	if (eventCalendar.after(windowStart)) {
							    	EventEntry entry = new EventEntry();
							    	// Clones keep the sort and the removal below from touching the
							    	// shared schedule objects.
							    	entry.config = s.config.clone();
							    	entry.rule = r.clone();
							    	entries.add(entry);
				            	}
				            }
						}
					}
			    	// The message is always built from the last element after this sort.
			    	Collections.sort(entries, new ItemComparator(2));
		    	}
		    	// 同一イベントは除外
				DateRule rule = ruleSet.rules.get(vaccineIndex);
		    	// Only the last entry with this rule's code is removed. Any earlier entries with
		    	// the same code stay in the list.
		    	for (int i = entries.size() - 1; i >= 0; --i) {
		    		EventEntry entry = entries.get(i);
		    		if (rule.code.equals(entry.rule.code)) {
		    			entries.remove(i);
		    			break;
		    		}
		    	}
		    	if (entries.size() > 0) {
		    		// 一番最後のイベントに関してメッセージを出す
		    		EventEntry entry = entries.get(entries.size() - 1);
					// The message is filled with the conflicting event's date and title, and then
					// the multi-event text is appended.
					StringBuilder builder = new StringBuilder(String.format(getString(R.string.rubella_measles_single_error_message)
							, entry.rule.fixedDate
							, entry.rule.title));
					builder.append(getString(R.string.rubella_measles_multi_message));
		    		return builder.toString();
		    	} 
			} 
		}
		return null;
	}
}
