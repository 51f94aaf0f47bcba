/*
 * A frame layout that keeps the selected and pressed states it receives for itself, so its
 * children do not change look when this view is selected or pressed.
 */
package com.evdario.dirtag.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class DispatchFilter extends FrameLayout
{
	//--------------------------------------------------

	// 各種フラグを子に伝播しない
	public DispatchFilter (Context context, AttributeSet attr)
	{
		super (context, attr);
	}

	//--------------------------------------------------

	// selected 状態を子に伝播しない
	@Override
	public void dispatchSetSelected (boolean selected)
	{
	}

	// pressed 状態を子に伝播しない
	@Override
	protected void dispatchSetPressed (boolean pressed)
	{
	}

	//--------------------------------------------------
}
