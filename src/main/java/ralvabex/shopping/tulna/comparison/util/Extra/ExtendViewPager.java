/*
 * Subclasses ViewPager and passes both constructors straight to the superclass. The code
 * constructor and the attribute constructor used by layout inflation work the same, and nothing
 * else is added.
 */
package ralvabex.shopping.tulna.comparison.util.Extra;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * ViewPager for the full-size product photos of PhotoDetailActivity. The pages are plain
 * FullSizeImageViews, so the standard paging behaviour is used as is.
 */
public class ExtendViewPager extends ViewPager {

    public ExtendViewPager(Context context) {
        super(context);
    }

    public ExtendViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
