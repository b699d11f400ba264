/*
 * Shows side-by-side specifications for products whose ids arrive in the "stringArray" extra, as a
 * header grid, a pinned title grid and one row per attribute key. initViews joins the ids into a
 * comma-separated string and starts a CompareRequest with it. showComparison takes a ResponseModel
 * and builds the three lists, keeping the title grid's horizontal scroll in step with the detail
 * grid. The static deletedProductIds is cleared on start and is returned to the caller on back
 * press.
 */
package ralvabex.shopping.tulna.comparison.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.NestedScrollView;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import ralvabex.shopping.tulna.comparison.R;
import ralvabex.shopping.tulna.comparison.analytic.MyApplication;
import ralvabex.shopping.tulna.comparison.model.CategoryModel;
import ralvabex.shopping.tulna.comparison.model.Model;
import ralvabex.shopping.tulna.comparison.model.RequestModel;
import ralvabex.shopping.tulna.comparison.model.ResponseModel;

import unnamed.CompareProductAdapter;
import unnamed.CompareRequest;
import unnamed.ProductCompareAdapter;

/**
 * Compare selected product.
 */
public class CompareProductActivity extends AppCompatActivity {
    /**
     * Static, so it is shared by every instance and reachable without a reference to the activity;
     * initViews resets it so ids from an earlier visit are not returned.
     */
    public static String deletedProductIds = "";
    public NestedScrollView scrollView;
    public CompareProductAdapter detailAdapter, titleAdapter;
    public ArrayList<CategoryModel> products;
    private RecyclerView productList, detailList, titleList;
    private RequestModel request = new RequestModel();
    private String selectedIds = "";
    private ProgressBar progressBar;
    private TextView titleText;

    private void initViews() {
        detailList = (RecyclerView) findViewById(R.id.rcListCompare);
        titleList = (RecyclerView) findViewById(R.id.rcListTitle);
        productList = (RecyclerView) findViewById(R.id.rcList);
        scrollView = (NestedScrollView) findViewById(R.id.scroll);
        progressBar = (ProgressBar) findViewById(R.id.probr);
        titleText = (TextView) findViewById(R.id.texttitle);

        // Lets the enclosing NestedScrollView do the vertical scrolling instead of this inner
        // list.
        productList.setNestedScrollingEnabled(false);

        deletedProductIds = "";
        Intent intent = getIntent();
        // The extra must be present; each id is appended with a leading comma, so ["12","34"]
        // gives ",12,34".
        ArrayList<String> stringArray = (ArrayList<String>) intent.getSerializableExtra("stringArray");
        for (int i = 0; i < stringArray.size(); i++) {
            selectedIds += "," + stringArray.get(i);
        }
        // Drops the first comma, so ",12,34" is sent as "12,34"; an empty list sends "".
        request.setProductId(selectedIds.startsWith(",") ? selectedIds.substring(1) : selectedIds);
        new CompareRequest(CompareProductActivity.this, request);

    }

    /**
     * Does nothing when the response is null, leaving the progress bar shown.
     */
    public void showComparison(ResponseModel responseModel) {
        if (responseModel != null) {
            progressBar.setVisibility(View.GONE);

            products = new ArrayList<>();
            products.addAll(responseModel.getCompareProducts());

            // The section title appears only when it has non-blank text; otherwise the view keeps
            // its layout visibility.
            if (responseModel.getSpecificationTitle() != null && responseModel.getSpecificationTitle().trim().length() > 0) {
                titleText.setVisibility(View.VISIBLE);
                titleText.setText(responseModel.getSpecificationTitle());
            }

            ArrayList<Model> compareArray = new ArrayList<>();
            // Builds one Model per attribute key, holding one value per product in the same order
            // as the products.
            for (String value : responseModel.getAttributeKey()) {

                Model match = new Model();
                ArrayList<String> data = new ArrayList<>();

                for (CategoryModel categoryModel : responseModel.getCompareProducts()) {
                    String item = "";
                    // Every spec entry whose key differs sets "N/A", and a match sets the value
                    // and stops. For specs [Color=Red, RAM=4GB] and key RAM, Color sets "N/A" and
                    // then RAM sets "4GB". A product with no specs keeps "".
                    for (CategoryModel model : categoryModel.getSpecification()) {
                        if (model.getKey().equals(value)) {
                            item = model.getValue();
                            break;
                        }
                        item = "N/A";
                    }
                    data.add(item);
                }
                match.setTitle(value);
                match.setValues(data);
                compareArray.add(match);
            }

            // One column per product of the response.
            GridLayoutManager gridLayoutManager = new GridLayoutManager(this, products.size());
            // Needs at least one product, since GridLayoutManager rejects a span count below 1.
            detailList.setLayoutManager(gridLayoutManager);
            detailAdapter = new CompareProductAdapter(CompareProductActivity.this, products, "detail");
            detailList.setAdapter(detailAdapter);
            detailList.scrollToPosition(0);

            GridLayoutManager gridTitleManager = new GridLayoutManager(this, products.size());
            titleList.setLayoutManager(gridTitleManager);
            titleAdapter = new CompareProductAdapter(CompareProductActivity.this, products, "title");
            titleList.setAdapter(titleAdapter);
            titleList.scrollToPosition(0);

            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            productList.setLayoutManager(linearLayoutManager);
            ProductCompareAdapter productAdapter = new ProductCompareAdapter(CompareProductActivity.this, compareArray);
            productList.setAdapter(productAdapter);
            productList.scrollToPosition(0);

            // Mirrors each horizontal move of the detail grid onto the title grid; vertical
            // movement is not copied.
            detailList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                    titleList.scrollBy(dx, 0);
                }
            });

            // Scrolls of the title grid are not passed back to the detail grid.
            titleList.setOnScrollListener(new RecyclerView.OnScrollListener() {
                @Override
                public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                    super.onScrollStateChanged(recyclerView, newState);
                }

                @Override
                public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                    super.onScrolled(recyclerView, dx, dy);
                }
            });

            scrollView.getViewTreeObserver().addOnScrollChangedListener(new ViewTreeObserver.OnScrollChangedListener() {
                @Override
                public void onScrollChanged() {
                    // Shows the title grid once the page has scrolled at least 342 px. Below that
                    // it is INVISIBLE, not GONE, so it still takes its layout space.
                    if (scrollView.getScrollY() >= 342) {
                        titleList.setVisibility(View.VISIBLE);
                    } else if (scrollView.getScrollY() < 342) {
                        titleList.setVisibility(View.INVISIBLE);
                    }
                }
            });
        }

    }


    @Override
    public void onBackPressed() {
        Intent returnIntent = new Intent();
        // Strips one leading comma from the collected deleted ids before returning them.
        returnIntent.putExtra("deletePRODUCT_ID", deletedProductIds.startsWith(",") ? deletedProductIds.substring(1) : deletedProductIds);

        // Result code 2 is the value the calling screen receives with the "deletePRODUCT_ID"
        // extra.
        setResult(2, returnIntent);
        finish();
        super.onBackPressed();
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_compare_product);
        MyApplication.getInstance().trackScreen("CompareProductActivity");

        // Must run after setContentView, because initViews looks up views in that layout.
        initViews();
    }


}
