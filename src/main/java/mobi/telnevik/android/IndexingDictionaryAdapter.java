/*
 * The data for this ListAdapter comes from two sources kept in step by index: the check states and
 * the row count come from the activity's selected array, and the names, language pairs and icons
 * come from the shared GDActivity.dictionaries list. DictionaryCheckedListener writes each toggle
 * back into selected.
 */
package mobi.telnevik.android;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Iterator;

import mobi.telnevik.android.free.R;

/**
 * Checkbox list of dictionaries to index. Row i shows dictionaries entry i and mirrors selected[i].
 * Observers hear of changes only through notifyChanged.
 */
final class IndexingDictionaryAdapter implements ListAdapter {
	/**
	 * A set, so registering the same observer twice stores it only once.
	 */
	private HashSet<DataSetObserver> observers;
	final IndexingActivity activity;

	IndexingDictionaryAdapter(IndexingActivity activity) {
		observers = new HashSet<DataSetObserver>();
		this.activity = activity;
	}

	public void notifyChanged() {
		for (Iterator<DataSetObserver> it = observers.iterator(); it.hasNext();) {
			it.next().onChanged();
		}
	}

	@Override
	public boolean areAllItemsEnabled() {
		return true;
	}

	@Override
	public int getCount() {
		// The row count follows selected, so selected must have at least as many entries as the
		// dictionary list has rows, or getView would ask for entries that do not exist.
		return activity.selected.length;
	}

	@Override
	public Object getItem(int position) {
		// Returns the boxed check state, not the dictionary.
		return activity.selected[position];
	}

	@Override
	public long getItemId(int position) {
		// Ids are plain positions.
		return position;
	}

	@Override
	public int getItemViewType(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		Query info = GDActivity.dictionaries.getDictionary(position).getInfo();
		LinearLayout v;
		if (convertView == null)
			v = (LinearLayout) activity.getLayoutInflater().inflate(
					R.layout.indexing_item, parent, false);
		else
			v = (LinearLayout) convertView;
		((TextView) v.findViewById(R.id.dictionaryName)).setText(info.getName());
		((TextView) v.findViewById(R.id.languagePair)).setText(activity.langPairLabel(
				info.getInLang(), info.getOutLang()));
		CheckBox checkBox = (CheckBox) v.findViewById(R.id.enabled);
		// Detach the previous listener first. The row may be recycled from another position, and
		// setChecked would otherwise fire that old listener and flip the wrong selected entry and
		// the count.
		checkBox.setOnCheckedChangeListener(null);
		checkBox.setChecked(activity.selected[position]);
		// A fresh listener binds this row's own position.
		checkBox.setOnCheckedChangeListener(new DictionaryCheckedListener(this, position));
		ImageView iconImage = (ImageView) v.findViewById(R.id.dictionaryIcon);
		// getBitmap may return null, in which case the icon view is hidden.
		Bitmap icon = activity.getBitmap(info);
		if (icon != null) {
			iconImage.setImageBitmap(icon);
			iconImage.setVisibility(View.VISIBLE);
		} else
			iconImage.setVisibility(View.GONE);

		return v;
	}

	@Override
	public int getViewTypeCount() {
		return 1;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public boolean isEmpty() {
		return getCount() == 0;
	}

	@Override
	public boolean isEnabled(int pos) {
		return true;
	}

	@Override
	public void registerDataSetObserver(DataSetObserver observer) {
		observers.add(observer);
	}

	@Override
	public void unregisterDataSetObserver(DataSetObserver observer) {
		observers.remove(observer);
	}
}
