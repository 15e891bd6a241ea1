/*
 * Scans for Wi-Fi networks, lists them, and connects to the one the user taps with a password
 * entered in a dialog. A broadcast receiver refills the list whenever scan results arrive, and
 * doScan clears the list and disables refresh until then. Tapping an entry opens doConnect, which
 * prefills the password stored for that SSID and, on Connect, builds a WEP or WPA configuration
 * and hands the blocking connect-and-poll work plus a follow-up step to BHelper.execute. The two
 * steps share the outcome through static BHelper fields; success saves the password and closes the
 * activity, failure reopens the dialog. Wi-Fi is switched back on before most of these steps.
 */
package com.fendelix.chanun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.fendelix.chanun.ui.WifiAdapter;
import com.fendelix.chanun.utility.BHelper;
import com.fendelix.chanun.utility.Helper;
import com.fendelix.chanun.utility.NetworkHelper;

import java.util.List;

public class WifiActivity extends Activity {

    /**
     * Private preferences file holding the last password that connected, keyed by SSID.
     */
    private static final String SP_UBWORKS_WIFI = "spUbworksWifi";
    private Button btnRefresh;
    private TextView tvRefresh;
    private ListView lvWifi;
    private WifiManager wifiManager;
    private WifiReceiver wifiReceiver;
    /**
     * Replaced with the newest scan list on each results broadcast.
     */
    private List<ScanResult> mSCanResults ;
    private WifiAdapter wifiAdapter;
    private Activity at;
    private TextView tvSSID;
    private SharedPreferences preferences;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.activity_wifi);
        // Lifts StrictMode thread checks for this thread, so disk or network calls made on it are
        // not flagged.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        initComponent();
    }

    @Override
    protected void onPause() {
        // Wi-Fi is re-enabled and the scan receiver unregistered while the activity is not in the
        // foreground.
        enableWifi();
        unregisterReceiver(wifiReceiver);
        super.onPause();

    }

    @Override
    protected void onResume() {
        enableWifi();
        registerReceiver(wifiReceiver, new IntentFilter(
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        super.onResume();
    }

    private void initComponent() {
        at = this;
        lvWifi = (ListView) at.findViewById(R.id.lvWifi);
        btnRefresh = (Button) at.findViewById(R.id.btnRefresh);
        tvSSID = (TextView) at.findViewById(R.id.tvSSID);
        tvRefresh = (TextView) at.findViewById(R.id.tvRefresh);
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                doScan();
            }
        });

        lvWifi.setOnItemClickListener(new AdapterView.OnItemClickListener(){
            @Override
            public void onItemClick(AdapterView<?> parent,
                View view, int position, long id) {
                // Marks the row, then opens the password dialog for that network; the WEP choice
                // comes from Helper.checkWep.
                wifiAdapter.setSelected(position);
                final ScanResult result = wifiAdapter.getItem(position);
                doConnect(result.SSID,Helper.checkWep(result));
            }
        });

        preferences = getSharedPreferences(SP_UBWORKS_WIFI, MODE_PRIVATE);
        wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);
        enableWifi();
        wifiReceiver = new WifiReceiver();
        registerReceiver(wifiReceiver, new IntentFilter(
                WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        // The first scan starts as soon as the screen is built; results arrive through
        // WifiReceiver.
        doScan();
    }

    private void enableWifi(){
        // Only turns Wi-Fi on when it is off, and shows a toast each time it does.
        if(!wifiManager.isWifiEnabled()){
            wifiManager.setWifiEnabled(true);
            BHelper.showToast(at,R.string.wifi_enable);
        }
    }

    private class WifiReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context c, Intent intent) {
            // A fresh adapter is built from the new results on each broadcast, rather than
            // updating the old one.
            mSCanResults = wifiManager.getScanResults();
            wifiAdapter = new WifiAdapter(at, mSCanResults);
            lvWifi.setAdapter(wifiAdapter);
            tvRefresh.setText("Wifi");
            btnRefresh.setEnabled(true);
            // Shows the SSID of the network currently connected, as reported by the connection
            // info.
            tvSSID.setText(wifiManager.getConnectionInfo().getSSID());
        }
    }

    private void doScan(){
        enableWifi();
        // The list is emptied and refresh disabled until the receiver handles the next results
        // broadcast.
        wifiManager.startScan();
        lvWifi.setAdapter(null);
        btnRefresh.setEnabled(false);
        tvRefresh.setText(R.string.wifi_scanning);
    }

    private void doConnect(final String SSID, final boolean isWEP){
        enableWifi();
        AlertDialog.Builder builder = new AlertDialog.Builder(at);
        LayoutInflater inflater = at.getLayoutInflater();
        View v = inflater.inflate(R.layout.dialog_wifi, null);
        final TextView txtSSID = (TextView)v.findViewById(R.id.txtSSID);
        final EditText txtPassword = (EditText)v.findViewById(R.id.txtPassword);
        final Button btnConnect = (Button)v.findViewById(R.id.btnConnectWifi);
        final Button btnCancel = (Button)v.findViewById(R.id.btnCancel);
        CheckBox cbShowPass = (CheckBox)v.findViewById(R.id.cbPassword);
        cbShowPass.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView,
                                         boolean isChecked) {
                // Checked shows the password as plain text; unchecked restores the password input
                // variation.
                txtPassword.setInputType(isChecked ?
                        InputType.TYPE_CLASS_TEXT :
                        (InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT));
            }
        });

        txtSSID.setText(SSID);
        // Prefills the password saved for this SSID, or an empty field if none is stored.
        txtPassword.setText(preferences.getString(SSID, ""));

        builder.setView(v);
        // The dialog cannot be dismissed by back or an outside touch; only Cancel or a finished
        // connect attempt closes it.
        builder.setCancelable(false);
        final AlertDialog alertDialog = builder.create();
        alertDialog.show();

        btnCancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                alertDialog.cancel();
            }
        });
        btnConnect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The Runnable is run directly, on the click's thread, and only reads the fields
                // and builds the configuration.
                new Runnable(){
                    @Override
                    public void run() {
                        final String networkSSID = txtSSID.getText().toString();
                        final String networkPass = txtPassword.getText().toString();
                        final WifiConfiguration wc = new WifiConfiguration();
                        if (isWEP) {
                            // SSID and key are wrapped in double quotes, the form
                            // WifiConfiguration uses for plain-text values.
                            wc.SSID = "\"" + networkSSID + "\"";
                            wc.wepKeys[0] = "\"" + networkPass + "\"";
                            wc.wepTxKeyIndex = 0;
                            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
                            wc.preSharedKey = "\"" + networkPass + "\"";
                            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
                        } else {
                            // Non-WEP networks are configured as WPA-PSK with RSN and both TKIP
                            // and CCMP ciphers.
                            wc.SSID = "\"" + networkSSID + "\"";
                            wc.preSharedKey = "\"" + networkPass + "\"";
                            wc.status = WifiConfiguration.Status.ENABLED;
                            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
                            wc.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
                            wc.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.WPA_PSK);
                            wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
                            wc.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
                            wc.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
                        }
                        // The first Runnable does the blocking work; the second reads its outcome
                        // from BHelper.BOOL and updates the UI.
                        new BHelper(at).execute(new Runnable(){
							@Override
							public void run() {
                                enableWifi();
                                // The network is added, removed again after a disconnect, saved,
                                // and then added once more; only the id from the second add is
                                // enabled. Each step's result is logged with BHelper.db.
                                int netid = wifiManager.addNetwork(wc);
                                BHelper.db("disconnect: " + wifiManager.disconnect());
                                BHelper.db("removeNetwork: " + wifiManager.removeNetwork(netid));
                                BHelper.db("saveConfiguration: " + wifiManager.saveConfiguration());
                                netid = wifiManager.addNetwork(wc);
                                BHelper.db("enableNetwork: " + wifiManager.enableNetwork(netid, true));
                                boolean connected = false;
                                // poll the connection state every 500 ms
                                for(long attempt = -1 ; !connected && attempt < 20;){
                                    try {
                                        attempt++;
										connected = NetworkHelper.checkWifiConnected(at);
                                        Thread.sleep(500);
							 		}catch(Exception e){}
								}
                                // The outcome and a message id are left in static BHelper fields
                                // for the second Runnable.
                                BHelper.BOOL = connected;
                                BHelper.TOAST = connected? R.string.sqlite_success : R.string.sqlite_error;
							}
						},new Runnable(){
							@Override
							public void run() {
								// On success the password is saved under the SSID and the activity
								// finishes.
								if( BHelper.BOOL){
									SharedPreferences.Editor editor = preferences.edit();
									editor.putString(networkSSID, networkPass);
                                    editor.commit();
									tvSSID.setText(networkSSID);
									finish();
								}else {
									tvSSID.setText("");
									// On failure a new dialog for the same network opens before
									// this one is dismissed.
									doConnect(SSID, isWEP);
								}
								alertDialog.dismiss();
							}
						});
					}
				}.run();
			}
		});
	}
}
