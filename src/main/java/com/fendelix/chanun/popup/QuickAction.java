/*
 * Builds a popup window from the popup_vertical layout and appends one inflated row per added
 * ActionItem to its "tracks" group, in the order they are added. Each row's click handler captures
 * that row's position and action id, reports them to the item-click listener if one is set, then
 * dismisses the window. Every dismissal, from a row click or an outside touch, comes back through
 * onDismiss and goes on to the dismiss listener. Items and the animation choice must be set before
 * show for them to take effect.
 */
package com.fendelix.chanun.popup;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.fendelix.chanun.R;

import java.util.ArrayList;
import java.util.List;

/**
 * Popup list of ActionItems shown at an anchor view. A click hands the item's position and action
 * id to the listener and closes the popup; closing calls the dismiss listener.
 */
public class QuickAction implements PopupWindow.OnDismissListener {
	private LayoutInflater mInflater;
	private PopupWindow mWindow;
	/**
	 * Parent of the item rows: addActionItem appends to it, so the i-th child is the row of the
	 * i-th ActionItem.
	 */
	private ViewGroup mTrack;
	/**
	 * Kept in step with mTrack, one entry per row, in add order.
	 */
	private List<ActionItem> mActionItems = new ArrayList<ActionItem>();
	private OnActionItemClickListener mItemClickListener;
	private OnDismissListener mDismissListener;
	/**
	 * 0 means no window animation; any other value makes show use the platform dialog animation
	 * rather than this value as a style.
	 */
	private int mAnimStyle;

	public QuickAction(Context context, int orientation) {
		mInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View root = mInflater.inflate(R.layout.popup_vertical, null);
		mTrack = (ViewGroup) root.findViewById(R.id.tracks);
		// The last argument makes the popup focusable, so it takes touches and keys while open;
		// both sizes wrap the rows.
		mWindow = new PopupWindow(root, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		mWindow.setBackgroundDrawable(new ColorDrawable(0xff202020));
		mWindow.setOutsideTouchable(true);
		// Routes every dismissal of the window through this object's onDismiss.
		mWindow.setOnDismissListener(this);
	}

	public void addActionItem(ActionItem action) {
		mActionItems.add(action);
		// The parent supplies layout params only (attach is false); addView at the end attaches
		// the row.
		View container = mInflater.inflate(R.layout.action_item_vertical, mTrack, false);
		ImageView img = (ImageView) container.findViewById(R.id.iv_icon);
		TextView text = (TextView) container.findViewById(R.id.tv_title);
		img.setImageDrawable(action.getIcon());
		text.setText(action.getTitle());
		// Fixed when the row is made: the first item added gets 0, the third gets 2.
		final int pos = mActionItems.size() - 1;
		final int actionId = action.getActionId();
		container.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (mItemClickListener != null) {
					mItemClickListener.onItemClick(QuickAction.this, pos, actionId);
				}
				// Runs whether or not a listener is set, so a row click always closes the popup.
				mWindow.dismiss();
			}
		});
		mTrack.addView(container);
	}

	/**
	 * An index outside 0 to size-1 throws IndexOutOfBoundsException from the list.
	 */
	public ActionItem getActionItem(int index) {
		return mActionItems.get(index);
	}

	public void setOnActionItemClickListener(OnActionItemClickListener listener) {
		mItemClickListener = listener;
	}

	public void setOnDismissListener(OnDismissListener listener) {
		mDismissListener = listener;
	}

	public void setAnimStyle(int animStyle) {
		mAnimStyle = animStyle;
	}

	public void show(View anchor) {
		// Read at each show: mAnimStyle 5, for example, gives Animation_Dialog, and 0 gives no
		// animation.
		mWindow.setAnimationStyle(mAnimStyle == 0 ? 0 : android.R.style.Animation_Dialog);
		mWindow.showAsDropDown(anchor);
	}

	@Override
	public void onDismiss() {
		if (mDismissListener != null) {
			mDismissListener.onDismiss();
		}
	}

	public interface OnActionItemClickListener {
		/**
		 * pos is the 0-based order in which the item was added; actionId is the one its ActionItem
		 * carries.
		 */
		void onItemClick(QuickAction source, int pos, int actionId);
	}

	public interface OnDismissListener {
		void onDismiss();
	}
}
