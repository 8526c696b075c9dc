/*
 * Fetches a JSON array of notifications from Url.NOTIFICACOES on an AsyncTask, parses it into
 * FeedItemNotification objects, and shows them as timeline rows whose icon depends on each item's
 * class. Tapping a row opens the blog, promotions, request or gallery screen for that class. The
 * background step fills the shared list feedItemListNotification, and onPostExecute and the click
 * listener read it back on the main thread. A circular progress bar shows during the fetch;
 * afterwards either the list or a failure or empty message is shown.
 */
package br.com.altavio.jockeyfm.fragment;

import android.content.Intent;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import br.com.altavio.jockeyfm.R;
import br.com.altavio.jockeyfm.models.FeedItemNotification;
import br.com.altavio.jockeyfm.screens.Blog;
import br.com.altavio.jockeyfm.screens.Gallery;
import br.com.altavio.jockeyfm.screens.Promotions;
import br.com.altavio.jockeyfm.screens.Request;
import br.com.altavio.jockeyfm.utils.ProgressBarCircular;
import br.com.altavio.jockeyfm.utils.Url;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.qap.ctimelineview.TimelineRow;
import org.qap.ctimelineview.TimelineViewAdapter;

public class CardNotification extends Fragment {

    private ListView myListView;
    private ProgressBarCircular progressBarCircular;
    /**
     * Filled on the background thread by parseResultNotification. Its order is the row order, so a
     * clicked position indexes straight into it.
     */
    private List<FeedItemNotification> feedItemListNotification = new ArrayList<>();
    private TextView txMessage;

    public static CardNotification newInstance() {
        CardNotification fragment = new CardNotification();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    public CardNotification() {

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){

        View view = inflater.inflate(R.layout.layout_notifications, container, false);
        myListView  = (ListView) view.findViewById(R.id.timeline_notification);

        progressBarCircular = (ProgressBarCircular)view.findViewById(R.id.progress_notification);
        progressBarCircular.setBackgroundColor(getResources().getColor(R.color.white));

        txMessage = (TextView)view.findViewById(R.id.tx_message_notifications);

        // A fresh fetch starts every time the view is created.
        new AsyncHttpTaskNotification().execute(Url.NOTIFICACOES.get());
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Reports 1 for a 200 response that parsed and 0 otherwise; the parsed items travel through
     * the fragment's list, not the result.
     */
    public class AsyncHttpTaskNotification extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            // Hides the message and list, and shows only the progress bar, until onPostExecute
            // decides what to show.
            txMessage.setVisibility(View.GONE);
            myListView.setVisibility(View.GONE);
            progressBarCircular.setVisibility(View.VISIBLE);
        }

        @Override
        protected Integer doInBackground(String... params) {

            Integer result = 0;
            HttpURLConnection urlConnection = null;

            try {
                URL url = new URL(params[0]);

                urlConnection = (HttpURLConnection) url.openConnection();

                int statusCode = urlConnection.getResponseCode();

                // Any status other than 200 yields 0 without reading the body.
                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader br = new BufferedReader(
                            new InputStreamReader(urlConnection.getInputStream()));

                    StringBuilder response = new StringBuilder();
                    String line;

                    // readLine drops line breaks, so the lines are joined with no separator, which
                    // leaves valid JSON intact.
                    while((line = br.readLine()) != null){
                        response.append(line);
                    }
                    br.close();

                    // A JSONException thrown here skips "result = 1" and lands in the catch below,
                    // so the task reports failure.
                    parseResultNotification(response.toString());

                    Log.i("LOG", response.toString());

                    result = 1;
                }
                else{
                    result = 0;
                }
            } catch(Exception ex) {
            } finally {
                // Runs on every path, including exceptions, so each connection opened is closed.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {

            // The user may have left the screen, detaching this fragment, before the fetch ended.
            if (!isAdded()) {
                return;
            }

            // A 200 response with unparseable JSON counts as a failure, like any other exception.
            if (result == 1){
                // Builds one row per parsed item in list order, which keeps row positions and list
                // indexes aligned for the click handler.
                ArrayList<TimelineRow> timelineRowsList = new ArrayList<>();

                for (FeedItemNotification feedItem : feedItemListNotification ) {

                    TimelineRow myRow = new TimelineRow(feedItem.getId());

                    myRow.setId(feedItem.getId());
                    myRow.setDate(feedItem.getCreated_at());
                    myRow.setTitle(feedItem.getTitle());
                    myRow.setDescription(feedItem.getSubtitle());

                    //pick the icon matching the notification class
                    switch (feedItem.getSclass()) {
                        case "blog":
                            myRow.setImage(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.news_color_96));
                            break;
                        case "promotions":
                            myRow.setImage(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.membership_card_color_96));
                            break;
                        case "request":
                            myRow.setImage(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.musical_notes_96));
                            break;
                        case "gallery":
                            myRow.setImage(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.compact_camera_96));
                            break;
                        // Any class value other than the four above gets the generic notification
                        // icon.
                        default:
                            myRow.setImage(BitmapFactory.decodeResource(getContext().getResources(), R.drawable.ic_notification_100));
                            break;
                    }

                    myRow.setBellowLineColor(Color.WHITE);
                    myRow.setBellowLineSize(1);
                    myRow.setImageSize(40);
                    myRow.setBackgroundSize(60);
                    myRow.setDateColor(Color.WHITE);
                    myRow.setTitleColor(Color.WHITE);
                    myRow.setDescriptionColor(Color.WHITE);

                    timelineRowsList.add(myRow);
                }

                // A new adapter replaces any earlier one on each successful fetch.
                ArrayAdapter<TimelineRow> myAdapter = new TimelineViewAdapter(getContext(), 0, timelineRowsList,false);

                myListView.setAdapter(myAdapter);

                myListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // Classes other than the four listed do nothing on tap.
                        switch (feedItemListNotification.get(position).getSclass()){
                            case "blog":
                                startActivity(new Intent(getActivity(), Blog.class));
                                break;
                            case "promotions":
                                startActivity(new Intent(getActivity(), Promotions.class));
                                break;
                            case "request":
                                startActivity(new Intent(getActivity(), Request.class));
                                break;
                            case "gallery":
                                startActivity(new Intent(getActivity(), Gallery.class));
                                break;
                        }
                    }
                });

                progressBarCircular.setVisibility(View.GONE);

                // A valid but empty array still counts as success and shows the "no notifications"
                // text instead of the list.
                if (feedItemListNotification.size() == 0){
                    txMessage.setText("Ops, não há notificações no momento!");
                    txMessage.setVisibility(View.VISIBLE);
                } else {
                    myListView.setVisibility(View.VISIBLE);
                }
            }
            else{
                progressBarCircular.setVisibility(View.GONE);
                txMessage.setText("Ops, Falha ao carregar notificações!");
                txMessage.setVisibility(View.VISIBLE);

                Log.i("LOG", "ERROR");
            }
        }
    }

    /**
     * Clears the list before filling it, so each fetch replaces the earlier items. A malformed
     * array is printed and rethrown so the task counts it as a failure.
     */
    private void parseResultNotification(String result) throws JSONException {
        try {
            JSONArray notifications = new JSONArray(result);
            FeedItemNotification item;

            feedItemListNotification.clear();

            for (int i = 0; i < notifications.length(); i++) {

                JSONObject obj = notifications.optJSONObject(i);
                item = new FeedItemNotification();

                // The opt getters return 0 or empty text for missing keys instead of throwing, so
                // items with absent fields are still added.
                item.setId(obj.optInt("id"));
                item.setTitle(obj.optString("title"));
                item.setSubtitle(obj.optString("description"));
                item.setActivity(obj.optString("activity"));
                item.setSclass(obj.optString("class"));
                item.setImg(obj.optString("img"));

                // Parses with the "yyyy-MM-dd HH:mm" pattern in the device's default time zone.
                DateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");

                // A missing or malformed created_at throws ParseException, which is only printed.
                // The item is still added, with no date set.
                try {
                    Date dt = df.parse(obj.optString("created_at"));

                    item.setCreated_at(dt);
                    Log.i("LOG", dt.toString());
                } catch (ParseException e) {
                    e.printStackTrace();
                }

                feedItemListNotification.add(item);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }
    }

}
