/*
 * Edits bitrate and frame rate for one of two recording modes, picked first on a mode page and
 * then edited on a value page. Choice lists here only copy the views into the tag through a local
 * runnable that calls initSet. Nothing is sent until onDestroy, which runs mRunSet once if the
 * tag's text form differs from the snapshot taken in initGet.
 */
package com.fendelix.chanun;

import android.view.View;
import android.widget.TextView;

import com.fendelix.chanun.tag.TAG;
import com.fendelix.chanun.utility.BHelper;

public class DisplayQualityFragment extends SettingsAbstract
{
	private TextView tvBitrate;
	private TextView tvFramerate;

	private TAG.TAG_QUALITYPARAMRES tag;
	private String tagString;

	public DisplayQualityFragment()
	{
		resource = R.layout.display_quality;
	}

	@Override
	public void onDestroy()
	{
		super.onDestroy();

		// 변경된 값이 있을 때만 설정을 전송한다
		if(!tagString.equals(tag.toString()))
		{
			mRunSet.run();
		}
	}

	@Override
	protected void initComponent()
	{
		// The tag needs the activity, so it is built here rather than in the constructor, and mTag
		// is assigned only once it exists.
		tag = new TAG.TAG_QUALITYPARAMRES(mainActivity);
		mTag = tag;

		mainActivity.ivNext.setVisibility(View.INVISIBLE);
		mainActivity.ivPage1.setVisibility(View.INVISIBLE);
		mainActivity.ivPage2.setVisibility(View.INVISIBLE);

		tvBitrate = tvSub(R.id.display_quality_tv_quality);
		tvSub(R.id.display_quality_tv_quality_top);
		tvSub(R.id.display_quality_tv_quality_bottom);
		tvFramerate = tvSub(R.id.display_quality_tv_fps);
		tvSub(R.id.display_quality_tv_fps_top);
		tvSub(R.id.display_quality_tv_fps_bottom);
		tvSub(R.id.display_quality_tv_driving_top);
		tvSub(R.id.display_quality_tv_parking_top);

		ids = new int[]
		{
			R.id.display_quality_tv_quality,
			R.id.display_quality_tv_fps,
			R.id.display_quality_iv_driving,
			R.id.display_quality_iv_parking,
		};

		mainActivity.ivPre.setOnClickListener(this);

		showNext(false);
	}

	@Override
	protected void initClick(final int id)
	{
		Runnable runSet = new Runnable()
		{
			@Override
			public void run()
			{
				initSet();
			}
		};

		switch(id)
		{
			case R.id.ivPrevious:
			{
				showNext(false);
				break;
			}
			case R.id.display_quality_iv_driving:
			case R.id.display_quality_iv_parking:
			{
				// Driving maps to modeStrings[0] and parking to modeStrings[1]; the mode string
				// then loads its parameters and prefixes both value headers below.
				tag.mode = tag.modeStrings[(id == R.id.display_quality_iv_driving) ? 0 : 1];

				tag.getParams();

				showNext(true);

				doParamReq();

				((TextView) mainActivity.findViewById(R.id.display_quality_tv_quality_top)).setText(tag.mode + " " + getString(R.string.display_quality_tv_quality_top));
				((TextView) mainActivity.findViewById(R.id.display_quality_tv_fps_top)).setText(tag.mode + " " + getString(R.string.display_quality_tv_fps_top));

				break;
			}
			case R.id.display_quality_tv_quality:
			{
				BHelper.showChoice(mainActivity, tvBitrate, BHelper.listChoice(tag.bitrateStrings), runSet);
				break;
			}
			case R.id.display_quality_tv_fps:
			{
				BHelper.showChoice(mainActivity, tvFramerate, BHelper.listChoice(tag.framerateStrings), runSet);
				break;
			}
		}
	}

	@Override
	protected void initGet()
	{
		tvBitrate.setText(tag.bitrate);
		tvFramerate.setText(tag.framerate);

		tagString = tag.toString();
	}

	@Override
	protected void initSet()
	{
		tag.bitrate = tvBitrate.getText().toString();
		tag.framerate = tvFramerate.getText().toString();
	}

	/**
	 * true shows the value page and the back arrow; false shows the mode page and hides the arrow,
	 * the state initComponent starts in.
	 */
	private void showNext(boolean isShow)
	{
		mainActivity.ivPre.setVisibility(isShow ? View.VISIBLE : View.INVISIBLE);
		mainActivity.findViewById(R.id.vPrevious).setVisibility(isShow ? View.GONE : View.VISIBLE);
		mainActivity.findViewById(R.id.vNext).setVisibility(isShow ? View.VISIBLE : View.GONE);
	}
}
