/*
 * Robolectric tests of the photo index: the grid's span count and thumbnail width on a given
 * display, a thumbnail being cached after its first load, a tap starting the viewer at that
 * position, and ThumbnailCallback ignoring a view retagged for another path.
 */
package com.mivorio.dev802625.app1013626;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
public class Gallery211413Test {

    // 1920 x 1080 px: columns of at least 1080 / 3 = 360 px, 5.33 rounded up to 6 of 320 px.
    @Test
    @Config(qualifiers = "w640dp-h360dp-land-xxhdpi")
    public void showsGridOfThumbnailsFromTheDisplay() throws Exception {
        // setup() drives the activity through create, start, postCreate, resume and visible.
        Gallery211413 activity = Robolectric.buildActivity(Gallery211413.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        String[] thumbnails = activity.getResources().getStringArray(R.array.Gallery211413_photo_index_files);
        // One grid item per thumbnail file name.
        assertEquals(thumbnails.length, grid.getAdapter().getItemCount());
        assertEquals(6, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());

        final ImageView thumbnail = grid.getChildAt(0).findViewById(R.id.thumbnail);
        assertEquals(320, thumbnail.getLayoutParams().width);
        // The decode runs on the cache's thread and posts back; Settle idles the main looper until
        // the image lands.
        Settle.until(() -> thumbnail.getDrawable() != null);
        // Cached after the first load: a second request is answered at once.
        String path = "Gallery211413/gallery_1013626_802625_211413/" + thumbnails[0];
        // A null callback is allowed here because a hit returns before the callback is used;
        // assertSame shows the grid holds the cached bitmap itself.
        assertSame(((BitmapDrawable) thumbnail.getDrawable()).getBitmap(),
            ThumbnailCache.getInstance(activity).get(path, null).getBitmap());
    }

    @Test
    public void tapOpensThatPhoto() {
        Gallery211413 activity = Robolectric.buildActivity(Gallery211413.class).setup().get();
        RecyclerView grid = activity.findViewById(R.id.recycler);
        // Child 2 is position 2 because the grid has not scrolled.
        grid.getChildAt(2).performClick();
        Intent started = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery211413_Content.class.getName(), started.getComponent().getClassName());
        // The default of -1 makes an absent extra fail the assertion.
        assertEquals(2, started.getIntExtra("index_position", -1));
    }

    @Test
    public void thumbnailSkipsViewRecycledForAnotherPath() {
        ImageView view = new ImageView(RuntimeEnvironment.getApplication());
        view.setTag("b.jpg");
        BitmapDrawable drawable = new BitmapDrawable(view.getResources(),
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888));
        // The view is waiting for b.jpg, so a delivery for a.jpg leaves both the drawable and the
        // tag as they were.
        new ThumbnailCallback(view, "a.jpg").onThumbnailLoaded(drawable);
        assertNull(view.getDrawable());
        assertEquals("b.jpg", view.getTag());
    }
}
