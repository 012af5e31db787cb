/*
 * Fills a grid with one section of a sorted map whose keys are SortKey section names and whose
 * values are TreeSets of SortKey items. A tap marks the tapped position selected in the current
 * adapter, then shows the section with that index and no preselected item.
 */
package mobi.telnevik.android;

import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import java.util.TreeMap;
import java.util.TreeSet;

final class LanguageGridClickListener implements AdapterView.OnItemClickListener {
    private TreeMap sectionMap;
    private GridView gridView;
    final LanguagePairDialog dialog;

    public LanguageGridClickListener(LanguagePairDialog dialog, GridView gridView, TreeMap map) {
        this.dialog = dialog;
        this.gridView = gridView;
        sectionMap = map;
    }

    /**
     * Shows the specified section in the view.
     * 
     * @param section
     *            Section identifier
     * @param selected
     *            Preselected item, can be null
     */
    public void showSection(int section, SortKey selected) {
        // section indexes the keys in TreeMap sort order, so 1 picks the second smallest key; an
        // index past the last key throws ArrayIndexOutOfBoundsException.
        SortKey sectionName = ((SortKey[]) sectionMap.keySet().toArray(new SortKey[] {}))[section];
        SortKey[] sectionItems = (SortKey[]) ((TreeSet) sectionMap.get(sectionName)).toArray(new SortKey[] {});
        gridView.setAdapter(new LanguageAdapter(dialog, dialog.activity, sectionItems, selected));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        LanguageAdapter adapter = (LanguageAdapter) parent.getAdapter();
        adapter.setSelected(position);
        showSection(position, null);
    }
}
