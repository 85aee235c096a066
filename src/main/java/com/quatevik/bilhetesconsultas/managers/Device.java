/*
 * Wraps either a bonded Bluetooth device or an attached USB device behind one address and name for
 * the printer chooser. The Bluetooth form applies whenever a Bluetooth device is set. USB
 * addresses are "USB" plus the product ID, for example "USB1234", which is the form
 * BluetoothManager parses back.
 */
package com.quatevik.bilhetesconsultas.managers;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.hardware.usb.UsbDevice;

@SuppressLint("MissingPermission")
public class Device {
    private BluetoothDevice bluetoothDevice;
    private UsbDevice usbDevice;
    private String name;

    public Device(BluetoothDevice device) {
        bluetoothDevice = device;
    }

    public Device(String name, UsbDevice device) {
        this.name = name;
        usbDevice = device;
    }

    public String getAddress() {
        return isBluetooth() ? bluetoothDevice.getAddress() : "USB" + usbDevice.getProductId();
    }

    public String getName() {
        return isBluetooth() ? bluetoothDevice.getName() : name;
    }

    public boolean isBluetooth() {
        return bluetoothDevice != null;
    }
}
