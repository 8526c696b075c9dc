/*
 * Binds a list of album items to gallery rows. Each row shows the title rendered from HTML and a
 * thumbnail loaded with Picasso, and a tap on the row or on the thumbnail passes the click
 * listener a gallery address built from the album id, along with the title. The list, context and
 * listener come from the constructor and are read on every bind, and a null list gives zero rows.
 */
package br.com.altavio.jockeyfm.recyclers.gallery;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.altavio.jockeyfm.R;
import br.com.altavio.jockeyfm.models.FeedItemAlbum;
import br.com.altavio.jockeyfm.utils.GalleryClickListner;
import br.com.altavio.jockeyfm.utils.Url;

import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerAdapterGallery extends RecyclerView.Adapter<FeedListRowHolderGallery> {
    private List<FeedItemAlbum> feedItemList;

    private Context mContext;
    private GalleryClickListner eventClick;

    public RecyclerAdapterGallery(Context context, List<FeedItemAlbum> feedItemList, GalleryClickListner clicks) {
        this.feedItemList = feedItemList;
        this.mContext = context;
        this.eventClick = clicks;
    }

    @Override
    public FeedListRowHolderGallery onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext())
                .inflate(R.layout.list_gallery, null);
        return new FeedListRowHolderGallery(v);
    }

    @Override
    public void onBindViewHolder(FeedListRowHolderGallery feedListRowHolder, int i) {

        // Declared final so the click listeners created below keep the item of this bind.
        final FeedItemAlbum feedItem = feedItemList.get(i);

        feedListRowHolder.title.setText(Html.fromHtml(feedItem.getTitle()));

        // Only pictures longer than five characters are loaded; shorter values put the default
        // image back, so a recycled holder does not keep a previous row's image.
        if (feedItem.getPicture().length() > 5) { // caso o thumb não exista ou o link esteja corrompido ficamos sem o thumbnail
            Picasso.with(mContext).load(feedItem.getPicture()).error(R.drawable.placeholder).fit().centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .into(feedListRowHolder.thumb);
        } else {
            Picasso.with(mContext).cancelRequest(feedListRowHolder.thumb);
            feedListRowHolder.thumb.setImageResource(R.drawable.placeholder);
        }

        feedListRowHolder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The address is the value of Url.GALERIA, then a slash, then the id; for id 42
                // the listener gets that base followed by "/42".
                eventClick.Click(Url.GALERIA.get() + "/" + feedItem.getId(), feedItem.getTitle());
            }
        });

        // The thumbnail gets its own listener with the same call, so a tap on the image reports
        // the same album as a tap elsewhere on the row.
        feedListRowHolder.thumb.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                eventClick.Click(Url.GALERIA.get() + "/" + feedItem.getId(), feedItem.getTitle());
            }
        });

    }

    @Override
    public int getItemCount() {
        return (null != feedItemList ? feedItemList.size() : 0);
    }

}
