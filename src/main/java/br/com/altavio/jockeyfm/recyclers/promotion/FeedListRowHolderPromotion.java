/*
 * Looks up the four child views of one promotion row once, when the holder is built, so an adapter
 * can refill recycled rows without searching the layout again.
 */
package br.com.altavio.jockeyfm.recyclers.promotion;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import br.com.altavio.jockeyfm.R;

/**
 * Holds the title, end date, description and participate button of one promotion row.
 */
public class FeedListRowHolderPromotion extends RecyclerView.ViewHolder {
    protected TextView title;
    protected TextView end;
    protected TextView description;
    protected Button participant;

    public FeedListRowHolderPromotion(View view) {
        super(view);
        // The casts expect the row layout to hold these ids with these view types; findViewById
        // gives null for an id the layout lacks.
        this.title = (TextView) view.findViewById(R.id.textViewTitle);
        this.end = (TextView) view.findViewById(R.id.textViewEnd);
        this.description = (TextView) view.findViewById(R.id.textViewDescription);
        this.participant = (Button) view.findViewById(R.id.buttonParticipant);
    }
}
