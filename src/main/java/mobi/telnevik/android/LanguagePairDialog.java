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
  AlertDialog dialog = null;
  private int fromLanguageId;
  PairSelectionListener listener = null;
  Activity activity;
  private int toLanguageId;

  public LanguagePairDialog(Activity paramActivity, int paramInt1, int paramInt2)
  {
    this.activity = paramActivity;
    this.fromLanguageId = paramInt1;
    this.toLanguageId = paramInt2;
  }

  /**
   * Builds a cancelable dialog around the given layout and stores it in dialog. It returns the
   * inflated view so the caller can wire up its widgets.
   */
  private View createDialog(int paramInt)
  {
    AlertDialog.Builder localBuilder = new AlertDialog.Builder(this.activity);
    localBuilder.setCancelable(true);
    localBuilder.setTitle(R.string.choose_language_pair);
    View localView = this.activity.getLayoutInflater().inflate(paramInt, null);
    localBuilder.setView(localView);
    this.dialog = localBuilder.create();
    return localView;
  }

  /**
   * Applies the pair globally first, then notifies the listener if one is set.
   */
  static void onPairChosen(LanguagePairDialog paramDialog, int paramInt1, int paramInt2)
  {
    GDActivity.addLangHistory(paramInt1, paramInt2, paramDialog.activity);
    if (paramDialog.listener != null)
      paramDialog.listener.onPairSelected(paramInt1, paramInt2);
  }

  /**
   * Persists the chosen view only when it differs from the stored value, avoiding a needless save.
   */
  static void setShowRecentPairs(LanguagePairDialog paramDialog, boolean paramBoolean)
  {
    Settings localSettings = GDActivity.getSettings();
    if ((localSettings != null) && (localSettings.isShowRecentPairs() != paramBoolean))
    {
      localSettings.setShowRecentPairs(paramBoolean);
      GDActivity.saveSettings(paramDialog.activity);
    }
  }

  final void showRecentPairs()
  {
    View localView = createDialog(R.layout.choose_recent_language_pairs);
    localView.findViewById(R.id.switchToPairPicker).setOnClickListener(new DialogButtonClickListener(this));
    GridView localGridView = (GridView)localView.findViewById(R.id.recentPairsGrid);
    Settings localSettings = GDActivity.getSettings();
    ArrayList localArrayList = new ArrayList();
    TreeSet localTreeSet = new TreeSet();
    // The reversed current pair is offered first
    if ((this.fromLanguageId != this.toLanguageId) && (GDActivity.hasLangPair(this.toLanguageId, this.fromLanguageId)))
    {
      IntPair localIntPair2 = new IntPair(this.toLanguageId, this.fromLanguageId);
      localArrayList.add(localIntPair2);
      localTreeSet.add(localIntPair2);
    }
    if (localSettings != null)
    {
      for (Span localSpan : (List<Span>)localSettings.getLangHistory())
      {
        // The current pair is skipped because it is already selected.
        if ((localSpan.getStart() == this.fromLanguageId) && (localSpan.getEnd() == this.toLanguageId))
          continue;
        IntPair localIntPair1 = new IntPair(localSpan.getStart(), localSpan.getEnd());
        // The set drops duplicates, including the reversed pair added above. Pairs that are not
        // available are not listed.
        if ((!localTreeSet.add(localIntPair1)) || (!GDActivity.hasLangPair(localIntPair1)))
          continue;
        localArrayList.add(localIntPair1);
        // Caps the grid at 15 entries, the reversed pair included.
        if (localArrayList.size() >= 15)
          break;
      }
    }
    localGridView.setAdapter(new LanguagePairAdapter(this, this.activity, (IntPair[])localArrayList.toArray(new IntPair[0])));
    localGridView.setOnItemClickListener(new LanguageItemClickListener(this));
    this.dialog.show();
  }

  /**
   * Forgets the dialog reference; the return value is always null.
   */
  static AlertDialog clearDialog(LanguagePairDialog paramDialog)
  {
    paramDialog.dialog = null;
    return null;
  }

  final void showLanguagePairs()
  {
    TreeMap localTreeMap;
    // The shared map field is read under GDActivity.lock.
    synchronized (GDActivity.lock)
    {
      localTreeMap = GDActivity.langPairMap;
    }
    View localView = createDialog(R.layout.choose_language_pair);
    GridView localGridView1 = (GridView)localView.findViewById(R.id.fromGrid);
    GridView localGridView2 = (GridView)localView.findViewById(R.id.toGrid);
    localView.findViewById(R.id.switchToRecentPairs).setOnClickListener(new ConfirmClickListener(this));
    LanguageAdapter localLanguageAdapter = new LanguageAdapter(this, this.activity, (SortKey[])localTreeMap.keySet().toArray(new SortKey[0]), new SortKey(this.fromLanguageId));
    localGridView1.setAdapter(localLanguageAdapter);
    LanguageGridClickListener localLanguageGridClickListener = new LanguageGridClickListener(this, localGridView2, localTreeMap);
    // A negative index means the current from-language is not in the grid, so the to-grid stays
    // empty.
    if (localLanguageAdapter.getSelected() >= 0)
      localLanguageGridClickListener.showSection(localLanguageAdapter.getSelected(), new SortKey(this.toLanguageId));
    localGridView1.setOnItemClickListener(localLanguageGridClickListener);
    localGridView2.setOnItemClickListener(new PairPickListener(this, this.dialog, localLanguageAdapter));
    this.dialog.show();
  }

  /**
   * The recent-pairs view opens only when settings exist and isShowRecentPairs is true; otherwise
   * the full picker opens.
   */
  public final void show()
  {
    Settings localSettings = GDActivity.getSettings();
    if ((localSettings == null) || (!localSettings.isShowRecentPairs()))
    {
      showLanguagePairs();
      return;
    }
    showRecentPairs();
  }

  final void setListener(PairSelectionListener paramPairSelectionListener)
  {
    this.listener = paramPairSelectionListener;
  }
}
