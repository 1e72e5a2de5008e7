/*
 * Key listener on PocketFragment's audio grid. It consumes a D-pad key-down only when the grid
 * adapter reports the matching boundary. Down and up go to the fragment's onTopEdge and
 * onBottomEdge, while right and left refocus the grid so focus stays inside it.
 */
package com.evmeria.android.ilisten.tv;

import android.util.Log;
import android.view.KeyEvent;
import android.view.View;

final class GridKeyListener implements View.OnKeyListener {

    final PocketFragment pocketfragment;

    GridKeyListener(PocketFragment fragment)
    {
        pocketfragment = fragment;
    }

    @Override
    public final boolean onKey(View v, int keyCode,KeyEvent event)
    {
        if(event.getAction() == KeyEvent.ACTION_DOWN)
        {
        	if(KeyEvent.KEYCODE_DPAD_DOWN == event.getKeyCode()) 
        	{
        		// Logs the same condition that the branch below tests.
        		Log.e("zzj_test", (new StringBuilder("isBottom")).append(pocketfragment.gridAdapter != null && pocketfragment.gridAdapter.isSecondColumn()).toString());
            	// Because of the null checks, every branch falls through until the adapter exists.
            	if(pocketfragment.gridAdapter != null && pocketfragment.gridAdapter.isSecondColumn())
            	{
            		pocketfragment.onTopEdge();
                    return true;
            	}
        	}else if(KeyEvent.KEYCODE_DPAD_UP == event.getKeyCode())
        	{
        		// Up leaves the grid only when the adapter's isSelectedEven returns true.
        		if(pocketfragment.gridAdapter != null && pocketfragment.gridAdapter.isSelectedEven())
        		{
        			pocketfragment.onBottomEdge();
                    return true;
        		}
        	}else if(KeyEvent.KEYCODE_DPAD_RIGHT == event.getKeyCode())
        	{
        		if(pocketfragment.gridView != null && pocketfragment.gridAdapter != null && pocketfragment.gridAdapter.isLastRow())
        		{
        			pocketfragment.gridView.requestFocus();
                    return true;
        		}
        	}else if(KeyEvent.KEYCODE_DPAD_LEFT == event.getKeyCode())
        	{
        		if(pocketfragment.gridView != null && pocketfragment.gridAdapter != null && pocketfragment.gridAdapter.isTopRow())
        		{
        			pocketfragment.gridView.requestFocus();
                    return true;
        		}
        	}
        }
        // Any key not consumed returns false, leaving it to the grid's own navigation.
        return false;
    }
}
