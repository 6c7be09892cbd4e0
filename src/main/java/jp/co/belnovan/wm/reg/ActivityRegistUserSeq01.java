/*
 * First input step of the registration: it collects login ID, password with confirmation and terms
 * agreement, checks them, and writes them into userData together with the shown mail address.
 * onCreate shows a notice dialog, runs the account request tagged 25, and refills the fields from
 * userData, so returning to this step keeps earlier input. Next runs the checks in a fixed order
 * and stops at the first failure with an error dialog. When all checks pass, it starts
 * ActivityRegistUserSeq02 with request code 1 and relays that step's closing result.
 */
package jp.co.belnovan.wm.reg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.backup.ActionClickListener;
import app.registration.BaseRegisterActivity;
import app.wrapper.TaggedHolder;
import jp.quadevik.android.vcscheduler.R;

public class ActivityRegistUserSeq01 extends BaseRegisterActivity
  implements View.OnClickListener
{
  public Button backButton = null;
  public CheckBox agreementCheck = null;
  public EditText loginIdEdit = null;
  public Button nextButton = null;
  public TextView mailAddressText = null;
  public EditText passwordEdit = null;
  public EditText passwordConfirmEdit = null;

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    if (requestCode == 1)
    {
      // Both RESULT_OK and 1 from the next step close this screen and are passed up
      // unchanged.
      if ((resultCode == RESULT_OK) || (resultCode == 1)) {
        setResult(resultCode);
        finish();
      }
    }
  }

  @Override
  public void onClick(View view)
  {
    if (view.equals(this.nextButton)) {
      String loginId = this.loginIdEdit.getText().toString();
      // The checks run in this order, and each failure returns after one error dialog, so the user
      // sees only the first problem.
      if ((loginId == null) || (loginId.equals(""))) {
        showConfirmDialog("エラー", -1, "ログインIDを入力してください");
        return;
      }
      // Login ID must be 4 to 16 letters, digits, underscores, dots or hyphens across the whole
      // string; "ab.c" passes and "abc" is too short.
      if (!loginId.matches("^[a-zA-Z0-9_\\.\\-]{4,16}$")) {
        showConfirmDialog("エラー", -1, "ログインIDが不正です");
        return;
      }
      String password = this.passwordEdit.getText().toString();
      if ((password == null) || (password.equals(""))) {
        showConfirmDialog("エラー", -1, "パスワードを入力してください");
        return;
      }
      // passwordConf first carries the error messages and is later overwritten with the
      // confirmation field's text.
      String passwordConf = "";
      // Password must be 8 to 20 letters or digits only, so "pass_word1" fails on the underscore.
      if (!password.matches("^[a-zA-Z0-9]{8,20}$")) {
        passwordConf = "パスワードが不正です";
        showConfirmDialog("エラー", -1, passwordConf);
        return;
      }
      // A login ID and password that are both "abcd1234" are rejected here.
      if (password.equals(loginId)) {
        passwordConf = "パスワードはログインIDと同じ値で登録できません";
        showConfirmDialog("エラー", -1, passwordConf);
        return;
      }
      passwordConf = this.passwordConfirmEdit.getText().toString();
      if ((passwordConf == null) || (passwordConf.equals(""))) {
        passwordConf = "パスワード(確認)を入力してください";
        showConfirmDialog("エラー", -1, passwordConf);
        return;
      }
      if (!password.equals(passwordConf)) {
        passwordConf = "パスワードとパスワード(確認)が一致しません";
        showConfirmDialog("エラー", -1, passwordConf);
        return;
      }
      if (!this.agreementCheck.isChecked()) {
        passwordConf = "利用規約への同意が必要です";
        showConfirmDialog("エラー", -1, passwordConf);
        return;
      }
      // userData is updated only after every check passes, so a failed attempt leaves it as
      // before; the mail address comes from a label, not an edit field.
      userData.setMailAddress(this.mailAddressText.getText().toString());
      userData.setLoginId(this.loginIdEdit.getText().toString());
      userData.setPassword(this.passwordEdit.getText().toString());
      userData.setPasswordConfirm(this.passwordConfirmEdit.getText().toString());
      Intent intent = new Intent(this, ActivityRegistUserSeq02.class);
      // Request code 1 routes ActivityRegistUserSeq02's result back to onActivityResult above.
      startActivityForResult(intent, 1);
    }
    else if (view.equals(this.backButton))
    {
      finish();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_regist_user_seq01);
    // The notice dialog is shown on every onCreate, including when the activity is recreated.
    showConfirmDialog("確認", -1, "(ご注意下さい)\nWMの会員登録はお子様ではなく、保護者の方の情報を登録してください。");
    findViewById(R.id.regist_close).setVisibility(View.GONE);
    ((TextView)findViewById(R.id.regist_terms_link)).getPaint().setUnderlineText(true);
    ((TextView)findViewById(R.id.regist_terms_link)).setOnClickListener(new ActionClickListener(this, 4));
    this.nextButton = findViewById(R.id.regist_next);
    this.backButton = findViewById(R.id.regist_back);
    this.nextButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    this.mailAddressText = findViewById(R.id.regist_mail_address);

    // Unlike ActivityRegistUser, this runs the account request on every creation, not only when
    // savedInstanceState is null.
    requestAccount(new TaggedHolder(this, 25));
    this.loginIdEdit = findViewById(R.id.regist_login_id_edit);
    this.loginIdEdit.setText(userData.getLoginId());
    this.passwordEdit = findViewById(R.id.regist_password_edit);
    this.passwordEdit.setText(userData.getPassword());
    this.passwordConfirmEdit = findViewById(R.id.regist_password_confirm_edit);
    this.passwordConfirmEdit.setText(userData.getPasswordConfirm());
    this.agreementCheck = findViewById(R.id.regist_agreement);
    this.agreementCheck.setChecked(userData.isAgreement());
    // The keyboard stays closed on entry despite the edit fields.
    getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
  }
}
