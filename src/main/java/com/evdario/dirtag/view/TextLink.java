package com.evdario.dirtag.view;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TextView;

import com.evdario.dirtag.R;
import com.evdario.dirtag.common.dialog.DialogMsg;

/**
 * Text view that shows its text underlined and, once an Intent is set, starts that Intent when
 * clicked. It starts disabled; setIntent and setUri turn the click on or off together with the
 * enabled state. If the Intent cannot be started, an error dialog is shown instead.
 */
public class TextLink extends TextView implements View.OnClickListener {
	
	private Intent _intent;

	public TextLink(Context context, AttributeSet attrs) {
		super(context, attrs);
		
		setEnabled(false);
	}
	
	public void setText(String text) {
		CharSequence value = null;
		
		// Empty or null text sets null, so nothing is shown; otherwise the whole text is
		// underlined.
		if (!TextUtils.isEmpty(text)) {
			final SpannableString SPAN = new SpannableString(text);
			
			SPAN.setSpan(new UnderlineSpan(), 0, SPAN.length(), 0);
			
			value = SPAN;
		}
		
		super.setText(value);
	}

	public void setIntent(Intent intent) {
		if (intent != null) {
			_intent = intent;
			
			setOnClickListener(this);
			
			setEnabled(true);
		}
		else {
			_intent = null;
			
			setOnClickListener(null);
			
			setEnabled(false);
		}
	}
	
	public void setUri(String uri) {
		try {
			Intent intent = null;
			
			if (!TextUtils.isEmpty(uri)) {
				intent = new Intent(Intent.ACTION_VIEW, Uri.parse(uri));
				// FLAG_ACTIVITY_NEW_TASK lets the view start the activity from a context that may
				// not be an Activity.
				intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			}

			// An empty uri passes null, which disables the link.
			setIntent(intent);
		} catch (Exception e) {
		}
	}

	@Override
	public void onClick(View view) {
		try {
			getContext().startActivity(_intent);
		} catch (Exception e) {
			// Any failure to start the Intent, such as no app handling it, shows an error message.
			DialogMsg.notify(getContext(), R.string.text_link_err_1, DialogMsg.ICON.ERROR, null);
		}
	}
	
}
