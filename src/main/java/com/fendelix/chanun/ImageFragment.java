/*
 * Shows the picture at AppDataStatic.sURL full screen, with its name in a title view and a menu
 * bar that a touch on the overlay brings up for a few seconds. The views are looked up on the
 * activity and the bitmap is reloaded in both onStart and onResume; onResume also hides the
 * activity's own menu and wires the home and return buttons. Showing and hiding the bar run
 * through a Handler, so a stream of touches keeps moving the hide to about three seconds after the
 * last one.
 */
package com.fendelix.chanun;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.fendelix.chanun.data.AppDataStatic;
import com.fendelix.chanun.utility.Helper;
import com.fendelix.chanun.utility.TouchImageView;
import com.fendelix.chanun.utility.Utils;

public class ImageFragment extends Fragment implements View.OnTouchListener
{
	private static final int FADE_OUT = 1;
	private static final int SHOW_PROGRESS = 2;
	private static int sDefaultTimeout = 3000;

	private TouchImageView image;
	private TextView tvImageName;

	private View mOverActivityImage;
	private MainActivity mainActivity;
	private Handler mHandler = new MessageHandler();
	private View mLinearMenu;

	@Override
	public void onAttach(Activity activity)
	{
		super.onAttach(activity);

		mainActivity = (MainActivity) activity;

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		return inflater.inflate(R.layout.activity_image, container, false);
	}

	@Override
	public void onStart()
	{
		super.onStart();
		onInitView();
	}

	@Override
	public void onResume()
	{
		super.onResume();

		mainActivity.vMenu.setVisibility(View.GONE);

		onInitView();
		initComponent();
	}

	/**
	 * MainActivity의 버튼 이벤트 설정
	 */
	private void initComponent()
	{
		mainActivity.findViewById(R.id.btnHome_FullscreenImage).setOnClickListener(buttonClick);
		mainActivity.findViewById(R.id.btnReturn_FullscreenImage).setOnClickListener(buttonClick);
	}

	/**
	 * 액션 버튼 클릭에 대한 이벤트 리스너 객체
	 */
	private View.OnClickListener buttonClick = new View.OnClickListener()
	{
		public void onClick(View v)
		{
			switch(v.getId())
			{
				case R.id.btnHome_FullscreenImage:
				{
					Intent intent = new Intent(mainActivity, LoadActivity.class);
					startActivity(intent);
					// Finishing the activity after starting LoadActivity means back does not
					// return to this screen.
					mainActivity.finish();
					break;
				}
				case R.id.btnReturn_FullscreenImage:
				{
					mainActivity.setFragment(new PlaybackFragment());
					break;
				}
			}

		}
	};

	private void onInitView()
	{
		mLinearMenu = mainActivity.findViewById(R.id.mLinearMenuViewImage);
		mOverActivityImage = mainActivity.findViewById(R.id.mOverActivityImage);

		image = (TouchImageView) mainActivity.findViewById(R.id.imgDisplay);
		tvImageName = (TextView) mainActivity.findViewById(R.id.tvImageName);
		tvImageName.setText(AppDataStatic.sURL);

		String filePath = Helper.getFilePath(AppDataStatic.sURL);
		// The file is loaded through Utils.getScaledBitmap with 1280 by 800 as its size arguments
		// rather than decoded as is.
		image.setImageBitmap(Utils.getScaledBitmap(filePath, 1280, 800));
		mOverActivityImage.setOnTouchListener(this);
	}

	/**
	 * 액션 메뉴를 표시하고 timeout 후에 숨기는 메소드
	 * 
	 * @param timeout 메뉴를 숨기기까지의 시간(ms), 0이면 예약하지 않음
	 */
	private void show(int timeout)
	{
		mHandler.sendEmptyMessage(SHOW_PROGRESS);
		Message msg = mHandler.obtainMessage(FADE_OUT);

		// removeMessages drops earlier pending hides so the new delay counts from this touch; with
		// timeout 0 nothing is removed or queued here, though SHOW_PROGRESS still queues its own
		// hide.
		if(timeout != 0)
		{
			mHandler.removeMessages(FADE_OUT);
			mHandler.sendMessageDelayed(msg, timeout);
		}
	}

	@Override
	public boolean onTouch(View v, MotionEvent event)
	{
		show(sDefaultTimeout);
		// Returning false leaves the touch unconsumed.
		return false;
	}

	private class MessageHandler extends Handler
	{
		@Override
		public void handleMessage(Message msg)
		{
			switch(msg.what)
			{
				case FADE_OUT:
				{
					mLinearMenu.setVisibility(View.GONE);
					break;
				}
				case SHOW_PROGRESS:
				{
					mLinearMenu.setVisibility(View.VISIBLE);
					// Each show therefore ends with two hides pending, both about sDefaultTimeout
					// away; hiding an already hidden bar changes nothing.
					sendMessageDelayed(obtainMessage(FADE_OUT), sDefaultTimeout);
					break;
				}
			}
		}
	}
}
