package com.taobao.munion.base.volley;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.BasicNetwork;
import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HttpClientStack;
import com.android.volley.toolbox.HttpStack;
import com.android.volley.toolbox.HurlStack;

import org.apache.http.impl.client.HttpClientBuilder;

import java.io.File;

/**
 * Contains a static factory method for creating default RequestQueues.
 */
public final class Volley {

	/**
	 * Creates a default instance of the worker pool and calls
	 * {@link RequestQueue#start()} on it.
	 * 
	 * @param context
	 *            A {@link Context} to use for creating the cache dir.
	 * @return A started {@link RequestQueue} instance.
	 */
	public static RequestQueue newRequestQueue(Context context) {
		File cacheDir = new File(context.getCacheDir(), "volley");

		// Fallback user agent, kept when the package info lookup fails.
		String userAgent = "volley/0";
		try {
			String packageName = context.getPackageName();
			PackageInfo info = context.getPackageManager().getPackageInfo(
					packageName, 0);
			// Becomes packageName/versionCode, for example app/12. Only the HttpClient stack below
			// uses it.
			userAgent = packageName + "/" + info.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
		}

        HttpStack stack;
        // API level 9 and up use HttpURLConnection, and older releases use the Apache client.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD) {
            stack = new HurlStack();
        } else {
            stack = new HttpClientStack(HttpClientBuilder.create().setUserAgent(userAgent).build());
        }

		BasicNetwork network = new BasicNetwork(stack);
		DiskBasedCache cache = new DiskBasedCache(cacheDir);

		RequestQueue queue = new RequestQueue(cache, network);
		// The queue is returned already started.
		queue.start();

		return queue;
	}
}
