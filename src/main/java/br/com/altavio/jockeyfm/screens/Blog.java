/*
 * Loads blog posts from the server and lists them, showing a spinner while loading and a message
 * when the result is empty or the load fails. onCreate sets up the list and starts
 * AsyncHttpTaskPost on Url.BLOG. The task hides the list and message, downloads the body on a
 * background thread, and parseResultPost turns the JSON array into FeedItemPost objects in
 * feedItemListPost. onPostExecute then runs on the UI thread, builds RecyclerAdapterPost over that
 * same list and picks which view to show. AsyncTask's ordering means the list is read only after
 * the background write finishes.
 */
package br.com.altavio.jockeyfm.screens;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import br.com.altavio.jockeyfm.R;
import br.com.altavio.jockeyfm.models.FeedItemPost;
import br.com.altavio.jockeyfm.recyclers.blog.RecyclerAdapterPost;
import br.com.altavio.jockeyfm.utils.ProgressBarCircular;
import br.com.altavio.jockeyfm.utils.Url;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Blog extends AppCompatActivity {

    private RecyclerView mRecyclerPost;
    private TextView txMessage;
    private ProgressBarCircular progressBarCircular;
    private RecyclerAdapterPost adapter;
    /**
     * Shared between the background parse and the adapter. It is cleared at the start of each
     * parse, so repeated loads do not duplicate posts.
     */
    private List<FeedItemPost> feedItemListPost = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_blog);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Blog");

        mRecyclerPost = (RecyclerView) findViewById(R.id.rv_blog);
        mRecyclerPost.setLayoutManager(new LinearLayoutManager(this));

        progressBarCircular = (ProgressBarCircular) findViewById(R.id.progress_blog);
        progressBarCircular.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        txMessage = (TextView) findViewById(R.id.tx_message_blog);
        // The task's UI steps touch the views assigned just above, so those views must be found
        // before execute is called.
        new AsyncHttpTaskPost().execute(Url.BLOG.get());
    }

    /**
     * The Integer result is a success flag: 1 for a parsed 200 response and 0 for anything else.
     */
    public class AsyncHttpTaskPost extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            txMessage.setVisibility(View.GONE);
            mRecyclerPost.setVisibility(View.GONE);
            progressBarCircular.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // 0 covers both a non-200 status and any exception, including a bad URL or lost
            // connection, which are caught and logged.
            Integer result = 0;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url.openConnection();
                int statusCode = urlConnection.getResponseCode();
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // readLine drops line breaks, so the lines are joined with nothing between
                    // them. JSON needs no newline between tokens, so the parse is unaffected.
                    while ((line = r.readLine()) != null) {
                        response.append(line);
                    }
                    r.close();
                    parseResultPost(response.toString());
                    result = 1;
                    // The full response body is logged at info level, and only after parsing has
                    // succeeded.
                    Log.i("LOG", response.toString());
                } else {
                    result = 0;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // The connection is still null when the URL was malformed or opening failed before
                // assignment, so disconnect is skipped in that case.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // 1 means a 200 response was read and parsed; a JSON parse error yields 0, so a bad
            // body shows the failure message.
            if (result == 1) {
                progressBarCircular.setVisibility(View.GONE);
                adapter = new RecyclerAdapterPost(Blog.this, feedItemListPost);
                mRecyclerPost.setAdapter(adapter);

                // A 200 response holding an empty array, "[]", still counts as success but shows
                // the no-posts message instead of the list.
                if (feedItemListPost.size() == 0) {
                    txMessage.setText("Ops, não há posts cadastrado no momento!");
                    txMessage.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerPost.setVisibility(View.VISIBLE);
                }
            } else {
                progressBarCircular.setVisibility(View.GONE);
                txMessage.setText("Ops, Falha ao carregar posts!");
                txMessage.setVisibility(View.VISIBLE);
                mRecyclerPost.setVisibility(View.GONE);
                Log.i("LOG", "ERROR");
            }
        }
    }

    /**
     * Fills feedItemListPost from a JSON array of post objects. The opt getters give "" for a
     * missing text key and 0 for a missing or non-numeric id, so incomplete posts still become
     * items. The "author" key is stored as the item's user.
     */
    private void parseResultPost(String result) throws JSONException {
        try {
            JSONArray posts = new JSONArray(result);
            feedItemListPost.clear();
            for (int i = 0; i < posts.length(); i++) {
                // optJSONObject returns null for an element that is not an object. The next line
                // then throws a NullPointerException, which doInBackground catches, so the load
                // reports failure.
                JSONObject obj = posts.optJSONObject(i);
                FeedItemPost item = new FeedItemPost();
                item.setTitle(obj.optString("title"));
                item.setFeatured_image(obj.optString("featured_image"));
                item.setCreated_at(obj.optString("created_at"));
                item.setUser(obj.optString("author"));
                item.setId(obj.optInt("id"));
                item.setContent(obj.optString("content"));
                feedItemListPost.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every menu item is consumed, and only the up arrow closes the blog screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
