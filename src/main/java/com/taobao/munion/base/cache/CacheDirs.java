/*
 * Builds a cache directory path by appending the given app name to the context's internal files
 * directory, so a files directory ending in "files" plus "web" gives ".../files/web".
 */
package com.taobao.munion.base.cache;

import android.content.Context;
import android.text.TextUtils;

import java.io.File;

public final class CacheDirs {
    public static String getCachePath(Context context, String appName) {
        String ret = "";
        if (context.getFilesDir() != null) {
            StringBuilder cacheBuilder = new StringBuilder();
            cacheBuilder.append(context.getFilesDir().getAbsolutePath());
            if (!TextUtils.isEmpty(null)) {
                cacheBuilder.append(File.separator).append((String) null);
            }
            cacheBuilder.append(File.separator).append(appName);
            ret = cacheBuilder.toString();
        }

        // Returns an empty string when the context has no files directory.
        return ret;
    }
}
