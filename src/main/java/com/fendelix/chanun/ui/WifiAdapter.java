/*
 * Lists Wi-Fi scan results by SSID and marks one row as chosen. setSelected stores the row index
 * and redraws the list. getView then gives that row alone white text, the selected Wi-Fi icon and
 * a blue background. The start value -1 leaves every row plain.
 */
package com.fendelix.chanun.ui;

import android.content.Context;
import android.graphics.Color;
import android.net.wifi.ScanResult;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendelix.chanun.R;

import java.util.List;

public class WifiAdapter extends BaseAdapter {

	private Context mContext;
	private List<ScanResult> mlist;
	private int pos = -1;
	
	public WifiAdapter(Context mContext, List<ScanResult> list) {
		this.mContext = mContext;
		this.mlist = list;
	}
	@Override
	public int getCount() {
		return mlist.size();
	}

	@Override
	public ScanResult getItem(int index) {
		return mlist.get(index);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}
	
	public void setSelected(int position) {
		pos = position;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// A fresh row is inflated on each call, so a highlight never carries over to another row
		// and plain rows need no reset.
		View v = li.inflate(R.layout.wif_item, null);
		
		TextView tvSSID = (TextView) v.findViewById(R.id.tv_Item_SSID);
		ImageView imgView = (ImageView) v.findViewById(R.id.imgWifiSelect);
		
		ScanResult sResult = getItem(position); 
		
		tvSSID.setText(sResult.SSID);
		
		if(position == pos) {
			tvSSID.setTextColor(Color.WHITE);
			tvSSID.setText(sResult.SSID);
			imgView.setImageResource(R.drawable.icon_wifi_sel);
			v.setBackgroundColor(Color.parseColor("#394b86"));
		}
		
		return v;
	}
}
