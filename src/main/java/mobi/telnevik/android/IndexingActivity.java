package mobi.telnevik.android;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import java.util.Arrays;

import mobi.telnevik.android.free.R;

/**
 * Let the user select dictionaries.
 */
public class IndexingActivity extends GDActivity {

  IndexingDictionaryAdapter dictAdapter = new IndexingDictionaryAdapter(this);
  boolean[] selected;
  int selectedCount;
  
  /**
   * Maximum number of dictionaries that may be selected for indexing.
   */
  private int countLimit = Integer.MAX_VALUE;
  
  /**
   * A message to indicate to the user why the selection has been limited and what to do if they
   * would choose different selections.
   * @see IndexingActivity#countLimit
   */
  TextView limitBanner = null;
  
  /**
   * Set all dictionaries up to the current limit as selected.  Set all remaining dictionaries as 
   * unselected. 
   */
  private void updateSelection() {
    // Selects the first countLimit entries. With a limit of 0 nothing is selected and Proceed
    // stays disabled.
    selectedCount = 0;
    for (int i = 0; i < selected.length; i++) {
      selected[i] = i < countLimit;
      if (selected[i]) ++selectedCount;
    }
  }
  
  private Button proceedButton;

  /**
   * Enable the Proceed button if at least 1 dictionary is selected but no more than 
   * {@link #countLimit} are selected. 
   */
  final void updateProceedButton() {
    proceedButton.setEnabled(selectedCount != 0 && selectedCount <= countLimit);
  }
  
  static boolean timeoutFired = false;

  static void onToastShown() {
    timeoutFired = true;
  }

  private Handler handler = new Handler();
  private Runnable timeoutTask = new IndexingOptionsToastRunnable(this);
  
  @Override
  protected final void finishWithResult() {
    setResult(RESULT_OK);
    finish();
  }
  
  /**
   * Called when the activity is first created. 
   */
  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    if (dictionaries == null) {
      finishWithResult();
    } else {
      setContentView(R.layout.indexing);
      synchronized (lock) {
        // At most 5 dictionaries in total may be indexed, never fewer than 0. For example, 3
        // already indexed gives a limit of 2, and 7 gives 0.
        countLimit = 5 < dictsById.size() ? 0 : 5 - dictsById.size();
      }
      // The banner appears only when more dictionaries were found than may be selected.
      if (countLimit < dictionaries.getDictionaryCount()) {
        limitBanner = (TextView)findViewById(R.id.dictionaryCountLimitBanner);
        limitBanner.setText(Html.fromHtml(String.format(getString(R.string.dictionary_count_limit_banner_text), Integer.valueOf(5))));
        limitBanner.setMovementMethod(LinkMovementMethod.getInstance());
        limitBanner.setVisibility(View.VISIBLE);
      }
      selected = new boolean[dictionaries.getDictionaryCount()];
      updateSelection();
      proceedButton = (Button) findViewById(R.id.proceed);
      proceedButton.setOnClickListener(new StartIndexingClickListener(this));
      updateProceedButton();
      Button skip = (Button) findViewById(R.id.skip);
      skip.setOnClickListener(new IndexingConfirmClickListener(this));
      ImageButton menuOverflow = (ImageButton)findViewById(R.id.menuOverflow);
      menuOverflow.setOnClickListener(new IndexingMenuClickListener(this));
      ((ListView)findViewById(R.id.dictionaries)).setAdapter(dictAdapter);
      // timeoutFired is static, so it is shared across instances. The delayed task is posted only
      // while it is false, and onPause removes it if it has not yet run.
      if (!timeoutFired)
        handler.postDelayed(timeoutTask, 4000L);
    }
  }
  
  @Override
  public boolean onCreateOptionsMenu(Menu menu){
    getMenuInflater().inflate(R.menu.indexing_menu, menu);
    return true;
  }
  
  @Override
  public boolean onOptionsItemSelected(MenuItem item){
    switch(item.getItemId()){
      case R.id.preferences:
        Intent intent = new Intent(this, TelneVikPreferencesActivity.class);
        startActivity(intent);
        return true;
      case R.id.select_all:
        // Select all still honours countLimit, so it selects only the first countLimit entries.
        updateSelection();
        dictAdapter.notifyChanged();
        updateProceedButton();
        return true;
      case R.id.select_none:
        // Clearing everything sets the count to 0, which disables Proceed.
        Arrays.fill(selected, false);
        selectedCount = 0;
        dictAdapter.notifyChanged();
        updateProceedButton();
        return true;
      default:
        return super.onOptionsItemSelected(item);
    }
  }

  @Override
  protected void onPause() {
    handler.removeCallbacks(timeoutTask);
    super.onPause();
  }
  
}
