package br.com.altavio.jockeyfm.utils;

import android.content.Context;
import android.graphics.PorterDuff;
import android.util.AttributeSet;
import android.widget.ProgressBar;

/**
 * The spinning circle the lists show while they load. Its background colour is the colour of the
 * circle itself.
 */
public class ProgressBarCircular extends ProgressBar {

    public ProgressBarCircular(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Always indeterminate: the circle spins and never shows a fraction.
        setIndeterminate(true);
    }

    @Override
    public void setBackgroundColor(int color) {
        // Tints the spinning drawable instead of painting a background; SRC_IN keeps the
        // drawable's shape and replaces its colour.
        getIndeterminateDrawable().setColorFilter(color, PorterDuff.Mode.SRC_IN);
    }
}
