/*
 * Stores and reads the chosen stream quality in the app's private shared preferences, saving the
 * enum constant's name as a string.
 */
package br.com.altavio.jockeyfm.preferences;

import android.content.Context;
import android.content.SharedPreferences;

public final class Preferences {

    private static final String STORAGE = "br.com.altavio.jockeyfm";
    private static final String STREAM_QUALITY = "stream_quality";

    private static SharedPreferences getSharedPreferences(final Context context) {
        return context.getSharedPreferences(STORAGE, Context.MODE_PRIVATE);
    }

    public static void setStreamQuality(final Context context, final StreamQuality quality) {
        SharedPreferences.Editor editor = getSharedPreferences(context).edit();
        editor.putString(STREAM_QUALITY, quality.name());
        editor.apply();
    }

    public static StreamQuality getStreamQuality(final Context context) {
        // Returns HIGH when nothing has been saved yet. valueOf throws IllegalArgumentException
        // for a stored name that matches no constant, so renaming a constant breaks saved values.
        String qualityName = getSharedPreferences(context).getString(STREAM_QUALITY, StreamQuality.HIGH.name());
        return StreamQuality.valueOf(qualityName);
    }

}
