/*
 * Operation settings screen for battery-saving time, minimum voltage and maximum temperature, kept
 * in a TAG_OPERATEPARAMRES. initGet copies the tag's values into the three text views. A click
 * opens a choice list built from the tag's matching string array. initSet copies the view texts
 * back into the tag.
 */
package com.fendelix.chanun;

import android.widget.TextView;

import com.fendelix.chanun.tag.TAG;
import com.fendelix.chanun.utility.BHelper;

public class OperationFragment extends SettingsAbstract {

	private TextView tvBetterySafetime;
	private TextView tvOperateVoltage;
	private TextView tvTemperature;
	private TAG.TAG_OPERATEPARAMRES tag;

	public OperationFragment() {
		resource = R.layout.operation;
		tag = new TAG.TAG_OPERATEPARAMRES();
		mTag = tag;
	}

	@Override
	protected void initComponent() {
		// These lookups go through the activity and not a fragment view, so the layout must
		// already be attached when this runs.
		tvBetterySafetime = (TextView) mainActivity.findViewById(R.id.operation_tv_battery_saving);
		tvOperateVoltage = (TextView) mainActivity.findViewById(R.id.operation_tv_min_voltage);
		tvTemperature = (TextView) mainActivity.findViewById(R.id.operation_tv_max_temp);
		// ids lists the three value views, which are the same ids that initClick handles.
		ids = new int[] { R.id.operation_tv_battery_saving, R.id.operation_tv_min_voltage,
				R.id.operation_tv_max_temp };
		// tvSub runs on each value view and on its top and bottom labels.
		tvSub(R.id.operation_tv_max_temp);
		tvSub(R.id.operation_tv_max_temp_top);
		tvSub(R.id.operation_tv_max_temp_bottom);
		tvSub(R.id.operation_tv_min_voltage);
		tvSub(R.id.operation_tv_min_voltage_top);
		tvSub(R.id.operation_tv_min_voltage_bottom);
		tvSub(R.id.operation_tv_battery_saving);
		tvSub(R.id.operation_tv_battery_saving_top);
		tvSub(R.id.operation_tv_battery_saving_bottom);
	}

	@Override
	protected void initClick(int id) {
		switch (id) {
		case R.id.operation_tv_max_temp:
			// Each choice dialog writes the chosen item into its own text view and is given
			// mRunSet as its callback.
			BHelper.showChoice(mainActivity, tvTemperature, BHelper.listChoice(tag.temperatureStrings), mRunSet);
			break;
		case R.id.operation_tv_min_voltage:
			BHelper.showChoice(mainActivity, tvOperateVoltage, BHelper.listChoice(tag.operate_voltageStrings), mRunSet);
			break;
		case R.id.operation_tv_battery_saving:
			BHelper.showChoice(mainActivity, tvBetterySafetime, BHelper.listChoice(tag.bettery_safetimeStrings), mRunSet);
			break;
		}
	}

	@Override
	protected void initGet() {
		tvBetterySafetime.setText(tag.bettery_safetime);
		tvOperateVoltage.setText(tag.operate_voltage);
		tvTemperature.setText(tag.temperature);
	}

	@Override
	protected void initSet() {
		// Saves the displayed strings as they are, so each tag field holds whatever text the
		// matching view currently shows.
		tag.operate_voltage = tvOperateVoltage.getText().toString();
		tag.bettery_safetime = tvBetterySafetime.getText().toString();
		tag.temperature = tvTemperature.getText().toString();
	}

}
