/*
 * Drives the list's multi-choice action mode for the dictionaries activity. Creating the mode
 * stores it in activity.actionMode, inflates the context menu and hides the filters layout.
 * Destroying it shows the filters again and clears actionMode. Each check change updates the
 * selection held in dictionaryAdapter.selected, and the mode is closed once that selection is
 * empty.
 */
package mobi.telnevik.android;

import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AbsListView;

import mobi.telnevik.android.free.R;

final class ManageDictionariesMultiChoiceListener implements AbsListView.MultiChoiceModeListener {

    final ManageDictionariesActivity activity;
    /**
     * True from onCreateActionMode until the first check change has been handled.
     */
    boolean actionModeActive;

    ManageDictionariesMultiChoiceListener(ManageDictionariesActivity activity) {
        this.activity = activity;
        actionModeActive = false;
    }

    @Override
    public boolean onActionItemClicked(ActionMode mode, final MenuItem item) {
        GDActivity.logDebug("** onActionItemClicked");
        switch (item.getItemId()) {
        case R.id.menu_button:
            activity.openOptionsMenu();
            break;
        default:
        }
        // Returns false for every item, including menu_button, after any handling.
        return false;
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        GDActivity.logDebug("** onCreateActionMode");
        activity.actionMode = mode;
        actionModeActive = true;
        mode.getMenuInflater().inflate(R.menu.manage_dictionaries_context_menu, menu);
        activity.filtersLayout.setVisibility(View.GONE);
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode actionMode) {
        GDActivity.logDebug("** onDestroyActionMode");
        activity.filtersLayout.setVisibility(View.VISIBLE);
        activity.actionMode = null;
    }

    @Override
    public void onItemCheckedStateChanged(ActionMode mode, int position, long id, boolean checked) {
        GDActivity.logDebug("** onItemCheckedStateChanged");
        // On the first change after the mode opens, an already selected position only refreshes
        // the selection state. All other changes go through toggleSelection.
        if (actionModeActive && activity.dictionaryAdapter.selected.contains(position)) {
            activity.updateSelectionState();
        } else {
            ManageDictionariesActivity.toggleSelection(activity, position);
        }
        // Cleared after every change, so only the first change after the mode opens can take the
        // refresh-only path.
        actionModeActive = false;
        if (activity.dictionaryAdapter.selected.isEmpty())
            mode.finish();
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        GDActivity.logDebug("** onPrepareActionMode");
        // Returns false because the menu is not altered after it is created.
        return false;
    }
}
