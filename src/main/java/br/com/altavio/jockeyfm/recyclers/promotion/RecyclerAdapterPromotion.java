package br.com.altavio.jockeyfm.recyclers.promotion;

import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.text.method.LinkMovementMethod;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import br.com.altavio.jockeyfm.R;
import br.com.altavio.jockeyfm.models.FeedItemPromotion;
import br.com.altavio.jockeyfm.screens.PromotionParticipant;

import com.squareup.picasso.MemoryPolicy;
import com.squareup.picasso.Picasso;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

/**
 * Binds promotions: title, end date, HTML description with remote images and a participate button.
 */
public class RecyclerAdapterPromotion extends RecyclerView.Adapter<FeedListRowHolderPromotion> {
	int width = 300; //image with
	private List<FeedItemPromotion> feedItemList;
	private Context mContext;
	Display d;

	public RecyclerAdapterPromotion(Context context, List<FeedItemPromotion> feedItemList) {
		this.feedItemList = feedItemList;
		this.mContext = context;
		//set screen width

		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		d = wm.getDefaultDisplay();
		// Uses the display width in pixels as the resize width for images embedded in
		// descriptions; 300 is only the value before this runs.
		width = d.getWidth();

	}


	@Override
	public FeedListRowHolderPromotion onCreateViewHolder(ViewGroup viewGroup, int i) {
		View v = LayoutInflater.from(viewGroup.getContext())
		                       .inflate(R.layout.list_promotion, null);
		return new FeedListRowHolderPromotion(v);
	}

	@Override
	public void onBindViewHolder(FeedListRowHolderPromotion feedListRowHolder, int i) {


		final FeedItemPromotion feedItem = feedItemList.get(i);

		feedListRowHolder.title.setText(Html.fromHtml(feedItem.getTitle()));

		//parse the end date
		DateFormat sf = new SimpleDateFormat("yyyy-MM-dd");

		//convert date to periodo br
		DateFormat df = new SimpleDateFormat("dd/MM/yyyy");

		Date dt = null;
		try {
			// The end date arrives as yyyy-MM-dd and is shown as dd/MM/yyyy, so 2020-03-15 becomes
			// 15/03/2020. On a parse failure the end text is left unchanged and dt stays null,
			// which also hides the participate button.
			dt = sf.parse(feedItem.getEnd());
			feedListRowHolder.end.setText(Html.fromHtml("Válida até: " + df.format(dt.getTime())));
		} catch (ParseException e) {
			e.printStackTrace();
		}

		//load html image

		feedListRowHolder.description.setMovementMethod(new LinkMovementMethod());

		// Image tags in the description are fetched asynchronously through PicassoImageGetter;
		// LinkMovementMethod makes links in the text clickable.
		feedListRowHolder.description.setText(Html.fromHtml(feedItem.getDescription(),
				new PicassoImageGetter(feedListRowHolder.description),
				null));

		//show particpate
		if (feedItem.isParticipants() && feedItem.getStatus().equals("1") && dt != null && dt.after(new Date(new Date().getTime() - DateUtils.DAY_IN_MILLIS))
				) {
			feedListRowHolder.participant.setVisibility(View.VISIBLE);
		} else {
			feedListRowHolder.participant.setVisibility(View.GONE);
		}
		// The listener is set even when the button is hidden; it opens the participant screen with
		// the promotion id.
		feedListRowHolder.participant.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				Intent intent = new Intent(mContext, PromotionParticipant.class);
				intent.putExtra("promotion_id", feedItem.getId());
				mContext.startActivity(intent);
			}
		});
	}

	@Override
	public int getItemCount() {
		return (null != feedItemList ? feedItemList.size() : 0);
	}

	/**
	 * Placeholder returned to Html before the bitmap exists; it draws nothing until mDrawable is
	 * filled in after loading.
	 */
	private static class URLDrawable extends BitmapDrawable {
		private Drawable mDrawable;

		public URLDrawable(Resources res, Bitmap bitmap) {
			super(res, bitmap);
		}

		@Override
		public void draw(Canvas canvas) {
			if (mDrawable != null) {
				mDrawable.draw(canvas);
			}
		}
	}


	private class PicassoImageGetter implements Html.ImageGetter {
		// Loads the images referenced in the HTML with Picasso
		private final TextView mTextView;

		public PicassoImageGetter(TextView textView) {
			mTextView = textView;
		}

		@Override
		public Drawable getDrawable(String source) {
			// Generation of new Drawable
			URLDrawable result = null;

			// Empty or relative sources yield no drawable, so those images are left out of the
			// text.
			if (TextUtils.isEmpty(source)) {
				return null;
			}

			// Generate the URI
			Uri uri = Uri.parse(source);

			if (uri.isRelative()) {
				return null;
			}
			// The drawable starts empty and has zero bounds until the async load sets its size.
			result = new URLDrawable(mTextView.getResources(), null);
			new LoadFromUriAsyncTask(mTextView, result).execute(uri);

			// We return the object but it still doesn't have the image
			return result;
		}

	}//end private class

	/**
	 * Async Task to fetch image from URI and set to textviews'
	 * Generates a new AsyncTask for each image
	 */
	private class LoadFromUriAsyncTask extends AsyncTask<Uri, Void, Bitmap> {

		//pegando o tamanho da tela
		DisplayMetrics displayMetrics = mContext.getResources().getDisplayMetrics();
		/**
		 * Read when each task is created.
		 */
		int widht = displayMetrics.widthPixels;

		private final Picasso mImageUtils;
		private final WeakReference<TextView> mTextViewRef;
		private final URLDrawable mUrlDrawable;

		/**
		 * Executed in UI Thread
		 *
		 * @param target      TextView from Html.ImageGetter in {@link PicassoImageGetter}
		 * @param urlDrawable Drawable for the target TextView
		 */
		public LoadFromUriAsyncTask(TextView target, URLDrawable urlDrawable) {
			mImageUtils = Picasso.with(target.getContext());
			mTextViewRef = new WeakReference<TextView>(target);
			mUrlDrawable = urlDrawable;
		}

		@Override
		protected Bitmap doInBackground(Uri... params) {
			// Downloads the image in a AsyncThread
			Bitmap result = null;
			Log.i("IMG", "doInBackground01: " + params[0]);
			try {
				// Runs off the UI thread because Picasso's get() blocks. The image is scaled to
				// the display width with height 0 keeping its aspect ratio, and it bypasses the
				// memory cache for both reading and storing.
				result = mImageUtils.load(params[0]).resize(width, 0).memoryPolicy(MemoryPolicy.NO_CACHE, MemoryPolicy.NO_STORE).get();
			} catch (IOException e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected void onPostExecute(Bitmap result) {

			// A failed download leaves the placeholder empty and unsized.
			if (result == null) {
				return;
			}
			// Its important to NOT KEEP a reference to TextView inside AsyncTask
			// The TextView may be not valid anymore to be used here
			if (mTextViewRef.get() != null) {
				TextView container = mTextViewRef.get();

				mUrlDrawable.mDrawable = new BitmapDrawable(container.getResources(), result);
				int textWidth = container.getWidth();
				// Progarmaticaly Scale based on aspect ratio
				float ratio = (1f * textWidth * mUrlDrawable.mDrawable.getIntrinsicHeight() /
						mUrlDrawable.mDrawable.getIntrinsicWidth());

				int imageHeight = Math.round(ratio);

				// Both the wrapper and the inner drawable need bounds: the text layout sizes the
				// wrapper and the inner drawable paints itself.
				mUrlDrawable.setBounds(0, 0, textWidth, imageHeight);
				mUrlDrawable.mDrawable.setBounds(0, 0, textWidth, imageHeight);

				// re-set the text so the TextView redraws with the loaded image
				container.setText(container.getText());
			}
		}

	}   //end private class
}
