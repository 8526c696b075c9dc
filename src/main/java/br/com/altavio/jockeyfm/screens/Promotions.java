/*
 * Lists promotions fetched from the server in a RecyclerView, with a progress indicator while
 * loading and a text message when the list is empty or the load fails. onCreate starts
 * AsyncHttpTaskPromotions, whose background step downloads the body and has parseResultPromotions
 * fill feedItemListPromotion. onPostExecute then builds a RecyclerAdapterPromotion over that same
 * list. AsyncTask's ordering keeps the parse ahead of the adapter: the list is filled in the
 * background step and read only in onPostExecute, after that step has finished.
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
import br.com.altavio.jockeyfm.models.FeedItemPromotion;
import br.com.altavio.jockeyfm.recyclers.promotion.RecyclerAdapterPromotion;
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

public class Promotions extends AppCompatActivity {

    private RecyclerView mRecyclerPromotion;
    /**
     * Shared between the parse on the worker thread and the adapter built in onPostExecute; the
     * adapter receives this same list.
     */
    private List<FeedItemPromotion> feedItemListPromotion = new ArrayList<FeedItemPromotion>();
    private RecyclerAdapterPromotion adapter;
    private ProgressBarCircular progressBarCircular;
    private TextView txMessage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promotions);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Promoções");

        mRecyclerPromotion = (RecyclerView) findViewById(R.id.rv_promotion);
        mRecyclerPromotion.setLayoutManager(new LinearLayoutManager(this));
        progressBarCircular = (ProgressBarCircular) findViewById(R.id.progress_promotions);
        progressBarCircular.setBackgroundColor(getResources().getColor(R.color.colorPrimaryDark));
        txMessage = (TextView) findViewById(R.id.tx_message);

        new AsyncHttpTaskPromotions().execute(Url.PROMOCOES.get());
    }

    /**
     * Hides the list and message, shows the spinner, downloads the promotions and then shows the
     * list, the empty message or the failure message.
     */
    public class AsyncHttpTaskPromotions extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            txMessage.setVisibility(View.GONE);
            mRecyclerPromotion.setVisibility(View.GONE);
            progressBarCircular.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 unless a 200 body was read and parsed; swallowed exceptions, including the
            // JSONException rethrown by the parser, also leave 0.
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
                    while ((line = r.readLine()) != null) {
                        response.append(line);
                    }
                    r.close();
                    // Parsing runs before result is set to 1, so a parse failure skips that
                    // assignment.
                    parseResultPromotions(response.toString());
                    Log.i("LOG", response.toString());
                    result = 1;
                }
            } catch (Exception e) {
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A 200 response whose body is not a JSON array gives result 0, the load failure.
            if (result == 1) {
                progressBarCircular.setVisibility(View.GONE);
                adapter = new RecyclerAdapterPromotion(Promotions.this, feedItemListPromotion);
                mRecyclerPromotion.setAdapter(adapter);

                // An empty JSON array still counts as success, and it gets its own message instead
                // of the failure text.
                if (feedItemListPromotion.size() == 0) {
                    txMessage.setText("Ops, não há promoções cadastrada no momento!");
                    txMessage.setVisibility(View.VISIBLE);
                } else {
                    mRecyclerPromotion.setVisibility(View.VISIBLE);
                }

            } else {
                progressBarCircular.setVisibility(View.GONE);
                txMessage.setText("Ops, Falha ao carregar promoções!");
                txMessage.setVisibility(View.VISIBLE);
                Log.i("LOG", "ERROR");
            }
        }
    }

    /**
     * Rebuilds feedItemListPromotion from a JSON array of promotion objects, copying each field as
     * a string.
     */
    private void parseResultPromotions(String result) throws JSONException {
        try {
            JSONArray posts = new JSONArray(result);
            // Cleared only after the body parses as an array, so a body that is not an array
            // leaves the previous items in place.
            feedItemListPromotion.clear();
            for (int i = 0; i < posts.length(); i++) {
                // A non-object element gives null here, and the exception on the next calls is
                // caught in doInBackground as a load failure.
                JSONObject obj = posts.optJSONObject(i);
                FeedItemPromotion item = new FeedItemPromotion();
                item.setTitle(obj.optString("title"));
                item.setDescription(obj.optString("description"));
                item.setStart(obj.optString("start"));
                item.setEnd(obj.optString("end"));
                item.setId(obj.optString("id"));
                item.setStatus(obj.optString("status"));
                item.setEnd(obj.optString("end"));
                // optString turns both the number 1 and the string "1" into "1"; any other value,
                // or a missing key, gives false.
                if(obj.optString("participants").equals("1")) {
                    item.setParticipants(true);
                } else {
                    item.setParticipants(false);
                }
                feedItemListPromotion.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            // Rethrown so that doInBackground skips setting result to 1 and the failure message is
            // shown.
            throw e;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes the list; true is returned for every item.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

}
