/*
 * Shows a paged grid of audio items for one of three list kinds, chosen by the position stored in
 * the fragment arguments. Pages come from ListenPageTask, which starts when the view is created,
 * when scrolling reaches the last item, and on reload. The loading flag, set and cleared by that
 * task, keeps loads from overlapping, and page counts the pages already loaded. Edge keys go to
 * ListenKeyListener and on to callback. A click starts playback of the whole list and shows a
 * preview dialog that PreviewDismissTask closes after two seconds.
 */
package com.evmeria.android.ilisten.tv;

import android.app.Activity;
import android.app.Dialog;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.evmeria.android.common.json.JsonMap;
import com.evmeria.android.common.util.DisplayOptions;
import com.evmeria.android.core.MyApplication;
import com.evmeria.android.ilisten.adapter.AudioGridAdapter;
import com.evmeria.android.ilisten.db.AudioDbHelper;
import com.evmeria.android.ilisten.tv.view.GridEventListener;
import com.evmeria.android.ilisten.tv.view.ItemScrollListener;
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

public final class ListenListFragment extends Fragment implements FragmentCallback, GridEventListener, ItemScrollListener {
    protected static String TAG = "ListenListFragment";
    /**
     * With a null callback the fragment counts itself as the selected item and the edge events do
     * nothing.
     */
    public FragmentCallback callback;
    AudioGridAdapter adapter;
    private Activity activity;
    private RoundedImageView previewImage;
    /**
     * Set true in ListenPageTask.onPreExecute and false in its onPostExecute; onScroll and reload
     * start no request while it is true.
     */
    boolean loading = false;
    private String title;
    Dialog previewDialog;
    /**
     * Number of pages loaded so far; each request asks for page + 1. For example, after two
     * successful loads page is 2, so the next scroll requests page 3.
     */
    int page = 0;
    /**
     * Read from the arguments in onCreate; it picks the title here and the list type in
     * ListenPageTask.
     */
    int position;
    TwoWayGridView gridView;
    View loadingView;
    View retryView;
    private View.OnKeyListener keyListener = new ListenKeyListener(this);


    /**
     * Only position goes into the arguments Bundle; callback is set as a plain field.
     */
    public static ListenListFragment newInstance(int position, FragmentCallback callback) {
        ListenListFragment fragment = new ListenListFragment();
        fragment.callback = callback;
        Bundle args = new Bundle();
        args.putInt("position", position);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public final void onTopEdge() {
        if (this.callback != null) {
            this.callback.onTopEdge();
        }

    }

    @Override
    public final void onScroll(int firstVisible, int visibleCount, int totalCount) {
        // Loads the next page once the last item is visible. For example, with first 15, visible 6
        // and total 21, 15 + 6 equals 21, so page + 1 is requested. The totalCount > 0 test keeps
        // an empty grid, where 0 + 0 == 0, from triggering a load.
        if (!this.loading && totalCount > 0 && firstVisible + visibleCount == totalCount) {
            LogUtil.logDebug(TAG, "onScroll Load  page " + (this.page + 1));
            (new ListenPageTask(this)).execute(new Integer[]{Integer.valueOf(this.page + 1), Integer.valueOf(this.position)});
        }

    }

    @Override
    public final void setSideViewsVisible(boolean visible) {
    }

    public final boolean focusGrid(int index) {
        // Returns requestFocus's result only for index 1 on a grid with items; any other case
        // returns false.
        return index == 1 && this.gridView != null && this.adapter != null && this.adapter.getCount() > 0 ? this.gridView.requestFocus() : false;
    }

    @Override
    public final void onBottomEdge() {
        if (this.callback != null) {
            this.callback.onBottomEdge();
        }

    }

    @Override
    public final boolean isSelectedItem(int item) {
        // Without a callback the fragment treats every position as selected, so task replies are
        // always applied.
        return this.callback == null ? true : this.callback.isSelectedItem(item);
    }

    /**
     * Ignored while a load is in flight. Otherwise it clears the items, resets page to 0 and
     * requests page 1; execute returns at once, so the notify below shows the emptied grid before
     * the new page arrives.
     */
    public final void reload() {
        if (!this.loading) {
            this.retryView.setVisibility(View.GONE);
            this.page = 0;
            this.adapter.clearItems();
            (new ListenPageTask(this)).execute(new Integer[]{Integer.valueOf(this.page + 1), Integer.valueOf(this.position)});
            this.adapter.notifyDataSetChanged();
        }

    }

    @Override
    public final void onAttach(Activity activity) {
        this.activity = activity;
        super.onAttach(activity);
    }

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // A missing arguments Bundle defaults to position 0.
        this.position = this.getArguments() != null ? this.getArguments().getInt("position") : 0;
        // Position 0, 1 and anything else map to three titles, matching the list types
        // sysrecommend, access-total and update in ListenPageTask. The title is used as the
        // analytics label and as the playlist name.
        this.title = this.position == 0 ? "推荐" : (this.position == 1 ? "排行" : "最新");
        LogUtil.logDebug(TAG, "onCreate " + this.position);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logDebug(TAG, "onCreateView " + this.position);
        // The layout is inflated with a null parent.
        View view = inflater.inflate(R.layout.fragment_listen_list, null);
        this.gridView = (TwoWayGridView) view.findViewById(R.id.fragment_list_gridview);
        this.loadingView = view.findViewById(R.id.fragment_loading);
        this.retryView = view.findViewById(R.id.fragment_retry_text);
        this.adapter = new AudioGridAdapter(this.getActivity(), new ArrayList());
        this.gridView.setAdapter(this.adapter);
        // keyListener handles edge keys, the fragment handles scroll and click, and
        // ListenSelectListener mirrors the selection.
        this.gridView.setOnKeyListener(this.keyListener);
        this.gridView.setOnItemClickListener(this);
        this.gridView.setOnScrollListener(this);
        this.gridView.setOnItemSelectedListener(new ListenSelectListener(this));
        this.gridView.setOnFocusChangeListener(new ListenFocusListener(this));
        // A grid with no items starts fresh at page 0 and requests page 1.
        if (this.adapter.getCount() <= 0) {
            this.page = 0;
            (new ListenPageTask(this)).execute(new Integer[]{Integer.valueOf(this.page + 1), Integer.valueOf(this.position)});
        }

        return view;
    }

    @Override
    public final void onPause() {
        super.onPause();
        LogUtil.logDebug(TAG, "onPause" + this.position);
    }

    @Override
    public final void onResume() {
        super.onResume();
        LogUtil.logDebug(TAG, "onResume" + this.position);
    }

    @Override
    public final void onItemClick(TwoWayAdapterView parent, View itemView, int index) {
        JsonMap item = this.adapter.itemAt(index);
        if (item != null) {
            MobclickAgent.onEvent(this.getActivity(), "click_audio", "play-" + this.title);
            this.title.equals(PlaylistManager.getInstance().getName());

            itemView.requestFocus();
            AudioDbHelper dbHelper = new AudioDbHelper(this.getActivity());
            dbHelper.saveAudio(item);
            dbHelper.recordUsage(item.getString("id"));
            LogUtil.logInfoTagged("haha", "" + item.toString());
            PlaylistManager.getInstance().setIndex(index);
            AudioPlayerService.playFromList(MyApplication.getInstance(), this.title, this.adapter.getItems(), item, -1);
            MainActivity.nowPlayingWelcome.setVisibility(View.INVISIBLE);

            // The dialog is built on the activity saved in onAttach.
            this.previewDialog = new Dialog(this.activity, R.style.dialog_nobg);
            this.previewDialog.setContentView(R.layout.now_playing_dialog);
            this.previewImage = (RoundedImageView) this.previewDialog.findViewById(R.id.now_playing_dialog_image);
            ImageLoader.getInstance().displayImage(item.getString("icon_url"), this.previewImage, DisplayOptions.getDefault());
            WindowManager.LayoutParams attributes = this.previewDialog.getWindow().getAttributes();
            // The preview sits at the bottom, 180 px left of centre and 80 px up.
            attributes.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            attributes.x = -180;
            attributes.y = 80;
            this.previewDialog.getWindow().setAttributes(attributes);
            this.previewDialog.show();
            Timer timer = new Timer();
            // The Timer runs on its own thread; after 2000 ms PreviewDismissTask dismisses the
            // dialog and cancels the Timer.
            timer.schedule(new PreviewDismissTask(this, timer), 2000L);
        }

    }
}
