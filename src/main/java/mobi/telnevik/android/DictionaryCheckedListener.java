/*
 * Keeps the indexing activity's selection in step with one checkbox row. Each toggle writes
 * selected[position], moves selectedCount up or down by one, and asks the activity to refresh its
 * proceed button.
 */
package mobi.telnevik.android;

import android.widget.CompoundButton;
import android.widget.CompoundButton.OnCheckedChangeListener;

final class DictionaryCheckedListener implements
		OnCheckedChangeListener {
	private int position;
	final IndexingDictionaryAdapter adapter;

	public DictionaryCheckedListener(IndexingDictionaryAdapter adapter, int pos) {
		this.adapter = adapter;
		this.position = pos;
	}

	@Override
	public void onCheckedChanged(CompoundButton button, boolean isChecked) {
		GDActivity.logDebug(
				Integer.toString(position) + " is " + Boolean.toString(isChecked));
		// The count stays correct only because the adapter detaches the old listener before
		// setChecked on recycled rows.
		adapter.activity.selected[position] = isChecked;
		if (isChecked) {
			adapter.activity.selectedCount++;
		} else {
			adapter.activity.selectedCount--;
		}
		adapter.activity.updateProceedButton();
	}
}
