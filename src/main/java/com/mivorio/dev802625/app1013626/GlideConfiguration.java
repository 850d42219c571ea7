/*
 * Configures Glide to prefer 32-bit ARGB_8888 decoding and registers no extra components.
 */
package com.mivorio.dev802625.app1013626;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;

public class GlideConfiguration implements com.bumptech.glide.module.GlideModule {
    /**
     * Sets the builder's decode format to PREFER_ARGB_8888 on every call.
     */
    @Override public final void applyOptions(Context context, GlideBuilder builder) {
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }

    /**
     * Left empty, so Glide keeps only its default component registrations.
     */
    @Override public final void registerComponents(Context context, Glide glide) {
    }
}
