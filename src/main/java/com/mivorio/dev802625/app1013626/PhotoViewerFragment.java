/*
 * One pager page, built entirely from its arguments Bundle. onCreateView loads the asset photo
 * with Glide and fills the title and caption. setCaptionState writes the new caption state back
 * into that Bundle before touching the live view, so a page whose view is rebuilt later still
 * shows the current state.
 */
package com.mivorio.dev802625.app1013626;

import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

/**
 * One page of the photo viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    /**
     * Argument keys; the same Bundle is read by onCreateView and updated by setCaptionState.
     */
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTIONS_SHOWN = "captions_shown";

    /**
     * Null until onCreateView runs, which setCaptionState checks for.
     */
    private TextView captionView;

    /**
     * The page keeps no settings of its own, so preferences is not held.
     */
    public static PhotoViewerFragment newInstance(String path, String title, String caption,
            boolean captionsShown, AppPreferences preferences) {
        Bundle args = new Bundle();
        args.putString(ARG_PATH, path);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTIONS_SHOWN, captionsShown);
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        // Kept as arguments rather than fields, so the values survive the system recreating the
        // fragment.
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        // attachToRoot is false because the fragment machinery attaches the returned view itself.
        View view = inflater.inflate(R.layout.photo_page, container, false);
        ImageView photo = view.findViewById(R.id.photo);
        // Loaded through Glide as an asset URI, so GlideConfiguration applies.
        Glide.with(this).load(Uri.parse("file:///android_asset/" + args.getString(ARG_PATH))).into(photo);
        // A long press on the photo opens the activity's menu (wallpaper, share).
        registerForContextMenu(photo);
        ((TextView) view.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = view.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        // GONE rather than INVISIBLE, so a hidden caption takes no layout space.
        captionView.setVisibility(args.getBoolean(ARG_CAPTIONS_SHOWN) ? View.VISIBLE : View.GONE);
        return view;
    }

    /**
     * Shows or hides the caption, fading it when animated. A page whose view is not made yet
     * takes the state when it is.
     */
    public void setCaptionState(final boolean shown, boolean animated) {
        getArguments().putBoolean(ARG_CAPTIONS_SHOWN, shown);
        if (captionView == null)
            return;
        // Cancelling drops a running fade's end action, which would otherwise later apply the
        // visibility of the earlier request.
        captionView.animate().cancel();
        if (!animated) {
            // A cancelled fade may have left the alpha partway.
            captionView.setAlpha(1f);
            captionView.setVisibility(shown ? View.VISIBLE : View.GONE);
            return;
        }
        // The view is made visible first so that a fade-out can be seen and a fade-in starts from
        // 0; hiding runs alpha 1 to 0 and then sets GONE.
        captionView.setVisibility(View.VISIBLE);
        captionView.setAlpha(shown ? 0f : 1f);
        captionView.animate().alpha(shown ? 1f : 0f).withEndAction(new Runnable() {
            @Override
            public void run() {
                // Alpha goes back to 1, so a later show without animation is fully opaque.
                captionView.setVisibility(shown ? View.VISIBLE : View.GONE);
                captionView.setAlpha(1f);
            }
        });
    }
}
