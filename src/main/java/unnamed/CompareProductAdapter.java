/*
 * Binds compared products into a RecyclerView, one row_compare_product_display row per product.
 * The same adapter serves three lists chosen by listType ("title", "detail" and "offer"), which
 * hide or show different parts of each row. Each bind fills prices, rating, title, button text and
 * thumbnail, and wires shop now to open ProductDetailActivity with the product id. The remove
 * image appends the product id to CompareProductActivity.deletedProductIds, returns those ids as
 * the activity result with code 2 and finishes the activity. When only one product is left, it
 * also refreshes ProductActivity's compare count and product list.
 */
package unnamed;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ralvabex.shopping.tulna.comparison.R;
import ralvabex.shopping.tulna.comparison.activity.CompareProductActivity;
import ralvabex.shopping.tulna.comparison.activity.ProductActivity;
import ralvabex.shopping.tulna.comparison.activity.ProductDetailActivity;
import ralvabex.shopping.tulna.comparison.model.CategoryModel;

public class CompareProductAdapter extends RecyclerView.Adapter {

    /**
     * The remove listener casts this to CompareProductActivity, so that click needs the adapter to
     * be hosted by that activity.
     */
    private Activity activity;
    private ArrayList<CategoryModel> products;
    /**
     * Compared with equals in bindCompareProduct, so it must not be null. A value other than the
     * three checked names leaves the row's visibilities as the layout or an earlier bind set them.
     */
    private String listType;

    public class CompareProductViewHolder extends RecyclerView.ViewHolder {

        private TextView titleText, offerTitleText, productRateText, offerRateText;
        private ImageView closeMobileImage, closeImage, productImage;
        private RatingBar ratingBar;
        private Button shopNowButton;
        private LinearLayout mainLayout, offerContainer, detailsLayout;
        public LinearLayout offerLayout;
        private ProgressBar progressBar;
        /**
         * Set up once per holder: scrolling is left to the outer list and the nested list takes no
         * focus.
         */
        private final RecyclerView recyclerView;
        public RelativeLayout imageLayout;
        public LinearLayout stickyHeaderLayout, headerLayout;

        public CompareProductViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.loutMain);
            offerContainer = (LinearLayout) itemView.findViewById(R.id.loutofferinflate);
            detailsLayout = (LinearLayout) itemView.findViewById(R.id.loutdetails);
            offerLayout = (LinearLayout) itemView.findViewById(R.id.loutoffer);
            headerLayout = (LinearLayout) itemView.findViewById(R.id.headertitle);
            imageLayout = (RelativeLayout) itemView.findViewById(R.id.relativeimg);
            stickyHeaderLayout = (LinearLayout) itemView.findViewById(R.id.stickyheaderlout);
            titleText = (TextView) itemView.findViewById(R.id.txtTitle);
            offerTitleText = (TextView) itemView.findViewById(R.id.txtoffertitle);
            productRateText = (TextView) itemView.findViewById(R.id.productrate);
            offerRateText = (TextView) itemView.findViewById(R.id.offerrate);
            closeMobileImage = (ImageView) itemView.findViewById(R.id.imgclosemobile);
            closeImage = (ImageView) itemView.findViewById(R.id.imgclose);
            productImage = (ImageView) itemView.findViewById(R.id.imgproduct);
            ratingBar = (RatingBar) itemView.findViewById(R.id.imgratting);
            shopNowButton = (Button) itemView.findViewById(R.id.btnshopnow);
            progressBar = (ProgressBar) itemView.findViewById(R.id.probr);
            recyclerView = (RecyclerView) itemView.findViewById(R.id.rcList);
            recyclerView.setNestedScrollingEnabled(false);
            recyclerView.setFocusable(false);
            // Uses the adapter's activity as context, which the inner (non-static) holder class
            // can reach.
            recyclerView.setLayoutManager(new LinearLayoutManager(activity, LinearLayoutManager.VERTICAL, false));
        }
    }

    public CompareProductAdapter(Activity activity, ArrayList<CategoryModel> products, String listType) {
        this.activity = activity;
        this.products = products;
        this.listType = listType;
    }

    public CompareProductViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_compare_product_display, null, false);
        return new CompareProductViewHolder(view);
    }

    public void bindCompareProduct(final CompareProductViewHolder holder, int position) {
        final CategoryModel model = products.get(position);

        // The three checks are separate ifs, not else-if. Only the branch matching listType
        // changes visibilities, and nothing resets views that an earlier bind of a reused holder
        // changed.
        if (listType.equals("title")) {
            holder.offerLayout.setVisibility(View.GONE);
            holder.stickyHeaderLayout.setBackgroundColor(activity.getResources().getColor(R.color.themcolor));
            holder.imageLayout.setVisibility(View.GONE);
            holder.closeImage.setVisibility(View.GONE);
            holder.closeMobileImage.setVisibility(View.GONE);
            holder.detailsLayout.setVisibility(View.GONE);
        }
        // "detail" rows show the remove image, which is the entry point for deleting a product
        // from the comparison.
        if (listType.equals("detail")) {
            holder.offerLayout.setVisibility(View.GONE);
            holder.closeImage.setVisibility(View.GONE);
            holder.closeMobileImage.setVisibility(View.VISIBLE);
            holder.titleText.setTextColor(activity.getResources().getColor(R.color.textColorPrimaryDark));
            holder.stickyHeaderLayout.setBackgroundColor(Color.WHITE);
        }
        // "offer" rows show only the offer section and hide the main layout.
        if (listType.equals("offer")) {
            holder.offerLayout.setVisibility(View.VISIBLE);
            holder.mainLayout.setVisibility(View.GONE);
        }

        // These checks only test for null, so an empty price still prints the rupee symbol
        // followed by a space.
        if (model.getProductSpecialPrice() != null) {
            holder.productRateText.setText(AppUtils.getRupeeSymbol() + " " + model.getProductSpecialPrice());
        } else {
            holder.productRateText.setText("");
        }

        if (model.getProductSellPrice() != null) {
            holder.offerRateText.setText(AppUtils.getRupeeSymbol() + " " + model.getProductSellPrice());
        } else {
            holder.offerRateText.setText("");
        }
        // Hide the second price when both prices are the same
        if (model.getProductSpecialPrice() != null && model.getProductSellPrice() != null
                && model.getProductSpecialPrice().trim().length() > 0 && model.getProductSellPrice().trim().length() > 0 && model.getProductSpecialPrice().equals(model.getProductSellPrice())) {
            // For example, special "999" and sell "999" hide the sell price. "999" and " 999" both
            // pass the trim check but differ under equals, so both prices show.
            holder.offerRateText.setVisibility(View.GONE);
        } else {
            holder.offerRateText.setVisibility(View.VISIBLE);
        }

        // A null or non-numeric rating, such as "" or "4/5", shows 0 stars; "4.2" shows 4.2.
        holder.ratingBar.setRating(model.getSellerAverageRating() != null && model.getSellerAverageRating().trim().matches("\\d*\\.?\\d+") ? Float.parseFloat(model.getSellerAverageRating()) : 0f);

        // A null title shows the placeholder "Product Title".
        if (model.getProductTitle() != null) {
            holder.titleText.setText(model.getProductTitle().toString());
        } else {
            holder.titleText.setText("Product Title");
        }

        if (model.getButtonText() != null) {
            holder.shopNowButton.setText(model.getButtonText().toString());
        } else {
            holder.shopNowButton.setText("Shop Now");
        }

        // The progress bar is hidden on both success and failure, so it stops once the load ends
        // either way.
        if (model.getProductThumb() != null) {
            Picasso.get().load(model.getProductThumb()).into(holder.productImage, new Callback() {
                @Override
                public void onSuccess() {
                    holder.progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    holder.progressBar.setVisibility(View.GONE);
                }
            });
        } else {
            // Without a thumbnail the button text is reset to "Shop Now", replacing any button
            // text set above.
            holder.shopNowButton.setText("Shop Now");
            holder.progressBar.setVisibility(View.GONE);
        }

        holder.shopNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the model captured at bind time; a null product id is sent as the string
                // "null" through concatenation.
                Intent i = new Intent(activity, ProductDetailActivity.class);
                i.putExtra("Productid", model.getProductId() + "");
                activity.startActivity(i);
            }
        });

        // Removing a product returns the removed ids to the caller and closes the comparison
        holder.closeMobileImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // deletedProductIds is a static string, so ids build up across removals, each with
                // a leading comma. For example, "" becomes ",12" and then ",12,15".
                CompareProductActivity.deletedProductIds = CompareProductActivity.deletedProductIds + "," + model.getProductId();
                if (((CompareProductActivity) activity).products.size() == 1) {
                    ProductActivity.compareCountView.setText("" + ProductActivity.selectedProducts.size());
                    ProductActivity.productAdapter.notifyDataSetChanged();

                    Intent i = new Intent();
                    // The leading comma is stripped, so ",12,15" is sent as "12,15".
                    i.putExtra("deletePRODUCT_ID", ((CompareProductActivity.deletedProductIds.startsWith(",")) ? CompareProductActivity.deletedProductIds.substring(1) : CompareProductActivity.deletedProductIds));
                    activity.setResult(2, i);
                    activity.finish();
                }
                // These lines are outside the size check, so every click on the remove image ends
                // the activity with result code 2 and the id list.
                Intent i = new Intent();
                i.putExtra("deletePRODUCT_ID", ((CompareProductActivity.deletedProductIds.startsWith(",")) ? CompareProductActivity.deletedProductIds.substring(1) : CompareProductActivity.deletedProductIds));
                activity.setResult(2, i);
                activity.finish();
                ((CompareProductActivity) activity).detailAdapter.notifyDataSetChanged();

            }
        });

    }

    @Override
    public int getItemCount() {
        // The row count is the size of the list passed in; the list must not be null.
        return products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only returns CompareProductViewHolder.
        bindCompareProduct((CompareProductViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


}
