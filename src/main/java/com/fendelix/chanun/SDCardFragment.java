/*
 * Settings page for the device's memory card, built on SettingsAbstract. The instance initializer
 * sets the layout and shares the tag with the base class. initGet and initSet copy the format
 * interval between tag and screen. initClick handles either a format request behind a confirmation
 * dialog or an interval choice, and both paths pass mRunSet for sending.
 */
package com.fendelix.chanun;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import com.fendelix.chanun.tag.TAG;
import com.fendelix.chanun.utility.BHelper;

public class SDCardFragment extends SettingsAbstract {
	private TAG.TAG_SDPARAMRES tag;
	private TextView tvFormatCycle;
	{
		resource = R.layout.sdcard;
		// tag and mTag are the same object, so the base class works on what the typed fields hold.
		mTag = tag = new TAG.TAG_SDPARAMRES();
	}
	@Override
	protected void initComponent() {
		tvFormatCycle = (TextView) mainActivity.findViewById(R.id.sdcard_tv_format_interval);
		// Ids that initClick handles.
		ids = new int[] {
				R.id.sdcard_iv_sdformat,
				R.id.sdcard_tv_format_interval
		};
		tvSub(R.id.sdcard_tv_sdformat_top);
		tvSub(R.id.sdcard_tv_format_interval);
		tvSub(R.id.sdcard_tv_format_interval_top);
		tvSub(R.id.sdcard_tv_format_interval_bottom);
	}

	@Override
	protected void initGet() {
		tvFormatCycle.setText(tag.format_cycle);
	}

	@Override
	protected void initSet() {
		tag.format_cycle = tvFormatCycle.getText().toString();
	}

	@Override
	protected void initClick(int id) {
		// Reset the format request; only a confirmed dialog sets it
		tag.format = tag.formatStrings[0];
		
		switch (id) {
		case R.id.sdcard_iv_sdformat:
			
			AlertDialog.Builder mAlertBuilder = new AlertDialog.Builder(mainActivity);
			mAlertBuilder.setTitle(R.string.sdcard_popup_title);
			mAlertBuilder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The format flag is set and sent only from the Yes button.
					tag.format = tag.formatStrings[1];
					mRunSet.run();
				}
			});
			mAlertBuilder.setNegativeButton("No", null);
			mAlertBuilder.show();
			break;
		case R.id.sdcard_tv_format_interval:
			// Offers tag.format_cycleStrings as choices for the interval text view, with mRunSet
			// passed along for sending.
			BHelper.showChoice(mainActivity, tvFormatCycle, BHelper.listChoice(tag.format_cycleStrings), mRunSet);
			break;
		}
	}
}
