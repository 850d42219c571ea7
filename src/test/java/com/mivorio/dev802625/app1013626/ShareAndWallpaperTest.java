/*
 * Robolectric tests of sharing a photo and setting it as wallpaper, from the index's long-press
 * menu and from the viewer's options menu. A share must hand out a stream whose bytes equal the
 * asset. A wallpaper is copied to a folder under public Pictures and offered through an
 * ATTACH_DATA chooser, but only once the storage permission is granted, with a rationale dialog
 * first when one is due. A MediaStore fake lets a test choose whether the copied file already has
 * a row, and a subclass makes the photo array name an absent asset so the failure toast can be
 * checked.
 */
package com.mivorio.dev802625.app1013626;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.app.AlertDialog;
import android.view.MenuItem;

import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.Arrays;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.fakes.RoboCursor;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ShareAndWallpaperTest {
    private static final String WRITE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    /**
     * Group ids of the index's long-press items; the permission request code 2 is written inline
     * in the tests.
     */
    private static final int WALLPAPER = 1;
    private static final int SHARE = 3;

    private final Application app = RuntimeEnvironment.getApplication();

    /**
     * Robolectric's own MediaStore provider refuses the _data column that an app targeting SDK 28
     * may write: the resolver's plain fake answers for MediaStore instead.
     */
    @Before
    public void plainMediaStore() {
        ShadowContentResolver.registerProviderInternal(MediaStore.AUTHORITY, null);
    }

    /** The MediaStore row that the media scanner made for the copied photo. */
    private void scannedRow() {
        // One row with _ID 7, returned for any query on the external images URI.
        RoboCursor row = new RoboCursor();
        row.setColumnNames(Arrays.asList(MediaStore.Images.Media._ID));
        row.setResults(new Object[][] {{7}});
        shadowOf(app.getContentResolver()).setCursor(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row);
    }

    /** The index's long-press menu item for that action and photo position. */
    private static MenuItem longPressItem(int action, int position) {
        // The item id carries the photo position and the group id carries the action.
        RoboMenuItem item = new RoboMenuItem(position);
        item.setGroupId(action);
        return item;
    }

    private static Gallery211413 index() {
        return Robolectric.buildActivity(Gallery211413.class).setup().get();
    }

    private byte[] photoBytes(int position) throws Exception {
        // Reads the whole asset named at that position of the photo file array, from the gallery's
        // asset folder.
        String name = app.getResources().getStringArray(R.array.Gallery211413_photo_files)[position];
        return readAll(app.getAssets().open("Gallery211413/gallery_1013626_802625_211413/" + name));
    }

    private static byte[] readAll(InputStream in) throws Exception {
        try {
            // readAllBytes needs Java 9 or later on the test JVM.
            return in.readAllBytes();
        } finally {
            in.close();
        }
    }

    /** The chosen intent of the chooser that activity started last. */
    private static Intent chosen(Activity activity) {
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        // The chooser wraps the real intent in EXTRA_INTENT.
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    private void assertShares(Activity activity, int position) throws Exception {
        Intent send = chosen(activity);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        // Byte equality shows that the shared URI serves that exact photo.
        assertArrayEquals(photoBytes(position), readAll(app.getContentResolver().openInputStream(stream)));
    }

    private static File saved(String name) {
        // A subfolder of the public Pictures directory, where wallpapers are copied.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
            "Scenery Wallpaper HD/" + name);
    }

    @Test
    public void sharesThePhotoFromBothScreens() throws Exception {
        Gallery211413 index = index();
        // Long-press share of position 1 on the index.
        index.onContextItemSelected(longPressItem(SHARE, 1));
        assertShares(index, 1);

        Gallery211413_Content viewer = Gallery211413_ContentTest.openAt(2).get();
        // Options-menu share on the viewer, which was opened at position 2.
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.share));
        assertShares(viewer, 2);
    }

    @Test
    public void setsWallpaperThroughTheChooser() throws Exception {
        shadowOf(app).grantPermissions(WRITE);
        Gallery211413 index = index();
        index.onContextItemSelected(longPressItem(WALLPAPER, 0));
        // The asset is copied byte for byte before the chooser is started.
        assertArrayEquals(photoBytes(0), readAll(new FileInputStream(saved("wallpaper.jpg"))));
        // An ATTACH_DATA intent through a chooser asks another app to set the image.
        Intent attach = chosen(index);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // No MediaStore row had the file: one was inserted for it.
        ShadowContentResolver.InsertStatement insert = shadowOf(app.getContentResolver()).getInsertStatements().get(0);
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, insert.getUri());
        assertEquals(saved("wallpaper.jpg").getAbsolutePath(),
            insert.getContentValues().getAsString(MediaStore.Images.Media.DATA));

        // The viewer's menu, with a MediaStore row found for the file.
        scannedRow();
        Gallery211413_Content viewer = Gallery211413_ContentTest.openAt(3).get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        // The first copy still exists, so the second is expected under wallpaper1.jpg.
        assertArrayEquals(photoBytes(3), readAll(new FileInputStream(saved("wallpaper1.jpg"))));
        // The chooser's data is the scanned row's content URI, ending in the _ID 7 set above.
        assertEquals(Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "7"), chosen(viewer).getData());
    }

    @Test
    public void asksForStorageThenResumes() {
        shadowOf(app).denyPermissions(WRITE);
        Gallery211413 index = index();
        index.onContextItemSelected(longPressItem(WALLPAPER, 0));
        // With storage denied, the action asks for the permission with request code 2 instead of
        // copying.
        assertEquals(2, shadowOf(index).getLastRequestedPermission().requestCode);
        shadowOf(index).getNextStartedActivity(); // the permission request
        // Apart from the permission request, nothing was started, so no chooser yet.
        assertNull(shadowOf(index).getNextStartedActivity());

        shadowOf(app).grantPermissions(WRITE);
        // Granting and delivering the result resumes the pending wallpaper action, which now
        // starts the chooser.
        index.onRequestPermissionsResult(2, new String[] {WRITE}, new int[] {PackageManager.PERMISSION_GRANTED});
        assertEquals(Intent.ACTION_ATTACH_DATA, chosen(index).getAction());
    }

    @Test
    public void rationaleDialogAsksOnPositiveButton() {
        shadowOf(app).denyPermissions(WRITE);
        // With a rationale due, a dialog comes first and no request is made.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE, true);
        Gallery211413_Content viewer = Gallery211413_ContentTest.openAt(0).get();
        viewer.onOptionsItemSelected(new RoboMenuItem(R.id.set_as_wallpaper));
        assertNull(shadowOf(viewer).getLastRequestedPermission());
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        // Idled so any work the click posted runs before the check.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
    }

    @Test
    public void withNoChooserSetsTheStreamAndReportsTheChange() {
        shadowOf(app).grantPermissions(WRITE);
        // checkActivities(true) makes startActivity fail when no activity resolves, as when no app
        // takes the chooser; the test expects the wallpaper to be set directly through
        // WallpaperManager.
        shadowOf(app).checkActivities(true);
        Gallery211413 index = index();
        index.onContextItemSelected(longPressItem(WALLPAPER, 2));
        assertNotNull(shadowOf(WallpaperManager.getInstance(app)).getBitmap(WallpaperManager.FLAG_SYSTEM));
        // No toast until the system reports the change.
        assertNull(ShadowToast.getTextOfLatestToast());

        // As the system would, once the wallpaper has changed.
        app.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        shadowOf(Looper.getMainLooper()).idle();
        // The success toast answers ACTION_WALLPAPER_CHANGED rather than the set call itself.
        assertEquals(app.getString(R.string.wallpaper_set_successfully), ShadowToast.getTextOfLatestToast());
    }

    /** An index whose photo array names an asset that is not there. */
    public static class MissingPhotoIndex extends Gallery211413 {
        /**
         * False during setup so the index builds from the real arrays; it is set afterwards.
         */
        boolean missing;

        @Override
        public Resources getResources() {
            Resources resources = super.getResources();
            if (!missing)
                return resources;
            // A Resources over the same assets, metrics and configuration that changes only the
            // photo file array.
            return new Resources(resources.getAssets(), resources.getDisplayMetrics(), resources.getConfiguration()) {
                @Override
                public String[] getStringArray(int id) {
                    return id == R.array.Gallery211413_photo_files ? new String[] {"missing.jpg"} : super.getStringArray(id);
                }
            };
        }
    }

    @Test
    public void unreadablePhotoShowsTheFailure() {
        shadowOf(app).grantPermissions(WRITE);
        MissingPhotoIndex index = Robolectric.buildActivity(MissingPhotoIndex.class).setup().get();
        // Set after setup, so only the wallpaper action sees the unreadable name.
        index.missing = true;
        index.onContextItemSelected(longPressItem(WALLPAPER, 0));
        // Reading an absent asset ends in the failure toast.
        assertEquals(app.getString(R.string.failed_to_set_wallpaper), ShadowToast.getTextOfLatestToast());
    }
}
