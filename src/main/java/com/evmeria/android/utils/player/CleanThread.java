/*
 * Background thread that keeps at most the 50 most recently modified entries in the audio cache
 * directory. It sorts entries oldest-modified first and deletes from the front until 50 remain.
 */
package com.evmeria.android.utils.player;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

final class CleanThread extends Thread {
    private final int maxFiles;

    CleanThread() {
        super();
        maxFiles = 50;
    }

    @Override
    public final void run() {
        List<File> sortedFileList = new ArrayList<File>();

        File needCleanDir = new File(AudioCacheUtil.cacheDir);

        File[] files = needCleanDir.listFiles();
        // listFiles gives null when the directory is missing or unreadable; the list then stays
        // empty and nothing is deleted.
        if (files != null && files.length != 0) {
            Arrays.sort(files, new ModifiedTimeComparator());

            for (int k = 0; k < files.length; k++) {
                sortedFileList.add(files[k]);
            }
        }

        while (sortedFileList.size() > maxFiles) {
            sortedFileList.get(0).delete();
            sortedFileList.remove(0);
        }
    }
}
