/*
 * Base activity that the screens extend. It applies a theme before the window exists. Its
 * initActivity sets the content, the title and the Up arrow and logs a page view; onCreate here
 * does not call it, so each subclass must. On every resume it refreshes the content ad when the
 * subclass enables ads, and Up simply finishes the screen.
 */
package com.mivorio.dev802625.app1013626;

import android.app.Activity;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;

/**
 * Base of the app's screens: theme, content, title, Up, page-view log and content-ad area.
 */
public abstract class MivorioActivity extends AppCompatActivity {

    /**
     * Decides whether an interstitial goes before a screen opens. The placement "none" never shows
     * one.
     */
    public static class InterstitialHelper {
        public boolean shouldShow(Activity activity, String placement) {
            // Any other placement, null included, means show, because "none".equals(null) is
            // false.
            return !"none".equals(placement);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The theme must be set before the window is made.
        setTheme(getDetailStyle());
        super.onCreate(savedInstanceState);
    }

    protected int getDetailStyle() {
        // Default theme; a subclass overrides getDetailStyle to change it, and the value is read
        // before super.onCreate.
        return R.style.DetailOverrides_UnpinnedNoImage;
    }

    /**
     * Sets the content and the title, and shows Up on every screen but the first of
     * getActivityClassNames().
     */
    protected void initActivity() {
        setContentLayout();
        setTitle(getActivityTitle());
        ActionBar actionBar = getSupportActionBar();
        String[] classNames = getActivityClassNames();
        // An empty class-name list or no action bar leaves the Up setting untouched.
        if (actionBar != null && classNames.length > 0)
            actionBar.setDisplayHomeAsUpEnabled(!getClass().getName().equals(classNames[0]));
        Log.i("MivorioActivity", "Page view: " + getPageName());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Runs on every resume, so coming back from another screen reloads the ad area.
        if (isContentAdsEnabled())
            refreshContentAd();
    }

    /**
     * Subclasses load their content-ad area after calling this.
     */
    public void refreshContentAd() {
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            // Up finishes this screen rather than launching a parent, returning to whatever lies
            // under it in the back stack.
            finish();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    protected abstract boolean isContentAdsEnabled();

    public abstract String[] getActivityClassNames();

    protected abstract String getPageName();

    protected abstract String getActivityTitle();

    protected abstract boolean shouldShowInterstitial();

    protected abstract void setContentLayout();
}
