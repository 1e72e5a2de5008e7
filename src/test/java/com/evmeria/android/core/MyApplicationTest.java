/*
 * Checks that the application Robolectric creates comes up with the universal image loader
 * initialized, a machine code that contains an underscore, and an API client.
 */
package com.evmeria.android.core;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.nostra13.universalimageloader.core.ImageLoader;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MyApplicationTest {
    @Test
    public void startsWithImageLoaderDeviceIdAndApiClient() {
        MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
        assertTrue(ImageLoader.getInstance().isInited());
        // Only the underscore is checked here; the parts on either side of it are not.
        assertTrue(app.getMachineCode().contains("_"));
        assertNotNull(app.getApiClient());
    }
}
