/*
 * Drives the product detail, photo and comparison screens with Robolectric, starting from the home
 * screen and following the intents each screen starts. openDetail taps a home card and waits until
 * the detail has shown its product. compareFromDetails and compareFromList build a selection in
 * the static ProductActivity.selectedProducts. openComparison and removeFromComparison then drive
 * CompareProductActivity and hand its result back to the calling screen by hand. The selection is
 * shared by every activity and outlives each test, so it is emptied around every test. Assertions
 * read what the user would see through visibleTexts rather than model objects.
 */
package ralvabex.shopping.tulna.comparison;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

import com.google.gson.Gson;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

import ralvabex.shopping.tulna.comparison.activity.CompareProductActivity;
import ralvabex.shopping.tulna.comparison.activity.MainActivity;
import ralvabex.shopping.tulna.comparison.activity.PhotoDetailActivity;
import ralvabex.shopping.tulna.comparison.activity.ProductActivity;
import ralvabex.shopping.tulna.comparison.activity.ProductDetailActivity;
import ralvabex.shopping.tulna.comparison.model.ResponseModel;
import unnamed.AppUtils;
import unnamed.FullSizeImageView;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProductDetailTest extends AppTestCase {

    /**
     * Prefix the screens put before every amount: the rupee symbol and one space, so RS + "18999"
     * is compared with the shown price text.
     */
    private static final String RS = AppUtils.getRupeeSymbol() + " ";

    /**
     * Runs both before and after each test because selectedProducts is static: a selection left by
     * a failed test or another class would otherwise change counts and bar visibility here.
     */
    @Before
    @After
    public void clearSelection() {
        ProductActivity.selectedProducts.clear();
    }

    /** Taps the card at index of a home list (best sellers: P101, P102, P104, P107, P109). */
    private ProductDetailActivity openDetail(MainActivity main, int listId, int index) throws Exception {
        final RecyclerView list = main.findViewById(listId);
        // A RecyclerView only holds view holders for laid-out rows, and
        // findViewHolderForAdapterPosition gives null for the others, so the list is scrolled
        // first and the wait lasts until the row is bound.
        list.scrollToPosition(index);
        waitFor(() -> list.findViewHolderForAdapterPosition(index) != null);
        // The click goes to the card's loutMain layout, which carries the listener, not to the
        // row's itemView.
        list.findViewHolderForAdapterPosition(index).itemView.findViewById(R.id.loutMain).performClick();
        final ProductDetailActivity detail = openStarted(main, ProductDetailActivity.class);
        // The detail view is only made visible once the product's answer has been shown, so
        // asserting earlier would read empty views.
        waitFor(() -> detail.mainScrollView.getVisibility() == View.VISIBLE);
        return detail;
    }

    /** Opens the best sellers at the indexes and taps compare on each; returns the last detail. */
    private ProductDetailActivity compareFromDetails(MainActivity main, int... indexes) throws Exception {
        // Stays null when no indexes are passed.
        ProductDetailActivity detail = null;
        // Each index opens a fresh detail from the same home screen, and the selection accumulates
        // in the static map; for example, indexes 0 and 1 leave P101 and P102 selected.
        for (int i : indexes) {
            detail = openDetail(main, R.id.rcListBestSeller, i);
            // The compare tap toggles, so passing an index that is already selected removes it
            // again.
            detail.findViewById(R.id.loutcompare).performClick();
        }
        return detail;
    }

    /** Opens the best sellers' list from home, long-presses P101, P102, P104 and taps the bar. */
    private ProductActivity compareFromList() throws Exception {
        final MainActivity main = launchToHome();
        waitFor(() -> ((RecyclerView) main.findViewById(R.id.rcListBestSeller)).getChildCount() > 0);
        main.findViewById(R.id.textbestmore).performClick();
        ProductActivity list = openStarted(main, ProductActivity.class);
        final RecyclerView grid = list.findViewById(R.id.rcproductList);
        // The loop below reads children 0 to 2, so three cards must be laid out first.
        waitFor(() -> grid.getChildCount() > 2);
        // Each long press toggles one card into the selection; the first three cards are P101,
        // P102 and P104.
        for (int i = 0; i < 3; i++) grid.getChildAt(i).findViewById(R.id.loutMain).performLongClick();
        // The bar starts the comparison for a result; openComparison picks up that started intent.
        list.findViewById(R.id.loutcomparedisplay).performClick();
        return list;
    }

    /** e.g. "[2] of 3": the selected dots' indexes and the number of dots. */
    private static String selectedDots(Activity activity) {
        LinearLayout dots = activity.findViewById(R.id.viewPagerCountDots);
        List<Integer> selected = new ArrayList<>();
        for (int i = 0; i < dots.getChildCount(); i++) {
            ImageView dot = (ImageView) dots.getChildAt(i);
            // The selected dot is recognised by the drawable resource Robolectric records it was
            // created from. Three dots with the third selected give "[2] of 3", and no dots give
            // "[] of 0".
            if (shadowOf(dot.getDrawable()).getCreatedFromResId() == R.drawable.selected_line) selected.add(i);
        }
        return selected + " of " + dots.getChildCount();
    }

    /**
     * The pager keeps neighbouring pages as children too, and child order need not follow item
     * order, so the shown page is the child whose left edge equals the pager's scroll offset.
     */
    private static View pageShown(ViewPager pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            if (pager.getChildAt(i).getLeft() == pager.getScrollX()) return pager.getChildAt(i);
        }
        throw new AssertionError("no page shown");
    }

    private CompareProductActivity openComparison(Activity from) throws Exception {
        final CompareProductActivity compare = openStarted(from, CompareProductActivity.class);
        final RecyclerView columns = compare.findViewById(R.id.rcListCompare);
        // products is null until the answer arrives; the wait also covers the binding of one
        // column per product.
        waitFor(() -> compare.products != null && columns.getChildCount() == compare.products.size());
        return compare;
    }

    /** Taps the remove icon of the product's column and hands the result back to the caller. */
    private String removeFromComparison(Activity caller, CompareProductActivity compare, String title) {
        RecyclerView columns = compare.findViewById(R.id.rcListCompare);
        // Every column whose visible texts include the title has its remove icon tapped.
        for (int i = 0; i < columns.getChildCount(); i++) {
            if (visibleTexts(columns.getChildAt(i)).contains(title)) columns.getChildAt(i).findViewById(R.id.imgclosemobile).performClick();
        }
        // Removing a product finishes the comparison with result code 2 and an intent naming the
        // removed product.
        assertTrue(compare.isFinishing());
        assertEquals(2, shadowOf(compare).getResultCode());
        Intent result = shadowOf(compare).getResultIntent();
        // Robolectric does not deliver results by itself, so the caller's pending for-result
        // intent is taken and the result passed to it. This also consumes that intent, so a later
        // peek sees only what the caller started afterwards.
        shadowOf(caller).receiveResult(shadowOf(caller).getNextStartedActivityForResult().intent, 2, result);
        return result.getStringExtra("deletePRODUCT_ID");
    }

    @Test
    public void bestSellerOpensDetailWithSpecsAttributesPartnersAndFollowingDots() throws Exception {
        // Index 0 of the best sellers is P101.
        ProductDetailActivity detail = openDetail(launchToHome(), R.id.rcListBestSeller, 0);
        assertEquals("Samsung Galaxy M34 5G", detail.nameText.getText().toString());
        assertEquals(Arrays.asList("Samsung Galaxy M34 5G"), visibleTexts(detail.findViewById(R.id.toolbar)));
        assertEquals(RS + "18999", detail.priceText.getText().toString());
        List<String> specs = visibleTexts(detail.specInflateLayout);
        // Only the first six texts are checked: a group title, then each row's name and its ":
        // value" text.
        assertEquals(Arrays.asList("Display", "Screen", ": 6.5 in AMOLED", "Performance", "Processor", ": Exynos 1280"), specs.subList(0, 6));
        assertEquals(Arrays.asList("Brand", ": Samsung", "RAM", ": 6 GB", "Storage", ": 128 GB"), visibleTexts(detail.attributeInflateLayout));
        // One row per affiliate partner.
        assertEquals(3, ((RecyclerView) detail.findViewById(R.id.rcList)).getAdapter().getItemCount());

        TabLayout tabs = detail.findViewById(R.id.producttab);
        // Selecting the second tab hides the specifications and shows the description in their
        // place.
        tabs.getTabAt(1).select();
        assertEquals(View.GONE, detail.specificationLayout.getVisibility());
        assertEquals("6000 mAh battery and a 120 Hz AMOLED screen.", visibleTexts(detail.descriptionLayout).get(0));

        // The dots follow the pager: the first image's dot starts selected, and moving to item 2
        // selects the third dot.
        assertEquals("[0] of 3", selectedDots(detail));
        ((ViewPager) detail.findViewById(R.id.viewpager)).setCurrentItem(2);
        assertEquals("[2] of 3", selectedDots(detail));
    }

    @Test
    public void productWithoutDescriptionHasNoDescriptionTab() throws Exception {
        ProductDetailActivity detail = openDetail(launchToHome(), R.id.rcListTopproduct, 2);
        assertEquals("Samsung Galaxy A15", detail.nameText.getText().toString());
        // A product without a description gets a single tab, and the description layout stays
        // hidden.
        assertEquals(1, ((TabLayout) detail.findViewById(R.id.producttab)).getTabCount());
        assertEquals(View.GONE, detail.descriptionLayout.getVisibility());
    }

    @Test
    public void partnerRowShowsOffersAndShopNowCountsTheClickAndOpensTheRedirect() throws Exception {
        final ProductDetailActivity detail = openDetail(launchToHome(), R.id.rcListBestSeller, 0);
        final View row = ((RecyclerView) detail.findViewById(R.id.rcList)).getChildAt(1);
        // Partner logos load asynchronously, so the test waits for the drawable before reading the
        // row.
        waitFor(() -> ((ImageView) row.findViewById(R.id.imglogo)).getDrawable() != null);
        // The partner's price, the full price, the button and the offers link.
        assertEquals(Arrays.asList(RS + "16599", RS + "18999", "Buy Now", "More offers"), visibleTexts(row));
        // Tapping "More offers" expands the offer lines within the row.
        row.findViewById(R.id.textmoreoffer).performClick();
        assertTrue(visibleTexts(row).contains("Free delivery"));

        // Shop now records a click on the test server for partner PR2 and product P101 and opens
        // the partner's address in a VIEW intent.
        row.findViewById(R.id.btnshopnow).performClick();
        waitFor(() -> shadowOf(detail).peekNextStartedActivity() != null);
        Intent view = shadowOf(detail).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("https://partner-two.example/product/P101", view.getDataString());
        assertEquals(1, server.clickCount("PR2", "P101"));

        RecyclerView partners = detail.findViewById(R.id.rcList);
        partners.getAdapter().notifyDataSetChanged(); // the rows are bound again, each offer's lines once
        shadowOf(Looper.getMainLooper()).idle();
        int lines = 0;
        for (int i = 0; i < partners.getChildCount(); i++) lines += ((ViewGroup) partners.getChildAt(i).findViewById(R.id.loutofferinflate)).getChildCount();
        // Summed over every partner row, binding again must replace the offer lines, not append to
        // them, so the total stays at the 5 lines of the offers.
        assertEquals(5, lines);
    }

    @Test
    public void pagerImageOpensFullSizePhotosAtThatPhoto() throws Exception {
        ProductDetailActivity detail = openDetail(launchToHome(), R.id.rcListBestSeller, 0);
        ViewPager pager = detail.findViewById(R.id.viewpager);
        // Without animation the page is in place at once, so pageShown finds it.
        pager.setCurrentItem(1, false);
        pageShown(pager).findViewById(R.id.imageView).performClick();

        final PhotoDetailActivity photos = openStarted(detail, PhotoDetailActivity.class);
        ViewPager photoPager = photos.findViewById(R.id.viewpager);
        // The photo screen opens at the tapped item, 1, with its dot selected.
        assertEquals(1, photoPager.getCurrentItem());
        assertEquals("[1] of 3", selectedDots(photos));
        final View page = pageShown(photoPager);
        assertTrue(page instanceof FullSizeImageView);
        // The full-size image also loads asynchronously.
        waitFor(() -> ((ImageView) page).getDrawable() != null);
        photoPager.setCurrentItem(2);
        assertEquals("[2] of 3", selectedDots(photos));
    }

    @Test
    public void detailOfAnUnknownProductKeepsTheCompareBarAndAProductWithoutImagesShowsNoDots() throws Exception {
        // P101 and P102 are selected first, so the compare bar of the next detail has two products
        // to show.
        compareFromDetails(launchToHome(), 0, 1);
        // The current dialog is remembered so the wait below can tell when the error dialog
        // appears.
        final Dialog before = latestDialog();
        // P999 is an id the test server does not know.
        Intent intent = new Intent(context(), ProductDetailActivity.class).putExtra("Productid", "P999");
        ProductDetailActivity detail = Robolectric.buildActivity(ProductDetailActivity.class, intent).setup().get();
        waitFor(() -> latestDialog() != before); // "Product not found."
        View bar = detail.findViewById(R.id.loutcomparedisplay);
        bar.performClick();
        // A result with an empty removed id drops nothing, so two products stay selected and the
        // bar stays visible.
        shadowOf(detail).receiveResult(shadowOf(detail).getNextStartedActivityForResult().intent, 2, new Intent().putExtra("deletePRODUCT_ID", ""));
        assertEquals(View.VISIBLE, bar.getVisibility());

        // The answer is passed in directly to reach the path where productImages is empty. Zero
        // images give zero dots.
        detail.showProductDetails(new Gson().fromJson("{\"singleProductDetail\": [{\"productId\": \"P999\", \"productTitle\": \"No photo\","
                + " \"productImages\": [], \"affiliatePartnerDetail\": []}]}", ResponseModel.class));
        assertEquals("No photo", detail.nameText.getText().toString());
        assertEquals("[] of 0", selectedDots(detail));
    }

    @Test
    public void comparisonRestoredWithoutTheSelectionHasAColumnPerProduct() throws Exception {
        // As after the process was ended: the intent is kept, the shared selection is empty.
        Intent intent = new Intent(context(), CompareProductActivity.class).putExtra("stringArray", new ArrayList<>(Arrays.asList("P101", "P102")));
        // clearSelection has already emptied the static map, so only the intent's ids can supply
        // the products.
        final CompareProductActivity compare = Robolectric.buildActivity(CompareProductActivity.class, intent).setup().get();
        waitFor(() -> compare.detailAdapter != null);
        // The grid's span count equals the number of ids in the intent, here 2.
        assertEquals(2, ((GridLayoutManager) ((RecyclerView) compare.findViewById(R.id.rcListCompare)).getLayoutManager()).getSpanCount());
    }

    @Test
    public void compareToggleAddsRemovesAndAllowsAtMostThree() throws Exception {
        MainActivity main = launchToHome();
        ProductDetailActivity detail = compareFromDetails(main, 0);
        View bar = detail.findViewById(R.id.loutcomparedisplay);
        // One compare tap selects P101 and shows the bar with count 1.
        assertEquals(Arrays.asList("P101"), new ArrayList<>(ProductActivity.selectedProducts.keySet()));
        assertEquals(View.VISIBLE, bar.getVisibility());
        assertEquals("1", ((TextView) detail.findViewById(R.id.textcount)).getText().toString());
        // A single product is not enough to compare: a toast is shown, and no activity starts.
        bar.performClick();
        assertEquals("You have to select more then one product", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(detail).peekNextStartedActivity());
        // A second tap on the same product removes it and hides the bar.
        detail.findViewById(R.id.loutcompare).performClick();
        assertTrue(ProductActivity.selectedProducts.isEmpty());
        assertEquals(View.GONE, bar.getVisibility());

        // The fourth tap is refused with a toast, and the count stays at 3.
        detail = compareFromDetails(main, 0, 1, 2, 3);
        assertEquals("You can Compare only 3 items", ShadowToast.getTextOfLatestToast());
        assertEquals("3", ((TextView) detail.findViewById(R.id.textcount)).getText().toString());
        detail.findViewById(R.id.loutcomparedisplay).performClick();
        // The ids are passed under "stringArray" and must match the selection exactly.
        List<String> ids = (List<String>) shadowOf(detail).getNextStartedActivity().getSerializableExtra("stringArray");
        assertEquals(ProductActivity.selectedProducts.keySet(), new HashSet<>(ids));
        assertEquals(3, ids.size());
    }

    @Test
    public void comparisonShowsProductsSideBySideWithNAForMissingSpecs() throws Exception {
        ProductActivity list = compareFromList();
        final RecyclerView grid = list.findViewById(R.id.rcproductList);
        // Compares P101, P102 and P104, the first three cards of the list.
        CompareProductActivity compare = openComparison(list);

        // Column order is not assumed. The expected spec row is built in column order from each
        // column's first text, its title, and a spec a product lacks is shown as "N/A".
        Map<String, String> fastCharging = new HashMap<>();
        fastCharging.put("Samsung Galaxy M34 5G", "25 W");
        fastCharging.put("Xiaomi Redmi Note 13", "33 W");
        fastCharging.put("Apple iPhone 13", "N/A");
        List<String> expected = new ArrayList<>(Arrays.asList("Fast charging"));
        RecyclerView columns = compare.findViewById(R.id.rcListCompare);
        View iphone = null;
        for (int i = 0; i < columns.getChildCount(); i++) {
            List<String> texts = visibleTexts(columns.getChildAt(i));
            expected.add(fastCharging.get(texts.get(0)));
            if (texts.get(0).equals("Apple iPhone 13")) iphone = columns.getChildAt(i);
            if (texts.get(0).equals("Xiaomi Redmi Note 13")) { // not rated yet: its rating is ""
                assertEquals(0f, ((RatingBar) columns.getChildAt(i).findViewById(R.id.imgratting)).getRating(), 0f);
            }
        }
        assertEquals(Arrays.asList("Apple iPhone 13", RS + "52999", RS + "59900", "Shop Now"), visibleTexts(iphone));
        // The rating bar rounds to its step, so a small tolerance is used.
        assertEquals(3.6f, ((RatingBar) iphone.findViewById(R.id.imgratting)).getRating(), 0.05f);
        final ImageView image = iphone.findViewById(R.id.imgproduct);
        waitFor(() -> image.getDrawable() != null);
        // The spec rows' list follows the "Specifications" title (the columns hold lists of that id too).
        final ViewGroup rows = (ViewGroup) ((ViewGroup) compare.findViewById(R.id.texttitle).getParent()).getChildAt(2);
        // There are six spec rows; the sixth, index 5, holds the label and then one value per
        // column.
        waitFor(() -> rows.getChildCount() == 6);
        assertEquals(expected, visibleTexts(rows.getChildAt(5)));

        // Shop Now in a column opens that product's detail.
        iphone.findViewById(R.id.btnshopnow).performClick();
        assertEquals("P104", shadowOf(compare).getNextStartedActivity().getStringExtra("Productid"));
        // The list screen stays usable under the comparison, and tapping a card still opens its
        // detail.
        grid.getChildAt(0).findViewById(R.id.loutMain).performClick();
        assertEquals("P101", openStarted(list, ProductDetailActivity.class).getIntent().getStringExtra("Productid"));
    }

    @Test
    public void removingFromComparisonOfTheListDropsItAndReopensWhileTwoRemain() throws Exception {
        ProductActivity list = compareFromList();
        final RecyclerView grid = list.findViewById(R.id.rcproductList);

        // Removing a product drops it from the list's selection. With two still selected, the list
        // starts the comparison again, which openComparison picks up.
        assertEquals("P104", removeFromComparison(list, openComparison(list), "Apple iPhone 13"));
        assertEquals(2, ProductActivity.selectedProducts.size());
        CompareProductActivity again = openComparison(list);
        assertEquals(2, again.products.size());
        // After the second removal only P101 remains, and the list starts nothing, since one
        // product cannot be compared.
        assertEquals("P102", removeFromComparison(list, again, "Xiaomi Redmi Note 13"));
        assertEquals(Arrays.asList("P101"), new ArrayList<>(ProductActivity.selectedProducts.keySet()));
        assertNull(shadowOf(list).peekNextStartedActivity());
    }

    @Test
    public void removingFromComparisonOfADetailOpenedFromHomeDropsItAndReopens() throws Exception {
        // A fresh start: the list screen, whose statics the detail also refreshes, was never opened.
        ProductActivity.productAdapter = null;
        ProductActivity.compareCountView = null;
        // Compares P101, P102 and P104 from three details opened in turn.
        ProductDetailActivity detail = compareFromDetails(launchToHome(), 0, 1, 2);
        detail.findViewById(R.id.loutcomparedisplay).performClick();

        assertEquals("P101", removeFromComparison(detail, openComparison(detail), "Samsung Galaxy M34 5G"));
        assertEquals(2, ProductActivity.selectedProducts.size());
        // The result reaches the detail itself, whose own compare count drops to 2.
        assertEquals("2", ((TextView) detail.findViewById(R.id.textcount)).getText().toString());
        CompareProductActivity again = openComparison(detail);
        assertEquals(2, again.products.size());
        // The reopened comparison is built with its adapter even though the list screen never
        // existed.
        assertNotNull(again.detailAdapter);
    }
}
