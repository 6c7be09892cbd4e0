/*
 * Looks up the disease of the checked row, in the repository section of the current vaccine, and
 * writes its text into tvStatus.
 */
package app.calendar;

import android.widget.CompoundButton;
import android.widget.TextView;

import app.schedule.model.NameValue;
import jp.quadevik.android.vcscheduler.R;
import jp.quadevik.android.vcscheduler.ui.DiseaseActivity;

/**
 * Set on each disease row of DiseaseActivity (tag = row index into the vaccine's disease list):
 * the row that becomes checked shows its disease's description under the vaccine name.
 */
public final class DiseaseCheckListener implements CompoundButton.OnCheckedChangeListener {

    public final DiseaseActivity activity;

    public DiseaseCheckListener(DiseaseActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onCheckedChanged(CompoundButton button, boolean checked) {
        // Unchecking does nothing, so the text stays until another row becomes checked.
        if (checked) {
            // The button's tag must be an Integer within the section's item list.
            NameValue disease = activity.repository.sectionMap.get(activity.vaccineInfo.documentId)
                    .items.get((Integer) button.getTag());
            ((TextView) activity.findViewById(R.id.tvStatus)).setText(disease.value);
        }
    }
}
