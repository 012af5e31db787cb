/*
 * Lets the user reorder and delete installed dictionaries and change their languages, working on a
 * copy of the shared dictionary collection. setupViews copies the collection's entries under the
 * shared lock. showLanguagePair then builds the list for one language pair, where each list
 * position maps to a copy index through the adapter's items array. Selection changes go through
 * updateSelectionState, which refreshes the toolbar, action mode title and language spinners.
 * Edits set modified, and saveChanges writes the copy back on pause or before a deletion.
 */
package mobi.telnevik.android;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.view.ActionMode;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Spinner;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Collections;
import java.util.TreeMap;
import java.util.TreeSet;

import mobi.telnevik.android.free.R;

public class ManageDictionariesActivity extends GDActivity{

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		startScan();
	}
  
  @Override
  public boolean onCreateOptionsMenu( Menu menu )
  {
    MenuInflater inflater = getMenuInflater();
    inflater.inflate( R.menu.manage_dictionaries_menu, menu );
    return true;
  }

  // Working copy of the dictionary collection's entries
  ArrayList<Article> dictionaries;
  
  // Language keys in display order: languages that have dictionaries
  // first, then the remaining known languages
  SortKey[] orderedIds;

  /**
   * The pair last passed to showLanguagePair, kept so deleteSelected can show the same list again.
   */
  int languageFromIndex;
  int languageToIndex;
  
  LinearLayout filtersLayout;
  LinearLayout toolbarLayout;
  Button languagePairButton;
  
  Spinner fromLangSpinner;
  Spinner toLangSpinner;
  
  ListView dictionaryList;
  ManageDictionariesAdapter dictionaryAdapter;
  
  ImageButton overflowButton;
  
  /**
   * A handler to schedule work for later
   */
  Handler handler = new Handler();

  /**
   * Whether anything was modified. If it was, the changes have to be
   * written back to the dictionary collection later on
   */
  boolean modified = false;
  
  /**
   * Non-null only while the modal multi-choice mode is active; toggleSelection reads it to decide
   * between single and multiple selection, and updateSelectionState reads it to set the title.
   */
  ActionMode actionMode = null;

  /**
   * Ends with showLanguagePair on the settings' pair, which creates dictionaryAdapter; the menu,
   * selection and move code all dereference that adapter afterwards.
   */
  @Override
  protected final void setupViews()
  {
    // The copy is taken under the shared lock, so it cannot interleave with other changes to
    // dictionaryOptionsList.
    synchronized( lock )
    {
      // Work on a copy; it is written back to dictionaryOptionsList
      // in saveChanges()
      dictionaries = new ArrayList<Article>( dictionaryOptionsList.getItemList() );
    }

    setContentView( R.layout.manage_dictionaries );

    filtersLayout = (LinearLayout)findViewById( R.id.filters);
    toolbarLayout = (LinearLayout)findViewById( R.id.toolbar);

    languagePairButton = (Button)findViewById( R.id.chooseLanguagePair );

    overflowButton = ( ImageButton ) findViewById( R.id.menuOverflow );

    fromLangSpinner = (Spinner)findViewById( R.id.fromLang );
    toLangSpinner = (Spinner)findViewById( R.id.toLang );
    
    fromLangSpinner.setOnItemSelectedListener(new PrimarySpinnerListener(this));
    toLangSpinner.setOnItemSelectedListener(new SecondarySpinnerListener(this));

    dictionaryList = (ListView)findViewById( R.id.dictionaries);
    dictionaryList.setOnItemClickListener(new ManageDictionariesItemClickListener(this));
    dictionaryList.setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE_MODAL);
    dictionaryList.setMultiChoiceModeListener(new ManageDictionariesMultiChoiceListener(this));
    
    languagePairButton.setOnClickListener( new LanguageDialogClickListener(this) );
    
    ((ImageButton)findViewById(R.id.moveDictionaryDown)).setOnClickListener(new ManageDictionariesFalseClickListener(this));

    ((ImageButton)findViewById(R.id.moveDictionaryUp)).setOnClickListener(new ManageDictionariesTrueClickListener(this));

    overflowButton.setOnClickListener(new ManageDictionariesMenuClickListener(this));
    
    showLanguagePair( getSettings().getLangFrom(), getSettings().getLangTo() );
  }

  @Override
  public boolean onOptionsItemSelected( MenuItem item )
  {
    switch ( item.getItemId() )
    {
      case R.id.delete:
      {
        // Nothing happens without a selection, and onPrepareOptionsMenu also disables the item
        // then.
        if ( dictionaryAdapter != null && !dictionaryAdapter.selected.isEmpty() )
        {
          // Present confirmation dialog
          String message = "";
          synchronized( lock )
          {
            for ( Integer i : dictionaryAdapter.selected )
            {
              // Selected values are list positions, so they go through items[] to reach the copy's
              // index; dictsById is keyed by the wrapped id bytes, and ByteBuffer compares by
              // content.
              Article article = (Article)dictionaries.get( dictionaryAdapter.items[ i ] );
              Query info = dictsById.get( ByteBuffer.wrap( article.getText().toByteArray() ) );
              message += info.getName();
              message += "\n";
            }
          }
          message += "\n";
          message += getString(R.string.ok_to_delete_those_dicts);

          AlertDialog.Builder builder = new AlertDialog.Builder(this);
          builder.setTitle( R.string.delete_dictionaries );
          // The positive button's listener is given this activity; cancel only closes the dialog.
          builder.setMessage(message)
            .setCancelable( true )
            .setNegativeButton(android.R.string.cancel, null)
            .setPositiveButton( R.string.delete, new ManageDictionariesDialogListener(this) );
          
          AlertDialog alert = builder.create();
          alert.show();
        }
        return true;
      }
      case R.id.select_all:
      {
        // Selects positions 0 to items.length - 1, relying on showLanguagePair having created
        // dictionaryAdapter.
        for ( int i = 0; i < dictionaryAdapter.items.length; i++ )
          dictionaryAdapter.selected.add( i );
        updateSelectionState();
        return true;
      }
      case R.id.select_none:
      {
        dictionaryAdapter.selected.clear();
        updateSelectionState();
        return true;
      }
      default:
      {
        return super.onOptionsItemSelected(item);
      }
    }  
  }


  /**
   * Display names of every language in the Api list, keyed by SortKey; cleared and refilled by
   * rebuildOrder.
   */
  TreeMap<SortKey, String> languageNames = new TreeMap<SortKey, String>();
  
  /**
   * Builds orderedIds in two groups, each in SortKey order because both are TreeSets: first every
   * key of langPairMap plus the members of its entry under key -1, then the remaining languages of
   * the Api list. Example: keys -1, 3 and 7 with the -1 entry holding 5, and listed languages 1,
   * 3, 5 and 9, give a first group of -1, 3, 5 and 7 and a second group of 1 and 9.
   */
  final void rebuildOrder()
  {
    languageNames.clear();
    TreeSet<SortKey> locor = new TreeSet<SortKey>();

    try
    {
      EntryList languageList
        = new EntryList();
      byte[] arr;
      arr = Api.fna74f52a9dc6966ab777fd273c100e5ee();
      // If parsing throws, the message is logged and locor stays empty, so orderedIds then holds
      // only the first group.
      languageList.mergeFrom( arr );

      for( EntryMessage em: languageList.getEntries() )
      {
        SortKey newkey = new SortKey(em.getCode());
        locor.add( newkey );
        languageNames.put(newkey, em.getMessage());
      }
    }
    catch( com.google.a.a.e e )
    {
      android.util.Log.d( "TelneVik", e.getMessage() );
    }

    // Languages that have dictionaries go first, the remaining
    // known languages go last.
    
    TreeSet<SortKey> fullKey = new TreeSet<SortKey>();

    synchronized( lock )
    {
      for ( SortKey k : langPairMap.keySet() )
      {
        // Put it to the ordered set, and remove it from locor.
        fullKey.add( k );
        locor.remove( k );
      }

      // Now append the last group
      TreeSet<SortKey> ls = langPairMap.get( new SortKey( -1 ) );
      // Without a -1 entry the first group is just the map's keys.
      if ( ls != null )
        for ( SortKey k : ls )
        {
          fullKey.add( k );
          locor.remove( k );
        }
    }

    // Every first-group key was removed from locor, so the groups are disjoint and the array is
    // filled exactly.
    orderedIds = new SortKey[ fullKey.size() + locor.size() ];

    int index = 0;

    for ( SortKey key : fullKey )
      orderedIds[ index++ ] = key;

    // Finish up by adding the items not in fullKey
    for ( SortKey key : locor )
      orderedIds[ index++ ] = key;
  }

  /**
   * Maps the dictionary ids found for the pair lf/lt to indices in the working copy, in the order
   * findDictIds returns them; an id with no entry in the copy is skipped. Example: copy ids A, B
   * and C with found ids C, X and A give items 2 and 0.
   */
  final void showLanguagePair( int lf, int lt )
  {
    languageFromIndex = lf;
    languageToIndex = lt;
    languagePairButton.setText( formatLangPair( lf, lt, this ) );

    // Rebuild the dictionary list
    ArrayList<byte[]> dicts =
        findDictIds( lf, lt );
    
    // ByteBuffer keys compare by content, so equal id bytes from different arrays find the same
    // entry.
    TreeMap dictMap = new TreeMap();
    for ( int i = 0; i < dictionaries.size(); i++ )
      dictMap.put( ByteBuffer.wrap( dictionaries.get( i ).getText().toByteArray() ), i );

    ArrayList<Integer> orderNum = new ArrayList<Integer>();
    for ( byte[] b : dicts )
      if ( dictMap.get( ByteBuffer.wrap( b ) ) != null )
        orderNum.add( (Integer)dictMap.get( ByteBuffer.wrap( b ) ) );

    // The new adapter replaces the old one and the selection it held.
    dictionaryAdapter = new ManageDictionariesAdapter( this, this, orderNum.toArray( new Integer[ 0 ] ) );    
    dictionaryList.setAdapter(dictionaryAdapter);
    
    // Finally, update the language combos
    rebuildOrder();
    
    // Also hide the action mode
    finishActionMode();
    
    // And the selection state (toolbars, spinners, ...)
    updateSelectionState();
  }
  
  @Override
  protected void onPause(){
    // Edits are written back whenever the activity is paused.
    saveChanges();
    super.onPause();
  }
  
  @Override
  public boolean onPrepareOptionsMenu(Menu menu)
  {
    boolean enabled = dictionaryAdapter != null && !dictionaryAdapter.selected.isEmpty();
    menu.findItem(R.id.delete).setEnabled(enabled);
    return true;
  }
  
  /**
   * Every toolbar child is enabled exactly when at least one item is selected.
   */
  final void updateSelectionState()
  {
    // Update the toolbar
    boolean selected = !dictionaryAdapter.selected.isEmpty();
    for (int i = 0; i < toolbarLayout.getChildCount(); i++)
      toolbarLayout.getChildAt(i).setEnabled(selected);

    // Update action mode
    if (actionMode != null)
      actionMode.setTitle(String.format( getString(R.string.selected_count), dictionaryAdapter.selected.size()));

    // Update list's indicator on selected positions
    dictionaryAdapter.notifyDataSetChanged();

    if (!selected)
    {
      // With no selection both spinners get an empty plain ArrayAdapter, which setSelectedLanguage
      // recognises and ignores.
      ArrayAdapter adapter = new ArrayAdapter(this, android.R.layout.simple_dropdown_item_1line);
      fromLangSpinner.setAdapter(adapter);
      toLangSpinner.setAdapter(adapter);

      // Turn off the language combox boxes
    }
    else
    {
      LanguageRangeTracker languageRangeFrom = new LanguageRangeTracker(this, true);
      LanguageRangeTracker languageRangeTo = new LanguageRangeTracker(this, false);
      // Each selected dictionary, together with its entry from dictsById, is fed to both trackers
      // under the shared lock.
      synchronized( lock )
      {
        for (Integer i : dictionaryAdapter.selected)
        {
          Article a = (Article) dictionaries.get(dictionaryAdapter.items[i]);
          Query q = dictsById.get( ByteBuffer.wrap( a.getText().toByteArray() ) );
          languageRangeFrom.update(a, q);
          languageRangeTo.update(a, q);
        }
      }
      LanguageListAdapter fromLanguages = new LanguageListAdapter(this, languageRangeFrom.getFirst(), languageRangeFrom.getSecond(), languageRangeFrom.hasSecond);
      LanguageListAdapter toLanguages = new LanguageListAdapter(this, languageRangeTo.getFirst(), languageRangeTo.getSecond(), languageRangeTo.hasSecond);

      fromLangSpinner.setAdapter(fromLanguages);
      toLangSpinner.setAdapter(toLanguages);
      // Setting the selection can report an item selection to the listeners; setSelectedLanguage
      // returns early when that position is already the adapter's selected one.
      fromLangSpinner.setSelection(fromLanguages.getSelectedPosition(), true);
      toLangSpinner.setSelection(toLanguages.getSelectedPosition(), true);

      // turn on the language combox boxes
    }
  }

  final void finishActionMode()
  {
    if (actionMode != null)
      actionMode.finish();
  }
  
  /**
   * The flag is cleared before anything is written, so if the collection has no items or the write
   * throws, a later call writes nothing unless modified is set again. Otherwise the copy replaces
   * every entry of dictionaryOptionsList, the serialized collection goes to the Api call, and
   * loadDictIndex runs afterwards.
   */
  final void saveChanges()
  {
    if (modified)
    {
      modified = false;
      synchronized( lock )
      {
        if( dictionaryOptionsList.getItemCount() > 0 )
        {
          dictionaryOptionsList.getItemList().clear();
          dictionaryOptionsList.getItemList().addAll( dictionaries );

          // Store the changed collection
          try
          {
            Api.fn6779325a4eb829997535138e5ae12251( dictionaryOptionsList.toByteArray() );
            loadDictIndex();
          }
          catch( Exception e )
          {
            showError( e );
          }
        }
      }
    }
  }

  /**
   * Outside the action mode the selection is cleared first, so tapping an item that is already
   * selected leaves it selected (clear, then add); inside the action mode a tap adds or removes
   * that position.
   */
  static void toggleSelection( ManageDictionariesActivity activity, int position )
  {
    // Outside of the action mode only one item is selected at a time
    if ( activity.actionMode == null )
      activity.dictionaryAdapter.selected.clear();

    if ( activity.dictionaryAdapter.selected.contains( position ) )
      activity.dictionaryAdapter.selected.remove( position );
    else
      activity.dictionaryAdapter.selected.add( position );

    activity.updateSelectionState();
  }

  /**
   * Position 0 clears the start (from) or end (to) language of every selected dictionary, and any
   * position k above 0 sets it to orderedIds[k - 1]. With an original entry, that entry takes
   * position 0 and the rest shift down by one: choosing position 3 then sets orderedIds[1].
   */
  static void setSelectedLanguage( ManageDictionariesActivity activity, AdapterView view, int position, boolean from )
  {
    if ( !( view.getAdapter() instanceof LanguageListAdapter ) )
      return;

    LanguageListAdapter adapter = (LanguageListAdapter) view.getAdapter();

    // Choosing the current item again, including the selection set by updateSelectionState,
    // changes nothing and leaves modified untouched.
    if ( adapter.getSelectedPosition() == position )
      return;

    if ( adapter.hasOriginalEntry() )
    {
      // The extra first item changes nothing
      if ( position == 0 )
        return;
      position--;
    }

    activity.modified = true;

    for ( Integer index : activity.dictionaryAdapter.selected )
    {
      Article article = (Article) activity.dictionaries.get( activity.dictionaryAdapter.items[ index ] );

      if ( position == 0 )
      {
        // Position 0 clears the language
        if ( article.hasTarget() )
        {
          if ( from )
            article.getTarget().clearStart();
          else
            article.getTarget().clearEnd();
        }
        continue;
      }

      // A dictionary without a target gets a new empty DictionaryLanguages before one side is set.
      if ( !article.hasTarget() )
        article.setTarget( new DictionaryLanguages() );

      if ( from )
        article.getTarget().setStart( activity.orderedIds[ position - 1 ].value );
      else
        article.getTarget().setEnd( activity.orderedIds[ position - 1 ].value );
    }

    // Ends the action mode and rebuilds the spinners from the changed dictionaries.
    activity.finishActionMode();
    activity.updateSelectionState();
  }

  /**
   * Values move only among the copy slots named by adapter.items, so dictionaries outside the
   * shown list keep their places. Moving up takes the selected items in ascending order, slides
   * each to target and shifts the items in between down one. Example: a selection of 2 and 4 gives
   * target 1, the order becomes A0, A2, A4, A1, A3, and the selection becomes 1 and 2.
   */
  static void moveSelected( ManageDictionariesActivity activity, boolean up )
  {
    ManageDictionariesAdapter adapter = activity.dictionaryAdapter;

    if ( adapter.selected.isEmpty() )
      return;

    int target;

    if ( up )
    {
      target = adapter.selected.first() - 1;
      // Clamped at the top, so a selection that already starts at 0 is only packed together.
      if ( target < 0 )
        target = 0;

      // Pack the selected items together, one position above the first one
      for ( Integer index : adapter.selected )
      {
        Article moved = (Article) activity.dictionaries.get( adapter.items[ index ] );
        for ( int pos = index; pos > target; pos-- )
          activity.dictionaries.set( adapter.items[ pos ], activity.dictionaries.get( adapter.items[ pos - 1 ] ) );
        activity.dictionaries.set( adapter.items[ target ], moved );
        target++;
      }

      int count = adapter.selected.size();
      adapter.selected.clear();
      // After the loop target is one past the packed block, so counting down selects the block
      // again; target ends on its first position.
      while ( count-- != 0 )
        adapter.selected.add( --target );
    }
    else
    {
      // Clamped to the last position. Items are taken in descending order and packed just below
      // the last selected one. Example with six items and a selection of 1 and 3: target 4, the
      // order becomes A0, A2, A4, A1, A3, A5, and the selection becomes 3 and 4.
      target = adapter.selected.last() + 1;
      if ( target == adapter.items.length )
        target--;

      TreeSet<Integer> reversed = new TreeSet<Integer>( Collections.reverseOrder() );
      reversed.addAll( adapter.selected );

      // Pack the selected items together, one position below the last one
      for ( Integer index : reversed )
      {
        Article moved = (Article) activity.dictionaries.get( adapter.items[ index ] );
        for ( int pos = index; pos < target; pos++ )
          activity.dictionaries.set( adapter.items[ pos ], activity.dictionaries.get( adapter.items[ pos + 1 ] ) );
        activity.dictionaries.set( adapter.items[ target ], moved );
        target--;
      }

      int count = adapter.selected.size();
      adapter.selected.clear();
      // Counting up from one before the block selects it again; target ends on the block's last
      // position.
      while ( count-- != 0 )
        adapter.selected.add( ++target );
    }

    adapter.notifyDataSetChanged();

    // Scroll so that the moved items stay visible
    if ( activity.dictionaryList.getFirstVisiblePosition() >= target
        || activity.dictionaryList.getLastVisiblePosition() <= target )
    {
      // Scrolls only when target is on or beyond an edge of the visible range, putting it about
      // three rows below the top; a target of 2 or less goes to position 0.
      target -= 3;
      activity.dictionaryList.setSelection( target >= 0 ? target : 0 );
    }

    // The move exists only in the copy until saveChanges writes it.
    activity.modified = true;
  }

  /**
   * Pending edits are saved first. Then each selected dictionary's id is passed to the Api call
   * under the lock, the index is reloaded, and the list is rebuilt for the same pair. Any
   * exception shows an error and skips the rebuild.
   */
  static void deleteSelected( ManageDictionariesActivity activity )
  {
    activity.saveChanges();

    try
    {
      synchronized( lock )
      {
        for ( Integer index : activity.dictionaryAdapter.selected )
          Api.fneb30df04b247dc2ba1092f444b7b2abe(
              activity.dictionaries.get( activity.dictionaryAdapter.items[ index ] ).getText().toByteArray() );

        loadDictIndex();
      }

      activity.showLanguagePair( activity.languageFromIndex, activity.languageToIndex );
    }
    catch( Exception e )
    {
      activity.showError( e );
    }
  }
}
