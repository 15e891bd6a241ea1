/*
 * Edits the date and time on a two-page settings screen whose pages, vDate and vTime, are switched
 * with the activity's previous and next arrows. Values go from the tag into the six views in
 * initGet, change through choice lists opened in initClick, and return to the tag as plain strings
 * in initSet. The day list is the only one not taken from the tag: it is rebuilt on each tap from
 * the year and month currently shown.
 */
package com.fendelix.chanun;

import android.view.View;
import android.widget.TextView;

import com.fendelix.chanun.tag.TAG;
import com.fendelix.chanun.utility.BHelper;

public class DateTimeFragment extends SettingsAbstract
{
	private TextView tvYear;
	private TextView tvMonth;
	private TextView tvDay;
	private TextView tvHour;
	private TextView tvMinute;
	private TextView tvSecond;

	private TAG.TAG_TIMESETPARAMRES tag = new TAG.TAG_TIMESETPARAMRES();

	public DateTimeFragment()
	{
		resource = R.layout.datetime;

		mTag = tag;
	}

	@Override
	protected void initComponent()
	{
		tvYear = (TextView) mainActivity.findViewById(R.id.datetime_tv_year);
		tvMonth = (TextView) mainActivity.findViewById(R.id.datetime_tv_month);
		tvDay = (TextView) mainActivity.findViewById(R.id.datetime_tv_day);
		tvHour = (TextView) mainActivity.findViewById(R.id.datetime_tv_hour);
		tvMinute = (TextView) mainActivity.findViewById(R.id.datetime_tv_minute);
		tvSecond = (TextView) mainActivity.findViewById(R.id.datetime_tv_second);

		// The arrows belong to the activity, so this fragment registers itself on them; initClick
		// has cases for their ids next to the value views.
		mainActivity.ivNext.setOnClickListener(this);
		mainActivity.ivPre.setOnClickListener(this);

		ids = new int[]
		{
			R.id.datetime_tv_year,
			R.id.datetime_tv_month,
			R.id.datetime_tv_day,
			R.id.datetime_tv_hour,
			R.id.datetime_tv_minute,
			R.id.datetime_tv_second,
		};

		for(int id : ids) tvSub(id);

		// This local array shadows the ids field, so the top labels pass through tvSub without
		// joining the field's list of value views.
		int[] ids =
		{
				R.id.datetime_tv_year_top,
				R.id.datetime_tv_month_top,
				R.id.datetime_tv_day_top,
				R.id.datetime_tv_hour_top,
				R.id.datetime_tv_minute_top,
				R.id.datetime_tv_second_top,
		};

		for(int id : ids) tvSub(id);
	}

	@Override
	protected void initClick(int id)
	{
		switch(id)
		{
			case R.id.ivPrevious:
			case R.id.ivNext:
			{
				// Next shows the second page and hides the next arrow; previous does the reverse,
				// so only the arrow leading away from the current page is visible.
				boolean isNext = (id == R.id.ivNext);

				mainActivity.ivNext.setVisibility(isNext ? View.INVISIBLE : View.VISIBLE);
				mainActivity.ivPre.setVisibility(isNext ? View.VISIBLE : View.INVISIBLE);
				mainActivity.ivPage1.setVisibility(isNext ? View.GONE : View.VISIBLE);
				mainActivity.ivPage2.setVisibility(isNext ? View.VISIBLE : View.GONE);
				mainActivity.findViewById(R.id.vDate).setVisibility(isNext ? View.GONE : View.VISIBLE);
				mainActivity.findViewById(R.id.vTime).setVisibility(isNext ? View.VISIBLE : View.GONE);

				break;
			}
			case R.id.datetime_tv_year:
			{
				BHelper.showChoice(mainActivity, tvYear, BHelper.listChoice(tag.yearStrings), mRunSet);
				break;
			}
			case R.id.datetime_tv_month:
			{
				BHelper.showChoice(mainActivity, tvMonth, BHelper.listChoice(tag.monthStrings), mRunSet);
				break;
			}
			case R.id.datetime_tv_day:
			{
				// Joins the shown year and month with a hyphen and asks BHelper.DateTime for that
				// month's day count; the array is one longer than that count and is filled with
				// "1" upward, so a count of 30 gives 31 entries, "1" to "31".
				StringBuilder sb = new StringBuilder(tvYear.getText()).append("-").append(tvMonth.getText());
				String[] day = new String[BHelper.DateTime.getNumberDays(BHelper.DateTime.getCalendar(sb.toString())) + 1];
				for(int i = 0; i < day.length; i++) day[i] = String.valueOf(i+1);
				
				BHelper.showChoice(mainActivity, tvDay, BHelper.listChoice(day), mRunSet);
				break;
			}
			case R.id.datetime_tv_hour:
			{
				BHelper.showChoice(mainActivity, tvHour, BHelper.listChoice(tag.hourStrings), mRunSet);
				break;
			}
			case R.id.datetime_tv_minute:
			{
				BHelper.showChoice(mainActivity, tvMinute, BHelper.listChoice(tag.minuteStrings), mRunSet);
				break;
			}
			case R.id.datetime_tv_second:
			{
				BHelper.showChoice(mainActivity, tvSecond, BHelper.listChoice(tag.secondStrings), mRunSet);
				break;
			}
		}
	}

	@Override
	protected void initGet()
	{
		tvYear.setText(tag.year);
		tvMonth.setText(tag.month);
		tvDay.setText(tag.day);
		tvHour.setText(tag.hour);
		tvMinute.setText(tag.minute);
		tvSecond.setText(tag.second);
	}

	@Override
	protected void initSet()
	{
		tag.year = tvYear.getText().toString();
		tag.month = tvMonth.getText().toString();
		tag.day = tvDay.getText().toString();
		tag.hour = tvHour.getText().toString();
		tag.minute = tvMinute.getText().toString();
		tag.second = tvSecond.getText().toString();
	}
}
