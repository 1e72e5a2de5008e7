/*
 * Base for the app's screens: onCreate makes the window fullscreen and title-less, clears Glide's
 * memory cache, optionally sets the subclass layout, then runs initViews and initData. Unless
 * AppConfig.orientationFixed is set, a sensor listener switches between the two landscape
 * orientations while the screen is resumed.
 */
package com.evmeria.android.ilisten.tv.base

import com.evmeria.android.ilisten.tv.AppConfig
import com.evmeria.android.ilisten.tv.statistics.ActivityStatistics
import com.bumptech.glide.Glide

import android.content.pm.ActivityInfo
import android.content.res.Configuration
import android.hardware.SensorManager
import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import android.util.Log
import android.view.OrientationEventListener
import android.view.View
import android.view.Window
import android.view.WindowManager

abstract class BaseActivity : AppCompatActivity() {

    private var viewCache: HashMap<Int, View>? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        //没有标题
        requestWindowFeature(Window.FEATURE_NO_TITLE)
        //隐藏状态栏
        if ("shafaguanjia" .contentEquals("changchengcar")) {
            window.clearFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN)
        } else {
            window.setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN)
        }

        Glide.get(this).clearMemory()
        // Window features such as the no-title request above must be requested before content is
        // set.
        if (shouldSetContentView()) {
            setContentView(getLayoutId())
        }
        initViews()
        initData()
        //屏幕旋转
        if (!AppConfig.orientationFixed) {
            // Created only when orientation is not fixed; the lifecycle methods check the same
            // flag before touching this lateinit field, so the flag must not turn false after
            // onCreate.
            orientationEventListener = object : OrientationEventListener(this, SensorManager.SENSOR_DELAY_NORMAL) {
                override fun onOrientationChanged(orientation: Int) {
                    if (orientation == ORIENTATION_UNKNOWN) {
                        return
                    }
                    Log.i("MyOrientationDetector ", "onOrientationChanged:" + orientation)

                    // Angles run clockwise in degrees: 90 picks reverse landscape, 270 picks
                    // landscape, and angles outside both windows, such as 0, keep the current
                    // request.
                    if (85 <= orientation && 120 >= orientation) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE
                    } else if (265 <= orientation && 300 >= orientation) {
                        requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE
                    }

                }
            }
        }
    }

    override fun onConfigurationChanged(newConfig: Configuration?) {
        super.onConfigurationChanged(newConfig)
        if (!AppConfig.orientationFixed) {
            orientationEventListener.enable()
        }

    }

    override fun onResume() {
        super.onResume()
        ActivityStatistics.onResume(this)
        if (!AppConfig.orientationFixed) {
            orientationEventListener.enable()
        }

    }


    override fun onPause() {
        super.onPause()
        ActivityStatistics.onPause(this)
        if (!AppConfig.orientationFixed) {
            // Stops sensor callbacks while paused; onResume enables them again.
            orientationEventListener.disable()
        }
    }

    /**
     * 初始化Views - 子类重写该方法进行Views初始化
     */
    abstract fun initViews()

    /**
     * 是否需要设置布局
     *
     * @return 默认true
     */
    open fun shouldSetContentView(): Boolean {
        return true
    }

    /**
     * 初始化Data - 重写该方法进行数据初始化
     */
    open fun initData() {
    }

    /**
     * 重写该方法获取LayoutId 例如:return R.layout.activity_main;
     *
     * @return 布局ID
     */
    protected abstract fun getLayoutId(): Int

    /**
     * Memoizes findViewById per id: the first call only creates the map, a miss looks the view up
     * and stores it, and a null lookup is retried on the next call. Entries last for the
     * activity's life.
     */
    fun findCachedView(id: Int): View? {
        var view: View? = null
        if (viewCache == null) {
            viewCache = HashMap<Int, View>()
        }
        else {
            view = viewCache?.get(id)
        }
        if (view == null) {
            view = findViewById(id)
            viewCache?.put(id, view)
        }
        return view
    }

    private lateinit var orientationEventListener: OrientationEventListener

}
