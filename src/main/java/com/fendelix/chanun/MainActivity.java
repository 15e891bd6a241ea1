/*
 * Main screen that hosts one settings fragment at a time in R.id.content and shows or hides the
 * navigation bar to match it. Child fragments call setFragment, which looks up the requested
 * fragment's class in mMenuList and uses that entry's style to set the menu bar, arrows and page
 * markers. The last shown fragment is tracked so that it can be removed before the next one
 * replaces it. initComponent must run before any setFragment call, since it fills mMenuList and
 * the view fields.
 */
package com.fendelix.chanun;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.os.StrictMode;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.fendelix.chanun.tag.TAG;
import com.fendelix.chanun.utility.BHelper;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends Activity implements View.OnClickListener {

	/**
	 * Layout styles for a menu entry: FULL hides the menu bar, NEXT shows the next arrow and page
	 * 1, PRE shows the previous arrow and page 2, and NONEXT shows the bar with no arrows or page
	 * markers.
	 */
	private final int FULL = 0;
	private final int NEXT = 1;
	private final int PRE = 2;
	private final int NONEXT = 3;

	public LinearLayout vMenu;
	public ImageView ivPre;
	public ImageView ivHome;
	public ImageView ivBack;
	public ImageView ivNext;
	public ImageView ivPage1;
	public ImageView ivPage2;
	private Fragment mLastFragment;
	private List<MenuEntity> mMenuList;
	private Activity at;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_main);

		// permitAll lifts every StrictMode check on this thread, so disk or network calls made on
		// the main thread are not flagged.
		StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
		StrictMode.setThreadPolicy(policy);

		initComponent();
		setFragment(new MenuFragment());
	}

	public void onBackPressed() {
		BHelper.onBackPressed(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.ivHome:
			TAG.socketUserKey(at, false);
			break;
		// Back returns each sub-screen to its parent: info pages go to SystemFragment, quality
		// pages go to QualityFragment, and any other screen goes to MenuFragment.
		case R.id.ivBack: {
			Fragment setFragment = new MenuFragment();
			Fragment getFragment = at.getFragmentManager().findFragmentById(R.id.content);
			if (getFragment instanceof SystemInfoFragment || getFragment instanceof NetworkInfoFragment)
				setFragment = new SystemFragment();
			else if (getFragment instanceof DisplayQualityFragment || getFragment instanceof CameraBrightnessFragment)
				setFragment = new QualityFragment();
			setFragment(setFragment);
			break;
		}
		}
	}

	private void initComponent() {
		// at must be set first, because every view lookup below goes through it.
		at = this;
		final int[] ids = new int[] { R.id.ivHome, R.id.ivBack, R.id.ivPrevious, R.id.ivNext, R.id.ivPage1,
				R.id.ivPage2 };

		for (int id : ids)
			at.findViewById(id).setOnClickListener(this);

		vMenu = (LinearLayout) at.findViewById(R.id.vMenu);
		ivPre = (ImageView) at.findViewById(R.id.ivPrevious);
		ivHome = (ImageView) at.findViewById(R.id.ivHome);
		ivBack = (ImageView) at.findViewById(R.id.ivBack);
		ivNext = (ImageView) at.findViewById(R.id.ivNext);
		ivPage1 = (ImageView) at.findViewById(R.id.ivPage1);
		ivPage2 = (ImageView) at.findViewById(R.id.ivPage2);

		// These instances are only compared by class name in setFragment and are never shown
		// themselves, so a fragment class missing from this list can never be displayed.
		mMenuList = new ArrayList<MenuEntity>();
		mMenuList.add(new MenuEntity(new ImageFragment(), FULL));
		mMenuList.add(new MenuEntity(new PlaybackFragment(), FULL));
		mMenuList.add(new MenuEntity(new MenuFragment(), FULL));

		mMenuList.add(new MenuEntity(new DisplayFragment(), NONEXT));

		mMenuList.add(new MenuEntity(new DateTimeFragment(), NEXT));

		mMenuList.add(new MenuEntity(new QualityFragment(), NONEXT));

		mMenuList.add(new MenuEntity(new DisplayQualityFragment(), NEXT));
		mMenuList.add(new MenuEntity(new CameraBrightnessFragment(), NONEXT));

		mMenuList.add(new MenuEntity(new SoundFragment(), NONEXT));
		mMenuList.add(new MenuEntity(new SDCardFragment(), NONEXT));
		mMenuList.add(new MenuEntity(new SensitivityFragment(), NONEXT));
		mMenuList.add(new MenuEntity(new OperationFragment(), NONEXT));
        SystemFragment.IS_TVINFO = false;
		mMenuList.add(new MenuEntity(new SystemFragment(), NONEXT));
		mMenuList.add(new MenuEntity(new SystemInfoFragment(), NONEXT));
		mMenuList.add(new MenuEntity(new NetworkInfoFragment(), NONEXT));

	}

	/**
	 * Matching uses the text of Fragment.toString() before "{", which is the class name. For
	 * example, new DateTimeFragment() matches the NEXT entry, so vMenu is shown, ivNext and
	 * ivPage1 are visible, ivPre is invisible and ivPage2 is gone. If no entry matches, nothing
	 * changes.
	 */
	public void setFragment(Fragment newFragment) {
		for (MenuEntity menu : mMenuList) {
			if (menu.fragment.toString().split("\\{")[0]
					.equals(newFragment.toString().split("\\{")[0])) {
				vMenu.setVisibility(menu.style == FULL ? View.GONE : View.VISIBLE);
				ivPre.setVisibility(menu.style == PRE ? View.VISIBLE : View.INVISIBLE);
				ivNext.setVisibility(menu.style == NEXT ? View.VISIBLE : View.INVISIBLE);
				ivPage1.setVisibility(menu.style == NEXT ? View.VISIBLE : View.GONE);
				ivPage2.setVisibility(menu.style == PRE ? View.VISIBLE : View.GONE);

				// On the first call mLastFragment is null, so there is nothing to remove.
				if (mLastFragment != null)
					BHelper.fragmentRemove(at, mLastFragment);
				BHelper.fragmentReplace(at, R.id.content, newFragment);
				mLastFragment = newFragment;
				break;
			}
		}
	}

	/**
	 * Pairs a fragment type with one of the style constants above.
	 */
	private class MenuEntity {
		public Fragment fragment;
		public int style;

		public MenuEntity(Fragment fragment, int style) {
			this.fragment = fragment;
			this.style = style;
		}
	}
}
