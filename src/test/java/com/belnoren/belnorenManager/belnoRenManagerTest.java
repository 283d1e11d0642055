/*
 * Checks belnoRenManager against fingerprint services that each test publishes through
 * Robolectric's ShadowServiceManager under BELNOREN_TEST_SERVICENAME. The manager is a cached
 * static instance, so a reset runs before every test, and each test then sets up its service
 * before fetching the manager. The cases cover pass-through of serviceControl answers and tool
 * binders, a missing service, a service published after a failed first call, and a service whose
 * calls throw RemoteException.
 */
package com.belnoren.belnorenManager;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import android.os.IBinder;
import android.os.RemoteException;

import com.belnoren.intf.IFingerprintService;
import com.belnoren.service.FingerprintServiceStandIn;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowServiceManager;

import java.lang.reflect.Field;

@RunWith(RobolectricTestRunner.class)
public class belnoRenManagerTest {
    private static final String NAME = belnoRenManager.BELNOREN_TEST_SERVICENAME;

    @Before
    public void clearCachedManager() throws Exception {
        // The manager caches itself in this static field; without clearing it, a manager bound to
        // an earlier test's service would carry over.
        Field instance = belnoRenManager.class.getDeclaredField("fpManagerInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    private static belnoRenManager manager() {
        return belnoRenManager.getFpManager(RuntimeEnvironment.getApplication());
    }

    @Test
    public void getFpManagerBindsTheServiceOnce() {
        FingerprintServiceStandIn.register();
        belnoRenManager manager = manager();
        assertEquals(0, manager.service_control(1, 5));
        // A second fetch returns the cached instance rather than a new one.
        assertSame(manager, manager());
    }

    @Test
    public void serviceControlPassesTheServiceAnswersThrough() {
        FingerprintServiceStandIn.register();
        belnoRenManager manager = manager();
        assertEquals(0, manager.service_control(7, 3));
        // The first call for control 7 answers 0 because nothing was kept yet; the second answers
        // the 3 kept by the first.
        assertEquals(3, manager.service_control(7, 9));
    }

    @Test
    public void navigatorToolIsTheServiceNavigatorTool() {
        IBinder tool = FingerprintServiceStandIn.register().getService("NavigatorTool");
        // The manager's tool wraps the very binder the service hands out, so identity, not just
        // equality, is checked.
        assertSame(tool, manager().getBelnoRenNavigatorService().asBinder());
    }

    @Test
    public void testToolIsTheServiceTestTool() {
        IBinder tool = FingerprintServiceStandIn.register().getService("belnoRenTestTool");
        assertSame(tool, manager().getBelnoRenTestToolService().asBinder());
    }

    @Test
    public void imageCaptureToolIsTheServiceImageCaptureTool() {
        IBinder tool = FingerprintServiceStandIn.register().getService("ImageCaptureTool");
        assertSame(tool, manager().getImageCaptureToolService().asBinder());
    }

    private static void assertUnserved(belnoRenManager manager) {
        // -2 is the answer expected from service_control whenever no working service is reached,
        // and each tool getter then gives null.
        assertEquals(-2, manager.service_control(1, 5));
        assertNull(manager.getBelnoRenNavigatorService());
        assertNull(manager.getBelnoRenTestToolService());
        assertNull(manager.getImageCaptureToolService());
    }

    @Test
    public void withoutAServiceEachCallFails() {
        ShadowServiceManager.setServiceAvailability(NAME, false);
        assertUnserved(manager());
    }

    @Test
    public void aServiceThatStartsAfterTheFirstCallIsFound() {
        ShadowServiceManager.setServiceAvailability(NAME, false);
        assertEquals(-2, manager().service_control(1, 5));
        FingerprintServiceStandIn.register();
        // Availability was switched off above, so it is switched back on after publishing the
        // service.
        ShadowServiceManager.setServiceAvailability(NAME, true);
        // The manager cached by the failed call above now finds the service, so a failed lookup is
        // retried on later calls.
        assertEquals(0, manager().service_control(1, 5));
    }

    @Test
    public void whenTheServiceThrowsEachCallFails() {
        // Both methods throw, so the test expects the manager to turn a RemoteException into the
        // same -2 and null answers as a missing service.
        ShadowServiceManager.addBinderService(NAME, IFingerprintService.class, new IFingerprintService.Stub() {
            @Override
            public int serviceControl(int control, int param) throws RemoteException {
                throw new RemoteException();
            }

            @Override
            public IBinder getService(String toolName) throws RemoteException {
                throw new RemoteException();
            }
        });
        assertUnserved(manager());
    }
}
