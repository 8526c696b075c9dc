/*
 * Shows the station's contact screen and turns taps on the phone and e-mail views into intents
 * that other apps handle.
 */
package br.com.altavio.jockeyfm.screens;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import br.com.altavio.jockeyfm.R;

/**
 * The station's phone and e-mail; tapping one opens the dialer or a new mail.
 */
public class Contact extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_contact);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Contato");

        findViewById(R.id.contactPhone).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_DIAL only puts the number in the dialer; the user still places the call,
                // so no call permission is needed.
                startActivity(new Intent(Intent.ACTION_DIAL, Uri.fromParts("tel", getString(R.string.contact_phone), null)));
            }
        });

        findViewById(R.id.contactEmail).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // ACTION_SENDTO with a mailto Uri limits the choice to mail apps, and the address
                // comes from a string resource.
                startActivity(new Intent(Intent.ACTION_SENDTO, Uri.fromParts("mailto", getString(R.string.contact_email), null)));
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow closes this screen. Every item is reported as handled.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }
}
