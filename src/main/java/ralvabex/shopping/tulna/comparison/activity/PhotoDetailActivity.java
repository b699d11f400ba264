/*
 * Shows a swipeable gallery of product photos passed in the "list" extra, opening at the page
 * given by the "position" extra. A row of line indicators, one per page, marks the current page.
 * initViews sets up the toolbar, adapter and page listener and then calls createDots, which sizes
 * the indicator row from the adapter's page count.
 */
package ralvabex.shopping.tulna.comparison.activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import java.util.ArrayList;

import ralvabex.shopping.tulna.comparison.R;
import ralvabex.shopping.tulna.comparison.analytic.MyApplication;
import ralvabex.shopping.tulna.comparison.model.CategoryModel;
import ralvabex.shopping.tulna.comparison.util.Extra.ExtendViewPager;

import unnamed.AppConstants;
import unnamed.SlidePagerAdapter;

/**
 * Show Product images.
 */
public class PhotoDetailActivity extends AppCompatActivity {
    private ImageView backButton;
    private Toolbar toolbar;
    private TextView titleText;

    private String position;
    private SlidePagerAdapter photoAdapter;
    private int dotCount;
    private ImageView[] dots;
    private LinearLayout dotsLayout;
    private ArrayList<CategoryModel> photos;
    private ExtendViewPager viewPager;
    private ProgressBar progressBar;

    private void createDots() {
        // Depends on photoAdapter already being set, so it must run after the adapter is created
        // in initViews.
        dotCount = photoAdapter.getCount();
        dots = new ImageView[dotCount];

        for (int i = 0; i < dotCount; i++) {
            dots[i] = new ImageView(PhotoDetailActivity.this);
            dots[i].setImageDrawable(getResources().getDrawable(R.drawable.unselected_line));

            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT
            );
            // Margins are in pixels, giving 4 px of space on each side of every indicator.
            params.setMargins(4, 0, 4, 0);

            dotsLayout.addView(dots[i], params);
        }

        // position must parse to an index below dotCount; "2" highlights the third indicator.
        dots[Integer.parseInt(position)].setImageDrawable(getResources().getDrawable(R.drawable.selected_line));
    }

    protected void initViews() {
        photos = (ArrayList<CategoryModel>) this.getIntent().getSerializableExtra("list");


        viewPager = (ExtendViewPager) findViewById(R.id.viewpager);
        backButton = (ImageView) findViewById(R.id.imgtoolback);
        titleText = (TextView) findViewById(R.id.texttooltitle);
        toolbar = (Toolbar) findViewById(R.id.toolbar);
        progressBar = (ProgressBar) findViewById(R.id.probr);
        dotsLayout = (LinearLayout) findViewById(R.id.viewPagerCountDots);


        toolbar.setBackgroundColor(Color.WHITE);
        backButton.setColorFilter(Color.BLACK);
        titleText.setTextColor(Color.BLACK);
        titleText.setText(AppConstants.appTitle);


        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });


        // Stored as a string and parsed where used, both for the starting page and in createDots.
        position = this.getIntent().getStringExtra("position");
        photoAdapter = new SlidePagerAdapter(PhotoDetailActivity.this, photos, progressBar);
        viewPager.setAdapter(photoAdapter);
        // Runs before the page listener is attached, so onPageSelected cannot reach the dots array
        // before createDots fills it.
        viewPager.setCurrentItem(Integer.parseInt(position));
        // The transformer's body is empty, so pages are left unchanged.
        viewPager.setPageTransformer(false, new ViewPager.PageTransformer() {
            @Override
            public void transformPage(View page, float position) {
            }
        });
        viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

            }

            @Override
            public void onPageSelected(int position) {
                // Resets every indicator and then highlights only the selected one, so exactly one
                // stays marked.
                for (int i = 0; i < dotCount; i++) {
                    dots[i].setImageDrawable(getResources().getDrawable(R.drawable.unselected_line));
                }
                dots[position].setImageDrawable(getResources().getDrawable(R.drawable.selected_line));
                photoAdapter.notifyDataSetChanged();
            }

            @Override
            public void onPageScrollStateChanged(int state) {

            }
        });
        // Runs last because it needs both the adapter and position set above.
        createDots();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photo_detail);
        MyApplication.getInstance().trackScreen("PhotoDetailActivity");

        initViews();
    }
}
