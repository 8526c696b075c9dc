/*
 * Each Builder call adds one intent extra keyed by a FinestWebViewActivity constant. show() adds
 * the address and starts that activity from the given one.
 */
package com.thefinestartist.finestwebview;

import android.app.Activity;
import android.content.Intent;

/**
 * Stand-in for the FinestWebView library, which no registry here serves: the Builder gathers the
 * colours and menu texts, and show(url) opens the page in FinestWebViewActivity.
 */
public class FinestWebView {

    public static class Builder {
        private final Activity activity;
        private final Intent intent;

        public Builder(Activity activity) {
            this.activity = activity;
            this.intent = new Intent(activity, FinestWebViewActivity.class);
        }

        public Builder swipeRefreshColor(int color) {
            intent.putExtra(FinestWebViewActivity.SWIPE_REFRESH_COLOR, color);
            return this;
        }

        public Builder titleColor(int color) {
            intent.putExtra(FinestWebViewActivity.TITLE_COLOR, color);
            return this;
        }

        public Builder urlColor(int color) {
            intent.putExtra(FinestWebViewActivity.URL_COLOR, color);
            return this;
        }

        public Builder stringResRefresh(int stringRes) {
            intent.putExtra(FinestWebViewActivity.REFRESH, stringRes);
            return this;
        }

        public Builder stringResCopyLink(int stringRes) {
            intent.putExtra(FinestWebViewActivity.COPY_LINK, stringRes);
            return this;
        }

        public Builder stringResShareVia(int stringRes) {
            intent.putExtra(FinestWebViewActivity.SHARE_VIA, stringRes);
            return this;
        }

        public Builder stringResOpenWith(int stringRes) {
            intent.putExtra(FinestWebViewActivity.OPEN_WITH, stringRes);
            return this;
        }

        public void show(String url) {
            intent.putExtra(FinestWebViewActivity.URL, url);
            activity.startActivity(intent);
        }
    }
}
