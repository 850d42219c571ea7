/*
 * Robolectric tests of the photo viewer: opening at an index position, keeping the caption state
 * across recreation, the caption toggle reaching every live page, and Up finishing the screen. The
 * helpers open the viewer with the position extra and reach a page's view through the activity's
 * pager adapter.
 */
package com.mivorio.dev802625.app1013626;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import java.lang.reflect.Field;
import java.time.Duration;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

@RunWith(RobolectricTestRunner.class)
public class Gallery211413_ContentTest {

    /**
     * Glide is one per process, but Robolectric clears the main looper after each test: a load
     * that an earlier test left running would never finish, and a new one for the same photo
     * joins it. Each test starts with a new Glide, as a new process would.
     */
    @Before
    public void newGlide() throws Exception {
        // Sets the static field named glide to null by reflection, so the next Glide.with builds a
        // new instance.
        Field glide = Glide.class.getDeclaredField("glide");
        glide.setAccessible(true);
        glide.set(null, null);
    }

    static ActivityController<Gallery211413_Content> openAt(int position) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), Gallery211413_Content.class)
            .putExtra("index_position", position);
        // setup() takes the activity to resumed, so the pager has already made its pages.
        return Robolectric.buildActivity(Gallery211413_Content.class, intent).setup();
    }

    static View page(Gallery211413_Content activity, int position) {
        // Only pages the pager has made have a view: the current one and, with the default
        // offscreen limit of 1, each neighbour.
        return activity.pagerAdapter.pageFragments.get(position).get().getView();
    }

    static int captionVisibility(Gallery211413_Content activity, int position) {
        return page(activity, position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void showsThePhotoAtTheIndexPosition() throws Exception {
        Gallery211413_Content activity = openAt(2).get();
        assertEquals(2, activity.pager.getCurrentItem());
        View page = page(activity, 2);
        assertEquals(activity.getResources().getStringArray(R.array.Gallery211413_photo_titles)[2],
            ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals(activity.getResources().getStringArray(R.array.Gallery211413_photo_captions)[2],
            ((TextView) page.findViewById(R.id.caption)).getText().toString());
        // The test expects captions to be hidden when nothing has changed them.
        assertEquals(View.GONE, captionVisibility(activity, 2));
        final ImageView photo = page.findViewById(R.id.photo);
        // Glide loads off the main thread; Settle waits for the drawable.
        Settle.until(() -> photo.getDrawable() != null);
    }

    @Test
    public void captionStateIsKeptAcrossRecreation() {
        ActivityController<Gallery211413_Content> controller = openAt(1);
        // A missing saved state would bring the captions back as shown.
        controller.recreate();
        Gallery211413_Content activity = controller.get();
        // Position 2 is checked too, because a neighbour page rebuilt after recreation must also
        // take the saved state.
        assertEquals(1, activity.pager.getCurrentItem());
        assertEquals(View.GONE, captionVisibility(activity, 1));
        assertEquals(View.GONE, captionVisibility(activity, 2));
    }

    @Test
    public void captionsToggleReachesLivePages() {
        Gallery211413_Content activity = openAt(1).get();
        // From hidden, one toggle makes the caption visible at once on the current page and both
        // neighbours, since a fade-in sets VISIBLE before it animates.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        for (int position = 0; position <= 2; position++)
            assertEquals(View.VISIBLE, captionVisibility(activity, position));

        activity.onOptionsItemSelected(new RoboMenuItem(R.id.captions));
        // Position 0 is not the current page, so the test expects it hidden at once, without a
        // fade.
        assertEquals(View.GONE, captionVisibility(activity, 0));
        // The current page fades out.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, captionVisibility(activity, 1));
    }

    @Test
    public void upReturnsToTheIndex() {
        Gallery211413_Content activity = openAt(0).get();
        // The Up flag is expected on the viewer at any position.
        assertTrue((activity.getSupportActionBar().getDisplayOptions()
            & android.support.v7.app.ActionBar.DISPLAY_HOME_AS_UP) != 0);
        activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        // isFinishing shows that Up called finish().
        assertTrue(activity.isFinishing());
    }
}
