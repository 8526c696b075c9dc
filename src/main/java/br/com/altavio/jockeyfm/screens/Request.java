/*
 * Shows a form whose visible fields and required checks come from a settings JSON fetched at
 * start, then posts the form to the same endpoint. onCreate wires the views and launches
 * AsyncHttpTaskSettings, which stores the raw reply in responseFinal and, in onPostExecute, either
 * reveals the form with its optional email, phone and state/city blocks or shows the server's off
 * message. The send button runs postRequest, which saves the contact fields to shared preferences,
 * parses responseFinal again to apply the same switches as validation rules, and then posts on a
 * background thread. pdialog is shared by the loading and sending steps.
 */
package br.com.altavio.jockeyfm.screens;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.TextInputLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TableLayout;
import android.widget.TextView;
import android.widget.Toast;

import br.com.altavio.jockeyfm.R;
import br.com.altavio.jockeyfm.utils.Mask;
import br.com.altavio.jockeyfm.utils.Url;

import com.google.firebase.iid.FirebaseInstanceId;
import com.pepperonas.materialdialog.MaterialDialog;

import cz.msebera.android.httpclient.HttpResponse;
import cz.msebera.android.httpclient.NameValuePair;
import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.entity.UrlEncodedFormEntity;
import cz.msebera.android.httpclient.client.methods.HttpPost;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.message.BasicNameValuePair;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class Request extends AppCompatActivity {

    private EditText name, email, phone, state, city, msg;
    private ScrollView scrollRequest;
    /**
     * Shared between the settings load and the send; each step replaces it with a new dialog and
     * dismisses it on its own completion path.
     */
    private ProgressDialog pdialog = null;
    private TextInputLayout inputEmail, inputPhone;
    /**
     * Raw settings body from the GET, set only when the fetch returns 200; both onPostExecute and
     * postRequest parse this string anew rather than keeping a JSONObject.
     */
    private String responseFinal;
    private TextWatcher phoneMask;
    private SharedPreferences sharedpreferences;
    private TableLayout tableStateCity;
    private RelativeLayout layoutNoRequest;
    private TextView textNoRequest;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_request);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Pedidos/Recados");

        // Same preference file that postRequest writes the contact fields into under the keys
        // name, email, phone, state and city.
        sharedpreferences = getSharedPreferences("br.com.altavio.jockeyfm", Context.MODE_PRIVATE);

        initViews();

        // Settings URL is also the URL postRequest posts to; postRequest depends on the body this
        // fetch leaves in responseFinal.
        new AsyncHttpTaskSettings().execute(Url.PEDIDOS.get());
    }


    public void initViews(){
        scrollRequest = (ScrollView) findViewById(R.id.scrollRequest);
        name = (EditText) findViewById(R.id.editTextNome);
        email = (EditText) findViewById(R.id.editTextEmail);
        phone = (EditText) findViewById(R.id.editTextPhone);
        state = (EditText) findViewById(R.id.editTextState);
        city = (EditText) findViewById(R.id.editTextCity);
        msg = (EditText) findViewById(R.id.editTextMs);
        inputEmail = (TextInputLayout) findViewById(R.id.inputTextEmail);
        inputPhone = (TextInputLayout) findViewById(R.id.inputTextPhone);
        // Phone is later checked only by length (at least 6 characters), so whatever characters
        // the mask inserts count toward that length.
        phoneMask = Mask.insert("(##)#####-####", phone);
        phone.addTextChangedListener(phoneMask);
        tableStateCity = (TableLayout) findViewById(R.id.tableStateCity);
        textNoRequest = (TextView) findViewById(R.id.textNoRequest);
        layoutNoRequest = (RelativeLayout) findViewById(R.id.layoutNoRequest);

        findViewById(R.id.buttonSendRequest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                postRequest();
            }
        });
    }

    /**
     * Saves the contact fields, validates them against the settings switches and starts the send;
     * every path returns false, and the outcome is reported later from the worker thread. Fields
     * are saved before validation, so even a rejected attempt updates the stored values.
     */
    public boolean postRequest(){
        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putString("name", name.getText().toString());
        editor.putString("email", email.getText().toString());
        editor.putString("phone", phone.getText().toString());
        editor.putString("state", state.getText().toString());
        editor.putString("city", city.getText().toString());

        // commit writes synchronously, so the values are stored before any validation or network
        // work starts.
        editor.commit();

        try {
            // If responseFinal is not valid JSON, the outer catch only logs and nothing is sent.
            JSONObject settings = new JSONObject(responseFinal);
            // Validation applies only while active is on; otherwise all checks are skipped and the
            // post goes ahead directly.
            if(settings.optString("active").equals("on")){

                // Checks run in field order and stop at the first failure, focusing that field; a
                // two-letter name such as "Al" is rejected.
                if(name.getText().toString().length() < 3){
                    name.requestFocus();
                    Toast.makeText(this, "O campo NOME está vazio!", Toast.LENGTH_LONG).show();
                    return false;
                }
                else if((settings.optString("email_ativo").equals("on")) && (settings.optString("email_obrigatorio").equals("on")) && (email.getText().toString().length() < 6)){
                    email.requestFocus();
                    Toast.makeText(this, "O campo E-MAIL está vazio!", Toast.LENGTH_LONG).show();
                    return false;
                }
                else if((settings.optString("telefone_ativo").equals("on")) && (settings.optString("telefone_obrigatorio").equals("on")) && (phone.getText().toString().length() < 6)){
                    phone.requestFocus();
                    Toast.makeText(this, "O campo TELEFONE está vazio!", Toast.LENGTH_LONG).show();
                    return false;
                }
                else{
                    // Address rule needs at least 2 characters for state and 4 for city, and
                    // applies only when that block is both on and required.
                    if((settings.optString("endereco_ativo").equals("on")) && (settings.optString("endereco_obrigatorio").equals("on"))) {
                        if(state.getText().toString().length() < 2){
                            state.requestFocus();
                            Toast.makeText(this, "O campo ESTADO está vazio!", Toast.LENGTH_LONG).show();
                            return false;
                        }
                        else if(city.getText().toString().length() < 4){
                            city.requestFocus();
                            Toast.makeText(this, "O campo CIDADE está vazio!", Toast.LENGTH_LONG).show();
                            return false;
                        }
                    }

                    // Message is required whenever active is on, regardless of the other switches,
                    // with at least 5 characters.
                    if(msg.getText().toString().length() < 5){
                        msg.requestFocus();
                        Toast.makeText(this, "O campo SUA MENSAGEM está vazio!", Toast.LENGTH_LONG).show();
                        return false;
                    }
                }
            }


            // Indeterminate dialog stays until the worker posts back a dismiss on either outcome.
            pdialog = ProgressDialog.show(this, "Aguarde", "Enviando...", true);
            // The EditText values are read again inside this thread, after validation has passed.
            new Thread() {
                public void run() {
                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(Url.PEDIDOS.get());
                    try {
                        ArrayList<NameValuePair> valores = new ArrayList<NameValuePair>();
                        valores.add(new BasicNameValuePair("name", name.getText().toString()));
                        valores.add(new BasicNameValuePair("email", email.getText().toString()));
                        valores.add(new BasicNameValuePair("phone", phone.getText().toString()));
                        valores.add(new BasicNameValuePair("state", state.getText().toString()));
                        valores.add(new BasicNameValuePair("city", city.getText().toString()));
                        valores.add(new BasicNameValuePair("message", msg.getText().toString()));
                        valores.add(new BasicNameValuePair("type", "1"));
                        // os is the API level followed by the release in parentheses, e.g. 23
                        // (6.0).
                        valores.add(new BasicNameValuePair("os", Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")"));
                        valores.add(new BasicNameValuePair("api_level", Build.VERSION.SDK_INT + ""));
                        valores.add(new BasicNameValuePair("product", Build.PRODUCT));
                        valores.add(new BasicNameValuePair("device", Build.MANUFACTURER));
                        valores.add(new BasicNameValuePair("model", Build.MODEL));
                        valores.add(new BasicNameValuePair("push_id", FirebaseInstanceId.getInstance().getToken()));
                        httpPost.setEntity(new UrlEncodedFormEntity(valores, "UTF-8"));
                        final HttpResponse resposta = httpClient.execute(httpPost);
                        final String res = EntityUtils.toString(resposta.getEntity());
                        // Reply must be JSON; a non-JSON body throws JSONException and lands in
                        // the catch below, which dismisses the dialog and shows the error toast.
                        final JSONObject response = new JSONObject(res);
                        Log.i("LOG", res);
                        if(res != null){
                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    pdialog.dismiss();
                                    // Dialog shows the server's msg text; both the OK button and
                                    // any dismissal close the activity, so a completed send always
                                    // ends the screen.
                                    new MaterialDialog.Builder(Request.this)
                                            .title("Alerta!")
                                            .message(response.optString("msg"))
                                            .cancelable(false)
                                            .canceledOnTouchOutside(true)
                                            .positiveText("OK")
                                            .positiveColor(R.color.green_700)
                                            .dismissListener(new MaterialDialog.DismissListener() {
                                                @Override
                                                public void onDismiss() {
                                                    super.onDismiss();
                                                    finish();
                                                }
                                            })
                                            .buttonCallback(new MaterialDialog.ButtonCallback() {
                                                @Override
                                                public void onPositive(MaterialDialog dialog) {
                                                    super.onPositive(dialog);
                                                    finish();
                                                }
                                            })
                                            .show();
                                }
                            });
                        }
                    } catch (IOException | JSONException e) {
                        e.printStackTrace();
                        // The form stays open, so the user can send again.
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                pdialog.dismiss();
                                Toast.makeText(Request.this, "Ops, Aconteceu algo de errado, não foi possivel finalizar a sua ação!", Toast.LENGTH_LONG).show();
                            }
                        });
                    }
                }
            }.start();

        } catch (JSONException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * Loads the settings JSON: doInBackground returns 1 on HTTP 200 with the body stored in
     * responseFinal, and 0 on any other status or exception; onPostExecute turns that into either
     * the configured form or a toast and finish.
     */
    public class AsyncHttpTaskSettings extends AsyncTask<String, Void, Integer> {
        @Override
        protected void onPreExecute() {
            pdialog = ProgressDialog.show(Request.this, "Aguarde", "Caregando!", true);
        }

        @Override
        protected Integer doInBackground(String... params) {
            Integer result = 0;
            HttpURLConnection urlConnection = null;
            try {
                URL url = new URL(params[0]);
                urlConnection = (HttpURLConnection) url
                        .openConnection();
                // Any status other than 200, such as 404, yields 0 and leaves responseFinal
                // unchanged.
                int statusCode = urlConnection.getResponseCode();

                if (statusCode == HttpURLConnection.HTTP_OK) {
                    BufferedReader r = new BufferedReader(new InputStreamReader(
                            urlConnection.getInputStream()));
                    StringBuilder response = new StringBuilder();
                    String line;
                    // Lines are joined without separators, which JSON parsing does not need.
                    while ((line = r.readLine()) != null) {
                        response.append(line);
                    }
                    r.close();
                    responseFinal = response.toString();
                    Log.i("LOG", response.toString());
                    result = 1;
                } else {
                    result = 0;
                }
            } catch (Exception e) {
            } finally {
                // Disconnect runs on every path, including the swallowed exceptions that leave
                // result at 0.
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
            }
            return result;
        }

        @Override
        protected void onPostExecute(Integer result) {
            // A successful fetch still needs a valid parse; malformed JSON finishes the activity
            // just like a failed fetch.
            if (result == 1) {
                pdialog.dismiss();
                try {
                    JSONObject settings = new JSONObject(responseFinal);
                    Log.i("LOG", settings.optString("active"));
                    if(settings.optString("active").equals("on")){
                        scrollRequest.setVisibility(View.VISIBLE);
                        layoutNoRequest.setVisibility(View.GONE);
                        // Optional blocks are only ever made visible here, never hidden, so when a
                        // switch is off the block keeps the visibility the layout gives it.
                        if(settings.optString("endereco_ativo").equals("on")){
                            tableStateCity.setVisibility(View.VISIBLE);
                        }
                        if(settings.optString("email_ativo").equals("on")){
                            inputEmail.setVisibility(View.VISIBLE);
                        }
                        if(settings.optString("telefone_ativo").equals("on")){
                            inputPhone.setVisibility(View.VISIBLE);
                        }
                    }
                    else{
                        scrollRequest.setVisibility(View.GONE);
                        layoutNoRequest.setVisibility(View.VISIBLE);
                        // Text for the disabled state comes from the off_mesage key; optString
                        // yields an empty string if the key is missing.
                        textNoRequest.setText(settings.optString("off_mesage"));
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(Request.this, "Ops, Falha ao carregar pedidos!", Toast.LENGTH_LONG).show();
                    finish();
                }
            }
            else {
                pdialog.dismiss();
                Log.i("LOG", "ERROR");
                Toast.makeText(Request.this, "Ops, Falha ao carregar pedidos!", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }


    /**
     * Up arrow closes the activity; every item is reported as handled by returning true.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        final int id = item.getItemId();
        if (id == android.R.id.home) {
            finish();
        }
        return true;
    }
}
