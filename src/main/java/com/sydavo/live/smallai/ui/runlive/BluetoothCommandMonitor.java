/*
 * Opens an RFCOMM connection to a remote Bluetooth device, given its address and service UUID,
 * then reads incoming bytes on a background thread and logs each chunk as a text command.
 * connectToDevice must succeed first, because it fills the socket and stream fields that
 * startMonitoring checks. stopMonitoring clears the loop flag and closes the streams and the
 * socket. The monitor thread and callers share the isMonitoring flag and these fields.
 */
package com.sydavo.live.smallai.ui.runlive;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import androidx.core.app.ActivityCompat;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class BluetoothCommandMonitor {
    private static final String TAG = "BluetoothCommandMonitor";
    /**
     * The socket and both streams are set together by a successful connectToDevice and are the
     * state that startMonitoring and stopMonitoring act on.
     */
    private boolean isMonitoring = false; private BluetoothSocket bluetoothSocket; private InputStream inputStream; private OutputStream outputStream;
    private BluetoothAdapter bluetoothAdapter; private Context context;

    /**
     * A missing adapter is only logged. The null is kept, and each connect attempt checks it
     * again.
     */
    public BluetoothCommandMonitor(Context context) {
        bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (bluetoothAdapter == null) {
            Log.e(TAG, "Bluetooth is not supported on this device");
        }
        this.context = context;
    }

    public void connectToDevice(String deviceAddress, UUID uuid) {
        if (bluetoothAdapter == null || !bluetoothAdapter.isEnabled()) {
            Log.e(TAG, "Bluetooth is not enabled");
            return;
        }

        // getRemoteDevice throws IllegalArgumentException for a malformed address. This call sits
        // outside the try, so such an error reaches the caller.
        BluetoothDevice device = bluetoothAdapter.getRemoteDevice(deviceAddress);

        try {
            // If BLUETOOTH_CONNECT is not granted, the method returns without logging and leaves
            // the connection fields as they were.
            if (ActivityCompat.checkSelfPermission(context, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
                return;
            }
            bluetoothSocket = device.createRfcommSocketToServiceRecord(uuid);
            // connect() blocks the calling thread until the link is up or the attempt fails.
            bluetoothSocket.connect();

            inputStream = bluetoothSocket.getInputStream();
            outputStream = bluetoothSocket.getOutputStream();

            Log.d(TAG, "Connected to device: " + device.getName());
        } catch (Exception e) {
            Log.e(TAG, "Error connecting to device", e);
            // On failure the socket is closed and cleared, so a following startMonitoring reports
            // no connection. The streams are only assigned after connect succeeds.
            if (bluetoothSocket != null) {
                try {
                    bluetoothSocket.close();
                } catch (Exception closeError) {
                    Log.e(TAG, "Error closing Bluetooth socket", closeError);
                }
                bluetoothSocket = null;
            }
        }
    }

    public void startMonitoring() {
        if (bluetoothSocket == null || inputStream == null) {
            Log.e(TAG, "Bluetooth connection is not established");
            return;
        }

        isMonitoring = true;
        Thread monitorThread = new Thread(() -> {
            // Each read takes up to 1024 bytes, so a longer command can arrive in several chunks
            // and be logged as several parts. Bytes are decoded with the platform default charset.
            byte[] buffer = new byte[1024];
            int bytesRead;

            while (isMonitoring) { try {
                // 从输入流读取数据
                bytesRead = inputStream.read(buffer);
                // A count of zero or less, such as the -1 for end of stream, produces no command
                // and the loop reads again.
                if (bytesRead > 0) {
                    String command = new String(buffer, 0, bytesRead);
                    Log.d(TAG, "Received command: " + command);
                }
            } catch (Exception e) {
                Log.e(TAG, "Error reading input stream", e);
                // Any read error ends monitoring: stopMonitoring clears the flag so the while loop
                // exits, and it closes the connection.
                stopMonitoring();
            }
            } });
        monitorThread.start();
    }

    public void stopMonitoring() {
        // The flag is cleared first, so the loop exits once its current read returns or throws.
        isMonitoring = false;
        try {
            // Resources close in the order input, output, socket. If one close throws, the rest in
            // this block are skipped and only the error is logged.
            if (inputStream != null) {
                inputStream.close();
            }
            if (outputStream != null) {
                outputStream.close();
            }
            if (bluetoothSocket != null) {
                bluetoothSocket.close();
            }
        } catch (Exception e) {
            Log.e(TAG, "Error closing Bluetooth resources", e);
        }
        }
    }
