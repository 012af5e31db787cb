/*
 * Opens the activity's options menu from a click on any view, the same call the action mode's menu
 * button makes.
 */
package mobi.telnevik.android;

import android.view.View;

final class ManageDictionariesMenuClickListener implements View.OnClickListener {

    final ManageDictionariesActivity activity;

    ManageDictionariesMenuClickListener(ManageDictionariesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onClick(View v) {
        activity.openOptionsMenu();
    }
}
