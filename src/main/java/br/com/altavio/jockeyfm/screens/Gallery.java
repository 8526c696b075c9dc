/*
 * Loads the album list on a background thread, fills feedItemListAlbum, and then shows either a
 * message or the list in mRecyclerGallery. The adapter gets this activity as its click listener,
 * so a tap comes back through Click. Click starts a second background task for that album's
 * photos, which ends by launching ZGalleryActivity with the image addresses and the album title.
 * Both tasks fetch through read, and any failure there or in the JSON parsing ends in a message
 * rather than a crash.
 */
package br.com.altavio.jockeyfm.screens;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import br.com.altavio.jockeyfm.R;
import br.com.altavio.jockeyfm.models.FeedItemAlbum;
import br.com.altavio.jockeyfm.recyclers.gallery.RecyclerAdapterGallery;
import br.com.altavio.jockeyfm.utils.GalleryClickListner;
import br.com.altavio.jockeyfm.utils.ProgressBarCircular;
import br.com.altavio.jockeyfm.utils.Url;
import br.pelneto.zgallery.Constants;
import br.pelneto.zgallery.activities.ZGalleryActivity;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Lists the albums of the gallery; tapping one loads its photos and shows them in ZGalleryActivity.
 */
public class Gallery extends AppCompatActivity implements GalleryClickListner {

    private RecyclerView mRecyclerGallery;
    private TextView txMessage;
    private ProgressBarCircular progressBarCircular;
    /**
     * The background task writes this list and the main thread reads it in onPostExecute. It is
     * cleared at the start of each fill, so it holds only the albums of the latest answer.
     */
    private List<FeedItemAlbum> feedItemListAlbum = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_gallery);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Galeria");

        mRecyclerGallery = (RecyclerView) findViewById(R.id.rv_gallery);
        mRecyclerGallery.setLayoutManager(new LinearLayoutManager(this));
        progressBarCircular = (ProgressBarCircular) findViewById(R.id.progress_gallery);
        // Tints the spinner itself, because ProgressBarCircular overrides this call.
        progressBarCircular.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        txMessage = (TextView) findViewById(R.id.tx_message_gallery);
        // The task fetches the Url.GALERIA address off the main thread and reports back in
        // onPostExecute.
        new AsyncHttpTaskGallery().execute(Url.GALERIA.get());
    }

    /**
     * The body of a 200 answer, or null for any other answer or failure.
     */
    private static String read(String address) {
        try {
            HttpURLConnection urlConnection = (HttpURLConnection) new URL(address).openConnection();
            // Any status other than 200, such as 404 or 500, gives null, and both callers treat
            // null as a failure.
            if (urlConnection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                return null;
            }
            BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
            StringBuilder response = new StringBuilder();
            String line;
            // readLine drops the line breaks, which JSON does not need, so the body comes back as
            // one line.
            while ((line = r.readLine()) != null) {
                response.append(line);
            }
            return response.toString();
        } catch (Exception e) {
            return null;
        }
    }

    @Override
    public void Click(String url, String preTitle) {
        // url is the address of the album's photo list, and preTitle becomes the viewer's title.
        // Each tap starts a new task.
        new AsyncHttpTaskAlbum(preTitle).execute(url);
    }

    public class AsyncHttpTaskGallery extends AsyncTask<String, Void, Boolean> {

        @Override
        protected void onPreExecute() {
            // Only the spinner is visible while loading, so an old message or list never shows
            // beside it.
            txMessage.setVisibility(View.GONE);
            mRecyclerGallery.setVisibility(View.GONE);
            progressBarCircular.setVisibility(View.VISIBLE);
        }

        @Override
        protected Boolean doInBackground(String... params) {
            try {
                // A null body from read makes this parse throw, and the catch turns that into
                // false, the same as for malformed JSON.
                JSONArray albums = new JSONArray(read(params[0]));
                feedItemListAlbum.clear();
                for (int i = 0; i < albums.length(); i++) {
                    JSONObject obj = albums.getJSONObject(i);
                    FeedItemAlbum item = new FeedItemAlbum();
                    // optInt and optString give 0 and an empty string for missing keys, so an
                    // album with gaps in its data still loads.
                    item.setId(obj.optInt("id"));
                    item.setTitle(obj.optString("title"));
                    item.setPicture(obj.optString("picture"));
                    feedItemListAlbum.add(item);
                }
                return true;
            } catch (Exception e) {
                return false;
            }
        }

        @Override
        protected void onPostExecute(Boolean loaded) {
            progressBarCircular.setVisibility(View.GONE);
            // Failure is checked before emptiness, so a failed load always shows the failure
            // message. For example, an answer of [] gives true with zero albums, so the second
            // message is shown instead.
            if (!loaded) {
                txMessage.setText("Ops, Falha ao carregar galeria!");
                txMessage.setVisibility(View.VISIBLE);
            } else if (feedItemListAlbum.size() == 0) {
                txMessage.setText("Ops, não há álbuns cadastrados no momento!");
                txMessage.setVisibility(View.VISIBLE);
            } else {
                mRecyclerGallery.setAdapter(new RecyclerAdapterGallery(Gallery.this, feedItemListAlbum, Gallery.this));
                mRecyclerGallery.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Loads one album's photos, a list of {"img": address}, and opens them in the gallery viewer.
     */
    public class AsyncHttpTaskAlbum extends AsyncTask<String, Void, ArrayList<String>> {

        /**
         * The title is kept from the tap so that onPostExecute can pass it on as the viewer's
         * title.
         */
        private final String title;

        AsyncHttpTaskAlbum(String title) {
            this.title = title;
        }

        @Override
        protected ArrayList<String> doInBackground(String... params) {
            try {
                JSONArray photos = new JSONArray(read(params[0]));
                ArrayList<String> images = new ArrayList<>();
                for (int i = 0; i < photos.length(); i++) {
                    // getString throws if a photo lacks img, so one bad entry fails the whole
                    // album instead of being skipped.
                    images.add(photos.getJSONObject(i).getString("img"));
                }
                return images;
            } catch (Exception e) {
                return null;
            }
        }

        @Override
        protected void onPostExecute(ArrayList<String> images) {
            // A failed load and an album with no photos end in the same toast, so the viewer is
            // never opened with no pictures.
            if (images == null || images.isEmpty()) {
                Toast.makeText(Gallery.this, "Ops, Falha ao carregar fotos!", Toast.LENGTH_LONG).show();
                return;
            }
            Intent intent = new Intent(Gallery.this, ZGalleryActivity.class);
            // ZGalleryActivity reads both extras back under these same Constants keys.
            intent.putStringArrayListExtra(Constants.IntentPassingParams.IMAGES, images);
            intent.putExtra(Constants.IntentPassingParams.TITLE, title);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the gallery. Every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
