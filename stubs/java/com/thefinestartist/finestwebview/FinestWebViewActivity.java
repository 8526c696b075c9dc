/*
 * onCreate reads the extras set by FinestWebView.Builder. The address becomes the title and
 * subtitle, each coloured only when its colour extra was given, and the WebView loads it inside a
 * SwipeRefreshLayout. Menu items exist only for the text extras that were set, and each item's id
 * is its index in MENU, which onOptionsItemSelected uses to choose the action.
 */
package com.thefinestartist.finestwebview;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AppCompatActivity;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.Menu;
import android.view.MenuItem;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for the FinestWebView library's screen: the page in a WebView, pulled down to reload,
 * its title and address in the action bar, and a menu to reload, copy the link, share it or open
 * it in a browser.
 */
public class FinestWebViewActivity extends AppCompatActivity {

    static final String URL = "url";
    static final String SWIPE_REFRESH_COLOR = "swipeRefreshColor";
    static final String TITLE_COLOR = "titleColor";
    static final String URL_COLOR = "urlColor";
    static final String REFRESH = "refresh";
    static final String COPY_LINK = "copyLink";
    static final String SHARE_VIA = "shareVia";
    static final String OPEN_WITH = "openWith";
    private static final String[] MENU = {REFRESH, COPY_LINK, SHARE_VIA, OPEN_WITH};

    private WebView webView;
    private String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        url = getIntent().getStringExtra(URL);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setTitle(colored(url, TITLE_COLOR));
        getSupportActionBar().setSubtitle(colored(url, URL_COLOR));

        final SwipeRefreshLayout swipe = new SwipeRefreshLayout(this);
        swipe.setColorSchemeColors(getIntent().getIntExtra(SWIPE_REFRESH_COLOR, Color.BLACK));
        webView = new WebView(this);
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String address) {
                swipe.setRefreshing(false);
                if (view.getTitle() != null) {
                    getSupportActionBar().setTitle(colored(view.getTitle(), TITLE_COLOR));
                }
            }
        });
        swipe.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webView.reload();
            }
        });
        swipe.addView(webView);
        setContentView(swipe);
        webView.loadUrl(url);
    }

    private CharSequence colored(String text, String colorKey) {
        SpannableString spannable = new SpannableString(text);
        if (getIntent().hasExtra(colorKey)) {
            spannable.setSpan(new ForegroundColorSpan(getIntent().getIntExtra(colorKey, 0)), 0, text.length(), 0);
        }
        return spannable;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        for (int i = 0; i < MENU.length; i++) {
            int text = getIntent().getIntExtra(MENU[i], 0);
            if (text != 0) {
                menu.add(Menu.NONE, i, i, text);
            }
        }
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        } else if (MENU[item.getItemId()].equals(REFRESH)) {
            webView.reload();
        } else if (MENU[item.getItemId()].equals(COPY_LINK)) {
            ((ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE)).setPrimaryClip(ClipData.newPlainText("url", url));
        } else if (MENU[item.getItemId()].equals(SHARE_VIA)) {
            Intent share = new Intent(Intent.ACTION_SEND).setType("text/plain").putExtra(Intent.EXTRA_TEXT, url);
            startActivity(Intent.createChooser(share, item.getTitle()));
        } else {
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        }
        return true;
    }
}
