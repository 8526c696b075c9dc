/*
 * Holds the views of one programme row (programme name, presenter names, schedule and a circular
 * picture), found once by id when the row is created, so the programme adapter's bind only has to
 * set their content.
 */
package br.com.altavio.jockeyfm.recyclers.programation;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.altavio.jockeyfm.R;

import de.hdodenhof.circleimageview.CircleImageView;

public class FeedListRowHolderProgramation extends RecyclerView.ViewHolder {
    protected TextView program;
    protected TextView user;
    protected TextView schedule;
    protected CircleImageView thumb;


    public FeedListRowHolderProgramation(View view) {
        super(view);
        this.program = (TextView) view.findViewById(R.id.tx_programation);
        this.user = (TextView) view.findViewById(R.id.tx_user);
        this.schedule = (TextView) view.findViewById(R.id.tx_schedule);
        this.thumb = (CircleImageView) view.findViewById(R.id.tumb_programation);

    }
}
