// Stand-in for the device's fingerprint system service, which can't be had off a device.
// register() publishes it with the host, Robolectric, under belnoRenManager.BELNOREN_TEST_SERVICENAME.
package com.belnoren.service;

import android.os.IBinder;

import com.belnoren.belnorenManager.belnoRenManager;
import com.belnoren.intf.IBelnoRenTestTool;
import com.belnoren.intf.IFingerprintService;
import com.belnoren.intf.IImageCaptureTool;
import com.belnoren.intf.INavigatorTool;

import org.robolectric.shadows.ShadowServiceManager;

import java.util.HashMap;
import java.util.Map;

public class FingerprintServiceStandIn extends IFingerprintService.Stub {
    private final Map<Integer, Integer> controls = new HashMap<>();
    private final Map<String, IBinder> tools = new HashMap<>();

    public FingerprintServiceStandIn() {
        tools.put("NavigatorTool", new INavigatorTool.Stub() {});
        tools.put("belnoRenTestTool", new IBelnoRenTestTool.Stub() {});
        tools.put("ImageCaptureTool", new IImageCaptureTool.Stub() {});
    }

    public static FingerprintServiceStandIn register() {
        FingerprintServiceStandIn service = new FingerprintServiceStandIn();
        ShadowServiceManager.addBinderService(belnoRenManager.BELNOREN_TEST_SERVICENAME, IFingerprintService.class, service);
        return service;
    }

    // Keeps param for this control and answers the value that it held before, 0 the first time.
    @Override
    public int serviceControl(int control, int param) {
        Integer before = controls.put(control, param);
        return before == null ? 0 : before;
    }

    @Override
    public IBinder getService(String toolName) {
        return tools.get(toolName);
    }
}
