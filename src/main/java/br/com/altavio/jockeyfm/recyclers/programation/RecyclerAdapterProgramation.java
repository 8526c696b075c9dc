/*
 * Binds programme items to schedule rows showing the programme name, a comma-separated list of
 * presenter names, the start and end joined on one line, and a round picture. The picture is reset
 * to the default on every bind and is replaced by the presenter's image only when there is exactly
 * one presenter. With no presenters the names line is hidden.
 */
package br.com.altavio.jockeyfm.recyclers.programation;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import br.com.altavio.jockeyfm.R;
import br.com.altavio.jockeyfm.models.FeedItemProgramation;
import br.com.altavio.jockeyfm.models.FeedItemUser;

import com.squareup.picasso.Picasso;

import java.util.List;

public class RecyclerAdapterProgramation extends RecyclerView.Adapter<FeedListRowHolderProgramation> {
	private List<FeedItemProgramation> feedItemList;

	private Context mContext;

	public RecyclerAdapterProgramation(Context context, List<FeedItemProgramation> feedItemList) {
		this.feedItemList = feedItemList;
		this.mContext = context;

	}

	@Override
	public FeedListRowHolderProgramation onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext())
		                       .inflate(R.layout.list_programation, null);
		return new FeedListRowHolderProgramation(v);
	}

	@Override
	public void onBindViewHolder(FeedListRowHolderProgramation feedListRowHolder, int i) {

		FeedItemProgramation feedItem = feedItemList.get(i);


		feedListRowHolder.program.setText(Html.fromHtml(feedItem.getProgram()));

		StringBuilder strUser = new StringBuilder();

		List<FeedItemUser> usersArr = feedItem.getUsers();
		// A recycled row gets the default picture back unless the program has a single presenter.
		Picasso.with(mContext).cancelRequest(feedListRowHolder.thumb);
		feedListRowHolder.thumb.setImageResource(R.drawable.placeholder);
		if (usersArr.size() > 0) {
			for (int index = 0; index < usersArr.size(); index++) {

				// Each name is followed by ", ", and the trailing separator is cut off before
				// display.
				strUser.append(usersArr.get(index).getName() + ", ");

			}

			String usrs = strUser.toString();
			// with a single user show their picture, otherwise keep the default one
			if (usersArr.size() == 1) {
				Picasso.with(mContext).load(usersArr.get(0).getImg()).error(R.drawable.placeholder).fit().centerCrop()
				       .placeholder(R.drawable.placeholder)
				       .into(feedListRowHolder.thumb);
			}

			// The line is made visible again because a recycled row may have been hidden by the
			// no-presenter case.
			feedListRowHolder.user.setVisibility(View.VISIBLE);
			// Cuts the last two characters, which are the final ", ". Names A and B build "A, B,
			// ", which becomes "A, B". The list is non-empty in this branch, so at least those two
			// characters exist.
			feedListRowHolder.user.setText(Html.fromHtml(usrs.substring(0, usrs.length() - 2)));

		} else {
			feedListRowHolder.user.setVisibility(View.GONE);
		}

		// Joins start and end with " ás " between them, so the row shows the start, that word,
		// then the end.
		feedListRowHolder.schedule.setText(Html.fromHtml(feedItem.getStart() + " ás " + feedItem.getEnd()));
	}

	@Override
	public int getItemCount() {
		return (null != feedItemList ? feedItemList.size() : 0);
	}

}
