/*
 * Stand-in for the phone's vibration device. The real class comes with the handset and is not
 * served anywhere, so this one only prints each request it gets.
 */
package com.nokia.mid.ui;

public class DeviceControl {

    public static void startVibra(int freq, long duration) {
        System.out.println("VIBRA : " + freq + " " + duration);
    }
}
