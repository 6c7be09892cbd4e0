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
    // Only dialog request code 1 closes the screen; other codes are left to the base class.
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
      // Tag 24 identifies this registration's completion when the task calls back.
      TaggedHolder callback = new TaggedHolder(this, 24);
      UserRegisterTask task = new UserRegisterTask();
      task.message = "";
      task.context = this;
      task.payload = callback;
      // Sends the data gathered on the previous two screens; this screen only displays it.
      task.execute(new RegistUserData[] { userData });
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(2131427413);
    findViewById(2131230878).setVisibility(8);
    this.registerButton = ((Button)findViewById(2131230884));
    this.backButton = ((Button)findViewById(2131230875));
    this.registerButton.setOnClickListener(this);
    this.backButton.setOnClickListener(this);
    ((TextView)findViewById(2131231447)).setText(userData.getLoginId());
    ((TextView)findViewById(2131231450)).setText(userData.getNickName());
    ((TextView)findViewById(2131231441)).setText(userData.getBirthday("yyyy年MM月dd日"));
    this.regionText = ((TextView)findViewById(2131231451));
    // -1 means no region chosen; any other value indexes StateData.STATE_ARRAY and is left blank
    // otherwise.
    if (userData.getRegionIndex() != -1)
      this.regionText.setText(StateData.STATE_ARRAY[userData.getRegionIndex()]);
    ((TextView)findViewById(2131231444)).setText(String.valueOf(userData.getHeihgt()));
    this.mailText = ((TextView)findViewById(2131231449));
    if (userData.isRecieveMail())
      this.mailText.setText(2131755408);
    else
      this.mailText.setText(2131755407);
    this.sexText = ((TextView)findViewById(2131231455));
    // 0 is the value ActivityRegistUserSeq02 stores for its first radio button; any other value
    // takes the second label.
    if (userData.getSexType() == 0)
      this.sexText.setText(2131755413);
    else
      this.sexText.setText(2131755412);
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back finishes the screen and reports the key as not consumed.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }
}
