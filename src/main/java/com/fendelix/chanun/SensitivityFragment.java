/*
 * Settings page for shock, motion and parking-mode sensitivity, built on SettingsAbstract. Each of
 * the three text views shows one tag field, and initGet and initSet copy all three between tag and
 * screen. Tapping a row opens a choice of that field's allowed strings with mRunSet passed for
 * sending. The parking-mode row is the only entry in locks.
 */
package com.fendelix.chanun;

import android.widget.TextView;

import com.fendelix.chanun.tag.TAG;
import com.fendelix.chanun.utility.BHelper;

public class SensitivityFragment extends SettingsAbstract {
	private TextView tvShockSensitivity;
	private TextView tvMotionSensitivity;
	private TextView tvSensingParkingMode;
	
	private TAG.TAG_SENSORPARAMRES tag;
	{
		resource = R.layout.sensitivity;
		// tag and mTag are the same object, so the base class works on what the typed fields hold.
		mTag = tag = new TAG.TAG_SENSORPARAMRES();
	}
	@Override
	protected void initComponent() {
		tvShockSensitivity = (TextView) mainActivity.findViewById(R.id.sensitivity_tv_gsensor);
		tvMotionSensitivity = (TextView) mainActivity.findViewById(R.id.sensitivity_tv_motion);
		tvSensingParkingMode = (TextView) mainActivity.findViewById(R.id.sensitivity_tv_parkingmode);
		
		// Ids that initClick handles, one per value row.
		ids = new int[] {
				R.id.sensitivity_tv_gsensor,
				R.id.sensitivity_tv_parkingmode,
				R.id.sensitivity_tv_motion
		};

		// Only the parking-mode row is listed here; the base class reads this array.
		locks = new int[] {
				R.id.sensitivity_tv_parkingmode
		};
		
		// tvSub is applied to each value view and to its top and bottom labels.
		tvSub(R.id.sensitivity_tv_gsensor);
		tvSub(R.id.sensitivity_tv_gsensor_top);
		tvSub(R.id.sensitivity_tv_gsensor_bottom);
		
		tvSub(R.id.sensitivity_tv_motion);
		tvSub(R.id.sensitivity_tv_motion_top);
		tvSub(R.id.sensitivity_tv_motion_bottom);
		
		tvSub(R.id.sensitivity_tv_parkingmode);
		tvSub(R.id.sensitivity_tv_parkingmode_top);
		tvSub(R.id.sensitivity_tv_parkingmode_bottom);
	}

	@Override
	protected void initGet() {
		tvShockSensitivity.setText(tag.shock_sensitivity);
		tvSensingParkingMode.setText(tag.sensing_parking_mode);
		tvMotionSensitivity.setText(tag.motion_sensitivity);
	}

	@Override
	protected void initSet() {
		// All three fields are written back, so a send carries the current value of every row, not
		// just the one changed.
		tag.shock_sensitivity = tvShockSensitivity.getText().toString();
		tag.motion_sensitivity = tvMotionSensitivity.getText().toString();
		tag.sensing_parking_mode = tvSensingParkingMode.getText().toString();
	}

	@Override
	protected void initClick(int id) {
		switch (id) {
		case R.id.sensitivity_tv_gsensor:
			// Each row offers its own field's allowed strings and passes mRunSet along for
			// sending.
			BHelper.showChoice(mainActivity, tvShockSensitivity, BHelper.listChoice(tag.shock_sensitivityStrings), mRunSet);
			break;
		case R.id.sensitivity_tv_motion:
			BHelper.showChoice(mainActivity, tvMotionSensitivity, BHelper.listChoice(tag.motion_sensitivityStrings), mRunSet);
			break;
		case R.id.sensitivity_tv_parkingmode:
			BHelper.showChoice(mainActivity, tvSensingParkingMode, BHelper.listChoice(tag.sensing_parking_modeStrings), mRunSet);
			break;
		}
	}
}
