/*
 * Read-only screen that shows product, hardware and software versions from a TAG_INFOPARAMRES. ids
 * stays empty, so no view gets a click listener, and initSet and initClick do nothing.
 */
package com.fendelix.chanun;

import android.widget.TextView;

import com.fendelix.chanun.tag.TAG;

public class SystemInfoFragment extends SettingsAbstract {
	private TAG.TAG_INFOPARAMRES tag = new TAG.TAG_INFOPARAMRES();
	public SystemInfoFragment() {
		resource = R.layout.system_info;
		mTag = tag;
	}
	@Override
	protected void initComponent() {
		ids = new int[] {};
		// Both the value views and the header views go through tvSub only so that their text is
		// sized to their height.
		int[] tvs = new int[] {
			R.id.system_info_tv_product,
			R.id.system_info_tv_product_top,
			R.id.system_info_tv_model,
			R.id.system_info_tv_model_top,
			R.id.system_info_tv_hw,
			R.id.system_info_tv_hw_top,
			R.id.system_info_tv_sw,
			R.id.system_info_tv_sw_top
		};
		for (int id : tvs) {
			tvSub(id);
		}
	}
	/**
	 * The model view is cleared rather than filled from the tag.
	 */
	@Override
	protected void initGet() {
		((TextView)mainActivity.findViewById(R.id.system_info_tv_product)).setText(tag.Product);
		((TextView)mainActivity.findViewById(R.id.system_info_tv_model)).setText("");
		((TextView)mainActivity.findViewById(R.id.system_info_tv_hw)).setText(tag.HWver);
		((TextView)mainActivity.findViewById(R.id.system_info_tv_sw)).setText(tag.SWver);
	}
	@Override
	protected void initSet() {
	}
	@Override
	protected void initClick(int id) {
	}
}
