/*
 * One row per dictionary in the activity's dictionaryList. IndexingProgressRefresher calls
 * notifyChanged every 500 ms after the activity refreshes its state. Each redraw compares the
 * row's position with the index in the progress snapshot: earlier rows read as done, the current
 * row mirrors the snapshot's bar, and later rows show an empty bar.
 */
package mobi.telnevik.android;

import android.database.DataSetObserver;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.HashSet;
import java.util.Iterator;

import mobi.telnevik.android.free.R;

final class IndexingProgressAdapter implements ListAdapter {
	private HashSet<DataSetObserver> observers;
	final IndexingProgressActivity activity;

	IndexingProgressAdapter(IndexingProgressActivity activity) {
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
		// dictionaryList is shared, so every read of it happens under its own monitor.
		synchronized (activity.dictionaryList) {
			return activity.dictionaryList.getDictionaryCount();
		}
	}

	@Override
	public Object getItem(int position) {
		synchronized (activity.dictionaryList) {
			return activity.dictionaryList.getDictionary(position);
		}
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
		ProgressState prog;
		synchronized (activity.progress) {
			// The progress is cloned under its lock, so the rest of the row build works from one
			// consistent snapshot.
			prog = (ProgressState) activity.progress.clone();
		}
		// Once indexing has finished, every dictionary is shown as done
		if (activity.finished) {
			// MAX_VALUE is larger than every position, so every row takes the done branch.
			prog.current = Integer.MAX_VALUE;
		}
		LinearLayout v;
		// The whole row build stays inside the list lock, so the dictionary at this position
		// cannot change while it is read.
		synchronized (activity.dictionaryList) {
			Query info = activity.dictionaryList.getDictionary(position).getInfo();
			if (convertView == null)
				v = (LinearLayout) activity.getLayoutInflater().inflate(
						R.layout.indexingprogress_item, parent, false);
			else
				v = (LinearLayout) convertView;
			((TextView) v.findViewById(R.id.dictionaryName)).setText(info.getName());
			ImageView iconImage = (ImageView) v
					.findViewById(R.id.dictionaryIcon);
			Bitmap icon = activity.getBitmap(info);
			if (icon != null) {
				iconImage.setImageBitmap(icon);
				iconImage.setVisibility(View.VISIBLE);
			} else
				iconImage.setVisibility(View.GONE);
			ProgressBar progBar = (ProgressBar) v
					.findViewById(R.id.progressBar);
			TextView done = (TextView) v.findViewById(R.id.done);
			// Worked example with current = 2: rows 0 and 1 show done, row 2 shows live progress,
			// and rows 3 onward show an empty bar.
			if (prog.current < position) {
				if (progBar.isIndeterminate())
					progBar.setIndeterminate(false);
				// Max 1 with progress 0 draws an empty determinate bar for a dictionary not yet
				// reached.
				progBar.setMax(1);
				progBar.setProgress(0);
				if (progBar.getVisibility() != View.VISIBLE)
					progBar.setVisibility(View.VISIBLE);
				done.setVisibility(View.GONE);
			} else if (prog.current == position) {
				// Each setter runs only when its value differs, which avoids needless redraws on
				// every half-second refresh.
				if (prog.indeterminate != progBar.isIndeterminate()) {
					progBar.setIndeterminate(prog.indeterminate);
				}
				// max and progress are applied only in determinate mode, because an indeterminate
				// bar does not display them.
				if (!prog.indeterminate) {
					if (progBar.getMax() != prog.max)
						progBar.setMax(prog.max);
					if (progBar.getProgress() != prog.progress) {
						progBar.setProgress(prog.progress);
					}
				}
				if (progBar.getVisibility() != View.VISIBLE) {
					progBar.setVisibility(View.VISIBLE);
				}
				done.setVisibility(View.GONE);
			} else
			{
				// Rows already processed hide the bar and show the done marker.
				progBar.setVisibility(View.GONE);
				done.setVisibility(View.VISIBLE);
			}
		}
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
		synchronized (activity.dictionaryList) {
			return activity.dictionaryList.getDictionaryCount() == 0;
		}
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
