/*
 * Shows the gallery's photos as swipeable pages. The photos are assets listed by three parallel
 * string-array resources: file names, titles and captions. The inner adapter builds one
 * PhotoViewerFragment per position and keeps weak references to the live pages. A single caption
 * flag is shared by all pages; it is toggled from the options menu, pushed into each live page,
 * and kept across instance-state saves. Share builds a chooser around a content URI. Set as
 * wallpaper first passes a storage-permission check with request code 2. It then either streams
 * the asset into WallpaperManager, or exports it to public storage, resolves a MediaStore URI and
 * offers an attach-data chooser. A receiver registered in onCreate and unregistered in onDestroy
 * shows a success toast for wallpapers set directly.
 */
package com.mivorio.dev802625.app1013626;

import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Photo viewer screen type
 */
public class Gallery211413_Content extends MivorioActivity implements ViewPager.OnPageChangeListener {

    /**
     * Static, so every instance of this screen shares one helper; shouldShowInterstitial asks it
     * with the key "none".
     */
    private static MivorioActivity.InterstitialHelper adHelper = new MivorioActivity.InterstitialHelper();
    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager pager;
    int currentPosition = -1;

    // Screen State
    private boolean wallpaperAllowed = !DeviceFeatures.isWallpaperDisabled(); private boolean shareAllowed = true;
    /**
     * Gives the caption flag's start value when there is no saved state, and also decides whether
     * the captions item stays in the options menu.
     */
    private boolean captionsByDefault = false;
    /**
     * When true, onCreate reads the "index_position" extra and jumps the pager to that page.
     */
    private boolean restorePosition = true;
    /**
     * The same instance must be passed to registerReceiver in onCreate and unregisterReceiver in
     * onDestroy.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperSetReceiver();
    /**
     * Set just before a direct WallpaperManager.setStream call and cleared on IOException, so the
     * receiver's toast follows only a direct set by this screen.
     */
    private boolean wallpaperPending = false;
    /**
     * Current caption visibility for every page; getItem passes it to new fragments, and
     * onOptionsItemSelected pushes changes to existing ones.
     */
    private boolean captionsShown = captionsByDefault;
    /**
     * Assigned in onCreate before the adapter is attached, so every fragment built by getItem
     * receives a non-null instance.
     */
    private AppPreferences preferences = null;

    /**
     * Always set to 2 before a request; onRequestPermissionsResult tests the literal 2, so the two
     * must stay equal.
     */
    private int permissionRequestCode;

    /**
     * Pager adapter whose page count comes from the file-name array. It records each page it hands
     * out, so the caption toggle can reach live pages without keeping destroyed ones alive.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter {

        // We track the pages we create as they change
        Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public final int getCount() {
            // Only the file list sets the count, so the titles and captions arrays must be at
            // least as long, or getItem indexes past their end.
            return Gallery211413_Content.this.getResources().getStringArray(R.array.Gallery211413_photo_files).length;
        }

        @Override
        public final Fragment getItem(int position) {
            // Stays null when resources or any of the three arrays are unavailable.
            Fragment fragment = null;

            Resources res = Gallery211413_Content.this.getResources();
            if (res != null) {
                String[] fileList = res.getStringArray(R.array.Gallery211413_photo_files);
                String[] photoTitles = res.getStringArray(R.array.Gallery211413_photo_titles);
                String[] photoCaptions = res.getStringArray(R.array.Gallery211413_photo_captions);

                if (fileList != null && photoTitles != null && photoCaptions != null) {

                    // Joins the gallery asset folder and the file name at this position into an
                    // asset path. The fragment starts with the caption flag as it is at creation
                    // time; later toggles reach it through setCaptionState.
                    fragment = PhotoViewerFragment.newInstance("Gallery211413/gallery_1013626_802625_211413/" + fileList[position],
                                    photoTitles[position],
                                    photoCaptions[position],
                                    Gallery211413_Content.this.captionsShown,
                                    Gallery211413_Content.this.preferences);
                }
            }
            return fragment;
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position) {
            // The superclass returns the fragment it already holds for this position, or creates
            // one through getItem; the cast relies on getItem building only PhotoViewerFragment
            // pages.
            PhotoViewerFragment fragment = (PhotoViewerFragment) super.instantiateItem(container, position);
            if (fragment != null) {
                // Clearing the old reference before the put keeps a single live entry per position
                // in the map.
                WeakReference<Fragment> fragmentRef = pageFragments.get(position);
                if (fragmentRef != null) {
                    fragmentRef.clear();
                }
                pageFragments.put(position, new WeakReference<Fragment>(fragment));
            }

            return fragment;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
            // The map entry stays but its referent is cleared, so later lookups in the caption
            // loop get null from get() and skip this page.
            WeakReference<Fragment> fragmentRef = pageFragments.get(position);
            if (fragmentRef != null) {
                fragmentRef.clear();
            }
        }
    }

    @Override
    protected final boolean isContentAdsEnabled() {
        return true;
    }

    @Override
    public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    /**
     * Acts only while a direct set is pending and clears the flag after the toast, so each direct
     * set gives at most one toast.
     */
    private final class WallpaperSetReceiver extends BroadcastReceiver {
        @Override
        public final void onReceive(Context context, Intent intent) {
            if (wallpaperPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent of type image/jpeg whose stream is the provider authority
     * followed by the asset path, then wraps it in a chooser. Returns null when sharing is off or
     * the position has no photo; the caller must handle null.
     */
    private Intent createShareIntent(int currentPhotoPos) {
        Intent shareIntent = null;
        if (shareAllowed) {
            String photoPath = "";
            if (shareAllowed) {
                shareIntent = new Intent(android.content.Intent.ACTION_SEND);
                shareIntent.setType("image/jpeg");
                photoPath = getPhotoPath(currentPhotoPos);
                if (photoPath != "") {
                    shareIntent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev802625.app1013626.provider.FileAssetProvider/" + photoPath));
                } else {
                    shareIntent = null;
                }
            }
        }

        if (shareIntent != null)
            return Intent.createChooser(shareIntent, getString(R.string.share_using));

        return null;
    }

    private String getPhotoPath(int currentPhotoPos) {
        String[] fileList = getResources().getStringArray(R.array.Gallery211413_photo_files);

        // Yields the asset path only for an index within the file list whose entry is non-empty;
        // for example -1, or an index equal to the array length, yields "".
        return (currentPhotoPos >= 0) && (currentPhotoPos < fileList.length) && (fileList[currentPhotoPos] != "") ?
                "Gallery211413/gallery_1013626_802625_211413/" + fileList[currentPhotoPos]
                : "";
    }

    private Uri exportPhoto(int pos, boolean isWallpaper) {
        String photoPath = getPhotoPath(pos);
        Uri publicUri = null;

        if (photoPath != "") {
            Uri imageUri = Uri.parse(photoPath);
            if (imageUri != null) {
                String fileName = imageUri.getLastPathSegment();
                int dotPos = fileName.lastIndexOf(".");
                // The extension keeps its dot: "beach.png" gives ".png", so a wallpaper export
                // becomes "wallpaper.png".
                String extension = fileName.substring(dotPos);
                String newName;

                if (isWallpaper) {
                    if ((fileName != null) && (!"".equals(fileName))) {
                        dotPos = fileName.lastIndexOf(".");
                        extension = fileName.substring(dotPos);
                        newName = "wallpaper";
                    } else {
                        newName = "wallpaper";
                        extension = ".jpg";
                    }
                } else {
                    if ((fileName != null) && (!"".equals(fileName))) {
                        newName = fileName;
                    } else {
                        newName = "image";
                        extension = ".jpg";
                    }
                }

                File albumFolder;
                // FROYO and later use the platform's public Pictures directory; older builds build
                // the same Pictures/album path under the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                    albumFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Scenery Wallpaper HD");
                else {
                    albumFolder = new File(
                            Environment.getExternalStorageDirectory()
                                    + File.separator + "Pictures"
                                    + File.separator + "Scenery Wallpaper HD"
                    );
                }

                // The folder is made on first export; if it cannot be made, opening the output
                // file throws an IOException and the method returns null.
                if (!albumFolder.exists()) {
                    albumFolder.mkdirs();
                }

                String publicStr = albumFolder.getAbsolutePath();
                if (publicStr != null) {
                    publicStr = buildUniqueFileUri(publicStr, newName, extension);
                }

                // Figure out a safe place to store the file
                File publicFile = null;
                if (publicStr != null) {
                    publicUri = Uri.parse(publicStr);

                    if (publicUri != null) {
                        publicFile = new File(publicUri.getPath());
                    }
                }

                // Copy the file
                if (publicFile != null) {
                    try {
                        // AssetManager.openFd works only for assets stored uncompressed in the
                        // package; otherwise it throws an IOException subtype, which is caught
                        // here and turns the result into null.
                        copyAsset(getResources().getAssets().openFd(photoPath), publicFile);
                        // The scan runs asynchronously, so the MediaStore row may not exist yet
                        // when setAsWallpaper queries it; that method then inserts one itself.
                        this.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, publicUri));
                    } catch (IOException e) {
                        e.printStackTrace();
                        publicUri = null;
                    }
                }
            }
        }
        return publicUri;
    }

    /**
     * Streams the asset into the destination file through an 8 KB buffer, closing both streams in
     * finally and rethrowing any IOException to the caller.
     */
    private static void copyAsset(AssetFileDescriptor descriptor, File dest) throws IOException {
        InputStream in = null;
        OutputStream out = null;
        try {

            byte[] buffer = new byte[8192];
            int read;

            in = new BufferedInputStream(descriptor.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(dest));

            // read returns -1 at end of stream; only the bytes actually read in each pass are
            // written.
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (in != null) in.close();
                if (out != null) out.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    private static String buildUniqueFileUri(String path, String fileName, String ext) {
        String resultFileName = fileName + ext;
        String resultPath = "file://";

        File file = new File(path, resultFileName);
        int i = 0;
        while (file.exists()) {
            resultFileName = fileName + ++i + ext;
            file = new File(path, resultFileName);
        }

        resultPath += path + File.separator + resultFileName;

        return resultPath;
    }

    @Override
    protected final String getPageName() {
        return "Photo";
    }

    /**
     * Takes one of two routes. Before GINGERBREAD, unless WallpaperCompat prefers a chooser, it
     * streams the asset straight into WallpaperManager. Otherwise it exports a copy, finds or
     * creates its MediaStore row, and offers an ACTION_ATTACH_DATA chooser. If no activity can
     * take that chooser, it uses WallpaperCompat's fallback or the direct stream.
     */
    private void setAsWallpaper(int photo) {
        if (wallpaperAllowed) {
            if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !WallpaperCompat.prefersChooser()) {
                String photoPath = getPhotoPath(photo);

                if (photoPath != "") {
                    try {
                        // Set before setStream so the wallpaper-changed broadcast that follows
                        // finds it true; reset if the asset cannot be read.
                        wallpaperPending = true;
                        InputStream imageStream = getResources().getAssets().open(photoPath);
                        try {
                            WallpaperManager.getInstance(this).setStream(imageStream);
                        } finally {
                            imageStream.close();
                        }
                    } catch (IOException e) {
                        wallpaperPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            } else if (wallpaperAllowed) {

                String photoPath = getPhotoPath(photo);

                if (photoPath != "") {
                    // wallpaperAllowed is always true here, so the export is named "wallpaper"
                    // plus the asset's extension.
                    Uri phoneUri = exportPhoto(photo, wallpaperAllowed);
                    if (phoneUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File phoneFile = new File(phoneUri.getPath());
                    String phonePathName = phoneFile.getAbsolutePath();
                    Uri pickedUri = null;

                    // Looks for an existing MediaStore image whose DATA column equals the exported
                    // file's absolute path.
                    Cursor cursor = getContentResolver().query(
                            MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            new String[]{MediaStore.Images.Media._ID},
                            MediaStore.Images.Media.DATA + "=? ",
                            new String[]{phonePathName}, null);
                    if (cursor != null && cursor.moveToFirst()) {
                        int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                        pickedUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    } else if (phoneFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, phonePathName);

                        pickedUri = getContentResolver().insert(
                                MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    // Closed after both branches, since the cursor may be non-null even when it
                    // has no rows.
                    if (cursor != null) cursor.close();

                    if (pickedUri != null) {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(pickedUri, "image/*");
                        intent.putExtra("mimeType", "image/*");

                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent wrapTargetIntent = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        wrapTargetIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        try {
                            startActivity(wrapTargetIntent);
                        } catch (ActivityNotFoundException e) {
                            // Reached when no activity can handle the chooser intent.
                            if (WallpaperCompat.hasFallback()) {
                                WallpaperCompat.openFallback(this);
                            } else {
                                try {
                                    if (photoPath != "") {
                                        try {
                                            wallpaperPending = true;
                                            InputStream imageStream = getResources().getAssets().open(photoPath);
                                            try {
                                                WallpaperManager.getInstance(this).setStream(imageStream);
                                            } finally {
                                                imageStream.close();
                                            }
                                        } catch (IOException ex) {
                                            wallpaperPending = false;
                                            Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                } catch (NullPointerException ex) {
                                    // Ignore
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    @Override
    protected final boolean shouldShowInterstitial() {
        return adHelper.shouldShow(this, "none");
    }

    @Override
    protected final String getActivityTitle() {
        return this.getString(R.string.Gallery211413_activity_title);
    }

    @Override
    protected final void setContentLayout() {
        setContentView(R.layout.photo_main);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected final int getDetailStyle() {
        // Maps each unpinned detail style to its pinned counterpart and leaves any other style
        // unchanged.
        int retVal = super.getDetailStyle();
        if (retVal == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
            retVal = R.style.DetailOverrides_PinnedWithBackgroundImage;
        else if (retVal == R.style.DetailOverrides_UnpinnedNoImage)
            retVal = R.style.DetailOverrides_PinnedNoImage;
        return retVal;
    }


    @Override
    public final void onPageSelected(int position) {
        pager.pageListener = null;

        // Brings the newly selected page in line with the current caption flag without animation.
        applyCaptionState(position, captionsShown, false);
    }

    @Override
    public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // While swiping, both the page at the left edge and the one entering from the right are
        // kept in step; position + 1 past the last page is dropped by the range check in
        // applyCaptionState.
        applyCaptionState(position, captionsShown, false);
        applyCaptionState(position + 1, captionsShown, false);
    }

    @Override
    public final void onPageScrollStateChanged(int state) {
        // Ignore state change
    }

    @Override
    public final void refreshContentAd() {
        super.refreshContentAd();
        AdManager.showBannerAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        int photo = pager.getCurrentItem();
        if (photo != -1) {
            // Group ids match those added in onCreateContextMenu: 1 is wallpaper and 3 is share;
            // group 2 is consumed without any action.
            switch (item.getGroupId()) {
                case 1:
                    // Set as Wallpaper
                    if (this.wallpaperAllowed)
                        requestStoragePermission();
                    return true;
                case 2:
                    // Export
                    return true;
                case 3:
                    // Share
                    if (shareAllowed) {
                        Intent shareIntent = createShareIntent(photo);
                        if (shareIntent != null) {
                            startActivity(shareIntent);
                        }
                    }
                    return true;
            }
        }
        return super.onContextItemSelected(item);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initActivity();
        // Read under the key "CaptionState", defaulting to true if the bundle lacks it.
        if (savedInstanceState != null)
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        else
            captionsShown = captionsByDefault;

        preferences = AppPreferences.getInstance(this);

        // Listen for wallpaper to be set
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Paired with unregisterReceiver in onDestroy; registering twice or skipping the
        // unregister would leave them out of balance.
        this.registerReceiver(this.wallpaperReceiver, filter);

        pagerAdapter = new PhotoPagerAdapter(this.getSupportFragmentManager());
        pager = this.findViewById(R.id.pager);
        // Converts 16 dp to pixels for the current screen; at density 2.0 this gives 32 px between
        // pages.
        float pageMarginPx = TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        pager.setPageMargin((int) pageMarginPx);
        pager.setAdapter(pagerAdapter);
        // Without this listener, pages changed by swiping would not be brought in line with the
        // caption flag.
        pager.setOnPageChangeListener(this);

        if (restorePosition) {
            Bundle extras = getIntent().getExtras();
            int pos = -1;
            if (extras != null) {
                pos = extras.getInt("index_position", -1);
            }
            // -1 means no position was passed; only a real index reaches setCurrentItem.
            if (pos != -1)
                pager.setCurrentItem(pos, false);
        }

        AdManager.showBannerAd(this, findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View view, ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, view, menuInfo);
        // Group ids 1 (wallpaper) and 3 (share) are the values onContextItemSelected switches on.
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        if (wallpaperAllowed) {
            menu.add(1, 0, 0, R.string.photo_context_menu_wallpaper);
        }

        if (shareAllowed) {
            menu.add(3, 0, 0, R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        if (menu != null) {
            // captionsByDefault is false, so the captions toggle item is removed and only shows if
            // that field changes.
            if (!captionsByDefault) {
                menu.removeItem(R.id.captions);
            }

            if (this.wallpaperAllowed) {
            } else {
                menu.removeItem(R.id.set_as_wallpaper);
            }
        }

        if (shareAllowed) {
            // Added in code under R.id.share so onOptionsItemSelected routes it to the share case.
            MenuItem share = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (share != null) {
                share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);

                if (share != null) {
                    share.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                    share.setIcon(R.drawable.ic_share_black_24dp);
                }
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        this.unregisterReceiver(wallpaperReceiver);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Stays true for this screen's own items; other ids take the superclass's answer.
        boolean handled = true;
        switch (item.getItemId()) {
            case R.id.captions:
                // Toggle captions
                captionsShown = !captionsShown; // Toggle state
                int currentPhoto = pager.getCurrentItem();

                // Set the caption state with animation on the current page
                applyCaptionState(currentPhoto, captionsShown, true);

                // Walks every position but updates only pages whose weak reference still holds a
                // fragment; pages created later get the flag through getItem.
                for (int i = 0; i < pagerAdapter.getCount(); i++) {
                    Fragment pageFragment = null;
                    WeakReference<Fragment> fragmentRef = pagerAdapter.pageFragments.get(i);
                    if (fragmentRef != null) {
                        pageFragment = fragmentRef.get();
                    }
                    PhotoViewerFragment fragment = (PhotoViewerFragment) pageFragment;
                    //Set the captionState without animation on all other pages
                    if ((i != currentPhoto) && (fragment != null)) {
                        fragment.setCaptionState(captionsShown, false);
                    }
                }

                break;
            case R.id.share:
                // Share the picture
                int photoPos = pager.getCurrentItem();
                startActivity(createShareIntent(photoPos));
                break;
            case R.id.set_as_wallpaper:
                // Set as wallpaper
                requestStoragePermission();
                break;
            default:
                handled = super.onOptionsItemSelected(item);
        }
        return handled;
    }

    /**
     * Ignores positions outside zero to count minus one. Otherwise it fetches the page through
     * instantiateItem, which returns an existing fragment or makes one, and sets its caption
     * visibility.
     */
    private void applyCaptionState(int position, boolean state, boolean animated) {
        if ((position >= 0) && (position < pagerAdapter.getCount())) {
            PhotoViewerFragment fragment = (PhotoViewerFragment) pagerAdapter.instantiateItem(pager, position);
            if (fragment != null) {
                fragment.setCaptionState(state, animated);
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Code 2 is the value requestStoragePermission uses; any other code goes to the
        // superclass.
        if (requestCode != 2) {
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        } else {
            // An interrupted request gives an empty grantResults array, so nothing happens; a
            // grant sets the wallpaper for the page shown now.
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                setAsWallpaper(this.pager.getCurrentItem());
            }
        }
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Reads the same key and default as onCreate, so the flag matches after a restore.
        if (savedInstanceState != null)
            captionsShown = savedInstanceState.getBoolean("CaptionState", true);
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        // Written under "CaptionState", the key that onCreate and onRestoreInstanceState read
        // back.
        if (savedInstanceState != null)
            savedInstanceState.putBoolean("CaptionState", captionsShown);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Prompt for permission if necessary.
     */
    private void requestStoragePermission() {
        // Set first so the direct request and the dialog's OK button both use code 2.
        permissionRequestCode = 2;
        String permission = android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
        if (android.support.v4.content.ContextCompat.checkSelfPermission(this, permission)
                != PackageManager.PERMISSION_GRANTED) {

            // Consider rationale before requesting permissions
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {

                // Rationale needed, explain why we need permission
                String explanation = getString(R.string.file_save_permission_request);
                android.content.DialogInterface.OnClickListener dialogListener = new android.content.DialogInterface.OnClickListener() {
                    @Override
                    public final void onClick(android.content.DialogInterface dialog, int whichButton) {
                        switch (whichButton) {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery211413_Content.this,
                                        new String[]{android.Manifest.permission.WRITE_EXTERNAL_STORAGE}, permissionRequestCode);
                                break;
                            default:
                                // Do nothing
                        }
                    }
                };
                android.support.v7.app.AlertDialog.Builder alertDialog = new android.support.v7.app.AlertDialog.Builder(this);
                alertDialog.setMessage(explanation)
                        .setPositiveButton(android.R.string.ok, dialogListener)
                        .setNegativeButton(android.R.string.cancel, dialogListener);

                alertDialog.create().show();
            } else {
                // Request the permission
                ActivityCompat.requestPermissions(this, new String[]{ permission }, permissionRequestCode);
            }
        } else {
            // Permission already granted
            setAsWallpaper(pager.getCurrentItem());
        }
    }
}
