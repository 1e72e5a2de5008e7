/*
 * Timer task that dismisses PocketFragment's current now-playing dialog, then cancels its own
 * Timer so the timer thread ends.
 */
package com.evmeria.android.ilisten.tv;

import java.util.Timer;
import java.util.TimerTask;

final class DismissTimerTask extends TimerTask
{

	final PocketFragment pocketfragment;
	private final Timer timer;

	DismissTimerTask(PocketFragment fragment,Timer timer){
		
		pocketfragment = fragment;
		this.timer = timer;
	}
	@Override
	public final void run() 
	{
		pocketfragment.nowPlayingDialog.dismiss();
		timer.cancel();
	}
}
