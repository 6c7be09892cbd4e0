/*
 * Edits the vaccination state of one schedule. A RuleSet from "arg_vaccine_object", or from the
 * saved state, supplies the config shown at the top and one DateRule per dose. populateViews draws
 * a numbered button per dose with an icon chosen by its status, and it checks the reserve box only
 * when every dose has status 5. Checking the box saves all rules through
 * DatabaseHelper.saveCalendar with displayState 0, after a confirmation dialog if any rule has a
 * nonzero kind. Unchecking saves them with displayState 1. A successful save refreshes
 * ScheduleManager and closes with RESULT_OK.
 */
package jp.quadevik.android.vcscheduler.ui;

import app.repository.DiseaseRepository;

import app.backup.ActionClickListener;

import app.schedule.model.DateRule;
import app.schedule.model.EventOverride;
import app.schedule.model.RuleSet;
import app.schedule.model.ScheduleManager;
import app.schedule.model.Tag;
import app.schedule.model.UserProfile;

import app.calendar.BaseActivity;

import app.store.DatabaseHelper;

import android.app.ActionBar;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Html;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import jp.quadevik.android.vcscheduler.R;

/**
* 
* ********************************************************************************
* ・スケジュール状態更新用アクティビティ
* 一つのワクチン接種スケジュールの、接種状態を更新するのに使用します。
* 
* putExtraキー "arg_vaccine_object"でRuleSetオブジェクトが必須です。
* 
* 接種回ボタンからDiseaseActivityへ遷移することが出来ます。
*/
public class VaccineActivity extends BaseActivity implements View.OnClickListener {

	@Override
	public final void onDialogResult(int requestCode, DialogInterface dlg, int which) {
		super.onDialogResult(requestCode, dlg, which);
		
		// Request code 2 is the confirmation dialog opened from onClick. The positive button saves
		// exactly as the no-confirmation path does, and any other button unchecks the box so it
		// matches the unsaved state.
		if (requestCode == 2) {
			if (which == DialogInterface.BUTTON_POSITIVE) {
				if (trySaveRecords()) {
					ScheduleManager.refreshSchedules();
					
					setResult(Activity.RESULT_OK);
					finish();
				}
			} else {
				CheckBox cbReserve = (CheckBox) findViewById(R.id.cbReserve);
				cbReserve.setChecked(false);
			}
		}
	}
	
	@Override
	public final void onActivityResult(int requestCode, int resultCode, Intent data) {
    	super.onActivityResult(requestCode, resultCode, data);

		// After OK, the schedule is reloaded by vaccineGroupId and redrawn, and the result is passed
		// up. The screen closes only when the result carried data.
		if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				// The reloaded RuleSet replaces vaccineData, so populateViews and any later
				// onSaveInstanceState both use the fresh rules.
				vaccineData = ScheduleManager.findSchedule(vaccineData.config.vaccineGroupId);
				populateViews();
				
				// RESULT_OK is passed up either way, but the screen closes only when the returned
				// intent is not null.
				setResult(Activity.RESULT_OK, data);
				if (data != null) {
					finish();
				}
			}
		}
	}
	
	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.btCount) {
			// 接種回ボタンをタップしたとき ---------------------------------------------------------
			// DiseaseActivityの起動
			Intent i = new Intent(this, DiseaseActivity.class);
			// Only the config goes to DiseaseActivity, under the key its onCreate reads.
			i.putExtra("arg_vaccine_info", vaccineData.config);
			// Started without a request code, so DiseaseActivity sends no result back here.
			startActivity(i);
			
		} else if (view.getId() == R.id.cbReserve) {
			// 予約チェックボックスをタップしたとき -------------------------------------------------
			boolean checked = ((CheckBox) view).isChecked();
			// On a click, isChecked already reflects the new state, so true means the user has
			// just ticked the box.
			if (checked) {
				// 未接種ワクチンがあるかを調べる
				boolean unvaccinated = false;
				for (DateRule r : vaccineData.rules) {
					// Any rule with a nonzero kind counts as not yet vaccinated. Kinds {0, 0, 2}
					// lead to the dialog, while all zeros save at once.
					if (r.kind != 0) {
						unvaccinated = true;
						break;
					}
				}
				
				if (unvaccinated) {
					// 未接種ワクチンが有る場合は確認ダイアログを表示する
					String message = null;
					// Closed types get a different confirmation text; both go through the same
					// dialog.
					if(ScheduleManager.isClosedType(vaccineData.config.vaccineType)) {
						message = getString(R.string.msg_confirm_only_reserve_closed);
					} else {
						message = getString(R.string.msg_confirm_only_reserve);
					}
					// The request code 2 routes the user's answer to onDialogResult.
					showMessageDialog("確認", 2, message);
				} else {
					// タップされたワクチンのレコードを作成
					if (trySaveRecords()) {
						ScheduleManager.refreshSchedules();

						setResult(Activity.RESULT_OK);
						finish();
					}
				}
			} else {
				// チェックを外した場合のレコードを作成
				UserProfile user = ScheduleManager.getSelectedUser();
				ArrayList<EventOverride> overrides = new ArrayList<EventOverride>();
				for (DateRule r : vaccineData.rules) {
					EventOverride override = new EventOverride();
					override.userId = user.userId;
					override.objectId = r.code;
					override.label = r.fixedDate;
					override.visibility = r.kind;
					// The only difference from trySaveRecords is displayState 1 here instead of 0;
					// every other field is copied from the rule the same way.
					override.displayState = 1;
					override.makerIndex = r.makerIndex;
					override.vaccinationIndex = r.vaccinationIndex;
					overrides.add(override);
				}
				// データベース処理と日付更新
				DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
				int result = db.saveCalendar(overrides);
				// Only a zero result counts as success. Any other value leaves the screen open
				// with no refresh and no result set.
				if (result == 0) {
					ScheduleManager.refreshSchedules();
					setResult(Activity.RESULT_OK);
					finish();
				}
			}
		}
	}
	
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_vaccine);
		repository = new DiseaseRepository(getApplicationContext());
		
		// Both branches use the key that onSaveInstanceState writes, so a recreated screen gets
		// the same RuleSet.
		if (savedInstanceState == null) {
			vaccineData = (RuleSet) getIntent().getSerializableExtra("arg_vaccine_object");
		} else {
			vaccineData = (RuleSet) savedInstanceState.getSerializable("arg_vaccine_object");
		}
		
		// タイプに合わせて背景を変える
		if (ScheduleManager.isClosedType(vaccineData.config.vaccineType)) {
			applyActionBarStyle();
		}
		
		/* Set Status ----------------------------------------------------------------------*/
		// 状態アイコンをセット
		if (ScheduleManager.isClosedStatus(vaccineData.config.classification)) {
			findViewById(R.id.ivStatus).setVisibility(View.GONE);
		} else {
			int statusId = 0;
			// Same mapping as the disease screen: classification 1 shows next, 3 shows old, and
			// any other value that is not a closed status shows ok.
			switch (vaccineData.config.classification) {
				case 1:		statusId = R.drawable.ic_schedule_status_next; break;
				case 3:		statusId = R.drawable.ic_schedule_status_old; break;
				default:	statusId = R.drawable.ic_schedule_status_ok; break;
			}
			((ImageView) findViewById(R.id.ivStatus)).setImageResource(statusId);
		}


		/* Set Iteration--------------------------------------------------------------------*/
		// 接種回用のアイコン表示切替
		if (ScheduleManager.isClosedType(vaccineData.config.vaccineType)) {
			findViewById(R.id.ivIteration).setVisibility(View.GONE);
		} else {
			int iterationId = 0;
			// vaccineType 1 and 3 get the first and third dose icons, and any other type that is
			// not closed falls back to the second.
			switch (vaccineData.config.vaccineType) {
				case 1:		iterationId = R.drawable.ic_schedule_1st; break;
				case 3:		iterationId = R.drawable.ic_schedule_3rd; break;
				default:	iterationId = R.drawable.ic_schedule_2nd; break;
			}
			((ImageView) findViewById(R.id.ivIteration)).setImageResource(iterationId);
		}
		
		
		// Vaccine名表示
		((TextView) findViewById(R.id.tvName)).setText(vaccineData.config.name);
		
		// 指定のワクチンの疾患を表示
		Tag tag = repository.tagMap.get(vaccineData.config.documentId);
		// With no tag for this documentId, the disease text keeps its layout default.
		if (tag != null) {
			((TextView) findViewById(R.id.tvDisease)).setText(Html.fromHtml(tag.html));
		}
		
		// 説明がなければ接種回数を表示
		String countText = String.format(getResources().getString(R.string.lbl_vaccine_count), vaccineData.rules.size());
		String explanation = vaccineData.config.description;
		if (explanation == null) {
			explanation = countText;
		}
		((TextView) findViewById(R.id.tvExplaination)).setText(explanation);
		
		// Called after the fixed header fields are set; onActivityResult calls it again after
		// reloading the schedule.
		populateViews();
		
		// チェックボックスのTapイベント設定
		View reserveView = findViewById(R.id.cbReserve);
		// A click listener is used rather than a checked-change listener, so the setChecked calls
		// in populateViews and onDialogResult do not re-enter onClick.
		reserveView.setOnClickListener(this);
		
		// 接種回ボタンのイベント設定
		View countButton = findViewById(R.id.btCount);
		countButton.setOnClickListener(this);
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putSerializable("arg_vaccine_object", vaccineData);
	}
	
	@Override
	public final void initialize() {
		ActionBar bar = getActionBar();
		if (bar == null) return;
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);

		// コンテンツフレームの用意
		LayoutInflater inflater = LayoutInflater.from(this);
		View vContent = inflater.inflate(R.layout.actionbar_user, null);
    	
    	// アクティブユーザーの取得
    	UserProfile user = ScheduleManager.getSelectedUser();
    	if (user != null) {
    		Bitmap iconBmp = user.loadAvatar(getApplicationContext());
        	if (iconBmp != null) {
	    		ImageView imageView = (ImageView) vContent.findViewById(R.id.imgIcon);
	    		imageView.setVisibility(View.VISIBLE);
	    		imageView.setImageBitmap(iconBmp);
        	}
    	}
    	
    	// フレームをレイアウト
    	bar.setCustomView(vContent, new ActionBar.LayoutParams(ActionBar.LayoutParams.WRAP_CONTENT, ActionBar.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
	}
	
	/** Viewにデータ内容をセットする. */
	public final void populateViews() {
		// チェックボックスのTapイベント設定(再設定)
		CheckBox cbReserve = (CheckBox) findViewById(R.id.cbReserve);
		// Setting the listener again here keeps it in place after populateViews runs from
		// onActivityResult.
		cbReserve.setOnClickListener(this);
		
		// 予約チェックマークのセット ------------------------------------------------
		boolean checked = true;
		for (DateRule r : vaccineData.rules) {
			// Only status 5 counts as reserved. The first rule with any other status unchecks the
			// box, and an empty rule list leaves it checked.
			if (r.getStatus() != 5) {
				// リザーブされていないアイテムがあった場合
				checked = false;
				break;
			}
		}
		cbReserve.setChecked(checked);
		
		// 接種回表示状態セット
		if (ScheduleManager.isClosedType(vaccineData.config.vaccineType)) {
			Resources res = getResources();
			cbReserve.setText(res.getString(R.string.btn_vaccine_record_closed));
			TextView btn = (TextView) findViewById(R.id.btCount);
			btn.setText(res.getString(R.string.lbl_anual_forcely));
			btn.setBackgroundResource(R.drawable.btn_check_green);
		}
		
		// 接種回ボタン表示 -----------------------------------------------------
		LinearLayout firstRow = (LinearLayout) findViewById(R.id.llCount1);
		LinearLayout secondRow = (LinearLayout) findViewById(R.id.llCount2);
		// Both rows are emptied first, so redrawing after a reload does not duplicate buttons.
		firstRow.removeAllViews();
		secondRow.removeAllViews();
		
		LayoutInflater inflater = LayoutInflater.from(this);
		String template = this.getResources().getString(R.string.btn_vaccine_count);
		// Button labels are 1-based, so the rule at index 0 is formatted with 1.
		for (int i = 0; i < vaccineData.rules.size(); i++) {
			DateRule dateRule = vaccineData.rules.get(i);
			
			TextView button = (TextView) inflater.inflate(R.layout.layout_vaccine_button, null);
			button.setText(String.format(template, i + 1));
			int resId = R.drawable.ic_vaccine_unchecked;
			// A status outside 2 to 5 keeps the unchecked icon set just above.
			switch (dateRule.getStatus()) {
				case 2:		resId = R.drawable.ic_vaccine_done; break;
				case 3:		resId = R.drawable.ic_vaccine_novaccine; break;
				case 4:		resId = R.drawable.ic_vaccine_unknown; break;
				case 5:		resId = R.drawable.ic_vaccine_reserved; break;
			}
			button.setCompoundDrawablesWithIntrinsicBounds(0, resId, 0, 0);
			// The tag holds the 0-based rule index, which is the only thing telling apart the
			// ActionClickListener instances, since all of them are created with 9.
			button.setTag(Integer.valueOf(i));
			button.setOnClickListener(new ActionClickListener(this, 9));
			// Indexes 0 to 3 go into the first row and the rest into the second; six rules give
			// four buttons above and two below.
			if (i < 4) {
				firstRow.addView(button);
			} else {
				secondRow.addView(button);
			}
		}
		
		// 2段目を8個分まで非表示のボタンで埋める
		if (vaccineData.rules.size() > 4) {
	    	// Pads the second row up to index 7 with INVISIBLE buttons, which still take up space.
	    	// Six rules add indexes 6 and 7, so the row holds four views; with eight or more rules
	    	// the loop adds nothing.
	    	for (int i = vaccineData.rules.size(); i < 8; i++) {
		    	TextView btnCount = (TextView) inflater.inflate(R.layout.layout_vaccine_button, null);
	    		btnCount.setText(String.format(template, i + 1));
	    		btnCount.setTag(Integer.valueOf(i));
	    		btnCount.setVisibility(View.INVISIBLE);
		    	secondRow.addView(btnCount);
	    	}
		}
	}
	
	/**
	 * 現在表示中の内容で接種回記録を保存する.
	 * 
	 * @return 結果
	 */
	public final boolean trySaveRecords() {
		// チェックされたワクチンのレコードを作成
		UserProfile user = ScheduleManager.getSelectedUser();
		
		// One override per rule, each with displayState 0, the value that marks a reserve save.
		ArrayList<EventOverride> overrides = new ArrayList<EventOverride>();
		
		for (DateRule r : vaccineData.rules) {
			EventOverride override = new EventOverride();
			override.userId = user.userId;
			override.objectId = r.code;
			override.label = r.fixedDate;
			override.visibility = r.kind;
			override.displayState = 0;
			override.makerIndex = r.makerIndex;
			override.vaccinationIndex = r.vaccinationIndex;
			overrides.add(override);
		}
		
		// データベース処理と日付更新
		DatabaseHelper db = DatabaseHelper.getInstance(getApplicationContext());
		int result = db.saveCalendar(overrides);
		// A nonzero result means the save did not succeed; callers then skip the refresh and keep
		// the screen open.
		if (result != 0) {
			return false;
		}

		return true;
	}

	/** individualデータオブジェクト. */
	public RuleSet vaccineData;
	
	/**
	 * DiseaseInfo取得用リポジトリ.
	 */
	public DiseaseRepository repository;
}
