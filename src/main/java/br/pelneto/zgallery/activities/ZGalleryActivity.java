/*
 * Reads the image list and the title from the intent and hands the list to a ViewPager through an
 * inline PagerAdapter. Each page is a new ImageView that Picasso fills, first with the placeholder
 * and then with the photo. The pager adds and removes these views as the user swipes, so only the
 * pages near the current one exist at any time.
 */
package br.pelneto.zgallery.activities;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import br.com.altavio.jockeyfm.R;
import br.pelneto.zgallery.Constants;

import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Shows the photos passed in {@link Constants.IntentPassingParams#IMAGES} one at a time, swiping
 * between them, with {@link Constants.IntentPassingParams#TITLE} in the action bar.
 */
public class ZGalleryActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_zgallery);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(getIntent().getStringExtra(Constants.IntentPassingParams.TITLE));

        // Every adapter call reads this same list object. Gallery checks that the list is
        // non-empty before it starts this screen.
        final List<String> images = getIntent().getStringArrayListExtra(Constants.IntentPassingParams.IMAGES);
        ((ViewPager) findViewById(R.id.zgallery_pager)).setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return images.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // instantiateItem returns the ImageView itself as the page key, so a page's view
                // and its key are the same object and identity is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(container.getContext());
                Picasso.with(container.getContext()).load(images.get(position))
                        .error(R.drawable.placeholder)
                        .placeholder(R.drawable.placeholder)
                        .into(image);
                // The view has to be added to the container here, because the pager does not add
                // it itself.
                container.addView(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // Removes the view that instantiateItem added, so pages swiped far away let go of
                // their ImageView.
                container.removeView((View) object);
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the viewer and goes back to the screen that opened it.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
