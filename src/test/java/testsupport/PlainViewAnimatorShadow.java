package testsupport;

import android.widget.ViewAnimator;

import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowViewGroup;

/**
 * Leaves ViewAnimator's own code running. Robolectric's shadow keeps a displayed index of its own
 * that ViewSwitcher.getNextView never reads, so every second page change filled the page on show.
 * Registered in robolectric.properties.
 */
@Implements(ViewAnimator.class)
public class PlainViewAnimatorShadow extends ShadowViewGroup {
}
