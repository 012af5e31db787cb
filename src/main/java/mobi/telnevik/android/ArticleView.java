package mobi.telnevik.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.webkit.WebView;
import android.widget.LinearLayout;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * A WebView that handles pinch gestures itself and supports text zoom.
 */
public class ArticleView extends WebView {

  /**
   * Each reflected method below stays null when the running platform lacks it. Every caller checks
   * for null before invoking.
   */
  private static Method titleHeightMethod = null;
  
  private static Method translationYMethod = null;
  
  private static Method sendViewSizeZoomMethod = null;
  
  private static Method webViewProviderMethod = null;
  
  @Override
  protected void onScrollChanged(int l, int t, int oldx, int oldy) {
    super.onScrollChanged(l, t, oldx, oldy); 
  }
  
  private LinearLayout overlay = null;
  
  ScaleGestureDetector scaleDetector;
  
  /**
   * Enumerate classes and methods to find the ones we need for reflection.
   */
  static {
    try {
      titleHeightMethod = WebView.class.getMethod("getVisibleTitleHeight");
    } catch (NoSuchMethodException e) {}
    try {
      translationYMethod = LinearLayout.class.getMethod("setTranslationY", float.class);
    } catch (NoSuchMethodException e) {}
    try {
      // sendViewSizeZoom is not public, so setAccessible is required. When WebView does not
      // declare it, the lookup falls back to WebViewClassic.
      sendViewSizeZoomMethod = WebView.class.getDeclaredMethod("sendViewSizeZoom", boolean.class);
      sendViewSizeZoomMethod.setAccessible(true);
    } catch (NoSuchMethodException e) {
      try {
        sendViewSizeZoomMethod = Class.forName("android.webkit.WebViewClassic").getDeclaredMethod("sendViewSizeZoom", boolean.class);
        sendViewSizeZoomMethod.setAccessible(true);
      } catch (Exception e1) {}
    }
    try {
      webViewProviderMethod = WebView.class.getMethod("getWebViewProvider");
    } catch (NoSuchMethodException e) {}    
  }
  
  /**
   * Simple constructor to use when creating a view from code.
   * 
   * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
   */
  public ArticleView(Context context) {
    super(context);
    init();
  }
  
  /** 
   * Constructor that is called when inflating a view from XML. This is called when a view is being constructed from an XML file, supplying attributes that were specified in the XML file. 
   * This version uses a default style of 0, so the only attribute values applied are those in the Context's Theme and the given AttributeSet.
   * 
   * <p/>
   * The method onFinishInflate() will be called after all children have been added. 
   *
   * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
   * @param attrs The attributes of the XML tag that is inflating the view.
   */
  public ArticleView(Context context, AttributeSet attrs) {
    super(context, attrs);
    init();
  }

  /**
   * Perform inflation from XML and apply a class-specific base style. This constructor of View allows subclasses to use their own base style when they are inflating. For example, a Button class's constructor would call this version of the super class constructor and supply R.attr.buttonStyle for defStyle; this allows the theme's button style to modify all of the base view attributes (in particular its background) as well as the Button class's attributes.
   * 
   * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
   * @param attrs The attributes of the XML tag that is inflating the view.
   * @param defStyle The default style to apply to this view. If 0, no style will be applied (beyond what is included in the theme). This may either be an attribute resource, whose value will be retrieved from the current theme, or an explicit style resource.
   */
  public ArticleView(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    init();
  }

  private void init() {
    // When getWebViewProvider exists, the legacy fields live on the provider object
    // (WebViewClassic). Otherwise they are on the WebView itself, so the fallback uses this.
    Object webViewProvider = null;
    Class<?> webViewClass = null;
    try {
      webViewProvider = WebView.class.getMethod("getWebViewProvider").invoke(this);
      webViewClass = Class.forName("android.webkit.WebViewClassic");
    } catch (Exception e) {
      webViewClass = WebView.class;
      webViewProvider = this;
    }
    // Every failure here is swallowed, so the view still works without the "content" scheme being
    // registered.
    try {
      // Register "content" as a local URL scheme in the legacy WebView core
      Field mWebViewCoreField = webViewClass.getDeclaredField("mWebViewCore");
      mWebViewCoreField.setAccessible(true);
      Object/*WebViewCore*/ mWebViewCore = mWebViewCoreField.get(webViewProvider);
      Class<?> mWebViewCoreClass = Class.forName("android.webkit.WebViewCore");
      try {
        Method registerScheme = mWebViewCoreClass.getDeclaredMethod("nativeRegisterURLSchemeAsLocal", String.class);
        registerScheme.setAccessible(true);
        registerScheme.invoke(mWebViewCore, "content");
      } catch (Exception e) {
        // Some platform builds have a two-argument variant that also takes the native handle from
        // mNativeClass.
        try {
          Method registerScheme = mWebViewCoreClass.getDeclaredMethod("nativeRegisterURLSchemeAsLocal", int.class, String.class);
          registerScheme.setAccessible(true);
          Field mNativeClassField = mWebViewCoreClass.getDeclaredField("mNativeClass");
          mNativeClassField.setAccessible(true);
          registerScheme.invoke(mWebViewCore, mNativeClassField.get(mWebViewCore), "content");
        } catch (Exception e1) {}
      }
    } catch (Exception e) {}
    getSettings().setLoadWithOverviewMode(true);
    // scaleFactor starts at the WebView's current scale before the gesture listener can change it.
    scaleFactor = getScale();
    scaleDetector = new ScaleGestureDetector(getContext(), new ArticleZoomListener(this, this));
  }
  
  final public void syncViewSizeZoom() {
    // When getWebViewProvider exists, the method belongs to the provider's class, so it must be
    // invoked on the provider.
    if (sendViewSizeZoomMethod != null) try {
      if (webViewProviderMethod == null)
        sendViewSizeZoomMethod.invoke(this, true);
      else
        sendViewSizeZoomMethod.invoke(webViewProviderMethod.invoke(this), true);
    } catch (Exception e) {}
  }
  
  final public void setScaleFactor(float newScale) {
    scaleFactor = newScale;
  }
  
  final public void setOverlay(LinearLayout overlay) {
    // When the overlay is cleared, the previous overlay's vertical translation is reset to 0 so it
    // is not left shifted.
    if (overlay == null && this.overlay != null && translationYMethod != null)
      try {
        translationYMethod.invoke(this.overlay, 0);
      } catch (Exception e) {}
    this.overlay = overlay;
  }
  
  float scaleFactor = 1.0f;
  
  /**
   * Returns scaleFactor, the value set by setScaleFactor and getScale.
   */
  final public float getScaleFactor() {
    return scaleFactor;
  }
  
  float textZoom = 1.0f;
  
  /**
   * The percentage is truncated, e.g. 1.25 gives 125 and 1.006 gives 100.
   */
  final public void setTextZoom(float newScale) {
    textZoom = newScale;
    int textZoom = (int)(newScale * 100);
    getSettings().setTextZoom(textZoom);
  }
  
  /**
   * Returns textZoom, the value last passed to setTextZoom.
   */
  final public float getTextZoom() {
    return textZoom;
  }

  @Override
  public boolean onTouchEvent(MotionEvent event) {
    // The gesture detector is used only when built-in zoom is off. While a pinch is in progress
    // the event is consumed so the WebView does not also scroll.
    if (!getSettings().getBuiltInZoomControls()) {
      this.scaleDetector.onTouchEvent(event);
      if (this.scaleDetector.isInProgress())
        return true;
    }
    return super.onTouchEvent(event);
  }  

}
