package helperClass;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Gallery;

/**
 * The horizontal image strip of EditImage (R.id.galleryView). It is a Gallery, inflated from the
 * layout; EditImage sets its adapter, selection and listeners.
 */
@SuppressWarnings("deprecation")
public class CustomGallery extends Gallery {

    /**
     * These constructors only pass through to Gallery; inflation from the layout uses the
     * two-argument one.
     */
    public CustomGallery(Context context) {
        super(context);
    }

    public CustomGallery(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomGallery(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
