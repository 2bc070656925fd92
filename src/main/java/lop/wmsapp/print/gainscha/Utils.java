/*
 * Android helpers: one finds a USB device by its device-list name, and the other shows toasts
 * through one shared Toast, so each message replaces the one before it.
 */
package lop.wmsapp.print.gainscha;

import android.content.Context;
import android.hardware.usb.UsbDevice;
import android.hardware.usb.UsbManager;
import android.widget.Toast;

public class Utils {
	private static Toast toast = null;

	public static UsbDevice getUsbDeviceFromName(Context context, String name) {
		UsbManager usbManager = (UsbManager) context.getSystemService(Context.USB_SERVICE);
		return usbManager.getDeviceList().get(name);
	}

	public static void toast(Context context, String msg) {
		if (toast == null) {
			toast = Toast.makeText(context, msg, Toast.LENGTH_SHORT);
		} else {
			toast.setText(msg);
		}
		toast.show();
	}
}
