/*
 * Final review screen of the registration: it shows the data that the earlier steps wrote into
 * userData and submits it. Register starts a UserRegisterTask with userData as its only argument
 * and a TaggedHolder tagged 24 as payload. A dialog result under request code 1 closes the screen.
 * Back, whether the button or the key, only finishes, returning to the step that started it.
 */
package jp.co.belnovan.wm.reg;

import android.content.DialogInterface;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.registration.BaseRegisterActivity;
import app.registration.UserRegisterTask;
import app.wrapper.TaggedHolder;

import jp.co.belnovan.wm.data.RegistUserData;
import jp.co.belnovan.wm.data.StateData;
import jp.quadevik.android.vcscheduler.R;

public class ActivityRegistUserConfirm extends BaseRegisterActivity
  implements View.OnClickListener
{
  public static final int defaultValue = 0;
  public Button registerButton = null;
  public Button backButton = null;
  public TextView sexText = null;
  public TextView regionText = null;
  public TextView mailText = null;

  @Override
  public final void onDialogResult(int requestCode, DialogInterface dialog, int buttonClicked)
  {
    super.onDialogResult(requestCode, dialog, buttonClicked);
    // Dialogs with request code 1 end this screen; other codes only reach the superclass.
    if (requestCode == 1)
      finish();
  }

  @Override
  public void onClick(View view)
  {
    if (view.equals(this.backButton)) {
      finish();
    }
    else if (view.equals(this.registerButton))
    {
      TaggedHolder callback = new TaggedHolder(this, 24);
      UserRegisterTask task = new UserRegisterTask();
      // The task gets an empty message, this activity as context and the callback as payload
      // before execute; each tap on register calls execute on a new task.
      task.message = "";
      task.context = this;
      task.payload = callback;
      task.execute(new RegistUserData[] { userData });
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_regist_user_confirm);
    findViewById(R.id.regist_close).setVisibility(View.GONE);
    this.registerButton = findViewById(R.id.regist_next);
    this.backButton = findViewById(R.id.regist_back);
    this.registerButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    ((TextView)findViewById(R.id.regist_login_id)).setText(userData.getLoginId());
    ((TextView)findViewById(R.id.regist_nickname)).setText(userData.getNickName());
    ((TextView)findViewById(R.id.regist_birthday)).setText(userData.getBirthday("yyyy年MM月dd日"));
    this.regionText = findViewById(R.id.regist_region);
    // A region index of -1 means none was chosen; the label then keeps its layout text instead of
    // indexing STATE_ARRAY out of range.
    if (userData.getRegionIndex() != -1)
      this.regionText.setText(StateData.STATE_ARRAY[userData.getRegionIndex()]);
    ((TextView)findViewById(R.id.regist_height)).setText(String.valueOf(userData.getHeihgt()));
    this.mailText = findViewById(R.id.regist_mail);
    if (userData.isRecieveMail())
      this.mailText.setText(R.string.regist_mail_yes);
    else
      this.mailText.setText(R.string.regist_mail_no);
    this.sexText = findViewById(R.id.regist_sex);
    // Sex type 0 shows male; any other value, including 1 from ActivityRegistUserSeq02, shows
    // female.
    if (userData.getSexType() == 0)
      this.sexText.setText(R.string.regist_sex_male);
    else
      this.sexText.setText(R.string.regist_sex_female);
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back finishes directly and reports the key as not handled instead of passing it to the
    // superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }
}
