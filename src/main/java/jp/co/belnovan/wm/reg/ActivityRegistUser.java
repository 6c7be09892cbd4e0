/*
 * Entry screen of the user registration flow: on a fresh start (no saved state) it runs the
 * account request tagged 23, and it handles what follows through result callbacks. A result under
 * request code 3001 leads to a GET_ACCOUNTS permission request with code 3002. If that is denied,
 * the user sees either a short toast or, when the system will no longer prompt, a dialog that
 * leads to the app's settings under code 3003. The login button opens LoginActivity, and a
 * RESULT_OK under code 1 closes this screen and passes the result up.
 */
package jp.co.belnovan.wm.reg;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import app.backup.ActionClickListener;
import app.calendar.DialogLauncher;
import app.registration.BaseRegisterActivity;
import app.wrapper.TaggedHolder;

import jp.co.belnovan.wm.LoginActivity;
import jp.quadevik.android.vcscheduler.R;

public class ActivityRegistUser extends BaseRegisterActivity
  implements View.OnClickListener
{
  /**
   * Index of the only entry in the grant results, since one permission is requested at a time.
   */
  public static final int defaultValue = 0;
  public Button loginButton = null;
  public Button cancelButton = null;

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // Request code 1 with RESULT_OK closes this screen as well and passes the result back up
    // the chain.
    if (requestCode == 1) {
      if (resultCode == RESULT_OK) {
        setResult(resultCode);
        finish();
      }
    }
    else if (requestCode == 3001)
    {
      // The result code is not checked here: any return under 3001 asks for GET_ACCOUNTS, and the
      // answer arrives in onRequestPermissionsResult under 3002.
      requestPermissions(new String[] { "android.permission.GET_ACCOUNTS" }, 3002);
    }
    else if (requestCode == 3003) {
      if (resultCode == RESULT_OK) {
        // On RESULT_OK this opens the app's own details page in system settings, addressed by a
        // package URI built from getPackageName(), so the user can grant the permission there.
        Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
        intent.setData(Uri.fromParts("package", getPackageName(), null));
        startActivity(intent);
      } else {
        Toast.makeText(this, R.string.regist_permission_needed, Toast.LENGTH_SHORT).show();
      }
    }
  }

  /**
   * Login starts LoginActivity without a request code, so its result never reaches
   * onActivityResult; cancel only closes this screen.
   */
  @Override
  public void onClick(View view)
  {
    if (view.equals(this.loginButton)) {
      Intent nextActivity = new Intent(this, LoginActivity.class);
      startActivity(nextActivity);
    }
    else if (view.equals(this.cancelButton))
    {
      finish();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_regist_user);
    this.loginButton = findViewById(R.id.regist_next);
    this.cancelButton = findViewById(R.id.regist_back);
    this.loginButton.setOnClickListener(this);
    this.cancelButton.setOnClickListener(this);
    userData = null;
    // userData is set to null here, at the start of the chain, before the later steps fill it; the
    // close button is hidden on this screen.
    findViewById(R.id.regist_close).setVisibility(View.GONE);
    ((TextView)findViewById(R.id.regist_user_link)).getPaint().setUnderlineText(true);
    ((TextView)findViewById(R.id.regist_user_link)).setOnClickListener(new ActionClickListener(this, 3));
    // The account step starts with the screen: with accounts it goes on to ActivityRegistUserSeq01.
    if (savedInstanceState == null)
      requestAccount(new TaggedHolder(this, 23));
  }

  @Override
  public final boolean onKeyDown(int keyCode, KeyEvent event)
  {
    // Back finishes the screen directly and returns false instead of passing the key to the
    // superclass.
    if (keyCode == KeyEvent.KEYCODE_BACK) {
      finish();
      return false;
    }
    return super.onKeyDown(keyCode, event);
  }

  @Override
  public final void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
  {
    super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    switch (requestCode)
    {
    case 3002:
      // Only one permission was requested, so index 0 holds its result.
      if (grantResults[defaultValue] == PackageManager.PERMISSION_GRANTED) {
        // On grant the account request is simply run again with the same tag.
        requestAccount(new TaggedHolder(this, 23));
      } else if (shouldShowRequestPermissionRationale("android.permission.GET_ACCOUNTS")) {
        // The rationale check is true after an ordinary denial, so a toast is enough; false after
        // a denial means the system will not prompt again, which leads to the settings dialog.
        Toast.makeText(this, R.string.regist_permission_needed, Toast.LENGTH_SHORT).show();
      } else {
        // Permission permanently denied: offer to open the app settings
        DialogLauncher launcher = new DialogLauncher(this);
        // Request code 3003 matches the onActivityResult branch that opens settings on RESULT_OK
        // and otherwise shows a toast.
        launcher.requestCode = 3003;
        launcher.cancelable = false;
        launcher.title = getString(R.string.regist_settings_title);
        launcher.message = getString(R.string.regist_settings_message);
        launcher.positiveLabel = getString(R.string.regist_settings_open);
        launcher.cancelLabel = getString(R.string.regist_settings_cancel);
        launcher.show();
      }
      break;
    default:
    }
  }
}
