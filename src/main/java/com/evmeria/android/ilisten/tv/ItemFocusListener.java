/*
 * Focus listener for one pocket tile. When the tile gains focus, its index becomes both
 * focusedIndex and selectedIndex on PocketFragment, and those fields later restore focus. Losing
 * focus changes nothing.
 */
package com.evmeria.android.ilisten.tv;

import android.view.View;

final class ItemFocusListener implements View.OnFocusChangeListener
{
	final PocketFragment pocketfragment;
	private final int position;
	
	ItemFocusListener(PocketFragment fragment, int position)
	{
		pocketfragment = fragment;
		this.position = position;
	}
	 @Override
	 public final void onFocusChange(View v, boolean hasFocus)
     {
         if(hasFocus)
         {
             pocketfragment.focusedIndex = position;
             pocketfragment.selectedIndex = pocketfragment.focusedIndex;
         }
     }
}
