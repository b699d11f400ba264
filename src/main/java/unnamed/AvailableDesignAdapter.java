/*
 * Fills a RecyclerView with one row per partner offer: createHolder inflates row_available_design
 * and bindOffer fills it, reached through onCreateViewHolder and onBindViewHolder. Each bind
 * writes the prices with the rupee symbol from AppUtils, falls back to default button text,
 * rebuilds the row's list of offer lines and loads the partner logo with Picasso. The offer panel
 * is hidden on every bind; the "more offer" text opens it and the close image hides it. Tapping
 * shop now builds a RequestModel from the adapter's productId and the row's partner id, and hands
 * it to UrlRequest with the activity.
 */
package unnamed;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import ralvabex.shopping.tulna.comparison.R;
import ralvabex.shopping.tulna.comparison.model.CategoryModel;
import ralvabex.shopping.tulna.comparison.model.RequestModel;

/**
 * One row per partner offer for a single product. The product's id is sent with the row's partner
 * id when the user taps shop now.
 */
public class AvailableDesignAdapter extends RecyclerView.Adapter {
    /**
     * Used both to inflate rows and as the context handed to UrlRequest on shop now.
     */
    Activity activity;
    /**
     * The caller's list, kept by reference and read by position in getItemCount, bindOffer and the
     * shop now click.
     */
    ArrayList<CategoryModel> offers;
    /**
     * One product id shared by every row; only the partner id differs from row to row.
     */
    String productId;

    /**
     * Looks up the row's views once per inflated row, so each bind only sets values on them.
     */
    public class OfferViewHolder extends RecyclerView.ViewHolder {
        private TextView specialPriceText, priceText, moreOfferText;
        private ImageView logoImage, closeImage;
        private Button shopNowButton;
        private LinearLayout offerContainer, offerLayout;
        private RelativeLayout offerView;

        public OfferViewHolder(View itemView) {
            super(itemView);
            itemView.setClickable(true);
            specialPriceText = (TextView) itemView.findViewById(R.id.textspecialprice);
            priceText = (TextView) itemView.findViewById(R.id.textprice);
            moreOfferText = (TextView) itemView.findViewById(R.id.textmoreoffer);
            logoImage = (ImageView) itemView.findViewById(R.id.imglogo);
            closeImage = (ImageView) itemView.findViewById(R.id.imgofferclose);
            shopNowButton = (Button) itemView.findViewById(R.id.btnshopnow);
            offerContainer = (LinearLayout) itemView.findViewById(R.id.loutofferinflate);
            offerLayout = (LinearLayout) itemView.findViewById(R.id.loutoffermain);
            offerView = (RelativeLayout) itemView.findViewById(R.id.routoffer);
        }
    }

    public AvailableDesignAdapter(Activity activity, ArrayList<CategoryModel> offers, String productId) {
        this.activity = activity;
        this.offers = offers;
        this.productId = productId;
    }

    public OfferViewHolder createHolder(ViewGroup parent, int viewType) {
        // The parent is not used as root, so the row is inflated without layout params from the
        // parent.
        View view = LayoutInflater.from(activity).inflate(R.layout.row_available_design, null, false);
        return new OfferViewHolder(view);
    }

    public void bindOffer(final OfferViewHolder holder, final int position) {
        final CategoryModel model = offers.get(position);
        // Null, empty or whitespace-only values show the layout's own text. For example, "  "
        // gives an empty price or a "Shop Now" button.
        if (model.getAffiliateProductSpecialPrice() != null && model.getAffiliateProductSpecialPrice().trim().length() > 0) {
            holder.specialPriceText.setText(AppUtils.getRupeeSymbol() + " " + model.getAffiliateProductSpecialPrice());
        } else {
            holder.specialPriceText.setText("");
        }
        if (model.getAffiliateProductPrice() != null && model.getAffiliateProductPrice().trim().length() > 0) {
            holder.priceText.setText(AppUtils.getRupeeSymbol() + " " + model.getAffiliateProductPrice());
        } else {
            holder.priceText.setText("");
        }
        if (model.getButtonText() != null && model.getButtonText().trim().length() > 0) {
            holder.shopNowButton.setText(model.getButtonText().toString());
        } else {
            holder.shopNowButton.setText("Shop Now");
        }

        // Each entry in getAffiliateProductOffer adds one dot-and-text line to offerContainer,
        // after the lines of the holder's earlier bind are removed. A null or empty list hides
        // offerLayout.
        if (model.getAffiliateProductOffer() != null && model.getAffiliateProductOffer().size() > 0) {
            holder.offerLayout.setVisibility(View.VISIBLE);
            holder.offerContainer.removeAllViews();
            for (CategoryModel offer : model.getAffiliateProductOffer()) {
                View view = LayoutInflater.from(activity).inflate(R.layout.row_textview, null);
                ImageView img = (ImageView) view.findViewById(R.id.imgdot);
                img.setBackground(view.getResources().getDrawable(R.drawable.yellow_dot));
                TextView txtView = (TextView) view.findViewById(R.id.txtview);
                txtView.setTextColor(view.getResources().getColor(R.color.textColorPrimaryDark));
                txtView.setText(offer.getOffer());
                holder.offerContainer.addView(view);
            }
        } else {
            holder.offerLayout.setVisibility(View.GONE);
        }

        // Holders are reused, so every bind sets these listeners again, replacing those of the
        // row's previous item.
        holder.closeImage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.offerView.setVisibility(View.GONE);
            }
        });
        // Hiding the panel on each bind means a panel opened on a reused row does not stay open
        // for the next item.
        holder.offerView.setVisibility(View.GONE);
        holder.offerView.setFocusable(false);

        holder.moreOfferText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                holder.offerView.setVisibility(View.VISIBLE);
            }
        });

        // A null logo starts no load. Both callbacks are empty, so a load's success or failure
        // changes nothing else in the row.
        if (model.getAffiliatePartnerLogo()!= null){
            Picasso.get().load(model.getAffiliatePartnerLogo()).into(holder.logoImage, new Callback() {
                @Override
                public void onSuccess() {

                }

                @Override
                public void onError(Exception e) {

                }
            });
        }
        holder.shopNowButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The request pairs the adapter-wide productId with the partner id of this row.
                RequestModel requestModel = new RequestModel();
                requestModel.setProductId(productId);
                // The list is read at the bound position when the click happens, not from the
                // captured model, so the partner id comes from the item at that index at click
                // time.
                requestModel.setPartnerId(offers.get(position).getAffiliatePartnerId());
                // The UrlRequest is built only for what its constructor does; the object is not
                // kept.
                new UrlRequest(activity, requestModel);
            }
        });

    }

    /**
     * The row count is the list size; an empty list shows no rows.
     */
    @Override
    public int getItemCount() {
        return offers.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // This cast holds because onCreateViewHolder only returns OfferViewHolder.
        bindOffer((OfferViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

}
