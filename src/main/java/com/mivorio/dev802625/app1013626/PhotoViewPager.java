/*
 * ViewPager subclass holding a package-visible page-change listener field; its (Context,
 * AttributeSet) constructor is the one layout inflation calls.
 */
package com.mivorio.dev802625.app1013626;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * The photo viewer's pager.
 */
public class PhotoViewPager extends ViewPager {
    // Cleared by the viewer each time a page is selected.
    ViewPager.OnPageChangeListener pageListener;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
