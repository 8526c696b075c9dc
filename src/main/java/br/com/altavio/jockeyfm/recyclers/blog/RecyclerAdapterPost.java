/*
 * Shows blog posts in a RecyclerView and opens a post screen on tap. Each bind fills the title,
 * author and date, decoding HTML in them, and picks one of two paths from the featured image
 * value. Posts with an image show a thumbnail loaded by Picasso and open PostFeature with the
 * image passed along. Posts without one hide the thumbnail and open PostNoFeature. The list and
 * context come from the constructor and are read on every bind.
 */
package br.com.altavio.jockeyfm.recyclers.blog;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.altavio.jockeyfm.R;
import br.com.altavio.jockeyfm.models.FeedItemPost;
import br.com.altavio.jockeyfm.screens.PostFeature;
import br.com.altavio.jockeyfm.screens.PostNoFeature;

import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerAdapterPost extends RecyclerView.Adapter<FeedListRowHolderPost> {


    /**
     * Kept as passed, not copied, so getItemCount and binding read the caller's list directly.
     */
    private List<FeedItemPost> feedItemList;
    private Context mContext;

    public RecyclerAdapterPost(Context context, List<FeedItemPost> feedItemList) {
        this.feedItemList = feedItemList;
        this.mContext = context;
    }



    @Override
    public FeedListRowHolderPost onCreateViewHolder(ViewGroup viewGroup, int i) {
        View v = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.list_blog, null);
        return new FeedListRowHolderPost(v);
    }

    @Override
    public void onBindViewHolder(FeedListRowHolderPost feedListRowHolder, int i) {
        final FeedItemPost feedItem = feedItemList.get(i);


        feedListRowHolder.title.setText(Html.fromHtml(feedItem.getTitle()));
        feedListRowHolder.author.setText(Html.fromHtml("Autor: " + feedItem.getUser()));

        // A value of six characters or fewer, such as an empty string or "null", counts as no
        // image. Any longer value is loaded as an image URL.
        if(feedItem.getFeatured_image().length() > 6){

            Log.i("LOG", "Feature IMG");

            // Rows are recycled, so the thumbnail is shown here and hidden again for posts without
            // an image.
            feedListRowHolder.thumb.setVisibility(View.VISIBLE);

            // The same drawable shows while loading and when the load fails. fit plus centerCrop
            // size the image to the thumbnail view.
            Picasso.with(mContext).load(feedItem.getFeatured_image())
                    .error(R.drawable.placeholder)
                    .fit()
                    .centerCrop()
                    .placeholder(R.drawable.placeholder)
                    .into(feedListRowHolder.thumb);


            // The listener is replaced on every bind, so a recycled row always opens the post it
            // currently shows.
            feedListRowHolder.itemView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {

                    Intent intent = new Intent(mContext, PostFeature.class);

                    intent.putExtra("title", feedItem.getTitle());
                    intent.putExtra("content", feedItem.getContent());
                    // PostFeature must read the image under this exact key, "freature_image".
                    intent.putExtra("freature_image", feedItem.getFeatured_image());
                    intent.putExtra("created_at", feedItem.getCreated_at());
                    intent.putExtra("author", feedItem.getUser());

                    mContext.startActivity(intent);

                }

            });

        }else{

            Log.i("LOG", "No Feature IMG");

            feedListRowHolder.thumb.setVisibility(View.GONE);

            feedListRowHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Log.i("LOG", "CLICK No Feature IMG");

                    Intent it = new Intent(mContext, PostNoFeature.class);

                    it.putExtra("title", feedItem.getTitle());
                    it.putExtra("content", feedItem.getContent());
                    it.putExtra("created_at", feedItem.getCreated_at());
                    it.putExtra("author", feedItem.getUser());

                    mContext.startActivity(it);

                }

            });

        }


        feedListRowHolder.date.setText(Html.fromHtml(feedItem.getCreated_at()));


    }

    @Override
    public int getItemCount() {
        // A null list shows as zero rows instead of throwing.
        return (null != feedItemList ? feedItemList.size() : 0);
    }


}
