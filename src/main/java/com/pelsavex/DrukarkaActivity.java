/*
 * Lets the user pick a paired Bluetooth printer and returns the choice to the calling activity.
 * inicjalizujFormatke keeps the bonded devices whose name contains "DEON" in any letter case. It
 * stores their names in _drukarkaList for the list view and their addresses in adresses, keyed by
 * name. While Bluetooth connect permission is missing it requests it, and
 * onRequestPermissionsResult reruns the setup once that permission is granted. A tapped row
 * returns a Drukarka with name and address under RESULT_OK, and the cancel button returns
 * RESULT_CANCELED.
 */
package com.pelsavex;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;

import androidx.core.app.ActivityCompat;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class DrukarkaActivity extends Activity {

    private Button btnAnuluj;
    private ListView lvDrukarka;
    /**
     * Backed by _drukarkaList, so rows appear in the order the names were added.
     */
    private ArrayAdapter<String> _aaDrukarka;
    private List<String> _drukarkaList;
    /**
     * Maps a shown device name to its Bluetooth address. Because it is keyed by name, a later
     * device with the same name replaces the earlier address while both names stay in the list.
     */
    private HashMap<String,String> adresses;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_drukarka);

        // Installed before the form is built, so failures in the setup below also reach the
        // logging handler.
        Thread.setDefaultUncaughtExceptionHandler(new LoggingExceptionHandler(this));

        inicjalizujFormatke();
    }

    /**
     * Creates the list, the map and the adapter anew on each call, so running it again after the
     * permission grant starts from empty collections instead of adding rows twice.
     */
    private void inicjalizujFormatke() {
        btnAnuluj = (Button) findViewById(R.id.btnAnulujDrukarka);
        lvDrukarka = (ListView) findViewById(R.id.lvDrukarkaDrukarka);

        BluetoothAdapter _adapter = BluetoothAdapter.getDefaultAdapter();
        _drukarkaList = new ArrayList<String>();
        adresses = new HashMap<String,String>();

        // Until the user grants the permission (Android 12 and later) the list stays empty;
        // onRequestPermissionsResult fills it.
        Set<BluetoothDevice> pairedDevices = new HashSet<>();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S && ActivityCompat.checkSelfPermission(this, Manifest.permission.BLUETOOTH_CONNECT) != PackageManager.PERMISSION_GRANTED) {
            // The request code is not checked later; onRequestPermissionsResult looks only at the
            // first grant result.
            ActivityCompat.requestPermissions(this, new String[]{android.Manifest.permission.BLUETOOTH_CONNECT}, 1);
        }
        else
            pairedDevices = _adapter.getBondedDevices();
        for (BluetoothDevice bt : pairedDevices){
            // Case-insensitive substring match: for example "Deon P20" becomes "DEON P20" and is
            // kept, while other devices are skipped.
            if (bt.getName().toUpperCase().contains("DEON"))
            {
                _drukarkaList.add(bt.getName());
                adresses.put(bt.getName(),bt.getAddress());
            }
        }

        _aaDrukarka = new DrukarkaArrayAdapter(this, R.layout.drukarka_list_items, _drukarkaList);
        lvDrukarka.setAdapter(_aaDrukarka);

        btnAnuluj.setOnClickListener(btnAnulujOnClick);
        lvDrukarka.setOnItemClickListener(lvDrukarkaOnItemClick);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied or empty result leaves the empty list from the first setup in place.
        if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
            inicjalizujFormatke();
    }

    private AdapterView.OnItemClickListener lvDrukarkaOnItemClick = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> adapterView, View view, int position, long id) {
            // position indexes _drukarkaList directly, which holds because the adapter shows that
            // same list unfiltered.
            String nazwa = _drukarkaList.get(position);
            Drukarka drukarka = new Drukarka();
            drukarka.setNazwa(nazwa);
            drukarka.setDrukarka(adresses.get(nazwa));

            Intent returnIntent = new Intent();
            // The caller must read the choice back under this same "Drukarka" key.
            returnIntent.putExtra("Drukarka",drukarka);
            setResult(Activity.RESULT_OK,returnIntent);
            finish();
        }
    };

    View.OnClickListener btnAnulujOnClick = new View.OnClickListener() {
        public void onClick(View v) {
            setResult(Activity.RESULT_CANCELED);
            finish();
        }
    };
}
