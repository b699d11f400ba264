/*
 * Shows products in a RecyclerView, one row_home_product_display row per model, with the holder
 * created in createHolder and filled in bindProduct. A bind sets the title, the special and
 * selling prices with the rupee symbol from AppUtils, and the thumbnail loaded by Picasso while a
 * progress bar runs. Tapping the row opens ProductDetailActivity with the model's affiliate
 * product id as "Productid".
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

import java.util.ArrayList;

import ralvabex.shopping.tulna.comparison.R;
import ralvabex.shopping.tulna.comparison.activity.ProductDetailActivity;
import ralvabex.shopping.tulna.comparison.model.CategoryModel;

public class HomeProductAdapter extends RecyclerView.Adapter {

    private Activity activity;
    private ArrayList<CategoryModel> models;
    private String listType;

    /**
     * Looks up the row's views once per inflated row, so each bind only sets values on them.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {
        private TextView titleText, specialRateText, productRateText;
        private ImageView compareImage, productImage;
        private LinearLayout productLayout, mainLayout;
        private ProgressBar progressBar;

        public ProductViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            titleText = (TextView) itemView.findViewById(R.id.txtTitle);
            specialRateText = (TextView) itemView.findViewById(R.id.specialrate);
            productRateText = (TextView) itemView.findViewById(R.id.productrate);
            compareImage = (ImageView) itemView.findViewById(R.id.imgcompare);
            productImage = (ImageView) itemView.findViewById(R.id.imgproduct);
            productLayout = (LinearLayout) itemView.findViewById(R.id.loutproduct);
            mainLayout = (LinearLayout) itemView.findViewById(R.id.loutMain);
            progressBar = (ProgressBar) itemView.findViewById(R.id.probr);
        }
    }

    public HomeProductAdapter(Activity activity, ArrayList<CategoryModel> models, String listType) {
        this.activity = activity;
        this.models = models;
        this.listType = listType;
    }

    public ProductViewHolder createHolder(ViewGroup parent, int viewType) {
        // The parent is not used as root, so the row is inflated without layout params from the
        // parent.
        View view = LayoutInflater.from(activity).inflate(R.layout.row_home_product_display, null, false);
        return new ProductViewHolder(view);
    }

    /**
     * Each field is set from the model, or cleared when the model value is null.
     */
    public void bindProduct(final ProductViewHolder holder, int position) {
        // Holders are reused, so each branch below sets both the present and the missing case,
        // leaving nothing from the previous item.
        final CategoryModel model = models.get(position);

        if (model.getProductTitle() != null) {
            holder.titleText.setText(model.getProductTitle());
        } else {
            holder.titleText.setText("");
        }
        if (model.getProductThumb() != null) {
            // The progress bar shows while loading and is hidden on both success and error, so it
            // stops once the load finishes either way.
            holder.progressBar.setVisibility(View.VISIBLE);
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
            // Without a thumbnail, any load still pending for this reused ImageView is cancelled
            // and the image cleared, so the previous item's picture cannot arrive later and show
            // here.
            Picasso.get().cancelRequest(holder.productImage);
            holder.productImage.setImageDrawable(null);
            holder.progressBar.setVisibility(View.GONE);
        }
        // Only null is tested, so an empty price still prints the rupee symbol followed by a
        // space.
        if (model.getSpecialPrice() != null) {
            holder.specialRateText.setText(AppUtils.getRupeeSymbol() + " " + model.getSpecialPrice());
        } else {
            holder.specialRateText.setText("");
        }
        if (model.getSellingPrice() != null) {
            holder.productRateText.setText(AppUtils.getRupeeSymbol() + " " + model.getSellingPrice());
        } else {
            holder.productRateText.setText("");
        }


        // The listener is on mainLayout, not the whole item view. A null affiliate id is sent as
        // the string "null" through concatenation.
        holder.mainLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent i = new Intent(activity, ProductDetailActivity.class);
                i.putExtra("Productid", model.getAffiliateProductId() + "");
                activity.startActivity(i);
            }
        });

    }

    @Override
    public int getItemCount() {
        // The list is used without a null check, so the caller must pass a non-null list.
        return models.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only returns ProductViewHolder.
        bindProduct((ProductViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }
}
