/*
 * Holds the views of one blog list row, looked up once when the row is created so that binding can
 * set them without searching again. RecyclerAdapterPost fills them.
 */
package br.com.altavio.jockeyfm.recyclers.blog;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import br.com.altavio.jockeyfm.R;

public class FeedListRowHolderPost extends RecyclerView.ViewHolder {

    protected TextView title;
    protected TextView date;
    protected TextView author;
    protected ImageView thumb;
    protected ImageView favorite;
    protected LinearLayout layout_thumb;

    public FeedListRowHolderPost(View view){
        super(view);

        this.title = (TextView) view.findViewById(R.id.textViewTitle);
        this.date = (TextView) view.findViewById(R.id.textViewCreated);
        this.author = (TextView) view.findViewById(R.id.textViewAuthor);
        this.thumb = (ImageView) view.findViewById(R.id.imageViewThumb);
        // The favorite view is found by the id tx_schedule and cast to ImageView, so that view in
        // the row layout must be an ImageView.
        this.favorite = (ImageView) view.findViewById(R.id.tx_schedule);
        this.layout_thumb = (LinearLayout) view.findViewById(R.id.layout_thumb);

    }

}
