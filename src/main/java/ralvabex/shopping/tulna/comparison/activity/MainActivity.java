/*
 * Runs the home screen of a shopping comparison app. It shows a horizontally scrolling category
 * strip whose centred item picks the active category, plus a circular attribute-filter wheel, a
 * price range bar, and best-seller and latest-product rows. onCreate creates a page-1 MainRequest
 * and binds the views. showCategories installs the strip and calls setupCenterScroll, whose layout
 * and scroll listeners snap the item nearest centerIndicator to the centre, record its category id
 * and call loadHomeAttributes. showHome fills the rows, price bar and wheel from its response.
 * Filter selections live in static collections on CircularFilterView and ProductActivity, which
 * this activity clears or rebuilds on reload, restart, back and clear; startFilteredSearch turns
 * them and the price range into extras for ProductActivity.
 */
package ralvabex.shopping.tulna.comparison.activity;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import ralvabex.shopping.tulna.comparison.R;
import ralvabex.shopping.tulna.comparison.analytic.MyApplication;
import ralvabex.shopping.tulna.comparison.model.CategoryModel;
import ralvabex.shopping.tulna.comparison.model.Model;
import ralvabex.shopping.tulna.comparison.model.RequestModel;
import ralvabex.shopping.tulna.comparison.model.ResponseModel;
import ralvabex.shopping.tulna.comparison.util.Extra.RangeBar.CrystalRangeSeekbar;
import ralvabex.shopping.tulna.comparison.util.Extra.circleview.CircularListView;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.CategoryAdapter;
import unnamed.CircularFilterView;
import unnamed.CircularItemListener;
import unnamed.HomeProductAdapter;
import unnamed.MainRequest;
import unnamed.ProductListRequest;
import unnamed.SelectedFilterAdapter;

public class MainActivity extends AppCompatActivity {

    /**
     * Shared price range. showHome sets it to the response bounds, the final-value listener sets
     * it to the user's choice, and onRestart puts it back on the seek bar.
     */
    public static String minPrice = "";
    public static String maxPrice = "";
    /**
     * Static; onCreate resets it to null, and nothing else in this class reads or writes it.
     */
    public static String pendingLink = null;
    /**
     * Holds the model parsed from notification data in bindViews; it is used only to open that
     * product's detail screen.
     */
    private static CategoryModel selectedCategory;
    /**
     * Shows the selected filter chips; onRestart gives it a fresh SelectedFilterAdapter built from
     * the static selections.
     */
    public static RecyclerView filterRecyclerView;
    /**
     * Refers to whichever row adapter showHome created last: the latest-product one when that row
     * has data, otherwise the best-seller one.
     */
    private HomeProductAdapter productAdapter;
    private CategoryAdapter categoryAdapter;
    private Button clearPriceButton;
    private RelativeLayout rootLayout;
    private RelativeLayout circularLayout;
    private CrystalRangeSeekbar priceSeekbar;
    private TextView minPriceText;
    private TextView maxPriceText;
    private TextView bestSellerMoreText;
    private TextView topProductMoreText;
    private TextView priceFilterText;
    private CircularListView circularList;
    private CircularListView dotList;
    private RecyclerView bestSellerList;
    private RecyclerView topProductList;
    private RecyclerView categoryList;
    /**
     * Pixel position the category strip snaps to. Each layout pass sets it from centerIndicator,
     * and a scroll-state change sets it from the list's own bounds if it is still zero.
     */
    private int centerX;
    private LinearLayoutManager categoryLayoutManager;
    /**
     * Midpoint of centerIndicator from the latest layout pass, copied straight into centerX.
     */
    private int centerCoordinate;
    /**
     * Data behind the category strip. Adapter positions are reduced modulo its size, so it must be
     * non-empty before any snap runs.
     */
    private ArrayList<CategoryModel> categories;
    private ProgressBar categoryProgress;
    private ProgressBar circularProgress;
    /**
     * catId of the centred category, sent with the home request and passed to ProductActivity.
     */
    private String selectedCategoryId;
    private LinearLayout filterLayout;
    private LinearLayout bestSellerLayout;
    private LinearLayout latestProductLayout;
    private LinearLayout showMoreLayout;
    private Button showMoreButton;
    private NestedScrollView scrollView;
    public Button clearFilterButton;
    public TextView categoryNameText;
    public ImageView centerImage;
    public ImageView centerIndicator;
    public ProgressBar progressBar;
    public LinearLayout mainContent;
    public LinearLayout noDataLayout;
    public LinearLayout priceLayout;
    public Button searchButton;
    /**
     * Becomes false while the strip is dragged or settling. The next idle state then snaps and
     * reloads once and sets it back to true.
     */
    private boolean isSettled = true;
    /**
     * Lets the first layout pass centre and select a category; later passes skip that step.
     */
    private boolean isInitialScroll = true;
    /**
     * Last category page; showCategories overwrites it with the page number from the response.
     */
    public int page = 1;
    public int scrollState = 0;
    /**
     * Builds up the search across interactions. The seek bar listeners and onActivityResult set
     * the price, and startFilteredSearch sets the category and the filter JSON.
     */
    private RequestModel requestModel = new RequestModel();
    String filterParameter = "";
    /**
     * True for 2000 ms after the first back press; a second press within that window exits.
     */
    private boolean exitPending = false;
    /**
     * Response price bounds kept by showHome, so that onActivityResult can reset the shared price
     * when ProductActivity returns result 7.
     */
    private String maxPriceValue = "";
    private String minPriceValue = "";

    // returns the visible child closest to centerX
    private View findCenterView(LinearLayoutManager layoutManager) {
        View result = null;
        // Never compared for the first visible child, which is always taken; after that it holds
        // the best distance so far.
        int minDistance = 0;

        boolean stop = false;
        for (int i = layoutManager.findFirstVisibleItemPosition(); i <= layoutManager.findLastVisibleItemPosition() && stop == false; i++) {
            View child = layoutManager.findViewByPosition(i);

            int left;
            int right;
            if (layoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                right = child.getRight();
                left = child.getLeft();
            } else {
                right = child.getTop();
                left = child.getBottom();
            }

            int center = (right + left) / 2;

            int distance = Math.abs(centerX - center);

            // The first visible position is exempt because minDistance is still 0 at that point.
            if (distance > minDistance && i != layoutManager.findFirstVisibleItemPosition()) {
                stop = true;
            } else {
                result = child;
                minDistance = distance;
            }
        }

        return result;
    }

    /**
     * Sets or clears the given bits in the window's layout params and writes them back; passing
     * them to setAttributes is what applies the change.
     */
    public static void setWindowFlag(Activity activity, final int bits, boolean on) {
        Window win = activity.getWindow();
        WindowManager.LayoutParams winParams = win.getAttributes();
        if (on) {
            winParams.flags |= bits;
        } else {
            winParams.flags &= ~bits;
        }
        win.setAttributes(winParams);
    }

    /**
     * Opens ProductDetailActivity with the model's product id under the extra "Productid" when the
     * redirect screen equals either AppConstants flag. A null or any other redirect value opens
     * nothing.
     */
    private void openProductDetail(CategoryModel categoryModel) {

        if (categoryModel.getRedirectScreen() != null && categoryModel.getRedirectScreen().equals(AppConstants.flagOne)) {
            Intent intent = new Intent(MainActivity.this, ProductDetailActivity.class);
            intent.putExtra("Productid", categoryModel.getProductId());
            startActivity(intent);
        }
        if (categoryModel.getRedirectScreen() != null && categoryModel.getRedirectScreen().equals(AppConstants.flagTwo)) {
            Intent intent = new Intent(MainActivity.this, ProductDetailActivity.class);
            intent.putExtra("Productid", categoryModel.getProductId());
            startActivity(intent);

        }
    }

    /**
     * Looks up every view and wires three search entry points (centre image, search button,
     * show-more button) to startFilteredSearch. It also wires the clear-filter button and opens a
     * product detail pending from a notification.
     */
    private void bindViews() {
        bestSellerList = (RecyclerView) findViewById(R.id.rcListBestSeller);
        filterRecyclerView = (RecyclerView) findViewById(R.id.filterselectedrclist);
        rootLayout = (RelativeLayout) findViewById(R.id.routmain);
        circularLayout = (RelativeLayout) findViewById(R.id.rloutcircular);
        topProductList = (RecyclerView) findViewById(R.id.rcListTopproduct);
        categoryList = (RecyclerView) findViewById(R.id.rcListcategory);
        priceSeekbar = (CrystalRangeSeekbar) findViewById(R.id.rangeseekbar);
        clearPriceButton = (Button) findViewById(R.id.clearbtn);
        clearFilterButton = (Button) findViewById(R.id.btnfilterclear);
        minPriceText = (TextView) findViewById(R.id.txtminprice);
        maxPriceText = (TextView) findViewById(R.id.txtmaxprice);
        categoryNameText = (TextView) findViewById(R.id.txtcatname);
        topProductMoreText = (TextView) findViewById(R.id.texttopmore);
        priceFilterText = (TextView) findViewById(R.id.txtpricefilter);
        bestSellerMoreText = (TextView) findViewById(R.id.textbestmore);
        circularList = (CircularListView) findViewById(R.id.circularlist);
        dotList = (CircularListView) findViewById(R.id.listdot);
        centerImage = (ImageView) findViewById(R.id.imgcenter);
        centerIndicator = (ImageView) findViewById(R.id.centerIndicator);
        categoryProgress = (ProgressBar) findViewById(R.id.probrcat);
        progressBar = (ProgressBar) findViewById(R.id.probr);
        circularProgress = (ProgressBar) findViewById(R.id.probrcircular);
        filterLayout = (LinearLayout) findViewById(R.id.loutfilter);
        latestProductLayout = (LinearLayout) findViewById(R.id.loutlatestproduct);
        bestSellerLayout = (LinearLayout) findViewById(R.id.loutbestseller);
        mainContent = (LinearLayout) findViewById(R.id.loutmain);
        priceLayout = (LinearLayout) findViewById(R.id.loutprice);
        noDataLayout = (LinearLayout) findViewById(R.id.loutnodata);
        searchButton = (Button) findViewById(R.id.btnsearchrequirment);
        showMoreButton = (Button) findViewById(R.id.btnshowmore);
        showMoreLayout = (LinearLayout) findViewById(R.id.loutshowmore);
        scrollView = (NestedScrollView) findViewById(R.id.scrollview);


        // Keeps focus off the nested product rows and on the root layout.
        bestSellerList.setFocusable(false);
        topProductList.setFocusable(false);
        rootLayout.setFocusable(true);
        filterRecyclerView.setLayoutManager(new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false));
        centerImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startFilteredSearch();
            }
        });

        searchButton.setOnClickListener(new View.OnClickListener() {//for search requirments button
            @Override
            public void onClick(View view) {
                startFilteredSearch();
            }
        });
        showMoreButton.setOnClickListener(new View.OnClickListener() {//for show more button when filter attributes not available
            @Override
            public void onClick(View view) {
                startFilteredSearch();
            }
        });

        // open a pending product detail once
        try {
            if (AppUtils.isFromNotification(MainActivity.this)) {
                // The flag is cleared before parsing, so a parse or launch failure does not repeat
                // on the next launch.
                AppUtils.setFromNotification(MainActivity.this, false);
                selectedCategory = AppUtils.parseNotificationData(MainActivity.this);
                if (selectedCategory != null) {
                    openProductDetail(selectedCategory);
                }
            }
        } catch (Exception exception) {
            exception.printStackTrace();
        }

        //code for clear button bind
        clearFilterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Clears the shared selection map, checked ids and chip list. Only the chip list
                // is shown through an adapter, so only that clear is followed by
                // notifyDataSetChanged.
                if (CircularFilterView.selectionsByCategory != null && CircularFilterView.selectionsByCategory.size() > 0) {
                    CircularFilterView.selectionsByCategory.clear();
                }
                if (CircularFilterView.checkedIds != null && CircularFilterView.checkedIds.size() > 0) {
                    CircularFilterView.checkedIds.clear();
                }
                if (CircularFilterView.selectedCategories != null && CircularFilterView.selectedCategories.size() > 0) {
                    CircularFilterView.selectedCategories.clear();
                    CircularFilterView.filterAdapter.notifyDataSetChanged();
                }
                clearFilterButton.setVisibility(View.GONE);
            }
        });

    }

    /**
     * On every call, installs a fresh horizontal layout manager and the snap listeners, then
     * replaces the category data for page 1 or appends to it for later pages. A null response only
     * hides the progress bar. getCurrentPage must hold integer text, or parseInt throws
     * NumberFormatException.
     */
    public void showCategories(final ResponseModel responseModel) {

        if (responseModel != null) {
            categoryProgress.setVisibility(View.GONE);
            page = Integer.parseInt(responseModel.getCurrentPage());
            categoryLayoutManager = new LinearLayoutManager(this);
            categoryLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            categoryList.setLayoutManager(categoryLayoutManager);
            // setupCenterScroll needs categoryLayoutManager set already, because it calls
            // scrollToPosition on it at once.
            setupCenterScroll();

            if (page == 1) {
                // The new ArrayList is discarded at once: categories becomes whatever
                // getCategoryList returns, and the adapter is built from a second call to it.
                categories = new ArrayList<>();
                categories = responseModel.getCategoryList();
                categoryAdapter = new CategoryAdapter(MainActivity.this, responseModel.getCategoryList());
                categoryList.setAdapter(categoryAdapter);
            } else {
                // The appended items reach the adapter only if the adapter holds the same list
                // object that categories refers to.
                categories.addAll(responseModel.getCategoryList());
                categoryAdapter.notifyDataSetChanged();
            }
            categoryList.setPadding(5, 5, 5, 5);
        } else {
            categoryProgress.setVisibility(View.GONE);
        }
    }

    /**
     * For a non-null response, shows the content, fills both product rows, sets the price bar
     * bounds and listeners, and builds the filter wheel. For null, shows the no-data layout
     * instead. getFilters must be non-null, and both price bounds must parse as floats.
     */
    public void showHome(final ResponseModel homeResponseModel) {

        if (homeResponseModel != null) {

            mainContent.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.GONE);
            circularProgress.setVisibility(View.GONE);
            categoryProgress.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
            circularLayout.setVisibility(View.VISIBLE);


            if (homeResponseModel.getBestSeller() != null && homeResponseModel.getBestSeller().size() > 0) {
                bestSellerLayout.setVisibility(View.VISIBLE);
                bestSellerList.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
                productAdapter = new HomeProductAdapter(MainActivity.this, homeResponseModel.getBestSeller(), "bestseller");
                bestSellerList.setAdapter(productAdapter);
            } else {
                bestSellerLayout.setVisibility(View.GONE);
            }
            // The see-more links open ProductActivity for the selected category. When
            // ProductActivity returns result code 7, onActivityResult clears filters and restores
            // the price.
            bestSellerMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ProductActivity.class);
                    intent.putExtra("categoryid", selectedCategoryId);
                    intent.putExtra("flag", "all_best_seller");
                    intent.putExtra("home", "home");
                    startActivityForResult(intent, 7);
                }
            });

            topProductMoreText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(MainActivity.this, ProductActivity.class);
                    intent.putExtra("categoryid", selectedCategoryId);
                    intent.putExtra("flag", "all_latest_product");
                    intent.putExtra("home", "home");
                    startActivityForResult(intent, 7);
                }
            });

            if (homeResponseModel.getLatestProduct() != null && homeResponseModel.getLatestProduct().size() > 0) {
                latestProductLayout.setVisibility(View.VISIBLE);
                topProductList.setLayoutManager(new LinearLayoutManager(MainActivity.this, LinearLayoutManager.HORIZONTAL, false));
                productAdapter = new HomeProductAdapter(MainActivity.this, homeResponseModel.getLatestProduct(), "latestproduct");
                topProductList.setAdapter(productAdapter);
            } else {
                latestProductLayout.setVisibility(View.GONE);
            }


            // Refreshes only the adapter created last of the two.
            if (productAdapter != null) {
                productAdapter.notifyDataSetChanged();
            }

            // set PriceRange

            AppUtils.setMinPrice(MainActivity.this, homeResponseModel.getFilters().getMinPrice());
            // Each bound is stored three ways: through AppUtils, in the static minPrice/maxPrice
            // that onRestart reads, and in the instance copies restored after result 7.
            AppUtils.setMaxPrice(MainActivity.this, homeResponseModel.getFilters().getMaxPrice());
            minPrice = String.valueOf(homeResponseModel.getFilters().getMinPrice());
            maxPrice = String.valueOf(homeResponseModel.getFilters().getMaxPrice());
            minPriceValue = String.valueOf(homeResponseModel.getFilters().getMinPrice());
            maxPriceValue = String.valueOf(homeResponseModel.getFilters().getMaxPrice());

            // The range is the response bounds, and both thumbs start at the ends, since minPrice
            // and maxPrice were just set to those same bounds.
            priceSeekbar.setMinValue((Float.parseFloat(homeResponseModel.getFilters().getMinPrice())));
            priceSeekbar.setMaxValue((Float.parseFloat(homeResponseModel.getFilters().getMaxPrice())));
            priceSeekbar.setMinStartValue((Float.parseFloat(minPrice)));
            priceSeekbar.setMaxStartValue(Float.parseFloat(maxPrice));
            priceSeekbar.apply();

            minPriceText.setText(AppUtils.getRupeeSymbol() + " " + homeResponseModel.getFilters().getMinPrice());
            maxPriceText.setText(AppUtils.getRupeeSymbol() + " " + homeResponseModel.getFilters().getMaxPrice());
            priceFilterText.setText(AppUtils.getRupeeSymbol() + " " + homeResponseModel.getFilters().getMinPrice() + "    -    " + AppUtils.getRupeeSymbol() + " " + homeResponseModel.getFilters().getMaxPrice());



            // PriceBar setOnRangeSeekbarChangeListener

            priceSeekbar.setOnRangeSeekbarChangeListener(new CrystalRangeSeekbar.OnRangeSeekbarChangeListener() {
                @Override
                public void valueChanged(Number minValue, Number maxValue) {
                    // While a thumb moves, the scroll view is told not to intercept touches, so
                    // the drag is not taken as a page scroll; finalValue lifts this.
                    scrollView.requestDisallowInterceptTouchEvent(true);
                    // When both thumbs sit back on the response bounds (compared as strings), the
                    // price filter is dropped by blanking it in requestModel, and the clear button
                    // hides.
                    if (String.valueOf(maxValue).equals("" + homeResponseModel.getFilters().getMaxPrice()) &&
                            String.valueOf(minValue).equals("" + homeResponseModel.getFilters().getMinPrice())) {
                        clearPriceButton.setVisibility(View.GONE);
                        requestModel.setMinPrice("");
                        requestModel.setMaxPrice("");
                    } else {
                        clearPriceButton.setVisibility(View.VISIBLE);
                    }
                    // Reinstalled on every change. It puts the bar back on the full response range
                    // and resets the shared minPrice/maxPrice to those bounds.
                    clearPriceButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            priceSeekbar.setMinValue((Float.parseFloat(homeResponseModel.getFilters().getMinPrice())));
                            priceSeekbar.setMaxValue((Float.parseFloat(homeResponseModel.getFilters().getMaxPrice())));
                            minPrice = (String.valueOf(homeResponseModel.getFilters().getMinPrice()));
                            maxPrice = (String.valueOf(homeResponseModel.getFilters().getMaxPrice()));
                            priceSeekbar.setMinStartValue((Float.parseFloat(minPrice)));
                            priceSeekbar.setMaxStartValue(Float.parseFloat(maxPrice));
                            priceFilterText.setText(AppUtils.getRupeeSymbol() + " " + homeResponseModel.getFilters().getMinPrice() + "    -    " + AppUtils.getRupeeSymbol() + " " + homeResponseModel.getFilters().getMaxPrice());
                            priceSeekbar.apply();

                        }
                    });
                    minPriceText.setText(AppUtils.getRupeeSymbol() + " " + minValue);
                    maxPriceText.setText(AppUtils.getRupeeSymbol() + " " + maxValue);
                }
            });

            priceSeekbar.setOnRangeSeekbarFinalValueListener(new CrystalRangeSeekbar.OnRangeSeekbarFinalValueListener() {
                @Override
                public void finalValue(Number minValue, Number maxValue) {
                    scrollView.requestDisallowInterceptTouchEvent(false);
                    priceFilterText.setText(AppUtils.getRupeeSymbol() + " " + minValue + "    -    " + AppUtils.getRupeeSymbol() + " " + maxValue);
                    maxPrice = (String.valueOf(maxValue));
                    minPrice = (String.valueOf(minValue));
                    requestModel.setMinPrice("" + minPrice);
                    requestModel.setMaxPrice("" + maxPrice);
                    requestModel.setPageNo("1");
                }
            });


            // A non-null, non-empty attribute list builds two wheel adapters from the same list,
            // one for titles and one for dots. An empty list hides only the filters. A null list
            // shows the show-more button and hides the price and filter layouts.
            if (homeResponseModel.getFilters().getAttributeList() != null) {
                ArrayList<CategoryModel> list = new ArrayList<>();
                list.clear();
                list.addAll(homeResponseModel.getFilters().getAttributeList());
                // Old wheel items are removed before the new adapter is set, because the response
                // carries the whole attribute set for the category.
                circularList.removeAllViews();
                if (list.size() > 0 && homeResponseModel.getFilters().getAttributeList() != null) {
                    filterLayout.setVisibility(View.VISIBLE);
                    priceLayout.setVisibility(View.VISIBLE);
                    showMoreLayout.setVisibility(View.GONE);

                    CircularFilterView titleAdapter = new CircularFilterView(MainActivity.this, getLayoutInflater(), list, "title");
                    // This listener adds no behaviour of its own.
                    circularList.setOnItemClickListener(new CircularItemListener.OnItemClickListener() {

                    });
                    circularList.setAdapter(titleAdapter);

                    CircularFilterView dotAdapter = new CircularFilterView(MainActivity.this, getLayoutInflater(), list, "dot");
                    dotList.setAdapter(dotAdapter);
                } else {
                    filterLayout.setVisibility(View.GONE);
                }

            } else {
                showMoreLayout.setVisibility(View.VISIBLE);
                priceLayout.setVisibility(View.GONE);
                filterLayout.setVisibility(View.GONE);
            }

        } else {
            noDataLayout.setVisibility(View.VISIBLE);
            mainContent.setVisibility(View.GONE);
            categoryProgress.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }

    }

    /**
     * Records the page and creates a MainRequest that carries only the page number and this
     * activity.
     */
    public void loadCategories(int page) {
        this.page = page;
        RequestModel categoryRequest = new RequestModel();
        categoryRequest.setPageNo("" + this.page);
        new MainRequest(this, categoryRequest);
    }

    /**
     * Requests home data (request type home_attribute) for selectedCategoryId, always as page "1"
     * whatever the argument. For page 1 it shows the progress bar and hides the content, which
     * showHome reverses. Beforehand it clears every filter selection and ProductActivity's
     * selected products and hides the clear button, so each category load starts unfiltered.
     */
    public void loadHomeAttributes(int page) {
        if(page == 1) {
            progressBar.setVisibility(View.VISIBLE);
            mainContent.setVisibility(View.INVISIBLE);
            showMoreLayout.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
        }
        RequestModel homeRequest = new RequestModel();
        homeRequest.setPageNo("1");
        homeRequest.setCategoryId("" + selectedCategoryId);
        homeRequest.setRequestType("home_attribute");
        if (CircularFilterView.selectionsByCategory != null) {
            CircularFilterView.selectionsByCategory.clear();
        }
        if (CircularFilterView.checkedIds != null) {
            CircularFilterView.checkedIds.clear();
        }
        if (CircularFilterView.selectedCategories != null && CircularFilterView.selectedCategories.size() > 0) {
            CircularFilterView.selectedCategories.clear();
            CircularFilterView.filterAdapter.notifyDataSetChanged();
        }
        if (clearFilterButton != null) {
            clearFilterButton.setVisibility(View.GONE);
        }
        if (ProductActivity.selectedProducts != null && ProductActivity.selectedProducts.size() > 0) {
            ProductActivity.selectedProducts.clear();
        }
        new ProductListRequest(this, homeRequest,"main");
    }
    /**
     * Turns the wheel selections in CircularFilterView.selectionsByCategory into one {attribute
     * id, comma-joined value ids} Model per attribute. The list is serialised with Gson into
     * requestModel, and ProductActivity is opened with request code 5 carrying the category, price
     * and filter extras.
     */
    public void startFilteredSearch() {

        requestModel.setCategoryId(selectedCategoryId);

        filterParameter = "";
        HashMap<String, String> valueIds = new HashMap<String, String>();
        for (Map.Entry<String, ArrayList<CategoryModel>> entry : CircularFilterView.selectionsByCategory.entrySet()) {

            final StringBuffer idsList = new StringBuffer();
            // Attributes whose selection list is empty get no entry at all.
            if (entry.getValue().size() > 0) {
                for (int i = 0; i < entry.getValue().size(); i++) {
                    idsList.append("," + entry.getValue().get(i).getAttrValueId());
                }
                // Every id is appended with a leading comma, which is then removed. Example:
                // values 3 and 9 for key "7" build ",3,9" and store "3,9" under "7".
                valueIds.put(entry.getKey(), idsList.toString().startsWith(",") ? idsList.toString().substring(1) : idsList.toString());

            }
        }
        ArrayList<Model> list = new ArrayList<>();
        for (Map.Entry<String, String> entry : valueIds.entrySet()) {
            Model model = new Model();
            model.setAttributeId(entry.getKey());
            model.setAttributeValueId(entry.getValue());
            list.add(model);
            // The JSON is rebuilt after each added entry, so the final write covers the whole
            // list. When valueIds is empty, nothing is written and requestModel keeps its earlier
            // filter parameter.
            String jsonInString = new Gson().toJson(list);
            requestModel.setFilterParameter(jsonInString);
        }


        // Any filter or price already in requestModel sends the current values; otherwise the
        // second block sends blanks. getMinPrice must not return null here.
        if (requestModel.getFilterParameter() != null || requestModel.getMinPrice().trim().length() > 0 || requestModel.getMinPrice().trim().length() > 0) {
            Intent intent = new Intent(MainActivity.this, ProductActivity.class);

            intent.putExtra("categoryid",requestModel.getCategoryId());
            intent.putExtra("minprice", requestModel.getMinPrice());
            intent.putExtra("maxprice", requestModel.getMaxPrice());
            intent.putExtra("flag", "");
            intent.putExtra("hashmap", "main");
            // With no current selections an empty filter is sent, even when requestModel still
            // holds an older JSON string.
            intent.putExtra("filter_parameter", list.size() > 0 ? requestModel.getFilterParameter() : "");
            startActivityForResult(intent, 5);
        }

        // This condition is the exact negation of the one above, so each call starts exactly one
        // ProductActivity.
        if (requestModel.getFilterParameter() == null && requestModel.getMinPrice().trim().length() <= 0 && requestModel.getMinPrice().trim().length() <= 0) {
            Intent intent = new Intent(MainActivity.this, ProductActivity.class);
            intent.putExtra("categoryid", requestModel.getCategoryId());
            intent.putExtra("flag", "");
            intent.putExtra("minprice", "");
            intent.putExtra("maxprice", "");
            intent.putExtra("filter_parameter", "");
            intent.putExtra("hashmap", "main");
            startActivityForResult(intent, 5);

        }
    }

    /**
     * Registers a global layout listener on centerIndicator. Each layout pass recomputes centerX
     * from the indicator's midpoint and replaces the strip's scroll listener; the first pass also
     * centres and selects the nearest category. The listener is not removed, and showCategories
     * calls this method for every page it receives.
     */
    public void setupCenterScroll() {
        centerIndicator.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                centerCoordinate = (centerIndicator.getLeft() + centerIndicator.getRight()) / 2;
                categoryList.setPadding(5, 5, 5, 5);
                centerX = centerCoordinate;

                if (isInitialScroll) {
                    View centerView = findCenterView(categoryLayoutManager);
                    // Adapter positions run far past the data size, so modulo maps them back to an
                    // index. For example, position 1073741823 with 10 categories gives index 3.
                    int position = categoryList.getChildAdapterPosition(centerView) % categories.size();

                    int left, right;
                    if (categoryLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                        left = centerView.getLeft();
                        right = centerView.getRight();
                    } else {
                        left = centerView.getTop();
                        right = centerView.getBottom();
                    }

                    int center = (left + right) / 2;
                    // How far the item's midpoint lies past the indicator. Scrolling by it brings
                    // the midpoint onto centerX: a midpoint of 620 with centerX 540 gives 80,
                    // moving the item 80 pixels left.
                    int offset = center - centerX;

                    selectedCategoryId = categories.get(position).getCatId();

                    categoryList.smoothScrollBy(offset, 0);
                    categoryAdapter.setSelectedPosition(position);

                    // After 200 ms, scrollToCenter centres the first view recorded in
                    // CategoryAdapter.itemViews and loads home data; itemViews must hold a view by
                    // then.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            scrollToCenter(CategoryAdapter.itemViews.get(0));
                        }
                    }, 200);

                    isInitialScroll = false;
                }

                // Replaces the listener of the previous layout pass, so one snap listener stays.
                categoryList.clearOnScrollListeners();
                categoryList.addOnScrollListener(new RecyclerView.OnScrollListener() {
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        super.onScrollStateChanged(recyclerView, newState);

                        // centerX can still be zero if no layout pass has set it yet; the list's
                        // own midpoint is used in that case.
                        if (centerX == 0) {
                            int left, right;
                            if (categoryLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                                left = recyclerView.getLeft();
                                right = recyclerView.getRight();
                            } else {
                                left = recyclerView.getTop();
                                right = recyclerView.getBottom();
                            }

                            centerX = (left + right) / 2;
                        }

                        // A snap runs only on the first idle state after a drag or fling, which
                        // the isSettled flag marks.
                        if (!isSettled && newState == RecyclerView.SCROLL_STATE_IDLE) {
                            View centerView = findCenterView(categoryLayoutManager);
                            int position = recyclerView.getChildAdapterPosition(centerView) % categories.size();
                            categoryAdapter.setSelectedPosition(position);

                            int left, right;
                            if (categoryLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                                left = centerView.getLeft();
                                right = centerView.getRight();
                            } else {
                                left = centerView.getTop();
                                right = centerView.getBottom();
                            }

                            int center = (left + right) / 2;
                            selectedCategoryId = categories.get(position).getCatId();
                            // Home data reloads for the item nearest at idle, before the snap
                            // scroll moves it onto centerX.
                            loadHomeAttributes(1);
                            int offset = center - centerX;

                            if (categoryLayoutManager.getOrientation() == LinearLayoutManager.HORIZONTAL) {
                                recyclerView.smoothScrollBy(offset, 0);
                            } else {
                                recyclerView.smoothScrollBy(0, offset);
                            }

                            isSettled = true;
                        }

                        // This check comes after the idle check, so the idle branch still sees the
                        // flag from the previous state change.
                        if (newState == RecyclerView.SCROLL_STATE_DRAGGING
                                || newState == RecyclerView.SCROLL_STATE_SETTLING) {
                            isSettled = false;
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        super.onScrolled(recyclerView, dx, dy);
                    }
                });
            }
        });

        // start in the middle so the category list can scroll both ways
        categoryLayoutManager.scrollToPosition(Integer.MAX_VALUE / 2);
    }

    /**
     * Dispatches on resultCode, not requestCode. Result 5 copies the shared price into
     * requestModel so the next search keeps it. Result 7 clears the selections when both
     * collections are non-empty and restores the price to the last showHome bounds. Other codes
     * only reach super.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (resultCode == 5) {
            requestModel.setMinPrice(minPrice);
            requestModel.setMaxPrice(maxPrice);
        } else if (resultCode == 7) {
            if (CircularFilterView.selectionsByCategory.size() > 0 && CircularFilterView.checkedIds.size() > 0) {
                CircularFilterView.selectionsByCategory.clear();
                CircularFilterView.checkedIds.clear();
            }
            if (minPriceValue != null || maxPriceValue != null) {
                minPrice = minPriceValue;
                maxPrice = maxPriceValue;
            }

        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onBackPressed() {

        if (exitPending) {
            if (CircularFilterView.checkedIds != null && CircularFilterView.selectionsByCategory != null) {
                CircularFilterView.selectionsByCategory.clear();
                CircularFilterView.checkedIds.clear();
            }
            if (CircularFilterView.selectedCategories != null) {
                CircularFilterView.selectedCategories.clear();
            }
            super.onBackPressed();

        } else {
            exitPending = true;
            Toast.makeText(MainActivity.this, "Touch again to exit", Toast.LENGTH_SHORT).show();

            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    exitPending = false;
                }
            }, 2000);
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        // to track screen in analytical
        MyApplication.getInstance().trackScreen("MainActivity");
        pendingLink = null;
        // setStatusBarColor exists from Lollipop on, and the colour shows only once
        // FLAG_TRANSLUCENT_STATUS is cleared.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            setWindowFlag(this, WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS, false);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
            getWindow().setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_category_top));
        }


        loadCategories(1);
           bindViews();

    }

    @Override
    protected void onRestart() {
        super.onRestart();


        if (CircularFilterView.selectionsByCategory != null && CircularFilterView.selectionsByCategory.size() > 0 && filterRecyclerView != null) {
            CircularFilterView.selectedCategories = new ArrayList<>();
            CircularFilterView.selectedCategories.clear();
            for (Map.Entry<String, ArrayList<CategoryModel>> entry : CircularFilterView.selectionsByCategory.entrySet()) {
                if (entry.getValue() != null && entry.getValue().size() > 0) {
                    for (int i = 0; i < entry.getValue().size(); i++) {
                        CategoryModel model = new CategoryModel();
                        model.setAttrId(String.valueOf(entry.getKey()));
                        model.setAttributeId(entry.getValue().get(i).getAttributeId());
                        model.setAttrValueId(entry.getValue().get(i).getAttrValueId());
                        model.setAttrValue(entry.getValue().get(i).getAttrValue());
                        model.setAttributeName(entry.getValue().get(i).getAttributeName());
                        CircularFilterView.selectedCategories.add(model);
                    }

                }
            }
            CircularFilterView.filterAdapter = new SelectedFilterAdapter(MainActivity.this, CircularFilterView.selectedCategories);
            filterRecyclerView.setAdapter(CircularFilterView.filterAdapter);

        }
        try {
            if ((minPrice != null && maxPrice != null && minPrice.length() > 0) || (maxPrice.length() > 0)) {
                priceSeekbar.setMinStartValue((Float.parseFloat(minPrice)));
                priceSeekbar.setMaxStartValue(Float.parseFloat(maxPrice));
                priceSeekbar.apply();
            }

        } catch (NumberFormatException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onResume() {

        if (CircularFilterView.selectedCategories != null && CircularFilterView.selectedCategories.size() > 0) {
            clearFilterButton.setVisibility(View.VISIBLE);
        } else {
            clearFilterButton.setVisibility(View.GONE);
        }

        if (productAdapter != null) {
            productAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Scrolls so the view's left edge sits at half the list width minus half the view width, which
     * centres it in the list. Example: a list 1080 wide and an item 200 wide give offset 440, so
     * the item spans 440 to 640 with midpoint 540. It then selects that category by position
     * modulo the data size and reloads home data.
     */
    public void scrollToCenter(View v) {
        int position = categoryList.getChildAdapterPosition(v);
        int offset = categoryList.getWidth() / 2 - v.getWidth() / 2;

        categoryLayoutManager.scrollToPositionWithOffset(position, offset);

        position = categoryList.getChildAdapterPosition(v) % categories.size();
        categoryAdapter.setSelectedPosition(position);
        selectedCategoryId = categories.get(position).getCatId();
        loadHomeAttributes(1);
    }


}
