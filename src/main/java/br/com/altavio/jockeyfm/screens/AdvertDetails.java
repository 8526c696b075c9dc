/*
 * Displays one advertisement passed in through Intent extras and reports the view to the server.
 * onCreate copies the id, title, description, link and three phone strings into fields. It then
 * starts a background GET built from Url.ANUNCIO plus the id, and initViews fills the text views.
 * Each row is hidden or made clickable depending on the length of its string. Links open in an
 * in-app browser and phone numbers open the dialer, through listeners that read the fields set in
 * onCreate.
 */
package br.com.altavio.jockeyfm.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.altavio.jockeyfm.R;
import br.com.altavio.jockeyfm.utils.Url;

import com.thefinestartist.finestwebview.FinestWebView;

import cz.msebera.android.httpclient.client.HttpClient;
import cz.msebera.android.httpclient.client.methods.HttpGet;
import cz.msebera.android.httpclient.impl.client.DefaultHttpClient;
import cz.msebera.android.httpclient.util.EntityUtils;

import java.io.IOException;

public class AdvertDetails extends AppCompatActivity {

    /**
     * Filled once in onCreate from the extras and read later by initViews and the click listeners.
     * The length checks need link and all three phones to be non-null.
     */
    private String id, title, description, link, phone1, phone2, phone3;
    private TextView adTitle, adDescription, adLinkWeb, adPhone1, adPhone2, adPhone3;
    private LinearLayout adLayWeb, adLayContatos;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_advert_details);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Anúncio");

        // Any exception while reading the extras or starting the thread is swallowed, so initViews
        // still runs with whatever fields were set before it.
        try {
            Intent intent = getIntent();
            Bundle params = intent.getExtras();
            id = params.getString("id");
            title = params.getString("title");
            description = params.getString("description");
            link = params.getString("link");
            phone1 = params.getString("phone1");
            phone2 = params.getString("phone2");
            phone3 = params.getString("phone3");

            // Notify the server about this ad; the response is ignored
            Thread thread = new Thread() {
                @Override
                public void run() {
                    HttpClient httpClient = new DefaultHttpClient();
                    // The id is concatenated directly after the base address, with no encoding.
                    HttpGet httpGet = new HttpGet(Url.ANUNCIO.get() + id);
                    try {
                        // consume reads the body to its end and closes its stream, so the response
                        // is fully drained before the connection manager is shut down.
                        EntityUtils.consume(httpClient.execute(httpGet).getEntity());
                    } catch (IOException e) {
                        e.printStackTrace();
                    } finally {
                        // A finally block runs on success, on IOException and on any other throw,
                        // so the client's connections are closed whenever the thread ends.
                        httpClient.getConnectionManager().shutdown();
                    }
                }
            };
            thread.start();
        } catch (Exception e) {
        }

        initViews();
    }

    private void initViews(){
        adTitle = (TextView) findViewById(R.id.adTitle);
        adDescription = (TextView) findViewById(R.id.adDescription);
        adLinkWeb = (TextView) findViewById(R.id.adLinkWeb);
        adPhone1 = (TextView) findViewById(R.id.adPhone1);
        adPhone2 = (TextView) findViewById(R.id.adPhone2);
        adPhone3 = (TextView) findViewById(R.id.adPhone3);

        adLayWeb = (LinearLayout) findViewById(R.id.adLayWeb);
        adLayContatos = (LinearLayout) findViewById(R.id.adLayContatos);

        adTitle.setText(title);
        adDescription.setText(description);
        adLinkWeb.setText(link);
        adPhone1.setText(phone1);
        adPhone2.setText(phone2);
        adPhone3.setText(phone3);

        if (link.length() < 9){
            adLayWeb.setVisibility(View.GONE);
        }else {
            adLinkWeb.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    new FinestWebView.Builder(AdvertDetails.this)
                            .stringResRefresh(R.string.refresh)
                            .stringResCopyLink(R.string.copy_link)
                            .stringResShareVia(R.string.share_via)
                            .stringResOpenWith(R.string.abrir_navega)
                            .show(link);
                }
            });
        }

        // The contacts block is hidden only when all three numbers are shorter than 8 characters,
        // so a single usable number keeps it visible.
        if (phone1.length() < 8 && phone2.length() < 8 && phone3.length() < 8){
            adLayContatos.setVisibility(View.GONE);
        }

        // Each number is checked on its own. For example, "1234567" (7 characters) hides that row,
        // while "12345678" keeps it and makes it tappable.
        if (phone1.length() < 8){
            adPhone1.setVisibility(View.GONE);
        }else {
            adPhone1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // ACTION_DIAL opens the dialer with the number filled in but does not place
                    // the call. fromParts encodes the number as the tel URI's scheme-specific
                    // part.
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone1, null)));
                }
            });
        }

        if (phone2.length() < 8){
            adPhone2.setVisibility(View.GONE);
        }else {
            adPhone2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone2, null)));
                }
            });
        }

        if (phone3.length() < 8){
            adPhone3.setVisibility(View.GONE);
        }else {
            adPhone3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", phone3, null)));
                }
            });
        }

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Every item returns true, but only the up arrow ends the activity.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
