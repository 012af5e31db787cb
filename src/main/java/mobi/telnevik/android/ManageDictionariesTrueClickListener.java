/*
 * On any click, calls the static moveSelected with the held activity; the clicked view is ignored,
 * so one instance can serve several views.
 */
package mobi.telnevik.android;

import android.view.View;

/**
 * Passes true to moveSelected; ManageDictionariesFalseClickListener passes false.
 */
final class ManageDictionariesTrueClickListener implements View.OnClickListener {

    final ManageDictionariesActivity activity;

    ManageDictionariesTrueClickListener(ManageDictionariesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        ManageDictionariesActivity.moveSelected(activity, true);
    }
}
