package app.calendar;

import android.widget.CompoundButton;

import jp.quadevik.android.vcscheduler.ui.DiseaseActivity;

/**
 * Set on each disease row of DiseaseActivity (tag = row index); what a checked row shows comes
 * with the vaccine-detail issue.
 */
public final class DiseaseCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final DiseaseActivity activity;

    public DiseaseCheckListener(DiseaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
    }
}
