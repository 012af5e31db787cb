/*
 * Shows a word lookup in a resizable window, or full screen when the setting asks for it. The word
 * comes from the clipboard on a long-press search, from shared text, or from a caller's extras,
 * which can also size and place the window. setupViews picks the word and the layout values and
 * drops a repeat of the last word. It then runs the inherited setup and sizes mainLayout. Touches
 * outside mainLayout close the activity.
 */
package mobi.telnevik.android;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Bundle;
import android.text.ClipboardManager;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.Window;
import android.widget.FrameLayout;

import mobi.telnevik.android.free.R;

public class PopupActivity extends TelneVik
{
  /// Last word that was searched for; repeated requests for it are ignored
  private String searchText = null;
  
  /**
   * -1 is the value of LayoutParams.MATCH_PARENT, so by default the popup fills the available
   * space.
   */
  private int popupWidth = -1;
  private int popupHeight = -1;
  private int popupGravity = Gravity.CENTER;
  private int marginTop = 0;
  private int marginBottom = 0;
  private int marginLeft = 0;
  private int marginRight = 0;
      
  @Override
  protected final void setupViews()
  {
    Display d = getWindowManager().getDefaultDisplay();
    int width = d.getWidth();
    int height = d.getHeight();
    
    // Defaults are reset on every call, leaving 60-pixel top and bottom margins unless extras
    // override them.
    popupWidth = -1;
    popupHeight = -1;
    popupGravity = Gravity.CENTER;
    marginTop = 60;
    marginBottom = 60;
    marginLeft = 0;
    marginRight = 0;
    
    String word = null;
    if ( Intent.ACTION_SEARCH_LONG_PRESS.equals( getIntent().getAction() ) )
    {
      // Use the word currently in the clipboard
      ClipboardManager clipboard = (ClipboardManager)getSystemService( CLIPBOARD_SERVICE );
      CharSequence s = clipboard.getText();
      if ( s != null )
      {
        try
        {
          // Only Api.ApiException counts as an unreadable clipboard; any other exception
          // propagates.
          word = Api.fn801fdbbb5fe949019b16466170eb90a8( s.toString() );
        }
        catch( Exception e )
        {
          if( !( e instanceof Api.ApiException ) )
            throw e;
          Log.d( "TelneVik", "Error getting clipboard content: " + e.getMessage() );
          word = null;
        }
      }

      // With no usable word a dialog is shown and setup returns without calling super.setupViews
      // or sizing the popup.
      if ( word == null || word.length() == 0 )
      {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage( R.string.clipboard_is_empty )
          .setCancelable( true )
          .setNegativeButton(android.R.string.ok, new PopupDismissListener(this)).setOnCancelListener(new PopupCancelListener(this));

        AlertDialog alert = builder.create();
        alert.show();
        return;
      }
    }
    else
    if ( Intent.ACTION_SEND.equals( getIntent().getAction() ))
    {
      // System share popup
      word = getIntent().getStringExtra( android.content.Intent.EXTRA_TEXT );
    }
    else
    if ( getIntent().getExtras() != null )
    {
      word = getIntent().getExtras().getString( "EXTRA_QUERY" );
      
      Bundle extras = getIntent().getExtras();
      popupWidth = extras.getInt( "EXTRA_WIDTH", -1 );
      popupHeight = extras.getInt( "EXTRA_HEIGHT", -1 );
      popupGravity = extras.getInt( "EXTRA_GRAVITY", Gravity.CENTER );

      // A caller that gives both EXTRA_HEIGHT and EXTRA_GRAVITY gets 0 margins unless it sets
      // them; any other caller gets 60.
      if (extras.containsKey("EXTRA_HEIGHT") && extras.containsKey("EXTRA_GRAVITY"))
      {
        marginTop = extras.getInt( "EXTRA_MARGIN_TOP", 0 );
        marginBottom = extras.getInt( "EXTRA_MARGIN_BOTTOM", 0 );
      }
      else
      {
        marginTop = extras.getInt( "EXTRA_MARGIN_TOP", 60 );
        marginBottom = extras.getInt( "EXTRA_MARGIN_BOTTOM", 60 );
      }
      marginLeft = extras.getInt( "EXTRA_MARGIN_LEFT", 0 );
      marginRight = extras.getInt( "EXTRA_MARGIN_RIGHT", 0 );
    }
    
    // Handle the case of sending what we already had searched for
    if( word != null )
      if( searchText != null && searchText.equals( word ) )
        word = null; // We've already searched for that
      else
        searchText = word;
    
    // A word equal to the previous search has become null by here, so it is not looked up again;
    // searchText persists across setupViews calls on this instance.
    this.savedWord = word;
    
    if ( this.savedWord != null && this.savedWord.length() > 0 )
    {
      autoSwapLanguagePair(savedWord);
      
      // Saved after autoSwapLanguagePair, so the saved pair includes any swap it made.
      savedLangFrom = getSettings().getLangFrom();
      savedLangTo = getSettings().getLangTo();      
    }
    
    super.setupViews();

    if( !getSettings().isFullScreenPopup() )
    {
      FrameLayout v = (FrameLayout)findViewById( R.id.mainLayout );
      FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)v.getLayoutParams();
      params.width = popupWidth;
      params.height = popupHeight;
      params.gravity = popupGravity;
      
      v.setLayoutParams(params);
      
      // The margins become padding on the decor view, around the sized mainLayout.
      getWindow().getDecorView().setPadding( marginLeft, marginTop, marginRight, marginBottom );
    }    
  }
  
  @Override
  protected final void onBeforeHideKeyboard()
  {
    articleView.setFocusable( false );
  }

  @Override
  protected final void applyTheme()
  {
    // Night mode picks the inverse themes, and the windowed popup uses the transparent ones.
    if( getSettings().isNightMode() )
	  if ( getSettings().isFullScreenPopup() )
	  {
		setTheme(R.style.Theme_Inverse);
	  }
      else
	    setTheme(R.style.ThemeTransparent_Inverse);
	else
	  if ( getSettings().isFullScreenPopup() )
	  {
		setTheme(R.style.Theme);
	  }
      else
	    setTheme(R.style.ThemeTransparent);
  }
  
  @Override
  public void onCreate(Bundle savedInstanceState) {
    // Window features must be requested before content is set, so this comes before
    // super.onCreate.
    requestWindowFeature(Window.FEATURE_NO_TITLE);
    super.onCreate(savedInstanceState);
  }

  @Override
  public boolean onTouchEvent(MotionEvent event)
  {
    // Every action except a move is checked. A touch outside mainLayout's bounds in the window
    // finishes the activity, and a touch on an edge counts as inside. Example: with the layout at
    // (0, 60) sized 480 by 300, a touch at y 400 lies beyond 360 and closes it.
    if ( event.getAction() != MotionEvent.ACTION_MOVE )
    {
    // Finish the activity, unless the touch in question was
    // within the mainlayout
    FrameLayout v = (FrameLayout)findViewById( R.id.mainLayout );
    if ( v == null )
      return super.onTouchEvent( event );
    
    int xy[] = new int[ 2 ];
    v.getLocationInWindow( xy );
    float touchx = event.getX();
    float touchy = event.getY();
    
    if ( touchx < xy[ 0 ] || touchx > xy[ 0 ] + v.getWidth() ||
         touchy < xy[ 1 ] || touchy > xy[ 1 ] + v.getHeight() )
      finish();
    }
    
    return super.onTouchEvent( event );
  }
  
  @Override
  protected final boolean isPopupAllowed()
  {
    // True only when the full-screen popup setting is on.
    if( !getSettings().isFullScreenPopup() )
      return false;
      
    return true;
  }
}
