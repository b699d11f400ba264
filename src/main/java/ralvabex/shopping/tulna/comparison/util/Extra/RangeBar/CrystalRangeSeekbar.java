/*
 * Keeps a selected range in selectedMin and selectedMax and drives it from two places: apply(),
 * and touch events. The setters only store bounds and start values; apply() clamps them into the
 * selection. onDraw maps the selection to pixels with xOf. A press picks a thumb through
 * nearestThumb and records it in pressedThumb; moves go through dragTo, which turns the finger
 * position into a whole value with valueAt; a lift reports the result. pressedThumb is the state
 * shared by touch handling and drawing.
 */
package ralvabex.shopping.tulna.comparison.util.Extra.RangeBar;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * Seek bar with two thumbs that select a range between a min and a max value. The setters only
 * store the numbers; apply() moves the thumbs to the start values. Selected values are whole
 * numbers and are reported as Long, so a price of 100 prints as "100".
 */
public class CrystalRangeSeekbar extends View {

    /**
     * Called on every change of the selected range: while a thumb is dragged, on apply(), and
     * once when the listener is set.
     */
    public interface OnRangeSeekbarChangeListener {
        void valueChanged(Number minValue, Number maxValue);
    }

    /**
     * Called when the finger that dragged a thumb is lifted.
     */
    public interface OnRangeSeekbarFinalValueListener {
        void finalValue(Number minValue, Number maxValue);
    }

    /**
     * Values of pressedThumb. onTouchEvent sets it on a press and resets it to NO_THUMB on lift or
     * cancel, and onDraw darkens the thumb it names.
     */
    private static final int NO_THUMB = 0;
    private static final int MIN_THUMB = 1;
    private static final int MAX_THUMB = 2;
    // Both thumbs sit on the same spot; the first move direction picks one.
    private static final int EITHER_THUMB = 3;

    /**
     * ARGB colours with full alpha. The pressed colour is swapped into thumbPaint only for the
     * thumb being dragged.
     */
    private static final int BAR_COLOR = 0xFFD7D7D7;
    private static final int HIGHLIGHT_COLOR = 0xFFFFB300;
    private static final int THUMB_COLOR = 0xFFFFB300;
    private static final int THUMB_PRESSED_COLOR = 0xFFE09A00;

    /**
     * Bar range and the start values that apply() copies into the selection. Until apply() runs,
     * the selection stays at the 0..100 defaults whatever the setters stored.
     */
    private float minValue = 0f;
    private float maxValue = 100f;
    private float minStartValue = 0f;
    private float maxStartValue = 100f;
    // The values the thumbs show, kept within minValue..maxValue with selectedMin <= selectedMax.
    private float selectedMin = 0f;
    private float selectedMax = 100f;

    private Paint barPaint;
    private Paint highlightPaint;
    private Paint thumbPaint;
    /**
     * Reused for both rectangles in every onDraw, so drawing allocates nothing.
     */
    private RectF barRect = new RectF();
    /**
     * Pixel sizes, converted from dp once in the constructor.
     */
    private float thumbRadius;
    private float barHeight;
    private int defaultHeight;
    private int defaultWidth;

    private int pressedThumb = NO_THUMB;
    /**
     * X of the last ACTION_DOWN. Later moves are compared with it to settle EITHER_THUMB.
     */
    private float downX;

    private OnRangeSeekbarChangeListener changeListener;
    private OnRangeSeekbarFinalValueListener finalValueListener;

    public CrystalRangeSeekbar(Context context) {
        this(context, null);
    }

    public CrystalRangeSeekbar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // dp become pixels through the screen density. For example, at density 2 the thumb radius
        // is 20px, the bar 8px and the default height 80px.
        float density = context.getResources().getDisplayMetrics().density;
        thumbRadius = 10 * density;
        barHeight = 4 * density;
        defaultHeight = Math.round(40 * density);
        defaultWidth = Math.round(200 * density);

        barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        barPaint.setStyle(Paint.Style.FILL);
        barPaint.setColor(BAR_COLOR);

        highlightPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        highlightPaint.setStyle(Paint.Style.FILL);
        highlightPaint.setColor(HIGHLIGHT_COLOR);

        thumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        thumbPaint.setStyle(Paint.Style.FILL);
        thumbPaint.setColor(THUMB_COLOR);
    }

    /**
     * Lowest value of the bar. Takes effect on the thumbs with apply().
     */
    public void setMinValue(float minValue) {
        this.minValue = minValue;
    }

    /**
     * Highest value of the bar. Takes effect on the thumbs with apply().
     */
    public void setMaxValue(float maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Value the min thumb starts at on apply().
     */
    public void setMinStartValue(float minStartValue) {
        this.minStartValue = minStartValue;
    }

    /**
     * Value the max thumb starts at on apply().
     */
    public void setMaxStartValue(float maxStartValue) {
        this.maxStartValue = maxStartValue;
    }

    /**
     * Moves the thumbs to the start values, clamped to min..max, redraws and reports the new
     * range to the change listener. The final-value listener is not called.
     */
    public void apply() {
        // Each start value is clamped on its own. If they cross, the min thumb is pulled onto the
        // max: range 0..100 with starts 80 and 30 gives 30..30.
        selectedMin = clamp(minStartValue);
        selectedMax = clamp(maxStartValue);
        if (selectedMin > selectedMax) {
            selectedMin = selectedMax;
        }
        // Clearing the pressed thumb ends any drag in progress. Later moves do nothing, and the
        // lift skips the final-value listener.
        pressedThumb = NO_THUMB;
        invalidate();
        notifyValueChanged();
    }

    /**
     * Sets the change listener and reports the current range to it once, so texts bound to it
     * start in step with the thumbs.
     */
    public void setOnRangeSeekbarChangeListener(OnRangeSeekbarChangeListener listener) {
        this.changeListener = listener;
        // Before any apply() this reports the defaults, 0 and 100.
        notifyValueChanged();
    }

    /**
     * Only a lift or cancel after a press calls this listener. A press with no movement still
     * reports, even while pressedThumb is EITHER_THUMB.
     */
    public void setOnRangeSeekbarFinalValueListener(OnRangeSeekbarFinalValueListener listener) {
        this.finalValueListener = listener;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Width: whatever the parent offers, or a default when unbounded. Height: 40dp plus
        // padding unless the layout fixes it.
        int width = MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED
                ? defaultWidth + getPaddingLeft() + getPaddingRight()
                : MeasureSpec.getSize(widthMeasureSpec);
        // resolveSize keeps the default height for wrap_content within the offered bound and
        // yields to an exact size. At density 2 with 8px of vertical padding, it asks for 88px.
        int height = resolveSize(defaultHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Vertical centre of the padded area, shared by the bar and both thumbs.
        float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        float left = barLeft();
        float right = barRight();
        float minX = xOf(selectedMin);
        float maxX = xOf(selectedMax);

        // Full bar
        barRect.set(left, centerY - barHeight / 2, right, centerY + barHeight / 2);
        // A radius of half the bar height gives the ends round caps.
        canvas.drawRoundRect(barRect, barHeight / 2, barHeight / 2, barPaint);

        // Selected range between the thumbs
        barRect.set(minX, centerY - barHeight / 2, maxX, centerY + barHeight / 2);
        // Drawn after the grey bar so the highlight lies on top. With both thumbs on one value, it
        // has zero width.
        canvas.drawRect(barRect, highlightPaint);

        // Thumbs; the dragged one is drawn darker
        thumbPaint.setColor(pressedThumb == MIN_THUMB ? THUMB_PRESSED_COLOR : THUMB_COLOR);
        canvas.drawCircle(minX, centerY, thumbRadius, thumbPaint);
        // The max thumb is drawn last, so it covers the min thumb when both share a spot.
        thumbPaint.setColor(pressedThumb == MAX_THUMB ? THUMB_PRESSED_COLOR : THUMB_COLOR);
        canvas.drawCircle(maxX, centerY, thumbRadius, thumbPaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false lets a disabled bar leave the touch to other views.
        if (!isEnabled()) {
            return false;
        }
        float x = event.getX();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                pressedThumb = nearestThumb(x);
                downX = x;
                // Keeps a scrolling parent from taking over the drag.
                if (getParent() != null) {
                    getParent().requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                invalidate();
                // Consuming the press keeps the following MOVE and UP events coming to this view.
                return true;
            case MotionEvent.ACTION_MOVE:
                if (pressedThumb == EITHER_THUMB) {
                    // With no horizontal movement yet, the choice of thumb stays open.
                    if (x == downX) {
                        return true;
                    }
                    // Moving left takes the min thumb and moving right the max thumb. For example,
                    // with both thumbs at 50, a finger sliding left drags the min thumb below 50.
                    pressedThumb = x < downX ? MIN_THUMB : MAX_THUMB;
                }
                dragTo(x);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                if (pressedThumb != NO_THUMB) {
                    pressedThumb = NO_THUMB;
                    setPressed(false);
                    invalidate();
                    if (finalValueListener != null) {
                        finalValueListener.finalValue(selectedMinNumber(), selectedMaxNumber());
                    }
                }
                return true;
            default:
                // Other actions, such as a second pointer, are consumed and ignored.
                return true;
        }
    }

    /**
     * Moves the pressed thumb to x, keeping it between min and max and on its side of the other
     * thumb. The change listener hears only real changes.
     */
    private void dragTo(float x) {
        // valueAt already rounds and clamps to the bar range. The code below adds the bound set by
        // the other thumb.
        float value = valueAt(x);
        if (pressedThumb == MIN_THUMB) {
            // The thumbs can meet but not cross. With max at 40 and the finger at 55, min stays at
            // 40.
            value = Math.min(value, selectedMax);
            // Moves within the same whole value are dropped, so the listener hears each value
            // once.
            if (value != selectedMin) {
                selectedMin = value;
                invalidate();
                notifyValueChanged();
            }
        } else if (pressedThumb == MAX_THUMB) {
            value = Math.max(value, selectedMin);
            if (value != selectedMax) {
                selectedMax = value;
                invalidate();
                notifyValueChanged();
            }
        }
    }

    /**
     * Compares pixel distances to the two thumb centres. With thumbs at x 100 and 300, a touch at
     * 150 gives MIN_THUMB and a touch at 200 gives EITHER_THUMB.
     */
    private int nearestThumb(float x) {
        float toMin = Math.abs(x - xOf(selectedMin));
        float toMax = Math.abs(x - xOf(selectedMax));
        if (toMin < toMax) {
            return MIN_THUMB;
        } else if (toMax < toMin) {
            return MAX_THUMB;
        }
        return EITHER_THUMB;
    }

    private void notifyValueChanged() {
        if (changeListener != null) {
            changeListener.valueChanged(selectedMinNumber(), selectedMaxNumber());
        }
    }

    /**
     * Math.round of a double returns a long, so listeners receive a Long. For example, 49.6
     * reports as 50.
     */
    private Number selectedMinNumber() {
        return Math.round((double) selectedMin);
    }

    private Number selectedMaxNumber() {
        return Math.round((double) selectedMax);
    }

    /**
     * If minValue exceeds maxValue, the result is always minValue, because the max is applied
     * last.
     */
    private float clamp(float value) {
        return Math.max(minValue, Math.min(value, maxValue));
    }

    // The bar ends are inset by the thumb radius so the thumbs are drawn whole at both ends.
    private float barLeft() {
        return getPaddingLeft() + thumbRadius;
    }

    private float barRight() {
        return getWidth() - getPaddingRight() - thumbRadius;
    }

    /**
     * Values outside the range are pinned to the bar ends, and an empty or inverted range puts
     * every value at the left end. With range 0..100 and a bar from x 20 to 220, value 25 maps to
     * x 70.
     */
    private float xOf(float value) {
        float span = maxValue - minValue;
        float fraction = span > 0 ? (value - minValue) / span : 0f;
        fraction = Math.max(0f, Math.min(1f, fraction));
        return barLeft() + fraction * (barRight() - barLeft());
    }

    /**
     * Whole-number value under x, clamped to min..max.
     */
    private float valueAt(float x) {
        // A bar with no width, as before layout, maps every x to minValue.
        float width = barRight() - barLeft();
        float fraction = width > 0 ? (x - barLeft()) / width : 0f;
        fraction = Math.max(0f, Math.min(1f, fraction));
        // The clamp after rounding keeps the result inside a range whose ends are not whole. With
        // range 0..100 and a bar from 20 to 220, x 130 gives fraction 0.55 and value 55; a finger
        // left of the bar gives 0.
        return clamp(Math.round((double) (minValue + fraction * (maxValue - minValue))));
    }
}
