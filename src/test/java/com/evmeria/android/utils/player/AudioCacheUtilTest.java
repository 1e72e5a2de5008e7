/*
 * Checks that trimCache deletes the cached file with the lowest play count. It sets CACHE_SIZE_MAX
 * to 1 and DELETE_PERCENT to 0 in the sp_audio_tmp preferences. It writes two 600 KiB files named
 * by AudioCacheFiles.getFileName for two URIs, then expects exactly one file to survive trimming.
 */
package com.evmeria.android.utils.player;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.evmeria.android.utils.AesCrypto;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URI;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AudioCacheUtilTest {
    @Test
    public void trimmingDeletesTheLeastPlayedFileFirst() throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        app.getSharedPreferences("sp_audio_tmp", Context.MODE_PRIVATE).edit()
                .putInt("CACHE_SIZE_MAX", 1).putInt("DELETE_PERCENT", 0).commit();
        File dir = new File(AudioCacheUtil.cacheDir);
        dir.mkdirs();
        for (String name : new String[] {"a", "b"}) {
            URI uri = URI.create("http://127.0.0.1/" + name + ".mp3");
            try (FileOutputStream out = new FileOutputStream(new File(dir, AudioCacheFiles.getFileName(uri)))) {
                out.write(new byte[600 * 1024]);
            }
        }
        // The file listed first is the played one, so a pass that reads every count as 0 deletes it.
        String played = AesCrypto.decrypt(dir.listFiles()[0].getName());
        AudioCacheUtil.incrementPlayTimes(app, played);
        AudioCacheUtil.trimCache(app);
        assertEquals(1, dir.listFiles().length);
        assertTrue(AudioCacheFiles.isCached(played));
    }
}
