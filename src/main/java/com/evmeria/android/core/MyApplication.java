/*
 * Application subclass holding process-wide state: the recorded instance, endpoint URLs, the
 * shared ApiClient, a main-thread Handler and the last seen network kind. onCreate records the
 * instance, loads endpoint URLs from PrefsHelper, reads the device identifier, builds two thread
 * pools and configures ImageLoader once. Background work such as PreloadTask and
 * AgreementDownloadTask is started from here on plain threads and reports back through the local
 * broadcast helpers or shared preferences. exitApp stops playback, clears the stored alarm and
 * kills the process.
 */
package com.evmeria.android.core;

import android.app.AlarmManager;
import android.app.Application;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;
import android.util.DisplayMetrics;
import android.util.Log;

import com.evmeria.android.common.api.ApiClient;
import com.evmeria.android.common.device.DeviceInfo;
import com.evmeria.android.common.prefs.PrefsHelper;
import com.evmeria.android.common.util.ExitUtil;
import com.evmeria.android.common.util.StringUtils;
import com.evmeria.android.ilisten.config.StoragePaths;
import com.evmeria.android.ilisten.tv.R;
import com.evmeria.android.utils.ApiCache;
import com.evmeria.android.utils.DeviceIdentifierUtil;
import com.evmeria.android.utils.FileUtils;
import com.evmeria.android.utils.LogUtil;
import com.evmeria.android.utils.NetworkClient;
import com.evmeria.android.utils.SignUtil;
import com.evmeria.android.utils.ToastUtils;
import com.evmeria.android.utils.UserInfoPrefs;
import com.evmeria.android.utils.player.AudioPlayerService;
import com.evmeria.android.utils.player.PlayState;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.QueueProcessingType;

import java.io.File;
import java.math.BigInteger;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.apache.http.HttpHost;

public class MyApplication extends Application {

	/**
	 * Static, so the client built once by getApiClient is shared by every caller.
	 */
	private static ApiClient apiClient;
	/**
	 * These URLs are replaced in onCreate from PrefsHelper values; webHost is also replaced by
	 * PreloadTask when the preload reply carries server_file.
	 */
	public static String apiPostUrl = "http://api.portal.example/api.php";
	public static String apiGetUrl = "http://api.portal.example/api.php";
	public static String apiHost = "http://api.portal.example/";
	public static String webHost = "http://www.portal.example/";

	public DisplayMetrics displayMetrics = null;
	private ExecutorService ioExecutor;
	private ThreadPoolExecutor taskExecutor;
	public static ArrayList cachedItems = new ArrayList();
	private static MyApplication instance = null;
	// 本机编号
	private String machineCode;
	/**
	 * Overwritten by getProxyHost as a side effect of each call.
	 */
	private static String networkType = "cmnet";

	/**
	 * Handler() binds to the constructing thread's looper; the application is constructed on the
	 * main thread, so posts here run there.
	 */
	private Handler mainHandler = new Handler();

	private String stateCode = "0";

	/**
	 * Recording the instance here lets getInstance return it before onCreate runs; onCreate
	 * records it again.
	 */
	public MyApplication() {
		instance = this;
	}

	public static MyApplication getInstance() {
		if (instance == null) {
			instance = new MyApplication();

		}
		return instance;
	}

	public static String getUserToken() {
		return StringUtils.nullToEmpty(UserInfoPrefs.getUserInfoString(
				"user_token", ""));
	}

	public static Context getContext() {
		return getAppContext();
	}

	public static Context getAppContext() {
		if (instance == null) {
			instance = new MyApplication();
		}
		return instance.getApplicationContext();
	}

	/**
	 * 注册广播 广播上下文仅在本应用内有效
	 */
	public final Intent registerLocalReceiver(BroadcastReceiver receiver,
			IntentFilter filter) {
		LocalBroadcastManager.getInstance(this).registerReceiver(receiver,
				filter);
		// The returned Intent is always null.
		return null;
	}

	public final ApiClient getApiClient() {
		if (apiClient == null) {
			ApiConfig config = new ApiConfig();
			HashMap<String, String> params = new HashMap<String, String>();
			// Fixed caller, format and version values plus the device model and id; prd_ver
			// matches the version PreloadTask compares against.
			params.put("caller", "5003");
			params.put("format", "json");
			params.put("ver", "1.0");
			params.put("prd_ver", "3.0.1114020");
			params.put("mode", Build.MODEL); // 机型
			params.put("device_id", DeviceInfo.getDeviceId(this));

			// seed 文件每行是一个字符的二进制编码
			StringBuilder sb = new StringBuilder();
			String seed = com.evmeria.android.common.util.FileUtils.readString(getResources().openRawResource(
					R.raw.seed));
			// Lines must be CRLF-separated; each is read as base 2, rendered in base 10 and parsed
			// again as an int before the cast to char.
			for (String s : seed.split("\r\n")) {
				sb.append((char) Integer.parseInt(new BigInteger(s, 2)
						.toString(10)));
			}
			// The rebuilt string is passed through SignUtil.sign and the result goes to ApiClient
			// together with the token provider, which reads the user token on each call.
			String sign = SignUtil.sign(sb.toString());

			UserTokenProvider tokenProvider = new UserTokenProvider(config);
			apiClient = new ApiClient(apiPostUrl, apiGetUrl, params,
					getResources().getStringArray(R.array.api_asyn_arr),
					getResources().getStringArray(R.array.api_httpget_arr),
					sign, tokenProvider, new ApiCache(), this);
		}
		return apiClient;
	}

	/**
	 * 请求预加载升级等信息
	 * 
	 * @param width
	 * @param height
	 */
	public final void startPreload(int width, int height) {
		// Without a network the preload is skipped; with one, PreloadTask runs on a new unmanaged
		// thread with the given screen size.
		if (NetworkClient.getInstance().isNetworkAvailable(this)) {
			new Thread(new PreloadTask(this, width, height)).start();
		}
	}

	/**
	 * 逆注册广播
	 * 
	 * @param receiver
	 */
	public final void unregisterLocalReceiver(BroadcastReceiver receiver) {
		LocalBroadcastManager.getInstance(this).unregisterReceiver(receiver);
	}

	/**
	 * 发送广播
	 * 
	 * @param intent
	 */
	public final void sendLocalBroadcast(Intent intent) {
		LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
	}

	public final void setDisplayMetrics(DisplayMetrics displayMetrics) {
		this.displayMetrics = displayMetrics;
	}

	/**
	 * 统一在非UI线程上显示toast消息
	 * 
	 * @param text
	 */
	public final void showToast(CharSequence text) {
		// Off the main thread the text is wrapped in ToastRunnable and posted to mainHandler so it
		// is shown on the main thread; on the main thread it is shown at once.
		if (Looper.myLooper() != Looper.getMainLooper()) {
			mainHandler.post(new ToastRunnable(this, text));
		} else {
			ToastUtils.show(getInstance(), text);
		}
	}

	// 检查网络状态
	public final boolean checkNetwork(boolean isShowToast) {
		if (!ExitUtil.isConnected(this)) {
			if (isShowToast)
				showNoNetworkToast();
			return false;
		}
		return true;
	}

	public final boolean isNetworkConnected() {
		// Always shows the no-network toast when offline.
		return checkNetwork(true);
	}

	private String channelCode = "";

	/**
	 * 获取渠道码
	 * 
	 * @return 返回渠道码
	 */
	public final String getChannelCode() {
		// An empty channelCode falls back to "99".
		return StringUtils.isEmpty(channelCode) ? "99" : channelCode;
	}

	public final void showNoNetworkToast() {
		showToast(getResources().getString(R.string.no_network));
	}

	/**
	 * Returns the proxy for the active connection and records its kind in networkType; no network,
	 * Wi-Fi and unrecognised mobile APNs all give null.
	 */
	public final HttpHost getProxyHost() {
		try {
			NetworkInfo info = ((ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE))
					.getActiveNetworkInfo();
			if ((info == null) || (!info.isAvailable())) {
				return null;
			}
			String typeName = info.getTypeName();
			String extraInfo = info.getExtraInfo();
			// For mobile connections extraInfo carries the APN name; a missing one sets
			// networkType to "unknown" and returns null.
			if (typeName.equalsIgnoreCase("MOBILE")) { // GPRS
				networkType = extraInfo == null ? "unknown" : extraInfo;
				if (extraInfo != null) {
					// These prefix checks lowercase first, so "CMWAP" and "cmwap" both select the
					// fixed proxy on port 80.
					if ((extraInfo.toLowerCase().startsWith("cmwap"))
							|| (extraInfo.toLowerCase().startsWith("uniwap"))
							|| (extraInfo.toLowerCase().startsWith("3gwap"))) {
						return new HttpHost("10.0.0.172", 80);
					} else if (extraInfo.startsWith("#777")) {
						Uri defaultUri = Uri
								.parse("content://telephony/carriers/preferapn");
						Cursor cursor = getAppContext().getContentResolver()
								.query(defaultUri, null, null, null, null);
						HttpHost httphost = null;
						String user = null;
						if (cursor.getCount() > 0) {
							cursor.moveToFirst();
							user = cursor.getString(cursor
									.getColumnIndex("user"));
							// ctwap and wap-prefixed users get a proxy; ctnet and card users only
							// set networkType and connect directly, as does an empty user.
							if ((user == null) || (user.equals(""))) {
								httphost = null;
							} else if (user.startsWith("ctwap")) {
								networkType = "ctwap";
								httphost = new HttpHost("10.0.0.200", 80);
							} else if (user.toLowerCase().startsWith("wap")) {
								networkType = "1x_wap";
								httphost = new HttpHost("10.0.0.200", 80);
							} else if (user.startsWith("ctnet")) {
								networkType = "ctnet";
							} else if (user.toLowerCase().startsWith("card")) {
								networkType = "1x_net";
							}
						}
						if (cursor != null)
							cursor.close();
						return httphost;
					}
				}
			} else if (typeName.equalsIgnoreCase("WIFI")
					|| typeName.equalsIgnoreCase("WI FI")) { // wifi
				networkType = "wifi";
				return null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			// Any exception during the lookup sets networkType to "unknown" and returns null.
			networkType = "unknown";
		}
		return null;
	}

	public final String getMachineCode() {
		return machineCode;
	}

	public final void exitApp() {
		// A non-idle player is sent command -2 through startService; an idle player's service is
		// stopped directly.
		if (AudioPlayerService.playState != PlayState.IDLE) {
			Intent serviceIntent = new Intent(getAppContext(),
					AudioPlayerService.class);
			serviceIntent.putExtra("media_commad", -2);
			startService(serviceIntent);
		} else {
			stopService(new Intent(this, AudioPlayerService.class));
		}
		AudioPlayerService.currentAudioId = "";
		AudioPlayerService.playState = PlayState.IDLE;
		SharedPreferences sp = getSharedPreferences(
				getString(R.string.key_pre_APP_SETTING),
				Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = sp.edit();
		// Stored as 0 in preferences so the alarm stays off after the process dies.
		editor.putInt(getString(R.string.key_playsetting_alarm), 0);
		editor.commit();

		Intent intent = new Intent();
		intent.putExtra("media_commad", 31);
		intent.setClass(this, AudioPlayerService.class);
		PendingIntent startPlayIntent = PendingIntent.getService(
				getAppContext(), 0, intent, PendingIntent.FLAG_IMMUTABLE);
		AlarmManager alarmManager = (AlarmManager) getSystemService(Context.ALARM_SERVICE);
		// PendingIntent matching ignores extras, so this cancels any alarm holding a service
		// PendingIntent for AudioPlayerService with request code 0.
		alarmManager.cancel(startPlayIntent);
		android.os.Process.killProcess(android.os.Process.myPid());
		System.exit(0);
	}

	/**
	 * 检查是否需要升级,并为非UI线程
	 */
	public final void checkAgreementUpdate() {
		// The agreement file lives under StoragePaths.appDir, so nothing starts without mounted
		// external storage; "1.0" is the version assumed before any download.
		if (FileUtils.isExternalStorageMounted()) {
			SharedPreferences sp = getSharedPreferences("app_setting", Context.MODE_PRIVATE);
			String xieyiVer = sp.getString("xieyi_ver", "1.0");
			new Thread(new AgreementDownloadTask(this, xieyiVer)).start();
		}

	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
	}

	@Override
	public void onCreate() {
		super.onCreate();
		LogUtil.level = Log.INFO;
		LogUtil.logDebug("MyAppliction", "onCreate");
		instance = this;
		// PrefsHelper must be initialised before the URL lookups below read it.
		PrefsHelper.init(this);
		apiPostUrl = PrefsHelper.getString("api_post",
				"http://api1.portal.example/api.php");
		apiGetUrl = PrefsHelper.getString("api_get",
				"http://newapi.portal.example/api.php");
		new DeviceIdentifierUtil();
		machineCode = DeviceIdentifierUtil.getDeviceIdentifier();

		// With an unbounded LinkedBlockingQueue a ThreadPoolExecutor never grows past its core
		// size, so these pools run at most 40 and 6 threads and queue the rest.
		ioExecutor = new ThreadPoolExecutor(40, 80, 10,
				TimeUnit.MICROSECONDS, new LinkedBlockingQueue<Runnable>(),
				new ThreadPoolExecutor.DiscardPolicy());
		taskExecutor = new ThreadPoolExecutor(6, 54, 15,
				TimeUnit.MICROSECONDS, new LinkedBlockingQueue<Runnable>(),
				new ThreadPoolExecutor.DiscardPolicy());

		Context context = getApplicationContext();
		LogUtil.logDebug("MyAppliction", "initImageLoader");

		// ImageLoader is a process-wide singleton, so it is configured only on the first onCreate.
		if (!ImageLoader.getInstance().isInited()) {
			ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(context);
			builder.denyCacheImageMultipleSizesInMemory();

			// LIFO loads the most recently requested images first.
			builder.tasksProcessingOrder(QueueProcessingType.LIFO);

			// RGB_565 uses two bytes per pixel instead of four for ARGB_8888, halving decoded
			// bitmap memory and dropping alpha.
			DisplayImageOptions options = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
					.cacheInMemory(true).cacheOnDisk(true).considerExifParams(true)
					.bitmapConfig(Bitmap.Config.RGB_565).build();

			File cacheDir = new File(StoragePaths.imageDir);

			builder.defaultDisplayImageOptions(options);

			// The unlimited disk cache in StoragePaths.imageDir is used only if that directory
			// exists at startup; otherwise the library keeps its default disk cache with MD5 file
			// names.
			if (cacheDir.exists())
				builder.diskCache(new UnlimitedDiskCache(cacheDir, null,
						new Md5FileNameGenerator()));
			else
				builder.diskCacheFileNameGenerator(new Md5FileNameGenerator());

			ImageLoader.getInstance().init(builder.build());
		}

	}

	@Override
	public void onLowMemory() {
		super.onLowMemory();
	}

	@Override
	public void onTerminate() {
		super.onTerminate();
	}

}
