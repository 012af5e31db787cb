/*
 * Fills the dictionary-management list. Each row looks up its dictionary's article in
 * activity.dictionaries, then finds that dictionary's metadata in GDActivity.dictsById under
 * GDActivity.lock. It fills the name, language pair, totals and icon from that metadata. The
 * constructor measures the system list selector once, and every newly built row gets that height
 * as its minimum. Rows are wrapped in PressedStateFrameLayout, and its highlight follows the
 * selected set on every bind.
 */
package mobi.telnevik.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.DrawableContainer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.nio.ByteBuffer;
import java.util.TreeSet;

import mobi.telnevik.android.free.R;

/**
 * Items are indices into activity.dictionaries. selected holds list positions, not item values.
 */
final class ManageDictionariesAdapter extends ArrayAdapter<Integer> {

    /**
     * The same array handed to the superclass, kept for direct access.
     */
    public Integer[] items;
    /**
     * The tallest minimum height among the selector's states. It stays 0 when the selector is not
     * a DrawableContainer or no state reports a height.
     */
    private int maxMinHeight = 0;
    public TreeSet<Integer> selected;
    final ManageDictionariesActivity activity;

    public ManageDictionariesAdapter(ManageDictionariesActivity activity, Context context, Integer[] objects) {
        super(context, R.id.dictionaryName, objects);
        this.activity = activity;
        selected = new TreeSet<Integer>();

        items = objects;

        // Every state drawable of the system list selector is checked, so rows are at least as
        // tall as its tallest state.
        final Drawable selector = activity.getResources().getDrawable(android.R.drawable.list_selector_background);
        int stateIndex = 0;

        if (selector instanceof DrawableContainer) {
            final DrawableContainer container = (DrawableContainer) selector;
            // Stops when selectDrawable passes the last child and getCurrent() returns null.
            while (true) {
                container.selectDrawable(stateIndex++);
                if (container.getCurrent() == null)
                    break;

                if (container.getCurrent().getMinimumHeight() > maxMinHeight)
                    maxMinHeight = container.getCurrent().getMinimumHeight();
            }
        }
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        PressedStateFrameLayout layout;
        if (convertView == null) {
            LinearLayout result = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.manage_dictionaries_item, parent, false);
            layout = new PressedStateFrameLayout(this, activity);

            // Zero means no state gave a height, so the default minimum stays.
            if (maxMinHeight > 0) {
                layout.setMinimumHeight(maxMinHeight);
            }

            // The row is wrapped in PressedStateFrameLayout; recycled views are cast back to that
            // wrapper.
            layout.addView(result);
        } else {
            layout = (PressedStateFrameLayout) convertView;
        }

        // The position picks the item, and the item value, not the position, picks the article.
        final Article article = activity.dictionaries.get(getItem(position));

        final Query metadata;
        // Only the lookup runs under GDActivity.lock; the views are filled after the lock is
        // released.
        synchronized (GDActivity.lock) {
            // The bytes are wrapped in a ByteBuffer because ByteBuffer keys compare by content,
            // while byte[] keys compare by identity.
            metadata = GDActivity.dictsById.get(ByteBuffer.wrap(article.getText().toByteArray()));

            // The row is returned unfilled, so a recycled view keeps its old text.
            if (metadata == null) {
                activity.showError("Failed to find a dictionary within active dictionaries");
                return layout;
            }
        }

        // buildFilter gives the start and end values that langPairLabel turns into the row's
        // language text.
        final DictionaryLanguages span = GDActivity.buildFilter(metadata, article);

        ((TextView) layout.findViewById(R.id.dictionaryName)).setText(metadata.getName());
        ((TextView) layout.findViewById(R.id.languagePair)).setText(activity.langPairLabel(span.getStart(), span.getEnd()));
        TextView totals = (TextView) layout.findViewById(R.id.totalArticlesWords);
        // && binds before ||. Totals show when offset or count is positive, or when limit is
        // neither 5 nor 8. Offset 0, count 0, limit 5 gives an empty string.
        totals.setText(metadata.getOffset() > 0 || metadata.getCount() > 0 || metadata.getType() != 5 && metadata.getType() != 8 ? String
                .format("%s / %s", GDActivity.formatNumber(metadata.getOffset()), GDActivity.formatNumber(metadata.getCount())) : "");
        ImageView icon = (ImageView) layout.findViewById(R.id.dictionaryIcon);
        final Bitmap bitmap = activity.getBitmap(metadata);

        // VISIBLE is set explicitly because a recycled row may still have its icon GONE from an
        // earlier bind.
        if (bitmap != null) {
            icon.setImageBitmap(bitmap);
            icon.setVisibility(View.VISIBLE);
        } else {
            // GONE frees the icon's space instead of leaving a gap.
            icon.setVisibility(View.GONE);
        }

        // Set on every bind, since a recycled row may carry another position's highlight.
        layout.setHighlighted(selected.contains(position));

        return layout;
    }
}
