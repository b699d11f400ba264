/*
 * Supplies ViewPager pages for a list of CategoryModel images. Each page is inflated fresh and its
 * image loaded by Picasso, with a spinner hidden when loading ends, and a tap opens
 * PhotoDetailActivity on the whole list at that position. The adapter adds pages to and removes
 * them from the container itself, and the page view serves as the key object.
 */
package unnamed;

import android.support.v4.view.PagerAdapter;
import com.squareup.picasso.Callback;
import com.squareup.picasso.Picasso;
import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ProgressBar;

import java.util.ArrayList;

import ralvabex.shopping.tulna.comparison.R;
import ralvabex.shopping.tulna.comparison.activity.PhotoDetailActivity;
import ralvabex.shopping.tulna.comparison.model.CategoryModel;

public class PhotoPagerAdapter extends PagerAdapter {

    private Context context;
    private ArrayList<CategoryModel> images;
    private LayoutInflater inflater;
    /**
     * Overwritten with each new page's spinner, so it points at the most recently built page.
     */
    private ProgressBar progressBar;

    public PhotoPagerAdapter(Context context, ArrayList<CategoryModel> images) {

        this.context = context;
        this.images = images;
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    @Override
    public int getCount() {
        return images.size();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {

        View itemView = inflater.inflate(R.layout.product_pager_item, container, false);
        ImageView imageView = (ImageView) itemView.findViewById(R.id.imageView);
         progressBar=(ProgressBar)itemView.findViewById(R.id.probrimg);
        // each page hides its own spinner
        final ProgressBar itemProgressBar = progressBar;
        // With a null image no load starts and the page's spinner stays visible.
        if (images.get(position).getImage() != null) {
            Picasso.get().load(images.get(position).getImage()).into(imageView,new Callback() {
                @Override
                public void onSuccess() {

                    itemProgressBar.setVisibility(View.GONE);

                }

                @Override
                public void onError(Exception e) {

                    itemProgressBar.setVisibility(View.GONE);


                }
            });
        }
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                Intent intent = new Intent(context, PhotoDetailActivity.class);
                // The whole list is passed, with the position as a string, for example "3" for the
                // fourth page.
                intent.putExtra("list", images);
                intent.putExtra("position", "" + position);
                context.startActivity(intent);
            }
        });

        container.addView(itemView);
        return itemView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {

        container.removeView((View) object);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Pages are identified by their own view because instantiateItem returns the inflated
        // view.
        return view == object;
    }

}
