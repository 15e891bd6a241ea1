/*
 * Shows a blocking "Loading..." dialog while one Runnable runs on a background thread, then runs a
 * second Runnable on the UI thread. Static helpers cover dialogs, choice lists, money text, date
 * strings, preferences, fragments and a reachability check. The constructor stores its activity in
 * a static field, so the last one built is also the one px2sp reads. TOAST and BOOL are static
 * flags reset when a task starts. Background code can set TOAST to a string resource id, which is
 * shown once the work ends.
 */
package com.fendelix.chanun.utility;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.fendelix.chanun.data.AppDataStatic;

import java.io.File;
import java.io.FileOutputStream;
import java.net.InetSocketAddress;
import java.net.Socket;
import java.net.SocketAddress;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

/**
 * Execute with two Runnables. The first runs off the UI thread; the second may be null, is
 * returned, and runs on the UI thread afterwards. params[1] is read unchecked, so the task needs
 * both arguments.
 */
public class BHelper extends AsyncTask<Runnable, Integer, Runnable> {
	private static Activity at;
	private static boolean mBackPressed;
	private ProgressDialog dialog;
	public static int TOAST;
	public static boolean BOOL;
	
	public BHelper(Activity at) {
		BHelper.at = at;
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		TOAST = 0;
		BOOL = false;
		dialog = new ProgressDialog(at);
		dialog.setCancelable(false);
		dialog.setMessage("Loading...");
		dialog.show();
	}

	@Override
	protected Runnable doInBackground(Runnable... params) {
		if (params[0] != null) {
			try {
				params[0].run();
			} catch (Exception ex) {
				ex(ex);
			}
		}
		return params[1];
	}

	@Override
	protected void onPostExecute(Runnable result) {
		super.onPostExecute(result);
		// Zero means no message was requested; any other value is used as a string resource id.
		if (TOAST != 0) {
			Toast.makeText(at, TOAST, Toast.LENGTH_SHORT).show();
		}
		if (result != null) {
			try {
				result.run();
			} catch (Exception ex) {
				ex(ex);
			}
		}
		try {
			if (dialog.isShowing()) {
				dialog.dismiss();
			}
		} catch (Exception ex) {
		}
	}

	/**
	 * Logs under the "-AppLog" tag and writes "Exception." for null. It always returns true, so ex
	 * always prints the stack trace too.
	 */
	public static boolean db(Object msg) {
		Log.i("-AppLog", ((msg == null) ? "Exception" : msg.toString()) + ".");
		return true;
	}

	public static void ex(Exception ex) {
		if (db(ex)) {
			ex.printStackTrace();
		}
	}

	public static String getExSD() {
		// mkdir creates only the last folder. File.toString drops the trailing slash, so the
		// returned path ends at the folder name.
		File f = new File(Environment.getExternalStorageDirectory() + "/" + AppDataStatic.SDCARD_FOLDER + "/");
		if (!f.exists()) {
			f.mkdir();
		}
		return f.toString();
	}

	public static void saveBitmap(Bitmap bitmap, String fileName) {
		FileOutputStream stream = null;
		try {
			// The name is appended straight to the folder path, so it must start with a separator
			// to land inside the folder. PNG is lossless, so the quality of 100 has no effect.
			stream = new FileOutputStream(getExSD() + fileName);
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
			stream.flush();
			stream.close();
		} catch (Exception ex) {
			ex.printStackTrace();
		} finally {
			// This runs on failure too; stream is still null if the FileOutputStream constructor
			// threw.
			Helper.closeQuietly(stream);
		}
	}

	public static void dialogDelete(Activity at, String title, String message, final Runnable runnable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(at);
		builder.setTitle(title);
		builder.setMessage(message);
		builder.setPositiveButton("Yes", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
					runnable.run();
				}
		});
		builder.setNegativeButton("No", null);
		builder.show();
	}
	
	public static void dialogInput(Activity at, String title, EditText input, final Runnable runnable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(at);
		builder.setTitle(title);
		// The dialog passes nothing to the Runnable, so the caller keeps the EditText and reads
		// its text there.
		builder.setView(input);
		builder.setPositiveButton("Save", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int whichButton) {
				runnable.run();
			}
		});
		builder.setNegativeButton("Cancel", null);
		builder.show();
	}
	
	public static AlertDialog getDialog(Activity at, int title, int message, View view, final Runnable runnable) {
		AlertDialog.Builder builder = new AlertDialog.Builder(at);
		// A resource id of 0 skips the title or message. The dialog is not cancelable, so only Yes
		// or No closes it, and it is returned already shown.
		if (title != 0) {
			builder.setTitle(title);
		}
		if (message != 0) {
			builder.setMessage(message);
		}
		if (view != null) {
			builder.setView(view);
		}
		builder.setPositiveButton(android.R.string.yes, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				if (runnable != null) runnable.run();
			}
		});
		builder.setNegativeButton(android.R.string.no, null);
		builder.setCancelable(false);
		AlertDialog alertDialog = builder.create();
		alertDialog.show();
		
		return alertDialog;
	}

	public static void showChoice(Activity at, final TextView tv, final CharSequence[] items, final Runnable runnable) {
		// Preselects the item equal to the TextView's text; the last match wins, and with no match
		// the first item is preselected.
		int checkedItem = 0;
		for(int i=0; i<items.length; i++) {
			if(items[i].equals(tv.getText().toString())) {
				checkedItem = i;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(at);
		AlertDialog dialog = builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				dialog.dismiss();
				tv.setText(items[which]);
				if (runnable != null) {
					runnable.run();
				}
			}
		}).create();
		dialog.show();
	}
	
	public static void showChoice(Activity at, final TextView tv, final CharSequence[] items, final ImageView iv, final int[] itemsInt, final Runnable runnable) {
		int checkedItem = 0;
		for(int i=0; i<items.length; i++) {
			if(items[i].equals(tv.getText().toString())) {
				checkedItem = i;
			}
		}
		AlertDialog.Builder builder = new AlertDialog.Builder(at);
		AlertDialog dialog = builder.setSingleChoiceItems(items, checkedItem, new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) { 
				dialog.dismiss();
				tv.setText(items[which]);
				// itemsInt is indexed by the picked position, so it must be at least as long as
				// items.
				iv.setImageResource(itemsInt[which]);
				if (runnable != null) {
					runnable.run();
				}
			}
		}).create();
		dialog.show();
	}
	
	public static void setImageResource(ImageView iv, String text, int[] ints, String[] strings) {
		// The loop runs over ints, so strings must be at least as long. The first matching string
		// sets the image, and no match leaves the image unchanged.
		for(int i=0; i<ints.length; i++) {
			if(text.equals(strings[i])) {
				iv.setImageResource(ints[i]);
				break;
			}
		}
	}

	public static String getMoney(String number) {
		String s = "0";
		try {
			// US grouping is applied, so "1234567.5" gives "1,234,567.5". Unparsable or null input
			// gives "0".
			double numberformat = Double.valueOf(number);
			s = NumberFormat.getInstance(Locale.US).format(numberformat);
		} catch (Exception ex) {
		}
		return s;
	}

	public static String getMoney(TextView tv) {
		return tv.getText().toString().trim().replace(",", "");
	}

	public static void txtChanged(final EditText txt, final Runnable runnable) {
		txt.setInputType(InputType.TYPE_CLASS_NUMBER);
		txt.setFilters(new InputFilter[] { new InputFilter.LengthFilter(18) });
		txt.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int st, int b, int c) {
			}

			@Override
			public void beforeTextChanged(CharSequence s, int a, int b, int c) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// Empty text becomes 0; otherwise commas are stripped before parsing. For input
				// 1234, String.valueOf gives "1234.0", which getMoney turns into "1,234".
				String str = getMoney(String.valueOf(s.toString().equals("") ? 0 : Double.valueOf(s.toString().replace(",", ""))));
				// The watcher is detached while the reformatted text is written, otherwise setText
				// would call afterTextChanged again and loop. The cursor is then moved to the end.
				txt.removeTextChangedListener(this);
				txt.setText(str);
				txt.setSelection(str.length());
				txt.addTextChangedListener(this);
				if (runnable != null) {
					runnable.run();
				}

			}
		});
	}

	public static void showToast(Activity at, int id) {
		Toast.makeText(at, id, Toast.LENGTH_SHORT).show();
	}

	public static void onBackPressed(Activity at) {
		// A second press within 2000 ms finishes the activity. The flag is static, so every
		// activity using this method shares it.
		if (mBackPressed) {
			at.finish();
		} else {
			mBackPressed = true;
			Toast.makeText(at, "Please click BACK again to exit",
					Toast.LENGTH_SHORT).show();

			// new Handler() binds to the calling thread's Looper, so this must be called on a
			// Looper thread such as the UI thread.
			new Handler().postDelayed(new Runnable() {
				@Override
				public void run() {
					mBackPressed = false;
				}
			}, 2000);
		}
	}

	public static class DateTime {

			private static final String mDate = "yyyy-MM-dd",
					mDateTime = "yyyy-MM-dd HH:mm:ss.SSS",
					mTime = "HH:mm";
					
			public static Calendar getCalendar(String str) {
				str = str.replace("T", " ");
				Calendar c = Calendar.getInstance();
				try {
					// A third character of ':' marks a time alone and takes the pattern from
					// offset 11, otherwise from 0. The pattern is cut to the input's length, so 10
					// characters use "yyyy-MM-dd" and 5 characters starting with a time use
					// "HH:mm". An input too long for the pattern, or one that fails to parse, is
					// logged and the current time is returned. 'T' becomes a space so ISO-style
					// strings match.
					int start = (str.substring(2, 3).equals(":")) ? 11 : 0;
					String m = (mDateTime.substring(start, start + str.length()));
					SimpleDateFormat df = new SimpleDateFormat(m);
					c.setTime(df.parse(str));
				} catch (Exception ex) {
					ex(ex);
				}
				return c;
			}
			
			public static String get(Calendar c) {
				if (c == null) c = Calendar.getInstance();
				// Gives a 17-digit stamp with no separators; null means now.
				SimpleDateFormat df = new SimpleDateFormat("yyyyMMddHHmmssSSS");
				return df.format(c.getTime());
			}

			public static String getDateTime(Calendar c) {
				if (c == null) c = Calendar.getInstance();
				SimpleDateFormat df = new SimpleDateFormat(mDateTime);
				return df.format(c.getTime());
			}

			public static String getDate(Calendar c) {
				// Unlike get and getDateTime, this has no null fallback, so c must be non-null;
				// the same holds for getTime.
				SimpleDateFormat df = new SimpleDateFormat(mDate);
				return df.format(c.getTime());
			}
			
			public static String getTime(Calendar c) {
				SimpleDateFormat df = new SimpleDateFormat(mTime);
				return df.format(c.getTime());
			}
			
			public static int getNumberDays(Calendar c) {
				return c.getActualMaximum(Calendar.DAY_OF_MONTH);
			}
			
			public static String zero(String str) {
				String z = "";
				// Left-pads with zeros to width 2, or to width 4 when the string is longer than 2.
				// "5" gives "05", "123" gives "0123", and strings already at width are unchanged.
				int length = (str.length() > 2) ? 4 : 2;
				for (int i=str.length(); i<length; i++) {
					z += "0";
				}
				return z + str;
			}
		}
	
	public static String[] listChoice(String[] arrays) {
		// Drops the last entry, or the last two when the last is "-2". {"a","b","c"} gives
		// {"a","b"}, and {"a","b","x","-2"} gives {"a","b"}. An empty array or a lone "-2" throws.
		int end = ("-2".equals(arrays[arrays.length - 1])) ? arrays.length - 2 : arrays.length - 1;
		
		String[] items = new String[end];
		for (int i = 0; i < end; i++) {
			items[i] = arrays[i];
		}
		return items;
	}
	
	public static boolean checkSocket() {
		boolean check = false;
		try {
			// This is a blocking network call, so it must run off the main thread, where Android
			// rejects network access.
			SocketAddress sockaddr = new InetSocketAddress(AppDataStatic.SOCKET_HOST, AppDataStatic.SOCKET_PORT);
			Socket sock = new Socket();
			// Waits up to SOCKET_TIMEOUT ms; any failure returns false.
			sock.connect(sockaddr, AppDataStatic.SOCKET_TIMEOUT);
			sock.close();
			check = true;
		} catch (Exception ex) {
			
		}
		return check;
	}
	
	public static float px2sp(int px) {
		float scaleFactor = 0.75f;
		// Reads the static activity, so a BHelper must have been built first. For example, 40 px
		// at a scaled density of 2.0 gives 40 / 2.0 * 0.75 = 15.
		float scaleDensity = at.getResources().getDisplayMetrics().scaledDensity;
		return px / scaleDensity * scaleFactor;
	}
	
	public static String sharedPreferences(Activity at, boolean get, Object key, Object value) {
		SharedPreferences sp = at.getSharedPreferences("SharedPreferences", Context.MODE_PRIVATE);
		// Reading returns the stored string, or value.toString() as the default. Writing stores
		// value.toString() with apply, which saves in the background, and returns null.
		if (get) return sp.getString(key.toString(), value.toString());
		else {
			SharedPreferences.Editor editor = sp.edit();
			editor.putString(key.toString(), value.toString());
			editor.apply();
			return null;
		}
	}

	public static void fragmentReplace(Activity at, int containerViewId, Fragment fragment) {
		FragmentTransaction fragmentTransaction = at.getFragmentManager().beginTransaction();
		fragmentTransaction.replace(containerViewId, fragment);
		// commit schedules the transaction on the main thread instead of running it at once.
		fragmentTransaction.commit();
	}
	
	public static void fragmentRemove(Activity at, Fragment fragment) {
		FragmentTransaction fragmentTransaction = at.getFragmentManager().beginTransaction();
		fragmentTransaction.remove(fragment);
		fragmentTransaction.commit();
	}
}
