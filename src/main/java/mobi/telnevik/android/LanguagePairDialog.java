/*
 * Builds and shows a dialog for choosing a from/to language pair in one of two layouts. Each
 * layout goes through createDialog, which replaces the dialog field. The static onPairChosen
 * records a chosen pair in the language history and then notifies the listener if one is set.
 * setShowRecentPairs stores which layout to open next. Language availability and history come from
 * GDActivity's static settings and pair map.
 */
package mobi.telnevik.android;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.View;
import android.widget.GridView;

import java.util.ArrayList;
import java.util.List;
import java.util.TreeMap;
import java.util.TreeSet;

import mobi.telnevik.android.free.R;

/**
 * Lets the user pick a language pair, either from a grid of recent pairs or from a from/to picker.
 * The isShowRecentPairs setting decides which view opens first.
 */
public final class LanguagePairDialog
{
  /**
   * Holds the most recently built dialog; clearDialog sets it back to null.
   */
  AlertDialog dialog = null;
  private int fromLanguageId;
  /**
   * Optional; when null, a chosen pair is only recorded in the history.
   */
  PairSelectionListener listener = null;
  Activity activity;
  private int toLanguageId;

  public LanguagePairDialog(Activity activity, int from, int to)
  {
    this.activity = activity;
    this.fromLanguageId = from;
    this.toLanguageId = to;
  }

  private View createDialog(int layoutId)
  {
    AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
    builder.setCancelable(true);
    builder.setTitle(R.string.choose_language_pair);
    View view = this.activity.getLayoutInflater().inflate(layoutId, null);
    builder.setView(view);
    this.dialog = builder.create();
    return view;
  }

  static void onPairChosen(LanguagePairDialog pairDialog, int from, int to)
  {
    GDActivity.addLangHistory(from, to, pairDialog.activity);
    if (pairDialog.listener != null)
      pairDialog.listener.onPairSelected(from, to);
  }

  static void setShowRecentPairs(LanguagePairDialog pairDialog, boolean showRecent)
  {
    Settings settings = GDActivity.getSettings();
    // Settings are saved only when the stored value actually changes, and nothing happens if
    // settings are missing.
    if ((settings != null) && (settings.isShowRecentPairs() != showRecent))
    {
      settings.setShowRecentPairs(showRecent);
      GDActivity.saveSettings(pairDialog.activity);
    }
  }

  final void showRecentPairs()
  {
    View view = createDialog(R.layout.choose_recent_language_pairs);
    view.findViewById(R.id.switchToPairPicker).setOnClickListener(new DialogButtonClickListener(this));
    GridView grid = (GridView)view.findViewById(R.id.recentPairsGrid);
    Settings settings = GDActivity.getSettings();
    ArrayList pairs = new ArrayList();
    // The set records every pair already seen, so each pair is offered at most once.
    TreeSet seen = new TreeSet();
    // The reversed current pair is offered first
    if ((this.fromLanguageId != this.toLanguageId) && (GDActivity.hasLangPair(this.toLanguageId, this.fromLanguageId)))
    {
      IntPair reversed = new IntPair(this.toLanguageId, this.fromLanguageId);
      pairs.add(reversed);
      seen.add(reversed);
    }
    if (settings != null)
    {
      for (Span recent : (List<Span>)settings.getLangHistory())
      {
        // The current pair is never offered, since it is already selected.
        if ((recent.getStart() == this.fromLanguageId) && (recent.getEnd() == this.toLanguageId))
          continue;
        IntPair pair = new IntPair(recent.getStart(), recent.getEnd());
        // A pair enters the seen set before its availability check, so a later duplicate of an
        // unavailable pair is skipped at once. Example: with current 1→2 and history [1→2, 2→1,
        // 3→4], where 2→1 was added first, only 3→4 is added, and only if it exists.
        if ((!seen.add(pair)) || (!GDActivity.hasLangPair(pair)))
          continue;
        pairs.add(pair);
        // The cap of 15 counts the reversed pair added above as well.
        if (pairs.size() >= 15)
          break;
      }
    }
    grid.setAdapter(new LanguagePairAdapter(this, this.activity, (IntPair[])pairs.toArray(new IntPair[0])));
    grid.setOnItemClickListener(new LanguageItemClickListener(this));
    this.dialog.show();
  }

  static AlertDialog clearDialog(LanguagePairDialog pairDialog)
  {
    pairDialog.dialog = null;
    return null;
  }

  final void showLanguagePairs()
  {
    TreeMap langPairs;
    // Only the map reference is read under the lock; the map is then used after the lock is
    // released.
    synchronized (GDActivity.lock)
    {
      langPairs = GDActivity.langPairMap;
    }
    // The dialog is created before the listeners are built, because PairPickListener takes
    // this.dialog and would otherwise get null or an older dialog.
    View view = createDialog(R.layout.choose_language_pair);
    GridView fromGrid = (GridView)view.findViewById(R.id.fromGrid);
    GridView toGrid = (GridView)view.findViewById(R.id.toGrid);
    view.findViewById(R.id.switchToRecentPairs).setOnClickListener(new ConfirmClickListener(this));
    // The from grid lists the map's keys in the map's sort order and preselects the current from
    // language.
    LanguageAdapter fromAdapter = new LanguageAdapter(this, this.activity, (SortKey[])langPairs.keySet().toArray(new SortKey[0]), new SortKey(this.fromLanguageId));
    fromGrid.setAdapter(fromAdapter);
    LanguageGridClickListener fromGridListener = new LanguageGridClickListener(this, toGrid, langPairs);
    // When the current from language is in the list, the to grid is filled for it at once with the
    // current to language preselected. Otherwise the to grid is left empty until a from language
    // is tapped.
    if (fromAdapter.getSelected() >= 0)
      fromGridListener.showSection(fromAdapter.getSelected(), new SortKey(this.toLanguageId));
    fromGrid.setOnItemClickListener(fromGridListener);
    toGrid.setOnItemClickListener(new PairPickListener(this, this.dialog, fromAdapter));
    this.dialog.show();
  }

  /**
   * The recent-pairs view opens only when settings exist and isShowRecentPairs is true; otherwise
   * the full picker opens.
   */
  public final void show()
  {
    Settings settings = GDActivity.getSettings();
    if ((settings == null) || (!settings.isShowRecentPairs()))
    {
      showLanguagePairs();
      return;
    }
    showRecentPairs();
  }

  final void setListener(PairSelectionListener listener)
  {
    this.listener = listener;
  }
}
