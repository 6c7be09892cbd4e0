/*
 * Second input step of the registration: it collects nickname, birthday, region, height, sex and
 * the mail preference, and fills the fields from userData on entry. validateInput is the one place
 * that checks the entries and copies them into userData. Next goes on to ActivityRegistUserConfirm
 * with request code 1 only when validation passes, while Back runs it too and closes regardless.
 * Birthday and region are chosen in dialogs whose listeners receive this activity, and the confirm
 * step's closing result is passed up the chain.
 */
package jp.co.belnovan.wm.reg;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.RadioGroup;
import android.widget.TextView;

import app.backup.ActionClickListener;
import app.backup.MultiDialogClickListener;
import app.registration.BaseRegisterActivity;
import registration.BirthdayPickerListener;

import java.util.Calendar;

import jp.co.belnovan.wm.data.StateData;
import jp.quadevik.android.vcscheduler.R;

public class ActivityRegistUserSeq02 extends BaseRegisterActivity
  implements View.OnClickListener
{
  public Button nextButton = null;
  public Button backButton = null;
  public TextView nicknameText = null;
  public TextView birthdayText = null;
  public TextView regionText = null;
  public EditText heightEdit = null;
  public CheckBox mailCheck = null;

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Both RESULT_OK and 1 from the confirm screen close this screen and are passed up.
    if (requestCode == 1)
      if ((resultCode == RESULT_OK) || (resultCode == 1)) {
        setResult(resultCode);
        finish();
      }
  }

  @Override
  public void onClick(View view)
  {
    if (view.equals(this.nextButton)) {
      if (validateInput()) {
        Intent intent = new Intent(this, ActivityRegistUserConfirm.class);
        startActivityForResult(intent, 1);
      }
    }
    else if (view.equals(this.backButton)) {
      // Back also runs validateInput so valid entries are saved into userData for the next visit;
      // its result is ignored, and the screen closes even when an error dialog was shown.
      validateInput();
      finish();
    }
    else if (view.equals(this.birthdayText)) {
      // MONTH is zero-based. getBirthday() is non-null here because onCreate seeds a default.
      Dialog dlg = new DatePickerDialog(this, new BirthdayPickerListener(this), userData.getBirthday().get(Calendar.YEAR), userData.getBirthday().get(Calendar.MONTH), userData.getBirthday().get(Calendar.DAY_OF_MONTH));

      dlg.setTitle(R.string.regist_birthday_title);
      dlg.show();
    }
    else if (view.equals(this.regionText))
    {
      AlertDialog.Builder builder = new AlertDialog.Builder(this);
      // The list shows STATE_ARRAY with the current region index checked; with -1 no item is
      // checked.
      ArrayAdapter arrayAdapter = new ArrayAdapter(this, R.layout.regist_region_item, StateData.STATE_ARRAY);

      builder.setTitle(R.string.regist_region_title);
      builder.setSingleChoiceItems(arrayAdapter, userData.getRegionIndex(), new MultiDialogClickListener(this, 1));

      builder.create().show();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_regist_user_seq02);
    findViewById(R.id.regist_close).setVisibility(View.GONE);
    ((TextView)findViewById(R.id.regist_service_link)).getPaint().setUnderlineText(true);
    ((TextView)findViewById(R.id.regist_service_link)).setOnClickListener(new ActionClickListener(this, 5));
    this.nextButton = findViewById(R.id.regist_next);
    this.backButton = findViewById(R.id.regist_back);
    this.nextButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    this.nicknameText = findViewById(R.id.regist_nickname_edit);
    this.birthdayText = findViewById(R.id.regist_birthday);
    this.birthdayText.setOnClickListener(this);
    this.regionText = findViewById(R.id.regist_region_select);
    this.regionText.setOnClickListener(this);
    this.heightEdit = findViewById(R.id.regist_height_edit);
    this.mailCheck = findViewById(R.id.regist_mail_check);

    this.nicknameText.setText(userData.getNickName());
    if (userData.getBirthday() == null) {
      // A missing birthday is seeded with 1985, 0, 1 so the date picker has a start value, but
      // birthdayText is filled only when a birthday already existed.
      userData.setBirthday(1985, 0, 1);
    }
    else
    {
      this.birthdayText.setText(userData.getBirthday("yyyy年MM月dd日"));
    }
    if (userData.getRegionIndex() != -1)
      this.regionText.setText(StateData.STATE_ARRAY[userData.getRegionIndex()]);
    // A height of 0.0 counts as unset and shows an empty field instead of "0.0".
    this.heightEdit.setText(userData.getHeihgt() == 0.0F ? "" : String.valueOf(userData.getHeihgt()));
  }

  public final boolean validateInput()
  {
    // Each check shows one error dialog and returns false at the first failure; userData is
    // written only once the text checks pass.
    if (this.nicknameText.getText().toString().equals("")) {
      showConfirmDialog("エラー", -1, "ニックネームを入力してください");
      return false;
    }
    if (this.birthdayText.getText().toString().equals("")) {
      showConfirmDialog("エラー", -1, "生年月日を入力してください");
      return false;
    }
    // Region is checked by its index in userData rather than by the label text.
    if (userData.getRegionIndex() == -1) {
      showConfirmDialog("エラー", -1, "お住まいの地域を入力してください");
      return false;
    }
    if (this.heightEdit.getText().toString().equals("")) {
      showConfirmDialog("エラー", -1, "身長を入力してください");
      return false;
    }
    // The whole text must be 1 followed by two digits, with an optional single decimal digit, so
    // "99" and "170.25" fail and "170.5" passes.
    if (!this.heightEdit.getText().toString().matches("1[0-9][0-9](\\.[0-9])?")) {
      showConfirmDialog("エラー", -1, "身長は100から199.5の範囲で入力してください");
      return false;
    }
    userData.setNickName(this.nicknameText.getText().toString());
    RadioGroup radioGroup = findViewById(R.id.regist_sex_group);
    // The male button maps to 0; any other state, including no button checked, maps to 1.
    userData.setSexType(radioGroup.getCheckedRadioButtonId() == R.id.regist_sex_male ? 0 : 1);
    userData.setRecieveMail(this.mailCheck.isChecked());
    userData.setHeihgt(Float.valueOf(this.heightEdit.getText().toString()).floatValue());
    // The pattern admits values up to 199.9, so this range check is what rejects, say, 199.7 after
    // it is parsed and stored.
    if ((100.0F <= userData.getHeihgt()) && (userData.getHeihgt() <= 199.5F))
    {
      return true;
    }
    showConfirmDialog("エラー", -1, "身長は100から199.5の範囲で入力してください");
    return false;
  }
}
