/*
 * A toolbar of copy, delete and release buttons that are shown only while the cart holds records.
 * While the window is visible, it observes the cart content URI, and each change recounts the cart
 * and toggles the buttons. A click posts the matching cart event unless the app is busy.
 */
package com.evdario.dirtag.view;

import android.content.Context;
import android.database.ContentObserver;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.evdario.dirtag.App;
import com.evdario.dirtag.Busy;
import com.evdario.dirtag.R;
import com.evdario.dirtag.data.DataTemp;
import com.evdario.dirtag.data.resolver.DataResolver;
import com.evdario.dirtag.data.resolver.DataResolverTempCart;
import com.evdario.dirtag.msg.event.EventCart;
import com.evdario.dirtag.utility.UtilityLog;

public class ToolCart extends LinearLayout implements View.OnClickListener{

    /**
     * Calls setView on every cart data change. The no-argument Handler ties delivery to the looper
     * of the thread that constructs this view.
     */
    private final ContentObserver onData
                                   = new ContentObserver(new Handler()) {


    @Override public void onChange (final boolean self) {

        setView();

    }


    };

    private final ImageButton _view_copy;
    private final ImageButton _view_delete;
    private final ImageButton _view_release;




    public ToolCart (final Context context,
                     final AttributeSet attrs) {

        super(context, attrs);

        LayoutInflater.from(context).inflate(R.layout.tool_cart, this, true);

        _view_copy    = (ImageButton) findViewById(R.id.copy);
        _view_delete  = (ImageButton) findViewById(R.id.delete);
        _view_release = (ImageButton) findViewById(R.id.release);

        _view_copy.setOnClickListener(this);
        _view_delete.setOnClickListener(this);
        _view_release.setOnClickListener(this);

    }




    @Override
    protected void onWindowVisibilityChanged (final int visibility) {

        super.onWindowVisibilityChanged(visibility);

        try {

            // The buttons are refreshed once before registering, so they match the cart when the
            // view appears; the observer then tracks later changes. Only GONE unregisters;
            // INVISIBLE leaves the observer registered.
            if (visibility == View.VISIBLE) {

                setView();

                DataResolver.register(DataTemp.Cart.URI, true, onData);

            } else if (visibility == View.GONE)
                DataResolver.unregister(onData);

        } catch (Exception e) {

            UtilityLog.error(e);

        }

    }




    @Override
    public void onClick (final View view) {

        try {
            try {

                // While the app is busy, the SkipException falls into the empty inner catch, so
                // the click is dropped quietly and is not logged as an error.
                if (Busy.isBusy())
                    throw new App.SkipException();

                switch (view.getId()) {

                    case (R.id.copy) :

                        EventCart.event(EventCart.VALUE.COPY);

                        break;

                    case (R.id.delete) :

                        EventCart.event(EventCart.VALUE.DELETE);

                        break;

                    case (R.id.release) :

                        EventCart.event(EventCart.VALUE.RELEASE_1);

                        break;

                }

            } catch (App.SkipException skip) {}

        } catch (Exception e) {

            UtilityLog.error(e);

        }

    }




    /**
     * A count of 0 hides all three buttons and any positive count shows them. INVISIBLE is used
     * rather than GONE, so the buttons keep their space in the layout.
     */
    private void setView () {

        try {

            final int count = DataResolverTempCart.getCount();
            final boolean visible = (count > 0);

            _view_copy.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            _view_delete.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            _view_release.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);

        } catch (Exception e) {

            UtilityLog.error(e);

        }

    }

}
