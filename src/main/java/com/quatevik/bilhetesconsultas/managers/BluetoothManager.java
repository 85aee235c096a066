/*
 * Connects the app to a ticket printer over Bluetooth RFCOMM or USB and hands a Printer wrapping
 * the open channel to connectedCallback. requestConnection reuses an open link or reads the stored
 * address from Utils, and tryConnectByMac connects in the background through Utils.async before
 * mapping an integer result code to printing, a retry dialog, a toast or the settings screen.
 * Stored values starting with "USB" go to a USB permission request instead, and its broadcast
 * opens the device and prints. Connection state is static, so every instance shares it, and
 * disconnectDevice closes it. The host activity must forward its pause and resume, because pause
 * schedules a delayed disconnect and resume continues a connection left waiting on a settings
 * screen or enable prompt.
 */
package com.quatevik.bilhetesconsultas.managers;

import android.app.Activity;
import android.app.PendingIntent;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.hardware.usb.UsbConstants;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbDeviceConnection;
import android.hardware.usb.UsbEndpoint;
import android.hardware.usb.UsbInterface;
import android.hardware.usb.UsbManager;
import android.os.Build;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;

import com.quatevik.bilhetesconsultas.utils.Callback;
import com.quatevik.bilhetesconsultas.utils.Dialog;
import com.quatevik.bilhetesconsultas.utils.Printer;
import com.quatevik.bilhetesconsultas.utils.Utils;

import java.io.OutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;
import java.util.UUID;

public class BluetoothManager {
	/**
	 * Output stream of the connected Bluetooth socket. When it is non-null, a Bluetooth link is
	 * open, and print prefers it over USB.
	 */
	private static OutputStream device = null;
	/**
	 * USB connection opened once permission is granted. print uses it together with mInterface and
	 * mEndPoint when there is no Bluetooth stream.
	 */
	private static UsbDeviceConnection mConnection = null;
	private static BluetoothSocket socket = null;
	private static final String ACTION_USB_PERMISSION = "com.android.example.USB_PERMISSION";
	public final static boolean ALWAYS_CHOOSE_PRINTER = false;
	private Handler handler = new Handler();
	/**
	 * Set when the flow leaves the activity for the settings screen or the enable prompt, so that
	 * onActivityResume picks the connection back up. It is cleared after one resume.
	 */
	private boolean continueIfResume = false;
	private Runnable runnable;
	/**
	 * True only after showTryAgainDialog. It lets the next connect attempt that does not come from
	 * a resume switch the adapter off before connecting.
	 */
	private boolean canDisconnectBluetooth = false;
	/**
	 * Set when the enable-Bluetooth prompt is launched, so the pause that the prompt causes does
	 * not schedule a disconnect. onActivityPause clears it after one pause.
	 */
	private boolean ignoreOnPause = false;

	public final static int REQUEST_CODE_TURN_ON = 23742;

	private Utils utils;
	private Activity context;
	private Dialog dialog;
	private Callback.GenericCallback<Device> onSelectPrinterCallback;
	private Callback.GenericCallbackThrows<Printer> connectedCallback;
	/**
	 * Address remembered by a non-resume attempt that found no open link, so that onActivityResume
	 * retries the same printer.
	 */
	private String connectToMacOnResume = null;

	public BluetoothManager(Activity context, boolean checkPrinterOnResume, Callback.GenericCallbackThrows<Printer> connectedCallback) {
		this.context = context;
		this.utils = new Utils(context);
		this.dialog = new Dialog(context);
		this.connectedCallback = connectedCallback;

		// Starting here means construction can already launch background work, dialogs or
		// activities.
		if (checkPrinterOnResume)
			requestConnection();
	}

	private static final String TAG = "TicketPrinter";
	/**
	 * Each resource is closed in its own try, so a failure closing one still lets the others
	 * close. The fields are nulled afterwards so isConnected reports false.
	 */
	public static void disconnectDevice() {
		try {
			if (device != null) {
				device.close();
			}
		} catch (Exception ex) {
			Log.w(TAG, "Falha ao desconectar: ", ex);
		}

		try {
			if (socket != null) {
				socket.close();
			}
		} catch (Exception ex) {
			Log.w(TAG, "Falha ao desconectar: ", ex);
		}
		socket = null;

		try {
			if (mConnection != null) {
				mConnection.close();
				mConnection = null;
				mEndPoint = null;
				mInterface = null;
			}
		} catch (Exception ex) {
			Log.w(TAG, "Falha ao desconectar: ", ex);
		}

		device = null;
	}

	private boolean isConnected() {
		return device != null || mConnection != null;
	}

	/**
	 * Any exception from building the Printer or from connectedCallback dismisses the progress
	 * dialog and offers the retry dialog.
	 */
	private void print() {
		try {
			Printer impressora;
			if (device != null) {
				impressora = new Printer(this, device);
			} else {
				impressora = new Printer(this, mConnection, mInterface, mEndPoint);
			}
			connectedCallback.execute(impressora);
		} catch (Exception ex) {
			Log.e(TAG, "Erro ao imprimir depois de conexão bem sucedida: ", ex);
			Utils.dismissProgress();
			showTryAgainDialog();
		}
	}

	/**
	 * Saves the chosen device's address and name through Utils, where a USB device's address takes
	 * the form "USB" plus its product ID. It then notifies onSelectPrinterCallback and connects
	 * only when connectAfterSelect is true.
	 */
	private void showChoosePrinter(ArrayList<Device> devices, boolean connectAfterSelect) {
		dialog.showImpressoraDialog(devices, new Callback.GenericCallback<Device>() {
			@Override
			public void execute(Device device) {
				utils.setPrinterMac(device.getAddress());
				utils.setPrinterName(device.getName());

				if (onSelectPrinterCallback != null) {
					onSelectPrinterCallback.execute(device);
				}

				if (connectAfterSelect) {
					storeMacAndTryConnect(device.getAddress());
				}
			}
		},this);
	}

	private void storeMacAndTryConnect(String mac) {
		utils.setPrinterMac(mac);
		checkForStoredMac();
	}

	/**
	 * An empty stored address falls back to listing devices. In that listing, an empty list opens
	 * the Bluetooth settings instead of cancelling.
	 */
	private void checkForStoredMac() {
		String mac = utils.getPrinterMac();
		if (!mac.isEmpty()) {
			tryConnectByMac(mac, false);
		} else {
			checkDevicesBounded(false, true);
		}
	}

	private void cancel() {
		utils.toast("Impressão cancelada");
		if (isConnected()) {
			disconnectDevice();
		}
	}

	/**
	 * continueIfResume makes the return from the settings screen continue in onActivityResume.
	 */
	public void openBluetoothScreen() {
		Intent intentOpenBluetoothSettings = new Intent();
		intentOpenBluetoothSettings.setAction(Settings.ACTION_BLUETOOTH_SETTINGS);
		intentOpenBluetoothSettings.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intentOpenBluetoothSettings);
		continueIfResume = true;
	}

	/**
	 * Shows progress before branching, and USB addresses skip Bluetooth entirely. The background
	 * result codes are 0 for connected, 1 for no adapter, 2 for a failed connect and 4 for an
	 * enable prompt that was launched. The UI-thread callback maps each of these.
	 */
	private void tryConnectByMac(String mac, boolean fromResume) {
		utils.launchProgress(null, "Conectando à impressora...");
		if (mac.startsWith("USB")) {
			tryConnectUSB(mac);
			return;
		}

		Utils.async(new Callback.ReturnCallback<Integer>() {
			@Override
				public Integer execute() {
				int ok = 0;
				int error = 1;
				int waitingConfirm = 2;
				int enabledBluetooth = 4;
				BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();

				try {
					// An existing link is closed before reconnecting. The address is remembered
					// for resume only when there was no link and this call is not itself from a
					// resume.
					if (isConnected()) {
						disconnectDevice();
					} else if (!fromResume) {
						connectToMacOnResume = mac;
						if (canDisconnectBluetooth && bluetooth.isEnabled()) {
							bluetooth.disable();
						}
					}
				} catch (Exception ex) {
					Log.w(TAG, "Erro ao fechar socket", ex);
				}

				// When the adapter is null, the isEnabled call above throws and is only logged, so
				// the null check here is what returns the no-adapter code.
				if (bluetooth == null) {
					return error;
				}

				try {
					if (!bluetooth.isEnabled()) {
						ignoreOnPause = true;
						canDisconnectBluetooth = false;
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						((Activity) context).startActivityForResult(enableBtIntent, REQUEST_CODE_TURN_ON);
						return enabledBluetooth;
					}

					// Connects via a service-record lookup with a fixed service UUID.
					// socket.connect blocks, which is why this runs inside Utils.async.
					BluetoothDevice dev = bluetooth.getRemoteDevice(mac);
					UUID uuid = UUID.fromString("00001101-0000-1000-8000-00805f9b34fb");
					socket = dev.createRfcommSocketToServiceRecord(uuid);

					socket.connect();
					device = socket.getOutputStream();
					return ok;
				} catch (Exception e) {
					Log.e(TAG, "Falha ao conectar no dispositivo", e);
					try {
						if (socket != null) {
							socket.close();
						}
					} catch (Exception closeEx) {
						Log.w(TAG, "Erro ao fechar socket", closeEx);
					}
					try {
						// Fallback that opens RFCOMM channel 1 directly through the hidden
						// createRfcommSocket method instead of a service lookup. Any failure here
						// yields code 2.
						BluetoothDevice remote = bluetooth.getRemoteDevice(mac);
						Method m = remote.getClass().getMethod("createRfcommSocket", new Class[]{int.class});
						socket = (BluetoothSocket) m.invoke(remote, 1);

						// Waits 500 ms before connecting the fallback socket. An interrupt during
						// the wait returns the failed-connect code.
						Thread.sleep(500);
						socket.connect();
						device = socket.getOutputStream();
						return ok;
					} catch (InterruptedException ie) {
						Log.w("BT", ie.getMessage(), ie);
						return waitingConfirm;
					} catch (Exception e1) {
						Log.w("BT", "Fallback failed. Cancelling.", e1);
						return waitingConfirm;
					}
				}
			}
		}, new Callback.GenericCallback<Integer>() {
			@Override
			public void execute(Integer code) {
				// Progress is dismissed on the UI thread before any branch runs.
				Utils.dismissProgress();
				if (code == 0) {
					print();
				} else if (code == 2) {
					showTryAgainDialog();
				} else if (code == 1) {
					utils.toast("O dispositivo não possui bluetooth!");
					cancel();
				} else if (code == 3) {
					utils.toast("Impressora não pareada, abrindo tela de bluetooth!");
					openBluetoothScreen();
				} else if (code == 4) {
					utils.toast("Ligando bluetooth!");
					continueIfResume = true;
				} else {
					utils.toast("Erro desconhecido ao imprimir");
					cancel();
				}
			}
		});
	}

	/**
	 * The stored value is "USB" plus a product ID. The prefix is stripped and compared as text
	 * with each attached device's product ID, so "USB1234" matches product ID 1234, and each match
	 * gets connectUsb. With no match, progress is dismissed and the retry dialog is shown. On a
	 * match, progress stays up until the permission broadcast arrives.
	 */
	private void tryConnectUSB(String mac) {
		ArrayList<UsbDevice> devices = getUsbDevices();
		boolean found = false;
		for (UsbDevice dev : devices) {
			if (mac.replace("USB", "").contentEquals(dev.getProductId() + "")) {
				found = true;
				connectUsb(dev);
			}
		}

		if (!found) {
			Utils.dismissProgress();
			showTryAgainDialog();
		}
	}

	/**
	 * The background step returns either a device list or an Integer code: 1 for no adapter, 3 for
	 * any exception and 4 for an enable prompt. USB devices come first, named by product name,
	 * followed by bonded Bluetooth devices. For an empty list, emptyIsCancel chooses between
	 * cancelling and opening Bluetooth settings.
	 */
	public void checkDevicesBounded(boolean emptyIsCancel, boolean connectAfterSelect) {
		Utils.async(new Callback.ReturnCallback<Object>() {
			@Override
			public Object execute() {
				int error = 1;
				int waiterConfirm = 3;
				int enabledBluetooth = 4;
				try {
					BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
					if (bluetooth == null) {
						return error;
					}

					if (!bluetooth.isEnabled()) {
						ignoreOnPause = true;
						canDisconnectBluetooth = false;
						Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
						((Activity) context).startActivityForResult(enableBtIntent, REQUEST_CODE_TURN_ON);
						return enabledBluetooth;
					}

					Set<BluetoothDevice> dd = bluetooth.getBondedDevices();
					// USB devices are listed only after the adapter check passes, so without an
					// enabled adapter no USB printer is offered here.
					ArrayList<UsbDevice> ud = getUsbDevices();
					ArrayList<Device> devices = new ArrayList<>();
					for (int i = 0; i < ud.size(); i++) {
						UsbDevice d = ud.get(i);
						String name = "USB " + (i + 1);
						name = d.getProductName();
						devices.add(new Device(name, ud.get(i)));
					}

					for (BluetoothDevice d : dd) {
						devices.add(new Device(d));
					}

					return devices;
				} catch (Exception e) {
					return waiterConfirm;
				}
			}
		}, new Callback.GenericCallback<Object>() {
			@SuppressWarnings("unchecked")
			@Override
			public void execute(final Object res) {
				if (res instanceof ArrayList) {
					final ArrayList<Device> devices = (ArrayList<Device>) res;

					if (devices.size() > 0) {
						showChoosePrinter(devices, connectAfterSelect);
					} else if (emptyIsCancel) {
						cancel();
					} else {
						openBluetoothScreen();
					}
				} else if (res instanceof Integer) {
					int code = (Integer) res;
					if (code == 1) {
						utils.toast("O dispositivo não possui bluetooth!");
						cancel();
					} else if (code == 4) {
						utils.toast("Ligando bluetooth!");
						continueIfResume = true;
					} else {
						utils.toast("Erro desconhecido ao imprimir");
						cancel();
					}
				}
			}
		});
	}

	/**
	 * Public entry point: an open link prints at once, otherwise the stored address decides
	 * between connecting and choosing.
	 */
	public void requestConnection() {
		if (isConnected()) {
			print();
		} else {
			checkForStoredMac();
		}
	}

	public void setOnSelectPrinterCallback(Callback.GenericCallback<Device> onSelectPrinterCallback) {
		this.onSelectPrinterCallback = onSelectPrinterCallback;
	}

	private static UsbEndpoint mEndPoint;
	private static UsbInterface mInterface;
	private UsbManager mUsbManager;
	private PendingIntent mPermissionIntent;
	private boolean usbReceiverRegistered = false;

	/**
	 * Used only to make the attached-device log message readable.
	 */
	private String translateDeviceClass(int deviceClass) {
		switch (deviceClass) {
			case UsbConstants.USB_CLASS_APP_SPEC:
				return "Application specific USB class";
			case UsbConstants.USB_CLASS_AUDIO:
				return "USB class for audio devices";
			case UsbConstants.USB_CLASS_CDC_DATA:
				return "USB class for CDC devices (communications device class)";
			case UsbConstants.USB_CLASS_COMM:
				return "USB class for communication devices";
			case UsbConstants.USB_CLASS_CONTENT_SEC:
				return "USB class for content security devices";
			case UsbConstants.USB_CLASS_CSCID:
				return "USB class for content smart card devices";
			case UsbConstants.USB_CLASS_HID:
				return "USB class for human interface devices (for example, mice and keyboards)";
			case UsbConstants.USB_CLASS_HUB:
				return "USB class for USB hubs";
			case UsbConstants.USB_CLASS_MASS_STORAGE:
				return "USB class for mass storage devices";
			case UsbConstants.USB_CLASS_MISC:
				return "USB class for wireless miscellaneous devices";
			case UsbConstants.USB_CLASS_PER_INTERFACE:
				return "USB class indicating that the class is determined on a per-interface basis";
			case UsbConstants.USB_CLASS_PHYSICA:
				return "USB class for physical devices";
			case UsbConstants.USB_CLASS_PRINTER:
				return "USB class for printers";
			case UsbConstants.USB_CLASS_STILL_IMAGE:
				return "USB class for still image devices (digital cameras)";
			case UsbConstants.USB_CLASS_VENDOR_SPEC:
				return "Vendor specific USB class";
			case UsbConstants.USB_CLASS_VIDEO:
				return "USB class for video devices";
			case UsbConstants.USB_CLASS_WIRELESS_CONTROLLER:
				return "USB class for wireless controller devices";
			default:
				return "Unknown USB class!";
		}
	}

	public Activity getContext() {
		return context;
	}

	/**
	 * Also refreshes mUsbManager, which connectUsb calls, so it has to run before connectUsb, as
	 * tryConnectUSB does. Any failure is logged and the list gathered so far is returned, which
	 * may be empty.
	 */
	public ArrayList<UsbDevice> getUsbDevices() {
		final ArrayList<UsbDevice> devicesList = new ArrayList<>();

		try {
			mUsbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
			mDeviceList = mUsbManager.getDeviceList();

			if (mDeviceList.size() > 0) {
				mDeviceIterator = mDeviceList.values().iterator();

				while (mDeviceIterator.hasNext()) {
					final UsbDevice usbDevice = mDeviceIterator.next();
					devicesList.add(usbDevice);
					String message = ("\nDeviceID: " + usbDevice.getDeviceId() +
							"\nDeviceName: " + usbDevice.getDeviceName() +
							"\nProtocol: " + usbDevice.getDeviceProtocol() +
							"\nDeviceClass: " + usbDevice.getDeviceClass() + " - " + translateDeviceClass(usbDevice.getDeviceClass()) +
							"\nDeviceSubClass: " + usbDevice.getDeviceSubclass() +
							"\nVendorID: " + usbDevice.getVendorId() +
							"\nProductID: " + usbDevice.getProductId());
					Log.w(TAG, "Device is attached: " + message);
				}
			} else {
				Log.w(TAG, "Please attach printer via USB");
			}
		} catch (Exception ex) {
			Log.e(TAG, "Falha ao pegar devices usb: ", ex);
		}
		return devicesList;
	}

	Iterator<UsbDevice> mDeviceIterator;
	HashMap<String, UsbDevice> mDeviceList;

	/**
	 * From Android 12 a PendingIntent must state its mutability. FLAG_MUTABLE lets the system add
	 * the device and grant extras to the broadcast, and the intent is limited to this app's
	 * package. The receiver is registered only if it is not already registered, and the answer
	 * arrives in mUsbReceiver.
	 */
	public void connectUsb(UsbDevice usbDevice) {
		int flag = 0;
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
			flag = PendingIntent.FLAG_MUTABLE;
		}

		mPermissionIntent = PendingIntent.getBroadcast(context, 0, new Intent(ACTION_USB_PERMISSION).setPackage(context.getPackageName()), flag);
		IntentFilter filter = new IntentFilter(ACTION_USB_PERMISSION);
		if (!usbReceiverRegistered) {
			context.registerReceiver(mUsbReceiver, filter);
			usbReceiverRegistered = true;
		}
		mUsbManager.requestPermission(usbDevice, mPermissionIntent);
	}

	/**
	 * Unregisters itself on the first permission broadcast, so each connectUsb call registers it
	 * again. When permission is granted, it opens the device using interface 0 and that
	 * interface's endpoint at index 1, then prints. When it is denied, it only shows a toast after
	 * dismissing progress.
	 */
	final BroadcastReceiver mUsbReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();

			if (ACTION_USB_PERMISSION.equals(action)) {
				if (usbReceiverRegistered) {
					BluetoothManager.this.context.unregisterReceiver(this);
					usbReceiverRegistered = false;
				}
				synchronized (this) {
					Utils.dismissProgress();
					UsbDevice usbDevice = (UsbDevice) intent.getParcelableExtra(UsbManager.EXTRA_DEVICE);
					if (intent.getBooleanExtra(UsbManager.EXTRA_PERMISSION_GRANTED, false)) {

						if (usbDevice != null) {
							mInterface = usbDevice.getInterface(0);
							mEndPoint = mInterface.getEndpoint(1);
							mConnection = mUsbManager.openDevice(usbDevice);
							print();
						}

					} else {
						utils.toast("PERMISSION DENIED FOR THIS DEVICE");
					}
				}
			}
		}
	};

	byte[] testBytes;

	/**
	 * Each pause replaces any pending disconnect with a new one that runs after 1000 ms. That
	 * runnable closes every transport but shows its toast only when a Bluetooth stream was open.
	 * The whole step is skipped once after an enable prompt.
	 */
	public void onActivityPause() {
		if (!ignoreOnPause) {
			if (runnable != null) {
				handler.removeCallbacks(runnable);
			}

			runnable = new Runnable() {
				public void run() {
					if (device != null)
						utils.toast("Impressora desconectada");
					disconnectDevice();
				}
			};
			handler.postDelayed(runnable, 1000);
		}
		ignoreOnPause = false;
	}

	/**
	 * Does nothing unless a flow set continueIfResume.
	 */
	public void onActivityResume() {
		if (!continueIfResume)
			return;

		BluetoothAdapter bluetooth = BluetoothAdapter.getDefaultAdapter();
		if (bluetooth != null && bluetooth.getState() == BluetoothAdapter.STATE_OFF) {
			// Bluetooth is still off after the prompt or settings screen, so the request ends here.
			continueIfResume = false;
			connectToMacOnResume = null;
			cancel();
			return;
		}

		// A remembered address is retried with fromResume true, so the attempt does not store it
		// again. Otherwise devices are listed, and there an empty list cancels.
		if (connectToMacOnResume != null) {
			tryConnectByMac(connectToMacOnResume, true);
			connectToMacOnResume = null;
		} else {
			checkDevicesBounded(true, true);
		}
		continueIfResume = false;
	}

	/**
	 * Offers three choices: cancel, which has a null callback, retry the stored address, or pick
	 * another printer. Setting canDisconnectBluetooth makes the retry switch the adapter off
	 * first.
	 */
	public void showTryAgainDialog() {
		canDisconnectBluetooth = true;
		utils.confirmThreeOptionsDialog("Falha na conexão", "Ligue a impressora e tente novamente, ou selecione uma impressora", "Cancelar", "Tentar novamente", "Selecionar outra impressora",
				null,
				new Callback.VoidCallback() {
					@Override
					public void execute() {
						checkForStoredMac();
					}
				},
				new Callback.VoidCallback() {
					@Override
					public void execute() {
						checkDevicesBounded(false, true);
					}
				});
	}
}
