/*
 * Feeds a RecyclerView a seemingly endless strip of category icons: getItemCount reports
 * Integer.MAX_VALUE and bindHolder folds each adapter position onto the categories list with a
 * modulo. The row whose wrapped index equals selectedPosition is drawn larger on a yellow dot with
 * its title hidden. Its image and capitalised name also go to MainActivity's centerImage and
 * categoryNameText. Every other row gets a smaller blue-dot layout. Binding also records row views
 * in the static itemViews map, sends icon taps to MainActivity.scrollToCenter, and may ask
 * MainActivity to load the next page.
 */
package unnamed;

import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import android.app.Activity;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

import ralvabex.shopping.tulna.comparison.R;
import ralvabex.shopping.tulna.comparison.activity.MainActivity;
import ralvabex.shopping.tulna.comparison.model.CategoryModel;

public class CategoryAdapter extends RecyclerView.Adapter {

    /**
     * Static; every createHolder overwrites it with a second holder built over the same view as
     * the one it returns.
     */
    public static CategoryViewHolder lastHolder;
    /**
     * Static map from wrapped data index to the row view last bound there; each constructor
     * replaces it with an empty map.
     */
    public static HashMap<Integer, View> itemViews;
    /**
     * Raw adapter position of the most recent bind, before wrapping.
     */
    int lastPosition = 0;
    private Activity activity;
    private ArrayList<CategoryModel> categories;
    /**
     * Compared with the wrapped index; -1 matches no row because positions and their modulo are
     * never negative.
     */
    private int selectedPosition = -1;

    public CategoryAdapter(Activity activity, ArrayList<CategoryModel> categories) {
        this.activity = activity;
        this.categories = categories;
        itemViews = new HashMap<>();
    }

    public CategoryViewHolder createHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(activity).inflate(R.layout.row_category_display, null, false);
        lastHolder = new CategoryViewHolder(view);
        return new CategoryViewHolder(view);
    }

    /**
     * Takes a wrapped index from 0 to size-1; notifyDataSetChanged rebinds visible rows so the old
     * center shrinks and the new one grows.
     */
    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    public void bindHolder(final CategoryViewHolder holder, int position) {
        lastPosition = position;
            // the list repeats endlessly, so wrap the position onto the real data
            position = position % categories.size();

            // Keys repeat on every lap, e.g. with 5 categories positions 2 and 7 both store under
            // 2 and the later bind wins. An empty categories list makes the modulo above throw
            // ArithmeticException.
            itemViews.put(position, holder.itemView);
            CategoryModel model = categories.get(position);

            // Either load outcome hides this row's spinner; with no image URL the spinner is left
            // as it was.
            if (model.getCatImage() != null) {
                Picasso.get().load(model.getCatImage()).into(holder.icon, new Callback() {
                    @Override
                    public void onSuccess() {
                        holder.progressBar.setVisibility(View.GONE);
                    }

                    @Override
                    public void onError(Exception e) {
                        holder.progressBar.setVisibility(View.GONE);
                    }
                });
            }
            // A null or blank name clears the text, so a recycled row does not keep an earlier
            // title.
            if (model.getCatName() != null && model.getCatName().trim().length() > 0) {
                holder.title.setText(model.getCatName());
            } else {
                holder.title.setText("");
            }

            // Selected row: 51dp icon with small margins, a yellow dot and a hidden title.
            if (position == selectedPosition) {
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) activity.getResources()
                        .getDimension(R.dimen.size_51dp), (int) activity.getResources().getDimension(R.dimen.size_51dp));
                lp.setMargins((int) activity.getResources().getDimension(R.dimen.size_1dp),
                        (int) activity.getResources().getDimension(R.dimen.size_5dp), (int) activity.getResources().getDimension(R.dimen.size_2dp), 0);
                holder.icon.setLayoutParams(lp);
                holder.title.setVisibility(View.GONE);
                if (model.getCatImage() != null) {
                    // The same image also fills MainActivity's centerImage; these callbacks hide
                    // this row's spinner, not anything on the center view.
                    Picasso.get().load(model.getCatImage()).into(((MainActivity) activity).centerImage, new Callback() {
                        @Override
                        public void onSuccess() {
                            holder.progressBar.setVisibility(View.GONE);
                        }

                        @Override
                        public void onError(Exception e) {
                            holder.progressBar.setVisibility(View.GONE);
                        }
                    });
                }
                // Upper-cases the first letter, e.g. "shoes" becomes "Shoes". A null or empty name
                // gives "".
                String center_text = model.getCatName() == null || model.getCatName().isEmpty() ? ""
                        : model.getCatName().substring(0, 1).toUpperCase() + model.getCatName().substring(1);
                // The title gets the capitalised name even while hidden; the center label always
                // gets center_text, even when it is empty.
                if (model.getCatName() != null && model.getCatName().trim().length() > 0) {
                    holder.title.setText(center_text);
                }
                ((MainActivity) activity).categoryNameText.setText(center_text);
                holder.icon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.yellow_dot));
            } else {
                // Unselected row: 34dp icon with wider margins, a blue dot and a visible title. It
                // resets each property the selected branch changes, so recycled rows lose the
                // selected look.
                RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams((int) activity.getResources()
                        .getDimension(R.dimen.size_34dp), (int) activity.getResources().getDimension(R.dimen.size_34dp));
                lp.setMargins((int) activity.getResources().getDimension(R.dimen.size_13dp),
                        (int) activity.getResources().getDimension(R.dimen.size_13dp), (int) activity.getResources().getDimension(R.dimen.size_8dp), 0);
                holder.icon.setLayoutParams(lp);
                holder.icon.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.blue_dot));
                holder.title.setVisibility(View.VISIBLE);
            }
            // A new listener per bind captures this holder, so a tap scrolls this row's view to
            // the center.
            holder.icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((MainActivity) activity).scrollToCenter(holder.itemView);
                }
            });

            // When both conditions hold, the row shows its loader and asks MainActivity for page +
            // 1 if the network is up, or else shows the no-internet dialog. Otherwise the loader
            // is hidden, which also clears it on recycled rows.
            if (position == (getItemCount() - 1) && ((MainActivity) activity).scrollState > getItemCount()) {
                holder.loader.setVisibility(View.VISIBLE);
                if (AppUtils.isNetworkAvailable(activity)) {
                    ((MainActivity) activity).loadCategories(((MainActivity) activity).page + 1);
                } else {
                    AppUtils.showInternetDialog(activity, AppConstants.appTitle,
                            AppConstants.noInternetMessage);
                }
            } else {
                holder.loader.setVisibility(View.GONE);
            }
    }

    @Override
    public int getItemCount() {
        // The maximum int makes the list effectively endless; actual items come from the modulo in
        // bindHolder.
        return Integer.MAX_VALUE;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever builds CategoryViewHolder.
        bindHolder((CategoryViewHolder) holder, position);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    /**
     * Looks up the row's children by id once per view; loader marks paging and progressBar tracks
     * image loads.
     */
    public static class CategoryViewHolder extends RecyclerView.ViewHolder {

        private TextView title;
        private ImageView icon;
        private ProgressBar loader, progressBar;
        private LinearLayout container;

        public CategoryViewHolder(View view) {
            super(view);
            title = (TextView) view.findViewById(R.id.txtcat);
            icon = (ImageView) view.findViewById(R.id.imgcat);
            loader = (ProgressBar) view.findViewById(R.id.loader);
            progressBar = (ProgressBar) view.findViewById(R.id.probr);
            container = (LinearLayout) view.findViewById(R.id.loutcategory);

        }
    }
}
