/*
 * Shows file names in a list, marks each name whose file exists under Helper's path, highlights
 * one chosen row, and in share mode gives each existing file a checkbox. Checked files go into a
 * list of Files that the caller supplies through setListZip, and entries are matched by file name.
 * That list must be set before share mode draws rows or any box is toggled. setSelected and
 * setShareFile change state and then redraw every row.
 */
package com.fendelix.chanun.ui;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.fendelix.chanun.R;
import com.fendelix.chanun.utility.Helper;

import java.io.File;
import java.util.LinkedList;

public class VideoAdapter extends BaseAdapter {

	private Context mContext;
	private LinkedList<String> list;
	/**
	 * Index of the highlighted row; the start value -1 matches no position, so no row is
	 * highlighted.
	 */
	private int pos = -1;
	private boolean isShare = false;
	
	private LinkedList<File> mListZip;
	
	public VideoAdapter(Context mContext, LinkedList<String> list, boolean isShare, int position) {
		this.list = list;
		this.mContext = mContext;
		this.isShare = isShare;
		pos = position;
	}
	
	public void setSelected(int position) {
		pos = position;
		this.notifyDataSetChanged();
	}
	
	@Override
	public int getCount() {
		return list.size();
	}

	@Override
	public String getItem(int index) {
		return list.get(index);
	}

	@Override
	public long getItemId(int id) {
		return 0;
	}
	
	public void setShareFile(boolean isShare) {
		this.isShare = isShare;
		this.notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		LayoutInflater li = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View v = li.inflate(R.layout.video_item, null);
		final String sFileName = list.get(position);
		TextView tv = (TextView) v.findViewById(R.id.tvName);
		ImageView image = (ImageView) v.findViewById(R.id.imageFileSave);
		
		tv.setText(sFileName);
		
		String filePath = Helper.getFilePath(sFileName);
		if(Helper.CheckFileExit(filePath)) {
			image.setVisibility(View.VISIBLE);
		}
		
		if(position == pos) {
			v.setBackgroundResource(R.drawable.bg_item_press);
			tv.setTextColor(Color.parseColor("#ff8b37"));
		}
		
		CheckBox cb = (CheckBox) v.findViewById(R.id.cbSelectFile);
		final File file = new File(Helper.getFilePath(sFileName));
		
		if(isShare) {
			cb.setVisibility(View.VISIBLE);
			if(!file.exists()) {
				cb.setVisibility(View.GONE);
			}
			// Rows are checked by matching file names, so Files built elsewhere with the same name
			// still count. This runs before the listener is attached, so restoring a check does
			// not add the file a second time.
			for(File f : getListZip()) {
				if(f.getName().equals(file.getName())) {
					cb.setChecked(true);
				}
			}
			
			// This runs after the selection highlight, so in share mode every row gets this
			// background and white text, the selected row included.
			v.setBackgroundColor(Color.parseColor("#46444b"));
			tv.setTextColor(Color.WHITE);
		}else {
			cb.setVisibility(View.GONE);
		}
		
		cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener(){
			@Override
			public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
				if (isChecked) {
					getListZip().add(file);
				}else {
					// Unchecking removes the entries whose name matches this row's file.
					for(int i=0; i<getListZip().size(); i++) {
						if(file.getName().equals(getListZip().get(i).getName())) {
							getListZip().remove(i);
						}
					}
				}
			}
		});
		
		return v;
	}

	public LinkedList<File> getListZip() {
		return mListZip;
	}

	public void setListZip(LinkedList<File> mListZip) {
		this.mListZip = mListZip;
	}
}
