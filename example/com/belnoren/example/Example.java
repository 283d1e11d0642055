/*
 * Runs belnoRenManager end to end against FingerprintServiceStandIn: the service is published
 * first, then the manager is fetched from the application context and each of its answers is
 * printed.
 */
package com.belnoren.example;

import android.content.Context;

import com.belnoren.belnorenManager.belnoRenManager;
import com.belnoren.service.FingerprintServiceStandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

// Run with: mvn -B -q test -Dtest=Example
@RunWith(RobolectricTestRunner.class)
public class Example {
    @Test
    public void run() {
        FingerprintServiceStandIn.register(); // the device's part

        Context context = RuntimeEnvironment.getApplication();
        belnoRenManager manager = belnoRenManager.getFpManager(context);
        // The service keeps each param per control and answers the one held before, so this prints
        // 0 and the next call prints 10.
        System.out.println("service_control(1, 10) = " + manager.service_control(1, 10));
        System.out.println("service_control(1, 20) = " + manager.service_control(1, 20));
        System.out.println("navigator tool: " + manager.getBelnoRenNavigatorService());
        System.out.println("test tool: " + manager.getBelnoRenTestToolService());
        System.out.println("image capture tool: " + manager.getImageCaptureToolService());
    }
}
