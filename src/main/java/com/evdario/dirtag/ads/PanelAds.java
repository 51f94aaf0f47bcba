/*
 * Shows a banner ad inside this LinearLayout, and hides the panel whenever no ad is on screen. The
 * constructor creates the AdView only when isActive allows it; otherwise _view_ad stays null, and
 * every later step checks for that null. The panel is hidden when attached to a window. Each time
 * the window becomes visible, a new ad request is sent, and the AdListener shows or hides the
 * panel depending on the result. The window-visibility and detach callbacks resume, pause or
 * destroy the ad view, and each catches and logs its own exceptions.
 */
package com.evdario.dirtag.ads;

import android.Manifest;
import android.content.Context;
import android.graphics.Point;
import android.os.Build;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.evdario.dirtag.R;
import com.evdario.dirtag.proxy.ProxyManager;
import com.evdario.dirtag.utility.UtilityDisplay;
import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.utility.UtilityPackage;

import java.util.ArrayList;

public class PanelAds extends LinearLayout {

    private final static String UNITID =
        "ca-app-pub-0000000000000000/0000000000";
    /**
     * Every request built by getRequest adds each of these ids as a test device, including the
     * emulator constant.
     */
    private final static ArrayList<String> TESTDEVS = new ArrayList<String>();

    static {
        TESTDEVS.add(AdRequest.DEVICE_ID_EMULATOR);
        TESTDEVS.add("A05A3C1FFB9369C5CA71EFA61C9936CF");
        TESTDEVS.add("6F7278E9CC1C2DA23060A31D3E620AB0");
        TESTDEVS.add("64917B8FFB0455885D02EB837179BDB9");
    }

    /**
     * isActive disables ads unless UtilityPackage.isPermission accepts this whole set.
     */
    private static final String[] PERMISSIONS = {
        Manifest.permission.INTERNET,
        Manifest.permission.ACCESS_NETWORK_STATE
    };

    private final AdView _view_ad;
    private final Animation _anim_enter;

    private final AdListener onListener = new AdListener() {
        @Override
        public void onAdLoaded() {
            try {
                // The enter animation plays only when the panel was not already visible. A reload
                // while an ad is showing, which happens on each window-visible event, does not
                // replay it.
                if (getVisibility() != View.VISIBLE) {
                    startAnimation(_anim_enter);
                }
                setVisibility(View.VISIBLE);
            } catch(Exception e) {
                UtilityLog.error(e);
            }
        }
        @Override
        public void onAdFailedToLoad(int errorCode) {
            try {
                // Any failed load hides the panel completely, so it takes up no layout space.
                setVisibility(View.GONE);
            } catch(Exception e) {
                UtilityLog.error(e);
            }
        }
    };

    public PanelAds(Context context, AttributeSet attrs) {
        super(context, attrs);

        boolean active = isActive(context);

        // When inactive, no AdView is added, and setView hides the panel instead of loading.
        if (active) {
            _view_ad = new AdView(context);
            _view_ad.setAdUnitId(UNITID);
            _view_ad.setAdSize(getSize(context));
            _view_ad.setAdListener(onListener);
        } else {
            _view_ad = null;
        }

        // The animation is loaded even when ads are inactive; in that case onAdLoaded never fires,
        // so it goes unused.
        _anim_enter = AnimationUtils.loadAnimation(context,
            R.anim.panel_ads_enter);

        if (_view_ad != null) {
            addView(_view_ad, LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        try {
            // The panel starts hidden; only onAdLoaded makes it visible, so no empty strip shows
            // before an ad arrives.
            setVisibility(View.GONE);
        } catch(Exception e) {
            UtilityLog.error(e);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        try {
            if(_view_ad != null) {
                _view_ad.destroy();
            }
        } catch(Exception e) {
            UtilityLog.error(e);
        }
        super.onDetachedFromWindow();
    }

    @Override
    protected void onWindowVisibilityChanged(int visibility) {
        super.onWindowVisibilityChanged(visibility);
        try {
            // Only VISIBLE and GONE are handled; INVISIBLE leaves the ad view as it was.
            if(visibility == View.VISIBLE) {
                setView();
                if(_view_ad != null) {
                    _view_ad.resume();
                }
            } else if(visibility == View.GONE) {
                if(_view_ad != null) {
                    _view_ad.pause();
                }
            }
        } catch(Exception e) {
            UtilityLog.error(e);
        }
    }

    private void setView() {
        if(_view_ad != null) {
            _view_ad.loadAd(getRequest(getContext()));
        } else {
            setVisibility(View.GONE);
        }
    }

    /**
     * Each failing check clears rtn, and none sets it back, so any single one disables ads. Those
     * checks are: platform below Gingerbread, missing permissions, or UtilityPackage.isSignature
     * returning true for ProxyManager.getPackage().
     */
    private static final boolean isActive(Context context) {
        boolean rtn = true;
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) {
            rtn = false;
        }
        if (!UtilityPackage.isPermission(context, PERMISSIONS)) {
            rtn = false;
        }
        if (UtilityPackage.isSignature(context, ProxyManager.getPackage())) {
            rtn = false;
        }
        return rtn;
    }

    /**
     * Takes the shorter display side, passes it through UtilityDisplay.dp, and picks the widest
     * size strictly below it. For example, 600 is above FULL_BANNER's 468 but not above
     * LEADERBOARD's 728, so the result is FULL_BANNER. Exactly 728 also gives FULL_BANNER, and
     * anything up to 468 gives BANNER.
     */
    private static final AdSize getSize(Context context) {
        Point disp = UtilityDisplay.getRealSize(context);
        int min = (disp.x < disp.y) ? disp.x : disp.y;
        int size = UtilityDisplay.dp(min);
        AdSize rtn = AdSize.BANNER;
        if (size > AdSize.LEADERBOARD.getWidth()) {
            rtn = AdSize.LEADERBOARD;
        } else if (size > AdSize.FULL_BANNER.getWidth()) {
            rtn = AdSize.FULL_BANNER;
        }
        return rtn;
    }

    private static final AdRequest getRequest(Context context) {
        AdRequest.Builder builder = new AdRequest.Builder();
        for (String testdev : TESTDEVS) {
            builder.addTestDevice(testdev);
        }
        return builder.build();
    }

}
