/*
 * Holds the title text view and the thumbnail image view of one gallery row, found once by id when
 * the row is created, so the gallery adapter can fill them on every bind.
 */
package br.com.altavio.jockeyfm.recyclers.gallery;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.altavio.jockeyfm.R;

public class FeedListRowHolderGallery extends RecyclerView.ViewHolder {
    protected TextView title;
    protected ImageView thumb;

    public FeedListRowHolderGallery(View view) {
        super(view);

        this.title = (TextView) view.findViewById(R.id.textViewTitle);
        this.thumb = (ImageView) view.findViewById(R.id.imageViewthumbnail);
    }
}
