/*
 * On any click, calls the static moveSelected with the activity held since construction; the
 * clicked view is ignored, so one instance can serve several views.
 */
package mobi.telnevik.android;

import android.view.View;

/**
 * Passes false to moveSelected; ManageDictionariesTrueClickListener passes true.
 */
final class ManageDictionariesFalseClickListener implements View.OnClickListener {

    final ManageDictionariesActivity activity;

    ManageDictionariesFalseClickListener(ManageDictionariesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ManageDictionariesActivity.moveSelected(activity, false);
    }
}
