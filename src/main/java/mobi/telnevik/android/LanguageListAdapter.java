/*
 * Supplies the rows of a language spinner built from the activity's orderedIds, with one or two
 * entries ahead of the languages: an optional no-change entry, then an original-language entry.
 * getView gives the short label shown in the closed spinner, and getDropDownView gives a label
 * with a description. getItem maps a position back to a SortKey, or to null for the leading
 * entries. All three skip past the no-change entry when hasOriginalEntry is true, so a given
 * position means the same row in each.
 */
package mobi.telnevik.android;

import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import mobi.telnevik.android.free.R;

final class LanguageListAdapter extends BaseAdapter {
    private SortKey originalLanguage;
    private SortKey currentLanguage;
    private boolean showOriginal;
    private int selectedPosition;
    final ManageDictionariesActivity activity;

    /**
     * Creates a new language list adapter that will optionally contain a
     * "no change" entry, and preselects the current language if it is listed.
     * 
     * @param originalLanguage
     *            Original language, can be null if source language is
     *            undetermined
     * @param currentLanguage
     *            The current language, can be null
     * @param showOriginal
     *            Whether the "no change" entry may be displayed
     */
    public LanguageListAdapter(ManageDictionariesActivity activity, SortKey originalLanguage, SortKey currentLanguage, boolean showOriginal) {
        this.activity = activity;
        this.originalLanguage = originalLanguage;
        this.currentLanguage = currentLanguage;
        this.showOriginal = showOriginal;

        // Stays 0 when currentLanguage is null or not in orderedIds. A match at index i selects i
        // + 1 because the original row comes first; a match at index 2 gives 3. No no-change row
        // exists in this case, since hasOriginalEntry needs currentLanguage to be null.
        selectedPosition = 0;

        if (this.currentLanguage != null) {
            for (int i = 0; i < activity.orderedIds.length; ++i) {
                // Languages are matched by their value fields, not by SortKey identity.
                if (activity.orderedIds[i].value == this.currentLanguage.value) {
                    selectedPosition = i + 1;
                    break;
                }
            }
        }
    }

    /**
     * @return Selected position of the set of language items, useful for
     *         Spinner.setSelection()
     */
    public int getSelectedPosition() {
        return selectedPosition;
    }

    public boolean hasOriginalEntry() {
        // The no-change row is offered only when it is allowed and no current language is set.
        return showOriginal && currentLanguage == null;
    }

    @Override
    public int getCount() {
        int result = activity.orderedIds.length + 1; // one is for the
                                                     // 'original language'
                                                     // entry
        if (hasOriginalEntry()) {
            // With five languages the count is 6, or 7 with the no-change row.
            result += 1;
        }

        return result;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        LinearLayout layout;
        // A recycled view is cast straight to LinearLayout, so it must come from the same layout.
        if (convertView == null) {
            layout = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.language_list_item, parent, false);
        } else {
            layout = (LinearLayout) convertView;
        }

        String name = null;
        String description = null;

        // Past the no-change row the position is decremented, so the code below sees 0 as the
        // original row and n as orderedIds[n - 1].
        if (hasOriginalEntry()) {
            if (position == 0) {
                name = activity.getString(R.string.no_change);
                description = activity.getString(R.string.no_change_desc);
            } else {
                --position;
            }
        }

        if (name == null) {
            if (position == 0) {
                // A known original language is shown by its label and languageNames entry;
                // otherwise the generic original texts are used.
                if (originalLanguage != null) {
                    name = String.format(activity.getString(R.string.original_with_name), activity.langLabel(originalLanguage.value));
                    description = String.format(activity.getString(R.string.original_with_name_desc), activity.languageNames.get(originalLanguage));
                } else {
                    name = activity.getString(R.string.original_one);
                    description = activity.getString(R.string.original_one_desc);
                }
            } else {
                final SortKey key = activity.orderedIds[position - 1];
                name = activity.langLabel(key.value);
                description = activity.languageNames.get(key);
            }
        }

        ((TextView) layout.findViewById(R.id.languageShortName)).setText(name);
        ((TextView) layout.findViewById(R.id.languageDescription)).setText(description);

        return layout;
    }

    @Override
    public Object getItem(int position) {
        if (position == 0) {
            // The first entry has no associated language.
            return null;
        }
        if (hasOriginalEntry()) {
            if (position == 1) {
                return null;
            } else {
                position -= 1;
            }
        }
        return activity.orderedIds[position - 1];
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView result;
        if (convertView == null) {
            result = (TextView) activity.getLayoutInflater().inflate(R.layout.language_list_item_shown, parent, false);
        } else {
            result = (TextView) convertView;
        }

        String name = null;
        // The no-change row shows empty text in the closed spinner.
        if (hasOriginalEntry()) {
            if (position == 0) {
                name = "";
            } else {
                --position;
            }
        }

        if (name == null) {
            if (position == 0) {
                if (originalLanguage != null) {
                    name = activity.langLabel(originalLanguage.value);
                } else {
                    name = "";
                }
            } else {
                final SortKey key = activity.orderedIds[position - 1];
                // Language rows get a trailing asterisk, while the original row shows its label
                // without one.
                name = activity.langLabel(key.value) + "*";
            }
        }

        result.setText(name);

        return result;
    }

}
