/*
 * Builds a three-page category browser inside a ViewFlipper: page 0 is a LinearLayout of
 * first-level category tiles, page 1 a TwoWayGridView of sub-categories and page 2 a
 * TwoWayGridView of audio items. Each tile carries its category JsonMap as its plain tag, plus
 * four Boolean edge tags stored under R.id.tag_*_view keys. CategoryListTask and CategoryAudioTask
 * are started with a page number and a cat_code, and the static page counter drives paging when
 * the audio grid reaches its end. Navigation depth is shared with MainActivity through its static
 * navLevel and its categoryTabLevel field; handleBack, onClick and onScroll branch on navLevel and
 * inCategoryMode. Clicking an audio item records it, starts playback with the whole grid list and
 * shows a now-playing dialog for two seconds.
 */
package com.evmeria.android.ilisten.tv;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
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
import com.evmeria.android.ilisten.adapter.HorizontalGridAdapter;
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

public final class CateglogFragment extends Fragment implements View.OnClickListener, View.OnFocusChangeListener, FragmentCallback, GridEventListener, ItemScrollListener {
    /**
     * Static, so it outlives the instance; onCreateView replaces it with a new, empty adapter each
     * time it runs.
     */
    public static AudioGridAdapter audioAdapter;
    public static ViewFlipper flipper;
    /**
     * Last audio page requested; every request asks for page + 1 as a string, and onClick and
     * handleBack reset it to 0 so the next request is page 1.
     */
    public static int page = 0;
    /**
     * Source of cat_code and cat_name while inCategoryMode is true; handleBack also reads its name
     * for the title when returning to page 1.
     */
    public static JsonMap currentCategory;
    protected static String TAG = "categlogFragment";
    /**
     * Static and assigned in onCreateView, so setTitle and handleBack need a created view first.
     */
    static TextView titleView;
    public boolean enabled = true;
    protected LayoutInflater inflater;
    /**
     * While true, onScroll and reloadCategories start no new task.
     */
    boolean loading = false;
    /**
     * Chooses where audio requests and clicks get their category: true uses currentCategory, false
     * uses the sub-category adapter's selected item. handleBack clears it on every path.
     */
    boolean inCategoryMode;
    LinearLayout firstColumn;
    TwoWayGridView secondColumn;
    TwoWayGridView thirdColumn;
    View loadingView;
    View retryButton;
    View retryText;
    HorizontalGridAdapter subCategoryAdapter;
    Dialog playingDialog;
    /**
     * Flat list of every category JsonMap; getChildCategories filters it by cat_parent.
     */
    ArrayList allCategories;
    /**
     * Taken from the "position" argument in onCreate; newInstance always stores 3, and the value
     * is only logged.
     */
    int position;
    /**
     * Reset to 0 whenever a grid gains focus and when categories are reloaded.
     */
    int selectedIndex;
    private RoundedImageView dialogImage;
    private Context context;
    private FragmentCallback callback;

    /**
     * 根据parentCode从allCategories获取所有子分类
     *
     * @param parentCode 父分类代码
     * @return 子分类数据
     */
    public ArrayList getChildCategories(String parentCode) {
        // Always returns a new list, never null: a null parentCode or an empty or null
        // allCategories gives an empty list. Entries keep their order in allCategories, and one
        // whose cat_parent is null never matches because the comparison runs on parentCode.
        ArrayList result = new ArrayList();
        if (parentCode != null && allCategories != null && allCategories.size() > 0)
            for (Object allCategory : allCategories) {
                JsonMap category = (JsonMap) allCategory;
                if (parentCode.equals(category.getString("cat_parent"))) {
                    result.add(category);
                }
            }
        return result;
    }


    /**
     * Tags the image with its icon URL before starting the load, tags the container with the
     * category, and gives it the click and directional-key listeners; it returns the same
     * container it was given.
     */
    private View bindCategoryView(View v, ImageView image, JsonMap category) {
        image.setTag(category.getString("cat_icon_url"));
        ImageLoader.getInstance().displayImage(category.getString("cat_icon_url"), image, DisplayOptions.getOptions());
        v.setTag(category);
        v.setOnClickListener(new CategoryClickListener(this));
        v.setOnKeyListener(new DirectionalKeyListener(this));
        return v;
    }


    /**
     * 创建上下两个小分类View
     */
    public View getSecondLevelView(LayoutInflater inflater, ArrayList categories, int position) {
        // Binds categories[position] to the upper slot, so position must be a valid index; the
        // lower slot is bound only when position + 1 exists.
        JsonMap category0 = (JsonMap) categories.get(position);
        View vg = inflater.inflate(R.layout.item_catelog_first_little_view, firstColumn, false);
        View v0 = vg.findViewById(R.id.item_little_up_ll);
        ImageView i0 = (ImageView) vg.findViewById(R.id.item_little_up_image);

        bindCategoryView(v0, i0, category0);
        v0.setOnFocusChangeListener(new PrimaryFocusListener(this, position));

        // 设置上方View的边缘标记
        if (position < categories.size() - 1) {
            if (position == 0) {
                if (position == categories.size() - 2) {
                    setEdgeFlags(v0, true, false, true, true);
                } else {
                    setEdgeFlags(v0, true, false, true, false);
                }
            } else {
                if (position == categories.size() - 2) {
                    setEdgeFlags(v0, true, false, false, true);
                } else {
                    setEdgeFlags(v0, true, false, false, false);
                }
            }
        } else {
            if (position == 0) {
                if (position == categories.size() - 1) {
                    setEdgeFlags(v0, true, true, true, true);
                } else {
                    setEdgeFlags(v0, true, true, true, false);
                }
            } else {
                if (position == categories.size() - 1) {
                    setEdgeFlags(v0, true, true, false, true);
                } else {
                    setEdgeFlags(v0, true, true, false, false);
                }
            }

        }

        if (position < categories.size() - 1) {
            JsonMap category1 = (JsonMap) categories.get(position + 1);
            View v1 = vg.findViewById(R.id.item_little_down_ll);
            ImageView i1 = (ImageView) vg.findViewById(R.id.item_little_down_image);

            bindCategoryView(v1, i1, category1);
            // Both slots hand the pair's position, not position + 1, to their focus listeners.
            v1.setOnFocusChangeListener(new SecondaryFocusListener(this, position));


            // 设置下方View的边缘标记
            if (position + 1 == 0) {
                if (position + 1 == categories.size() - 1) {
                    setEdgeFlags(v1, true, true, true, true);
                } else {
                    setEdgeFlags(v1, true, true, true, false);
                }
            } else {
                // The lower slot gets a bottom edge and gets a right edge only when it holds the
                // last item: with 4 items and position 2, index 3 is size - 1, giving bottom and
                // right.
                if (position + 1 == categories.size() - 1) {
                    setEdgeFlags(v1, false, true, false, true);
                } else {
                    setEdgeFlags(v1, false, true, false, false);
                }
            }

        }
        return vg;
    }

    /**
     * Separate R.id keys let the four flags sit beside the plain tag that holds the category
     * JsonMap.
     */
    private static void setEdgeFlags(View v, boolean top_edge, boolean bottom_edge, boolean left_edge, boolean right_edge) {
        v.setTag(R.id.tag_top_view, top_edge);
        v.setTag(R.id.tag_bottom_view, bottom_edge);
        v.setTag(R.id.tag_left_view, left_edge);
        v.setTag(R.id.tag_right_view, right_edge);
    }

    /**
     * 创建1级分类View
     */
    public View getFirstLevelView(LayoutInflater inflater, ArrayList categories, int position) {
        // The inflated root and the inner container both carry the category as tag, but only the
        // container gets listeners and edge flags.
        JsonMap category = (JsonMap) categories.get(position);
        View v = inflater.inflate(R.layout.item_categlog_first_view, firstColumn, false);
        v.setTag(category);
        ImageView i = (ImageView) v.findViewById(R.id.item_categlog_first_view_image);
        View v1 = v.findViewById(R.id.item_categlog_first_view_ll);
        bindCategoryView(v1, i, category);
        v1.setOnFocusChangeListener(new FocusPositionListener(this, position));


        //开始设置首页边缘
        int size = categories.size();//取出长度
        // Every tile has top and bottom edges; a lone tile gets all four, otherwise the first adds
        // left and the last adds right. With 3 tiles: index 0 gets left, 1 gets neither, 2 gets
        // right.
        if (position == 0) {//第一个设置
            if (position == size - 1) {
                setEdgeFlags(v1, true, true, true, true);
            } else {
                setEdgeFlags(v1, true, true, true, false);
            }

        } else if (position == size - 1) {//结束位置设置
            setEdgeFlags(v1, true, true, false, true);

        } else {//中间的设置
            setEdgeFlags(v1, true, true, false, false);
        }

        return v;
    }

    /**
     * The callback is kept in a field, not in the arguments; a fragment made without newInstance
     * has a null callback, so isSelectedItem returns true and the edge calls do nothing.
     */
    public static CateglogFragment newInstance(FragmentCallback callback) {
        LogUtil.logDebug(TAG, "newInstance " + 3);
        CateglogFragment fragment = new CateglogFragment();
        fragment.callback = callback;

        Bundle args = new Bundle();
        args.putInt("position", 3);
        fragment.setArguments(args);

        return fragment;
    }

    /**
     * 类型重新排序，将故事置于第4个，儿歌置于第1个
     *
     * @param allCategories 获取到的所以类型列表
     * @return 重新排序的全分类
     */
    public static ArrayList reorderCategories(ArrayList allCategories) {
        // Works in place: result is the very list passed in, so the caller's list is reordered and
        // its entries gain keys. Each top-level entry (cat_parent "0") gets FIRST_VIEW, and the
        // rhyme and story entries, found by cat_name, get LARGE; when a name occurs twice, the
        // later entry is used. A null input is returned as null.
        JsonMap storyCategory = null, rhymeCategory = null;
        /* 读取所有类型 */
        ArrayList result = allCategories;
        if (result != null) {
            /* 获取儿歌和故事 */
            for (Object item : result) {
                JsonMap category = (JsonMap) item;
                if ("故事".equals(category.getString("cat_name"))) {
                    storyCategory = category;
                }
                if ("儿歌".equals(category.getString("cat_name"))) {
                    rhymeCategory = category;
                }
                if (category.getString("cat_parent").equals("0")) {
                    category.put("FIRST_VIEW", "true");
                }
            }

            /* 重新排序，第一层用显示故事和儿歌 */
            if (rhymeCategory != null) {
                rhymeCategory.put("LARGE", "true");

                result.remove(rhymeCategory);
                result.add(0, rhymeCategory);
            }

            if (storyCategory != null) {
                storyCategory.put("LARGE", "true");
                result.remove(storyCategory);
                // Needs at least three other entries, else add(3) throws. The rhyme is moved
                // first, so the story stays at index 3: [A,B,C,D,S,R] becomes [R,A,B,C,D,S], then
                // [R,A,B,S,C,D].
                result.add(3, storyCategory);
            }
        }
        return result;
    }


    /**
     * Writes to the title of the most recently created view, because titleView is static.
     */
    public static void setTitle(CharSequence title) {
        titleView.setText(title);
    }

    @Override
    public void onAttach(Activity activity) {
        // Kept as the context for building the now-playing dialog in onItemClick.
        this.context = activity;
        super.onAttach(activity);
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.logDebug(TAG, "onResume" + position);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to 0 when no arguments were set.
        this.position = getArguments() != null ? getArguments().getInt("position") : 0;
        LogUtil.logDebug(TAG, "onCreate " + position);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogUtil.logDebug(TAG, "onCreateView " + position);
        // Stored for later tile inflation; the view itself below is inflated with the inflater
        // that was passed in.
        this.inflater = LayoutInflater.from(getActivity());

        // set fragment view
        View view = inflater.inflate(R.layout.fragment_catelog, null);

        // titleView and flipper are static, so these assignments replace whatever an earlier view
        // of this fragment had set.
        titleView = (TextView) view.findViewById(R.id.fragment_title);
        flipper = (ViewFlipper) view.findViewById(R.id.fragment_catelog_flipper);
        firstColumn = (LinearLayout) view.findViewById(R.id.fragment_catelog_flipper_0);
        secondColumn = (TwoWayGridView) view.findViewById(R.id.fragment_catelog_flipper_1);
        thirdColumn = (TwoWayGridView) view.findViewById(R.id.fragment_catelog_flipper_2);
        loadingView = view.findViewById(R.id.fragment_loading);
        retryButton = view.findViewById(R.id.fragment_retry_button);
        retryText = view.findViewById(R.id.fragment_retry_text);
        retryButton.setOnClickListener(this);
        retryButton.setOnKeyListener(new RetryButtonKeyListener(this));

        // Both grids start with empty lists.
        subCategoryAdapter = new HorizontalGridAdapter(getActivity(), new ArrayList());
        audioAdapter = new AudioGridAdapter(getActivity(), new ArrayList());
        secondColumn.setAdapter(subCategoryAdapter);
        thirdColumn.setAdapter(audioAdapter);

        secondColumn.setOnFocusChangeListener(this);
        thirdColumn.setOnFocusChangeListener(this);

        // Sub-category clicks go to ItemClickLogger, while audio clicks, scrolling and both grids'
        // focus changes come back to this fragment's own listeners.
        secondColumn.setOnItemClickListener(new ItemClickLogger(this));
        thirdColumn.setOnItemClickListener(this);
        thirdColumn.setOnScrollListener(this);

        secondColumn.setOnKeyListener(new SubCategoryKeyListener(this));
        thirdColumn.setOnKeyListener(new AudioGridKeyListener(this));

        secondColumn.setOnItemSelectedListener(new CategorySelectListener(this));
        thirdColumn.setOnItemSelectedListener(new PlayerSelectListener(this));

        titleView.setText(null);

        // load data
        if (firstColumn.getChildCount() <= 0) {
            new CategoryListTask(this).execute("");
        }

        return view;
    }

    @Override
    public boolean isSelectedItem(int position) {
        // With no callback, every position counts as selected.
        return callback == null ? true : callback.isSelectedItem(position);
    }

    @Override
    public void setSideViewsVisible(boolean visible) {
        // does nothing
    }

    @Override
    public void onTopEdge() {
        if (callback != null) {
            callback.onTopEdge();
        }
    }

    @Override
    public void onBottomEdge() {
        if (callback != null) {
            callback.onBottomEdge();
        }
    }


    /**
     * 根据viewDepth设置焦点
     *
     * @param viewDepth 视图层级
     * @return 是否获得焦点
     */
    public boolean requestFocusAtDepth(int viewDepth) {
        // Depth 1 needs tiles on page 0, depth 2 sub-categories, depth 3 audio items. When that
        // content exists, focus goes to the flipper, or at depth 2 to the retry button if it is
        // visible. Otherwise, and for any other depth, a visible retry button takes focus, else
        // the result is false.
        Log.e("zzj_CatelogFragment", "viewDepth:" + viewDepth);
        if (viewDepth == 1) {
            if (firstColumn.getChildCount() > 0) {
                return flipper.requestFocus();
            }
        } else if (viewDepth == 2) {
            if (subCategoryAdapter != null && subCategoryAdapter.getCount() > 0) {
                return (retryButton.getVisibility() == View.VISIBLE) ? retryButton.requestFocus() : flipper.requestFocus();
            }
        } else if (viewDepth == 3) {
            if (audioAdapter != null && audioAdapter.getCount() > 0) {
                return flipper.requestFocus();
            }
        }

        return (retryButton.getVisibility() == View.VISIBLE) ? retryButton.requestFocus() : false;
    }

    @Override
    public void onScroll(int first, int visible, int total) {
        // Runs only once the last item is visible, e.g. first 8, visible 4, total 12 gives 8 + 4 =
        // 12 and asks for page + 1. Nothing happens while loading, on an empty grid, or at any
        // navLevel but 3.
        if (!loading && total > 0 && (first + visible == total)) {
            LogUtil.logDebug(TAG, "onScroll Load  page " + (CateglogFragment.page + 1));
            if (MainActivity.navLevel == 3) {
                // The cat_code comes from the selected sub-category, or in category mode from
                // currentCategory.
                if (!inCategoryMode) {
                    if (subCategoryAdapter != null) {
                        JsonMap selectedCategory = subCategoryAdapter.getSelectedItem();
                        if (selectedCategory != null) {
                            new CategoryAudioTask(this).execute((CateglogFragment.page + 1) + "", selectedCategory.getString("cat_code"));
                        }
                    }
                } else {
                    if (firstColumn != null && currentCategory != null) {
                        new CategoryAudioTask(this).execute((CateglogFragment.page + 1) + "", currentCategory.getString("cat_code"));
                    }
                }
            }
        }
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        // Gaining focus resets selectedIndex and copies navLevel into the activity's categoryTabLevel;
        // navLevel 0 leaves categoryTabLevel unchanged.
        if (hasFocus) {
            selectedIndex = 0;
            if (MainActivity.navLevel > 0) {
                ((MainActivity) getActivity()).categoryTabLevel = MainActivity.navLevel;
            }
        }
    }


    @Override
    public void onItemClick(TwoWayAdapterView<?> parent, View v, int position) {
        Log.e("zzj_onItemClick", "position:" + position);
        // Both branches save the item, record its usage by id, set the playlist index to the
        // clicked position and start playback with the whole adapter list. The list is named by
        // cat_name of the selected sub-category, or in category mode of currentCategory.
        if (!inCategoryMode) {
            // Unlike onScroll, this branch does no null check, so a sub-category must be selected
            // before an audio item is clicked.
            JsonMap selectedCategory = this.subCategoryAdapter.getSelectedItem();
            JsonMap item = audioAdapter.itemAt(position);
            MobclickAgent.onEvent(getActivity(), "click_audio", "play-" + selectedCategory.getString("cat_code"));
            selectedCategory.getString("cat_code").equals(PlaylistManager.getInstance().getName());
            /* 加入播放数据表 */
            AudioDbHelper dbHelper = new AudioDbHelper(getActivity());
            dbHelper.saveAudio(item);
            dbHelper.recordUsage(item.getString("id"));
            PlaylistManager.getInstance().setIndex(position);
            AudioPlayerService.playFromList(MyApplication.getInstance(), selectedCategory.getString("cat_name"), audioAdapter.getItems(), item, -1);
            // Only this branch hides MainActivity's now-playing welcome view.
            MainActivity.nowPlayingWelcome.setVisibility(View.INVISIBLE);
            //显示正在播放弹窗
            playingDialog = new Dialog(context, R.style.dialog_nobg);
            playingDialog.setContentView(R.layout.now_playing_dialog);
            //设置图标
            dialogImage = ((RoundedImageView) playingDialog.findViewById(R.id.now_playing_dialog_image));
            ImageLoader.getInstance().displayImage(item.getString("icon_url"), dialogImage, DisplayOptions.getOptions());
            //设置弹窗位置
            WindowManager.LayoutParams layoutParams = playingDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.x = -180;
            layoutParams.y = 80;
            playingDialog.getWindow().setAttributes(layoutParams);
            playingDialog.show();
            // Each click gets its own Timer, passed to the task that runs after 2000 ms; category
            // mode schedules HintDismissTask instead of DialogDismissTask.
            Timer timer = new Timer();
            timer.schedule(new DialogDismissTask(this, timer), 2000);

        } else {
            JsonMap selectedCategory = CateglogFragment.currentCategory;
            JsonMap item = CateglogFragment.audioAdapter.itemAt(position);
            MobclickAgent.onEvent(getActivity(), "click_audio", "play-" + selectedCategory.getString("cat_code"));
            selectedCategory.getString("cat_code").equals(PlaylistManager.getInstance().getName());
            /* 加入播放数据表 */
            AudioDbHelper dbHelper = new AudioDbHelper(getActivity());
            dbHelper.saveAudio(item);
            dbHelper.recordUsage(item.getString("id"));
            PlaylistManager.getInstance().setIndex(position);
            AudioPlayerService.playFromList(MyApplication.getInstance(), selectedCategory.getString("cat_name"), audioAdapter.getItems(), item, -1);
            //显示正在播放弹窗
            playingDialog = new Dialog(context, R.style.dialog_nobg);
            playingDialog.setContentView(R.layout.now_playing_dialog);
            //设置图标
            dialogImage = ((RoundedImageView) playingDialog.findViewById(R.id.now_playing_dialog_image));
            ImageLoader.getInstance().displayImage(item.getString("icon_url"), dialogImage, DisplayOptions.getOptions());
            //设置弹窗位置
            WindowManager.LayoutParams layoutParams = playingDialog.getWindow().getAttributes();
            layoutParams.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
            layoutParams.x = -180;
            layoutParams.y = 80;
            playingDialog.getWindow().setAttributes(layoutParams);
            playingDialog.show();
            Timer timer = new Timer();
            timer.schedule(new HintDismissTask(this, timer), 2000);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        LogUtil.logDebug(TAG, "onPause" + position);
    }

    public void reloadCategories() {
        // Ignored while a load is running. Clears page 0, resets categoryTabLevel to 1 and
        // selectedIndex, then loads categories and shows page 0.
        if (!loading) {
            firstColumn.removeAllViews();
            titleView.setVisibility(View.INVISIBLE);
            MainActivity main = (MainActivity) getActivity();
            main.categoryTabLevel = 1;
            selectedIndex = 0;
            new CategoryListTask(this).execute("");
            flipper.setDisplayedChild(0);
        }
    }

    @Override
    public void onClick(View v) {
        Log.e("zzj_onClick", "testin");
        // In onCreateView this listener is set only on retryButton. At level 1 it retries the
        // category list if page 0 is still empty; at level 3 it restarts audio from page 1 for the
        // current source; other levels do nothing.
        if (MainActivity.navLevel == 1) {
            if (firstColumn.getChildCount() <= 0) {
                new CategoryListTask(this).execute("");
            }
        } else if (MainActivity.navLevel == 3) {
            if (!inCategoryMode) {
                if (subCategoryAdapter != null) {
                    JsonMap selectedCategory = subCategoryAdapter.getSelectedItem();
                    if (selectedCategory != null) {
                        CateglogFragment.page = 0;
                        new CategoryAudioTask(this).execute((CateglogFragment.page + 1) + "", selectedCategory.getString("cat_code"));
                    }
                }
            } else {
                if (firstColumn != null && CateglogFragment.currentCategory != null) {
                    CateglogFragment.page = 0;
                    new CategoryAudioTask(this).execute((CateglogFragment.page + 1) + "", CateglogFragment.currentCategory.getString("cat_code"));
                }
            }
        }
    }

    public void handleBack() {
        LogUtil.logDebug(TAG, "onBackPressed");

        // These resets run at every level, before the per-level step back; at navLevel 1 or below
        // they and the inCategoryMode clear are all that happens.
        CateglogFragment.page = 0;
        loadingView.setVisibility(View.GONE);
        retryButton.setVisibility(View.GONE);
        if (MainActivity.navLevel == 3) {
            MobclickAgent.onEvent(getActivity(), "click_back", "分类3级");
            if (!inCategoryMode) {
                flipper.setDisplayedChild(1);
                // currentCategory must be set here, since its name becomes the title for page 1.
                String name = CateglogFragment.currentCategory.getString("cat_name");
                CateglogFragment.titleView.setText(name);
                flipper.requestFocus();
                MainActivity.navLevel--;
                ((MainActivity) getActivity()).categoryTabLevel--;
            } else {
                // Category mode jumps straight to page 0 and level 1; categoryTabLevel is left as is.
                CateglogFragment.titleView.setText(null);
                flipper.setDisplayedChild(0);
                flipper.requestFocus();
                MainActivity.navLevel = 1;
            }
            retryButton.setVisibility(View.GONE);
        } else if (MainActivity.navLevel == 2) {
            MobclickAgent.onEvent(getActivity(), "click_back", "分类2级");
            CateglogFragment.titleView.setText(null);
            flipper.setDisplayedChild(0);
            flipper.requestFocus();
            MainActivity.navLevel--;
            ((MainActivity) getActivity()).categoryTabLevel--;
        }
        // Cleared on every path, so the next visit to level 3 uses the sub-category adapter unless
        // the mode is set again.
        inCategoryMode = false;
    }
}
