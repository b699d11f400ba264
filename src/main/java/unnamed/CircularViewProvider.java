/*
 * CircularListView uses only getCount and getView, calling getView once for each index upward from
 * 0.
 */
package unnamed;

import android.view.View;

import java.util.ArrayList;

/**
 * Supplies the item views that a CircularListView lays out on a circle, in index order.
 */
public abstract class CircularViewProvider {

    public abstract View getView(int position);

    public abstract ArrayList<View> getViews();

    public abstract int getCount();
}
