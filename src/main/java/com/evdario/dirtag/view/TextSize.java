/*
 * A TextView that shows a long value as a formatted file size string, or a string resource when no
 * text results. Any error is logged and the previous text stays.
 */
package com.evdario.dirtag.view;

import android.content.Context;
import android.text.TextUtils;
import android.text.format.Formatter;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evdario.dirtag.utility.UtilityLog;

public class TextSize extends TextView {




    public TextSize (final Context context,
                     final AttributeSet attrs) {

        super(context, attrs);

    }




    public void set (final long value,
                     final int  format,
                     final int  empty) {

        try {

            final Context context = getContext();

            String text = null;

            // bit 1: show the size as a formatted file size
            if ((format & 1) != 0)
                text = Formatter.formatFileSize(context, value);

            // When bit 1 of format is clear, text stays null, so a nonzero empty id supplies the
            // text instead; with format 0 and empty 0, setText(null) clears the view.
            if (empty != 0 && TextUtils.isEmpty(text))
                text = context.getString(empty);

            setText(text);

        } catch (Exception e) {

            UtilityLog.error(e);

        }

    }

}
