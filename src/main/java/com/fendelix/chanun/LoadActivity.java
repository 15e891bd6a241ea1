/*
 * Start screen that opens live video, a Wi-Fi screen, or a dialog that changes the box's SSID and
 * password. On each resume it checks the socket and enables the Wi-Fi settings button only when
 * that check passes. Background work goes through BHelper.execute with two runnables, where the
 * second reads the results the first left in mToast and the shared static BHelper.BOOL.
 */
package com.fendelix.chanun;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;

import com.fendelix.chanun.tag.TAG;
import com.fendelix.chanun.utility.BHelper;
import com.fendelix.chanun.utility.Helper;
import com.fendelix.chanun.utility.SystemHelper;

public class LoadActivity extends Activity implements View.OnClickListener
{
	/**
	 * 현재 액티비티를 저장하는 변수
	 */
	private Activity at;

	/**
	 * 표시할 토스트 메시지를 저장하는 변수
	 */
	private String mToast;

	/**
	 * WifiManager 객체를 저장하는 변수
	 */
	private WifiManager wifiManager;

	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);		
		
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		
		setContentView(R.layout.activity_load);
		
		// 메인 스레드에서의 네트워크 접근을 허용한다
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		wifiManager = (WifiManager) getSystemService(Context.WIFI_SERVICE);

		initComponent();
	}

	@Override
	public void onBackPressed()
	{
		BHelper.onBackPressed(this);
	}

	@Override
	public void onClick(View v)
	{
		Intent it;

		switch(v.getId())
		{
			case R.id.btnUcx:
			{
				VideoActivity.startLive(at, true);
				break;
			}
			case R.id.btnWifi:
			{
				it = new Intent(at, WifiActivity.class);
				startActivity(it);
				break;
			}
			case R.id.btnWifiset:
			{
				showSettingWifi();
				break;
			}
		}
	}

	@Override
	protected void onResume()
	{
		super.onResume();

		// Running the check on every resume, not only in onCreate, refreshes the button after the
		// user returns from another screen such as WifiActivity.
		checkEnableWifiSetting();
	}

	/**
	 * Wifi 설정 화면을 표시하는 메소드
	 */
	private void showSettingWifi()
	{
		final AlertDialog.Builder builder = new AlertDialog.Builder(at);

		View view = at.getLayoutInflater().inflate(R.layout.dialog_wifisetting, null);
		final EditText txtSSID = (EditText) view.findViewById(R.id.txtSSID);
		final EditText txtPasswordNew = (EditText) view.findViewById(R.id.txtPasswordNew);
		Button btnChangePassWord = (Button) view.findViewById(R.id.btnResetPassWord);
		Button btnCancel = (Button) view.findViewById(R.id.btnCancel);

		// Android returns the SSID wrapped in double quotes when it is valid text, so the quotes
		// are removed before prefilling the field.
		final String ssID = wifiManager.getConnectionInfo().getSSID().replace("\"", "");
		txtSSID.setText(ssID);
		txtPasswordNew.setText("");

		if(view != null) builder.setView(view);
		// Back presses and outside touches do not close the dialog; only its own buttons' handlers
		// do.
		builder.setCancelable(false);

		final AlertDialog alertDialog = builder.create();
		alertDialog.show();

		btnChangePassWord.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				new BHelper(at).execute(new Runnable()
				{
					@Override
					public void run()
					{
						TAG.TAG_WIFI tag_wifi = new TAG.TAG_WIFI();
						tag_wifi.ssid = txtSSID.getText().toString().trim();
						tag_wifi.pwd = txtPasswordNew.getText().toString().trim();

						mToast = "";
						// After trimming, the SSID must be 1 to 32 characters and the password 8
						// to 16; a 7-character password such as "abc1234" stops here with the
						// check_pwd message and sends nothing.
						if(tag_wifi.ssid.isEmpty() || tag_wifi.ssid.length() > 32)
						{
							mToast = getString(R.string.check_ssid);
							return;
						}
						else if(tag_wifi.pwd.length() < 8 || tag_wifi.pwd.length() > 16)
						{
							mToast = getString(R.string.check_pwd);
							return;
						}

						// Any answer but success is shown as it is, and the dialog stays open.
						mToast = tag_wifi.set();
						if(!TAG.RESULT_UPDATED.equals(mToast)) return;
						mToast = getString(R.string.change_ssid_finish);
						// BHelper.BOOL is a shared static, and it is set to true here only after
						// the box has taken the new settings.
						BHelper.BOOL = true;
					}
				}, new Runnable()
				{
					@Override
					public void run()
					{
						Helper.showToast(at, mToast);
						if(BHelper.BOOL) alertDialog.dismiss();
					}
				});
			}
		});

		btnCancel.setOnClickListener(new View.OnClickListener()
		{
			@Override
			public void onClick(View view)
			{
				alertDialog.cancel();
			}
		});
	}

	/**
	 * 액티비티의 버튼 클릭 리스너를 설정하는 메소드
	 */
	private void initComponent()
	{
		// at must be set before the click listeners below, since onClick and the dialog code use
		// it as their context.
		at = this;

		SystemHelper.writeScreenResolutionFile(this);
		int[] id = new int[]
		{
				R.id.btnUcx, R.id.btnWifi, R.id.btnWifiset,
		};
		for(int i : id)
		{
			at.findViewById(i).setOnClickListener(this);
		}
	}

	/**
	 * 와이파이 설정 유무를 판단하여 활성화/비활성화 시키는 메소드
	 */
	private void checkEnableWifiSetting()
	{
		new BHelper(at).execute(new Runnable()
		{
			@Override
			public void run()
			{
				// The check's result is kept in the shared BHelper.BOOL so the second runnable can
				// act on it.
				BHelper.BOOL = BHelper.checkSocket();
			}
		}, new Runnable()
		{
			@Override
			public void run()
			{
				// Besides enabling or disabling the button, each branch swaps its background: the
				// selector drawable when the check passes, a fixed normal-state drawable when it
				// fails.
				if(BHelper.BOOL)
				{
					at.findViewById(R.id.btnWifiset).setBackgroundResource(R.drawable.btn_wiset_selector);
					at.findViewById(R.id.btnWifiset).setEnabled(true);
				}
				else
				{
					at.findViewById(R.id.btnWifiset).setBackgroundResource(R.drawable.btn_wi_set_nor);
					at.findViewById(R.id.btnWifiset).setEnabled(false);
				}
			}
		});
	}
}
