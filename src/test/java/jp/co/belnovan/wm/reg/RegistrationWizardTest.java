/*
 * Walks the membership registration wizard under Robolectric against StandInServer on its default
 * port: the hub, four intro pages, the account step, two entry pages and a confirm screen that
 * posts the member. The helpers work like those in the sign-in tests: next builds the activity a
 * screen started for a result, back returns a finished child's result to its parent, and click,
 * answerOk and clickVisible act, then idle the main looper. BaseRegisterActivity.userData is
 * static and shared by every wizard screen, so setUp clears it, and some tests set it directly to
 * begin at the confirm step.
 */
package jp.co.belnovan.wm.reg;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowWebView;

import app.registration.BaseRegisterActivity;
import jp.co.belnovan.wm.LoginActivity;
import jp.co.belnovan.wm.RegistrationActivity;
import jp.co.belnovan.wm.WmDetailActivity;
import jp.co.belnovan.wm.data.RegistUserData;
import jp.quadevik.android.vcscheduler.R;
import standin.StandInServer;

/** The membership registration wizard as a user goes through it, against the stand-in service. */
@RunWith(RobolectricTestRunner.class)
public class RegistrationWizardTest {

    /**
     * Permission string, granted and passed back to the account step as is.
     */
    static final String GET_ACCOUNTS = "android.permission.GET_ACCOUNTS";

    @Before
    public void setUp() throws Exception {
        // The server is started again for each test and never stopped here.
        StandInServer.start(StandInServer.DEFAULT_PORT);
        // Without this, entries from an earlier test would still be in the shared static data.
        BaseRegisterActivity.userData = null;
        // The registration task runs on the calling thread; its result arrives when the looper idles.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    static void googleAccount(String address) {
        // The permission is granted before the account is added; the account step needs both to go
        // on without asking.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GET_ACCOUNTS);
        shadowOf(AccountManager.get(RuntimeEnvironment.getApplication())).addAccount(new Account(address, "com.google"));
    }

    static void idle() {
        // Runs everything queued on the main looper, including AsyncTask results, since the
        // executor runs tasks inline.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The activity that from started for a result, created as the system would. */
    static <T extends Activity> T next(Activity from, Class<T> type) {
        // Robolectric removes the returned intent from its queue, so each call sees the next
        // screen started.
        Intent intent = shadowOf(from).getNextStartedActivityForResult().intent;
        assertEquals(type.getName(), intent.getComponent().getClassName());
        T activity = Robolectric.buildActivity(type, intent).setup().get();
        idle();
        return activity;
    }

    /** The finished child's result handed back to the activity that started it. */
    static void back(Activity parent, Activity child) {
        assertTrue(child.isFinishing());
        // The child's own intent, result code and data, as the system passes them when the child
        // finishes.
        shadowOf(parent).receiveResult(child.getIntent(), shadowOf(child).getResultCode(), shadowOf(child).getResultIntent());
        idle();
    }

    static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    static String latestMessage() {
        // String.valueOf turns a missing message into "null" instead of throwing.
        return String.valueOf(shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage());
    }

    static void answerOk() {
        ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        idle();
    }

    static void clickVisible(Activity activity, int id) {
        ViewGroup pager = activity.findViewById(R.id.regist_pager);
        // Every pager page is a child view, and the same button id may sit on several, so only the
        // page currently visible gets the click.
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            if (page.getVisibility() == View.VISIBLE) {
                page.findViewById(id).performClick();
                idle();
                return;
            }
        }
        // Fails the test if no page is visible.
        throw new AssertionError("no page shown");
    }

    @Test
    public void wizardRegistersMemberAndReturnsOkToHub() {
        googleAccount("parent.reg@gmail.com");
        WmDetailActivity hub = Robolectric.buildActivity(WmDetailActivity.class).setup().get();
        click(hub, R.id.btn_info);
        ActivityRegistStart start = next(hub, ActivityRegistStart.class);

        // Four pages; the ways to register are on the last.
        for (int page = 0; page < 3; page++) {
            click(start, R.id.regist_page_next);
        }
        // After three clicks the last page is showing and its next button is hidden.
        assertEquals(View.INVISIBLE, start.nextButton.getVisibility());
        clickVisible(start, R.id.regist_page_app);
        ActivityRegistUser user = next(start, ActivityRegistUser.class);

        // With the accounts permission and a Google account the account step goes straight on.
        ActivityRegistUserSeq01 seq01 = next(user, ActivityRegistUserSeq01.class);
        // The mail address is filled from the Google account added at the start.
        assertEquals("parent.reg@gmail.com", seq01.mailAddressText.getText().toString());
        type(seq01, R.id.regist_login_id_edit, "parent_reg");
        type(seq01, R.id.regist_password_edit, "secret123");
        type(seq01, R.id.regist_password_confirm_edit, "secret123");
        ((CheckBox) seq01.findViewById(R.id.regist_agreement)).setChecked(true);
        click(seq01, R.id.regist_next);

        ActivityRegistUserSeq02 seq02 = next(seq01, ActivityRegistUserSeq02.class);
        type(seq02, R.id.regist_nickname_edit, "Hanako");
        click(seq02, R.id.regist_birthday);
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        // The month is zero-based, so 3 is April and the page shows 04.
        picker.updateDate(1990, 3, 1);
        picker.getButton(DatePickerDialog.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals("1990年04月01日", seq02.birthdayText.getText().toString());
        click(seq02, R.id.regist_region_select);
        // Item 12 is the thirteenth region; the confirm screen checks its name below.
        shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(12);
        idle();
        // A height with a decimal is accepted.
        type(seq02, R.id.regist_height_edit, "158.5");
        seq02.findViewById(R.id.regist_sex_female).performClick();
        click(seq02, R.id.regist_next);

        ActivityRegistUserConfirm confirm = next(seq02, ActivityRegistUserConfirm.class);
        assertEquals("東京都", confirm.regionText.getText().toString());
        assertEquals(confirm.getString(R.string.regist_sex_female), confirm.sexText.getText().toString());
        click(confirm, R.id.regist_next);
        assertEquals("WM（わたしムーヴ）会員登録が完了しました", latestMessage());
        answerOk();

        // The results go back in the reverse of the order the screens opened, so the hub closes
        // last with RESULT_OK.
        back(seq02, confirm);
        back(seq01, seq02);
        back(user, seq01);
        back(start, user);
        back(hub, start);
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
    }

    @Test
    public void hubClosesWithOkAfterSignIn() {
        WmDetailActivity hub = Robolectric.buildActivity(WmDetailActivity.class).setup().get();
        click(hub, R.id.btn_history);
        Intent signIn = shadowOf(hub).getNextStartedActivityForResult().intent;
        assertEquals(LoginActivity.class.getName(), signIn.getComponent().getClassName());
        // The history button opens sign-in with extra 2, the settings entry.
        assertEquals(2, signIn.getIntExtra("CMD_WMSRV", 0));
        shadowOf(hub).receiveResult(signIn, Activity.RESULT_OK, null);
        assertTrue(hub.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(hub).getResultCode());
    }

    @Test
    public void accountStepAsksForPermissionAndNeedsGoogleAccount() {
        ActivityRegistUser user = Robolectric.buildActivity(ActivityRegistUser.class).setup().get();
        idle();
        // Without the permission the screen first says why it needs the accounts...
        assertEquals(user.getString(R.string.regist_account_message), latestMessage());
        // ...and the answer, handed back as the dialog's result, asks for the permission.
        shadowOf(user).callOnActivityResult(3001, Activity.RESULT_OK, new Intent());
        assertEquals(3002, shadowOf(user).getLastRequestedPermission().requestCode);
        // Takes the system permission screen off the queue, so the assertNull below sees only
        // screens started later.
        shadowOf(user).getNextStartedActivityForResult(); // the system's permission screen

        // Granted, but the device has no Google account: the user stays and is told to set one up.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(GET_ACCOUNTS);
        // 0 is PERMISSION_GRANTED.
        user.onRequestPermissionsResult(3002, new String[] {GET_ACCOUNTS}, new int[] {0});
        idle();
        assertEquals("Gmailを設定してください", latestMessage());
        assertNull(shadowOf(user).getNextStartedActivityForResult());
    }

    @Test
    public void seq01KeepsUserOnMismatchedPasswordOrMissingAgreement() {
        googleAccount("parent.check@gmail.com");
        ActivityRegistUserSeq01 seq01 = Robolectric.buildActivity(ActivityRegistUserSeq01.class).setup().get();
        idle();
        type(seq01, R.id.regist_login_id_edit, "parent_chk");
        type(seq01, R.id.regist_password_edit, "secret123");
        type(seq01, R.id.regist_password_confirm_edit, "secret124");
        ((CheckBox) seq01.findViewById(R.id.regist_agreement)).setChecked(true);
        click(seq01, R.id.regist_next);
        // A mismatched confirmation is refused before anything is sent and no next screen opens.
        assertEquals("パスワードとパスワード(確認)が一致しません", latestMessage());
        assertNull(shadowOf(seq01).getNextStartedActivityForResult());

        type(seq01, R.id.regist_password_confirm_edit, "secret123");
        ((CheckBox) seq01.findViewById(R.id.regist_agreement)).setChecked(false);
        click(seq01, R.id.regist_next);
        // With the passwords matching, a missing agreement alone is enough to block the step.
        assertEquals("利用規約への同意が必要です", latestMessage());
        assertNull(shadowOf(seq01).getNextStartedActivityForResult());
        // Nothing of a refused entry is kept.
        assertEquals("", BaseRegisterActivity.userData.getLoginId());
    }

    static RegistUserData member(String loginId, String mail) {
        RegistUserData data = new RegistUserData();
        data.setLoginId(loginId);
        data.setMailAddress(mail);
        data.setPassword("secret123");
        data.setNickName("Taro");
        // Birthday and region are set directly, bypassing the picker and the region list.
        data.setBirthday(1988, 6, 7);
        data.setRegionIndex(0);
        data.setHeihgt(170.0f);
        return data;
    }

    @Test
    public void loginIdAlreadyRegisteredIsRefusedWithServiceReason() {
        BaseRegisterActivity.userData = member("parent_dup", "first.dup@gmail.com");
        ActivityRegistUserConfirm first = Robolectric.buildActivity(ActivityRegistUserConfirm.class).setup().get();
        click(first, R.id.regist_next);
        // The first registration succeeds and the confirm screen finishes with RESULT_OK.
        assertEquals(Activity.RESULT_OK, shadowOf(first).getResultCode());

        // Another member under the same login id: the service's reason, and result 1 back up the chain.
        BaseRegisterActivity.userData = member("parent_dup", "second.dup@gmail.com");
        ActivityRegistUserConfirm second = Robolectric.buildActivity(ActivityRegistUserConfirm.class).setup().get();
        click(second, R.id.regist_next);
        assertEquals("このログインIDはすでに登録されています", latestMessage());
        // Result code 1 is what the screen reports to the screens before it when the service
        // refuses.
        assertEquals(1, shadowOf(second).getResultCode());
    }

    @Test
    public void registrationPageShowsServiceForm() throws Exception {
        RegistrationActivity page = Robolectric.buildActivity(RegistrationActivity.class).setup().get();
        ShadowWebView.LoadDataWithBaseURL loaded = null;
        // The page content arrives from the service off the looper, so this polls up to 100 times,
        // 50 ms apart, idling each time.
        for (int i = 0; i < 100 && loaded == null; i++) {
            Thread.sleep(50);
            idle();
            loaded = shadowOf(page.webView).getLastLoadDataWithBaseURL();
        }
        assertEquals(page.getString(R.string.regist_page_base_url), loaded.baseUrl);
        // The loaded page must carry the service's login_id field.
        assertTrue(loaded.data.contains("name=\"login_id\""));
        // The close button finishes the page.
        click(page, R.id.registration_close);
        assertTrue(page.isFinishing());
    }
}
