/*
 * Stand-in for the Google Mobile Ads banner view, which no registry here serves. It fetches no
 * ad: it shows a plain placeholder of the requested size and reports it loaded.
 */
package com.google.android.gms.ads;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

public class AdView extends TextView {

    private AdSize _size = AdSize.BANNER;
    private AdListener _listener;
    private String _unit;

    public AdView(Context context) {
        super(context);
        setText("Ad");
        setGravity(Gravity.CENTER);
        setTextColor(Color.BLACK);
        setBackgroundColor(Color.rgb(0xE0, 0xE0, 0x80));
    }

    public void setAdUnitId(String unit) {
        _unit = unit;
    }

    public void setAdSize(AdSize size) {
        _size = size;
    }

    public void setAdListener(AdListener listener) {
        _listener = listener;
    }

    public void loadAd(AdRequest request) {
        float density = getResources().getDisplayMetrics().density;
        setWidth((int) (_size.getWidth() * density));
        setHeight((int) (_size.getHeight() * density));
        post(new Runnable() {
            @Override
            public void run() {
                if (_listener != null) {
                    _listener.onAdLoaded();
                }
            }
        });
    }

    public void resume() {
    }

    public void pause() {
    }

    public void destroy() {
    }
}
