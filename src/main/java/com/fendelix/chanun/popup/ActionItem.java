package com.fendelix.chanun.popup;

import android.graphics.drawable.Drawable;

/**
 * One entry of a QuickAction popup: an id handed back on click, a title and an icon.
 */
public class ActionItem {
	/**
	 * QuickAction hands this id to its click listener as given, next to the item's position, which
	 * it reports separately.
	 */
	private int actionId;
	private String title;
	private Drawable icon;

	public ActionItem(int actionId, String title, Drawable icon) {
		this.actionId = actionId;
		this.title = title;
		this.icon = icon;
	}

	public int getActionId() {
		return actionId;
	}

	public String getTitle() {
		return title;
	}

	public Drawable getIcon() {
		return icon;
	}

	public void setIcon(Drawable icon) {
		this.icon = icon;
	}
}
