/*
 * Background thread that connects the activity to one Bluetooth device by address. It stops
 * discovery, removes any existing bond and waits up to 20 seconds for bonding. It then opens an
 * RFCOMM socket using the activity's SPP UUID and publishes the socket and its input and output
 * streams on the activity. An IOException closes the socket and retries after 3 seconds, for at
 * most five attempts, before disconnecting and showing an error.
 */
package com.telbetix.ui.bracelet;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.lang.reflect.InvocationTargetException;

final class ConnectThread extends Thread {
	final SynDataActivity activity;
	private String address = null;
	private int retryCount = 0;
	private boolean running = true;

	public ConnectThread(SynDataActivity activity, String address) {
		this.activity = activity;
		this.address = address;
	}

	/**
	 * Returns true only when the device is already bonded. In state BOND_NONE it starts bonding
	 * through a reflective createBond call but still returns false, so the caller polls again.
	 * Reflection failures are printed and also yield false.
	 */
	private static boolean ensureBonded(BluetoothDevice device) {
		boolean state = false;
		try {
			if (device.getBondState() == BluetoothDevice.BOND_BONDED) {
				state = true;
			} else if (device.getBondState() != BluetoothDevice.BOND_BONDING
					&& device.getBondState() == BluetoothDevice.BOND_NONE) {
				java.lang.reflect.Method method = BluetoothDevice.class
						.getMethod("createBond");
				method.invoke(device);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		} catch (InvocationTargetException e) {
			e.printStackTrace();
		}
		return state;
	}

	private BluetoothSocket createSocket(BluetoothDevice device) {
		BluetoothSocket socket = null;
		try {
			socket = device.createRfcommSocketToServiceRecord(activity.sppUuid);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return socket;
	}

	/**
	 * Clearing running ends the bond wait loop, and interrupt cuts short any sleep in progress.
	 */
	public final void cancel() {
		running = false;
		interrupt();
	}

	@Override
	public final void run() {
		while (true) {
			try {
				if (activity.bluetoothAdapter == null) {
					return;
				}

				if (activity.bluetoothAdapter.isDiscovering()) {
					activity.bluetoothAdapter.cancelDiscovery();
				}

				if (address == null || address.trim().equals("")) {
					return;
				}

				BluetoothDevice device = activity.bluetoothAdapter
						.getRemoteDevice(address);
				SynDataActivity.removeBond(device);

				// Bonding is polled once a second. After more than 20000 ms without a bond, the
				// activity is disconnected and the thread ends.
				long bondStartTime = System.currentTimeMillis();
				while (running && !ensureBonded(device)) {
					if (System.currentTimeMillis() - bondStartTime > 20000L) {
						activity.disconnect();
						return;
					}
					try {
						Thread.sleep(1000L);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
				}

				try {
					Thread.sleep(2000L);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}

				if (device != null) {
					activity.socket = createSocket(device);
					if (activity.socket != null) {
						activity.socket.connect();
						activity.showMessage(R.string.tip_synchronization);
						activity.inputStream = activity.socket.getInputStream();
						activity.outputStream = activity.socket.getOutputStream();
					}
				}
			} catch (IOException e) {
				// The failed socket is closed before the next pass opens a new one.
				try {
					if (activity.socket != null)
						activity.socket.close();
				} catch (IOException e1) {
					e1.printStackTrace();
				}
				// Retry the connection a few times before giving up
				retryCount++;
				// Traced count: the first four failures leave retryCount at 1 to 4, sleep 3 s and
				// loop again. The fifth failure makes it 5 and falls through to disconnect and the
				// error message.
				if (retryCount < 5) {
					try {
						Thread.sleep(3000L);
					} catch (InterruptedException e1) {
						e1.printStackTrace();
					}
					continue;
				}
				activity.disconnect();
				activity.showMessage(R.string.tip_connect_exception);
				e.printStackTrace();
			}
			// Reached after a successful pass or after giving up; only the continue above starts
			// another pass.
			return;
		}
	}
}
