/*
 * Exercises the product list screen opened from home: the two-column grid and its paging, the sort
 * and refine sheets, search, the long-press compare selection and the result codes on leaving.
 * open taps a home view and waits for either the grid or the no-data view. reload runs an action
 * and waits for a new grid adapter, since each reload installs one. scrollToEnd pulls the next
 * page. Selections, the list adapter, CircularFilterView's filter state and MainActivity's price
 * range are static and outlive a test, so resetStatics empties them after each test.
 */
package ralvabex.shopping.tulna.comparison;

import android.app.Dialog;
import android.content.Intent;
import android.os.SystemClock;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;

import ralvabex.shopping.tulna.comparison.activity.CompareProductActivity;
import ralvabex.shopping.tulna.comparison.activity.MainActivity;
import ralvabex.shopping.tulna.comparison.activity.ProductActivity;
import unnamed.CircularFilterView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** ProductActivity's jobs, opened from the home screen as the app opens it. */
public class ProductListTest extends AppTestCase {

    /**
     * The Samsung phones of the latest category; tests compare counts and containment, not order.
     */
    private static final List<String> SAMSUNG_LATEST =
            Arrays.asList("Samsung Galaxy A15", "Samsung Galaxy S23 FE", "Samsung Galaxy M34 5G", "Samsung Galaxy M14");

    @After
    public void resetStatics() {
        ProductActivity.selectedProducts.clear();
        ProductActivity.productAdapter = null; // a later onResume would refresh this test's list
        CircularFilterView.selectionsByCategory.clear();
        CircularFilterView.checkedIds.clear();
        CircularFilterView.selectedCategories.clear();
        CircularFilterView.filterAdapter = null;
        // The refine range bar writes these bounds while dragging, as the refine test reads
        // maxPrice back.
        MainActivity.minPrice = "";
        MainActivity.maxPrice = "";
    }

    /** Opens the product list with the home screen's view of the given id and waits for page 1. */
    private ProductActivity open(MainActivity main, int viewId) throws Exception {
        main.findViewById(viewId).performClick();
        final ProductActivity list = openStarted(main, ProductActivity.class);
        // Either view becoming visible means the first answer, with or without products, has been
        // handled.
        waitFor(() -> list.productList.getVisibility() == View.VISIBLE || list.noDataLayout.getVisibility() == View.VISIBLE);
        return list;
    }

    private ProductActivity openLatest() throws Exception {
        ProductActivity list = open(launchToHome(), R.id.texttopmore);
        // The first opening shows the compare help. Dismissing it keeps it from covering the
        // sheets opened later.
        latestDialog().dismiss(); // the compare help of the first opening
        return list;
    }

    /** Runs the action and waits until the grid shows a new adapter. */
    private void reload(final ProductActivity list, Runnable action) throws Exception {
        // The adapter is compared by identity: a reload shows a new adapter, while the old one
        // stays in place until the answer arrives. The second wait covers the binding that follows
        // layout.
        final RecyclerView.Adapter before = list.productList.getAdapter();
        action.run();
        waitFor(() -> list.productList.getAdapter() != before && list.productList.getVisibility() == View.VISIBLE);
        waitFor(() -> list.productList.getChildCount() > 0);
    }

    private static List<String> titles(RecyclerView grid) {
        List<String> titles = new ArrayList<>();
        for (int i = 0; i < grid.getChildCount(); i++) {
            titles.add(((TextView) grid.getChildAt(i).findViewById(R.id.txtTitle)).getText().toString());
        }
        return titles;
    }

    private static long price(View row) {
        // Strips every non-digit, so "₹ 72999" gives 72999.
        return Long.parseLong(((TextView) row.findViewById(R.id.specialrate)).getText().toString().replaceAll("\\D", ""));
    }

    private void scrollToEnd(final ProductActivity list, final int expectedCount) throws Exception {
        // Scrolling to the last item triggers the next page's request. If the count is already
        // reached, the wait returns at once.
        list.productList.scrollToPosition(list.productList.getAdapter().getItemCount() - 1);
        waitFor(() -> list.productList.getAdapter().getItemCount() == expectedCount);
    }

    private static View row(RecyclerView grid, String text) {
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (visibleTexts(grid.getChildAt(i)).contains(text)) {
                return grid.getChildAt(i);
            }
        }
        // The failure message lists every visible text of the grid to show what was there instead.
        throw new AssertionError(text + " not in " + visibleTexts(grid));
    }

    private static void drag(View view, float fromX, float toX) {
        // Down, one move and up, all with the same timestamp, at half the view's height; one move
        // is enough to move a range thumb.
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, fromX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, toX, y, 0));
        view.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, toX, y, 0));
    }

    private void search(final ProductActivity list, String text) throws Exception {
        EditText field = list.findViewById(R.id.search_src_text);
        field.setText(text);
        // The keyboard's search action submits the query, and reload waits for its result.
        reload(list, () -> field.onEditorAction(EditorInfo.IME_ACTION_SEARCH));
    }

    @Test
    public void listShowsTheFlaggedProductsInTwoColumnsPagesAndShowsTheHelpOnce() throws Exception {
        final MainActivity main = launchToHome();
        final ProductActivity latest = open(main, R.id.texttopmore);
        Dialog help = latestDialog();
        assertTrue(help.isShowing());
        help.findViewById(R.id.textok).performClick();
        final RecyclerView grid = latest.productList;
        // Two columns per row.
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        // A card shows the title, the special price, the full price and the compare label.
        assertEquals(Arrays.asList("Apple iPhone 15", "₹ 72999", "₹ 79900", "Compare"), visibleTexts(grid.getChildAt(0)));
        final ImageView thumb = grid.getChildAt(0).findViewById(R.id.imgproduct);
        waitFor(() -> thumb.getDrawable() != null);
        // The first page holds 10 of the 11 products.
        assertEquals(10, grid.getAdapter().getItemCount());
        scrollToEnd(latest, 11); // the server reports 2 pages of the 11 mobiles
        // Scrolling at the end again must not request a third page, which the currentPage check
        // confirms.
        scrollToEnd(latest, 11);
        waitFor(() -> grid.findViewHolderForAdapterPosition(10) != null);
        assertEquals(2, ProductActivity.currentPage); // no request past the last page
        // A card bound again on scrolling shows only its own prices; this one has no special price.
        assertEquals(Arrays.asList("Xiaomi Redmi 13C", "₹ 8999", "Compare"), visibleTexts(row(grid, "Xiaomi Redmi 13C")));

        // The back arrow finishes the list with result code 7.
        latest.findViewById(R.id.imgtoolback).performClick();
        assertEquals(7, shadowOf(latest).getResultCode());
        assertTrue(latest.isFinishing());
        ProductActivity best = open(main, R.id.textbestmore);
        // The same dialog is still the latest, so the help was not shown on the second opening.
        assertSame(help, latestDialog());
        // The best sellers number 5, a single page.
        assertEquals(5, best.productList.getAdapter().getItemCount());
    }

    /** Opens the sort sheet, checks which order it preselects, and applies another. */
    private void sort(final ProductActivity list, int preselected, int chosen) throws Exception {
        list.sortLayout.performClick();
        final Dialog sheet = latestDialog();
        // The sheet preselects the order currently in force; raddionf is the preselected one on a
        // fresh list.
        assertTrue(((RadioButton) sheet.findViewById(preselected)).isChecked());
        sheet.findViewById(chosen).performClick();
        reload(list, () -> sheet.findViewById(R.id.routapplybtn).performClick());
    }

    @Test
    public void sortSheetReloadsPageOneInTheChosenOrderAndPreselectsIt() throws Exception {
        final ProductActivity list = openLatest();
        // Low to high puts the cheapest phone first.
        sort(list, R.id.raddionf, R.id.raddiolth);
        assertEquals("Xiaomi Redmi 13C", titles(list.productList).get(0));
        assertTrue(price(list.productList.getChildAt(0)) <= price(list.productList.getChildAt(1)));

        sort(list, R.id.raddiolth, R.id.raddiohtl);
        assertEquals("Apple iPhone 15", titles(list.productList).get(0));
        assertTrue(price(list.productList.getChildAt(0)) >= price(list.productList.getChildAt(1)));
        // Every sort starts again from page 1, and scrolling can still load page 2.
        assertEquals(1, ProductActivity.currentPage);
        scrollToEnd(list, 11);
    }

    @Test
    public void refineAppliesTheTickedValuesAndPriceRangeFromPageOne() throws Exception {
        final ProductActivity list = openLatest();
        // Both pages are loaded first, so the refined listing has to start again from page one.
        scrollToEnd(list, 11);
        list.refineLayout.performClick();
        final Dialog refine = latestDialog();
        final RecyclerView values = refine.findViewById(R.id.rcListvalue);
        waitFor(() -> values.getChildCount() > 0);
        RecyclerView attributes = refine.findViewById(R.id.rcListcat);
        // Attributes on the left, with the first attribute's (Brand's) values on the right.
        assertEquals(Arrays.asList("Brand", "RAM", "Storage"), visibleTexts(attributes));
        assertEquals(Arrays.asList("Samsung", "Xiaomi", "OnePlus", "Apple"), visibleTexts(values));
        attributes.getChildAt(1).findViewById(R.id.textcat).performClick();
        // Choosing RAM replaces the value list's contents, so the test waits for the RAM values.
        final RecyclerView ram = refine.findViewById(R.id.rcListvalue);
        waitFor(() -> visibleTexts(ram).contains("6 GB"));
        View sixGb = row(ram, "6 GB");
        // Tapping a row ticks its checkbox.
        sixGb.performClick();
        assertTrue(((CheckBox) sixGb.findViewById(R.id.checkbox)).isChecked());
        reload(list, () -> refine.findViewById(R.id.routapplybtn).performClick());
        assertEquals(Arrays.asList("Apple iPhone 15", "Samsung Galaxy M34 5G", "Samsung Galaxy M14"), titles(list.productList));

        list.refineLayout.performClick();
        final Dialog again = latestDialog();
        View bar = again.findViewById(R.id.rangeseekbar);
        waitFor(() -> bar.getWidth() > 0);
        // Drags the maximum thumb from the bar's right end to one third of its width. The new
        // maximum must lie strictly between the two prices below: this drops the iPhone 15 and
        // keeps both Samsungs that have 6 GB.
        drag(bar, bar.getWidth() - bar.getPaddingRight() - 2, bar.getWidth() / 3f);
        long max = Long.parseLong(MainActivity.maxPrice);
        assertTrue(max > 18999 && max < 79900);
        assertEquals("₹ " + max, ((TextView) again.findViewById(R.id.txtmaxprice)).getText().toString());
        reload(list, () -> again.findViewById(R.id.routapplybtn).performClick());
        assertEquals(Arrays.asList("Samsung Galaxy M34 5G", "Samsung Galaxy M14"), titles(list.productList));
    }

    @Test
    public void refineClearDropsThePicksCarriedFromHomeAndBackAnswersFive() throws Exception {
        MainActivity main = launchToHome();
        ViewGroup circle = main.findViewById(R.id.circularlist);
        // The first home circle opens a brand picker; confirming its first brand carries that pick
        // into the list.
        circle.getChildAt(0).findViewById(R.id.img_top).performClick();
        final Dialog brand = latestDialog();
        waitFor(() -> ((RecyclerView) brand.findViewById(R.id.rcList)).getChildCount() > 0);
        ((RecyclerView) brand.findViewById(R.id.rcList)).getChildAt(0).performClick();
        brand.findViewById(R.id.routbtn).performClick();
        // The carried pick limits the list to the four Samsung phones.
        final ProductActivity list = open(main, R.id.btnsearchrequirment);
        assertEquals(SAMSUNG_LATEST.size(), list.productList.getAdapter().getItemCount());

        list.refineLayout.performClick();
        final Dialog refine = latestDialog();
        View clear = refine.findViewById(R.id.btnfilterclear);
        // Clear is shown while picks exist; tapping it hides the button and empties the selected
        // categories.
        assertEquals(View.VISIBLE, clear.getVisibility());
        clear.performClick();
        assertEquals(View.GONE, clear.getVisibility());
        assertTrue(CircularFilterView.selectedCategories.isEmpty());
        reload(list, () -> refine.findViewById(R.id.routapplybtn).performClick());
        // Without picks, page 1 holds 10 products again.
        assertEquals(10, list.productList.getAdapter().getItemCount());

        list.onBackPressed();
        // Going back answers result code 5.
        assertEquals(5, shadowOf(list).getResultCode());
    }

    @Test
    public void searchShowsNoDataThenTheCategorysMatchesAndClearingReloadsTheWholeCategory() throws Exception {
        final ProductActivity list = openLatest();
        EditText field = list.findViewById(R.id.search_src_text);
        field.setText("no such phone");
        // A search with no match swaps the grid for the no-data view without installing a new
        // adapter, so reload cannot be used here.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        waitFor(() -> list.noDataLayout.getVisibility() == View.VISIBLE && list.productList.getVisibility() == View.GONE);
        assertEquals(Arrays.asList("No data found"), visibleTexts(list.noDataLayout));
        search(list, "samsung");
        // A later search that matches must hide both the no-data view and the progress bar.
        assertEquals(View.GONE, list.noDataLayout.getVisibility());
        assertEquals(View.GONE, list.progressBar.getVisibility());
        assertEquals(SAMSUNG_LATEST.size(), list.productList.getAdapter().getItemCount());
        assertTrue(titles(list.productList).containsAll(SAMSUNG_LATEST));

        // Emptying the field reloads the whole category without pressing search.
        reload(list, () -> field.setText(""));
        assertEquals("Apple iPhone 15", titles(list.productList).get(0));
        assertEquals(10, list.productList.getAdapter().getItemCount());
        sort(list, R.id.raddionf, R.id.raddiolth);
        assertEquals("Xiaomi Redmi 13C", titles(list.productList).get(0)); // the whole category, not the search's

        search(list, ""); // an empty key matches the whole category: 2 pages
        scrollToEnd(list, 11);
    }

    @Test
    public void searchAfterAListingWithNoMatchesShowsTheMatches() throws Exception {
        // The home screen's search with a price range that none of the category's products lies in.
        Intent intent = new Intent(context(), ProductActivity.class).putExtra("categoryid", "1").putExtra("flag", "")
                .putExtra("minprice", "1").putExtra("maxprice", "2");
        // The activity is built directly from the intent, and the price range 1 to 2 matches
        // nothing.
        final ProductActivity list = Robolectric.buildActivity(ProductActivity.class, intent).setup().get();
        waitFor(() -> list.noDataLayout.getVisibility() == View.VISIBLE);
        // A search after an empty listing must bring the grid back.
        search(list, "samsung");
        assertTrue(titles(list.productList).containsAll(SAMSUNG_LATEST));
    }

    @Test
    public void longPressSelectsUpToThreeProductsAndTheBarOpensTheComparison() throws Exception {
        final ProductActivity list = openLatest();
        RecyclerView grid = list.productList;
        grid.getChildAt(0).performLongClick();
        // The first long press shows the compare bar with count 1.
        assertEquals(View.VISIBLE, list.compareLayout.getVisibility());
        assertEquals("1", list.compareCountView.getText().toString());
        list.compareLayout.performClick();
        assertEquals("You have to select more then one product", ShadowToast.getTextOfLatestToast());
        // One product cannot be compared, so nothing starts.
        assertNull(shadowOf(list).getNextStartedActivity());

        // Three more long presses: the fourth selection overall is refused with a toast.
        for (int i = 1; i < 4; i++) {
            grid.getChildAt(i).performLongClick();
        }
        assertEquals("You can Compare only 3 items", ShadowToast.getTextOfLatestToast());
        assertEquals("3", list.compareCountView.getText().toString());
        // imageContainer holds one thumbnail per selected product.
        assertEquals(3, ProductActivity.imageContainer.getChildCount());
        grid.getChildAt(0).performLongClick(); // toggles the first one off
        assertEquals("2", list.compareCountView.getText().toString());
        assertEquals(2, ProductActivity.imageContainer.getChildCount());

        list.compareLayout.performClick();
        Intent compare = shadowOf(list).getNextStartedActivity();
        assertEquals(CompareProductActivity.class.getName(), compare.getComponent().getClassName());
        // The selection travels as a string array list under "stringArray".
        assertEquals(ProductActivity.selectedProducts.keySet(), new HashSet<>(compare.getStringArrayListExtra("stringArray")));
        assertFalse(ProductActivity.selectedProducts.containsKey("P108")); // Apple iPhone 15, the first card
    }

    @Test
    public void failedAnswerShowsItsMessage() throws Exception {
        // Opening the latest list first makes sure a known dialog exists, so the wait below can
        // detect the new one.
        openLatest();
        // The intent the home screen sends, for a category the server no longer knows.
        Intent intent = new Intent(context(), ProductActivity.class).putExtra("categoryid", "99").putExtra("flag", "all_best_seller");
        final Dialog before = latestDialog();
        Robolectric.buildActivity(ProductActivity.class, intent).setup();
        waitFor(() -> latestDialog() != before);
        // The dialog shows the server's failure message in txtMessage.
        assertEquals("Unknown category.", ((TextView) latestDialog().findViewById(R.id.txtMessage)).getText().toString());
    }
}
