/*
 * The view's tag is checked against the path at delivery time, so a late decode for a reused row
 * cannot overwrite the newer image.
 */
package com.mivorio.dev802625.app1013626;

import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

/**
 * Shows a decoded thumbnail in its view, unless the view has been recycled for another path.
 */
public final class ThumbnailCallback {
    private final ImageView view;
    private final String path;

    public ThumbnailCallback(ImageView view, String path) {
        this.view = view;
        this.path = path;
    }

    /**
     * Called on the main thread. The view's tag holds the path it is waiting for.
     */
    void onThumbnailLoaded(BitmapDrawable drawable) {
        if (path.equals(view.getTag())) {
            view.setImageDrawable(drawable);
            // Clearing the tag makes any later delivery for this path a no-op, since
            // path.equals(null) is false.
            view.setTag(null);
        }
    }
}
