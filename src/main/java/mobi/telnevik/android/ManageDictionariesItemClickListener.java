package mobi.telnevik.android;

import android.view.View;
import android.widget.AdapterView;

/**
 * Routes a list tap to toggleSelection by position; view and id are not used.
 */
final class ManageDictionariesItemClickListener implements AdapterView.OnItemClickListener {

    final ManageDictionariesActivity activity;

    ManageDictionariesItemClickListener(ManageDictionariesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        ManageDictionariesActivity.toggleSelection(activity, position);
    }
}
