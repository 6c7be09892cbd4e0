/*
 * Each page gets its index from the arguments and shows the matching entries of regist_page_titles
 * and regist_page_texts. Only the last page, PAGE_COUNT - 1, wires the three buttons; the other
 * pages hide the button group. Clicks on the app and web buttons come to onClick here, while the
 * login button goes to ActionClickListener kind 6.
 */
package app.registration;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.u_2;

import app.backup.ActionClickListener;
import jp.co.belnovan.wm.RegistrationActivity;
import jp.co.belnovan.wm.reg.ActivityRegistUser;
import registration.RegistPagerAdapter;

/**
 * One page of the membership introduction in ActivityRegistStart. The last page offers the ways to
 * register: in the app (ActivityRegistUser, whose finished registration closes the introduction
 * too), on the service's registration page, or from the sign-in page.
 */
public class RegisterFragment extends u_2 implements View.OnClickListener {

    // The fragment's field R hides the resource class, hence its full name below.

    public static RegisterFragment newInstance(int page) {
        RegisterFragment fragment = new RegisterFragment();
        // The page index is put in a Bundle passed to P, and y reads it back from t.
        Bundle args = new Bundle();
        args.putInt("page", page);
        fragment.P(args);
        return fragment;
    }

    @Override
    public View y(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The page indexes both string arrays directly, so each array needs an entry at every page
        // index used.
        int page = this.t.getInt("page");
        View view = inflater.inflate(jp.quadevik.android.vcscheduler.R.layout.fragment_regist_page, container, false);
        ((TextView) view.findViewById(jp.quadevik.android.vcscheduler.R.id.regist_page_title)).setText(
                inflater.getContext().getResources().getStringArray(jp.quadevik.android.vcscheduler.R.array.regist_page_titles)[page]);
        ((TextView) view.findViewById(jp.quadevik.android.vcscheduler.R.id.regist_page_text)).setText(
                inflater.getContext().getResources().getStringArray(jp.quadevik.android.vcscheduler.R.array.regist_page_texts)[page]);
        // Example: with a PAGE_COUNT of 3, only page 2 gets the buttons.
        if (page == RegistPagerAdapter.PAGE_COUNT - 1) {
            view.findViewById(jp.quadevik.android.vcscheduler.R.id.regist_page_app).setOnClickListener(this);
            view.findViewById(jp.quadevik.android.vcscheduler.R.id.regist_page_web).setOnClickListener(this);
            view.findViewById(jp.quadevik.android.vcscheduler.R.id.regist_page_login).setOnClickListener(new ActionClickListener(this, 6));
        } else {
            view.findViewById(jp.quadevik.android.vcscheduler.R.id.regist_page_buttons).setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onClick(View v) {
        // The activity starts the next screen, not the fragment, so any result returns to the
        // activity's onActivityResult.
        Activity activity = e();
        if (v.getId() == jp.quadevik.android.vcscheduler.R.id.regist_page_app) {
            // Request code 1: ActivityRegistStart closes when the registration ends with RESULT_OK.
            activity.startActivityForResult(new Intent(activity, ActivityRegistUser.class), 1);
        } else {
            // The only other view given this listener is regist_page_web, so every other click
            // opens RegistrationActivity.
            activity.startActivity(new Intent(activity, RegistrationActivity.class));
        }
    }
}
