package com.evmeria.android.ilisten.tv;

import com.evmeria.android.ilisten.tv.view.ItemSelectListener;

/**
 * Mirrors the selected position into subCategoryAdapter so its highlight follows the column's selection.
 */
final class CategorySelectListener implements ItemSelectListener { final CateglogFragment host;

CategorySelectListener(CateglogFragment fragment) {
        this.host = fragment;
        }

@Override
public final void onNothingSelected() {
        }

@Override
public final void onItemSelected(int position) {
        // The adapter may not exist yet, so selection events before it is set are dropped.
        if(this.host.subCategoryAdapter != null) {
        this.host.subCategoryAdapter.setSelectedPos(position);
        }

        }
}
