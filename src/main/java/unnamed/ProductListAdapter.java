/*
 * Lists products in a RecyclerView with row_product_display and drives two ProductActivity
 * features through shared static state. A long press adds or removes the product in
 * ProductActivity.selectedProducts, keyed by affiliate product id and capped at three, then
 * updates the activity's compare bar, count and this row. Each bind colours the compare icon from
 * that map. When the last row binds for listType "productsort", "product" or "productsearch" and
 * ProductActivity.totalPages exceeds currentPage, a loader shows and the activity is asked for the
 * next page. The long press and paging cast the activity to ProductActivity.
 */
package unnamed;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import android.app.Activity;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import ralvabex.shopping.tulna.comparison.R;
import ralvabex.shopping.tulna.comparison.activity.ProductActivity;
import ralvabex.shopping.tulna.comparison.activity.ProductDetailActivity;
import ralvabex.shopping.tulna.comparison.model.CategoryModel;

public class ProductListAdapter extends RecyclerView.Adapter {

    /**
     * Static but set by the constructor, so building a new adapter replaces the list seen by every
     * instance and by any code reading ProductListAdapter.products.
     */
    public static ArrayList<CategoryModel> products;
    /**
     * Reset on each long press, then holds only the id just added followed by a comma, for example
     * "42,".
     */
    public static String selectedIds = "";
    public static String pendingIds = "";
    private Activity activity;
    /**
     * Selects which ProductActivity method fetches the next page. Other values do no paging and
     * leave loadingBar as the layout or an earlier bind set it.
     */
    String listType;

    public class ProductListViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText, specialRateText, currentRateText;
        public TextView compareText;
        public ImageView compareImage, compareBgImage;
        private ImageView productImage;
        private LinearLayout productLayout, mainLayout, compareLayout;
        private ProgressBar progressBar, loadingBar;

        public ProductListViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            titleText = (TextView) itemView.findViewById(R.id.txtTitle);
            compareText = (TextView) itemView.findViewById(R.id.textcompare);
            currentRateText = (TextView) itemView.findViewById(R.id.currentrate);
            specialRateText = (TextView) itemView.findViewById(R.id.specialrate);
            compareImage = (ImageView) itemView.findViewById(R.id.imgcompare);
            productImage = (ImageView) itemView.findViewById(R.id.imgproduct);
            compareBgImage = (ImageView) itemView.findViewById(R.id.imgcomparebg);
            productLayout = (LinearLayout) itemView.findViewById(R.id.loutproduct);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.loutMain);
            compareLayout = (LinearLayout) itemView.findViewById(R.id.loutcompare);
            loadingBar = (ProgressBar) itemView.findViewById(R.id.loader);
            progressBar = (ProgressBar) itemView.findViewById(R.id.probr);

        }
    }

    public ProductListAdapter(Activity activity, ArrayList<CategoryModel> products, String listType) {
        this.activity = activity;
        this.products = products;
        this.listType = listType;
    }

    public ProductListViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_product_display, null, false);
        return new ProductListViewHolder(view);
    }

    public void bindProduct(final ProductListViewHolder holder, final int position) {
        final CategoryModel model = products.get(position);

        // The selling price goes into specialRateText and the special price into currentRateText;
        // both print the rupee symbol even for an empty string.
        if (model.getSellingPrice() != null) {
            holder.specialRateText.setText(AppUtils.getRupeeSymbol() + " " + model.getSellingPrice());
        } else {
            holder.specialRateText.setText("");
        }
        if (model.getSpecialPrice() != null) {
            holder.currentRateText.setText(AppUtils.getRupeeSymbol() + " " + model.getSpecialPrice());
        } else {
            holder.currentRateText.setText("");
        }
        if (model.getProductTitle() != null) {
            holder.titleText.setText(model.getProductTitle().toString());
        } else {
            holder.titleText.setText("");
        }

        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, ProductDetailActivity.class);
                // Without an affiliate id no extra is added, so ProductDetailActivity starts
                // without "Productid".
                if (model.getAffiliateProductId() != null) {
                    i.putExtra("Productid", model.getAffiliateProductId() + "");
                }
                activity.startActivity(i);
            }
        });
        // Both callbacks hide the bar. The else branch cancels any pending load for this reused
        // ImageView and clears it, so an old picture cannot land on the new item.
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
            Picasso.get().cancelRequest(holder.productImage);
            holder.productImage.setImageDrawable(null);
            holder.progressBar.setVisibility(View.GONE);
        }

        // Checked on every bind so a recycled row matches the current selection; the long press
        // calls notifyItemChanged to rerun this check for its row.
        if (ProductActivity.selectedProducts.containsKey(model.getAffiliateProductId())) {
            holder.compareImage.setBackground(activity.getResources().getDrawable(R.drawable.ic_compare_active));
            holder.compareBgImage.setBackground(activity.getResources().getDrawable(R.drawable.ic_comparebg_active));
            holder.compareText.setTextColor(activity.getResources().getColor(R.color.white));
        } else {
            holder.compareImage.setBackground(activity.getResources().getDrawable(R.drawable.ic_compare_inactive));
            holder.compareBgImage.setBackground(activity.getResources().getDrawable(R.drawable.ic_comparebg_inactive));
            holder.compareText.setTextColor(activity.getResources().getColor(R.color.textColorPrimaryDark));
        }


        // Long press toggles the product in the comparison selection (at most 3 items)
        holder.mainLayout.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                selectedIds = "";
                // For example, with three products selected, long-pressing a fourth shows the
                // toast and changes nothing, while long-pressing one of the three removes it.
                if (ProductActivity.selectedProducts.size() >= 3 && !ProductActivity.selectedProducts.containsKey(model.getAffiliateProductId())) {
                    Toast.makeText(activity, "You can Compare only 3 items", Toast.LENGTH_SHORT).show();
                } else if (ProductActivity.selectedProducts.containsKey(model.getAffiliateProductId())) {
                    ProductActivity.selectedProducts.remove(model.getAffiliateProductId());
                } else {
                    selectedIds = selectedIds + model.getAffiliateProductId() + ",";
                    // A null id is never stored, so such a product cannot be selected and its row
                    // stays inactive.
                    if (model.getAffiliateProductId() != null) {
                        ProductActivity.selectedProducts.put(model.getAffiliateProductId(), model);
                    }
                }
                ((ProductActivity) activity).compareLayout.setVisibility(ProductActivity.selectedProducts.size() >= 1 ? View.VISIBLE : View.GONE);
                ProductActivity.compareCountView.setText("" + ProductActivity.selectedProducts.size());
                // Rebinds only this row, at the position captured when it was bound, so its
                // compare icon shows the new state.
                ProductListAdapter.this.notifyItemChanged(position);
                ((ProductActivity) activity).updateCompareBar();
                return true;
            }
        });

        // When the last item is bound and more results exist, load the next page
        if (listType.equals("productsort")) {
            // For example, with 20 items only binding position 19 can start a page load.
            if (position == getItemCount() - 1) {
                // totalPages is the server's page count. For example, with totalPages 2 and
                // currentPage 1 the next page is requested; once page 2 is loaded, loading stops.
                if (ProductActivity.totalPages > ProductActivity.currentPage) {
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    // Without network a dialog is shown instead, and the loader stays visible.
                    if (AppUtils.isNetworkAvailable(activity)) {
                        ((ProductActivity) activity).sortProducts(ProductActivity.currentPage + 1);
                    } else {
                        AppUtils.showInternetDialog(activity, AppConstants.appTitle, AppConstants.noInternetMessage);
                    }
                } else {
                    holder.loadingBar.setVisibility(View.GONE);
                }
            } else {
                holder.loadingBar.setVisibility(View.GONE);
            }
        }
        if (listType.equals("product")) {
            // Same paging rule as above, fetching the next page through loadProducts.
            if (position == getItemCount() - 1) {
                if (ProductActivity.totalPages > ProductActivity.currentPage) {
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    if (AppUtils.isNetworkAvailable(activity)) {
                        ((ProductActivity) activity).loadProducts(ProductActivity.currentPage + 1);
                    } else {
                        AppUtils.showInternetDialog(activity, AppConstants.appTitle, AppConstants.noInternetMessage);
                    }
                } else {
                    holder.loadingBar.setVisibility(View.GONE);
                }
            } else {
                holder.loadingBar.setVisibility(View.GONE);
            }
        }
        if (listType.equals("productsearch")) {
            // Same paging rule again, fetching the next page through searchProducts.
            if (position == getItemCount() - 1) {
                if (ProductActivity.totalPages > ProductActivity.currentPage) {
                    holder.loadingBar.setVisibility(View.VISIBLE);
                    if (AppUtils.isNetworkAvailable(activity)) {
                        ((ProductActivity) activity).searchProducts(ProductActivity.currentPage + 1);
                    } else {
                        AppUtils.showInternetDialog(activity, AppConstants.appTitle, AppConstants.noInternetMessage);
                    }
                } else {
                    holder.loadingBar.setVisibility(View.GONE);
                }
            } else {
                holder.loadingBar.setVisibility(View.GONE);
            }
        }

    }

    @Override
    public int getItemCount() {
        // A null list counts as zero rows. This matters because the list is static and may not be
        // set yet.
        return products == null ? 0 : products.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only returns ProductListViewHolder.
        bindProduct((ProductListViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }


}
