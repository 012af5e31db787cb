package mobi.telnevik.android;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards the secondary spinner's selection to setSelectedLanguage with false.
 * PrimarySpinnerListener passes true.
 */
final class SecondarySpinnerListener implements AdapterView.OnItemSelectedListener {

    final ManageDictionariesActivity activity;

    SecondarySpinnerListener(ManageDictionariesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ManageDictionariesActivity.setSelectedLanguage(activity, parent, position, false);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }

}
