/*
 * Binds a list of JsonMap items to grid cells, showing each item's "name" as text and loading its
 * "icon_url" image through the shared ImageLoader. Items sit in a raw list that callers may
 * replace, extend or clear, and every element is cast to JsonMap when read. A selected position,
 * pushed in by the caller, is kept apart from the views and only feeds the parity, first-pair and
 * last-pair queries. Positions are treated in pairs (0–1, 2–3, …), which those queries use to
 * place the selection.
 */
package com.evmeria.android.ilisten.adapter;

import android.content.Context;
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

public final class AudioGridAdapter extends BaseAdapter{
	
	
	/**
	 * Starts at 0 and changes only through setSelectedPos; no range check is made, so the queries
	 * below see whatever the caller passed.
	 */
	private int selectedPos=0;
	protected Context context;
	/**
	 * Raw list; itemAt casts each element to JsonMap, so any other element type throws
	 * ClassCastException when that position is read or drawn.
	 */
	protected ArrayList items;
	protected LayoutInflater inflater;
	
	public AudioGridAdapter(Context context,ArrayList items) {
		this.context = context;
		this.items = items;
		inflater = LayoutInflater.from(context);
	}
	public void setSelectedPos(int curSelectedPos){
		selectedPos=curSelectedPos;
		Log.e("devsetCurSelectedPos", "curSelectedPos:"+curSelectedPos);
	}
	/**
	 * Only swaps the reference and does not call notifyDataSetChanged; a null list here makes
	 * getCount throw.
	 */
	public void setItems(ArrayList items) {
		this.items = items;
	}
	public boolean isSelectedEven() {
		if(selectedPos % 2 ==0) //是偶数
			return true;
		else 
			return false;
	}
	public JsonMap itemAt(int position) {
		return (JsonMap) items.get(position);
	}
	/**
	 * Appends in place to the current list, which mutates the list the caller handed in earlier;
	 * when there is none yet, mItems itself is adopted.
	 */
	public void addItems(ArrayList mItems) {
		if (items != null) {
			items.addAll(mItems);
		} else {
			items = mItems;
		}
	}
	/**
	 * True for odd positions and for the final item; with 5 items and selection 4, position 4 is
	 * even but last, so the result is true.
	 */
	public boolean isSecondColumn() {
		if(selectedPos % 2 ==1 || selectedPos == getCount()-1) {
			return true;
		} {
			return false;
		}
	}
	public boolean isTopRow() {
		if(selectedPos==0 || selectedPos==1) {
			return true;
		} else {
			return false;
		}
	}
	/**
	 * With an even count the last pair holds two positions (count 6 gives 4 and 5); with an odd
	 * count it holds only the final one (count 5 gives 4).
	 */
	public boolean isLastRow() {
		if(getCount() % 2 == 0) {
			if(selectedPos==getCount()-1 || selectedPos==getCount()-2) {
				return true;
			} else {
				return false;
			}
		} else {
			if(selectedPos==getCount()-1) {
				return true;
			} else {
				return false;
			}
		}
	}
	public ArrayList getItems() {
		return items;
	}
	/**
	 * Empties the list in place, so the reference shared with the caller stays valid and becomes
	 * empty.
	 */
	public void clearItems() {
		if (items != null && items.size() > 0) {
			items.clear();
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
		// Holder pattern: a new cell is inflated and its views found once, then cached in the
		// cell's tag; recycled cells reuse that cached holder.
		ViewHolder viewHolder = null;
		if(convertView == null) {
			// Inflating with a null parent means the layout's root layout_ attributes are not
			// applied.
			convertView =  inflater.inflate(R.layout.item_horizental_grid_view, null);
			viewHolder = new ViewHolder();
			viewHolder.textView = (TextView) convertView
					.findViewById(R.id.item_horizental_grid_view_text);
			viewHolder.imageView = (ImageView) convertView
					.findViewById(R.id.item_horizental_grid_view_image);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder)convertView.getTag();
		}
		JsonMap curData = itemAt(position);
		
		viewHolder.textView.setText(curData.getString("name"));
		// 用图片地址标记ImageView后再加载
		LogUtil.logDebug("ImageLoader", ""+curData.getString("icon_url"));
		viewHolder.imageView.setTag(curData.getString("icon_url"));
		ImageLoader.getInstance().displayImage(curData.getString("icon_url"), viewHolder.imageView, DisplayOptions.getDefault());
		return convertView;
	}
	
	class ViewHolder {
		ImageView imageView;
		TextView textView;
	}
}
