package jp.co.belnovan.wm.reg;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import androidx.viewpager.widget.ViewPager;

import app.backup.ActionClickListener;
import app.registration.BaseRegisterActivity;
import registration.PageNavigationListener;
import registration.RegistPagerAdapter;
import jp.quadevik.android.vcscheduler.R;

public class ActivityRegistStart extends BaseRegisterActivity
  implements ViewPager.OnPageChangeListener
{
  public ImageView nextButton;
  public ImageView previousButton;

  @Override
  public final void onActivityResult(int requestCode, int resultCode, Intent data)
  {
    super.onActivityResult(requestCode, resultCode, data);
    // A child started with request code 1 that returns RESULT_OK closes this screen too and
    // passes the result up, so a finished registration unwinds the whole chain.
    if ((requestCode == 1) && (resultCode == RESULT_OK)) {
      setResult(resultCode);
      finish();
    }
  }

  @Override
  public final void onCreate(Bundle savedInstanceState)
  {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_regist_start);
    findViewById(R.id.regist_close).setOnClickListener(new ActionClickListener(this, 2));
    ViewPager viewPager = findViewById(R.id.regist_pager);
    viewPager.setAdapter(new RegistPagerAdapter(getSupportFragmentManager()));
    viewPager.addOnPageChangeListener(this);
    this.previousButton = findViewById(R.id.regist_page_previous);
    this.previousButton.setOnClickListener(new PageNavigationListener(viewPager, 0));
    this.nextButton = findViewById(R.id.regist_page_next);
    this.nextButton.setOnClickListener(new PageNavigationListener(viewPager, 1));
    // The pager opens on page 0, which has no previous page.
    this.previousButton.setVisibility(View.INVISIBLE);
    userData = null;
  }

  @Override
  public final void onPageScrollStateChanged(int state)
  {
  }

  @Override
  public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
  {
  }

  @Override
  public final void onPageSelected(int position)
  {
    // Hide the arrows on the first and the last page
    this.previousButton.setVisibility(position == 0 ? View.INVISIBLE : View.VISIBLE);
    // Index 3 is taken to be the last page, so the adapter must hold exactly four pages; change
    // both together.
    this.nextButton.setVisibility(position == 3 ? View.INVISIBLE : View.VISIBLE);
  }
}
