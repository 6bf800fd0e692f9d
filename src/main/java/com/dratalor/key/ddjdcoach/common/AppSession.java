/*
 * Holds process-wide mutable values as static fields that any code can read or write without an
 * instance. Nothing here resets them or guards concurrent access.
 */
package com.dratalor.key.ddjdcoach.common;

import android.location.Location;

import com.zaaach.citypicker.model.City;

/**
 * 应用运行期间共享的值
 */
public class AppSession {
    public static String receiverName;
    public static String receiverPhone;
    public static String receiverAddress;
    public static String integral;
    public static int addressId;
    public static int addressCode;
    public static Location location;
    public static City currentCity;
    public static City defaultCity;
}
