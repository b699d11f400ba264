/*
 * An AppCompat image view set to FIT_CENTER at construction. It has only the code constructor, so
 * it is created in code, not from layout XML.
 */
package unnamed;

import android.content.Context;
import android.support.v7.widget.AppCompatImageView;

/**
 * One page of the full-size photo pager. The whole photo is shown, scaled to fit and centred.
 */
public class FullSizeImageView extends AppCompatImageView {

    public FullSizeImageView(Context context) {
        super(context);
        setScaleType(ScaleType.FIT_CENTER);
    }
}
