/*
 * Drills one level into a category when a category view is clicked, reading the category from the
 * view's JsonMap tag. If CateglogFragment lists child categories for its cat_code, they fill the
 * sub-category grid shown as flipper child 1. Otherwise the audio list, flipper child 2, is
 * cleared and CategoryAudioTask fetches its first page. Both paths write static state on
 * CateglogFragment and the navigation level on MainActivity.
 */
package com.evmeria.android.ilisten.tv;

import android.view.View;

import com.evmeria.android.common.json.JsonMap;

import java.util.ArrayList;

final class CategoryClickListener implements View.OnClickListener {
	final CateglogFragment categoryFragment;

	CategoryClickListener(CateglogFragment fragment) {
		categoryFragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		
		// A view without a tag is ignored, and a tag of any other type fails the cast.
		JsonMap clickCategoryMap = (JsonMap) v.getTag();
		if (null != clickCategoryMap) {
			v.requestFocus();
			CateglogFragment.currentCategory = clickCategoryMap;
			CateglogFragment.titleView.setVisibility(View.VISIBLE);
			MainActivity.navLevel = 2;
			((MainActivity) categoryFragment.getActivity()).categoryTabLevel = 2;
			String title = clickCategoryMap.getString("cat_name");
			CateglogFragment.setTitle(title);
			ArrayList<JsonMap> children = categoryFragment.getChildCategories(clickCategoryMap.getString("cat_code"));
			if (null != children && children.size() > 0) {
				categoryFragment.subCategoryAdapter.setItems(children);
				categoryFragment.subCategoryAdapter.notifyDataSetChanged();
				categoryFragment.secondColumn.setSelection(0);
				// Shown first: a hidden grid cannot take focus.
				CateglogFragment.flipper.setDisplayedChild(1);
				categoryFragment.secondColumn.requestFocus();
			} else {
				// A category with no children goes one level deeper, so level 3 replaces the 2 set
				// above.
				MainActivity.navLevel = 3;
				((MainActivity)categoryFragment.getActivity()).categoryTabLevel = 3;
				categoryFragment.inCategoryMode = true;
				CateglogFragment.setTitle(clickCategoryMap.getString("cat_name"));
				CateglogFragment.flipper.setDisplayedChild(2);
				CateglogFragment.audioAdapter.clearItems();
				// The task is given page+1 as text, so after this reset it asks for "1" together
				// with the category code.
				CateglogFragment.page = 0;
				(new CategoryAudioTask(categoryFragment))
						.execute(new String[] { (new StringBuilder(String
								.valueOf(CateglogFragment.page + 1)))
								.toString(), clickCategoryMap.getString("cat_code") });
				
			}
		}
	}
}
