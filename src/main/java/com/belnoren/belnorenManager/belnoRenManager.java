/*
 * Wraps a fingerprint binder service, looked up by name, in a process-wide singleton. Clients get
 * the singleton through getFpManager, then pass control codes to the service or ask it for named
 * tool binders, each of which is wrapped in its own AIDL interface. When the service is absent or
 * a remote call fails, the public methods return -2 or null instead of throwing. Two private
 * helpers convert between an int and a 4-byte little-endian array.
 */
package com.belnoren.belnorenManager;

import android.content.Context;
import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

import com.belnoren.intf.IFingerprintService;
import com.belnoren.intf.IBelnoRenTestTool;
import com.belnoren.intf.IImageCaptureTool;
import com.belnoren.intf.INavigatorTool;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class belnoRenManager {
    public static final boolean DEBUGENABLE = true;
    /**
     * Shared singleton; getFpManager replaces it whenever its service is null, so a later call can
     * pick up a service that registered after the first attempt.
     */
    private static belnoRenManager fpManagerInstance = null;
    private static final String TAG = "fpCoreExt-Manager";
    /**
     * Name passed to ServiceManager.getService during the reflective lookup.
     */
    public static final String BELNOREN_TEST_SERVICENAME = "fingerprints_service_belnoren";
    private Context mCtx = null;
    /**
     * Null when the lookup failed; every public method checks it before making a remote call.
     */
    private IFingerprintService mService = null;
    private static final String Version="1.1.1-20170502";


    public static belnoRenManager getFpManager(Context theCtx) {
        if (DEBUGENABLE)
            Log.d(TAG,"getFpManager invoked");
        if (DEBUGENABLE)
            Log.d(TAG, "belnoRenManager version:"+Version);
        // The binder is resolved until a call finds it; later calls return the cached instance
        // and ignore theCtx.
        if(fpManagerInstance == null || fpManagerInstance.mService == null){
            // May return null again, in which case the new instance also has no service and the
            // next call retries.
            IFingerprintService service = getIFpServiceBinder();
            fpManagerInstance = new belnoRenManager(theCtx, service);
        }
        return fpManagerInstance;
    }

    /**
     * Returns the service's result unchanged, or -2 when there is no service or the remote call
     * throws RemoteException.
     */
    public int service_control(int control, int param) {
        try {
            if(mService == null)
                return -2;
            return mService.serviceControl(control, param);
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        return -2;
    }

    /**
     * Asks the service for the tool registered as "NavigatorTool"; returns null if there is no
     * service, the call fails or no binder comes back.
     */
    public INavigatorTool getBelnoRenNavigatorService() {
        Log.d(TAG,"getBelnoRenNavigatorService");
        final String toolName = "NavigatorTool";
        IBinder theTool = null;
        try {
            if (mService != null ) {
                theTool = mService.getService(toolName);
            } else {
                Log.e(TAG, "mService is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if(theTool != null) {
            // asInterface gives a local object for an in-process binder, otherwise a proxy.
            return INavigatorTool.Stub.asInterface(theTool);
        }
        return null;
    }

    /**
     * Same lookup pattern as the navigator getter, using the name "belnoRenTestTool".
     */
    public IBelnoRenTestTool getBelnoRenTestToolService() {
        Log.d(TAG,"getBelnoRenTestToolService");
        final String toolName = "belnoRenTestTool";
        IBinder theTool = null;
        try {
            if (mService != null ) {
                theTool = mService.getService(toolName);
            } else {
                Log.e(TAG, "mService is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if(theTool != null) {
            return IBelnoRenTestTool.Stub.asInterface(theTool);
        }
        return null;
    }

    /**
     * Same lookup pattern, using the name "ImageCaptureTool".
     */
    public IImageCaptureTool getImageCaptureToolService() {
        Log.d(TAG,"getImageCaptureToolService");
        final String toolName = "ImageCaptureTool";
        IBinder theTool = null;
        try {
            if (mService != null ) {
                theTool = mService.getService(toolName);
            } else {
                Log.e(TAG, "mService is null");
            }
        } catch (RemoteException e) {
            e.printStackTrace();
        }
        if(theTool != null) {
            return IImageCaptureTool.Stub.asInterface(theTool);
        }
        return null;
    }
    private belnoRenManager(Context ctx, IFingerprintService service) {
        if (DEBUGENABLE)
            Log.d(TAG,"construct belnoRenManager");
        mService =service;
        mCtx = ctx;
    }

    // Looks up the fingerprint service through the hidden android.os.ServiceManager via reflection.
    private static IFingerprintService getIFpServiceBinder() {

        Log.d(TAG,"getIFpServiceBinder");
        Class<?> servicemanager = null;
        IBinder service = null;
        try {
            servicemanager = Class.forName("android.os.ServiceManager");
            Method getService = servicemanager.getMethod("getService", String.class);
            // The receiver is null because getService is static.
            service = (IBinder) getService.invoke(null, BELNOREN_TEST_SERVICENAME);
            if (service == null) {
                Log.e(TAG, "Can't get FpService instance");
            }
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
        // A null binder, whether from a missing service or any caught exception, leads to a null
        // result.
        if (service != null)
            return IFingerprintService.Stub.asInterface(service);
        else
            return null;
    }

    /**
     * Little-endian: 0x12345678 becomes {0x78, 0x56, 0x34, 0x12}.
     */
    private static byte[] int2byteArray(final int res) {
        final byte[] result = new byte[4];
        result[0] = (byte) (res & 0xff);
        result[1] = (byte) ((res >> 8) & 0xff);
        result[2] = (byte) ((res >> 16) & 0xff);
        result[3] = (byte) ((res >> 24) & 0xff);
        return result;
    }

    /**
     * Reads the four bytes starting at offset as a little-endian int; a null or too-short array
     * yields 0, which cannot be told apart from encoded zero.
     */
    private static int byteArray2int(final byte[] array_data, int offset) {
        int result = 0;
        if (array_data == null) {
            Log.e(TAG, "input error");
            return 0;
        }
        if (array_data.length < offset + 4) {
            Log.e(TAG, "array length error");
            return 0;
        }
        // The masks undo sign extension, so the byte 0x80 contributes 0x80 and not 0xFFFFFF80.
        result = (array_data[offset] & 0xff);
        result |= ((array_data[offset + 1] << 8) & 0xff00);
        result |= ((array_data[offset + 2] << 16) & 0xff0000);
        // The top byte keeps its sign bit, so {0, 0, 0, 0x80} decodes to Integer.MIN_VALUE.
        result |= ((array_data[offset + 3] << 24) & 0xff000000);
        return result;
    }
}
