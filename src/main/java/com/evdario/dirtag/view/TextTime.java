/*
 * A TextView that shows a time value as the text built by UtilityTime.format for the given format
 * code. Any failure is logged and leaves the previous text.
 */
package com.evdario.dirtag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evdario.dirtag.utility.UtilityLog;
import com.evdario.dirtag.utility.UtilityTime;

public class TextTime extends TextView {




    public TextTime (final Context context,
                     final AttributeSet attrs) {

        super(context, attrs);

    }




    public void set (final long value,
                     final int  format) {

        try {

            final String text = UtilityTime.format(value, format);

            setText(text);

        } catch (Exception e) {

            UtilityLog.error(e);

        }

    }




    /**
     * Re-exposes the UtilityTime.FORMAT constants under this view, so callers can name formats
     * through TextTime.
     */
    public static class FORMAT extends UtilityTime.FORMAT {}

}
