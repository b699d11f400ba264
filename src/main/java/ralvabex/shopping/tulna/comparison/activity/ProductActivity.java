/*
 * Android screen that lists a category's products in a two-column grid and lets the user page,
 * sort, refine by attributes and price, search from the toolbar, and pick products for a compare
 * screen. A single RequestModel collects category, flag, sort order, prices, filter JSON, search
 * key and page number, and every request sent from here passes that same object, so a value set by
 * one action carries into later loads. Responses come back as ResponseModel objects to the public
 * show/update methods, which either replace the list (page 1) or append to it (later pages).
 * Static fields here, in CircularFilterView and in MainActivity hold paging, compare picks, filter
 * picks and price bounds across screens.
 */
package ralvabex.shopping.tulna.comparison.activity;

import android.app.Activity;
import android.app.Dialog;
import android.app.SearchManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.design.widget.BottomSheetDialog;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.SearchView;
import android.support.v7.widget.Toolbar;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import ralvabex.shopping.tulna.comparison.R;
import ralvabex.shopping.tulna.comparison.analytic.MyApplication;
import ralvabex.shopping.tulna.comparison.model.CategoryModel;
import ralvabex.shopping.tulna.comparison.model.Model;
import ralvabex.shopping.tulna.comparison.model.RequestModel;
import ralvabex.shopping.tulna.comparison.model.ResponseModel;
import ralvabex.shopping.tulna.comparison.util.Extra.RangeBar.CrystalRangeSeekbar;

import unnamed.AppConstants;
import unnamed.AppUtils;
import unnamed.CircularFilterView;
import com.squareup.picasso.Picasso;
import unnamed.ProductListAdapter;
import unnamed.ProductListRequest;
import unnamed.ProductSearchRequest;
import unnamed.SelectedFilterAdapter;

/**
 * Setup runs in onCreate: the layout is set, initViews binds the views, then extras are read and
 * page 1 is requested when a category id came in.
 */
public class ProductActivity extends AppCompatActivity {

    /**
     * Static paging counters, overwritten from each response's page strings; loaders set
     * currentPage before sending, and page 1 means replace while any later page means append.
     */
    public static int currentPage = 1, totalPages;
    /**
     * Last comma-separated id list returned by the compare screen under "deletePRODUCT_ID", kept
     * as received including any leading comma.
     */
    public static String deletedProductIds = "";
    /**
     * Static so it outlives one instance; rebuilt on every page-1 response and only notified for
     * appended pages, the compare result and onResume.
     */
    public static ProductListAdapter productAdapter;
    public static LinearLayout imageContainer;
    public static TextView compareCountView;
    /**
     * Compare picks keyed by product id; its keys are what goes to the compare screen and what
     * deleted ids are removed by, and its size drives the compare bar.
     */
    public static HashMap<String, CategoryModel> selectedProducts = new HashMap<>();
    /**
     * Request code passed to startActivityForResult for the compare screen, and the only code
     * onActivityResult acts on.
     */
    public static int compareRequestCode = 2;
    /**
     * Right-hand list of the refine dialog; FilterAdapter rows in "cat" mode swap its adapter when
     * a category is tapped.
     */
    public RecyclerView valueList;
    /**
     * Backing list for the value column, emptied and refilled with the tapped category's values.
     */
    public ArrayList<CategoryModel> valueItems;
    /**
     * Start as the intent extras, replaced by the MainActivity prices and the filter JSON when a
     * refine is applied; loadProducts copies all three into the request on every call, nulls
     * included.
     */
    String minPrice, maxPrice, filterParameter;
    SharedPreferences prefs;
    /*This var is for display the alert box (for very first time)*/
    final String welcomeKey = "welcomeScreenShown";
    /**
     * Written by each value row as it binds, so it holds the position of the last bound value row.
     */
    public int selectedIndex = -1;
    private Toolbar toolbar;
    private TextView toolbarTitle;
    private ImageView backButton;
    public RecyclerView productList;
    private Bundle extras;
    public LinearLayout compareLayout, sortLayout, refineLayout, noDataLayout;
    public RelativeLayout mainLayout;
    /**
     * List behind productAdapter: page-1 responses point it at the response's list, later pages
     * add to it in place.
     */
    private ArrayList<CategoryModel> products = new ArrayList<>();
    private BottomSheetDialog sortDialog;
    private RadioButton checkedSortButton;
    /**
     * Shared request state; search, sort, refine and paging all mutate and resend this one
     * instance.
     */
    private RequestModel request = new RequestModel();
    /**
     * sortOrder "" means default order and is what the sort dialog pre-checks from; searchQuery ""
     * means no active search; flag comes from the extras.
     */
    private String categoryId, sortOrder = "", searchQuery = "", flag;
    public HorizontalScrollView scrollView;
    public TextView messageView;
    public ProgressBar progressBar;
    public ImageView closeButton;

    /*Handle success response and set data to respective components*/
    public void updateProductList(final ResponseModel mainModel) {
        // A null model leaves the screen untouched here, where the other two response handlers
        // switch to the no-data state.
        if (mainModel != null) {
            progressBar.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            // Both page values arrive as strings; a non-numeric one makes parseInt throw
            // NumberFormatException before any list change. A response with page "3" goes to the
            // append branch below.
            currentPage = Integer.parseInt(mainModel.getCurrentPage());
            totalPages = Integer.parseInt(mainModel.getTotalPages());
            if (currentPage == 1) {
                // Clearing before the swap empties the list the old adapter still holds, so
                // nothing stale can be drawn from it.
                products.clear();
                products = mainModel.getProductData();
                // Results are laid out in a two-column grid, also when no listing has set it up.
                productList.setLayoutManager(new GridLayoutManager(this, 2));
                // A new adapter is built per page-1 response, with the "productsearch" mode string
                // telling it which screen state the rows belong to.
                productAdapter = new ProductListAdapter(this, products, "productsearch");
                productList.setHasFixedSize(true);
                productList.setAdapter(productAdapter);
            } else {
                // Appended pages reuse the current adapter, which reads the same list object, so
                // one full notify shows the new rows.
                products.addAll(mainModel.getProductData());
                productAdapter.notifyDataSetChanged();
            }
        }
    }

    /*Handle success response and set data to respective components*/
    public void showProductResults(final ResponseModel mainModel, String type) {
        if (mainModel != null) {
            // First-run notice: a stored boolean under welcomeKey records that the dialog was
            // shown.
            prefs = PreferenceManager.getDefaultSharedPreferences(ProductActivity.this);
            Boolean isDialogShown = prefs.getBoolean(welcomeKey, false);
            if (!isDialogShown) {
                SharedPreferences.Editor prefEditor = prefs.edit();
                prefEditor.putBoolean(welcomeKey, true);
                // commit writes synchronously, so the flag is stored before the dialog appears and
                // a second response can't show it again.
                prefEditor.commit();
                // The dialog is dismissed by tapping its whole body, the OK text or the close
                // icon; all three do the same thing.
                final Dialog dl = new Dialog(ProductActivity.this);
                dl.setContentView(R.layout.comparemsg_display_layout);
                dl.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                ImageView closeBtn = (ImageView) dl.findViewById(R.id.imageView_close);
                LinearLayout mainLout = (LinearLayout) dl.findViewById(R.id.loutmain);
                TextView okBtn = (TextView) dl.findViewById(R.id.textok);
                mainLout.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (dl != null)
                            dl.dismiss();

                    }
                });
                okBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (dl != null)
                            dl.dismiss();
                    }
                });
                closeBtn.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (dl != null)
                            dl.dismiss();

                    }
                });

                // Window attributes are copied first so only width and height change, making the
                // dialog fill the screen.
                WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                lp.copyFrom(dl.getWindow().getAttributes());
                lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                dl.getWindow().setAttributes(lp);
                dl.show();

            }
            progressBar.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            // Same paging rule as the other handlers: page 1 rebuilds, any other page appends.
            currentPage = Integer.parseInt(mainModel.getCurrentPage());
            totalPages = Integer.parseInt(mainModel.getTotalPages());
            if (currentPage == 1) {
                // The type string picks which response list to show; a type matching none of the
                // three leaves page 1 with an empty list.
                products = new ArrayList<>();
                products.clear();
                if (type.equals("all_best_seller")) {
                    products = mainModel.getBestSeller();
                } else if (type.equals("all_latest_product")) {
                    products = mainModel.getLatestProduct();
                } else if (type.equals("all")) {
                    products = mainModel.getProductList();
                }
                productList.setLayoutManager(new GridLayoutManager(this, 2));
                // Adapter mode "product" marks rows that came from a category listing.
                productAdapter = new ProductListAdapter(this, products, "product");
                productList.setHasFixedSize(true);
                productList.setAdapter(productAdapter);
            } else {
                // Later pages append from the same list kind the type names; an unknown type
                // appends nothing but still notifies.
                if (type.equals("all_best_seller")) {
                    products.addAll(mainModel.getBestSeller());
                } else if (type.equals("all_latest_product")) {
                    products.addAll(mainModel.getLatestProduct());
                } else if (type.equals("all")) {
                    products.addAll(mainModel.getProductList());
                }
                productAdapter.notifyDataSetChanged();
            }

            // Refine is offered only when the response carries an attribute list, and the refine
            // dialog below checks the same thing again.
            if (mainModel.getFilters().getAttributeList() != null)
                refineLayout.setVisibility(View.VISIBLE);
            else
                refineLayout.setVisibility(View.GONE);

            // The listener is replaced on every response so its dialog reads the current sortOrder
            // and request each time it opens.
            sortLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A new bottom sheet and view are built on each tap, so no radio state
                    // survives between openings except through sortOrder.
                    sortDialog = new BottomSheetDialog(ProductActivity.this);
                    final View sortView = getLayoutInflater().inflate(R.layout.row_dialog_sort, null);
                    RelativeLayout sortBtn = (RelativeLayout) sortView.findViewById(R.id.routapplybtn);
                    final RadioGroup sortRadio = (RadioGroup) sortView.findViewById(R.id.radiosortgroup);
                    RadioButton priceHighToLowbtn = (RadioButton) sortView.findViewById(R.id.raddiohtl);
                    RadioButton priceLowToHighbtn = (RadioButton) sortView.findViewById(R.id.raddiolth);
                    RadioButton defaultPriceBtn = (RadioButton) sortView.findViewById(R.id.raddionf);
                    // The pre-checked radio follows the stored order constant, with anything else
                    // (including "") falling back to the default button.
                    if (sortOrder.equals(AppConstants.priceHighToLow))
                        priceHighToLowbtn.setChecked(true);
                    else if (sortOrder.equals(AppConstants.priceLowToHigh))
                        priceLowToHighbtn.setChecked(true);
                    else defaultPriceBtn.setChecked(true);
                    sortBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            // The loading state shows at once, before the request is sent.
                            noDataLayout.setVisibility(View.VISIBLE);
                            productList.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            // The chosen radio is looked up in the sheet's own view and matched by
                            // its visible text against the three string resources; if none match,
                            // the request keeps its previous order.
                            int selectedId = sortRadio.getCheckedRadioButtonId();
                            request.setCategoryId(categoryId);
                            request.setFlag(flag);
                            checkedSortButton = (RadioButton) sortView.findViewById(selectedId);
                            if (checkedSortButton.getText().equals(getResources().getString(R.string.pricehighttolow)))
                                request.setOrderBy(AppConstants.priceHighToLow);
                            else if (checkedSortButton.getText().equals(getResources().getString(R.string.pricelowtohigh)))
                                request.setOrderBy(AppConstants.priceLowToHigh);
                            else if (checkedSortButton.getText().equals(getResources().getString(R.string.defaultprice)))
                                request.setOrderBy("");
                            // Stored so the next opening pre-checks the same button.
                            sortOrder = request.getOrderBy();
                            // Sorting always restarts from page 1 with mode "productsort".
                            sortProducts(1);
                            if (sortDialog != null)
                                sortDialog.dismiss();
                        }
                    });
                    ImageView closeImg = (ImageView) sortView.findViewById(R.id.imgclose);
                    closeImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (sortDialog != null)
                                sortDialog.dismiss();
                        }
                    });
                    // The animation is set on the window attributes before show so it applies to
                    // the opening.
                    sortDialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                    sortDialog.setContentView(sortView);
                    sortDialog.show();
                }
            });

            // This listener captures this call's mainModel, so the dialog always offers the
            // filters of the latest response that set it.
            refineLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Fresh lists each opening; the category list copies the response's attributes
                    // so the adapter never holds the response's own list.
                    final ArrayList<CategoryModel> catList;
                    catList = new ArrayList<>();
                    valueItems = new ArrayList<>();
                    if (mainModel.getFilters().getAttributeList() != null) {
                        catList.addAll(mainModel.getFilters().getAttributeList());
                        final Dialog refineDailog = new Dialog(ProductActivity.this);
                        refineDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        refineDailog.setContentView(R.layout.row_dialog_filter);
                        refineDailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        ImageView closeDialog = (ImageView) refineDailog.findViewById(R.id.imgclose);
                        final CrystalRangeSeekbar rangeSeekbar = (CrystalRangeSeekbar) refineDailog.findViewById(R.id.rangeseekbar);
                        final TextView minTxt = (TextView) refineDailog.findViewById(R.id.txtminprice);
                        final TextView maxTxt = (TextView) refineDailog.findViewById(R.id.txtmaxprice);
                        final Button clearBtn = (Button) refineDailog.findViewById(R.id.clearbtn);
                        final Button clearFilterBtn = (Button) refineDailog.findViewById(R.id.btnfilterclear);
                        RecyclerView catListView = (RecyclerView) refineDailog.findViewById(R.id.rcListcat);
                        RelativeLayout applyBtn = (RelativeLayout) refineDailog.findViewById(R.id.routapplybtn);
                        valueList = (RecyclerView) refineDailog.findViewById(R.id.rcListvalue);
                        catListView.setLayoutManager(new LinearLayoutManager(ProductActivity.this, LinearLayoutManager.VERTICAL, false));
                        // Left column in "cat" mode, right column in "value" mode; both are
                        // FilterAdapter instances bound to this activity.
                        catListView.setAdapter(new FilterAdapter(ProductActivity.this, catList, "cat"));
                        valueItems.clear();
                        valueList.setLayoutManager(new LinearLayoutManager(ProductActivity.this, LinearLayoutManager.VERTICAL, false));
                        // Relies on at least one attribute: the first attribute's values fill the
                        // value column, matching the category adapter's initial highlighted
                        // position 0.
                        valueItems.addAll(mainModel.getFilters().getAttributeList().get(0).getValues());
                        valueList.setAdapter(new FilterAdapter(ProductActivity.this, valueItems, "value"));
                        int selectedFilterSize = 0;
                        if (CircularFilterView.selectedCategories != null)
                            selectedFilterSize = CircularFilterView.selectedCategories.size();
                        // Clear-filters is shown only when chips are already selected in
                        // CircularFilterView.
                        clearFilterBtn.setVisibility(selectedFilterSize > 0 ? View.VISIBLE : View.GONE);
                        clearFilterBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Clears all three shared filter stores; the chip adapter is
                                // notified only when the chip list had entries. No request is
                                // sent, so the list refreshes on the next apply.
                                if (CircularFilterView.selectionsByCategory != null && CircularFilterView.selectionsByCategory.size() > 0)
                                    CircularFilterView.selectionsByCategory.clear();
                                if (CircularFilterView.checkedIds != null && CircularFilterView.checkedIds.size() > 0)
                                    CircularFilterView.checkedIds.clear();
                                if (CircularFilterView.selectedCategories != null && CircularFilterView.selectedCategories.size() > 0) {
                                    CircularFilterView.selectedCategories.clear();
                                    CircularFilterView.filterAdapter.notifyDataSetChanged();
                                }
                                clearFilterBtn.setVisibility(View.GONE);
                            }
                        });
                        // The slider's bounds are the stored full price range from AppUtils,
                        // parsed as floats.
                        rangeSeekbar.setMinValue(Float.parseFloat(AppUtils.getMinPrice(ProductActivity.this)));
                        rangeSeekbar.setMaxValue(Float.parseFloat(AppUtils.getMaxPrice(ProductActivity.this)));
                        // With a "hashmap" extra the thumbs resume at the prices last kept in
                        // MainActivity; without it they start at the full range.
                        if ((extras.getString("hashmap")) != null) {
                            rangeSeekbar.setMinStartValue(Float.parseFloat(MainActivity.minPrice));
                            rangeSeekbar.setMaxStartValue(Float.parseFloat(MainActivity.maxPrice));
                        } else {
                            rangeSeekbar.setMinStartValue(Float.parseFloat(AppUtils.getMinPrice(ProductActivity.this)));
                            rangeSeekbar.setMaxStartValue(Float.parseFloat(AppUtils.getMaxPrice(ProductActivity.this)));
                        }
                        // apply() comes after all four values are set here and after the clear
                        // button resets them.
                        rangeSeekbar.apply();
                        // Labels start from the response's filter prices, and the change listener
                        // overwrites them as the thumbs move.
                        minTxt.setText(AppUtils.getRupeeSymbol() + " " + mainModel.getFilters().getMinPrice());
                        maxTxt.setText(AppUtils.getRupeeSymbol() + " " + mainModel.getFilters().getMaxPrice());
                        rangeSeekbar.setOnRangeSeekbarChangeListener(new CrystalRangeSeekbar.OnRangeSeekbarChangeListener() {
                            @Override
                            public void valueChanged(Number minValue, Number maxValue) {
                                // The match is on text, so it holds only when String.valueOf of
                                // each slider number spells the value exactly as the stored price
                                // string does; then the clear button hides and the request's price
                                // bounds are blanked.
                                if (String.valueOf(maxValue).equals(AppUtils.getMaxPrice(ProductActivity.this)) &&
                                        String.valueOf(minValue).equals(AppUtils.getMinPrice(ProductActivity.this))) {
                                    clearBtn.setVisibility(View.GONE);
                                    request.setMinPrice("");
                                    request.setMaxPrice("");
                                } else {
                                    clearBtn.setVisibility(View.VISIBLE);
                                }
                                // The clear handler is re-registered on every change; it resets
                                // the slider and the MainActivity prices to the full range but
                                // leaves the request prices until the next change or final value.
                                clearBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        rangeSeekbar.setMinValue(Float.parseFloat(AppUtils.getMinPrice(ProductActivity.this)));
                                        rangeSeekbar.setMaxValue(Float.parseFloat(AppUtils.getMaxPrice(ProductActivity.this)));
                                        rangeSeekbar.setMinStartValue(Float.parseFloat(AppUtils.getMinPrice(ProductActivity.this)));
                                        rangeSeekbar.setMaxStartValue(Float.parseFloat(AppUtils.getMaxPrice(ProductActivity.this)));
                                        MainActivity.minPrice = AppUtils.getMinPrice(ProductActivity.this);
                                        MainActivity.maxPrice = AppUtils.getMaxPrice(ProductActivity.this);
                                        rangeSeekbar.apply();
                                    }
                                });
                                // Labels track the thumbs while dragging, formatted as the rupee
                                // symbol, a space, then the number.
                                minTxt.setText(AppUtils.getRupeeSymbol() + " " + minValue);
                                maxTxt.setText(AppUtils.getRupeeSymbol() + " " + maxValue);
                            }
                        });
                        // On release the chosen bounds go into the request and into MainActivity's
                        // static prices, which later dialogs and the apply step read back.
                        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new CrystalRangeSeekbar.OnRangeSeekbarFinalValueListener() {
                            @Override
                            public void finalValue(Number minValue, Number maxValue) {
                                request.setMinPrice(minValue + "");
                                request.setMaxPrice(maxValue + "");
                                MainActivity.minPrice = String.valueOf(minValue);
                                MainActivity.maxPrice = String.valueOf(maxValue);
                                // Releasing the slider also resets the request to page 1.
                                request.setPageNo(1 + "");
                            }
                        });
                        applyBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                noDataLayout.setVisibility(View.VISIBLE);
                                productList.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                // Collects, per attribute id, the comma-joined value ids picked in
                                // CircularFilterView; attributes with an empty pick list are
                                // skipped.
                                HashMap<String, String> valueIds = new HashMap<String, String>();
                                for (HashMap.Entry<String, ArrayList<CategoryModel>> entry : CircularFilterView.selectionsByCategory.entrySet()) {
                                    StringBuffer stringBuffer = new StringBuffer();
                                    if (entry.getValue().size() > 0) {
                                        for (int i = 0; i < entry.getValue().size(); i++) {
                                            stringBuffer.append("," + entry.getValue().get(i).getAttrValueId());
                                        }
                                        // Each id is prefixed with a comma, then the first one is
                                        // cut: picks 11 and 12 under attribute "5" give ",11,12"
                                        // and store "11,12".
                                        valueIds.put(entry.getKey(), stringBuffer.toString().startsWith(",")
                                                ? stringBuffer.toString().substring(1) : stringBuffer.toString());
                                    }
                                }
                                ArrayList<Model> modelList = new ArrayList<>();
                                Model model;
                                // One Model per attribute, pairing the attribute id with its
                                // joined value ids.
                                for (Map.Entry<String, String> entryset : valueIds.entrySet()) {
                                    model = new Model();
                                    model.setAttributeId(entryset.getKey());
                                    model.setAttributeValueId(entryset.getValue());
                                    modelList.add(model);
                                }
                                if (refineDailog != null)
                                    refineDailog.dismiss();
                                // The chip strip on MainActivity's static filterRecyclerView gets
                                // a new adapter over the current selected categories, so it
                                // reflects this apply.
                                CircularFilterView.filterAdapter = new SelectedFilterAdapter(ProductActivity.this, CircularFilterView.selectedCategories);
                                MainActivity.filterRecyclerView.setAdapter(CircularFilterView.filterAdapter);
                                // The same Gson JSON goes to the request and to filterParameter,
                                // so later loadProducts pages send it too; with no picks it is an
                                // empty JSON array.
                                request.setFilterParameter(new Gson().toJson(modelList));
                                filterParameter = new Gson().toJson(modelList);
                                // With no attribute picks the paging counters reset; the page is
                                // set to 1 just below in either case.
                                if (modelList.size() == 0) {
                                    currentPage = 1;
                                    totalPages = 0;
                                    request.setPageNo(currentPage + "");
                                }
                                // The fields take the dialog's prices so paging through
                                // loadProducts keeps the same bounds.
                                minPrice = MainActivity.minPrice;
                                maxPrice = MainActivity.maxPrice;
                                // From here on the request type stays "product", which stops
                                // showError from showing its dialog for later failures.
                                request.setRequestType("product");
                                request.setPageNo("1");
                                // Results of a refine are requested with mode "product", not
                                // "productsort".
                                new ProductListRequest(ProductActivity.this, request, "product");
                            }
                        });
                        closeDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (refineDailog != null)
                                    refineDailog.dismiss();
                            }
                        });
                        refineDailog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(refineDailog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        refineDailog.getWindow().setAttributes(lp);
                        // A dialog shown for a finishing activity can fail to attach its window,
                        // so it is shown only while the activity is live.
                        if (!ProductActivity.this.isFinishing())
                            refineDailog.show();
                    }

                }
            });
        } else {
            // A null model means nothing to show: list hidden, message and no-data layout shown.
            progressBar.setVisibility(View.GONE);
            productList.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /*Handle error response*/
    public void showError(ResponseModel errorResponse) {
        // The error message is shown only while the request's type is still null. Once a
        // refine apply has set it to "product", failed responses show nothing here.
        if (request.getRequestType() == null)
            AppUtils.showInternetDialog(this, AppConstants.appTitle, errorResponse.getMessage());
    }

    /*Handle success response and set data to respective components*/
    public void showSortedProducts(final ResponseModel mainModel, String flag) {
        // Same layout as showProductResults but without the first-run dialog, and the adapter mode
        // is "productsort".
        if (mainModel != null) {
            progressBar.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);
            messageView.setVisibility(View.GONE);
            noDataLayout.setVisibility(View.GONE);
            currentPage = Integer.parseInt(mainModel.getCurrentPage());
            totalPages = Integer.parseInt(mainModel.getTotalPages());
            if (currentPage == 1) {
                // The flag parameter picks the list kind here; it shadows the field of the same
                // name, so the sort dialog below reaches the field through
                // ProductActivity.this.flag.
                products = new ArrayList<>();
                if (flag.equals("all_best_seller")) {
                    products = mainModel.getBestSeller();
                } else if (flag.equals("all_latest_product")) {
                    products = mainModel.getLatestProduct();
                } else if (flag.equals("all")) {
                    products = mainModel.getProductList();
                }
                productList.setLayoutManager(new GridLayoutManager(this, 2));
                // Rows built from a sorted response use the "productsort" adapter mode.
                productAdapter = new ProductListAdapter(this, products, "productsort");
                productList.setHasFixedSize(true);
                productList.setAdapter(productAdapter);
            } else {
                // Later pages append from the list kind named by the flag; an unknown flag adds
                // nothing.
                if (flag.equals("all_best_seller")) {
                    products.addAll(mainModel.getBestSeller());
                } else if (flag.equals("all_latest_product")) {
                    products.addAll(mainModel.getLatestProduct());
                } else if (flag.equals("all")) {
                    products.addAll(mainModel.getProductList());
                }
                productAdapter.notifyDataSetChanged();
            }

            // Refine stays available only while the response carries attributes.
            if (mainModel.getFilters().getAttributeList() != null)
                refineLayout.setVisibility(View.VISIBLE);
            else
                refineLayout.setVisibility(View.GONE);

            // Same sort sheet as after a plain load, re-bound to this response.
            sortLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sortDialog = new BottomSheetDialog(ProductActivity.this);
                    final View sortView = getLayoutInflater().inflate(R.layout.row_dialog_sort, null);
                    RelativeLayout sortBtn = (RelativeLayout) sortView.findViewById(R.id.routapplybtn);
                    final RadioGroup sortRadio = (RadioGroup) sortView.findViewById(R.id.radiosortgroup);
                    RadioButton priceHighToLowbtn = (RadioButton) sortView.findViewById(R.id.raddiohtl);
                    RadioButton priceLowToHighbtn = (RadioButton) sortView.findViewById(R.id.raddiolth);
                    RadioButton defaultPriceBtn = (RadioButton) sortView.findViewById(R.id.raddionf);
                    if (sortOrder.equals(AppConstants.priceHighToLow))
                        priceHighToLowbtn.setChecked(true);
                    else if (sortOrder.equals(AppConstants.priceLowToHigh))
                        priceLowToHighbtn.setChecked(true);
                    else defaultPriceBtn.setChecked(true);
                    sortBtn.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            noDataLayout.setVisibility(View.VISIBLE);
                            productList.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            int selectedId = sortRadio.getCheckedRadioButtonId();
                            request.setCategoryId(categoryId);
                            // Uses the activity's flag field, not this method's parameter, so the
                            // request keeps the flag from the extras.
                            request.setFlag(ProductActivity.this.flag);
                            checkedSortButton = (RadioButton) sortView.findViewById(selectedId);
                            if (checkedSortButton.getText().equals(getResources().getString(R.string.pricehighttolow)))
                                request.setOrderBy(AppConstants.priceHighToLow);
                            else if (checkedSortButton.getText().equals(getResources().getString(R.string.pricelowtohigh)))
                                request.setOrderBy(AppConstants.priceLowToHigh);
                            else if (checkedSortButton.getText().equals(getResources().getString(R.string.defaultprice)))
                                request.setOrderBy("");
                            sortOrder = request.getOrderBy();
                            // A new sort restarts paging at page 1.
                            sortProducts(1);
                            if (sortDialog != null)
                                sortDialog.dismiss();
                        }
                    });
                    ImageView closeImg = (ImageView) sortView.findViewById(R.id.imgclose);
                    closeImg.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (sortDialog != null)
                                sortDialog.dismiss();
                        }
                    });
                    sortDialog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                    sortDialog.setContentView(sortView);
                    sortDialog.show();
                }
            });
            // Same refine dialog as after a plain load, bound to this response's filters.
            refineLayout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    final ArrayList<CategoryModel> catList;
                    catList = new ArrayList<>();
                    valueItems = new ArrayList<>();
                    if (mainModel.getFilters().getAttributeList() != null) {
                        catList.addAll(mainModel.getFilters().getAttributeList());
                        final Dialog refineDailog = new Dialog(ProductActivity.this);
                        refineDailog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                        refineDailog.setContentView(R.layout.row_dialog_filter);

                        refineDailog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
                        final CrystalRangeSeekbar rangeSeekbar = (CrystalRangeSeekbar) refineDailog.findViewById(R.id.rangeseekbar);
                        final TextView minTxt = (TextView) refineDailog.findViewById(R.id.txtminprice);
                        final TextView maxTxt = (TextView) refineDailog.findViewById(R.id.txtmaxprice);
                        final Button clearBtn = (Button) refineDailog.findViewById(R.id.clearbtn);
                        final Button clearFilterBtn = (Button) refineDailog.findViewById(R.id.btnfilterclear);
                        ImageView closeDialog = (ImageView) refineDailog.findViewById(R.id.imgclose);
                        RecyclerView catListView = (RecyclerView) refineDailog.findViewById(R.id.rcListcat);
                        RelativeLayout applyBtn = (RelativeLayout) refineDailog.findViewById(R.id.routapplybtn);
                        valueList = (RecyclerView) refineDailog.findViewById(R.id.rcListvalue);
                        catListView.setLayoutManager(new LinearLayoutManager(ProductActivity.this, LinearLayoutManager.VERTICAL, false));
                        catListView.setAdapter(new FilterAdapter(ProductActivity.this, catList, "cat"));
                        valueItems.clear();
                        valueList.setLayoutManager(new LinearLayoutManager(ProductActivity.this, LinearLayoutManager.VERTICAL, false));
                        // Needs at least one attribute; the first attribute's values fill the
                        // value column first.
                        valueItems.addAll(mainModel.getFilters().getAttributeList().get(0).getValues());
                        valueList.setAdapter(new FilterAdapter(ProductActivity.this, valueItems, "value"));
                        int selectedFilterSize = 0;
                        if (CircularFilterView.selectedCategories != null)
                            selectedFilterSize = CircularFilterView.selectedCategories.size();
                        // Shown only while CircularFilterView already holds chips.
                        clearFilterBtn.setVisibility(selectedFilterSize > 0 ? View.VISIBLE : View.GONE);
                        clearFilterBtn.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                // Same three-store clear as the other refine dialog, with no
                                // request sent.
                                if (CircularFilterView.selectionsByCategory != null && CircularFilterView.selectionsByCategory.size() > 0)
                                    CircularFilterView.selectionsByCategory.clear();
                                if (CircularFilterView.checkedIds != null && CircularFilterView.checkedIds.size() > 0)
                                    CircularFilterView.checkedIds.clear();
                                if (CircularFilterView.selectedCategories != null && CircularFilterView.selectedCategories.size() > 0) {
                                    CircularFilterView.selectedCategories.clear();
                                    CircularFilterView.filterAdapter.notifyDataSetChanged();
                                }
                                clearFilterBtn.setVisibility(View.GONE);
                            }
                        });
                        rangeSeekbar.setMinValue(Float.parseFloat(AppUtils.getMinPrice(ProductActivity.this)));
                        rangeSeekbar.setMaxValue(Float.parseFloat(AppUtils.getMaxPrice(ProductActivity.this)));
                        // With the "hashmap" extra the thumbs start at MainActivity's stored
                        // prices, otherwise at the full range.
                        if ((extras.getString("hashmap")) != null) {
                            rangeSeekbar.setMinStartValue(Float.parseFloat(MainActivity.minPrice));
                            rangeSeekbar.setMaxStartValue(Float.parseFloat(MainActivity.maxPrice));
                        } else {
                            rangeSeekbar.setMinStartValue(Float.parseFloat(AppUtils.getMinPrice(ProductActivity.this)));
                            rangeSeekbar.setMaxStartValue(Float.parseFloat(AppUtils.getMaxPrice(ProductActivity.this)));
                        }
                        rangeSeekbar.apply();
                        minTxt.setText(AppUtils.getRupeeSymbol() + " " + mainModel.getFilters().getMinPrice());
                        maxTxt.setText(AppUtils.getRupeeSymbol() + " " + mainModel.getFilters().getMaxPrice());
                        rangeSeekbar.setOnRangeSeekbarChangeListener(new CrystalRangeSeekbar.OnRangeSeekbarChangeListener() {
                            @Override
                            public void valueChanged(Number minValue, Number maxValue) {
                                // Text comparison against the stored full range; a match blanks
                                // the request's prices so no bound is sent.
                                if (String.valueOf(maxValue).equals(AppUtils.getMaxPrice(ProductActivity.this)) &&
                                        String.valueOf(minValue).equals(AppUtils.getMinPrice(ProductActivity.this))) {
                                    clearBtn.setVisibility(View.GONE);
                                    request.setMinPrice("");
                                    request.setMaxPrice("");
                                } else {
                                    clearBtn.setVisibility(View.VISIBLE);
                                }
                                // Resets the slider and MainActivity's prices to the full range.
                                clearBtn.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View view) {
                                        rangeSeekbar.setMinValue(Float.parseFloat(AppUtils.getMinPrice(ProductActivity.this)));
                                        rangeSeekbar.setMaxValue(Float.parseFloat(AppUtils.getMaxPrice(ProductActivity.this)));
                                        rangeSeekbar.setMinStartValue(Float.parseFloat(AppUtils.getMinPrice(ProductActivity.this)));
                                        rangeSeekbar.setMaxStartValue(Float.parseFloat(AppUtils.getMaxPrice(ProductActivity.this)));
                                        MainActivity.minPrice = AppUtils.getMinPrice(ProductActivity.this);
                                        MainActivity.maxPrice = AppUtils.getMaxPrice(ProductActivity.this);
                                        rangeSeekbar.apply();
                                    }
                                });
                                minTxt.setText(AppUtils.getRupeeSymbol() + " " + minValue);
                                maxTxt.setText(AppUtils.getRupeeSymbol() + " " + maxValue);
                            }
                        });
                        // Unlike the other dialog's listener, this one does not touch the page;
                        // the apply step sets page 1 anyway.
                        rangeSeekbar.setOnRangeSeekbarFinalValueListener(new CrystalRangeSeekbar.OnRangeSeekbarFinalValueListener() {
                            @Override
                            public void finalValue(Number minValue, Number maxValue) {
                                request.setMinPrice(minValue + "");
                                request.setMaxPrice(maxValue + "");
                                MainActivity.minPrice = String.valueOf(minValue);
                                MainActivity.maxPrice = String.valueOf(maxValue);
                            }
                        });
                        // Builds the attribute filter JSON from the current picks and requests
                        // page 1 of the filtered list.
                        applyBtn.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                noDataLayout.setVisibility(View.VISIBLE);
                                productList.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                HashMap<String, String> valueIds = new HashMap<String, String>();
                                for (HashMap.Entry<String, ArrayList<CategoryModel>> entry : CircularFilterView.selectionsByCategory.entrySet()) {
                                    StringBuffer stringBuffer = new StringBuffer();

                                    if (entry.getValue().size() > 0) {
                                        for (int i = 0; i < entry.getValue().size(); i++) {
                                            stringBuffer.append("," + entry.getValue().get(i).getAttrValueId());
                                        }
                                        // Joins with a leading comma and strips it: picks 7 and 9
                                        // give "7,9".
                                        valueIds.put(entry.getKey(), stringBuffer.toString().startsWith(",") ? stringBuffer.toString().substring(1) : stringBuffer.toString());
                                    }
                                }
                                ArrayList<Model> modelList = new ArrayList<>();
                                for (Map.Entry<String, String> entryset : valueIds.entrySet()) {
                                    Model model = new Model();
                                    model.setAttributeId(entryset.getKey());
                                    model.setAttributeValueId(entryset.getValue());
                                    modelList.add(model);
                                }

                                if (refineDailog != null)
                                    refineDailog.dismiss();

                                CircularFilterView.filterAdapter = new SelectedFilterAdapter(ProductActivity.this, CircularFilterView.selectedCategories);
                                // Replaces the chip adapter on MainActivity's strip so the applied
                                // picks show there.
                                MainActivity.filterRecyclerView.setAdapter(CircularFilterView.filterAdapter);
                                request.setFilterParameter(new Gson().toJson(modelList));
                                filterParameter = new Gson().toJson(modelList);
                                if (modelList.size() == 0) {
                                    currentPage = 1;
                                    totalPages = 0;
                                    request.setPageNo(currentPage + "");
                                }
                                minPrice = MainActivity.minPrice;
                                maxPrice = MainActivity.maxPrice;
                                // Marks the request as "product", which silences showError for
                                // later failures.
                                request.setRequestType("product");
                                request.setPageNo("1");
                                new ProductListRequest(ProductActivity.this, request, "product");
                            }
                        });
                        closeDialog.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                if (refineDailog != null)
                                    refineDailog.dismiss();
                            }
                        });
                        refineDailog.getWindow().getAttributes().windowAnimations = R.style.BottomDialogAnimation;
                        WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
                        lp.copyFrom(refineDailog.getWindow().getAttributes());
                        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
                        lp.height = WindowManager.LayoutParams.MATCH_PARENT;
                        refineDailog.getWindow().setAttributes(lp);
                        // Show only while the activity is not finishing.
                        if (!ProductActivity.this.isFinishing())
                            refineDailog.show();
                    }
                }
            });
        } else {
            // Null model shows the no-data state.
            progressBar.setVisibility(View.GONE);
            productList.setVisibility(View.GONE);
            messageView.setVisibility(View.VISIBLE);
            noDataLayout.setVisibility(View.VISIBLE);
        }
    }

    /*Load new set of products*/
    public void loadProducts(int pageNo) {
        // The spinner shows only for page 1, so loading further pages keeps the current list on
        // screen.
        if (pageNo == 1)
            progressBar.setVisibility(View.VISIBLE);
        currentPage = pageNo;
        request.setPageNo(currentPage + "");
        request.setCategoryId(categoryId);
        // A null flag leaves whatever flag the request already had; prices and filter are copied
        // even when null, clearing earlier values.
        if (flag != null) request.setFlag(flag);
        request.setMinPrice(minPrice);
        request.setMaxPrice(maxPrice);
        request.setFilterParameter(filterParameter);
        // Sent with mode "product", the same mode the refine apply uses.
        new ProductListRequest(this, request, "product");
    }

    /*New loading of search products*/
    public void searchProducts(int pageNo) {
        // Only the page is set here; the search key and category must already be in the request,
        // as the editor-action handler does before calling this.
        if (pageNo == 1)
            progressBar.setVisibility(View.VISIBLE);
        currentPage = pageNo;
        request.setPageNo(currentPage + "");
        new ProductSearchRequest(this, request);
    }

    /*Loading of sorted products*/
    public void sortProducts(int pageNo) {
        // Keeps an active search while sorting: searchQuery, when not null, becomes the request's
        // search key.
        if (pageNo == 1)
            progressBar.setVisibility(View.VISIBLE);
        currentPage = pageNo;
        if (searchQuery != null) {
            request.setSearchKey(searchQuery);
        }
        if (request.getFilterParameter() != null && request.getFilterParameter().trim().length() > 0)
            request.setFilterParameter(request.getFilterParameter());
        if (request.getSearchKey() != null && request.getSearchKey().trim().length() > 0)
            request.setSearchKey(request.getSearchKey());
        request.setPageNo(currentPage + "");
        // Sorted loads are sent with mode "productsort".
        new ProductListRequest(this, request, "productsort");
    }

    /*Add the selected products to the compare bar*/
    public void updateCompareBar() {
        // The thumbnail strip is rebuilt from scratch each call, one inflated row per pick, with
        // Picasso loading each product image.
        if (selectedProducts.size() > 0) {
            compareCountView.setText("" + selectedProducts.size());
            compareLayout.setVisibility(View.VISIBLE);
            imageContainer.removeAllViews();
            for (Map.Entry<String, CategoryModel> item : selectedProducts.entrySet()) {
                View view = LayoutInflater.from(getApplicationContext()).inflate(R.layout.row_dynamic_image_view, null);
                ImageView productImage = (ImageView) view.findViewById(R.id.imgproduct);
                Picasso.get().load(item.getValue().getImage()).into(productImage);
                imageContainer.addView(view);
            }
        } else {
            compareLayout.setVisibility(View.GONE);
        }
        // Snapshot of the ids at this call; the click listener below keeps this list, so it
        // reflects the picks as of the last update.
        ArrayList<String> selectedIds = new ArrayList<>();
        for (HashMap.Entry<String, CategoryModel> entry : selectedProducts.entrySet()) {
            selectedIds.add(entry.getKey());
        }
        compareLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // One pick shows a toast; otherwise the ids go to the compare screen under
                // "stringArray" and its result returns through onActivityResult with
                // compareRequestCode.
                if (selectedProducts.size() == 1) {
                    Toast.makeText(ProductActivity.this, "You have to select more then one product", Toast.LENGTH_SHORT).show();
                } else {
                    Intent intent = new Intent(ProductActivity.this, CompareProductActivity.class);
                    intent.putExtra("stringArray", selectedIds);
                    startActivityForResult(intent, compareRequestCode);
                }
            }
        });
    }

    /**
     * Must run after setContentView, since every lookup searches the activity's inflated layout.
     */
    public void initViews() {
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        backButton = (ImageView) findViewById(R.id.imgtoolback);
        closeButton = (ImageView) findViewById(R.id.imgclose);
        toolbarTitle = (TextView) findViewById(R.id.texttooltitle);
        messageView = (TextView) findViewById(R.id.txtmessage);
        compareLayout = (LinearLayout) findViewById(R.id.loutcomparedisplay);
        imageContainer = (LinearLayout) findViewById(R.id.imageinflate);
        sortLayout = (LinearLayout) findViewById(R.id.loutsort);
        refineLayout = (LinearLayout) findViewById(R.id.loutrefine);
        noDataLayout = (LinearLayout) findViewById(R.id.loutnodata);
        mainLayout = (RelativeLayout) findViewById(R.id.routmain);
        productList = (RecyclerView) findViewById(R.id.rcproductList);
        scrollView = (HorizontalScrollView) findViewById(R.id.scroll);
        compareCountView = (TextView) findViewById(R.id.textcount);
        progressBar = (ProgressBar) findViewById(R.id.probr);
        backButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_back));
        toolbarTitle.setText(AppConstants.appTitle);
        setSupportActionBar(toolbar);
        // Toolbar back does the same as the hardware back: refresh the chip adapter if present,
        // set the result, finish.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if ((CircularFilterView.filterAdapter)!=null)
                    CircularFilterView.filterAdapter.notifyDataSetChanged();
                finishWithResult();
                finish();
            }
        });
    }

    /**
     * Result code 5 when the screen was opened with a "hashmap" extra, 7 otherwise; the opener can
     * tell the two entry paths apart by this code.
     */
    public void finishWithResult() {
        int resultCode = 7;
        if ((extras.getString("hashmap")) != null)
            resultCode = 5;
        setResult(resultCode);
        if ((CircularFilterView.filterAdapter)!=null)
            CircularFilterView.filterAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == compareRequestCode) {
            if (data != null) {
                if (data.getStringExtra("deletePRODUCT_ID") != null && data.getStringExtra("deletePRODUCT_ID").trim().length() > 0) {
                    // Drop the products removed on the compare screen and reopen it if enough remain
                    deletedProductIds = data.getStringExtra("deletePRODUCT_ID");
                    // The adapter receives the ids without a leading comma: ",p1,p2" becomes
                    // "p1,p2".
                    ProductListAdapter.pendingIds = deletedProductIds.startsWith(",") ? deletedProductIds.substring(1) : deletedProductIds;
                    // Splitting the raw string keeps the empty first piece: ",p1,p2" gives "",
                    // "p1" and "p2", and removing "" changes nothing unless a key is empty.
                    String[] productid = deletedProductIds.split(",");
                    productAdapter.notifyDataSetChanged();
                    List<String> allProducts = new ArrayList<String>();
                    for (String pid : productid) allProducts.add(pid);
                    // The bar is rebuilt after each single removal, so it ends matching the
                    // remaining picks.
                    for (int i = 0; i < allProducts.size(); i++) {
                        selectedProducts.remove(allProducts.get(i));
                        updateCompareBar();
                    }
                    compareCountView.setText(selectedProducts.size() + "");
                    // With two or more picks left the compare screen opens again straight away,
                    // with the same request code.
                    if (selectedProducts.size() > 1) {
                        ArrayList<String> selectedIds = new ArrayList<>();
                        for (HashMap.Entry<String, CategoryModel> entry : selectedProducts.entrySet()) {
                            selectedIds.add(entry.getKey());
                        }
                        Intent intent = new Intent(this, CompareProductActivity.class);
                        intent.putExtra("stringArray", selectedIds);
                        startActivityForResult(intent, compareRequestCode);
                    }
                }
            }
        }
        // Runs for any result, so the bar's visibility always follows the current pick count.
        if (selectedProducts.size() > 0) {
            compareLayout.setVisibility(View.VISIBLE);
        } else {
            compareLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public void onBackPressed() {
        finishWithResult();
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product);
        MyApplication.getInstance().trackScreen("ProductActivity");
        extras = getIntent().getExtras();
        initViews();
        if (extras != null) {
            minPrice = extras.getString("minprice");
            maxPrice = extras.getString("maxprice");
            filterParameter = extras.getString("filter_parameter");
            categoryId = extras.getString("categoryid");
            flag = extras.getString("flag");
            // Without the "hashmap" extra the screen starts with no attribute picks, so all shared
            // filter stores are emptied; the chip list only when its adapter exists.
            if ((extras.getString("hashmap")) == null) {
                CircularFilterView.selectionsByCategory.clear();
                CircularFilterView.checkedIds.clear();
                if (CircularFilterView.selectedCategories != null && CircularFilterView.filterAdapter != null) {
                    CircularFilterView.selectedCategories.clear();
                    CircularFilterView.filterAdapter.notifyDataSetChanged();
                }
            }
            // Without a category id nothing is loaded until a search is made.
            if (categoryId != null) loadProducts(1);
        }
        // Picks made on an earlier visit are static, so the compare bar is restored from them on
        // creation.
        if (selectedProducts != null && selectedProducts.size() > 0) {
            compareLayout.setVisibility(View.VISIBLE);
            updateCompareBar();
        } else {
            compareLayout.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Inflate the menu; this adds items to the action bar if it is present.
        getMenuInflater().inflate(R.menu.search, menu);
        final MenuItem myActionMenuItem = menu.findItem(R.id.action_search);
        SearchManager searchManager = (SearchManager) getSystemService(Context.SEARCH_SERVICE);
        SearchView mSearchView = null;
        if (null != myActionMenuItem) {
            mSearchView = (SearchView) myActionMenuItem.getActionView();
        }
        if (null != mSearchView) {
            mSearchView.setSearchableInfo(searchManager.getSearchableInfo(getComponentName()));
            mSearchView.setQueryHint("Search here...");
            EditText searchEditText = (EditText) mSearchView.findViewById(R.id.search_src_text);
            searchEditText.setTextColor(getResources().getColor(R.color.white));
            searchEditText.setHintTextColor(getResources().getColor(R.color.gray));
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            // Keeps the keyboard closed while the menu is built.
            imm.hideSoftInputFromWindow(searchEditText.getWindowToken(), 0);
            searchEditText.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
            // Opens the field expanded rather than as an icon.
            mSearchView.setIconifiedByDefault(false);
            mSearchView.setIconified(false);
            // The magnifier is moved to the end of its parent, then given zero max width and no
            // drawable, so it takes no visible space.
            ImageView searchMagIcon = (ImageView) mSearchView.findViewById(R.id.search_mag_icon);
            ViewGroup linearLayoutSearchView =
                    (ViewGroup) searchMagIcon.getParent();
            linearLayoutSearchView.removeView(searchMagIcon);
            linearLayoutSearchView.addView(searchMagIcon);
            searchMagIcon.setAdjustViewBounds(true);
            searchMagIcon.setMaxWidth(0);
            searchMagIcon.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
            searchMagIcon.setImageDrawable(null);
            // The underline plate is made transparent; on API 21 and up the view is also tinted
            // white.
            mSearchView.findViewById(R.id.search_plate).setBackgroundColor(Color.TRANSPARENT);
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                mSearchView.setBackgroundTintList(ColorStateList.valueOf(getResources().getColor(R.color.white)));
            }

            if (null != mSearchView) {
                // Submitting returns false so the SearchView handles submit its own way; the
                // search that loads results is driven by the editor-action listener below.
                mSearchView.setOnQueryTextListener(new SearchView.OnQueryTextListener() {
                    @Override
                    public boolean onQueryTextSubmit(String s) {
                        return false;
                    }

                    @Override
                    public boolean onQueryTextChange(String s) {
                        // Emptying the box drops the search: the key and searchQuery become "" and
                        // page 1 of the plain listing is reloaded.
                        if (TextUtils.isEmpty(s)) {
                            request.setSearchKey("");
                            searchQuery = "";
                            loadProducts(1);
                        }

                        return true;
                    }
                });
                // TextView keeps one editor-action listener, so this one handles the search key on
                // the keyboard for the field.
                searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                    @Override
                    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            // The query, category and page 1 go into the shared request before
                            // searchProducts, which only sets the page.
                            request.setCategoryId(categoryId);
                            request.setPageNo("1");
                            request.setSearchKey(v.getText().toString());
                            searchQuery = request.getSearchKey();
                            InputMethodManager inputManager = (InputMethodManager)
                                    getSystemService(Context.INPUT_METHOD_SERVICE);
                            // The keyboard is hidden only when a view has focus, since its window
                            // token comes from that view.
                            if (getCurrentFocus() != null)
                                inputManager.hideSoftInputFromWindow(getCurrentFocus().getApplicationWindowToken(), 0);
                            searchProducts(1);
                        }
                        return true;
                    }
                });
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onResume() {
        // Returning from another screen may have changed the picks, so the bar and the list are
        // refreshed when a list exists.
        if (productAdapter != null) {
            updateCompareBar();
            productAdapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    /**
     * Drives both columns of the refine dialog: "cat" mode lists attributes and swaps the value
     * column on tap, "value" mode lists an attribute's values as check rows that write into
     * CircularFilterView's shared stores.
     */
    public class FilterAdapter extends RecyclerView.Adapter {
        /**
         * Set as rows bind and on a tap, so it holds the last bound or last tapped attribute name
         * of this adapter instance.
         */
        public String categoryName = "";
        public ArrayList<CategoryModel> items;
        String valueCode = "";
        private Activity context;
        private String mode;
        /**
         * Starts at 0 so the first attribute is highlighted, matching the value column filled from
         * attribute 0.
         */
        private int selectedPosition = 0;

        public FilterAdapter(Activity context, ArrayList<CategoryModel> model, String mode) {
            this.context = context;
            this.items = model;
            this.mode = mode;
        }

        /**
         * Inflates the row layout for the mode; a mode other than "cat" or "value" gives a null
         * view.
         */
        public FilterViewHolder buildViewHolder(ViewGroup parent, int viewType) {
            View catView = mode.equals("cat") ? LayoutInflater.from(context).inflate(R.layout.row_filter_cat_layout, null, false) : null;
            View valueView = mode.equals("value") ? LayoutInflater.from(context).inflate(R.layout.row_filter_value_layout, null, false) : catView;
            return new FilterViewHolder(valueView);
        }

        /**
         * Binds by mode; each branch reads only the holder fields that its row layout provides.
         */
        public void bindItem(final FilterViewHolder holder, final int position) {
            if (mode.equals("cat")) {
                holder.categoryText.setText(items.get(position).getAttributeName());
                categoryName = items.get(position).getAttributeName();
                holder.categoryText.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Remember the tapped row and rebind so only it is highlighted, then point
                        // the activity's value column at this attribute's values.
                        selectedPosition = position;
                        categoryName = items.get(position).getAttributeName();
                        FilterAdapter.this.notifyDataSetChanged();
                        ((ProductActivity) context).valueItems.clear();
                        ((ProductActivity) context).valueList.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
                        ((ProductActivity) context).valueItems.addAll(items.get(position).getValues());
                        ((ProductActivity) context).valueList.setAdapter(new FilterAdapter(context, items.get(position).getValues(), "value"));
                    }
                });
                // The highlighted row gets white text, blue background and the arrow; others get
                // black text, theme background and a hidden arrow.
                if (position == selectedPosition) {
                    holder.categoryText.setTextColor(context.getResources().getColor(R.color.white));
                    holder.categoryRow.setBackgroundColor(context.getResources().getColor(R.color.blue));
                    holder.arrowIcon.setVisibility(View.VISIBLE);
                } else {
                    holder.categoryText.setTextColor(context.getResources().getColor(R.color.black));
                    holder.categoryRow.setBackgroundColor(context.getResources().getColor(R.color.themcolor));
                    holder.arrowIcon.setVisibility(View.INVISIBLE);
                }
            }
            // Value rows read and write the shared pick stores, so picks stay when switching
            // categories or reopening the dialog.
            if (mode.equals("value")) {
                ((ProductActivity) context).selectedIndex = position;
                holder.valueText.setText(items.get(position).getAttrValue());
                valueCode = items.get(position).getAttributeId();
                holder.checkBox.setClickable(false);
                // pendingSelection is rebuilt on every bind, seeded with the stored picks of this
                // row's attribute, so after binding it holds that attribute's picks.
                CircularFilterView.pendingSelection = new ArrayList<>();
                if (CircularFilterView.selectionsByCategory.containsKey(items.get(position).getAttributeId())
                        && CircularFilterView.selectionsByCategory.get(items.get(position).getAttributeId()).size() > 0) {
                    CircularFilterView.pendingSelection.addAll(CircularFilterView.selectionsByCategory.get(items.get(position).getAttributeId()));
                    // Every stored pick of this attribute is marked true in checkedIds, so its
                    // checkbox shows as checked.
                    for (int i = 0; i < CircularFilterView.selectionsByCategory.get(items.get(position).getAttributeId()).size(); i++)
                        CircularFilterView.checkedIds.put(CircularFilterView.selectionsByCategory.get(items.get(position).getAttributeId()).get(i).getAttrValueId(), true);
                }
                // An id absent from checkedIds, or mapped to false, shows unchecked.
                if (CircularFilterView.checkedIds.containsKey(items.get(position).getAttrValueId())) {
                    if (CircularFilterView.checkedIds.get(items.get(position).getAttrValueId())) {
                        holder.checkBox.setChecked(true);
                    } else {
                        holder.checkBox.setChecked(false);
                    }
                } else {
                    holder.checkBox.setChecked(false);
                }
                // The checkbox itself isn't clickable, so the whole row is the toggle.
                holder.checkBoxRow.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!holder.checkBox.isChecked()) {
                            holder.checkBox.setChecked(true);
                            // Add the new object to the clicked array
                            CategoryModel cat = new CategoryModel();
                            cat.setAttributeId(items.get(position).getAttributeId());
                            cat.setAttrValueId(items.get(position).getAttrValueId());
                            cat.setAttributeName(categoryName);
                            cat.setAttrValue(items.get(position).getAttrValue());
                            // The new pick is added to pendingSelection and that same list object
                            // is stored under the attribute id.
                            CircularFilterView.pendingSelection.add(cat);
                            CircularFilterView.checkedIds.put(items.get(position).getAttrValueId(), true);
                            CircularFilterView.selectionsByCategory.put(items.get(position).getAttributeId(), CircularFilterView.pendingSelection);
                        } else {
                            // Unchecking marks the id false, removes it from pendingSelection,
                            // then stores a new list for the attribute without that id.
                            holder.checkBox.setChecked(false);
                            CircularFilterView.checkedIds.put(items.get(position).getAttrValueId(), false);
                            for (int i = 0; i < CircularFilterView.pendingSelection.size(); i++) {
                                if (CircularFilterView.pendingSelection.get(i).getAttrValueId().equals(items.get(position).getAttrValueId())) {
                                    CircularFilterView.pendingSelection.remove(i);
                                }
                            }
                            if (CircularFilterView.selectionsByCategory.containsKey(items.get(position).getAttributeId())
                                    && CircularFilterView.selectionsByCategory.get(items.get(position).getAttributeId()).size() > 0) {
                                ArrayList<CategoryModel> s = new ArrayList<>();
                                for (int w = 0; w < CircularFilterView.selectionsByCategory.get(items.get(position).getAttributeId()).size(); w++) {
                                    if (!CircularFilterView.selectionsByCategory.get(items.get(position).getAttributeId()).get(w).getAttrValueId().equals(items.get(position).getAttrValueId()))
                                        s.add(CircularFilterView.selectionsByCategory.get(items.get(position).getAttributeId()).get(w));
                                }
                                // The filtered copy replaces the stored list, so the apply step no
                                // longer sends this value id.
                                CircularFilterView.selectionsByCategory.put(items.get(position).getAttributeId(), s);
                            }
                        }
                    }
                });
            }
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Delegates to buildViewHolder so creation follows the adapter's mode.
            return buildViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            // Every holder here is a FilterViewHolder, so the cast holds.
            bindItem((FilterViewHolder) holder, position);

        }

        @Override
        public int getItemCount() {
            // One row per item in the list given at construction.
            return items.size();
        }

        /**
         * Looks up every id used by either row layout; an id missing from the inflated row leaves
         * its field null, and only the current mode's fields are read.
         */
        public class FilterViewHolder extends RecyclerView.ViewHolder {
            private TextView valueText, categoryText;
            private LinearLayout categoryRow;
            private CheckBox checkBox;
            private ImageView arrowIcon;
            private RelativeLayout checkBoxRow;

            public FilterViewHolder(View itemView) {
                super(itemView);
                valueText = (TextView) itemView.findViewById(R.id.textcatvalue);
                categoryText = (TextView) itemView.findViewById(R.id.textcat);
                checkBox = (CheckBox) itemView.findViewById(R.id.checkbox);
                arrowIcon = (ImageView) itemView.findViewById(R.id.imgleftarrow);
                categoryRow = (LinearLayout) itemView.findViewById(R.id.loutcat);
                checkBoxRow = (RelativeLayout) itemView.findViewById(R.id.routcheckbox);
            }
        }

    }
}
