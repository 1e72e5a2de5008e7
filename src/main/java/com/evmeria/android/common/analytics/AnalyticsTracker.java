/*
 * Forwards app usage events to two analytics services, or writes them to a text log on external
 * storage when debug mode is on. Lifecycle and custom events check the static debugMode flag. Page
 * start and end calls always forward and silently swallow any exception. initAnalytics sets up
 * both services and leaves debugMode false whichever branch ran, so every call after it forwards
 * to the services.
 */
package com.evmeria.android.common.analytics;

import android.app.Activity;
import android.content.Context;
import android.os.Environment;

import com.evmeria.android.common.log.FileLogger;
import com.stat.agent.AnalyticsBridge;
import com.umeng.analytics.MobclickAgent;

/**
 * Android统计使用
 */
public final class AnalyticsTracker {

    /**
     * Public and mutable, so it only has an effect if set before initAnalytics. While true, resume
     * and pause do nothing at all, and events go only to the log file.
     */
    public static boolean debugMode = false;

    /**
     * Created once when the class loads, pointing at a fixed path under the external storage root.
     * It is written only while debugMode is true.
     */
    private static FileLogger logFile = new FileLogger(Environment.getExternalStorageDirectory().getPath()
            + "/aps/common/log_event.txt");

    public static void trackResume(Activity activity) {
        if (!debugMode) {
            MobclickAgent.onResume(activity);

            AnalyticsBridge.resume(activity);
        }

    }

    public static void initAnalytics(Context context) {
        if (!debugMode) {
            AnalyticsBridge.init(context);
            AnalyticsBridge.configure();

            // With built-in page tracking off, page starts and ends are reported by hand through
            // trackPageStart and trackPageEnd, which EasyActivity calls.
            MobclickAgent.openActivityDurationTrack(false);//关闭默认集成的页面统计
            
            MobclickAgent.updateOnlineConfig(context);
        } else {
            logFile.log("=============" + context.getPackageName() + " stat init(), debug model is true======");
        }

        // 取消调试模式
        debugMode = false;
    }

    public static void trackEvent(Context context, String eventName) {
        if (!debugMode) {
            MobclickAgent.onEvent(context, eventName);
        } else {
            logFile.log("event UM:" + eventName + " " + context.toString());
        }
    }

    public static void trackEventValue(Context context, String eventName, String value) {
        if (!debugMode) {
            MobclickAgent.onEvent(context, eventName, value);
        } else {
            logFile.log("event UM:" + eventName + " " + value + "  " + context.toString());
        }
    }

    /**
     * [activity Pause activity] 进行数据统计
     */
    public static void trackPause(Activity activity) {
        if (!debugMode) {
            MobclickAgent.onPause(activity);

            AnalyticsBridge.pause(activity);
        } 
    }

    public static void trackPageStart(Context context, String pageName) 
    {
    	try
    	{
	    	AnalyticsBridge.pageStart(context, pageName);    	
	        MobclickAgent.onPageStart(pageName);
    	}catch(Exception e){}
    }

    public static void trackPageEnd(Context context, String pageName) 
    {
    	try
    	{
	    	AnalyticsBridge.pageEnd(context, pageName);    	
	        MobclickAgent.onPageEnd(pageName);
    	}catch(Exception e){}
    }

}
