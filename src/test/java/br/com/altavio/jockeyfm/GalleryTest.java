/*
 * Checks the gallery screen. It lists albums from the galeria fixture, and a tap on an album's
 * thumbnail fetches that album's photos, then starts the image viewer with their addresses as a
 * string list extra. The viewer is built from that recorded intent to check its title, page count,
 * paging and back arrow. A second test opens the screen with no album data written and expects the
 * failure message.
 */
package br.com.altavio.jockeyfm;

import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import br.com.altavio.jockeyfm.screens.Gallery;
import br.pelneto.zgallery.Constants;
import br.pelneto.zgallery.activities.ZGalleryActivity;

import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class GalleryTest extends AppTest {

    private Gallery openGallery() throws Exception {
        final Gallery gallery = Robolectric.buildActivity(Gallery.class).setup().get();
        waitUntil(() -> gallery.findViewById(R.id.progress_gallery).getVisibility() == View.GONE);
        return gallery;
    }

    @Test
    public void opensAnAlbumsPhotos() throws Exception {
        data("galeria", "[{'id': 3, 'title': 'Show', 'picture': '${HOST}/img/album.png'}, {'id': 4, 'title': 'Sem foto', 'picture': ''}]");
        // Makes the first album's picture loadable; the end of the test waits for it to appear.
        image("album.png");
        // Photo list for the album with id 3, the first row's album.
        data("galeria/3", "[{'img': '${HOST}/img/1.png'}, {'img': '${HOST}/img/2.png'}]");
        final Gallery gallery = openGallery();
        assertEquals("Galeria", gallery.getSupportActionBar().getTitle().toString());
        RecyclerView albums = (RecyclerView) gallery.findViewById(R.id.rv_gallery);
        assertEquals(Arrays.asList("Show", "Sem foto"), AppTest.texts(albums));

        albums.getChildAt(0).findViewById(R.id.imageViewthumbnail).performClick();
        // The viewer is started only after the album's photo fetch returns, so the test polls for
        // the recorded start.
        waitUntil(() -> shadowOf(gallery).peekNextStartedActivity() != null);
        Intent photos = shadowOf(gallery).getNextStartedActivity();
        // The ${HOST} token from the fixture has turned into the local server's address in the
        // extra.
        assertEquals(Arrays.asList(api.address() + "/img/1.png", api.address() + "/img/2.png"),
                photos.getStringArrayListExtra(Constants.IntentPassingParams.IMAGES));

        ZGalleryActivity viewer = Robolectric.buildActivity(ZGalleryActivity.class, photos).setup().get();
        assertEquals("Show", viewer.getSupportActionBar().getTitle().toString());
        ViewPager pager = (ViewPager) viewer.findViewById(R.id.zgallery_pager);
        // Two photos in the list give the pager two pages.
        assertEquals(2, pager.getAdapter().getCount());
        pager.setCurrentItem(1);
        assertEquals(1, pager.getCurrentItem());
        shadowOf(viewer).clickMenuItem(android.R.id.home);
        assertTrue(viewer.isFinishing());

        // Show's row, recycled for an album without a picture, shows the default one again.
        ImageView thumb = (ImageView) albums.getChildAt(0).findViewById(R.id.imageViewthumbnail);
        // Waiting for the loaded picture first means the placeholder check below proves the rebind
        // replaced a real image, not one that had not arrived yet.
        waitForPicture(thumb);
        albums.getAdapter().bindViewHolder(albums.getChildViewHolder(albums.getChildAt(0)), 1);
        // The drawable's recorded source resource shows the default placeholder was set again.
        assertEquals(R.drawable.placeholder, shadowOf(thumb.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void saysSoWhenFailing() throws Exception {
        // This test writes no galeria data, so the load fails and the screen shows the failure
        // text in place of the list.
        assertEquals("Ops, Falha ao carregar galeria!", ((TextView) openGallery().findViewById(R.id.tx_message_gallery)).getText().toString());
    }
}
