/*
 * Static helpers for the cache. One returns the free bytes on a path through StatFs; the other
 * starts a CleanThread to prune old cache files.
 */
package com.evmeria.android.utils.player;

import android.os.StatFs;

/**
 * 文件清除工具类
 */
public class FileCleaner {
    /**
     * 类名TAG
     */
    protected static final String TAG = FileCleaner.class.getSimpleName();

    /**
     * 获取路径剩余空间
     */
    @SuppressWarnings("deprecation")
    protected static long getAvailableSpace(String path) {
        StatFs fs = new StatFs(path);
        long blockCount = fs.getBlockCount();
        long blockSize = fs.getBlockSize();
        long availableBlocks = fs.getAvailableBlocks();

        // Free bytes are available blocks times block size, for example 1,000 × 4,096 = 4,096,000.
        return availableBlocks * blockSize;
    }

    /**
     * 执行清除
     */
    protected static void clearOldFiles() {
        // Returns at once; the pruning runs on the new thread.
        new CleanThread().start();
    }

}
