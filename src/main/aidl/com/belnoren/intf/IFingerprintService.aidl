package com.belnoren.intf;

interface IFingerprintService {
    int serviceControl(int control, int param);
    IBinder getService(String toolName);
}
