package mobi.telnevik.android;

import android.view.View;
import android.widget.AdapterView;

/**
 * Forwards the primary spinner's selection to setSelectedLanguage with true.
 * SecondarySpinnerListener passes false.
 */
final class PrimarySpinnerListener implements AdapterView.OnItemSelectedListener {

    final ManageDictionariesActivity activity;

    PrimarySpinnerListener(ManageDictionariesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        ManageDictionariesActivity.setSelectedLanguage(activity, parent, position, true);
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        // Do nothing
    }

}
