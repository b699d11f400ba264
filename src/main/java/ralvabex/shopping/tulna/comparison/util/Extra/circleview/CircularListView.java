/*
 * Takes views from a CircularViewProvider and places them on a ring. setAdapter makes them
 * children, and onMeasure sizes this view from the largest child. onLayout centres each child on a
 * point of a circle around the middle. bindItemClicks attaches the item-click handlers whenever
 * the adapter or the listener changes, so either may be set first.
 */
package ralvabex.shopping.tulna.comparison.util.Extra.circleview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import unnamed.CircularItemListener;
import unnamed.CircularViewProvider;

/**
 * Lays the adapter's views out on a circle around the centre of this view. Item i sits at
 * 360 / count * i degrees, counted clockwise from the right (3 o'clock), which is the same integer
 * step CircularFilterView uses for the rotation of its top images.
 */
public class CircularListView extends ViewGroup {

    /**
     * Read when a tap happens, not when the handler is bound. Replacing or clearing it takes
     * effect for children already bound.
     */
    private CircularItemListener.OnItemClickListener itemClickListener;

    public CircularListView(Context context) {
        super(context);
    }

    public CircularListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Replaces the children with the adapter's views, in adapter order.
     */
    public void setAdapter(CircularViewProvider adapter) {
        // Old children are removed first, so a new adapter replaces them rather than adding to
        // them. A null adapter leaves the view empty.
        removeAllViews();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i);
                // A view can have only one parent.
                if (child.getParent() instanceof ViewGroup) {
                    ((ViewGroup) child.getParent()).removeView(child);
                }
                addView(child);
            }
        }
        // New children have no listeners yet, so they get item handlers here if a listener is
        // already set.
        bindItemClicks();
        requestLayout();
    }

    public void setOnItemClickListener(CircularItemListener.OnItemClickListener listener) {
        this.itemClickListener = listener;
        bindItemClicks();
    }

    /**
     * Gives each child without a click listener of its own a listener that reports the item.
     * Clickable views inside a child still get their taps first.
     */
    private void bindItemClicks() {
        if (itemClickListener == null) {
            return;
        }
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            // Children that already have a listener are skipped, whether it was bound by an
            // earlier call or came with the view. Repeated calls therefore never stack handlers.
            if (child.hasOnClickListeners()) {
                continue;
            }
            // The position is fixed to the child index at binding time. It matches the adapter
            // index because setAdapter adds children in order.
            final int position = i;
            child.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (itemClickListener != null) {
                        itemClickListener.onItemClick(view, position);
                    }
                }
            });
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Children take their own (wrap content) size, bounded by what this view is offered.
        measureChildren(widthMeasureSpec, heightMeasureSpec);

        // Without a fixed size, the circle is three items wide so the items fit around it.
        int desired = 3 * largestChildSize();
        // With a largest child of 60px and no padding, this asks for 180x180. wrap_content takes
        // that size up to the offered bound, and an exact size overrides it.
        int width = resolveSize(desired + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        int height = resolveSize(desired + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int count = getChildCount();
        if (count == 0) {
            return;
        }
        int innerWidth = r - l - getPaddingLeft() - getPaddingRight();
        int innerHeight = b - t - getPaddingTop() - getPaddingBottom();
        float centerX = getPaddingLeft() + innerWidth / 2f;
        float centerY = getPaddingTop() + innerHeight / 2f;
        // The radius keeps the largest item inside the smaller side.
        float radius = Math.max(0f, Math.min(innerWidth, innerHeight) / 2f - largestChildSize() / 2f);
        // This is integer division: for 7 items the step is 51 degrees, so the last gap is 54
        // degrees.
        int angleStep = 360 / count;

        for (int i = 0; i < count; i++) {
            View child = getChildAt(i);
            // Gone children keep their index, so their slot on the ring stays empty.
            if (child.getVisibility() == GONE) {
                continue;
            }
            // Screen y grows downward, so with 4 items, item 1 at 90 degrees sits below the
            // centre.
            double angle = Math.toRadians(angleStep * i);
            int childWidth = child.getMeasuredWidth();
            int childHeight = child.getMeasuredHeight();
            // Subtracting half the measured size centres each child on its ring point.
            int left = Math.round(centerX + (float) (radius * Math.cos(angle)) - childWidth / 2f);
            int top = Math.round(centerY + (float) (radius * Math.sin(angle)) - childHeight / 2f);
            child.layout(left, top, left + childWidth, top + childHeight);
        }
    }

    /**
     * Uses measured sizes, so the result is meaningful only after measureChildren. It returns 0
     * when there are no visible children.
     */
    private int largestChildSize() {
        int size = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child.getVisibility() != GONE) {
                size = Math.max(size, Math.max(child.getMeasuredWidth(), child.getMeasuredHeight()));
            }
        }
        return size;
    }
}
