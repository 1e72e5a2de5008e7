/*
 * Runs a two-page ViewFlipper. Page 0 is a row of four category tiles, rebuilt from AudioDatabase
 * on every onResume. Page 1 is a TwoWayGridView of audio items. Clicking a tile loads a list into
 * gridAdapter and flips to the grid. Clicking a grid item saves it, starts playback of the whole
 * list and shows a now-playing dialog that DismissTimerTask closes after two seconds. Edge and
 * side-view requests are forwarded to the FragmentCallback passed to newInstance. The listeners
 * share selectedIndex and focusedIndex with this class, which also writes MainActivity's navLevel
 * and pocketTabLevel.
 */
package com.evmeria.android.ilisten.tv;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.common.util.DisplayOptions;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.ilisten.adapter.AudioGridAdapter;
import com.evmeria.android.ilisten.db.AudioDatabase;
import com.evmeria.android.ilisten.db.AudioDbHelper;
import com.evmeria.android.ilisten.tv.view.GridEventListener;
import com.evmeria.android.ilisten.tv.view.RoundedImageView;
import com.evmeria.android.ilisten.tv.view.TwoWayAdapterView;
import com.evmeria.android.ilisten.tv.view.TwoWayGridView;
import com.evmeria.android.utils.LogUtil;
import com.evmeria.android.utils.player.AudioPlayerService;
import com.evmeria.android.utils.player.PlaylistManager;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Timer;

public final class PocketFragment extends Fragment implements View.OnFocusChangeListener,FragmentCallback,GridEventListener{
	protected static String TAG = "PocketFragment";
	protected LayoutInflater inflater;

	private RoundedImageView nowPlayingImage;
	/**
	 * Package-private so DismissTimerTask can dismiss it; each grid click replaces it with a new
	 * dialog.
	 */
	Dialog nowPlayingDialog;

	private LinearLayout categoryContainer;

	AudioGridAdapter gridAdapter;
	ViewFlipper pocketFlipper;
	TextView titleView;
	TwoWayGridView gridView;
	private int position;

    /**
     * Index of the tile last clicked or focused. onBackPressed refocuses this tile, so it must
     * name an existing child of categoryContainer.
     */
    public int selectedIndex;
	public int pendingIndex;
	/**
	 * The tile that requestFocusOnSection(1) refocuses. ItemFocusListener writes it, and onResume
	 * and resetToHome reset it to 0.
	 */
	int focusedIndex;
	
	private Activity activity;
	/**
	 * Set only in newInstance and not stored in the arguments. An instance built any other way has
	 * no listener, so the callback methods below do nothing.
	 */
	private FragmentCallback listener;
	
	public boolean isTopLevel = false;
	public static PocketFragment newInstance(FragmentCallback listener) {
		PocketFragment fragment = new PocketFragment();
		fragment.listener = listener;
		Bundle args = new Bundle();
		args.putInt("position", 4);
		fragment.setArguments(args);
		return fragment;	
	}

	@Override
	public void onTopEdge() {
		if (listener != null)
		listener.onTopEdge();
	}

	@Override
	public void onBottomEdge() {
		if (listener != null)
		listener.onBottomEdge();
	}

	@Override
	public void setSideViewsVisible(boolean visible) {
		if (listener != null)
			listener.setSideViewsVisible(visible);
	}

	@Override
	public boolean isSelectedItem(int position) {
		// Without a listener, every position counts as selected.
		return listener != null ? listener.isSelectedItem(position) : true;
	}

	/**
	 * Sets the fragment title.
	 */
	public void setTitleText(CharSequence title) {
		// titleView exists only after onCreateView, so calling this any earlier throws.
		titleView.setText(title);
	}

	@Override
	public void onAttach(Activity activity) {
		this.activity = activity;
		super.onAttach(activity);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Missing arguments give position 0, which is used only in log lines.
		position = (getArguments() != null) ? getArguments().getInt("position") : 0; 
		LogUtil.logDebug(TAG, "onCreate " + position);
	}

	/**
	 * Section 1 focuses the tile at focusedIndex, falling back to the first tile when that index
	 * has no child. Section 2 focuses the flipper only when the grid holds items. Any other
	 * section, or a call before onCreateView, returns false.
	 */
	public boolean requestFocusOnSection(int section) {
		boolean focused = false;
		if (section == 1) {
			if(categoryContainer == null){
				return focused;
			}
			if (categoryContainer.getChildCount() > 0) {
				View v = categoryContainer.getChildAt(focusedIndex);
				if (v == null)
					v = categoryContainer.getChildAt(0);
				focused = v.requestFocus();
			}
		} else if (section == 2) {
			if(gridAdapter != null && gridAdapter.getCount() > 0){
				focused = pocketFlipper.requestFocus();
			}
		}
		return focused;
	}

	public void onBackPressed() {
		LogUtil.logDebug(TAG, "onBackPressed");
		 MobclickAgent.onEvent(getActivity(), "click_back", "口袋2级");
		// Steps back from the grid to the tile page, then undoes what opening the grid set: the
		// title, focus, navigation level and side views.
		pocketFlipper.showPrevious();
		setTitleText(null);
		categoryContainer.getChildAt(selectedIndex).requestFocus();
		MainActivity.navLevel = 1;
		((MainActivity)getActivity()).pocketTabLevel = 1;
		setSideViewsVisible(false);
	}

	public void resetToHome() {
		titleView.setVisibility(View.INVISIBLE);
		pocketFlipper.setDisplayedChild(0);
		focusedIndex = 0;
		((MainActivity)getActivity()).pocketTabLevel = 1;
		setSideViewsVisible(false);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		LogUtil.logDebug(TAG, "onCreateView " + position);
		this.inflater = LayoutInflater.from(getActivity());
		View contentView = inflater.inflate(R.layout.fragment_pocket, null);
		titleView = (TextView) contentView.findViewById(R.id.fragment_title);
		pocketFlipper = (ViewFlipper) contentView.findViewById(R.id.fragment_pocket_flipper);
		categoryContainer = (LinearLayout) contentView.findViewById(R.id.fragment_pocket_flipper_0);
		gridView = (TwoWayGridView) contentView.findViewById(R.id.fragment_pocket_flipper_1);
		// Starts empty; RecentListClickListener fills it when a tile is clicked.
		gridAdapter = new AudioGridAdapter(getActivity(), new ArrayList<JsonMap>());
		gridView.setAdapter(gridAdapter);
		gridView.setOnKeyListener(new GridKeyListener(this));
		gridView.setOnItemClickListener(this);
		// Focus on the grid drives pocketTabLevel and side-view visibility through onFocusChange
		// below.
		gridView.setOnFocusChangeListener(this);
		gridView.setOnItemSelectedListener(new PocketSelectListener(this));
		setTitleText(null);
		return contentView;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus) {
		Log.i("info", "onFocusChange");
		// Only gaining focus acts; onBackPressed and resetToHome restore level 1 and hide the side
		// views.
		if (hasFocus) {
			MainActivity mainActivity = (MainActivity) getActivity();
			mainActivity.pocketTabLevel = 2;
			setSideViewsVisible(true);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		LogUtil.logDebug(TAG, "onPause" + position);
	}

	@Override
	public void onResume() {
		super.onResume();
		// After a resume, section 1 focus starts again from the first tile.
		focusedIndex = 0;
		AudioDatabase db = new AudioDatabase(getActivity());
		ArrayList<JsonMap> categories = new ArrayList<JsonMap>();

		// Both database rows get a cat_name and a cat_icon_url copied from icon_url, so all four
		// entries carry the keys the loop reads.
		JsonMap topAudio  = db.getTopAudio();
		topAudio.put("cat_name", "最近播放");
		topAudio.put("cat_icon_url", topAudio.getString("icon_url"));
		categories.add(topAudio);
		JsonMap mostUsedAudio = db.getMostUsedAudio();
		mostUsedAudio.put("cat_name", "最多播放");
		mostUsedAudio.put("cat_icon_url", mostUsedAudio.getString("icon_url"));
		categories.add(mostUsedAudio);
		// Two entries with empty names follow, and the loop makes their tiles non-focusable.
		JsonMap nullCategory  = new JsonMap();
		nullCategory.put("cat_name", "");
		nullCategory.put("cat_icon_url", "local_null");
		categories.add(nullCategory);
		
		JsonMap feedback  = new JsonMap();
		feedback.put("cat_name", "");
		feedback.put("cat_icon_url", "http://www.images.example/static/image/feedback_tv.png");
		categories.add(feedback);
		
		LayoutInflater mInflater = LayoutInflater.from(getActivity());
		// Clearing first stops each resume from appending another four tiles.
		categoryContainer.removeAllViews();
		for (int i = 0; i < categories.size(); i++) {
			JsonMap map = categories.get(i);
			View cateView = mInflater.inflate(R.layout.item_pocket_first_view, null, false);
			ImageView cateIcon = (ImageView) cateView.findViewById(R.id.item_pocket_first_view_image);
			LogUtil.logInfoTagged("Lyric", map.toString());
			LogUtil.logDebug("ImageLoader", map.getString("cat_icon_url") +"");
			
			cateIcon.setTag(map.getString("cat_icon_url"));
			String catIconUrl = map.getString("cat_icon_url");
			// The first two entries use bundled images; the rest are loaded from their URL
			if(i == 0){
				cateIcon.setImageResource(R.drawable.fragment_pocket_item_0);
			}else if(i == 1){
				cateIcon.setImageResource(R.drawable.fragment_pocket_item_1);
			}else if (catIconUrl.startsWith("http://") || catIconUrl.equals("")) {
				ImageLoader.getInstance().displayImage(catIconUrl, cateIcon, DisplayOptions.getOptions());
			}
			// Each tile's click and focus listeners capture its index i, which later becomes
			// selectedIndex or focusedIndex.
			cateView.setOnClickListener(new RecentListClickListener(this, i));
			cateView.setOnFocusChangeListener(new ItemFocusListener(this,i));
			cateView.setOnKeyListener(new FlipperKeyListener(this));
			categoryContainer.addView(cateView);
			// Only tiles 0 and 1 can take focus, so D-pad navigation never lands on the two
			// placeholder tiles.
			if(i>1){
				categoryContainer.getChildAt(i).setFocusable(false);
			}
		}
		LogUtil.logDebug(TAG, "onResume" + position);
	}

	@Override
	public void onItemClick(TwoWayAdapterView parent, View view, int position) {
		
		// Only clicks from the audio grid are handled; clicks from any other parent are ignored.
		switch(parent.getId()) {
		case R.id.fragment_pocket_flipper_1:			
			JsonMap clickedItem = gridAdapter.itemAt(position);
			if(clickedItem != null) {
				titleView.getText().equals(PlaylistManager.getInstance().getName());
				view.requestFocus();
				AudioDbHelper db = new AudioDbHelper(getActivity());
				
				// The item is saved and its "id" recorded before playback. The whole adapter list
				// is then passed with the current title text as the list name and the clicked item
				// as the start.
				db.saveAudio(clickedItem);
				db.recordUsage(clickedItem.getString("id"));
				PlaylistManager.getInstance().setIndex(position);
				AudioPlayerService.playFromList(MyApplication.getInstance(), titleView.getText().toString(), gridAdapter.getItems(), clickedItem, -1);
				MainActivity.nowPlayingWelcome.setVisibility(View.INVISIBLE);
				nowPlayingDialog = new Dialog(activity, R.style.dialog_nobg);
				nowPlayingDialog.setContentView(R.layout.now_playing_dialog);

				nowPlayingImage = (RoundedImageView) nowPlayingDialog
						.findViewById(R.id.now_playing_dialog_image);
				ImageLoader.getInstance().displayImage(clickedItem.getString("icon_url"), nowPlayingImage, DisplayOptions.getOptions());
				final WindowManager.LayoutParams params = nowPlayingDialog
						.getWindow().getAttributes();
				// Anchors the dialog at the bottom centre, then shifts it by x -180 and y 80 from
				// that anchor.
				params.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
				params.x = -180;
				params.y = 80;
				nowPlayingDialog.getWindow().setAttributes(params);
				nowPlayingDialog.show();
				// Dismiss the now-playing dialog after two seconds
				Timer timer = new Timer();
				// Each click creates a fresh Timer, and DismissTimerTask cancels it after its
				// single run.
				timer.schedule(new DismissTimerTask(this, timer), 2000L);
			}
			break;
		}
	}

}
