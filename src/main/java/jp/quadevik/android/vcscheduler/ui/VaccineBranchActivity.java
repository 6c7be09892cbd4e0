/*
 * Shows the DateRule at position index within a vaccine RuleSet and lets the user act on it.
 * onCreate takes the rule set and index from the launching intent or from saved state, sets the
 * header icons and name, and calls refreshBranchView, which chooses the visible buttons and
 * messages from the rule's status. The enter buttons start VaccineEnterActivity with request code
 * 1, and onActivityResult reloads the rule set and redraws when that screen returns RESULT_OK. The
 * clear actions raise confirmation dialogs with codes 2, 3 and 4, and onDialogResult turns a
 * positive answer into EventOverride rows saved through DatabaseHelper, closing with RESULT_OK
 * once the save returns 0.
 */
package jp.quadevik.android.vcscheduler.ui;

import app.schedule.model.ScheduleManager;
import app.schedule.model.EventOverride;
import app.schedule.model.UserProfile;
import app.schedule.model.DateRule;
import app.schedule.model.RuleSet;

import app.store.DatabaseHelper;

import app.calendar.BaseActivity;

import jp.quadevik.android.vcscheduler.R;

import android.app.ActionBar;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * ruleSet and index are the state that every handler shares; onSaveInstanceState keeps both across
 * recreation and onCreate reloads them.
 */
public class VaccineBranchActivity extends BaseActivity
implements View.OnClickListener {

    /**
     * The rule set being shown. onActivityResult replaces it with a fresh lookup, so any DateRule
     * taken from the earlier object no longer matches what is displayed.
     */
    public RuleSet ruleSet;
    /**
     * Zero-based position in ruleSet.rules. It is displayed as index + 1 and is the split point
     * for the span each clear action rewrites.
     */
    public int index;

    @Override
    public final void onDialogResult(int requestCode, DialogInterface dialog, int which) {
        // The base class runs first, then requestCode picks which span of rules is rewritten. Only
        // BUTTON_POSITIVE acts; any other button leaves the data and the screen unchanged.
        super.onDialogResult(requestCode, dialog, which);

        if (requestCode == 2) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ArrayList<EventOverride> overrideList = new ArrayList<>();
                UserProfile user = ScheduleManager.getSelectedUser();

                int len = ruleSet.rules.size();
                // Covers index through the last rule: with five rules and index 2 this writes
                // rules 2, 3 and 4 and leaves 0 and 1 alone.
                for (int j = index; j < len; j++) {
                    EventOverride override = new EventOverride();
                    DateRule rule = ruleSet.rules.get(j);

                    // Each override carries the selected user's id and is keyed by the rule's
                    // code.
                    override.userId = user.userId;
                    override.objectId = rule.code;
                    // No date and no visibility, fixed 999999 indexes, and the rule's own type as
                    // the display state. This is unlike codes 3 and 4, which copy the rule's date,
                    // kind, makerIndex and vaccinationIndex.
                    override.label = null;
                    override.visibility = 0;
                    override.displayState = rule.type;
                    override.makerIndex = 999999;
                    override.vaccinationIndex = 999999;
                    overrideList.add(override);
                }

                DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
                // The screen closes only when saveCalendar returns 0; any other return keeps it
                // open with no result set and no schedule refresh.
                if (dbHelper.saveCalendar(overrideList) == 0) {
                    // ScheduleManager is refreshed before the result is set and the activity
                    // finishes.
                    ScheduleManager.refreshSchedules();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
        else
        if (requestCode == 3) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ArrayList<EventOverride> overrideList = new ArrayList<>();
                UserProfile user = ScheduleManager.getSelectedUser();

                // Unlike codes 2 and 4, this runs from the first rule up to and including index:
                // with index 2 it writes rules 0, 1 and 2, each with displayState 1 and the rule's
                // own date and kind.
                for (int j = 0; j <= index; j++) {
                    EventOverride override = new EventOverride();
                    DateRule rule = ruleSet.rules.get(j);

                    override.userId = user.userId;
                    override.objectId = rule.code;
                    override.label = rule.fixedDate;
                    override.visibility = rule.kind;
                    override.displayState = 1;
                    override.makerIndex = rule.makerIndex;
                    override.vaccinationIndex = rule.vaccinationIndex;
                    overrideList.add(override);
                }

                DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
                if (dbHelper.saveCalendar(overrideList) == 0) {
                    ScheduleManager.refreshSchedules();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
        else
        if (requestCode == 4) {
            if (which == DialogInterface.BUTTON_POSITIVE) {
                ArrayList<EventOverride> overrideList = new ArrayList<>();
                UserProfile user = ScheduleManager.getSelectedUser();

                int len = ruleSet.rules.size();
                // Same span as code 2, from index to the end, but each rule keeps its date, kind
                // and indexes, and displayState is set to 0.
                for (int j = index; j < len; j++) {
                    EventOverride override = new EventOverride();
                    DateRule rule = ruleSet.rules.get(j);

                    override.userId = user.userId;
                    override.objectId = rule.code;
                    override.label = rule.fixedDate;
                    override.visibility = rule.kind;
                    override.displayState = 0;
                    override.makerIndex = rule.makerIndex;
                    override.vaccinationIndex = rule.vaccinationIndex;
                    overrideList.add(override);
                }

                DatabaseHelper dbHelper = DatabaseHelper.getInstance(getApplicationContext());
                if (dbHelper.saveCalendar(overrideList) == 0) {
                    ScheduleManager.refreshSchedules();
                    setResult(RESULT_OK);
                    finish();
                }
            }
        }
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request code 1 is the only activity request started here, from onClick's enter buttons.
        if (requestCode == 1) {
            if (resultCode == RESULT_OK) {
                // Reloads the rule set by its vaccineGroupId so the view reflects what the enter
                // screen saved. The local copy was only passed through the intent.
                ruleSet = ScheduleManager.findSchedule(ruleSet.config.vaccineGroupId);
                refreshBranchView();
                setResult(RESULT_OK, data);
                // The result is set in both cases. When data is null the screen stays open and
                // shows the refreshed entry; when data is present it closes at once.
                if (data != null)
                    finish();
            }
        }
    }

    @Override
    public void onClick(View view) {
        // All five enter buttons open the same screen. The enter screen's mode for the pressed
        // button is passed along so that screen can tell which action was chosen.
        if (view.getId() == R.id.branch_enter_first_btn ||
                view.getId() == R.id.branch_enter_series_btn ||
                view.getId() == R.id.branch_enter_repeat_btn ||
                view.getId() == R.id.branch_enter_myevent_btn ||
                view.getId() == R.id.branch_enter_new_btn) {

            // The whole rule set and the index are sent, so the enter screen works on the same
            // entry that this screen shows.
            Intent intent = new Intent(this, VaccineEnterActivity.class);
            intent.putExtra("arg_vaccine_object", ruleSet);
            intent.putExtra("arg_vaccine_index", index);
            // 予約する and 予約日を変更する write a reservation (start, complete); 接種日を記録する,
            // 予約日に接種した and 接種日を変更する write a given dose (postpond, skip, pause).
            int id = view.getId();
            intent.putExtra("arg_branch_action_id",
                    id == R.id.branch_enter_first_btn ? R.id.schedule_start_button
                    : id == R.id.branch_enter_series_btn ? R.id.schedule_complete_button
                    : id == R.id.branch_enter_new_btn ? R.id.schedule_postpond_button
                    : id == R.id.branch_enter_repeat_btn ? R.id.schedule_skip_button
                    : R.id.schedule_pause_button);
            // Request code 1 sends the answer back to onActivityResult.
            startActivityForResult(intent, 1);
        }
        else
        if (view.getId() == R.id.branch_clear_before_btn) {
            // Dialog code 2 leads onDialogResult to rewrite rules from index to the end with no
            // dates.
            showMessageDialog(getString(R.string.name_branch_clear), 2,
                    getString(R.string.error_branch_clear_before));
        }
        else
        if (view.getId() == R.id.branch_clear_after_btn) {
            // Code 4 rewrites the same span as code 2 but keeps each rule's date.
            showMessageDialog(getString(R.string.name_branch_clear), 4,
                    getString(R.string.error_branch_clear_after));
        }
        else
        if (view.getId() == R.id.branch_static_body_date) {
            // Code 3 rewrites the rules from the first up to and including index.
            showMessageDialog(getString(R.string.name_branch_clear), 3,
                    getString(R.string.error_need_for_clear));
        }
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_vaccine_branch_page);

        // A fresh start reads the launching intent, and a recreated activity reads the same keys
        // from onSaveInstanceState, so both paths fill ruleSet and index alike. index falls back
        // to -1 when it is absent, which is not a position that refreshBranchView's rules.get can
        // read.
        if (savedInstanceState == null) {
            ruleSet = (RuleSet) getIntent().getSerializableExtra("arg_vaccine_object");
            index = getIntent().getIntExtra("arg_vaccine_index", -1);
        }
        else {
            ruleSet = (RuleSet) savedInstanceState.getSerializable("arg_vaccine_object");
            index = savedInstanceState.getInt("arg_vaccine_index", -1);
        }

        // applyActionBarStyle is called only for closed vaccine types. The same check later hides
        // the open icon and turns the buttons blue.
        if (ScheduleManager.isClosedType(ruleSet.config.vaccineType)) {
            applyActionBarStyle();
        }

        // A closed classification hides the block icon entirely instead of recolouring it.
        if (ScheduleManager.isClosedStatus(ruleSet.config.classification)) {
            findViewById(R.id.branch_page_block).setVisibility(View.GONE);
        } else {
            // classification 1 shows red, 3 shows grey, and any other open value shows the plain icon.
            int iconId = R.drawable.ic_highlight_off_36dp;
            if (ruleSet.config.classification == 1)
                iconId = R.drawable.ic_highlight_off_red_36dp;
            else if (ruleSet.config.classification == 3)
                iconId = R.drawable.ic_highlight_off_grey_36dp;

            ImageView statusView = (ImageView) findViewById(R.id.branch_page_block);
            statusView.setImageResource(iconId);
        }

        if (ScheduleManager.isClosedType(ruleSet.config.vaccineType)) {
            findViewById(R.id.branch_page_open).setVisibility(View.GONE);
        } else {
            // vaccineType uses the same colour rule as classification above: 1 is red, 3 is grey, anything
            // else is plain.
            int iconId = R.drawable.ic_play_arrow_36dp;
            if (ruleSet.config.vaccineType == 1)
                iconId = R.drawable.ic_play_arrow_red_36dp;
            else if (ruleSet.config.vaccineType == 3)
                iconId = R.drawable.ic_play_arrow_grey_36dp;

            ImageView statusView = (ImageView) findViewById(R.id.branch_page_open);
            statusView.setImageResource(iconId);
        }

        TextView branchNameView = (TextView) findViewById(R.id.branch_page_name);
        branchNameView.setText(ruleSet.config.shortName);

        // This call must follow setContentView and the ruleSet load, because it reads both the
        // views and the rule at index.
        refreshBranchView();

        // Ten views get this listener. onClick acts on the five enter buttons, the two clear
        // buttons and the body-date view.
        findViewById(R.id.branch_enter_first_btn).setOnClickListener(this);
        findViewById(R.id.branch_enter_series_btn).setOnClickListener(this);
        findViewById(R.id.branch_enter_repeat_btn).setOnClickListener(this);
        findViewById(R.id.branch_enter_drop_btn).setOnClickListener(this);
        findViewById(R.id.branch_enter_myevent_btn).setOnClickListener(this);
        findViewById(R.id.branch_enter_new_btn).setOnClickListener(this);
        findViewById(R.id.branch_enter_add_btn).setOnClickListener(this);
        findViewById(R.id.branch_clear_before_btn).setOnClickListener(this);
        findViewById(R.id.branch_clear_after_btn).setOnClickListener(this);
        findViewById(R.id.branch_static_body_date).setOnClickListener(this);
    }

    @Override
    public final void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // These are the same keys as the intent extras, so onCreate reads either source in the
        // same way.
        outState.putSerializable("arg_vaccine_object", ruleSet);
        outState.putInt("arg_vaccine_index", index);
    }

    @Override
    public final void initialize() {
        // Without an action bar, nothing is customised.
        ActionBar bar = getActionBar();
        if (bar == null)
            return;

        bar.setDisplayHomeAsUpEnabled(true);
        bar.setDisplayShowTitleEnabled(false);
        bar.setDisplayShowCustomEnabled(true);

        LayoutInflater inflater = LayoutInflater.from(this);
        // Inflated without a parent; the action bar receives it through setCustomView with the
        // layout params built below.
        View logoView = inflater.inflate(R.layout.actionbar_avatar_layout, null);

        UserProfile selectedUser = ScheduleManager.getSelectedUser();
        // The avatar view is made visible only when a user is selected and loadAvatar returns a
        // bitmap. Otherwise the layout's own visibility stands.
        if (selectedUser != null) {
            Bitmap avatarImage = selectedUser.loadAvatar(getApplicationContext());
            if (avatarImage != null) {
                ImageView avatarView = (ImageView) logoView.findViewById(R.id.menu_avatar_image);
                avatarView.setVisibility(View.VISIBLE);
                avatarView.setImageBitmap(avatarImage);
            }
        }

        ActionBar.LayoutParams layoutParams = new ActionBar.LayoutParams(
                ActionBar.LayoutParams.WRAP_CONTENT,
                ActionBar.LayoutParams.WRAP_CONTENT,
                Gravity.CENTER
        );

        bar.setCustomView(logoView, layoutParams);
    }

    public final void refreshBranchView() {
        // Reads the rule at index, so index must lie within ruleSet.rules.
        DateRule rule = ruleSet.rules.get(index);
        TextView countView = (TextView) findViewById(R.id.branch_page_count);
        // Made visible on every call because status 1 with a kind-0 parent hides it below, and a
        // later refresh with another status has to bring it back.
        countView.setVisibility(View.VISIBLE);
        // Numbers are one-based: index 0 shows as 1.
        countView.setText(String.format(getResources().getString(R.string.label_branch_count), (index + 1)));

        // Status picks the icon colour: 2 is grey, 3 red, 4 blue and 5 green, with orange for 1 or
        // any other value.
        int iconId = R.drawable.ic_account_circle_orange_36dp;
        switch (rule.getStatus()) {
            case 2:
                iconId = R.drawable.ic_account_circle_grey_36dp;
                break;
            case 3:
                iconId = R.drawable.ic_account_circle_red_36dp;
                break;
            case 4:
                iconId = R.drawable.ic_account_circle_blue_36dp;
                break;
            case 5:
                iconId = R.drawable.ic_account_circle_green_36dp;
                break;
        }
        countView.setCompoundDrawablesWithIntrinsicBounds(0, iconId, 0, 0);

        // Only the background is changed here; nothing sets it back when vaccineType is open.
        if (ScheduleManager.isClosedType(ruleSet.config.vaccineType)) {
            findViewById(R.id.branch_enter_first_btn).setBackgroundResource(R.drawable.button_blue);
            findViewById(R.id.branch_enter_series_btn).setBackgroundResource(R.drawable.button_blue);
            findViewById(R.id.branch_enter_repeat_btn).setBackgroundResource(R.drawable.button_blue);
            findViewById(R.id.branch_enter_drop_btn).setBackgroundResource(R.drawable.button_blue);
            findViewById(R.id.branch_enter_myevent_btn).setBackgroundResource(R.drawable.button_blue);
            findViewById(R.id.branch_enter_new_btn).setBackgroundResource(R.drawable.button_blue);
            findViewById(R.id.branch_enter_add_btn).setBackgroundResource(R.drawable.button_blue);
            findViewById(R.id.branch_static_body_date).setBackgroundResource(R.drawable.button_blue);
        }

        // Every action view is hidden first, so each status case below only turns on what it needs
        // and nothing carries over from an earlier refresh.
        findViewById(R.id.branch_enter_first_btn).setVisibility(View.GONE);
        findViewById(R.id.branch_enter_series_btn).setVisibility(View.GONE);
        findViewById(R.id.branch_enter_repeat_btn).setVisibility(View.GONE);
        findViewById(R.id.branch_enter_drop_btn).setVisibility(View.GONE);
        findViewById(R.id.branch_enter_myevent_btn).setVisibility(View.GONE);
        findViewById(R.id.branch_enter_new_btn).setVisibility(View.GONE);
        findViewById(R.id.branch_enter_add_btn).setVisibility(View.GONE);
        findViewById(R.id.branch_clear_before_btn).setVisibility(View.GONE);
        findViewById(R.id.branch_clear_after_btn).setVisibility(View.GONE);
        findViewById(R.id.branch_static_body_date).setVisibility(View.GONE);
        String branchMessage = null;
        String extraMessage = null;
        switch (rule.getStatus()) {
            case 1:
                // Status 1 depends on the parent rule. When the parent is found with kind 0, the
                // count hides and only a notice is shown. Otherwise, including when no parent is
                // found, the first and new enter buttons appear.
                DateRule parent = ruleSet.findRule(rule.parentCode);
                if (parent != null && parent.kind == 0) {
                    findViewById(R.id.branch_page_count).setVisibility(View.GONE);
                    extraMessage = String.format(getString(R.string.msg_schedule_required), (index + 1));
                }
                else {
                    branchMessage = getString(R.string.prompt_reserve_new);
                    findViewById(R.id.branch_enter_first_btn).setVisibility(View.VISIBLE);
                    findViewById(R.id.branch_enter_new_btn).setVisibility(View.VISIBLE);
                }

                // Whichever branch ran, status 1 always shows the clear-after button, labelled
                // with the one-based number.
                String clearMessage = String.format(getString(R.string.name_branch_clear_after), (index + 1));
                findViewById(R.id.branch_clear_after_btn).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.branch_clear_after_btn)).setText(clearMessage);
                break;
            case 2:
                // Statuses 2 to 4 show the rule's fixedDate as the main text and offer
                // clear_before. They differ only in which enter buttons appear: series and new for
                // 2, series, repeat and new for 3, and myevent for 4.
                branchMessage = rule.fixedDate;
                extraMessage = getString(R.string.prompt_fix_progress);
                findViewById(R.id.branch_enter_series_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.branch_enter_new_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.branch_clear_before_btn).setVisibility(View.VISIBLE);
                break;
            case 3:
                branchMessage = rule.fixedDate;
                extraMessage = getString(R.string.prompt_progress);
                findViewById(R.id.branch_enter_series_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.branch_enter_repeat_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.branch_enter_new_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.branch_clear_before_btn).setVisibility(View.VISIBLE);
                break;
            case 4:
                branchMessage = rule.fixedDate;
                extraMessage = getString(R.string.prompt_complete_progress);
                findViewById(R.id.branch_enter_myevent_btn).setVisibility(View.VISIBLE);
                findViewById(R.id.branch_clear_before_btn).setVisibility(View.VISIBLE);
                break;
            case 5:
                // Status 5 offers only the body-date view, which opens dialog code 3 when tapped.
                branchMessage = getString(R.string.prompt_body_date);
                String bodyDateMessage = String.format(getString(R.string.msg_body_start_date), (index + 1));
                findViewById(R.id.branch_static_body_date).setVisibility(View.VISIBLE);
                ((TextView) findViewById(R.id.branch_static_body_date)).setText(bodyDateMessage);
                break;
        }

        TextView plainTextView = (TextView) findViewById(R.id.branch_page_plainText);
        TextView messageView = (TextView) findViewById(R.id.branch_page_message);
        // Each text view is shown only when its message is non-empty. A status outside 1 to 5
        // leaves both messages null, so both views are hidden along with every button.
        if (!TextUtils.isEmpty(branchMessage)) {
            plainTextView.setVisibility(View.VISIBLE);
            plainTextView.setText(branchMessage);
        } else
            plainTextView.setVisibility(View.GONE);

        if (!TextUtils.isEmpty(extraMessage)) {
            messageView.setVisibility(View.VISIBLE);
            messageView.setText(extraMessage);
        } else
            messageView.setVisibility(View.GONE);
    }
}
