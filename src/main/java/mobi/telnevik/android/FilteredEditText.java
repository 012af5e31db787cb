package mobi.telnevik.android;

import android.content.Context;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * EditText control with an inverting filter on the background.
 */
public class FilteredEditText extends EditText {
  
  private static ColorMatrixColorFilter filter = null;

  /**
   * Read only at construction, so setFilterEnabled affects views created afterwards. Disabling it
   * does not remove the filter from existing backgrounds.
   */
  private static boolean filterEnabled = false;
  
  static {
    // Converts to YUV, replaces Y with 255 - Y and leaves U and V unchanged, then converts back to
    // RGB. This inverts brightness while keeping hue, e.g. Y 200 becomes 55.
    ColorMatrix cm = new ColorMatrix();
    ColorMatrix invertMatrix = new ColorMatrix();
    ColorMatrix yuvTorgbMatrix = new ColorMatrix();
    cm.setRGB2YUV();
    invertMatrix.set(new float[] {
        -1, 0, 0, 0, 255,
        0, 1, 0, 0, 0,
        0, 0, 1, 0, 0,
        0, 0, 0, 1, 0
    });
    yuvTorgbMatrix.setYUV2RGB();
    cm.postConcat(invertMatrix);
    cm.postConcat(yuvTorgbMatrix);
    filter = new ColorMatrixColorFilter(cm);
  }
  
  /**
   * Simple constructor to use when creating a view from code.
   * 
   * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
   */
  public FilteredEditText(Context context) {
    super(context);
    applyFilter();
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
  public FilteredEditText(Context context, AttributeSet attrs) {
    super(context, attrs);
    applyFilter();
  }

  /**
   * Perform inflation from XML and apply a class-specific base style. This constructor of View allows subclasses to use their own base style when they are inflating. For example, a Button class's constructor would call this version of the super class constructor and supply R.attr.buttonStyle for defStyle; this allows the theme's button style to modify all of the base view attributes (in particular its background) as well as the Button class's attributes.
   * 
   * @param context The Context the view is running in, through which it can access the current theme, resources, etc.
   * @param attrs The attributes of the XML tag that is inflating the view.
   * @param defStyle The default style to apply to this view. If 0, no style will be applied (beyond what is included in the theme). This may either be an attribute resource, whose value will be retrieved from the current theme, or an explicit style resource.
   */
  public FilteredEditText(Context context, AttributeSet attrs, int defStyle) {
    super(context, attrs, defStyle);
    applyFilter();
  }
  
  /**
   * The single static filter instance is shared by every background it is applied to.
   */
  private void applyFilter() {
    if (filterEnabled)
      getBackground().setColorFilter(filter);    
  }
  
  public static void setFilterEnabled(boolean enabled) {
    filterEnabled = enabled;
  }
  
}
