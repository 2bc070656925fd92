package lop.wmsapp.print;

import android.app.ListActivity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import java.util.ArrayList;
import java.util.List;

/**
 * Lists the paired Bluetooth devices by name and address; the one tapped goes back to
 * PrinterModule as an ACTION_DATA broadcast with its address in "mac".
 */
public class SelectPrinterActivity extends ListActivity {
    private final List<String> addresses = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<String> rows = new ArrayList<>();
        for (BluetoothDevice device : BluetoothAdapter.getDefaultAdapter().getBondedDevices()) {
            rows.add(device.getName() + "\n" + device.getAddress());
            addresses.add(device.getAddress());
        }
        setListAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, rows));
    }

    @Override
    protected void onListItemClick(ListView l, View v, int position, long id) {
        Intent intent = new Intent(PrinterModule.ACTION_DATA);
        intent.putExtra("mac", addresses.get(position));
        LocalBroadcastManager.getInstance(this).sendBroadcast(intent);
        finish();
    }
}
