/*
 * Shows the detail screen for one scheduled vaccine. It reads a ScheduleConfig from the launching
 * intent, or from the saved state after recreation, and picks status and dose icons from its
 * classification and vaccineType. It then builds one radio button per disease in the repository
 * section keyed by the config's documentId. onSaveInstanceState writes the config back under the
 * same key that onCreate restores from. initialize fills the action bar with a custom view that
 * shows the selected user's avatar when one can be loaded.
 */
package jp.quadevik.android.vcscheduler.ui;

import app.repository.DiseaseRepository;

import app.calendar.BaseActivity;
import app.calendar.DiseaseCheckListener;
import app.schedule.model.EventSection;
import app.schedule.model.NameValue;
import app.schedule.model.ScheduleConfig;
import app.schedule.model.ScheduleManager;
import app.schedule.model.UserProfile;

import android.app.ActionBar;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import jp.quadevik.android.vcscheduler.R;

/**
* 
* ********************************************************************************
* ・ワクチン選択画面用アクティビティ
* 
* ＜require＞
* Intentに"arg_vaccine_info"キーでScheduleConfigをputして来る必要があります。
* (Serialize）
* 
* activity_diseaseを表示し、
* タップされたワクチンの接種回、状態と、DiseaseRepositoryから取得した疾患の一覧を
* 表示します。
*/
public class DiseaseActivity extends BaseActivity {
	
	/** scheduleのvaccine情報. */
	public ScheduleConfig vaccineInfo;
	
	/**
	 * DiseaseInfo取得用リポジトリ.
	 */
	public DiseaseRepository repository;
	
	/**
	 * Expects a ScheduleConfig under "arg_vaccine_info". Shows its status and dose icons, its
	 * name, and one radio row per disease in the section keyed by the config's documentId.
	 */
	@Override
	public final void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups find
		// nothing.
		setContentView(R.layout.activity_disease);

		// リポジトリ生成
		repository = new DiseaseRepository(getApplicationContext());
		
		// Both branches read the same "arg_vaccine_info" key, so a recreated activity gets back
		// exactly what onSaveInstanceState stored.
		if (savedInstanceState == null) {
			vaccineInfo = (ScheduleConfig) getIntent().getSerializableExtra("arg_vaccine_info");
		} else {
			vaccineInfo = (ScheduleConfig) savedInstanceState.getSerializable("arg_vaccine_info");
		}
		
		// タイプに合わせて背景を変える
		if (ScheduleManager.isClosedType(vaccineInfo.vaccineType)) {
			// The same isClosedType test is repeated further down to hide the dose icon, replace
			// the status text and give each disease button the green background.
			applyActionBarStyle();
		}
		
		/* Set 状態 -----------------------------------------------------------------------------*/
		// 状態アイコンをセット
		if (ScheduleManager.isClosedStatus(vaccineInfo.classification)) {
			// A closed status hides the icon completely rather than falling back to one of the
			// three drawables.
			findViewById(R.id.ivStatus).setVisibility(View.GONE);
		} else {
			int statusId = 0;
			// Only classification 1 and 3 have their own icons. Every other value that is not a closed
			// status shows the ok icon.
			switch (vaccineInfo.classification) {
				case 1:		statusId = R.drawable.ic_schedule_status_next; break;
				case 3:		statusId = R.drawable.ic_schedule_status_old; break;
				default:	statusId = R.drawable.ic_schedule_status_ok; break;
			}
			((ImageView) findViewById(R.id.ivStatus)).setImageResource(statusId);
		}


		/* Set 接種回 ---------------------------------------------------------------------------*/
		// 接種回用のアイコン表示切替
		// 1~3までアイコンが存在する
		if (ScheduleManager.isClosedType(vaccineInfo.vaccineType)) {
			findViewById(R.id.ivIteration).setVisibility(View.GONE);
		} else {
			int iterationId = 0;
			// Only vaccineType 1 and 3 map to the 1st and 3rd icons. Every other value that is not a
			// closed type falls back to the 2nd icon.
			switch (vaccineInfo.vaccineType) {
				case 1:		iterationId = R.drawable.ic_schedule_1st; break;
				case 3:		iterationId = R.drawable.ic_schedule_3rd; break;
				default:	iterationId = R.drawable.ic_schedule_2nd; break;
			}
			((ImageView) findViewById(R.id.ivIteration)).setImageResource(iterationId);
		}
		
		// vaccine名をセット（xx種混合のTypeXなど）
		((TextView) findViewById(R.id.tvName)).setText(vaccineInfo.name);
		// 終了タイプの場合Statusはnothingとする
		if (ScheduleManager.isClosedType(vaccineInfo.vaccineType)) {
			((TextView) findViewById(R.id.tvStatus)).setText(getResources().getString(R.string.lbl_vaccine_nothing_required));
		}

		// コンボボックスの各項目をセット
		RadioGroup group = (RadioGroup) findViewById(R.id.rgCombo);
		// Clears any children that come from the layout, so the group holds only the rows built
		// from the repository section.
		group.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(this);
		
		// リポジトリから疾患情報(接種順)取得
		EventSection section = repository.sectionMap.get(vaccineInfo.documentId);
		// With no section for this documentId the group stays empty and no button gets checked.
		if (section != null) {
			for (int i = 0, pos = 0, dip = 0; i < section.items.size(); i++) {
				final NameValue disease = section.items.get(i);

				// Inflated with a null parent, so the root's XML layout params are dropped;
				// explicit RadioGroup.LayoutParams are supplied in addView instead.
				RadioButton rb = (RadioButton) inflater.inflate(R.layout.layout_combo_check_box, null);
				if (ScheduleManager.isClosedType(vaccineInfo.vaccineType)) rb.setBackgroundResource(R.drawable.btn_combo_green);
				rb.setText(disease.key);
				// Every button gets its own DiseaseCheckListener bound to this activity.
				rb.setOnCheckedChangeListener(new DiseaseCheckListener(this));
				// pos rises in step with i, so each tag equals the item's index; the third disease
				// gets tag 2.
				rb.setTag(pos++);
				
				// getDimension returns pixels and the int cast truncates them; combo_margin
				// becomes vertical padding inside the button, while combo_padding becomes the
				// outer margin.
				dip = (int) getResources().getDimension(R.dimen.combo_margin);
				int margin = (int) getResources().getDimension(R.dimen.combo_padding);
				rb.setPadding(0, dip, 0, dip);
				RadioGroup.LayoutParams lp = new RadioGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
				lp.setMargins(0, margin, 0, margin);
				group.addView(rb, lp);
			}
			// デフォルトA
			if (group.getChildCount() > 0) {
				((RadioButton) group.getChildAt(0)).setChecked(true);
			}
		}
	}
	
	@Override
	public final void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Stored under the key that the else branch of onCreate reads back.
		outState.putSerializable("arg_vaccine_info", vaccineInfo);
	}

	@Override
	public final void initialize() {
		ActionBar bar = getActionBar();
		// Without an action bar nothing below is configured.
		if (bar == null) return;
		bar.setDisplayHomeAsUpEnabled(true);
		bar.setDisplayShowTitleEnabled(false);
		bar.setDisplayShowCustomEnabled(true);

		// コンテンツフレームの用意
		LayoutInflater inflater = LayoutInflater.from(this);
		// Inflated with no parent; its size comes from the ActionBar.LayoutParams passed to
		// setCustomView.
		View vContent = inflater.inflate(R.layout.actionbar_user, null);
    	
    	// アクティブユーザーの取得
    	UserProfile user = ScheduleManager.getSelectedUser();
    	// When there is no user or no bitmap, the avatar view keeps the visibility set in the
    	// layout.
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
}
