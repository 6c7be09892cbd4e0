package jp.co.belnovan.wm.reg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import app.backup.ActionClickListener;
import app.registration.BaseRegisterActivity;
import app.wrapper.TaggedHolder;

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
      // Both RESULT_OK (-1) and 1 from the next step close this screen and are passed up
      // unchanged.
      if ((resultCode == -1) || (resultCode == 1)) {
        setResult(resultCode);
        finish();
      }
    }
  }

  @Override
  public void onClick(View view)
  {
    // Checks run in order and stop at the first failure, so only one error dialog shows at a time.
    if (view.equals(this.nextButton)) {
      String loginId = this.loginIdEdit.getText().toString();
      if ((loginId == null) || (loginId.equals(""))) {
        showConfirmDialog("エラー", -1, "ログインIDを入力してください");
        return;
      }
      // Login ID: 4 to 16 of letters, digits, '_', '.' or '-'; "ab" and "user@x" are both
      // rejected.
      if (!loginId.matches("^[a-zA-Z0-9_\\.\\-]{4,16}$")) {
        showConfirmDialog("エラー", -1, "ログインIDが不正です");
        return;
      }
      String password = this.passwordEdit.getText().toString();
      if ((password == null) || (password.equals(""))) {
        showConfirmDialog("エラー", -1, "パスワードを入力してください");
        return;
      }
      String passwordConf = "";
      // Password: 8 to 20 letters or digits only, so "pass_word1" fails on the underscore.
      if (!password.matches("^[a-zA-Z0-9]{8,20}$")) {
        passwordConf = "パスワードが不正です";
        showConfirmDialog("エラー", -1, passwordConf);
        return;
      }
      // Checked after both formats pass, e.g. ID "abcd1234" with password "abcd1234" is refused.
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
      // userData is written only after every check passes, so a rejected entry leaves the stored
      // values untouched.
      userData.setMailAddress(this.mailAddressText.getText().toString());
      userData.setLoginId(this.loginIdEdit.getText().toString());
      userData.setPassword(this.passwordEdit.getText().toString());
      userData.setPasswordConfirm(this.passwordConfirmEdit.getText().toString());
      Intent intent = new Intent(this, ActivityRegistUserSeq02.class);
      // Request code 1 lets the next step's result close this screen in onActivityResult.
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
    setContentView(2131427415);
    // Shown on every creation, including recreation after a configuration change.
    showConfirmDialog("確認", -1, "(ご注意下さい)\nWMの会員登録はお子様ではなく、保護者の方の情報を登録してください。");
    findViewById(2131230878).setVisibility(8);
    ((TextView)findViewById(2131231452)).getPaint().setUnderlineText(true);
    ((TextView)findViewById(2131231452)).setOnClickListener(new ActionClickListener(this, 4));
    this.nextButton = ((Button)findViewById(2131230884));
    this.backButton = ((Button)findViewById(2131230875));
    this.nextButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    this.mailAddressText = ((TextView)findViewById(2131231448));

    requestAccount(new TaggedHolder(this, 25));
    this.loginIdEdit = ((EditText)findViewById(2131231005));
    // Fields are refilled from userData, so entries survive going back from the next step.
    this.loginIdEdit.setText(userData.getLoginId());
    this.passwordEdit = ((EditText)findViewById(2131231007));
    this.passwordEdit.setText(userData.getPassword());
    this.passwordConfirmEdit = ((EditText)findViewById(2131231008));
    this.passwordConfirmEdit.setText(userData.getPasswordConfirm());
    this.agreementCheck = ((CheckBox)findViewById(2131230902));
    this.agreementCheck.setChecked(userData.isAgreement());
    // 3 is SOFT_INPUT_STATE_ALWAYS_HIDDEN: the keyboard stays closed on entry despite the edit
    // fields.
    getWindow().setSoftInputMode(3);
  }
}
