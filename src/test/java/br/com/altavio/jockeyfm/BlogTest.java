/*
 * Drives the blog screen through Robolectric against blog posts read from JSON fixture data. It
 * checks the list rows, which of the two post screens a tap opens, and the messages for an empty
 * list or a failed load. Each test writes its fixture before building the activity. openBlog
 * returns only after the asynchronous load has ended, so every assertion sees the finished screen.
 */
package br.com.altavio.jockeyfm;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import br.com.altavio.jockeyfm.screens.Blog;
import br.com.altavio.jockeyfm.screens.PostFeature;
import br.com.altavio.jockeyfm.screens.PostNoFeature;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;
import org.robolectric.Robolectric;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BlogTest extends AppTest {

    /**
     * Waits for the progress bar to become GONE, which the screen does once loading has ended,
     * whether the load worked or failed.
     */
    private Blog openBlog() throws Exception {
        final Blog blog = Robolectric.buildActivity(Blog.class).setup().get();
        waitUntil(() -> blog.findViewById(R.id.progress_blog).getVisibility() == View.GONE);
        return blog;
    }

    @Test
    public void listsPostsAndOpensEachKind() throws Exception {
        // The first post has an image and the second an empty featured_image; the test expects
        // that difference to decide both the thumbnail's visibility and which post screen opens.
        data("blog", "[{'id': 1, 'title': 'Entrevista', 'featured_image': '${HOST}/img/post.png', 'created_at': '10/12/2026',"
                + " 'author': 'Ana', 'content': '<p>Olá <b>mundo</b></p>'},"
                + " {'id': 2, 'title': 'Aviso', 'featured_image': '', 'created_at': '08/12/2026', 'author': 'Redação', 'content': 'Texto'}]");
        Blog blog = openBlog();
        RecyclerView list = (RecyclerView) blog.findViewById(R.id.rv_blog);
        // texts gathers the visible texts in order, three per row here: the title, the author with
        // its "Autor:" label, and the date.
        assertEquals(Arrays.asList("Entrevista", "Autor: Ana", "10/12/2026", "Aviso", "Autor: Redação", "08/12/2026"), AppTest.texts(list));
        assertEquals(View.VISIBLE, list.getChildAt(0).findViewById(R.id.imageViewThumb).getVisibility());
        assertEquals(View.GONE, list.getChildAt(1).findViewById(R.id.imageViewThumb).getVisibility());

        list.getChildAt(0).performClick();
        // Robolectric records the start instead of launching anything, so the post screen is then
        // built by hand from the recorded intent.
        Intent featured = shadowOf(blog).getNextStartedActivity();
        assertEquals(PostFeature.class.getName(), featured.getComponent().getClassName());
        PostFeature post = Robolectric.buildActivity(PostFeature.class, featured).setup().get();
        assertEquals("Entrevista", post.getSupportActionBar().getTitle().toString());
        // The HTML content is shown as plain text, with its tags dropped.
        assertEquals(Arrays.asList("Entrevista", "Autor: Ana", "10/12/2026", "Olá mundo"), AppTest.texts(post.findViewById(android.R.id.content)));
        assertEquals(View.VISIBLE, post.findViewById(R.id.postImage).getVisibility());
        // The home arrow in the action bar finishes the post screen.
        shadowOf(post).clickMenuItem(android.R.id.home);
        assertTrue(post.isFinishing());

        // The blog screen has stayed alive throughout, so its list can still be clicked after the
        // post screen finished.
        list.getChildAt(1).performClick();
        Intent plain = shadowOf(blog).getNextStartedActivity();
        assertEquals(PostNoFeature.class.getName(), plain.getComponent().getClassName());
        PostNoFeature text = Robolectric.buildActivity(PostNoFeature.class, plain).setup().get();
        assertEquals(Arrays.asList("Aviso", "Autor: Redação", "08/12/2026", "Texto"), AppTest.texts(text.findViewById(android.R.id.content)));

        // The first row, recycled for the post without an image, hides its image.
        list.getAdapter().bindViewHolder(list.getChildViewHolder(list.getChildAt(0)), 1);
        assertEquals(View.GONE, list.getChildAt(0).findViewById(R.id.imageViewThumb).getVisibility());
    }

    @Test
    public void saysSoWhenEmptyOrFailing() throws Exception {
        data("blog", "[]");
        // An empty array is a successful load, yet it gets its own "no posts" message, distinct
        // from the failure text below.
        assertEquals("Ops, não há posts cadastrado no momento!", ((TextView) openBlog().findViewById(R.id.tx_message_blog)).getText().toString());

        // With the fixture file removed from the temporary folder, the next screen's fetch fails
        // and shows the failure message.
        new File(folder.getRoot(), "blog.json").delete();
        assertEquals("Ops, Falha ao carregar posts!", ((TextView) openBlog().findViewById(R.id.tx_message_blog)).getText().toString());
    }
}
