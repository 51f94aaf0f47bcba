package com.evdario.dirtag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

import com.evdario.dirtag.R;
import com.evdario.dirtag.data.resolver.DataResolverMainTag;
import com.evdario.dirtag.utility.UtilityLog;

/**
 * Text view for a path, shown either alone or after the name of a tag. The two-argument set()
 * writes "<tag name> <minus string> <path>", with the tag name looked up by id through
 * DataResolverMainTag.
 */
public class TextPath extends TextView {

	public TextPath(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	
	public void set(String path){
		try {
			setText(path);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}

	public void set(long tag, String path) {
		try {
			final Context CONTEXT = this.getContext();
			final String NAME = DataResolverMainTag.getName(tag);
			final StringBuilder TEXT = new StringBuilder();
			
			// For example, a tag named Docs and the path /a/b give "Docs", a space, the minus
			// string, a space and "/a/b".
			TEXT.append(NAME);
			TEXT.append(' ');
			TEXT.append(CONTEXT.getString(R.string.minus));
			TEXT.append(' ');
			TEXT.append(path);
			
			setText(TEXT);
		} catch (Exception e) {
			UtilityLog.error(e);
		}
	}
}
