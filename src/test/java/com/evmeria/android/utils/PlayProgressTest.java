/*
 * Saves position 5000 for chapter c2 of album a1 and checks that getResumePosition returns c2's
 * zero-based index in the album's chapters list (1) together with that position.
 */
package com.evmeria.android.utils;

import static org.junit.Assert.assertArrayEquals;

import com.evmeria.android.common.json.JsonMap;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PlayProgressTest {
    @Test
    public void savedPositionResumesItsChapter() throws Exception {
        JsonMap album = new JsonMap(new JSONObject("{\"id\":\"a1\",\"name\":\"故事\",\"chapters\":["
                + "{\"audio_id\":\"a1\",\"chapter_id\":\"c1\"},{\"audio_id\":\"a1\",\"chapter_id\":\"c2\"}]}"));
        PlayProgress.saveProgress("a1", "c2", 5000);
        assertArrayEquals(new int[] {1, 5000}, PlayProgress.getResumePosition(album));
    }
}
