package com.evmeria.android.ilisten.tv;

import com.evmeria.android.ilisten.tv.view.ItemSelectListener;

final class GridScrollListener implements ItemSelectListener {
    final PocketFragment pocketfragment;

    GridScrollListener(PocketFragment pocketfragment1) {
        pocketfragment = pocketfragment1;
    }

	@Override
	public void onItemSelected(int position) {
		if(pocketfragment.gridAdapter != null) {
			pocketfragment.gridAdapter.setSelectedPos(position);
		}
	}

	@Override
	public void onNothingSelected() {
	}
    
}
