package cn.zenbedex.android.core.telephony;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.dranovan.android.qushua.AppHost;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The collector's names are hidden behind decodeString with empty arguments, which gives ""
 * for each: every map key is "", and no provider or reflective source answers.
 */
@RunWith(RobolectricTestRunner.class)
public class TelephonyInfoCollectorTest extends AppHost {

    @Test
    public void simInfoCallsRunAndReturnWhatTheyCompute() {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        TelephonyManager manager = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        shadowOf(manager).setSimSerialNumber("89860012345678901234");

        assertNull(TelephonyInfoCollector.getSimInfo(0, app));
        Map<?, ?> basic = TelephonyInfoCollector.collectBasicInfo(app, manager);
        assertEquals(Collections.singletonMap("", ""), basic);
        // One SIM slot and no reflective source: the basic info.
        assertEquals(basic, TelephonyInfoCollector.collectSimInfo(app, manager));
        // No slot row and no reflective serial: the manager's own serial.
        assertEquals("89860012345678901234", TelephonyInfoCollector.getSimSerialInfo(app, manager));
    }
}
