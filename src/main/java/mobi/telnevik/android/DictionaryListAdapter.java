/*
 * Fills the main dictionary list. Each item is a dictionary id string that is looked up in the
 * shared id map, and the row shows that dictionary's name and icon; one row can be marked as
 * highlighted.
 */
package mobi.telnevik.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.ByteBuffer;

import mobi.telnevik.android.free.R;

final class DictionaryListAdapter extends ArrayAdapter<String> {
	final TelneVik activity;

	/**
	 * -1 matches no position, so by default no row is marked.
	 */
	private int highlightIndex = -1;

	public DictionaryListAdapter(TelneVik activity, Context context, String[] ids) {
		super(context, R.id.dictionaryName, ids);
		this.activity = activity;
	}

	public void setHighlightIndex(int value) {
		highlightIndex = value;
	}

	@Override
	public View getView(int pos, View convertView, ViewGroup parent) {
		// A recycled row is reused when one is supplied; otherwise toc_item is inflated.
		LinearLayout v;
		if (convertView == null)
			v = (LinearLayout) activity.getLayoutInflater().inflate(
					R.layout.toc_item, parent, false);
		else
			v = (LinearLayout) convertView;
		String name = "(unknown)";
		Bitmap icon = null;
		Query dict;
		// dictsById is shared, so the lookup runs under GDActivity.lock; the id bytes are wrapped
		// in a ByteBuffer so that map keys compare by content.
		synchronized (GDActivity.lock) {
			dict = GDActivity.dictsById.get(ByteBuffer.wrap(DictionaryId
					.fromString(getItem(pos))));
		}
		// An id missing from the map leaves the name as (unknown) and hides the icon.
		if (dict != null) {
			icon = activity.getBitmap(dict);
			name = dict.getName();
		}
		// Mark the currently selected dictionary
		if (pos == highlightIndex)
			name = "\u25CF " + name;
		((TextView) v.findViewById(R.id.dictionaryName)).setText(name);
		ImageView iconImage = (ImageView) v.findViewById(R.id.dictionaryIcon);
		if (icon != null) {
			iconImage.setImageBitmap(icon);
			iconImage.setVisibility(View.VISIBLE);
		} else
			iconImage.setVisibility(View.GONE);
		return v;
	}
}
