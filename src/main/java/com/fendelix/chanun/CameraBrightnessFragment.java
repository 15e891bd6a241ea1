/*
 * Lets the user view and change front and rear camera brightness on a SettingsAbstract screen,
 * handing the base class its layout and tag object in the constructor. initGet copies the tag's
 * front and rear strings into the two value views. A tap on either view opens a choice list built
 * from the tag's matching option strings, and initSet reads the shown text back into the tag.
 */
package com.fendelix.chanun;

import android.widget.TextView;

import com.fendelix.chanun.tag.TAG;
import com.fendelix.chanun.utility.BHelper;

public class CameraBrightnessFragment extends SettingsAbstract
{
	private TextView tvFront;
	private TextView tvRear;

	private TAG.TAG_CAMBRIGHTPARAMRES tag = new TAG.TAG_CAMBRIGHTPARAMRES();

	public CameraBrightnessFragment()
	{
		resource = R.layout.camera_brightness;

		mTag = tag;
	}

	@Override
	protected void initComponent()
	{
		tvFront = tvSub(R.id.camera_brightness_tv_front);
		tvSub(R.id.camera_brightness_tv_front_top);
		tvSub(R.id.camera_brightness_tv_front_bottom);
		tvRear = tvSub(R.id.camera_brightness_tv_rear);
		tvSub(R.id.camera_brightness_tv_rear_top);
		tvSub(R.id.camera_brightness_tv_rear_bottom);

		// ids repeats exactly the two value views that initClick handles; the top and bottom
		// labels are left out.
		ids = new int[]
		{
			R.id.camera_brightness_tv_front,
			R.id.camera_brightness_tv_rear,
		};
	}

	@Override
	protected void initClick(int id)
	{
		switch(id)
		{
			case R.id.camera_brightness_tv_front:
			{
				BHelper.showChoice(mainActivity, tvFront, BHelper.listChoice(tag.frontStrings), mRunSet);
				break;
			}
			case R.id.camera_brightness_tv_rear:
			{
				BHelper.showChoice(mainActivity, tvRear, BHelper.listChoice(tag.rearStrings), mRunSet);
				break;
			}
		}
	}

	@Override
	protected void initGet()
	{
		tvFront.setText(tag.front);
		tvRear.setText(tag.rear);
	}

	@Override
	protected void initSet()
	{
		tag.front = tvFront.getText().toString();
		tag.rear = tvRear.getText().toString();
	}
}
