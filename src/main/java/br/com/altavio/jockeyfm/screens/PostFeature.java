/*
 * Reuses the screen of PostNoFeature and then shows the featured image. Picasso loads it from the
 * "freature_image" extra, showing the placeholder while it loads and if it fails.
 */
package br.com.altavio.jockeyfm.screens;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import br.com.altavio.jockeyfm.R;

import com.squareup.picasso.Picasso;

/**
 * One blog post with its featured image above the text.
 */
public class PostFeature extends PostNoFeature {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The parent sets the layout, so postImage can only be found after this call.
        super.onCreate(savedInstanceState);

        ImageView image = (ImageView) findViewById(R.id.postImage);
        image.setVisibility(View.VISIBLE);
        Picasso.with(this).load(getIntent().getStringExtra("freature_image"))
                .error(R.drawable.placeholder)
                .placeholder(R.drawable.placeholder)
                .into(image);
    }
}
