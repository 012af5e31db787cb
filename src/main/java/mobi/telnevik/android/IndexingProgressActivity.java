package mobi.telnevik.android;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import mobi.telnevik.android.free.R;

public class IndexingProgressActivity extends GDActivity {

  Handler handler = new Handler();
  IndexingProgressAdapter dictAdapter = new IndexingProgressAdapter(this);
  
  ProgressState progress;
  /**
   * The progress is polled every 500 ms only while the activity is resumed. onPause removes the
   * pending task.
   */
  final int pollDelayMillis = 500;
  
  ContentListMessage dictionaryList;
  boolean finished;

  private Runnable pollTask = new IndexingProgressRefresher(this);
  
  @Override
  public void onPause() {
    super.onPause();
    handler.removeCallbacks(pollTask);
  }
  
  @Override
  public void onResume() {
    super.onResume();
    refreshState();
    dictAdapter.notifyChanged();
    handler.postDelayed(pollTask, pollDelayMillis);
  }

  /**
   * Update cached copies of the current state.  The field
   * {@link IndexingProgressActivity#finished} is set to true when {@link IndexingService} holds
   * no state or reports that indexing is done.
   */
  final void refreshState() {
    dictionaryList = IndexingService.getDictionaries();
    progress = IndexingService.getProgress();
    // When no state is held, empty placeholders keep the adapter non-null, and the screen shows OK
    // instead of Abort.
    if (dictionaryList == null || progress == null) {
      dictionaryList = new ContentListMessage();
      progress = new ProgressState();
      finished = true;
    } else {
      finished = IndexingService.isIndexingDone();
    }
    ((Button)findViewById(R.id.abort)).setVisibility(finished ? View.GONE : View.VISIBLE);
    ((Button)findViewById(R.id.ok)).setVisibility(finished ? View.VISIBLE : View.GONE);
  }

  @Override
  public void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.indexingprogress);
    ((Button)findViewById(R.id.abort)).setOnClickListener(new AbortIndexingClickListener(this));
    ((Button)findViewById(R.id.ok)).setOnClickListener(new IndexingProgressDoneListener(this));
    // Runs before the adapter is attached, so dictionaryList and progress are never null when the
    // list first draws.
    refreshState();
    ((ListView)findViewById(R.id.dictionaries)).setAdapter(dictAdapter);
  }
  
}
