package mobi.telnevik.android;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

/**
 * An ImageView that measures itself as a square matching the anchor view's height.
 */
public class ClearButton extends ImageView {

  /**
   * Simple constructor to use when creating a view from code.
   * 
   * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
   */
  public ClearButton(Context context) {
    super(context);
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
  public ClearButton(Context context, AttributeSet attrs) {
    super(context, attrs);
  }

  /**
   * Perform inflation from XML and apply a class-specific base style. This constructor of View allows subclasses to use their own base style when they are inflating. For example, a Button class's constructor would call this version of the super class constructor and supply R.attr.buttonStyle for defStyle; this allows the theme's button style to modify all of the base view attributes (in particular its background) as well as the Button class's attributes.
   * 
   * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
   * @param attrs The attributes of the XML tag that is inflating the view.
   * @param defStyle The default style to apply to this view. If 0, no style will be applied (beyond what is included in the theme). This may either be an attribute resource, whose value will be retrieved from the current theme, or an explicit style resource.
   */
  public ClearButton(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
  }

  private View anchor = null;
  
  /**
   * Passing null restores normal measuring. A new layout is not requested here, so the change
   * applies at the next measure pass.
   */
  public final void setAnchor(View anchorView) {
    this.anchor = anchorView;
  }
  
  @Override
  protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
    // When an anchor is set, the incoming measure specs are ignored. The button becomes a square
    // whose side is the anchor's last measured height, which is 0 if the anchor has not been
    // measured yet.
    if (anchor != null) {
      setMeasuredDimension(anchor.getMeasuredHeight(), anchor.getMeasuredHeight());
    } else {
      super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }
  }

}
