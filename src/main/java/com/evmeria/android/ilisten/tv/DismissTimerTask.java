package com.evmeria.android.ilisten.tv;

import java.util.Timer;
import java.util.TimerTask;

final class DismissTimerTask extends TimerTask
{

	final PocketFragment pocketfragment;
	private final Timer timer;

	DismissTimerTask(PocketFragment pocketfragment1,Timer timer){
		
		pocketfragment = pocketfragment1;
		this.timer = timer;
	}
	@Override
	public final void run() 
	{
		pocketfragment.nowPlayingDialog.dismiss();
		timer.cancel();
	}
}
