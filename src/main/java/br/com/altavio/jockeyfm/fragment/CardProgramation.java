/*
 * Loads the radio schedule from Url.PROGRAMACAO and shows only the programs that air on today's
 * weekday, sorted by start time. onCreateView sets currentDay and starts
 * AsyncHttpTaskProgramation. Its doInBackground fetches the JSON and calls
 * parseResultProgramation, which refills feedItemListProgramation off the main thread.
 * onPostExecute then reads that same list on the main thread. The screen ends in one of three
 * states: the list with the day label, an empty-schedule message, or a load-failure message.
 */
package br.com.altavio.jockeyfm.fragment;

import android.os.AsyncTask;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import br.com.altavio.jockeyfm.R;
import br.com.altavio.jockeyfm.models.FeedItemProgramation;
import br.com.altavio.jockeyfm.models.FeedItemUser;
import br.com.altavio.jockeyfm.recyclers.programation.RecyclerAdapterProgramation;
import br.com.altavio.jockeyfm.utils.ProgressBarCircular;
import br.com.altavio.jockeyfm.utils.Url;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CardProgramation extends Fragment {

    /**
     * Filled on the background thread by parseResultProgramation and handed to the adapter on the
     * main thread. It is cleared at the start of each parse, so a second load replaces the items
     * rather than appending to them.
     */
    private List<FeedItemProgramation> feedItemListProgramation = new ArrayList<FeedItemProgramation>();
    private RecyclerView mRecyclerProgramation;
    private RecyclerAdapterProgramation adapter;
    private ProgressBarCircular progressBarCircular;
    private TextView txMessage, txDays;
    /**
     * Weekday labels indexed 0 to 6 from Sunday, the same numbering that currentDay and the
     * numbers in the feed's "days" field are compared in.
     */
    private String[] days = new String[] {"DOM", "SEG", "TER", "QUA", "QUI", "SEX", "SAB"};
    private int currentDay = 0;
    /**
     * Created with the fragment, so a view recreated later still reads the weekday from when the
     * fragment was built.
     */
    private Calendar calendar = Calendar.getInstance();


    /**
     * Returns a fragment with an empty argument bundle, so getArguments() is non-null even though
     * no argument is read.
     */
    public static CardProgramation newInstance() {

        Bundle args = new Bundle();

        CardProgramation fragment = new CardProgramation();
        fragment.setArguments(args);
        return fragment;

    }


    @Override
    public View  onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
        final View view = inflater.inflate(R.layout.layout_programation, container, false);
        mRecyclerProgramation = (RecyclerView) view.findViewById(R.id.rv_programation);
        mRecyclerProgramation.setLayoutManager(new LinearLayoutManager(getContext()));

        progressBarCircular = (ProgressBarCircular) view.findViewById(R.id.progress_programation);
        progressBarCircular.setBackgroundColor(getResources().getColor(R.color.white));
        txMessage = (TextView) view.findViewById(R.id.tx_message_programation);
        txDays = (TextView) view.findViewById(R.id.tx_day_programation);

        // 0 = Sunday, matching the order of "days". Set before the task starts, because the
        // parse reads currentDay on its background thread.
        currentDay = calendar.get(Calendar.DAY_OF_WEEK) - 1;

        // For example, on a Wednesday DAY_OF_WEEK is 4, currentDay is 3 and the label reads "QUA".
        txDays.setText(days[currentDay]);

        new AsyncHttpTaskProgramation().execute(Url.PROGRAMACAO.get());

        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

    }


    /**
     * Runs on the background thread. It rebuilds the list with only the items whose "days" contain
     * currentDay, then sorts them by start time. A JSONException partway through is passed on, so
     * the load fails instead of showing the items added so far.
     */
    private void parseResultProgramation(String result) throws JSONException {

        try {

            JSONArray programation = new JSONArray(result);
            // Cleared only after the text parses as an array, so malformed input leaves the
            // previous list in place while the exception is rethrown.
            feedItemListProgramation.clear();

            for (int i = 0; i < programation.length(); i++) {


                // optJSONObject gives null for an element that is not an object. The next line
                // then throws a NullPointerException, which doInBackground's catch turns into a
                // failed load.
                JSONObject obj = programation.optJSONObject(i);
                FeedItemProgramation item = new FeedItemProgramation();

                List<FeedItemUser> usersArr = new ArrayList<FeedItemUser>();

                // An item with no "users" array throws a JSONException, which fails the load.
                JSONArray users = obj.getJSONArray("users");

                for(int b = 0; b < users.length(); b++){

                    JSONObject userObj = users.optJSONObject(b);
                    FeedItemUser user = new FeedItemUser();


                    user.setName(userObj.optString("name"));
                    user.setEmail(userObj.optString("email"));
                    user.setImg(userObj.optString("img"));

                    usersArr.add(user);

                    Log.i("LOG", "USER " + userObj.optString("name"));
                }


                item.setProgram(obj.optString("program"));
                item.setDescription(obj.optString("description"));
                item.setDays(obj.optString("days"));
                item.setStart(obj.optString("start"));
                item.setEnd(obj.optString("end"));
                item.setColor(obj.optString("img"));
                item.setUsers(usersArr);

                // "days" holds one weekday index or a comma-separated list of them
                String hrDays = obj.optString("days");

                // Any value longer than one character is treated as a list, so "10" would be split
                // and parsed as 10. An empty "days" value is on no day.
                if(hrDays.length() > 1){

                    String[] day = hrDays.split(",");

                    for (int indexDay = 0; day.length > indexDay; indexDay++) {

                        // Example: "1, 3,5" splits into "1", " 3" and "5", and with currentDay 3
                        // the trimmed second entry matches. A non-numeric entry throws
                        // NumberFormatException, which is not a JSONException, so it bypasses the
                        // catch below and doInBackground reports a failed load.
                        if(currentDay == Integer.parseInt(day[indexDay].trim())){

                            feedItemListProgramation.add(item);
                        }
                    }
                }else{
                    // The length check keeps parseInt from running on an empty value, and a single
                    // character such as "3" is compared directly.
                    if(hrDays.length() == 1 && currentDay == Integer.parseInt(hrDays)){

                        feedItemListProgramation.add(item);

                    }

                }

            }



            // Sorting by parsed time rather than by string keeps "9:00" ahead of "18:30", where a
            // plain string compare would put "18:30" first.
            Collections.sort(feedItemListProgramation, new Comparator<FeedItemProgramation>() {
                @Override
                public int compare(FeedItemProgramation o1, FeedItemProgramation o2) {
                    int i = 0;
                    try {
                        // A start value that does not parse as HH:mm makes the pair compare as
                        // equal instead of stopping the sort.
                        i = new SimpleDateFormat("HH:mm").parse(o1.getStart()).compareTo(new SimpleDateFormat("HH:mm").parse(o2.getStart()));
                    } catch (ParseException e) {
                    }

                    return i;
                }
            });


        } catch (JSONException e) {
            e.printStackTrace();
            throw e;
        }

    }








    /**
     * The result code is 1 only when the response was HTTP 200 and the whole body parsed. Any
     * other status or any exception leaves it at 0.
     */
    public class AsyncHttpTaskProgramation extends AsyncTask<String, Void, Integer> {


        @Override
        protected void onPreExecute() {
            txMessage.setVisibility(View.GONE);
            txDays.setVisibility(View.GONE);
            mRecyclerProgramation.setVisibility(View.GONE);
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

                if (statusCode == HttpURLConnection.HTTP_OK) {

                    BufferedReader r = new BufferedReader(new InputStreamReader(urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;

                    while ((line = r.readLine()) != null) {

                        response.append(line);

                    }
                    r.close();

                    // Parsing runs here on the worker thread. result becomes 1 only after this
                    // call returns, so a throw from it keeps the failure code.
                    parseResultProgramation(response.toString());
                    Log.i("LOG",response.toString());
                    result = 1;

                } else {
                    result = 0;
                }

            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }

            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {

            if (result==1){

                // A new adapter is built over the shared list on each successful load. It is set
                // before the empty check, so an empty load also replaces any earlier rows.
                adapter = new RecyclerAdapterProgramation(getContext(), feedItemListProgramation);
                mRecyclerProgramation.setAdapter(adapter);
                progressBarCircular.setVisibility(View.GONE);

                // A successful load with no items for today shows the empty message, and the day
                // label stays hidden from onPreExecute.
                if(feedItemListProgramation.size()==0){

                    txMessage.setText("Ops, não há programações cadastradas no momento!");
                    txMessage.setVisibility(View.VISIBLE);

                }else{

                    txDays.setVisibility(View.VISIBLE);
                    mRecyclerProgramation.setVisibility(View.VISIBLE);
                }

            }
            else{

                progressBarCircular.setVisibility(View.GONE);
                txMessage.setText("Ops, Falha ao carregar programação!");
                txMessage.setVisibility(View.VISIBLE);
                Log.i("LOG","ERROR");
            }
        }


    }



}
