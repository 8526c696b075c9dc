/*
 * Fills a post screen from the starting intent's extras, under the keys title, author, created_at
 * and content. PostFeature extends this class and adds the image after this onCreate has run.
 */
package br.com.altavio.jockeyfm.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.view.MenuItem;
import android.widget.TextView;

import br.com.altavio.jockeyfm.R;

/**
 * One blog post without a featured image: title, author, date and the content rendered from its
 * HTML, all from the extras RecyclerAdapterPost passes.
 */
public class PostNoFeature extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_post);

        Bundle params = getIntent().getExtras();
        String title = params.getString("title");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The title goes through Html.fromHtml, here and in the title view, so entities and tags
        // in it are rendered rather than shown raw. The date is shown as the text it arrived as.
        getSupportActionBar().setTitle(Html.fromHtml(title));

        ((TextView) findViewById(R.id.postTitle)).setText(Html.fromHtml(title));
        ((TextView) findViewById(R.id.postAuthor)).setText(Html.fromHtml("Autor: " + params.getString("author")));
        ((TextView) findViewById(R.id.postDate)).setText(params.getString("created_at"));
        ((TextView) findViewById(R.id.postContent)).setText(Html.fromHtml(params.getString("content")));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the screen, and the return value reports every item as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
