/*
 * Gives every registration screen one shared entry store and an account lookup. Because userData
 * is static and only created when absent, each screen of the wizard reads and adds to the same
 * entries. requestAccount either shows a dialog explaining the permission or reports the addresses
 * at once; it never does both.
 */
package app.registration;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;

import app.calendar.BaseActivity;
import app.calendar.DialogLauncher;
import app.wrapper.TaggedHolder;
import jp.co.belnovan.wm.data.RegistUserData;
import jp.quadevik.android.vcscheduler.R;

/**
 * Base of the membership registration screens: the entries of the whole wizard live in userData
 * (made anew when a screen finds none), and requestAccount reads the mail addresses of the device's
 * Google accounts.
 */
public class BaseRegisterActivity extends BaseActivity {

    /**
     * Being static, it outlives each screen and is shared across the process; this class never
     * clears it.
     */
    public static RegistUserData userData;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (userData == null) {
            userData = new RegistUserData();
        }
    }

    /**
     * Tells the callback the addresses of the Google accounts (status 0). Without the accounts
     * permission it first says why it is needed; the answer comes back to onActivityResult as
     * request 3001, where the screen asks for the permission.
     */
    public void requestAccount(TaggedHolder callback) {
        // checkSelfPermission here is the Activity method. In this branch the callback is not
        // called at all.
        if (checkSelfPermission(Manifest.permission.GET_ACCOUNTS) != PackageManager.PERMISSION_GRANTED) {
            DialogLauncher launcher = new DialogLauncher(this);
            launcher.requestCode = 3001;
            // The dialog cannot be cancelled, so it closes only through its OK button.
            launcher.cancelable = false;
            launcher.title = getString(R.string.regist_account_title);
            launcher.message = getString(R.string.regist_account_message);
            launcher.positiveLabel = getString(android.R.string.ok);
            launcher.show();
            return;
        }
        ArrayList<String> addresses = new ArrayList<>();
        // Only accounts of type com.google are read, and their names are the addresses. With no
        // such account, an empty list is still reported with status 0.
        for (Account account : AccountManager.get(this).getAccountsByType("com.google")) {
            addresses.add(account.name);
        }
        callback.onAccountsResult(0, addresses);
    }
}
