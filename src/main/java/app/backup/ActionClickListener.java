/*
 * One click listener serves buttons on many screens. The constructor stores a target object and an
 * integer kind, and onClick switches on kind, casts target to the class that kind expects and runs
 * that screen's action. Kinds 0–2 finish an activity, 3–5 open a web page through ActionHelper,
 * and 6, 8 and 9 start other activities. Kind 7 dismisses a dialog, 10 flips a date picker between
 * two modes and 11 collapses a toolbar's expanded action view. Nothing checks that kind and target
 * match, so a wrong pairing only fails with ClassCastException when the button is clicked.
 */
package app.backup;

import app.calendar.MainFragment;
import app.registration.RegisterFragment;
import app.schedule.model.UserProfile;
import app.util.ActionHelper;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.w_2;

import jp.co.belnovan.wm.LoginActivity;
import jp.co.belnovan.wm.RegistrationActivity;
import jp.co.belnovan.wm.reg.ActivityRegistStart;
import jp.co.belnovan.wm.reg.ActivityRegistUser;
import jp.co.belnovan.wm.reg.ActivityRegistUserSeq01;
import jp.co.belnovan.wm.reg.ActivityRegistUserSeq02;
import jp.quadevik.android.vcscheduler.ui.ChildActivity;
import jp.quadevik.android.vcscheduler.ui.VaccineActivity;
import jp.quadevik.android.vcscheduler.ui.VaccineBranchActivity;

import menu.MenuItemEntry;

import widget.ToolbarWrapper;

public final class ActionClickListener implements View.OnClickListener {

    /**
     * Picks the onClick branch, and so also fixes which class target must be.
     */
    public final int kind;
    public final Object target;

    /**
     * Callers pass the object the action runs on together with its kind, and no check ties the two
     * together here.
     */
    public ActionClickListener(Object target, int kind) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * This constructor fixes kind 12, which no case names, so clicks reach the default branch. The
     * getContext call dereferences wrapper.toolbar, so a null wrapper or toolbar fails here at
     * construction.
     */
    public ActionClickListener(ToolbarWrapper wrapper) {
        kind = 12;
        target = wrapper;
        wrapper.toolbar.getContext();
    }

    @Override
    public final void onClick(View v) {
        switch (kind) {
            case 0: {
                LoginActivity activity = (LoginActivity)target;
                activity.finish();
                break;
            }
            case 1: {
                RegistrationActivity activity = (RegistrationActivity)target;
                activity.finish();
                break;
            }
            case 2: {
                ActivityRegistStart activity = (ActivityRegistStart)target;
                activity.finish();
                break;
            }
            case 3: {
                ActivityRegistUser activity = (ActivityRegistUser)target;
                ActionHelper.openUrl(activity, "https://www.service.example/");
                break;
            }
            case 4: {
                ActivityRegistUserSeq01 seq01 = (ActivityRegistUserSeq01)target;
                ActionHelper.openUrl(seq01, "http://www.service.example/mb/support/terms.php");
                break;
            }
            case 5: {
                ActivityRegistUserSeq02 seq02 = (ActivityRegistUserSeq02)target;
                ActionHelper.openUrl(seq02, "https://www.service.example/");
                break;
            }
            case 6: {
                RegisterFragment fragment = (RegisterFragment)target;
                // Starts the login screen with REGIST set to true and CMD_WMSRV set to 2, then
                // finishes the fragment's activity so the registration screen does not stay behind
                // it.
                Intent intent = new Intent(fragment.e(), LoginActivity.class);
                intent.putExtra("REGIST", true);
                intent.putExtra("CMD_WMSRV", 2);
                w_2 host = fragment.G_2;
                // The start has to go through the fragment's host. A detached fragment has none,
                // so the click throws IllegalStateException instead of starting anything.
                if (host == null) {
                    throw new IllegalStateException("Fragment " + fragment + " not attached to Activity");
                }
                host.o.startActivity(intent, null);
                fragment.e().finish();
                break;
            }
            case 10: {
                final com.google.android.material.datepicker.k_2 fragment = (com.google.android.material.datepicker.k_2)target;
                // n0 holds the current mode: 2 switches to 1 and 1 switches to 2, and each switch
                // announces a string resource for accessibility. Any other value leaves the picker
                // unchanged.
                if (fragment.n0 == 2) {
                    fragment.U(1);
                    fragment.q0.announceForAccessibility(fragment.l().getString(2131755315));
                } else if (fragment.n0 == 1) {
                    fragment.U(2);
                    fragment.p0.announceForAccessibility(fragment.l().getString(2131755316));
                }
                break;
            }
            case 7: {
                final Dialog dialog = (Dialog)target;
                dialog.dismiss();
                break;
            }
            case 11: {
                Toolbar toolbar = (Toolbar)target;
                // When a0 is null or holds no expanded item, the click does nothing.
                MenuItemEntry item = toolbar.a0 == null ? null : toolbar.a0.expandedItem;
                if (item != null) {
                    item.collapseActionView();
                }
                break;
            }
            case 8: {
                MainFragment fragment = (MainFragment)target;
                Intent childIntent = new Intent(fragment.getActivity(), ChildActivity.class);
                childIntent.putExtra("KEY_CMD", 4);
                // The clicked view's tag must hold the UserProfile, and any other type fails the
                // cast. The result comes back to the fragment under request code 5.
                childIntent.putExtra("KEY_CHILD", (UserProfile) v.getTag());
                fragment.startActivityForResult(childIntent, 5);
                break;
            }
            case 9: {
                // The view's tag must be a non-null Integer row index, because a null tag fails on
                // unboxing. The index travels with the activity's vaccineData, and the result
                // returns under request code 1.
                int index = (Integer) v.getTag();
                VaccineActivity activity = (VaccineActivity)target;
                Intent branchIntent = new Intent(activity, VaccineBranchActivity.class);
                branchIntent.putExtra("arg_vaccine_object", activity.vaccineData);
                branchIntent.putExtra("arg_vaccine_index", index);
                activity.startActivityForResult(branchIntent, 1);
                break;
            }
            default: {
                ToolbarWrapper wrapper = (ToolbarWrapper)target;
                if (wrapper.windowCallback != null) {
                    wrapper.getClass();
                }
                break;
            }
        }
    }
}
