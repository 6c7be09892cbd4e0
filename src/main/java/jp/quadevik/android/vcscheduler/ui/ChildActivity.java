/*
 * Adds, edits or lists children depending on the KEY_CMD extra read in onCreate. Mode 2 hides the
 * form and shows a list whose taps reopen this activity in mode 4, while every other mode fills or
 * clears the form. The form's state lives in child, whose birthDate is set only through the date
 * picker, and in photo, which showPhoto sets; save reads the remaining fields straight from the
 * views. save writes the database first and only then copies the avatar and updates
 * ScheduleManager, so a failed write leaves both untouched. Success goes back as RESULT_OK, which
 * the list screen passes on to its own caller.
 */
package jp.quadevik.android.vcscheduler.ui;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RadioGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Calendar;

import app.calendar.BaseActivity;
import app.datepicker.DatePickerDialog;
import app.schedule.model.ScheduleManager;
import app.schedule.model.UserProfile;
import app.store.DatabaseHelper;
import app.util.ActionHelper;
import jp.quadevik.android.vcscheduler.R;
import vaccine.schedule.notify.DateFormats;
import vaccine.schedule.notify.MaxLengthFilter;
import vaccine.schedule.notify.NumericOnlyFilter;

/**
 * A child's data. KEY_CMD 1 (first run) and 3 (main screen) add a child, 4 edits the child of
 * KEY_CHILD, 2 lists the children and opens one in mode 4. Saving stores the child (name,
 * birthday, sex, birth weight, memo) and the picked photo, and closes with OK.
 */
public class ChildActivity extends BaseActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

    /**
     * Mode from KEY_CMD, defaulting to 1; onActivityResult checks it so that only the list screen
     * (2) reloads after an edit.
     */
    public int command;
    /** The child of the form; a new one has no userId until it is saved. */
    public UserProfile child;
    /** The cropped photo picked on this screen (showPhoto), null when none was picked. */
    public Bitmap photo;
    /**
     * Rows of the list screen in display order; onItemClick indexes it with the tapped position,
     * so it must be the same list the adapter was built from.
     */
    public ArrayList<UserProfile> children;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_child);
        command = extras.getInt("KEY_CMD", 1);
        // The list screen needs no child, so it returns before the form's listeners are set, and
        // child stays null in this mode.
        if (command == 2) {
            findViewById(R.id.child_form).setVisibility(View.GONE);
            ListView list = (ListView) findViewById(R.id.child_list);
            list.setVisibility(View.VISIBLE);
            list.setOnItemClickListener(this);
            showChildren();
            return;
        }
        child = (UserProfile) extras.getSerializable("KEY_CHILD");
        // Without KEY_CHILD the form starts blank on a fresh profile; with one, every field is
        // copied from it, and a birthWeight of 0 or below shows as empty, matching the -1 that
        // save stores for a blank weight.
        if (child == null) {
            child = new UserProfile();
        } else {
            ((TextView) findViewById(R.id.child_name)).setText(child.displayName);
            ((TextView) findViewById(R.id.child_birthday)).setText(child.birthDate);
            ((RadioGroup) findViewById(R.id.child_sex)).check(child.sex == 1 ? R.id.child_girl : R.id.child_boy);
            ((TextView) findViewById(R.id.child_weight)).setText(child.birthWeight > 0 ? String.valueOf(child.birthWeight) : "");
            ((TextView) findViewById(R.id.child_memo)).setText(child.memo);
            ((ImageView) findViewById(R.id.child_photo)).setImageBitmap(child.loadAvatar(getApplicationContext()));
        }
        ((EditText) findViewById(R.id.child_weight)).setFilters(new InputFilter[]{new NumericOnlyFilter(), new MaxLengthFilter(4)});
        ((EditText) findViewById(R.id.child_memo)).setFilters(new InputFilter[]{new MaxLengthFilter(200)});
        // Only these three views take clicks, and onClick tells them apart by id.
        findViewById(R.id.child_photo_button).setOnClickListener(this);
        findViewById(R.id.child_birthday).setOnClickListener(this);
        findViewById(R.id.child_save).setOnClickListener(this);
    }

    /** Shows the picked and cropped photo (ActionHelper.onUriSelected). */
    public void showPhoto(Bitmap bitmap) {
        // A non-null value marks that a new photo was picked; save copies an avatar only then, so
        // an edit without a new photo leaves the stored one alone.
        photo = bitmap;
        ((ImageView) findViewById(R.id.child_photo)).setImageBitmap(bitmap);
    }

    public final void showChildren() {
        // The list is reloaded from the database on every call, so after an edit returns OK it
        // shows the changed name.
        children = DatabaseHelper.getInstance(getApplicationContext()).getAllChildren();
        ArrayList<String> names = new ArrayList<>();
        for (UserProfile c : children) {
            names.add(c.displayName);
        }
        ((ListView) findViewById(R.id.child_list)).setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, names));
    }

    /**
     * Opens the tapped child in edit mode with request code 1, the code that onActivityResult
     * checks before reloading.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Intent intent = new Intent(this, ChildActivity.class);
        intent.putExtra("KEY_CMD", 4);
        intent.putExtra("KEY_CHILD", children.get(position));
        startActivityForResult(intent, 1);
    }

    @Override
    public void onClick(View view) {
        if (view.getId() == R.id.child_photo_button) {
            showImagePicker(new ActionHelper(this, 0));
        } else if (view.getId() == R.id.child_birthday) {
            // The picker opens on the stored birthday when one is set and on today otherwise; the
            // slash format used to parse here is the one onDateSelected formats with, so the two
            // must stay in step.
            Calendar date = TextUtils.isEmpty(child.birthDate) ? Calendar.getInstance()
                    : DateFormats.parseDate(child.birthDate, DateFormats.slashDateFormat);
            // The selection comes back through onDateSelected, which handles every request code
            // the same way.
            DatePickerDialog.newInstance(date, 1, null).show(getFragmentManager(), "dialog23");
        } else if (view.getId() == R.id.child_save) {
            save();
        }
    }

    @Override
    public void onDateSelected(Calendar calendar, int requestCode) {
        // The date goes into child at once, not only into the view, because save checks
        // child.birthDate rather than the text field.
        child.birthDate = DateFormats.formatDateWith(calendar, DateFormats.slashDateFormat);
        ((TextView) findViewById(R.id.child_birthday)).setText(child.birthDate);
    }

    /** Name and birthday are needed; the selected child, when edited, is reloaded on the main screen. */
    public final void save() {
        // The name is trimmed first, so a name made only of spaces is refused like an empty one.
        String name = ((TextView) findViewById(R.id.child_name)).getText().toString().trim();
        if (name.isEmpty() || TextUtils.isEmpty(child.birthDate)) {
            showConfirmDialog("エラー", -1, "名前と生年月日は必須です。");
            return;
        }
        // Decided before userId is assigned below, since after that assignment every child would
        // look already stored.
        boolean isNew = child.userId == null;
        child.displayName = name;
        child.sex = ((RadioGroup) findViewById(R.id.child_sex)).getCheckedRadioButtonId() == R.id.child_girl ? 1 : 0;
        String weight = ((TextView) findViewById(R.id.child_weight)).getText().toString();
        // A blank weight is stored as -1, which onCreate shows as empty again; for example "3120"
        // becomes 3120.
        child.birthWeight = weight.isEmpty() ? -1 : Integer.parseInt(weight);
        String memo = ((TextView) findViewById(R.id.child_memo)).getText().toString();
        // An empty memo is stored as null rather than as an empty string.
        child.memo = memo.isEmpty() ? null : memo;
        if (isNew) {
            // The new id is the current time in milliseconds, written as decimal text.
            child.userId = String.valueOf(System.currentTimeMillis());
        }
        if (!DatabaseHelper.getInstance(getApplicationContext()).saveChild(child, isNew)) {
            // Clearing the id on failure makes a retry take the insert path again.
            if (isNew) {
                child.userId = null;
            }
            showConfirmDialog("エラー", -1, "情報の登録に失敗しました。");
            return;
        }
        // The avatar is copied only after the row is saved, and only when showPhoto received a
        // bitmap.
        if (photo != null) {
            child.copyAvatarFrom(getApplicationContext(), croppedImage);
        }
        UserProfile selected = ScheduleManager.getSelectedUser();
        // Only when the saved child is the one selected in ScheduleManager is it swapped in and
        // the schedules refreshed, so later readers of the selected user see the edited values.
        if (selected != null && selected.userId.equals(child.userId)) {
            ScheduleManager.setSelectedUser(child);
            ScheduleManager.refreshSchedules();
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the list screen reacts; it reloads and reports OK upward so its caller learns that
        // a child changed, even though the list itself stays open.
        if (command == 2 && requestCode == 1 && resultCode == RESULT_OK) {
            showChildren();
            setResult(RESULT_OK);
        }
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // Saves the mode and the current child, including a birthday that was picked but not yet
        // saved.
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_CMD", command);
        outState.putSerializable("KEY_CHILD", child);
    }

    @Override
    public void initialize() {
        // Modes 2 and 4 get the edit title and modes 1 and 3 the register title; the mode is read
        // from the extra directly, not from the command field.
        int cmd = extras.getInt("KEY_CMD", 1);
        setActionBarTitle(cmd == 2 || cmd == 4 ? "こどもの編集" : "こどもの登録");
    }
}
