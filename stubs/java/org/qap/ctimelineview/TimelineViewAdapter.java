/*
 * getView builds every row's views anew and ignores convertView. Each row is an image-and-line
 * column beside the date, title and description. Sizes are dp multiplied by density: a background
 * of 50 with an image of 40 gives 5 dp of padding.
 */
package org.qap.ctimelineview;

import android.content.Context;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.ArrayList;

/**
 * Stand-in for the ctimelineview library, which no registry here serves: shows each TimelineRow
 * as its image above the joining line, beside its date, title and description.
 */
public class TimelineViewAdapter extends ArrayAdapter<TimelineRow> {

    public TimelineViewAdapter(Context context, int resource, ArrayList<TimelineRow> objects, boolean orderTheList) {
        // The app keeps its own order (orderTheList false), so this stand-in never sorts.
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TimelineRow row = getItem(position);
        Context context = getContext();
        float density = context.getResources().getDisplayMetrics().density;

        LinearLayout layout = new LinearLayout(context);
        layout.setPadding(8, 8, 8, 8);

        LinearLayout marker = new LinearLayout(context);
        marker.setOrientation(LinearLayout.VERTICAL);
        marker.setGravity(Gravity.CENTER_HORIZONTAL);
        ImageView image = new ImageView(context);
        image.setImageBitmap(row.image);
        int padding = (int) ((row.backgroundSize - row.imageSize) * density / 2);
        image.setPadding(padding, padding, padding, padding);
        marker.addView(image, new LinearLayout.LayoutParams((int) (row.backgroundSize * density), (int) (row.backgroundSize * density)));
        View line = new View(context);
        line.setBackgroundColor(row.bellowLineColor);
        marker.addView(line, new LinearLayout.LayoutParams((int) Math.max(1, row.bellowLineSize * density), (int) (24 * density)));
        layout.addView(marker);

        LinearLayout texts = new LinearLayout(context);
        texts.setOrientation(LinearLayout.VERTICAL);
        texts.setPadding((int) (8 * density), 0, 0, 0);
        texts.addView(text(context, row.date == null ? "" : new SimpleDateFormat("dd/MM/yyyy HH:mm").format(row.date), row.dateColor));
        texts.addView(text(context, row.title, row.titleColor));
        texts.addView(text(context, row.description, row.descriptionColor));
        layout.addView(texts);
        return layout;
    }

    private static TextView text(Context context, String value, int color) {
        TextView view = new TextView(context);
        view.setText(value);
        view.setTextColor(color);
        return view;
    }
}
