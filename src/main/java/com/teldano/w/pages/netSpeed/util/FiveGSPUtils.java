/*
 * Decides whether the phone is on a 5G NR network by calling hidden telephony methods through
 * reflection. It gets the ServiceState from TelephonyManager and scans its declared methods. An NR
 * status getter decides the result at once. Otherwise the data-specific registration info is
 * checked for the text "isNrAvailable = true". If neither decides, Huawei and Honor devices on
 * Android Q or later are checked through getHwNetworkType. Any reflection failure is logged and
 * gives false.
 */
package com.teldano.w.pages.netSpeed.util;

import android.content.Context;
import android.os.Build;
import android.telephony.ServiceState;
import android.telephony.TelephonyManager;

import io.solbevel.solution.logger.Logger;

import java.lang.reflect.Method;

public class FiveGSPUtils {
    public static boolean isNRConnected(Context mContext) {
        try {
            TelephonyManager manager = (TelephonyManager)
                    mContext.getSystemService(Context.TELEPHONY_SERVICE);
            // The class is looked up from the runtime object, so hidden methods on the device's
            // actual implementation class can be found.
            Class clsPhone = Class.forName(manager.getClass().getName());

            Method md = clsPhone.getDeclaredMethod("getServiceState");
            Object state = md.invoke(manager);
            Class clsState = Class.forName(state.getClass().getName());

            // getDeclaredMethods returns methods in no fixed order. Because of that, whether an NR
            // status getter or getNetworkRegistrationInfo is reached first can differ between
            // devices.
            Method[] mds = clsState.getDeclaredMethods();

            // every declared method is looked at; only the NR getters and
            // getNetworkRegistrationInfo are invoked
            for (Method m : mds) {

                // The NR status getters are invoked with no arguments and cast to int;
                // getNetworkRegistrationInfo goes on to the data-specific info below.
                if (m.getName().equals("getNrStatus") || m.getName().equals("getNrState")) {
                    m.setAccessible(true);
                    int nrStatus = (int) m
                            .invoke(state);
                    Logger.d("nrStatus:" + nrStatus);
                    // 3: NR connected
                    return nrStatus == 3;
                }
                if (!m.getName().equals("getNetworkRegistrationInfo")) continue;
                // A null result makes the next line throw. The outer catch then turns that into
                // false.
                Object networkRegistrationInfo = m.invoke(state, 2, 1);
                Method[] infoMethods = Class.forName(networkRegistrationInfo.getClass().getName()).getDeclaredMethods();
                for (Method sub : infoMethods) {
                    if (sub.getName().equals("getDataSpecificInfo")) {
                        Object dataSpecificInfo = sub.invoke(networkRegistrationInfo);
                        if (dataSpecificInfo != null) {
                            Method[] dataInfoMethods = Class.forName(dataSpecificInfo.getClass().getName()).getDeclaredMethods();
                            String msg = "";
                            for (Method dataInfoMethod : dataInfoMethods) {
                                if (dataInfoMethod.getName().equals("toString")) {
                                    msg = (String) dataInfoMethod.invoke(dataSpecificInfo);
                                }
                            }
                            Logger.d(" msg:" + msg);

                            // Only a match decides here. Without one the scan goes on, and the
                            // device fallback below can still be reached.
                            if (msg.contains("isNrAvailable = true")) {
                                return true;
                            }
                        }
                    }
                }
            }


            // The fallback is reached only when the declared methods had no NR status getter and
            // no registration info containing that text.
            if (!((Tools.instance.getDeviceManufacturer().toLowerCase().equals("huawei")) ||
                    Tools.instance.getDeviceManufacturer().toLowerCase().equals("honor"))) {
                return false;
            }

            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.Q) {
                return false;
            }
            Logger.d("found HwNetworkType");

            // getMethod finds only public methods. If the method is missing, the
            // NoSuchMethodException is caught, and a null result fails when it is unboxed to int;
            // both cases return false.
            Method method_getNrStateHuawei = ServiceState.class.getMethod("getHwNetworkType");
            method_getNrStateHuawei.setAccessible(true);
            int type = (int) method_getNrStateHuawei.invoke(state);
            Logger.d(" type:" + type);
            return type == TelephonyManager.NETWORK_TYPE_NR;
        } catch (Exception e) {
            e.printStackTrace();
            Logger.d(e);
        }
        return false;

    }
}
