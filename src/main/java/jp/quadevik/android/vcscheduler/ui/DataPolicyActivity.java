/*
 * Records the user's choice on the data-use policy: a click on agree becomes 1 and a click on
 * disagree becomes 0. In mode 2 the value is written straight to the registry and the screen
 * closes. In the other modes it is held in UserSession while the user moves on to AreaActivity,
 * and only an OK from that chain closes this screen, writing the flag first when the mode is 1.
 */
package jp.quadevik.android.vcscheduler.ui;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import app.calendar.BaseActivity;
import app.store.DatabaseHelper;
import jp.quadevik.android.vcscheduler.R;
import vaccine.schedule.notify.UserSession;

/**
 * Data-use policy consent. KEY_CMD 1 (first run) and 3 (restore) put the choice in the session's
 * data-use flag (UserSession.requestInfo.dataAgreement) and go on to AreaActivity with the same command
 * (request 1); when that chain ends with OK, OK goes up, and in mode 1 the flag is stored as
 * registry permit_send_data (the restore stores the session's values itself). KEY_CMD 2 (settings,
 * launch popup) shows the stored choice and stores the new one at once.
 */
public class DataPolicyActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Mode from KEY_CMD, defaulting to 2, the mode that stores at once.
     */
    public int command;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_data_policy);
        command = extras.getInt("KEY_CMD", 2);
        if (command == 2) {
            // Anything other than the text "1", including a missing value, shows as not agreed.
            String flag = DatabaseHelper.getInstance(getApplicationContext()).getRegistryValue("permit_send_data");
            ((TextView) findViewById(R.id.tvStatus)).setText("1".equals(flag) ? R.string.data_policy_agreed : R.string.data_policy_not_agreed);
        }
        findViewById(R.id.btAgree).setOnClickListener(this);
        findViewById(R.id.btDisagree).setOnClickListener(this);
    }

    @Override
    public void onClick(View view) {
        // Any click that isn't the agree button counts as 0; only the two buttons have this
        // listener.
        int flag = view.getId() == R.id.btAgree ? 1 : 0;
        if (command == 2) {
            DatabaseHelper.getInstance(getApplicationContext()).putRegistryValue("permit_send_data", String.valueOf(flag));
            setResult(RESULT_OK);
            finish();
            return;
        }
        // Nothing is stored here; the flag waits in the session until AreaActivity's chain
        // returns.
        UserSession.instance.requestInfo.dataAgreement = flag;
        Intent intent = new Intent(this, AreaActivity.class);
        intent.putExtra("KEY_CMD", command);
        startActivityForResult(intent, 1);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancel from AreaActivity leaves this screen open, so the user can choose again.
        if (requestCode != 1 || resultCode != RESULT_OK) {
            return;
        }
        // Mode 3 writes nothing here and only passes the OK up.
        if (command == 1) {
            DatabaseHelper.getInstance(getApplicationContext()).putRegistryValue("permit_send_data",
                    String.valueOf(UserSession.instance.requestInfo.dataAgreement));
        }
        setResult(RESULT_OK);
        finish();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putInt("KEY_CMD", command);
    }

    @Override
    public void initialize() {
        setActionBarTitle(getString(R.string.title_activity_data_policy));
    }
}
