/*
 * Shows an entry form for one promotion, with optional sections that depend on settings fetched
 * from the server, then checks the user's answers and posts them. onCreate reads the promotion_id
 * extra and starts AsyncHttpTaskSettings. That task keeps the raw settings body in responseFinal
 * and reveals the form, plus its email, phone and state/city parts for keys set to "on". The send
 * button calls postRequest, which stores the typed fields in shared preferences and parses
 * responseFinal again to decide which fields are required. It then posts the form from a plain
 * thread. pdialog is shared by the load, the send and onDestroy.
 */
package br.com.altavio.jockeyfm.screens;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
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
import android.widget.ScrollView;
import android.widget.TableLayout;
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

public class PromotionParticipant extends AppCompatActivity {

    private EditText name;
    private EditText email;
    private EditText msg;
    private EditText city;
    private EditText state;
    private EditText phone;
    private TextInputLayout inputPhone;
    private TextInputLayout inputEmail;
    private ScrollView scrollRequest;
    private TableLayout tableStateCity;
    /**
     * Holds whichever progress dialog was shown last, the loading one or the sending one, so the
     * code that finishes the work and onDestroy can dismiss it.
     */
    private ProgressDialog pdialog = null;
    /**
     * Raw settings body kept from the load; postRequest parses it again on every send instead of
     * keeping the parsed object.
     */
    private String responseFinal;
    /**
     * Identifies the promotion in the posted form; it stays null if the extra is missing, though
     * the screen is closing by then.
     */
    private String promotion_id;
    private TextWatcher phoneMask;
    /**
     * The same preferences file receives the name, email, phone, state and city on each send
     * attempt.
     */
    private SharedPreferences sharedpreferences;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_promotion_participant);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Promoção");

        sharedpreferences = getSharedPreferences("br.com.altavio.jockeyfm", Context.MODE_PRIVATE);

        // Views must be bound before the settings task starts, because onPostExecute changes their
        // visibility.
        initViews();

        // An Intent without extras makes getExtras() return null, and the resulting exception
        // closes the screen; finish() does not end onCreate, so the request below still starts.
        try {
            Intent intent = getIntent();
            promotion_id = intent.getExtras().getString("promotion_id");
        } catch (Exception erro) {
            finish();
        }

        new AsyncHttpTaskSettings().execute(Url.PROMOCOES_SETTINGS.get());
    }

    /**
     * Downloads the promotion settings and switches the form's sections on from them, closing the
     * screen if the download or parse fails.
     */
    public class AsyncHttpTaskSettings extends AsyncTask<String, Void, Integer> {

        @Override
        protected void onPreExecute() {
            pdialog = ProgressDialog.show(PromotionParticipant.this, "Aguarde", "Caregando!", true);
        }

        @Override
        protected Integer doInBackground(String... params) {
            // Stays 0 unless the server answers 200 and the body is read; any exception, such as a
            // bad URL or a network error, is swallowed and also leaves 0.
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
                        // readLine drops line breaks, so the lines are joined without separators;
                        // a JSON body parses the same way.
                        response.append(line);
                    }
                    r.close();
                    // Written on the worker thread and read only after doInBackground returns, in
                    // onPostExecute and later in postRequest.
                    responseFinal = response.toString();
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
            // Both branches dismiss the loading dialog before anything else, so it never stays up
            // over the form or over a closing screen.
            if (result == 1) {
                pdialog.dismiss();
                try {
                    JSONObject settings = new JSONObject(responseFinal);
                    // The form is shown only after the body parses as JSON. If parsing fails, the
                    // screen says so and closes, as when the request fails.
                    scrollRequest.setVisibility(View.VISIBLE);
                    // optString gives an empty string for a missing key, so any key other than the
                    // exact value "on", or a missing one, leaves that section hidden.
                    if (settings.optString("endereco_ativo").equals("on")) {
                        tableStateCity.setVisibility(View.VISIBLE);
                    }

                    if (settings.optString("email_ativo").equals("on")) {
                        inputEmail.setVisibility(View.VISIBLE);
                    }

                    if (settings.optString("telefone_ativo").equals("on")) {
                        inputPhone.setVisibility(View.VISIBLE);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                    Toast.makeText(PromotionParticipant.this, "Ops, Falha ao carregar promoção!", Toast.LENGTH_LONG).show();
                    finish();
                }
            } else {
                pdialog.dismiss();
                Log.i("LOG", "ERROR");
                Toast.makeText(PromotionParticipant.this, "Ops, Falha ao carregar promoção!", Toast.LENGTH_LONG).show();
                finish();
            }
        }
    }

    /**
     * Binds the form's views, puts the phone mask on the phone field and wires the send button to
     * postRequest.
     */
    public void initViews() {
        scrollRequest = (ScrollView) findViewById(R.id.scrollRequest);
        name = (EditText) findViewById(R.id.editTextNome);
        email = (EditText) findViewById(R.id.editTextEmail);
        phone = (EditText) findViewById(R.id.editTextPhone);
        state = (EditText) findViewById(R.id.editTextState);
        city = (EditText) findViewById(R.id.editTextCity);
        msg = (EditText) findViewById(R.id.editTextMs);
        phoneMask = Mask.insert("(##)#####-####", phone);
        phone.addTextChangedListener(phoneMask);
        inputEmail = (TextInputLayout) findViewById(R.id.inputTextEmail);
        inputPhone = (TextInputLayout) findViewById(R.id.inputTextPhone);
        tableStateCity = (TableLayout) findViewById(R.id.tableStateCity);
        findViewById(R.id.buttonSendRequest).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                postRequest();
            }
        });
    }

    /**
     * Validates the form against the loaded settings and, if the input passes, sends it in the
     * background. The user learns the outcome from a dialog, not from the return value.
     */
    public boolean postRequest() {

        // Fields are saved before any check runs, so rejected input is stored as well.
        SharedPreferences.Editor editor = sharedpreferences.edit();

        editor.putString("name", name.getText().toString());
        editor.putString("email", email.getText().toString());
        editor.putString("phone", phone.getText().toString());
        editor.putString("state", state.getText().toString());
        editor.putString("city", city.getText().toString());
        // commit writes synchronously on the UI thread before the checks start.
        editor.commit();

        try {
            JSONObject settings = new JSONObject(responseFinal);

            // When "active" is not "on", none of the checks below run and the form is sent as
            // typed.
            if (settings.optString("active").equals("on")) {

                // Checks stop at the first short field, focus it and return. Minimum lengths are
                // name 3, email 6, phone 6, state 2, city 4 and message 5; for example, "Al" fails
                // the name check and "Ana" passes it.
                if (name.getText().toString().length() < 3) {
                    name.requestFocus();
                    Toast.makeText(this, "O campo NOME está vazio!", Toast.LENGTH_LONG).show();
                    return false;
                }

                // A field is required only when its section is enabled and its required flag is
                // on; if the section is enabled but optional, an empty value is sent.
                if (settings.optString("email_ativo").equals("on") &&
                        settings.optString("email_obrigatorio").equals("on")) {

                    if (email.getText().toString().length() < 6) {
                        email.requestFocus();
                        Toast.makeText(this, "O campo E-MAIL está vazio!", Toast.LENGTH_LONG).show();
                        return false;
                    }

                }

                if (settings.optString("telefone_ativo").equals("on") &&
                        settings.optString("telefone_obrigatorio").equals("on")) {

                    if (phone.getText().toString().length() < 6) {
                        phone.requestFocus();
                        Toast.makeText(this, "O campo TELEFONE está vazio!", Toast.LENGTH_LONG).show();
                        return false;
                    }

                }

                // State and city are checked together under the address flags, state first, so a
                // short state is reported even if city is also short.
                if (settings.optString("endereco_ativo").equals("on") &&
                        settings.optString("endereco_obrigatorio").equals("on")) {

                    if (state.getText().toString().length() < 2) {
                        state.requestFocus();
                        Toast.makeText(this, "O campo ESTADO está vazio!", Toast.LENGTH_LONG).show();
                        return false;
                    }

                    if (city.getText().toString().length() < 4) {
                        city.requestFocus();
                        Toast.makeText(this, "O campo CIDADE está vazio!", Toast.LENGTH_LONG).show();
                        return false;
                    }
                }

                // The message check applies whenever "active" is "on", whatever the other flags
                // are.
                if (msg.getText().toString().length() < 5) {
                    msg.requestFocus();
                    Toast.makeText(this, "O campo SUA MENSAGEM está vazio!", Toast.LENGTH_LONG).show();
                    return false;
                }

            }

            // This dialog must be dismissed on the UI thread by the worker, on success and on
            // failure alike.
            pdialog = ProgressDialog.show(PromotionParticipant.this, "Aguarde", "Enviando...", true);

            // The request runs off the UI thread, and each outcome posts its dialog work back
            // through runOnUiThread.
            new Thread() {
                public void run() {

                    HttpClient httpClient = new DefaultHttpClient();
                    HttpPost httpPost = new HttpPost(Url.PROMOCOES.get());

                    try {

                        ArrayList<NameValuePair> valores = new ArrayList<NameValuePair>();

                        valores.add(new BasicNameValuePair("promotion_id", promotion_id));
                        valores.add(new BasicNameValuePair("name", name.getText().toString()));
                        valores.add(new BasicNameValuePair("email", email.getText().toString()));
                        valores.add(new BasicNameValuePair("phone", phone.getText().toString()));
                        valores.add(new BasicNameValuePair("state", state.getText().toString()));
                        valores.add(new BasicNameValuePair("city", city.getText().toString()));
                        valores.add(new BasicNameValuePair("message", msg.getText().toString()));
                        valores.add(new BasicNameValuePair("type", "1"));
                        // Combines the API level and release name, e.g. level 23 with release
                        // "6.0" gives "23 (6.0)".
                        valores.add(new BasicNameValuePair("os", Build.VERSION.SDK_INT + " (" + Build.VERSION.RELEASE + ")"));
                        valores.add(new BasicNameValuePair("api_level", Build.VERSION.SDK_INT + ""));
                        valores.add(new BasicNameValuePair("product", Build.PRODUCT));
                        valores.add(new BasicNameValuePair("device", Build.MANUFACTURER));
                        valores.add(new BasicNameValuePair("model", Build.MODEL));
                        valores.add(new BasicNameValuePair("push_id", FirebaseInstanceId.getInstance().getToken()));

                        // Sends the pairs as a form body encoded in UTF-8, so accented names keep
                        // their characters.
                        httpPost.setEntity(new UrlEncodedFormEntity(valores, "UTF-8"));
                        HttpResponse resposta = httpClient.execute(httpPost);
                        String res = EntityUtils.toString(resposta.getEntity());
                        // The reply is parsed before it is checked, so a body that is not JSON
                        // throws here and leads to the error dialog below.
                        final JSONObject response = new JSONObject(res);
                        Log.i("LOG", res);
                        if (res != null) {

                            runOnUiThread(new Runnable() {
                                @Override
                                public void run() {

                                    pdialog.dismiss();

                                    // The server's "msg" text is shown, or an empty message if
                                    // that key is missing; tapping OK or dismissing the dialog
                                    // both close the screen.
                                    new MaterialDialog.Builder(PromotionParticipant.this)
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
                                                public void onPositive(MaterialDialog materialDialog) {
                                                    super.onPositive(materialDialog);
                                                    finish();
                                                }
                                            })
                                            .show();

                                }
                            });
                        }

                    } catch (IOException | JSONException e) {
                        // Only network and parse failures reach here; they get a generic message,
                        // and this dialog closes the screen in the same ways as the success
                        // dialog.
                        e.printStackTrace();

                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {

                                pdialog.dismiss();

                                new MaterialDialog.Builder(PromotionParticipant.this)
                                        .title("Alerta!")
                                        .message("Ops, Aconteceu algo de errado, não foi possivel finalizar a sua ação!")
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
                                            public void onPositive(MaterialDialog materialDialog) {
                                                super.onPositive(materialDialog);
                                                finish();
                                            }
                                        })
                                        .show();

                            }
                        });

                    }
                }
            }.start();

        } catch (JSONException e) {
            // A failure to parse responseFinal lands here without a message; no dialog is shown
            // and nothing is sent.
            e.printStackTrace();
        }

        // Every path returns false, including the one that started the send.
        return false;

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A task that ends after this screen is gone, as on rotation, finds its dialog closed.
        if (pdialog != null) {
            pdialog.dismiss();
        }
    }

    /**
     * The up arrow closes the screen; true is returned for every item, so none is passed on to
     * other handlers.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

}
