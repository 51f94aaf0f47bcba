package com.evdario.dirtag.common.utility;

/**
 * Message helpers.
 */
public class UtilityMsg
{
//**************************************************
//クラス
//**************************************************
	/**
	 * A Runnable that carries one value: run() calls onExec(value), for example after a post.
	 */
	public static abstract class Event1<T> implements Runnable
	{
		private final T _value;

		public Event1(T value)
		{
			_value = value;
		}

		@Override
		public void run()
		{
			onExec(_value);
		}

		protected abstract void onExec(T value);
	}
}
