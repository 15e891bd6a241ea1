/*
 * Read-only screen showing the SSID and password held in a TAG_INFOPARAMRES.
 */
package com.fendelix.chanun;

import android.widget.TextView;

import com.fendelix.chanun.tag.TAG;

public class NetworkInfoFragment extends SettingsAbstract {

	private TAG.TAG_INFOPARAMRES tag;

	public NetworkInfoFragment() {
		resource = R.layout.network_info;
		tag = new TAG.TAG_INFOPARAMRES();
		mTag = tag;

	}

	@Override
	protected void initComponent() {
		// The empty ids array leaves nothing clickable; tvSub still runs on both the value labels
		// and their top labels.
		ids = new int[] {};
		final int[] tvs = { R.id.network_info_tv_ssid, R.id.network_info_tv_ssid_top, R.id.network_info_tv_pwd,
				R.id.network_info_tv_pwd_top };
		for (int id : tvs)
			tvSub(id);
	}

    @Override
    protected void initClick(int id) {}

	@Override
	protected void initGet() {
        ((TextView) mainActivity.findViewById(R.id.network_info_tv_ssid)).setText(tag.SSID);
        ((TextView) mainActivity.findViewById(R.id.network_info_tv_pwd)).setText(tag.Passwd);
	}

	/**
	 * Empty, because this screen edits nothing and so has nothing to write back.
	 */
	@Override
	protected void initSet() {}

}
