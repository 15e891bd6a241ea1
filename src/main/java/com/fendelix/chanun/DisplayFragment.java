/*
 * Edits display brightness, screen timeout and mirroring on a two-page settings screen whose pages
 * are flipped with the activity's next and previous arrows. Each setting is a text view filled
 * from the tag in initGet and written back in initSet, and a new value is picked through a BHelper
 * choice list that is given mRunSet. Mirroring also has an image view, set in initGet from the
 * tag's mirroring text and its paired string and image tables.
 */
package com.fendelix.chanun;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendelix.chanun.tag.TAG;
import com.fendelix.chanun.utility.BHelper;

public class DisplayFragment extends SettingsAbstract
{
	private TextView tvBrightness; 
	private TextView tvScreenSavetime;
	private TextView tvMirroring;
	private ImageView ivMirroring;

	private TAG.TAG_DISPLAYPARAMRES tag = new TAG.TAG_DISPLAYPARAMRES();
	
	public DisplayFragment()
	{
		resource = R.layout.display;

		mTag = tag;
	}

	@Override
	protected void initComponent()
	{
		tvBrightness = tvSub(R.id.display_tv_brightness);
		tvSub(R.id.display_tv_brightness_top);
		tvSub(R.id.display_tv_brightness_bottom);
		
		tvScreenSavetime = tvSub(R.id.display_tv_screentimeout);
		tvSub(R.id.display_tv_screentimeout_top);
		tvSub(R.id.display_tv_screentimeout_bottom);

		tvMirroring = tvSub(R.id.display_tv_mirroring);
		tvSub(R.id.display_tv_mirroring_top);
		tvSub(R.id.display_tv_mirroring_bottom);
		
		ivMirroring = (ImageView) mainActivity.findViewById(R.id.display_iv_mirroring);

		mainActivity.ivNext.setOnClickListener(this);
		mainActivity.ivPre.setOnClickListener(this);

		// The mirroring entry is the image view, not its text view, so a tap on the picture opens
		// the mirroring choice.
		ids = new int[]
		{
				R.id.display_tv_brightness, 
				R.id.display_tv_screentimeout, 
				R.id.display_iv_mirroring
		};
		
		locks = new int[]
		{
				R.id.display_tv_brightness,
				R.id.display_tv_screentimeout,
		};
	}

	@Override
	protected void initClick(int id)
	{
		switch(id)
		{
			case R.id.ivPrevious:
			case R.id.ivNext:
			{
				// Only the arrows and ivPage1 and ivPage2 change here; unlike the date and time
				// screen, no page views are toggled.
				boolean isNext = (id == R.id.ivNext);
				
				mainActivity.ivNext.setVisibility(isNext ? View.INVISIBLE : View.VISIBLE);
				mainActivity.ivPre.setVisibility(isNext ? View.VISIBLE : View.INVISIBLE);
				mainActivity.ivPage1.setVisibility(isNext ? View.GONE : View.VISIBLE);
				mainActivity.ivPage2.setVisibility(isNext ? View.VISIBLE : View.GONE);
				
				break;
			}
			case R.id.display_tv_brightness:
			{
				BHelper.showChoice(mainActivity, tvBrightness, BHelper.listChoice(tag.brightnessStrings), mRunSet);
				break;
			}
			case R.id.display_tv_screentimeout:
			{
				BHelper.showChoice(mainActivity, tvScreenSavetime, BHelper.listChoice(tag.screen_savetimeStrings), mRunSet);
				break;
			}
			case R.id.display_iv_mirroring:
			{
				// This overload also gets the image view and tag.mirroringInts, the same table
				// initGet passes to setImageResource.
				BHelper.showChoice(mainActivity, tvMirroring, BHelper.listChoice(tag.mirroringStrings), ivMirroring, tag.mirroringInts, mRunSet);
				break;
			}
		}
	}

	@Override
	protected void initGet()
	{
		tvBrightness.setText(tag.brightness);
		tvScreenSavetime.setText(tag.screen_savetime);
		tvMirroring.setText(tag.mirroring);
		
		BHelper.setImageResource(ivMirroring, tag.mirroring, tag.mirroringInts, tag.mirroringStrings);
	}

	@Override
	protected void initSet()
	{
		tag.brightness = tvBrightness.getText().toString();
		tag.mirroring = tvMirroring.getText().toString();
		tag.screen_savetime = tvScreenSavetime.getText().toString();
	}
}
