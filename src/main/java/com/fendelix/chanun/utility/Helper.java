/*
 * Static helpers used across the app: dialogs and toasts, device and telephony queries, padding
 * and formatting of codes, phone numbers, card numbers and dates, date parsing and comparison,
 * file and media-store writes, and image download. Most methods stand alone, but a few chain
 * together. checkDiscount builds the current minute with fullDate and parses all three values
 * through convertStringToDate, GetMyPhone falls back to getDeviceID, and the screen-size methods
 * share getDisplay. saveBitmap and writeLogFile release their streams through closeQuietly. The
 * only shared state is the WEP constant and the TEST flag, and every date method creates its own
 * formatter on each call.
 */
package com.fendelix.chanun.utility;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.ActivityManager.RunningAppProcessInfo;
import android.app.AlertDialog;
import android.app.AlertDialog.Builder;
import android.app.Fragment;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageManager.NameNotFoundException;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.net.wifi.ScanResult;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Html;
import android.text.Spanned;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.inputmethod.InputMethodManager;
import android.widget.Toast;

import com.fendelix.chanun.MainActivity;
import com.fendelix.chanun.data.AppDataStatic;

import java.io.File;
import java.io.FileFilter;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Helper {

	public static boolean TEST = true;
	/**
	 * Substring that checkWep looks for in a scan result's capability text.
	 */
	private static final String WEP = "WEP";

	/**
	 * Walks the running processes and keeps the pid of the last case-insensitive name match, so
	 * with duplicates the later list entry wins, then kills that process.
	 */
	public static void stopApp(String appName, Context ct) {
		ActivityManager am = (ActivityManager) ct
				.getSystemService(Activity.ACTIVITY_SERVICE);
		List<RunningAppProcessInfo> pids = am.getRunningAppProcesses();
		int pid = 0;
		for (int i = 0; i < pids.size(); i++) {
			RunningAppProcessInfo info = pids.get(i);
			if (info.processName.equalsIgnoreCase(appName)) {
				pid = info.pid;
			}
		}
		android.os.Process.killProcess(pid);
	}

	/**
	 * Any exception, including the NullPointerException when listFiles returns null for an
	 * unreadable directory, falls back to one core.
	 */
	public static int getNumCores() {
		int numCore = 1;
		try {
			// Get directory containing CPU info
			File dir = new File("/sys/devices/system/cpu/");
			// Filter to only list the devices we care about
			class CpuFilter implements FileFilter {
				@Override
				public boolean accept(File pathname) {
					// Check if filename is "cpu", followed by a single digit
					// number
					if (Pattern.matches("cpu[0-9]", pathname.getName())) {
						return true;
					}
					return false;
				}
			}

			// Return the number of cores (virtual CPU devices)
			File[] files = dir.listFiles(new CpuFilter());

			numCore = files.length;

		} catch (Exception e) {
			numCore = 1;
		}
		return numCore;
	}

	public static void showAlert(Context ct, String string) {
		Builder ab = new Builder(ct);

		// The caller's text is inserted into the markup unescaped, so any HTML tags inside it are
		// rendered along with the bold red styling.
		String rs = "<b><font color=#ff0000> " + string + "</font></b><br>";
		ab.setMessage(Html.fromHtml(rs));
		// A null listener makes OK simply dismiss the dialog.
		ab.setPositiveButton("  OK  ", null);

		AlertDialog dialog = ab.create();
		dialog.show();
	}

	public static void showAlert(Context ct, Spanned msg) {
		Builder ab = new Builder(ct);

		ab.setMessage(msg);
		ab.setPositiveButton("  OK  ", null);

		AlertDialog dialog = ab.create();
		dialog.show();
	}

	public static void showToast(Context ct, String message) {
		Toast.makeText(ct, message, Toast.LENGTH_SHORT).show();
	}

	public static void showToast(Context ct, String message, boolean isShort) {
		if (isShort) {
			Toast.makeText(ct, message, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(ct, message, Toast.LENGTH_LONG).show();
		}
	}

	public static String getDeviceID(Context ctx) {
		TelephonyManager telephonyManager = (TelephonyManager) ctx
				.getSystemService(Context.TELEPHONY_SERVICE);
		return telephonyManager.getDeviceId();
	}

	/**
	 * Adds a small upward nudge before scaling so halves round up; e.g. round(2.345, 2) uses power
	 * 100 and fudge 0.0005, giving Math.round(234.55) = 235 and the result 2.35.
	 */
	public static double round(double value, int decimalPlace) {
		double power_of_ten = 1;
		double fudge_factor = 0.05;
		while (decimalPlace-- > 0) {
			power_of_ten *= 10.0;
			fudge_factor /= 10.0;
		}
		return Math.round((value + fudge_factor) * power_of_ten)
				/ power_of_ten;
	}

	/**
	 * Unlike the rest this is an instance method; ctTo is used only for its runtime class, which
	 * becomes the target activity started from ctFrom.
	 */
	public void goNextIntent(Context ctFrom, Context ctTo) {
		Intent intentWelcome = new Intent(ctFrom, ctTo.getClass());
		ctFrom.startActivity(intentWelcome);
	}

	/***
	 * exit app
	 * 
	 * @param ctx
	 */
	public static void exitApp(Context ctx) {
		// Hands the app's own package name to ActivityManager.restartPackage.
		String myPackageName = ctx.getPackageName();
		ActivityManager am = (ActivityManager) ctx
				.getSystemService(Context.ACTIVITY_SERVICE);
		am.restartPackage(myPackageName);
	}

	/**
	 * check apps exits
	 * 
	 * @param ctx
	 * @return
	 */
	public static Boolean checkAppExits(Context ctx) {
		// Installed with a version name other than "-1" gives true; NameNotFoundException or
		// version "-1" gives false.
		Boolean b = false;
		String pName = "vinareport.mobile.mics.activity";
		try {
			PackageInfo pInfo = ctx.getApplicationContext().getPackageManager()
					.getPackageInfo(pName, PackageManager.GET_META_DATA);
			String version = pInfo.versionName;
			Log.i("alder", version);
			if ("-1".equals(version))
				b = false;
			else
				b = true;

		} catch (NameNotFoundException e) {
			Log.e("alder", "getAppsVersion ---> " + e.getMessage());
			b = false;
		}
		return b;
	}

	/**
	 * Uses ACTION_DELETE on a package: URI for the same fixed package that checkAppExits looks up,
	 * which opens the system uninstall prompt.
	 */
	public static void unInstall(Context ctx) {
		String pk = "vinareport.mobile.mics.activity";
		String uriString = "package:" + pk;
		Uri packageURI = Uri.parse(uriString);
		Intent uninstallIntent = new Intent(Intent.ACTION_DELETE, packageURI);
		ctx.startActivity(uninstallIntent);
	}

	public static void installApp(Context ctx) {
		// the package is taken from the app's own folder, not from the shared storage that any app may write
		String fileName = ctx.getExternalFilesDir(null)
				+ "/myApp.apk";

		// The package-archive MIME type routes the file to the system installer.
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(Uri.fromFile(new File(fileName)),
				"application/vnd.android.package-archive");
		ctx.startActivity(intent);
	}

	/**
	 * check valid email address
	 * 
	 * @param _Email
	 * @return
	 */
	public static boolean valid_Email(String _Email) {
		// Requires a local part of letters, digits, underscores or hyphens, optionally in
		// dot-separated groups, then @, a domain in the same form, and a final label of at least
		// two letters.
		Pattern pattern = Pattern
				.compile("^[_A-Za-z0-9-]+(\\.[_A-Za-z0-9-]+)*@[A-Za-z0-9-]+(\\.[A-Za-z0-9-]+)*((\\.[A-Za-z]{2,}){1}$)");
		Matcher matcher = pattern.matcher(_Email);

		return matcher.matches();
	}

	/**
	 * check valid mobile phone number
	 * 
	 * @param phone
	 * @return
	 */
	public static boolean valid_Phone(String phone) {
		// Accepts only three digits, hyphen, three digits, hyphen, four digits, such as
		// 123-456-7890.
		String pat = "^\\d{3}[-]\\d{3}[-]\\d{4}$";
		Pattern p = Pattern.compile(pat);
		Matcher m = p.matcher(phone);
		boolean matchFound = m.matches();
		return matchFound;
	}

	/* get MD5 string */
	public static String md5(final String s) {
		// Hashes the bytes of s in the platform default charset; if the MD5 algorithm is
		// unavailable the result is an empty string.
		final String MD5 = "MD5";
		try {
			// Create MD5 Hash
			MessageDigest digest = java.security.MessageDigest
					.getInstance(MD5);
			digest.update(s.getBytes());
			byte messageDigest[] = digest.digest();

			// Create Hex String
			StringBuffer hexString = new StringBuffer();
			for (int i = 0; i < messageDigest.length; i++) {
				// Masking with 0xFF maps the signed byte to 0..255, and the padding below turns a
				// value like 0xa into "0a", so the 16 digest bytes always give 32 hex characters.
				String h = Integer.toHexString(0xFF & messageDigest[i]);
				while (h.length() < 2)
					h = "0" + h;
				hexString.append(h);
			}
			return hexString.toString();

		} catch (NoSuchAlgorithmException e) {
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * Starts as portrait, so an undefined orientation counts as portrait while landscape and
	 * square count as not portrait.
	 */
	public static Boolean isPortrait(Context ctx) {
		Boolean isP = true;
		Configuration config = ctx.getResources().getConfiguration();

		if (config.orientation == Configuration.ORIENTATION_LANDSCAPE) {
			isP = false;
		} else if (config.orientation == Configuration.ORIENTATION_PORTRAIT) {
			isP = true;
		} else if (config.orientation == Configuration.ORIENTATION_SQUARE) {
			isP = false;
		}

		return isP;
	}

	/**
	 * Parses with the default locale's separators; returns null when the text cannot be parsed.
	 */
	public static Number formatStringtoNumber(String strnumber) {
		Number number = null;
		try {
			number = NumberFormat.getInstance(Locale.getDefault()).parse(
					strnumber);
		} catch (ParseException e) {
			e.printStackTrace();
		}
		return number;

	}

	/**
	 * Reformats a plain decimal string with the default locale's grouping, e.g. "1234.5" becomes
	 * "1,234.5" in an English locale; a non-numeric or null input gives "0".
	 */
	public static String formatNumberExcel(String number) {
		double numberformat;
		String s = "0";
		try {
			numberformat = Double.valueOf(number);
			s = NumberFormat.getInstance(Locale.getDefault()).format(
					numberformat);
		} catch (Exception e) {
		}

		return s;
	}

	/**
	 * Throws StringIndexOutOfBoundsException when len is greater than the string's length.
	 */
	public static String cutString(String string, int len) {
		return string.substring(0, len);
	}

	/**
	 * Pads values below ten to two digits, e.g. 7 becomes "07" and 12 stays "12".
	 */
	public static String add(int value) {
		String date1 = "";
		if (value < 10) {
			date1 = "0" + String.valueOf(value);
		} else {
			date1 = String.valueOf(value);
		}
		return date1;
	}

	/**
	 * Left-pads with zeros to eight characters, e.g. "42" becomes "00000042"; a value of eight or
	 * more characters falls to the default case and gives an empty string.
	 */
	public static String fillValue(String value) {
		String v = "";
		switch (value.length()) {
		case 0:
			v = "00000000";
			break;
		case 1:
			v = "0000000" + value;
			break;
		case 2:
			v = "000000" + value;
			break;
		case 3:
			v = "00000" + value;
			break;
		case 4:
			v = "0000" + value;
			break;
		case 5:
			v = "000" + value;
			break;
		case 6:
			v = "00" + value;
			break;
		case 7:
			v = "0" + value;
			break;
		default:
			break;
		}
		return v;
	}

	/**
	 * Same as fillValue but to nine characters, e.g. "42" becomes "000000042"; nine or more
	 * characters give an empty string.
	 */
	public static String fillValueNice(String value) {
		String v = "";
		switch (value.length()) {
		case 0:
			v = "000000000";
			break;
		case 1:
			v = "00000000" + value;
			break;
		case 2:
			v = "0000000" + value;
			break;
		case 3:
			v = "000000" + value;
			break;
		case 4:
			v = "00000" + value;
			break;
		case 5:
			v = "0000" + value;
			break;
		case 6:
			v = "000" + value;
			break;
		case 7:
			v = "00" + value;
			break;
		case 8:
			v = "0" + value;
			break;
		default:
			break;
		}
		return v;
	}

	/**
	 * Splits after the third and fifth characters, e.g. "1234567890" becomes "123-45-67890"; a
	 * non-empty code shorter than five characters throws StringIndexOutOfBoundsException.
	 */
	public static String formatCompanyCode(String coCode) {
		String s = "";
		if (coCode != null && !coCode.equals("")) {
			String temp1 = coCode.substring(0, 3);
			String temp2 = coCode.substring(3, 5);
			String temp3 = coCode.substring(5);

			s = temp1 + "-" + temp2 + "-" + temp3;
		}

		return s;
	}

	// format tel as xxx-xxx-rest
	public static String formatTel(String coCode) {
		// Needs at least six characters, e.g. "abcdefghij" becomes "abc-def-ghij".
		String temp1 = coCode.substring(0, 3);
		String temp2 = coCode.substring(3, 6);
		String temp3 = coCode.substring(6);

		return temp1 + "-" + temp2 + "-" + temp3;
	}

	/**
	 * Date.parse reads the text into milliseconds, the value is reformatted as yy-MM-dd, and the
	 * three parts are joined into six digits with no separators.
	 */
	public static String formatDatetoString1(String date) {
		Log.i("birch", "date " + date);
		SimpleDateFormat df = new SimpleDateFormat("yy-MM-dd");
		String date1 = df.format(Date.parse(date));
		Log.i("birch", "date1 " + date1);

		String date2[] = date1.split("-");
		return date2[0] + date2[1] + date2[2];
	}

	/**
	 * Keeps only the part before the first space and drops its dashes, so a "yyyy-MM-dd HH:mm"
	 * string becomes "yyyyMMdd"; the date part needs at least two dashes.
	 */
	public static String formatDatetoString(String date) {
		Log.i("birch", "date " + date);

		String date1[] = date.split(" ");
		String date2[] = date1[0].split("-");
		return date2[0] + date2[1] + date2[2];
	}

	/**
	 * An empty or null date or format gives an empty string; otherwise Date.parse reads the text
	 * and Android's DateFormat renders it with the given pattern.
	 */
	public static String formatStringToDate(String date, String format) {
		String rs = "";
		if (date != null && !date.equals("")) {
			if (format != null && !format.equals("")) {
				rs = DateFormat.format(format, Date.parse(date)).toString();
			}
		}

		return rs;
	}

	/**
	 * Shows the first eight characters and masks the third group. With 16 or more characters it
	 * shows characters 12 to 16 last, e.g. "1234-5678-XXXX-3456". With 13 to 15 characters it
	 * shows everything from index 12. Lengths 10 and 11 end in "XX" or "XXX". Lengths 8, 9 and 12
	 * give an empty string, and fewer than eight characters throw.
	 */
	public static String formatCardNo(String coCode) {
		String v = "";
		String temp1 = coCode.substring(0, 4);
		String temp2 = coCode.substring(4, 8);
		String temp3;

		if (coCode.length() >= 16) {
			temp3 = coCode.substring(12, 16);
			v = temp1 + "-" + temp2 + "-XXXX-" + temp3;
		} else if (coCode.length() == 10) {
			v = temp1 + "-" + temp2 + "-XX";
		} else if (coCode.length() == 11) {
			v = temp1 + "-" + temp2 + "-XXX";
		} else if (coCode.length() == 13 || coCode.length() == 14
				|| coCode.length() == 15) {
			temp3 = coCode.substring(12);
			v = temp1 + "-" + temp2 + "-XXXX-" + temp3;
		}

		return v;
	}

	/**
	 * Opens the SMS app with the body and address prefilled through the sms_body and address
	 * extras; an empty number shows a toast instead of starting anything.
	 */
	public static void SendSMS(Context ct, String sendTo, String messageBody) {
		if (sendTo.length() > 0) {
			Intent sendIntent = new Intent(Intent.ACTION_VIEW);
			sendIntent.putExtra("sms_body", messageBody);
			sendIntent.putExtra("address", sendTo);
			sendIntent.putExtra("exit_on_sent", true);
			sendIntent.setType("vnd.android-dir/mms-sms");
			ct.startActivity(sendIntent);
		} else {
			Toast.makeText(ct, "Please correct phone number!",
					Toast.LENGTH_LONG).show();
		}
	}

	/**
	 * Uses the SIM serial number, falling back to the device ID when the serial is null or empty.
	 */
	public static String GetMyPhone(Context ct) {
		TelephonyManager tMgr = (TelephonyManager) ct
				.getSystemService(Context.TELEPHONY_SERVICE);
		String simSerial = tMgr.getSimSerialNumber();
		if (simSerial == null || simSerial.isEmpty()) {
			simSerial = getDeviceID(ct);
		}

		return simSerial;
	}

	/**
	 * The prefix check is case-sensitive; it avoids repeating the manufacturer when the model name
	 * already starts with it.
	 */
	public static String GetDeviceName() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.MODEL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Same joining rule as GetDeviceName, applied to the hardware serial instead of the model.
	 */
	@SuppressLint("NewApi")
	public static String getDeviceSerial() {
		String manufacturer = Build.MANUFACTURER;
		String model = Build.SERIAL;
		if (model.startsWith(manufacturer)) {
			return capitalize(model);
		} else {
			return capitalize(manufacturer) + " " + model;
		}
	}

	/**
	 * Null or empty input gives an empty string; only the first character is changed.
	 */
	public static String capitalize(String s) {
		if (s == null || s.length() == 0) {
			return "";
		}
		char first = s.charAt(0);
		if (Character.isUpperCase(first)) {
			return s;
		} else {
			return Character.toUpperCase(first) + s.substring(1);
		}
	}

	/**
	 * Expects a view in the activity to hold focus, because its window token is what closes the
	 * soft keyboard.
	 */
	public static void hideKeypad(Activity at) {
		InputMethodManager inputManager = (InputMethodManager) at
				.getSystemService(Context.INPUT_METHOD_SERVICE);

		inputManager.hideSoftInputFromWindow(
				at.getCurrentFocus().getWindowToken(),
				InputMethodManager.HIDE_NOT_ALWAYS);
	}

	/**
	 * Parses "yyyy-MM-dd" when isDate is true and "HH:mm" otherwise; returns null when parsing
	 * fails.
	 */
	public static Date formatStringToDate(String mytime, boolean isDate) {
		SimpleDateFormat dateFormat = new SimpleDateFormat(isDate ? "yyyy-MM-dd" : "HH:mm");
		Date myDate = null;
		try {
			myDate = dateFormat.parse(mytime);
		} catch (ParseException e) {
		}
		return myDate;

	}

	/**
	 * Parses year and month only; returns null when parsing fails.
	 */
	public static Date formatStringToDate1(String mytime) {
		SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM");
		Date myDate = null;
		try {
			myDate = dateFormat.parse(mytime);
		} catch (ParseException e) {
		}
		return myDate;

	}

	// save Bitmap as a JPEG file and register it in the media store
	public static boolean saveBitmap(Activity at, Bitmap photo, String imageName,
			String filePath) {
		boolean imageSaved = false;
		// A null or recycled bitmap is not written and gives false.
		if (photo == null || photo.isRecycled()) {
			return imageSaved;
		}

		File storagePath = new File(filePath);
		if (!storagePath.exists()) {
			storagePath.mkdirs();
		}

		// The name gets a .jpg suffix, and an existing file with that name is overwritten.
		File imageFile = new File(storagePath, String.format("%s.jpg",
				imageName));
		FileOutputStream out = null;
		try {
			out = new FileOutputStream(imageFile);
			// Compresses at JPEG quality 90; compress reports false when encoding fails.
			imageSaved = photo.compress(Bitmap.CompressFormat.JPEG, 90, out);
			out.flush();
			out.close();
		} catch (Exception e) {
			// a failed flush or close leaves no saved image
			imageSaved = false;
		} finally {
			closeQuietly(out);
		}

		// Registers the file's absolute path in the external images table after the stream has
		// been closed.
		ContentValues values = new ContentValues(3);
		values.put(MediaStore.Images.ImageColumns.TITLE, imageName);
		values.put(MediaStore.Images.ImageColumns.MIME_TYPE, "image/jpeg");
		values.put(MediaStore.Images.ImageColumns.DATA,
				imageFile.getAbsolutePath());
		at.getContentResolver().insert(
				MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);

		return imageSaved;
	}

	/**
	 * Measures display width, counting characters above code 256 as two columns and all others as
	 * one. It then pads with spaces to num columns, on the right when isLeft is true and on the
	 * left otherwise. For example "ab" with num 5 gets three spaces. Text already at or past num
	 * is returned unchanged.
	 */
	public static String printJustify(int num, String originalText,
			boolean isLeft) {
		String spaces = "";
		String result = "";
		int original_len = 0;
		for (int i = 0; i < originalText.length(); i++) {

			if (originalText.charAt(i) > 256) {
				original_len = original_len + 2;
			} else {
				original_len = original_len + 1;
			}

		}

		int justify_len = num - original_len;
		if (justify_len <= 0) {
			return originalText;
		}
		for (int i = 0; i < justify_len; i++) {
			spaces += " ";
		}

		if (isLeft) {
			result = originalText + spaces;
		} else {
			result = spaces + originalText;
		}

		return result;
	}

	/**
	 * Right-pads res with spaces to reach space characters; a longer string is returned unchanged.
	 */
	public static String appendspace(String res, int space) {
		int k = space - res.length();
		String value = "";
		for (int i = 0; i < k; i++) {
			value = value + " ";
		}
		value = res + value;
		return value;

	}

	/**
	 * Slices by EUC-KR bytes rather than characters, so a double-byte character counts as two. If
	 * start plus length runs past the encoded length, or the charset is unsupported, the result is
	 * an empty string.
	 */
	public static String getStringKRByLength(String text, int start, int length) {
		String s = "";
		int strLen;
		byte[] byteArrTemp;
		try {
			byteArrTemp = text.getBytes("EUC-KR");
			strLen = byteArrTemp.length;
		} catch (UnsupportedEncodingException e) {
			return s;
		}
		byte byteArr[] = new byte[length];
		if(strLen >= (start + length)) {
			for(int i=0,j=start; i<length; i++,j++)
				byteArr[i] = byteArrTemp[j];
			try {
				s = new String(byteArr, "EUC-KR");
			} catch (UnsupportedEncodingException e) {
				return s;
			}
		}
		return s;
	}

	/**
	 * Inserts separators into a yyMMddHHmm... shaped string to give yy-MM-dd HH:mm: followed by
	 * whatever remains; strings shorter than ten characters are returned as they are.
	 */
	public static String formatRevDate(String revDate) {
		if (revDate.length() >= 10) {
			String rs = revDate.substring(0, 2) + "-"
					+ revDate.substring(2, 4) + "-"
					+ revDate.substring(4, 6) + " "
					+ revDate.substring(6, 8) + ":"
					+ revDate.substring(8, 10) + ":"
					+ revDate.substring(10);
			return rs;
		} else {
			return revDate;
		}
	}

	/**
	 * Needs at least 13 characters but formats only the first twelve, as yyyy-MM-dd HH:mm; shorter
	 * input is returned as it is.
	 */
	public static String formatRevDate2(String date) {
		if (date.length() >= 13) {
			String rs = date.substring(0, 4) + "-" + date.substring(4, 6) + "-" + date.substring(6, 8)
					+ " " + date.substring(8, 10) + ":" + date.substring(10, 12);
			return rs;
		} else {
			return date;
		}
	}

	/**
	 * Formats today's date as yyyy-MM-dd using a Korean locale.
	 */
	public static String currentDate() {
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd", new Locale("ko", "KOREA"));
		Date date = new Date();
		String s = df.format(date);
		return s;

	}

	/**
	 * Ten digits, month through second, with no year.
	 */
	public static String getCurrentDateStringNice() {
		SimpleDateFormat indfm = new SimpleDateFormat("MMddHHmmss");
		Date today = new Date();
		String result = indfm.format(today);
		Log.i("cedar", "long date:" + result);
		return result;
	}

	/**
	 * check discount time
	 */

	public static boolean checkDiscount(String startDate, String endDate) {
		// Both bounds are exclusive, so a start or end equal to the current minute returns false.
		// An unparsable start or end becomes null, and the comparison then throws
		// NullPointerException.
		String format = "yyyy-MM-dd HH:mm";
		Date now = convertStringToDate(fullDate(), format);
		Date start = convertStringToDate(startDate, format);
		Date end = convertStringToDate(endDate, format);
		if (now.after(start) && now.before(end)) {
			return true;
		}
		return false;

	}

	/**
	 * Truncates the current time to the minute so that it compares on the same precision as the
	 * parsed bounds.
	 */
	private static String fullDate() {
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd HH:mm");
		String formattedDate = df.format(c.getTime());
		return formattedDate;

	}

	/**
	 * Any parsing failure is swallowed and gives null.
	 */
	private static Date convertStringToDate(String dateStr, String format) {
		SimpleDateFormat mySimpleDateFormat = new SimpleDateFormat(format);
		Date date = null;
		try {
			date = mySimpleDateFormat.parse(dateStr);
		} catch (Exception e) {

		}
		return date;
	}

	/* get rev-date yymmdd */
	public static String getRevDate() {
		// Six digits: two-digit year, month and day.
		Calendar c = Calendar.getInstance();
		SimpleDateFormat df = new SimpleDateFormat("yyMMdd");
		String formattedDate = df.format(c.getTime());
		return formattedDate;
	}

	/**
	 * get bitmap from url link
	 */
	public static Bitmap getBitmapFromURL(String src) {
		// Returns null when the URL cannot be opened or read, or when the stream does not decode
		// as an image.
		URL url;
		Bitmap bitmap = null;
		HttpURLConnection connection = null;
		try {
			url = new URL(src);
			connection = (HttpURLConnection) url
					.openConnection();
			// Connecting and reading each give up after 30 seconds.
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setDoInput(true);
			connection.connect();
			InputStream input = connection.getInputStream();
			bitmap = BitmapFactory.decodeStream(input);
			input.close();

		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			// Releases the connection even after a failure.
			if (connection != null)
				connection.disconnect();
		}
		return bitmap;
	}

	/**
	 * show a dialog whose ok button switches to the given fragment
	 * 
	 * @param mainActivity
	 * @param message
	 * @param fragment
	 */
	public static void showAlert(final MainActivity mainActivity, String message,
			final Fragment fragment) {
		// setFragment runs only when OK is clicked; dismissing the dialog any other way leaves the
		// current fragment in place.
		Builder ab = new Builder(mainActivity);
		ab.setMessage(message);
		ab.setPositiveButton("  OK  ", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				mainActivity.setFragment(fragment);
			}
		});
		AlertDialog dialog = ab.create();
		dialog.show();
	}

	/**
	 * 
	 * This method converts density independent pixels to device specific pixels.
	 * 
	 * 
	 * 
	 * @param dp
	 *            A value in dp (density independent pixels) unit. Which we need
	 *            to convert into pixels
	 * 
	 * @param context
	 *            Context to get resources and device specific display metrics
	 * 
	 * @return A float value to represent px equivalent to dp value
	 * 
	 */

	public static float convertDpToPixel(float dp, Context context) {

		Resources resources = context.getResources();

		DisplayMetrics metrics = resources.getDisplayMetrics();

		// Scales by densityDpi over the 160 dpi baseline, e.g. 10 dp on a 480 dpi screen gives 30
		// px.
		float px = dp * (metrics.densityDpi / 160f);

		return px;

	}
	
	/**
	 * get display height
	 * @param at
	 * @return height in pixels
	 */
	public static int getHeightScreen(Activity at){
		return getDisplay(at).heightPixels;
	}
	
	public static int getWidthScreen(Activity at){
		return getDisplay(at).widthPixels;
	}
	
	/**
	 * Fills fresh metrics from the activity's default display; getHeightScreen and getWidthScreen
	 * read their pixel sizes from it.
	 */
	private static DisplayMetrics getDisplay(Activity at){
		DisplayMetrics displaymetrics = new DisplayMetrics();
		at.getWindowManager().getDefaultDisplay().getMetrics(displaymetrics);
		return displaymetrics;
	}
	
		/**
		 * create folder
		 * @param folderName
		 * @return
		 */
		public static boolean CreateFolder(String folderName) {
			// Returns true when the folder under external storage already exists or mkdirs creates
			// it.
			File folder = new File(Environment.getExternalStorageDirectory()
					+ File.separator + folderName);
			boolean success = true;
			if (!folder.exists()) {
				success = folder.mkdirs();
			}
			return success;
		}

		/**
		 * check file exit or not
		 * 
		 * @param filePath
		 * @return
		 */
		public static boolean CheckFileExit(String filePath) {
			File file = new File(filePath);
			return file.exists();
		}

		/**
		 * get file path for sd-card
		 * 
		 * @param fileName
		 * @return
		 */
		public static String getFilePath(String fileName) {
			// Creates the app folder named by AppDataStatic.SDCARD_FOLDER under external storage
			// if it is missing, then returns the joined path; the file itself is not created.
			String filepath = "";
			String folderName = AppDataStatic.SDCARD_FOLDER;
			filepath = Environment.getExternalStorageDirectory().getPath();
			File file = new File(filepath, folderName);
			if (!file.exists()) {
				file.mkdirs();
			}
			return filepath + "/" + folderName + "/" + fileName;
		}
		
		/**
		 * check whether the network uses WEP
		 * @param e
		 * @return
		 */
		public static boolean checkWep(ScanResult e) {
			// A plain substring test on the capability text of the scan result.
			return e.capabilities.contains(WEP);
		}
		
		/**
		 * delete file
		 * 
		 * @param filePath
		 * @return
		 */
		public static boolean delete(String filePath) {
			// Returns false when the file is missing or cannot be deleted.
			DebugLog.log("filePath:" + filePath); 
			File file = new File(filePath);
			return file.delete();
		}
		
		/**
		 * write log
		 * 
		 * @param logData
		 * @param folderName
		 */
		public static void writeLogFile(String logData, String folderName) {
			// Each call writes a new file named by the current second, so two calls within one
			// second write to the same name and the later one replaces the earlier. All errors are
			// ignored.
			FileOutputStream fOut = null;
			try {
				String timeStamp = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss")
						.format(Calendar.getInstance().getTime());

				String timeStamp2 = new SimpleDateFormat("yyyyMMdd_HHmmss")
						.format(Calendar.getInstance().getTime());

				// The readable timestamp is prepended with no separator, and a line of asterisks
				// ends the entry.
				logData = timeStamp + logData + "\n*********\n";

				String filepath = "";
				filepath = Environment.getExternalStorageDirectory().getPath();
				File file = new File(filepath, folderName);
				if (!file.exists()) {
					file.mkdirs();
				}

				// The file name uses the compact timestamp because the readable one contains
				// spaces and colons.
				String fullFileName = file.getAbsolutePath() + "/error_"
						+ timeStamp2 + ".log";

				File myFile = new File(fullFileName);
				myFile.createNewFile();
				fOut = new FileOutputStream(myFile);
				OutputStreamWriter myOutWriter = new OutputStreamWriter(fOut);
				myOutWriter.append(logData);

				myOutWriter.close();
				fOut.close();

			} catch (Exception e) {

			} finally {
				closeQuietly(fOut);
			}
		}

		/**
		 * Closes the stream of a write that may have failed; a second close does nothing.
		 */
		public static void closeQuietly(java.io.Closeable stream) {
			if (stream != null) {
				try {
					stream.close();
				} catch (IOException e) {
				}
			}
		}

}
