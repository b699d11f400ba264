/*
 * Serves only as a namespace holding OnItemClickListener, the click callback CircularListView
 * uses.
 */
package unnamed;

import android.view.View;

/**
 * Listener types for CircularListView.
 */
public class CircularItemListener {

    /**
     * Hears taps on a whole item of a CircularListView. Taps on views inside an item that have
     * their own click listener stay with those views. The method has an empty default, so a
     * listener may override nothing.
     */
    public interface OnItemClickListener {
        default void onItemClick(View view, int position) {
        }
    }
}
