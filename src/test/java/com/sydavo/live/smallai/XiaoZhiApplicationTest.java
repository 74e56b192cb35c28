package com.sydavo.live.smallai;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The host starts the app as a device would: the manifest's Application, then its onCreate. */
@RunWith(RobolectricTestRunner.class)
public class XiaoZhiApplicationTest {

    @Test
    public void hostStartsTheManifestApplication() {
        Application app = RuntimeEnvironment.getApplication();
        assertTrue(app instanceof XiaoZhiApplication);
        assertNotNull("onCreate ran", ((XiaoZhiApplication) app).instance);
    }
}
