/*
 * Supplies ViewPager pages, one FullSizeImageView per model, loading each model's image with
 * Picasso and hiding a shared progress bar when a load ends. createPage adds the page to the
 * container and returns the view itself as the page key. That is why isViewFromObject compares by
 * identity and destroyItem removes that same view.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import java.util.ArrayList;

import ralvabex.shopping.tulna.comparison.model.CategoryModel;

public class SlidePagerAdapter extends PagerAdapter {

    private ArrayList<CategoryModel> models;
    private Activity activity;
    /**
     * One bar serves the whole pager; the first page load to finish, whether it succeeds or fails,
     * hides it.
     */
    private ProgressBar progressBar;
    /**
     * Overwritten by every createPage, so it holds only the page created most recently.
     */
    private FullSizeImageView pageView;

    public SlidePagerAdapter(Activity activity, ArrayList<CategoryModel> models, ProgressBar progressBar) {
        this.activity = activity;
        this.models = models;
        this.progressBar = progressBar;
    }

    @Override
    public int getCount() {
        return models.size();
    }

    @Override
    public Object instantiateItem(final ViewGroup container, final int position) {
        return createPage(container, position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // object is the view that createPage returned for this position, so removing it undoes the
        // addView there.
        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }

    public View createPage(final ViewGroup parent, final int position) {
        this.pageView = new FullSizeImageView(parent.getContext());
        // A null image starts no load, leaving the page empty and the progress bar unchanged.
        if (models.get(position).getImage() != null) {
            Picasso.get().load(models.get(position).getImage()).into(pageView, new Callback() {
                @Override
                public void onSuccess() {
                    progressBar.setVisibility(View.GONE);
                }

                @Override
                public void onError(Exception e) {
                    progressBar.setVisibility(View.GONE);
                }
            });
        }

        // Each page fills the pager.
        parent.addView(pageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return pageView;
    }

}
