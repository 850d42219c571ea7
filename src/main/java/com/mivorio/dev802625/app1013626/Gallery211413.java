/*
 * Shows a grid of photo thumbnails, read from asset files listed in a string-array resource, and
 * lets the user open a photo in a detail screen, set it as wallpaper, or share it from a
 * long-press context menu. onCreate sizes square grid cells from the display and builds a
 * PhotoAdapter. The adapter's view holders call back into openPhotoDetail and build the context
 * menu. Each menu item carries the adapter position as its item id and the action as its group id,
 * which onContextItemSelected decodes. The wallpaper action may first wait on a storage-permission
 * request that resumes in onRequestPermissionsResult. When the wallpaper is set directly, the
 * wallpaperPending flag links setAsWallpaper to WallpaperReceiver so that only wallpaper changes
 * started here show a success toast.
 */
package com.mivorio.dev802625.app1013626;

import android.Manifest;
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
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery211413 extends MivorioActivity implements PhotoIndexListener {
    
    /**
     * Static, so one helper and whatever state it keeps is shared by every instance of this
     * activity.
     */
    private static MivorioActivity.InterstitialHelper sharedHelper = new MivorioActivity.InterstitialHelper();
    
    Gallery211413.PhotoAdapter adapter;
    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Set to 2 before a permission request; onRequestPermissionsResult only acts on code 2.
     */
    int permissionRequestCode;
    /**
     * Keeps the tapped photo's position across the asynchronous permission request, so
     * setAsWallpaper can run with it once permission is granted.
     */
    private int selectedPosition;
    
    /**
     * -1 means no session id has been fetched yet; onCreate fills it in once.
     */
    int sessionId = -1;
    private int lastIndex = -1;
    private boolean wallpaperPending = false; //Set to true when a wallpaper is pending being set.
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver(); //Receiver to listen for wallpaper change broadcast so we can report it to the user.
    
    /**
     * columnWidth and spanCount stay 0 until onCreate derives them from the display size.
     */
    private int columnWidth = 0;
    private int spanCount = 0;
    /**
     * 1 selects a grid layout and 0 a single-column list; any other value also falls back to the
     * list.
     */
    private int layoutType = 1;
    
    /**
     * Evaluated once when the class loads. It gates both the wallpaper menu entry and whether a
     * context menu is registered at all.
     */
    private static boolean canSetWallpaper = !DeviceFeatures.isWallpaperDisabled();
    private static boolean canShare = true;
    
    /**
     * Binds the photo file names to square thumbnail cells. Bitmaps are loaded through the shared
     * ThumbnailCache, and clicks are forwarded to the given listener.
     */
    public static final class PhotoAdapter extends RecyclerView.Adapter {

        String[] photoFiles; //Array of files for photos.
        int fileArrayId = R.array.Gallery211413_photo_index_files;
        Resources resources;
        private final LayoutInflater inflater;
        private int itemWidth;
        private PhotoIndexListener clickListener;
        private ThumbnailCache imageLoader = null;

        /**
         * The file names are read from the resource once here. itemWidth becomes both the width
         * and the height of every thumbnail.
         */
        public PhotoAdapter(Context context, int itemWidth, PhotoIndexListener clickListener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ThumbnailCache.getInstance(context);
            resources = context.getResources();
            photoFiles = resources.getStringArray(fileArrayId);
            this.itemWidth = itemWidth;
            this.clickListener = clickListener;
        }
        
        public static final class PhotoViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoIndexListener clickListener;

            public PhotoViewHolder(View itemView, int itemWidth, PhotoIndexListener clickListener) {
                super(itemView);
                this.clickListener = clickListener;
                itemView.setOnClickListener(this);
                // The long-press menu is only registered when at least one action is available, so
                // an empty menu never appears.
                if(Gallery211413.canSetWallpaper || Gallery211413.canShare)
                    itemView.setOnCreateContextMenuListener(this);
                thumbnail = itemView.findViewById(R.id.thumbnail);
                // The layout may lack a thumbnail view; when present it is forced to an itemWidth
                // by itemWidth square.
                if(thumbnail != null)
                    thumbnail.setLayoutParams(
                        new LinearLayout.LayoutParams(itemWidth, itemWidth));
            }

            @Override
            public final void onClick(View v) {
                if(clickListener == null)
                    return;
                // The position is read at click time rather than stored at bind time, so it
                // follows the item after the adapter's data shifts.
                int position = getAdapterPosition();
                clickListener.openPhotoDetail(position);
            }
            
            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
                // The position becomes each menu item's id, and the group id encodes the action (1
                // = wallpaper, 3 = share); onContextItemSelected decodes both.
                int position = getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if(Gallery211413.canSetWallpaper)
                    menu.add(1, position, 0, R.string.photo_context_menu_wallpaper);
                if(Gallery211413.canShare)
                    menu.add(3, position, 0, R.string.photo_context_menu_share);
            }
        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            PhotoViewHolder pvh = (PhotoViewHolder)holder;
            // The path must match the prefix getPhotoPath builds, since both refer to the same
            // asset folder.
            if(pvh != null && pvh.thumbnail != null) {
                String filePath = "Gallery211413/gallery_1013626_802625_211413/" + photoFiles[position];
                ThumbnailCallback displayTask = new ThumbnailCallback(pvh.thumbnail, filePath);
                // The view is tagged with the path it is waiting for before the cache lookup. If
                // the cache answers at once with a drawable, it is shown and the tag cleared.
                // Otherwise the tag stays and displayTask holds the view and path for the later
                // load. A recycled view is re-tagged with its newest path on every bind.
                pvh.thumbnail.setTag(filePath);
                BitmapDrawable bitmap = imageLoader.get(filePath, displayTask);
                if(bitmap != null) {
                    pvh.thumbnail.setImageDrawable(bitmap);
                    pvh.thumbnail.setTag(null);
                }
            }
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // Inflating with attachToRoot false leaves attaching the cell to the RecyclerView.
            View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.index_grid_entry, parent, false);
            return new PhotoViewHolder(view, itemWidth, clickListener);
        }
    }
    
    /**
     * Reads the enclosing activity's wallpaperPending, so a toast only appears for a change
     * started by the direct WallpaperManager path. Clearing the flag keeps later, unrelated
     * wallpaper changes silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver {
        @Override public final void onReceive(Context context, Intent intent) {
            if(wallpaperPending) {
                Toast.makeText(context, 
                    R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }
    
    /**
     * Loads the detail activity by class name and passes the tapped position as "index_position".
     * If the class cannot be found, nothing happens. FLAG_ACTIVITY_CLEAR_TOP brings back an
     * existing detail screen in the task instead of stacking another.
     */
    @Override public final void openPhotoDetail(int position) {
        Class<?> cls;  
        try {
            cls = Class.forName("com.mivorio.dev802625.app1013626.Gallery211413_Content");
            Intent intent = new Intent(this, cls);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);
            ActivityLauncher.start(this, intent);
        } catch (ClassNotFoundException e) { }    
    }
  

    @Override protected final boolean isContentAdsEnabled() {
        return false;
    }

    @Override public final String[] getActivityClassNames() {
        return getResources().getStringArray(R.array.activity_000_classes);
    }

    @Override protected final String getPageName() {
        return "Photo Index";
    }

    @Override
    protected final String getActivityTitle() {
        return getString(R.string.Gallery211413_activity_title);
    }

    @Override protected final boolean shouldShowInterstitial() {
        return sharedHelper.shouldShow(this, "none");
    }

    @Override protected final void setContentLayout() {
        setContentView(R.layout.photo_index_main);
    }

    /**
     * Runs the base refresh first, then shows the banner again in this page's content ad
     * container.
     */
    @Override public final void refreshContentAd() {
        super.refreshContentAd();
        AdManager.showBannerAd(this, 
            findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    private Uri copyAssetToPictures(int position, boolean isWallpaper) {
        Uri destFileUri = null;
        String assetPath = getPhotoPath(position);
        if(assetPath != "") {
            destFileUri = Uri.parse(assetPath);
            if(destFileUri != null) {
                String fileName = destFileUri.getLastPathSegment();
                // The extension keeps its leading dot, so it can be appended straight to a base
                // name.
                String extension = fileName.substring(fileName.lastIndexOf("."));
                File destDir = null;
                if (isWallpaper) {
                    if (fileName != null && !"".equals(fileName)) {
                        extension = fileName.substring(fileName.lastIndexOf("."));
                        fileName = "wallpaper";
                    } else {
                        extension = ".jpg";
                        fileName = "wallpaper";
                    }
                } else if (fileName == null || "".equals(fileName)) {
                    extension = ".jpg";
                    fileName = "image";
                }
                
                // FROYO and later use the system's public Pictures directory; older builds
                // assemble the same location by hand under external storage. Both end in the same
                // fixed subfolder.
                if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                    destDir = new File(Environment.getExternalStoragePublicDirectory(
                        Environment.DIRECTORY_PICTURES), File.separator + "Scenery Wallpaper HD");
                } else {
                    destDir = new File(Environment.getExternalStorageDirectory() + File.separator +
                        "Pictures" + File.separator + "Scenery Wallpaper HD");
                }
                
                // The folder is created on first use, along with any missing parents.
                if(!destDir.exists())
                    destDir.mkdirs();
                
                String destPath = destDir.getAbsolutePath();
                if(destPath != null)
                    destPath = uniqueFilePath(destPath, fileName, extension);
                
                if(destPath != null) {
                    destFileUri = Uri.parse(destPath);
                    File destFile = null;
                    if(destFileUri != null)
                        destFile = new File(destFileUri.getPath());
                    if(destFile != null) {
                        try {
                            // AssetManager.openFd only works for assets stored uncompressed in the
                            // package. Otherwise it throws IOException, and the method returns
                            // null.
                            copyAssetToFile(getResources().getAssets().openFd(assetPath), destFile);
                           
                            // Asks the media scanner to index the copy, so galleries show it and a
                            // later MediaStore query can find it.
                            sendBroadcast(new Intent(
                                Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destFileUri));
                            return destFileUri;
                        } catch (IOException e) {
                            e.printStackTrace();
                            destFileUri = null;
                        }  
                    }
                } else {
                    destFileUri = null;
                }
                return destFileUri;
            }
        }
        return null;
    }
    
    /**
     * Streams the asset into dest through an 8 KB buffer and closes both streams in finally. Any
     * IOException is logged and rethrown, so the caller sees the failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor source, File dest) throws IOException {
        InputStream is = null;
        OutputStream os = null;
        try {
            byte[] buffer = new byte[8192];
            is = new BufferedInputStream(source.createInputStream());
            os = new BufferedOutputStream(new FileOutputStream(dest));       
            int nBytes;
            while((nBytes = is.read(buffer)) != -1)
                os.write(buffer, 0, nBytes);
        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if(is != null)
                    is.close();
                if(os != null)
                    os.close();
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }
    
    private static String uniqueFilePath(String dirPath, String fileName, String extension) {
        String destFileName = fileName + extension;
        File destFile = new File(dirPath, destFileName);
        int i = 0;
        while (destFile.exists()) {
            i++;
            destFileName = fileName + i + extension;
            destFile = new File(dirPath, destFileName);
        }
        return "file://" + dirPath + File.separator + destFileName;
    }
    
    /**
     * position must be within the photo_files array, or the lookup throws. The returned path is
     * relative to the assets root, with the same folder prefix the adapter uses.
     */
    private String getPhotoPath(int position) {
        String[] files = getResources().getStringArray(R.array.Gallery211413_photo_files);
        if (files[position] != "") {
            return "Gallery211413/gallery_1013626_802625_211413/" + files[position];
        }
        return "";
    }
    
    /**
     * Returns at once when wallpaper setting is unavailable. On GINGERBREAD and later, or when
     * WallpaperCompat prefers a chooser, it copies the photo out and offers a "set as" chooser.
     * Otherwise it writes the asset straight into WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (!canSetWallpaper)
            return;
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || WallpaperCompat.prefersChooser()) {
            if (canSetWallpaper) {
                String assetPath = getPhotoPath(position);
                if(assetPath != "") {
                    // canSetWallpaper is always true at this point, so the copy is always named
                    // "wallpaper".
                    Uri destFileUri = copyAssetToPictures(position, canSetWallpaper);
                    if (destFileUri == null) {
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                        return;
                    }
                    File destFile = new File(destFileUri.getPath());
                    String filePath = destFile.getAbsolutePath();
                    // Looks up the copy in MediaStore by its file path. Because the scan broadcast
                    // above is asynchronous, the row may not exist yet; in that case one is
                    // inserted directly, as long as the file is on disk.
                    String[] projection = { MediaStore.Images.Media._ID };
                    String selection = MediaStore.Images.Media.DATA + "=? ";
                    Cursor c = getContentResolver().query(
                        MediaStore.Images.Media.EXTERNAL_CONTENT_URI, projection, selection,
                             new String[]{filePath}, null);
                    Uri imgUri = null;
                    if (c != null && c.moveToFirst()) {
                        int id = c.getInt(c.getColumnIndex(MediaStore.Images.Media._ID));
                        imgUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                            String.valueOf(id));
                    } else if (destFile.exists()) {
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, filePath);
                        imgUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (c != null)
                        c.close();
                    if (imgUri != null) {
                        // ACTION_ATTACH_DATA with an image type lists apps that can use the
                        // picture, such as wallpaper setters. The grant flags give the chosen app
                        // access to the content Uri.
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(imgUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        Intent chooser = Intent.createChooser(intent, getString(R.string.set_as_chooser_title));
                        chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK); 
                        try {
                            startActivity(chooser);
                        } catch (ActivityNotFoundException innerEx) {
                            // With no app to handle the chooser, WallpaperCompat's fallback screen
                            // is tried first. Only without one is the wallpaper written directly
                            // from the asset.
                            if (WallpaperCompat.hasFallback()) {
                                WallpaperCompat.openFallback(this);
                                return;
                            }
                            try {
                                if (assetPath != "") {
                                    try {
                                        // The flag is raised before setStream so the resulting
                                        // broadcast produces the success toast, and lowered again
                                        // if the write fails.
                                        wallpaperPending = true;
                                        InputStream iStream = getResources().getAssets().open(assetPath);
                                        try {
                                            WallpaperManager.getInstance(Gallery211413.this).setStream(iStream);
                                        } finally {
                                            iStream.close();
                                        }
                                    } catch (IOException ex) {
                                        wallpaperPending = false;
                                        Toast.makeText(Gallery211413.this, 
                                            R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                    }
                                }
                            } catch (NullPointerException ex) {
                            }
                        }
                    }
                }
            }
        } else { //Simple Wallpaper Setting for older Devices
            // Older devices set the wallpaper directly from the asset stream, with the same
            // pending-flag handling as above.
            String assetPath = getPhotoPath(position);
            if(assetPath != "") {
                try {
                    wallpaperPending = true;
                    InputStream iStream = getResources().getAssets().open(assetPath);
                    try {
                        WallpaperManager.getInstance(this).setStream(iStream);
                    } finally {
                        iStream.close();
                    }
                } catch (IOException ex) {
                    wallpaperPending = false;
                    Toast.makeText(Gallery211413.this, 
                        R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // wallpaper changed listener
        IntentFilter filter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        // Registered here and unregistered in onDestroy, so the receiver lives exactly as long as
        // the activity.
        registerReceiver(wallpaperReceiver, filter);
    
        if(sessionId == -1)
            sessionId = SessionHelper.getSessionId(this);
        
        initActivity();

        recyclerView = findViewById(R.id.recycler);
        if(recyclerView != null) {
            Display display = ((WindowManager)getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            // Cells aim at a third of the shorter screen side; the column count is rounded up so
            // whole columns fill the width. Example: 1080×1920 gives min(360, 640) = 360 and 3
            // columns of 360. Example: 1920×1080 gives 360; 1920/360 is 5.33, so there are 6
            // columns and the width becomes 1920/6 = 320.
            columnWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / columnWidth;
            if(spanCount < (double)display.getWidth() / columnWidth)
                spanCount++;
            
            columnWidth = display.getWidth() / spanCount;
            
            recyclerView.setHasFixedSize(true);
            switch(layoutType) {
            case 0: layoutManager = new LinearLayoutManager(this); break;
            case 1: layoutManager = new GridLayoutManager(this, spanCount); break;
            default:
                layoutManager = new LinearLayoutManager(this);
            }
            recyclerView.setLayoutManager(layoutManager);

            // The adapter gets the final column width for square cells, and this activity as the
            // click listener.
            adapter = new PhotoAdapter(this, columnWidth, this);
            // The spacing decoration only applies to the grid layout.
            if(layoutType == 1)
                recyclerView.addItemDecoration(new GridSpacingDecoration(this, 4.0F));
            recyclerView.setAdapter(adapter);
        }
        
        AdManager.showBannerAd(this, 
            findViewById(R.id.contentAdLayout), AdSettings.Placement.CONTENT);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        return super.onCreateOptionsMenu(menu);
    }
    
    @Override
    public void onDestroy() {
        super.onDestroy();
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = true;
        // The item id is the adapter position set in onCreateContextMenu, and the group id picks
        // the action. NO_POSITION, or any group not handled here, goes to the base class.
        int position = item.getItemId();
        if(position != RecyclerView.NO_POSITION) {
            String assetPath = null;
            switch(item.getGroupId()) {
            case 1:
                if (canSetWallpaper) {
                    permissionRequestCode = 2;
                    selectedPosition = position;
                    // Without write permission, the request is made either directly or after a
                    // rationale dialog whose OK button starts it. Cancel does nothing. Returning
                    // true defers the wallpaper to onRequestPermissionsResult.
                    if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
                        if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            final String msg = getString(R.string.file_save_permission_request);
                            final DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener() {
                                @Override public void onClick(DialogInterface dialog, int which) { switch(which) {
                                    case DialogInterface.BUTTON_POSITIVE:
                                        ActivityCompat.requestPermissions(Gallery211413.this,
                                            new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                            permissionRequestCode);
                                        break;
                                    } }
                            };
                            (new android.support.v7.app.AlertDialog.Builder(this).setMessage(msg).setPositiveButton(android.R.string.ok, listener).setNegativeButton(android.R.string.cancel, listener).create()).show();
                        }
                        else
                            ActivityCompat.requestPermissions(this, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, 2);
                        return true;
                    }
                    // Permission is already granted, so the wallpaper is set right away.
                    setAsWallpaper(selectedPosition);
                }
                break;
            // No menu item is created with group 2, so this case does nothing.
            case 2:
                
                break;
            case 3:
                if (canShare) {
                    Intent intent = null;
                    if(canShare) {
                        intent = new Intent(Intent.ACTION_SEND);
                        // The shared stream is a content Uri made from the file provider's
                        // authority plus the asset path, always typed image/jpeg. An empty path
                        // yields no intent, so nothing is started.
                        intent.setType("image/jpeg");
                        assetPath = getPhotoPath(position);
                        if(assetPath != "") {
                            intent.putExtra(Intent.EXTRA_STREAM, 
                                Uri.parse("content://com.mivorio.dev802625.app1013626.provider.FileAssetProvider/" + assetPath));
                            intent = Intent.createChooser(intent, getString(R.string.share_using));
                        } else {
                            intent = null;
                        }
                    }
                    if(intent != null)
                        startActivity(intent);
                }
                break;
            default:
                result = super.onContextItemSelected(item);
                break;
            }
        }
        else
            result = super.onContextItemSelected(item);
        return result;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    /**
     * grantResults is empty when the request is cancelled. Only the first entry is checked,
     * because exactly one permission is requested under code 2.
     */
    @Override public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
        case 2: {
            if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                setAsWallpaper(selectedPosition);
            break;
            }
        default:
            super.onRequestPermissionsResult(requestCode, permissions, grantResults);
            break;
        }
    }
}
