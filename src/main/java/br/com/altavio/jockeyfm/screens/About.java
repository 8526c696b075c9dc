/*
 * Shows an about screen with two tappable views, each opening an in-app browser: one on the
 * privacy-policy page and one on the site's home page. Both browsers are styled alike from the
 * app's colors and strings. The action bar's up arrow closes the screen through
 * onOptionsItemSelected.
 */
package br.com.altavio.jockeyfm.screens;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;

import br.com.altavio.jockeyfm.R;

import com.thefinestartist.finestwebview.FinestWebView;

public class About extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        // getSupportActionBar is used without a null check, so the activity's theme must supply an
        // action bar or these calls throw a NullPointerException.
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle("Sobre");

        findViewById(R.id.aboutPolitica).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap builds a fresh builder. The refresh, copy-link, share and open-with
                // labels come from string resources, so the browser menu uses the app's own
                // wording.
                new FinestWebView.Builder(About.this)
                        .swipeRefreshColor(getResources().getColor(R.color.colorPrimary))
                        .titleColor(getResources().getColor(R.color.white))
                        .urlColor(getResources().getColor(R.color.white))
                        .stringResRefresh(R.string.refresh)
                        .stringResCopyLink(R.string.copy_link)
                        .stringResShareVia(R.string.share_via)
                        .stringResOpenWith(R.string.abrir_navega)
                        .show("https://app.broadcaster.example/app/politica-de-privacidade");
            }
        });

        findViewById(R.id.aboutWebSite).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Uses the same styling as the policy viewer and only the target page differs, so
                // a style change has to be made in both builders.
                new FinestWebView.Builder(About.this)
                        .swipeRefreshColor(getResources().getColor(R.color.colorPrimary))
                        .titleColor(getResources().getColor(R.color.white))
                        .urlColor(getResources().getColor(R.color.white))
                        .stringResRefresh(R.string.refresh)
                        .stringResCopyLink(R.string.copy_link)
                        .stringResShareVia(R.string.share_via)
                        .stringResOpenWith(R.string.abrir_navega)
                        .show("https://www.broadcaster.example");
            }
        });
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Returns true for every item, so all menu selections count as handled, but only the home
        // (up) item closes the screen.
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return true;
    }

}
