package com.mivorio.dev802625.app1013626;

import com.bumptech.glide.f_2;
import com.bumptech.glide.load.a_2;

public class GlideConfiguration implements com.bumptech.glide.d.a {
    /**
     * Sets the builder's g field to PREFER_ARGB_8888 on every call.
     */
    @Override public final void a(f_2 builder) {
        builder.g = a_2.PREFER_ARGB_8888;
    }
}
