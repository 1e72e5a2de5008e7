/*
 * Binds a list of JsonMap categories to grid cells, showing "cat_name" and loading "cat_icon_url"
 * through the shared ImageLoader. A caller-set selected position drives the parity, first-pair and
 * last-pair queries. getSelectedItem maps that position back to its item. Unlike the audio grid,
 * each cell carries its bound item as its tag, and its views are looked up on every bind.
 */
package com.evmeria.android.ilisten.adapter;

import android.app.Activity;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.common.util.DisplayOptions;
import com.evmeria.android.ilisten.tv.R;
import com.evmeria.android.utils.LogUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.ArrayList;

public final class HorizontalGridAdapter extends BaseAdapter {
	
	protected Activity activity;
	
	private LayoutInflater inflater;
	/**
	 * May be null from the constructor; setItems never stores null, substituting an empty list.
	 */
	private ArrayList items;
	
	public HorizontalGridAdapter(Activity activity,ArrayList items) {
		this.activity = activity;
		this.items = items;
		inflater = activity.getLayoutInflater(); 
	}
	
	private JsonMap itemAt(int position) {
		return (JsonMap) items.get(position);
	}
	
	/**
	 * Not range checked; getSelectedItem guards against out-of-range values, while the pair
	 * queries just compare.
	 */
	private int selectedPos=0;
	public void setSelectedPos(int curSelectedPos){
		selectedPos=curSelectedPos;
		Log.e("devsetCurSelectedPos", "curSelectedPos:"+curSelectedPos);
	}
	public void setItems(ArrayList items) {
		if(items==null)
			this.items = new ArrayList();
		else
			this.items = items;
	}
	
	public boolean isSelectedEven() {
		if(selectedPos % 2 ==0) //是偶数
			return true;
		else 
			return false;
	}
	/**
	 * Odd positions and the final item count as bottom; e.g. 7 items, selection 6 is even but
	 * last, so true.
	 */
	public boolean isBottomRow() {
		if(selectedPos % 2 ==1||selectedPos==getCount()-1) //是奇数或最后一个
			return true;
		else 
			return false;
	}
	public boolean isTopRow() {
		if(selectedPos == 0||selectedPos==1) //是首个
			return true;
		else 
			return false;
	}
	/**
	 * Even count: last two positions (8 items gives 6 and 7); odd count: only the final one (7
	 * items gives 6).
	 */
	public boolean isLastRow() {
		if(getCount()%2==0){
			if(selectedPos == getCount()-1||selectedPos==getCount()-2) //是最后一个或者倒数第二个
				return true;
			else 
				return false;
		}else{
			if(selectedPos == getCount()-1) //最后一个
				return true;
			else 
				return false;
		}
		
	}
	/**
	 * Returns null instead of throwing when the selection is negative or beyond the list,
	 * including when the list is empty.
	 */
	public JsonMap getSelectedItem() {
		if(selectedPos>=0&&selectedPos<getCount()){
			return itemAt(selectedPos);
		}else{
			return null;
		}
		
	}
	
	
	@Override
	public int getCount() {
		return items.size();
	}

	@Override
	public Object getItem(int position) {
		return itemAt(position);
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		TextView textView;
		ImageView imageView;
		
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.item_horizental_grid_view, null,
					false);
		}
		JsonMap curData = itemAt(position);
		// The tag is overwritten on each bind, so reading it gives the item last bound to this
		// recycled cell.
		convertView.setTag(curData);
		
		// No holder is cached, so both views are found again on every call.
		imageView = (ImageView) convertView
				.findViewById(R.id.item_horizental_grid_view_image);
		textView = (TextView) convertView
				.findViewById(R.id.item_horizental_grid_view_text);
		
		textView.setText(curData.getString("cat_name"));

		// 用图片地址标记ImageView后再加载
		LogUtil.logDebug("ImageLoader", ""+curData.getString("cat_icon_url"));
		imageView.setTag(curData.getString("cat_icon_url"));
		ImageLoader.getInstance().displayImage(curData
				.getString("cat_icon_url"), imageView, DisplayOptions.getDefault());
	
		return convertView;
	}
}
