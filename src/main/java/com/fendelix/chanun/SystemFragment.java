/*
 * System settings screen split over two pages, with Wi-Fi and language choices, firmware update
 * and factory reset confirmations, and links to the system and network info screens. It uses a
 * TAG_SYSTEMPARAMRES and the activity's next and previous arrows, whose clicks also go through
 * initClick. IS_TVINFO records that an info screen was opened, so the next initComponent opens on
 * the second page.
 */
package com.fendelix.chanun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.fendelix.chanun.tag.TAG;
import com.fendelix.chanun.utility.BHelper;

public class SystemFragment extends SettingsAbstract {
	/**
	 * Static, so the page choice outlives this instance after it is swapped for an info screen,
	 * and initComponent of a later instance can read it.
	 */
	public static boolean IS_TVINFO = false;
	private TextView tvWifiset;
	private TextView tvLanguage;
	private TAG.TAG_SYSTEMPARAMRES tag = new TAG.TAG_SYSTEMPARAMRES();
	public SystemFragment() {
		resource = R.layout.system;
		mTag = tag;
	}
	@Override
	protected void initComponent() {
		tvSub(R.id.system_tv_fw_update_top);
		tvSub(R.id.system_tv_factory_default_top);
		tvWifiset = tvSub(R.id.system_tv_wifi);
		tvSub(R.id.system_tv_wifi_top);
		tvLanguage = tvSub(R.id.system_tv_language);
		tvSub(R.id.system_tv_language_top);
		tvSub(R.id.system_tv_system_info_top);
		tvSub(R.id.system_tv_network_info_top);
		// The arrows belong to the activity, but their clicks are routed to this fragment's
		// onClick and then to initClick.
		mainActivity.ivNext.setOnClickListener(this);
		mainActivity.ivPre.setOnClickListener(this);
		ids = new int[]{
			R.id.system_iv_fw_update,
			R.id.system_iv_factory_default,
			R.id.system_tv_wifi,
			R.id.system_tv_language,
			R.id.system_iv_system_info,
			R.id.system_iv_network_info
		};
		showNext(IS_TVINFO);
	}
	@Override
	protected void initGet() {
		tvWifiset.setText(tag.wifiset);
		tvLanguage.setText(tag.language);
	}
	@Override
	protected void initSet() {
		tag.wifiset = tvWifiset.getText().toString();
		tag.language = tvLanguage.getText().toString();
	}
	@Override
	protected void initClick(int id) {
		// Reset to index 0 on every click, so a send carries index 1 only for the action just
		// confirmed with Yes.
		tag.fwupdate = tag.fwupdateStrings[0];
		tag.initial = tag.initialStrings[0];
		AlertDialog.Builder builder = new AlertDialog.Builder(mainActivity);
		switch (id) {
			case R.id.ivPrevious:
			case R.id.ivNext: showNext(id == R.id.ivNext);
				break;
			case R.id.system_iv_fw_update:
				builder.setTitle(R.string.system_popup_title);
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tag.fwupdate = tag.fwupdateStrings[1];
						// Sends the whole tag, including the current Wi-Fi and language texts that
						// initSet gathers.
						mRunSet.run();
					}
				});
				builder.setNegativeButton("No", null);
				builder.show();
				break;
			case R.id.system_iv_factory_default:
				builder.setTitle(R.string.system_popup_title);
				builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						tag.initial = tag.initialStrings[1];
						mRunSet.run();
					}
				});
				builder.setNegativeButton("No", null);
				builder.show();
				break;
			case R.id.system_tv_wifi:BHelper.showChoice(mainActivity, tvWifiset, BHelper.listChoice(tag.wifisetStrings), mRunSet);
				break;
			case R.id.system_tv_language:BHelper.showChoice(mainActivity, tvLanguage, BHelper.listChoice(tag.languageStrings), mRunSet);
				break;
			case R.id.system_iv_system_info:
				mainActivity.setFragment(new SystemInfoFragment());
				IS_TVINFO = true;
				break;
			case R.id.system_iv_network_info:
				mainActivity.setFragment(new NetworkInfoFragment());
				IS_TVINFO = true;
				break;
		}
	}
	/**
	 * When isNext is true, page 2 shows: the next arrow hides, the previous arrow appears, and
	 * ivPage2 and vNext replace ivPage1 and vPrevious. False does the reverse.
	 */
	private void showNext(boolean isNext) {
		mainActivity.ivNext.setVisibility(isNext ? View.INVISIBLE : View.VISIBLE);
		mainActivity.ivPre.setVisibility(isNext ? View.VISIBLE : View.INVISIBLE);
		mainActivity.ivPage1.setVisibility(isNext ? View.GONE : View.VISIBLE);
		mainActivity.ivPage2.setVisibility(isNext ? View.VISIBLE : View.GONE);
		mainActivity.findViewById(R.id.vPrevious).setVisibility(isNext ? View.GONE : View.VISIBLE);
		mainActivity.findViewById(R.id.vNext).setVisibility(isNext ? View.VISIBLE : View.GONE);
	}
}
