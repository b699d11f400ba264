/*
 * Renders a single product's detail screen. initViews wires the views, installs the tab and scroll
 * listeners, sends the detail request for the id passed in the launching intent, and draws the
 * compare bar from the shared selection. The public showProductDetails then fills the title,
 * price, description, image pager with its dots, partner list, specification rows and attribute
 * rows from a ResponseModel, or shows the no-data layout when given null. Toggling compare edits
 * ProductActivity.selectedProducts and ProductListAdapter.selectedIds and redraws the bar through
 * updateCompareList. Results from CompareProductActivity drop removed ids from the selection, may
 * reopen the comparison, and restyle the compare button.
 */
package ralvabex.shopping.tulna.comparison.activity;

import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.Toolbar;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import ralvabex.shopping.tulna.comparison.R;
import ralvabex.shopping.tulna.comparison.analytic.MyApplication;
import ralvabex.shopping.tulna.comparison.model.CategoryModel;
import ralvabex.shopping.tulna.comparison.model.RequestModel;
import ralvabex.shopping.tulna.comparison.model.ResponseModel;

import unnamed.AvailableDesignAdapter;
import unnamed.AppUtils;
import com.squareup.picasso.Picasso;
import unnamed.PhotoPagerAdapter;
import unnamed.ProductDetailRequest;
import unnamed.ProductListAdapter;

/**
 * Shows one product's details and lets the user add or remove it from the compare selection. That
 * selection lives in the static ProductActivity.selectedProducts, keyed by product id, so it is shared
 * with the list screen. The activity also listens to its own image pager to move the page dots.
 */
public class ProductDetailActivity extends AppCompatActivity implements ViewPager.OnPageChangeListener {

    private ImageView backImage, availableCloseImage, closeImage, compareImage, compareBackgroundImage;
    public TextView toolbarTitle, messageText, nameText, priceText, detailsText;
    private TextView compareText, compareCountText;
    public ProgressBar progressBar, imageProgressBar;
    private RecyclerView recyclerView;
    private AvailableDesignAdapter availableAdapter;
    private Button availableOnButton;
    public LinearLayout specificationLayout, specInflateLayout, noDataLayout, descriptionLayout, attributeLayout, attributeInflateLayout;
    private LinearLayout compareLayout, compareDisplayLayout, compareImagesLayout, availableLayout;
    /**
     * One dot per pager page, built by setupImageDots. onPageSelected indexes this array by page
     * position, so it must exist with imageCount entries before the pager reports a page.
     */
    private ImageView[] dotImages;
    public NestedScrollView mainScrollView;
    private Toolbar toolbar;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    private LinearLayout dotsContainer;
    /**
     * Number of pager pages, copied from the adapter when the dots are built; it bounds the dot
     * reset loop in onPageSelected.
     */
    private int imageCount;
    private PhotoPagerAdapter pagerAdapter;
    /**
     * Product id read from the "Productid" intent extra; stays null when the launching intent has
     * no extras.
     */
    private String productId;
    /**
     * Images shown by the pager; showProductDetails appends the product's images to this list
     * rather than replacing it.
     */
    private ArrayList<CategoryModel> imageList = new ArrayList<CategoryModel>();
    /**
     * Product being shown, set by showProductDetails from the response; the compare click listener
     * and onActivityResult read it to decide the button state.
     */
    private CategoryModel currentProduct;

    /**
     * Tracks the screen view before building the UI; all view setup and the initial request happen
     * inside initViews.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);
        MyApplication.getInstance().trackScreen("ProductDetailActivity");
        initViews();
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.tulna, menu);
        return super.onCreateOptionsMenu(menu);
    }

    /**
     * Looks up every view first, because setupTabsAndScroll, loadProductDetails and
     * updateCompareList, called at the end, all use these fields. The white toolbar, black title
     * and tinted back arrow are applied around making the toolbar the support action bar.
     */
    private void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbarTitle = (TextView) findViewById(R.id.texttooltitle);
        messageText = (TextView) findViewById(R.id.txtmessage);
        nameText = (TextView) findViewById(R.id.textproductname);
        availableOnButton = (Button) findViewById(R.id.textavailableon);
        priceText = (TextView) findViewById(R.id.textproductprice);
        detailsText = (TextView) findViewById(R.id.textproductdetails);
        backImage = (ImageView) findViewById(R.id.imgtoolback);
        availableCloseImage = (ImageView) findViewById(R.id.imgavailableclose);
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        recyclerView = (RecyclerView) findViewById(R.id.rcList);
        mainScrollView = (NestedScrollView) findViewById(R.id.loutmain);
        noDataLayout = (LinearLayout) findViewById(R.id.loutnodata);
        descriptionLayout = (LinearLayout) findViewById(R.id.loutdescription);
        specificationLayout = (LinearLayout) findViewById(R.id.loutspecification);
        specInflateLayout = (LinearLayout) findViewById(R.id.loutspecinflate);
        availableLayout = (LinearLayout) findViewById(R.id.loutavailable);
        attributeLayout = (LinearLayout) findViewById(R.id.loutattribute);
        attributeInflateLayout = (LinearLayout) findViewById(R.id.loutattrinflate);
        imageProgressBar = (ProgressBar) findViewById(R.id.probrimg);
        progressBar = (ProgressBar) findViewById(R.id.probr);
        dotsContainer = (LinearLayout) findViewById(R.id.viewPagerCountDots);
        tabLayout = (TabLayout) findViewById(R.id.producttab);
        compareLayout = (LinearLayout) findViewById(R.id.loutcompare);
        compareText = (TextView) findViewById(R.id.textcompare);
        compareImage = (ImageView) findViewById(R.id.imgcompare);
        compareDisplayLayout = (LinearLayout) findViewById(R.id.loutcomparedisplay);
        compareImagesLayout = (LinearLayout) findViewById(R.id.imageinflate);
        compareCountText = (TextView) findViewById(R.id.textcount);
        closeImage = (ImageView) findViewById(R.id.imgclose);
        compareBackgroundImage = (ImageView) findViewById(R.id.imgcomparebg);
        toolbar.setBackgroundColor(Color.WHITE);
        setSupportActionBar(toolbar);
        recyclerView.setFocusable(false);
        toolbarTitle.setTextColor(Color.BLACK);
        backImage.setColorFilter(Color.BLACK);
        backImage.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        backImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The back arrow closes only this screen; the shared selection in ProductActivity
                // is left as it is.
                finish();
            }
        });
        // Listeners are installed first, then the request is sent, then the compare bar is drawn
        // from whatever selection the list screen already holds, so the bar can appear before any
        // product data arrives.
        setupTabsAndScroll();
        loadProductDetails();
        updateCompareList();
    }

    /**
     * Starts on the Specification tab: its layout is made visible before the tabs are added. Tab
     * position 0 maps to the specification layout and position 1 to the description layout.
     */
    private void setupTabsAndScroll() {
        specificationLayout.setVisibility(View.VISIBLE);
        tabLayout.addTab(tabLayout.newTab().setText("Specification"));
        tabLayout.addTab(tabLayout.newTab().setText("Description"));
        tabLayout.setOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {

                // Each position shows its own layout and hides the other, so exactly one of the
                // two sections is visible after a selection.
                switch (tab.getPosition()) {
                    case 0:
                        specificationLayout.setVisibility(View.VISIBLE);
                        descriptionLayout.setVisibility(View.GONE);
                        break;

                    case 1:
                        descriptionLayout.setVisibility(View.VISIBLE);
                        specificationLayout.setVisibility(View.GONE);
                        break;

                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });

        // The compare bar is hidden while the page is scrolled and shown again at the top
        mainScrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
            @Override
            public void onScrollChanged() {
                // Any downward offset hides the bar with INVISIBLE, which keeps its space in the
                // layout. Back at offset 0 it is shown again only if the shared selection holds at
                // least one product; with an empty selection the bar is left as it was.
                if (mainScrollView.getScrollY() > 0) {
                    compareDisplayLayout.setVisibility(View.INVISIBLE);
                } else {
                    if (mainScrollView.getScrollY() < 1) {
                        if (ProductActivity.selectedProducts != null && ProductActivity.selectedProducts.size() > 0) {
                            compareDisplayLayout.setVisibility(View.VISIBLE);
                        }
                    }
                }
            }
        });
    }

    /**
     * Builds one dot per pager page with 4 px side margins and marks the first as selected;
     * pagerAdapter must already be set. With 3 images, dotImages gets 3 views and dot 0 shows
     * selected_line.
     */
    private void setupImageDots() {

        imageCount = pagerAdapter.getCount();
        dotImages = new ImageView[imageCount];

        for (int i = 0; i < imageCount; i++) {
            dotImages[i] = new ImageView(ProductDetailActivity.this);
            dotImages[i].setImageDrawable(getResources().getDrawable(R.drawable.unselected_line));
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            params.setMargins(4, 0, 4, 0);

            dotsContainer.addView(dotImages[i], params);

        }

        // Guarded because an adapter with zero pages leaves dotImages empty.
        if (imageCount > 0) dotImages[0].setImageDrawable(getResources().getDrawable(R.drawable.selected_line));
    }

    /**
     * Entry point for a loaded response. A null model switches to the no-data layout, shows the
     * message and hides both progress bars. Otherwise every section is filled from the product,
     * and the compare, partner and close listeners are installed.
     */
    public void showProductDetails(final ResponseModel productModel) {
        if (productModel != null) {
            mainScrollView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            imageProgressBar.setVisibility(View.GONE);
            // Only the last element of the detail list survives this loop, so a response with two
            // entries shows the second.
            for (int j = 0; j < productModel.getSingleProductDetail().size(); j++) {
                currentProduct = productModel.getSingleProductDetail().get(j);
            }

            // The compare button's styling follows whether this product's id is in the shared
            // selection: active drawables with white text when it is, inactive drawables with the
            // dark text color when it is not.
            if (ProductActivity.selectedProducts.containsKey(currentProduct.getProductId())) {
                compareImage.setBackground(getResources().getDrawable(R.drawable.ic_compare_active));
                compareBackgroundImage.setBackground(getResources().getDrawable(R.drawable.ic_comparebg_active));
                compareText.setTextColor(getResources().getColor(R.color.white));
            } else {
                compareImage.setBackground(getResources().getDrawable(R.drawable.ic_compare_inactive));
                compareBackgroundImage.setBackground(getResources().getDrawable(R.drawable.ic_comparebg_inactive));
                compareText.setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
            }

            compareLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // selectedIds is reset on every click. After an add it holds just this
                    // product's id followed by a comma; after a removal or a refused add it stays
                    // empty.
                    ProductListAdapter.selectedIds = "";
                    // Three products is the cap. With three selected, a click on a fourth product
                    // shows the toast and changes nothing, while a click on one of the three still
                    // removes it.
                    if (ProductActivity.selectedProducts.size() >= 3 && !ProductActivity.selectedProducts.containsKey(currentProduct.getProductId())) {
                        Toast.makeText(ProductDetailActivity.this, "You can Compare only 3 items", Toast.LENGTH_SHORT).show();
                    } else {
                        if (ProductActivity.selectedProducts.containsKey(currentProduct.getProductId())) {
                            ProductActivity.selectedProducts.remove(currentProduct.getProductId());
                            compareImage.setBackground(getResources().getDrawable(R.drawable.ic_compare_inactive));
                            compareBackgroundImage.setBackground(getResources().getDrawable(R.drawable.ic_comparebg_inactive));
                            compareText.setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
                        } else {
                            ProductListAdapter.selectedIds = ProductListAdapter.selectedIds + currentProduct.getProductId() + ",";

                            // The map entry and the active styling are applied only when the id is
                            // non-null.
                            if (currentProduct.getProductId() != null) {
                                ProductActivity.selectedProducts.put(currentProduct.getProductId(), currentProduct);
                                compareImage.setBackground(getResources().getDrawable(R.drawable.ic_compare_active));
                                compareBackgroundImage.setBackground(getResources().getDrawable(R.drawable.ic_comparebg_active));
                                compareText.setTextColor(getResources().getColor(R.color.white));
                            }
                        }
                    }

                    // After the toggle, the bar's visibility and count mirror the new selection
                    // size. updateCompareList then rebuilds the thumbnails and the bar's click
                    // target with a fresh id list.
                    if (ProductActivity.selectedProducts.size() >= 1) {
                        compareDisplayLayout.setVisibility(View.VISIBLE);
                    } else {
                        compareDisplayLayout.setVisibility(View.GONE);
                    }
                    compareCountText.setText("" + ProductActivity.selectedProducts.size());
                    updateCompareList();
                }
            });

            // Title, price and description are each set only when non-blank, so layout defaults
            // stay for missing fields. The price is shown as the rupee symbol from AppUtils, a
            // space, then the price text, so "499" appears after the symbol and a space.
            if (currentProduct.getProductTitle() != null && currentProduct.getProductTitle().trim().length() > 0) {
                nameText.setText(currentProduct.getProductTitle());
                toolbarTitle.setText(currentProduct.getProductTitle());
            }
            if (currentProduct.getProductPrice() != null && currentProduct.getProductPrice().trim().length() > 0) {
                priceText.setText(AppUtils.getRupeeSymbol() + " " + currentProduct.getProductPrice());
            }
            if (currentProduct.getProductDescription() != null &&
                    currentProduct.getProductDescription().trim().length() > 0) {
                detailsText.setText(currentProduct.getProductDescription());
            } else {
                // Without a description the tab at position 1, Description, is removed, leaving
                // only Specification.
                tabLayout.removeTabAt(1);
            }
            imageList.addAll(currentProduct.getProductImages());
            pagerAdapter = new PhotoPagerAdapter(this, imageList);
            viewPager.setAdapter(pagerAdapter);
            viewPager.setCurrentItem(0);
            // Registering this activity as page listener lets onPageSelected move the dots.
            // setupImageDots must come after the adapter is set so the dot count matches the
            // adapter's page count.
            viewPager.setOnPageChangeListener(this);

            setupImageDots();
            // Nested scrolling is turned off so the partner list scrolls along with the outer
            // NestedScrollView instead of on its own.
            recyclerView.setNestedScrollingEnabled(false);
            // The partner section appears only when the product has at least one affiliate
            // partner; the adapter also receives the product id.
            if (currentProduct.getAffiliatePartnerDetail().size() > 0) {
                availableLayout.setVisibility(View.VISIBLE);
                recyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false));
                availableAdapter = new AvailableDesignAdapter(this, currentProduct.getAffiliatePartnerDetail(), currentProduct.getProductId());
                recyclerView.setAdapter(availableAdapter);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                recyclerView.setLayoutParams(params);
            } else {
                availableLayout.setVisibility(View.GONE);
            }
            availableOnButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The button toggles the partner list and hides the close icon, whatever the
                    // new state of the list is.
                    if (recyclerView.getVisibility() == View.VISIBLE) {
                        recyclerView.setVisibility(View.GONE);
                    } else {
                        recyclerView.setVisibility(View.VISIBLE);
                    }
                    availableCloseImage.setVisibility(View.GONE);
                }
            });
            availableCloseImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Close hides both the partner list and the close icon itself.
                    recyclerView.setVisibility(View.GONE);
                    availableCloseImage.setVisibility(View.GONE);
                }
            });

            // Each specification group contributes one row per data entry, appended to
            // specInflateLayout. When the group has a title, only its first row shows the title
            // and the line above it, so a titled group with two entries renders its heading once.
            // Each value is prefixed with ": ".
            if (currentProduct.getSpecification() != null) {
                for (int i = 0; i < currentProduct.getSpecification().size(); i++) {
                    for (int j = 0; j < currentProduct.getSpecification().get(i).getData().size(); j++) {
                        View row = LayoutInflater.from(ProductDetailActivity.this).inflate(R.layout.row_product_specification_details, null);
                        TextView specKeyTextView = (TextView) row.findViewById(R.id.txtviewkey);
                        TextView specValueTextView = (TextView) row.findViewById(R.id.txtview);
                        View lineAboveView = row.findViewById(R.id.lineabove);
                        ImageView dotImage = (ImageView) row.findViewById(R.id.imgdot);

                        dotImage.setBackground(getResources().getDrawable(R.drawable.darkgrey_dot));
                        TextView titleTextView = (TextView) row.findViewById(R.id.texttitle);
                        specKeyTextView.setVisibility(View.VISIBLE);
                        specValueTextView.setVisibility(View.VISIBLE);
                        titleTextView.setVisibility(View.GONE);
                        if (currentProduct.getSpecification().get(i).getTitle() != null) {
                            if (j == 0) {
                                lineAboveView.setVisibility(View.VISIBLE);
                                titleTextView.setVisibility(View.VISIBLE);
                                titleTextView.setText(currentProduct.getSpecification().get(i).getTitle().toString());
                            } else {
                                lineAboveView.setVisibility(View.GONE);
                                titleTextView.setVisibility(View.GONE);
                            }
                        }

                        specKeyTextView.setText(currentProduct.getSpecification().get(i).getData().get(j).getKey().toString());
                        specValueTextView.setText(": " + (currentProduct.getSpecification().get(i).getData().get(j).getValue().toString()));
                        specInflateLayout.addView(row);
                    }
                }
            }
            // One row per attribute value, each repeating the attribute name as its key. An
            // attribute "Color" with values Red and Blue yields two rows, "Color" with ": Red" and
            // "Color" with ": Blue". With no attributes the whole section is hidden.
            if (currentProduct.getAttribute() != null && currentProduct.getAttribute().size() > 0) {
                attributeLayout.setVisibility(View.VISIBLE);
                for (int i = 0; i < currentProduct.getAttribute().size(); i++) {
                    for (int j = 0; j < currentProduct.getAttribute().get(i).getAttributeValue().size(); j++) {
                        View attributeRow = LayoutInflater.from(ProductDetailActivity.this).inflate(R.layout.row_textview, null);
                        TextView attributeKeyTextView = (TextView) attributeRow.findViewById(R.id.txtviewkey);
                        ImageView dotImage = (ImageView) attributeRow.findViewById(R.id.imgdot);
                        dotImage.setBackground(getResources().getDrawable(R.drawable.darkgrey_dot));
                        attributeKeyTextView.setVisibility(View.VISIBLE);
                        TextView attributeValueTextView = (TextView) attributeRow.findViewById(R.id.txtview);
                        attributeKeyTextView.setText(currentProduct.getAttribute().get(i).getAttributeName().toString());
                        attributeValueTextView.setText(": " + (currentProduct.getAttribute().get(i).getAttributeValue().get(j).getAttrValue().toString()));
                        attributeInflateLayout.addView(attributeRow);
                    }
                }
            } else {
                attributeLayout.setVisibility(View.GONE);
            }
        } else {
            mainScrollView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.GONE);
            messageText.setVisibility(View.VISIBLE);
            imageProgressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Reads the id from the launching intent and sends it in a RequestModel. String concatenation
     * turns a missing id into the text "null", so a request is made in every case. The request
     * object is not kept; showProductDetails is the method here that renders a ResponseModel.
     */
    public void loadProductDetails() {
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            productId = bundle.getString("Productid", null);
        }
        RequestModel requestModel = new RequestModel();
        requestModel.setProductId("" + productId);
        new ProductDetailRequest(ProductDetailActivity.this, requestModel);
    }

    /**
     * Redraws the compare bar from the shared selection: count text, visibility, and one
     * Picasso-loaded thumbnail per selected product after the old thumbnails are cleared. It also
     * snapshots the selected ids into a list that the bar's click listener captures, so it must
     * run again after each selection change for the listener to see current ids.
     */
    public void updateCompareList() {
        if (ProductActivity.selectedProducts.size() > 0) {
            compareCountText.setText("" + ProductActivity.selectedProducts.size());
            compareDisplayLayout.setVisibility(View.VISIBLE);
            compareImagesLayout.removeAllViews();
            // Thumbnail order follows the map's iteration order, the same order used for the id
            // list below.
            for (Map.Entry mapEntry : ProductActivity.selectedProducts.entrySet()) {
                View imageRow = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_dynamic_image_view, null);
                ImageView dynamicImageView = (ImageView) imageRow.findViewById(R.id.imgproduct);
                Picasso.get().load(((CategoryModel) mapEntry.getValue()).getImage()).into(dynamicImageView);
                compareImagesLayout.addView(imageRow);
            }
        } else {
            compareDisplayLayout.setVisibility(View.GONE);
        }
        final ArrayList<String> selectedIds = new ArrayList<String>();

        Iterator entries = ProductActivity.selectedProducts.entrySet().iterator();
        while (entries.hasNext()) {
            Map.Entry entry = (Map.Entry) entries.next();
            selectedIds.add(entry.getKey().toString());
        }

        compareDisplayLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A single selection cannot be compared. Two or more open CompareProductActivity
                // with the id list under "stringArray", expecting a result under
                // ProductActivity.compareRequestCode.
                if (ProductActivity.selectedProducts.size() == 1) {
                    Toast.makeText(ProductDetailActivity.this, "You have to select more then one product", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ProductDetailActivity.this, CompareProductActivity.class);
                    intent.putExtra("stringArray", selectedIds);
                    startActivityForResult(intent, ProductActivity.compareRequestCode);
                }
            }
        });
    }

    /**
     * Handles the compare screen's result first. The compare button and bar are then restyled from
     * the shared selection for every request code, including when data is null.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == ProductActivity.compareRequestCode && data != null) {
            // deletePRODUCT_ID carries removed ids as one comma-separated string. For ",12,15",
            // pendingIds becomes "12,15" and the split yields "", "12" and "15", each of which is
            // then removed from the selection.
            if (data.getStringExtra("deletePRODUCT_ID") != null && data.getStringExtra("deletePRODUCT_ID").trim().length() > 0) {
                ProductActivity.deletedProductIds = data.getStringExtra("deletePRODUCT_ID");

                ProductListAdapter.pendingIds = ProductActivity.deletedProductIds.startsWith(",") ? ProductActivity.deletedProductIds.substring(1) : ProductActivity.deletedProductIds;
                String[] separated = ProductActivity.deletedProductIds.split(",");

                if (ProductActivity.productAdapter != null) ProductActivity.productAdapter.notifyDataSetChanged();
                final List<String> deletedID = new ArrayList<String>();
                Collections.addAll(deletedID, separated);
                for (int i = 0; i < deletedID.size(); i++) {

                    ProductActivity.selectedProducts.remove(deletedID.get(i));
                    // updateCompareList runs after each removal, so the bar, its thumbnails and
                    // its captured id list end up matching the reduced selection.
                    updateCompareList();
                }
                // The list screen's count view is updated only when one is present.
                if (ProductActivity.compareCountView != null) ProductActivity.compareCountView.setText("" + ProductActivity.selectedProducts.size());
                // With two or more products still selected, the comparison is reopened at once
                // with the remaining ids; with one or none the user stays on this screen.
                if (ProductActivity.selectedProducts.size() > 1) {
                    final ArrayList<String> selectedIds = new ArrayList<String>();

                    Iterator entries = ProductActivity.selectedProducts.entrySet().iterator();
                    while (entries.hasNext()) {
                        Map.Entry entry = (Map.Entry) entries.next();
                        selectedIds.add(entry.getKey().toString());
                    }
                    startActivityForResult(new Intent(this, CompareProductActivity.class).putExtra("stringArray", selectedIds), ProductActivity.compareRequestCode);
                }
            }
        }
        // A null currentProduct, meaning no response has been shown yet, is styled as not
        // selected.
        if (currentProduct == null || !ProductActivity.selectedProducts.containsKey(currentProduct.getProductId())) {
            compareImage.setBackground(getResources().getDrawable(R.drawable.ic_compare_inactive));
            compareBackgroundImage.setBackground(getResources().getDrawable(R.drawable.ic_comparebg_inactive));
            compareText.setTextColor(getResources().getColor(R.color.textColorPrimaryDark));
        } else {
            compareImage.setBackground(getResources().getDrawable(R.drawable.ic_compare_active));
            compareBackgroundImage.setBackground(getResources().getDrawable(R.drawable.ic_comparebg_active));
            compareText.setTextColor(getResources().getColor(R.color.white));
        }
        if (ProductActivity.selectedProducts.size() > 0) {
            compareDisplayLayout.setVisibility(View.VISIBLE);
        } else {
            compareDisplayLayout.setVisibility(View.GONE);
        }
    }

    /**
     * No-op pager callback required by ViewPager.OnPageChangeListener; only page selection moves
     * the dots.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Resets every dot, then highlights the one at the selected position. The position comes from
     * the same adapter whose page count sized dotImages.
     */
    @Override
    public void onPageSelected(int position) {
        for (int i = 0; i < imageCount; i++) {
            dotImages[i].setImageDrawable(getResources().getDrawable(R.drawable.unselected_line));
        }
        dotImages[position].setImageDrawable(getResources().getDrawable(R.drawable.selected_line));
    }

    /**
     * No-op pager callback required by the listener interface.
     */
    @Override
    public void onPageScrollStateChanged(int state) {

    }

}
