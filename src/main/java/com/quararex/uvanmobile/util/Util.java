/*
 * Static helpers shared across the app: tolerant float comparison, checks on user input, cleanup
 * of phone numbers and text, a point-in-triangle hit test, image and bitmap conversion,
 * relative-time labels, delayed soft-keyboard control, rewriting of lat/lng query values, the
 * device ID, and grouping of stamps into rows of five for a grid. The SDK version and app version
 * name are cached in static fields after their first lookup. The geometry helpers build on fcmp,
 * cross and dot.
 */
package com.quararex.uvanmobile.util;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quararex.uvanmobile.UVANApplication;
import com.quararex.uvanmobile.basetype.Stamp;
import com.quararex.uvanmobile.basetype.StampsData;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.ArrayList;
import java.util.Date;
import java.util.Timer;
import java.util.TimerTask;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class Util {

	public static final float EPS = 1.0e-6f;
	/**
	 * -1 means "not read yet"; SDK_INT is always positive, so the sentinel cannot collide with a
	 * real value.
	 */
	private static int curSDKVersion = -1;
	
	public static int getCurrentSDKVersion() {
		if (curSDKVersion == -1) {
			curSDKVersion = Build.VERSION.SDK_INT;
		}
		return curSDKVersion;
	}

	/**
	 * Set only after a successful lookup; after NameNotFoundException it stays null, so the next
	 * call tries again.
	 */
	private static String appVersionName = null;

	public static String getApplicationVersionName(ContextWrapper contextWrapper) {

		if (Util.appVersionName != null) {

			return Util.appVersionName;

		} else {

			PackageInfo pinfo = null;
			try {
				pinfo = contextWrapper.getPackageManager().getPackageInfo(
						contextWrapper.getPackageName(), 0);
				Util.appVersionName = pinfo.versionName;
				return Util.appVersionName;
			} catch (PackageManager.NameNotFoundException e) {
				return null;
			}
		}
	}

	/**
	 * Three-way sign with a tolerance. For example, fcmp(5e-7f) is 0 and fcmp(-2e-6f) is -1.
	 */
	public static int fcmp(float x) {
		return x < -EPS ? -1 : x > +EPS ? 1 : 0;
	}

	/**
	 * The difference must lie strictly inside (-EPS, EPS); a difference of exactly EPS counts as
	 * unequal.
	 */
	public static final boolean fequals(float f1, float f2) {
		return ((f1 - f2 < EPS) && (f1 - f2 > -EPS)) ? true : false;
	}

	/**
	 * Besides null and "", the literal texts "null" and "(null)" also count as empty.
	 */
	public static final boolean isAddressEmpty(String strAddress) {
		if (TextUtils.isEmpty(strAddress) || strAddress.equals("null")
				|| strAddress.equals("(null)"))
			return true;
		else
			return false;
	}

	public static final boolean isEmail(String strEmail) {
		String strPattern = "^[a-zA-Z0-9][\\w\\.-]*[a-zA-Z0-9]@[a-zA-Z0-9]"
				+ "[\\w\\.-]*[a-zA-Z0-9]\\.[a-zA-Z][a-zA-Z\\.]*[a-zA-Z]$";

		Pattern p = Pattern.compile(strPattern);
		Matcher m = p.matcher(strEmail);

		return m.matches();
	}

	/**
	 * Allows only ASCII letters, digits and the CJK ideograph range 0x4E00–0x9FA5. An empty string
	 * returns true because the loop never runs.
	 */
	public static final boolean isNickNameValid(String strNickName) {
		for (int i = 0; i < strNickName.length(); i++) {
			char c = strNickName.charAt(i);
			if ((('A' <= c) && (c <= 'Z')) || (('a' <= c) && (c <= 'z'))
					|| (('0' <= c) && (c <= '9'))
					|| (0x4e00 <= c && c <= 0x9fa5)) {

			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * ASCII letters and digits only; length is not checked, and an empty string returns true.
	 */
	public static final boolean isPasswordValid(String strPassword) {
		for (int i = 0; i < strPassword.length(); i++) {
			char c = strPassword.charAt(i);
			if ((('A' <= c) && (c <= 'Z')) || (('a' <= c) && (c <= 'z'))
					|| (('0' <= c) && (c <= '9'))) {

			} else {
				return false;
			}
		}

		return true;
	}

	/**
	 * Characters up to 0x7A ('z') count 1 and all others count 2, including '{' through '~'. For
	 * example, "ab中" gives 1+1+2 = 4.
	 */
	public static final int getStringLengthSpecial(String text) {
		int length = 0;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c <= 0x7a)
				length += 1;
			else
				length += 2;
		}
		return length;
	}

	/**
	 * TextUtils.isGraphic is true when at least one character is printable, so "   " returns false
	 * while " a " returns true.
	 */
	public static final boolean isStringPrintable(CharSequence str) {
		if (TextUtils.isEmpty(str) || (!TextUtils.isGraphic(str)))
			return false;
		else
			return true;
	}

	/**
	 * Strips '-' only within the first seven characters, then cuts at the first remaining '-', ','
	 * or space. For example, "138-1234-5678" becomes "1381234" + "-5678" = "1381234-5678" and is
	 * then cut to "1381234". "010-12345678, ext" becomes "01012345678".
	 */
	public static String processPhoneNumber(String strPhoneRaw) {
		String header = strPhoneRaw.substring(0, Math.min(7, strPhoneRaw.length())).replace("-", "");
		if (strPhoneRaw.length() > 7)
			header = header.concat(strPhoneRaw.substring(7));

		int delimiterPos = header.indexOf('-');
		if (delimiterPos != -1)
			header = header.substring(0, delimiterPos);

		delimiterPos = header.indexOf(',');
		if (delimiterPos != -1)
			header = header.substring(0, delimiterPos);

		delimiterPos = header.indexOf(' ');
		if (delimiterPos != -1)
			header = header.substring(0, delimiterPos);

		return header;
	}

	public static void ignoreReturnKey(Editable editable) {
		String tempString = editable.toString();
		String tempString2 = tempString.replaceAll("\n", "");
		// Replacing only when a newline was actually removed avoids rewriting an unchanged
		// Editable and firing its change notifications.
		if (!tempString2.equals(tempString))
			editable.replace(0, editable.length(), tempString2);
	}

	static class Point2D {
		float x, y;

		public Point2D(float aX, float aY) {
			x = aX;
			y = aY;
		}
	}

	/**
	 * The z-component of (p2-p1)×(p3-p1); its sign tells which side of line p1→p2 the point p3
	 * lies on, and zero means the three points are collinear.
	 */
	public static final float cross(Point2D p1, Point2D p2, Point2D p3) {
		return (p2.x - p1.x) * (p3.y - p1.y) - (p3.x - p1.x) * (p2.y - p1.y);
	}

	/**
	 * For collinear points, a value of zero or less means p1 lies on the segment from p2 to p3.
	 */
	public static final float dot(Point2D p1, Point2D p2, Point2D p3) {
		return (p2.x - p1.x) * (p3.x - p1.x) + (p2.y - p1.y) * (p3.y - p1.y);
	}

	/**
	 * position holds the three vertices as x,y pairs: A at indices 0–1, B at 2–3, C at 4–5. A
	 * bounding-box test rejects far points cheaply before the exact test.
	 */
	public static final boolean isInTriangle(float[] position, int motionX,
			int motionY) {
		// 先对mouseEvent的位置进行判断
		if ((motionX < position[0] && motionX < position[2] && motionX < position[4])
				|| (motionX > position[0] && motionX > position[2] && motionX > position[4])
				|| (motionY < position[1] && motionY < position[3] && motionY < position[5])
				|| (motionY > position[1] && motionY > position[3] && motionY > position[5]))
			return false;

		Point2D calculateEventPoint = new Point2D(motionX, motionY);
		Point2D A = new Point2D(position[0], position[1]);
		Point2D B = new Point2D(position[2], position[3]);
		Point2D C = new Point2D(position[4], position[5]);

		// The point is inside when it lies on the same side of all three edges, so either vertex
		// winding works. For example, with A(0,0), B(10,0), C(0,10) and the point (2,2), the three
		// cross products are 20, 60 and 20, all signs 1, so the result is true.
		int result_aa = fcmp(cross(calculateEventPoint, A, B));
		// A zero cross product with a non-positive dot product means the point lies on edge AB,
		// and points on an edge count as inside.
		if (result_aa == 0 && fcmp(dot(calculateEventPoint, A, B)) <= 0)
			return true;
		int result_bb = fcmp(cross(calculateEventPoint, B, C));
		if (result_bb == 0 && fcmp(dot(calculateEventPoint, B, C)) <= 0)
			return true;
		if (result_aa != result_bb)
			return false;
		int result_cc = fcmp(cross(calculateEventPoint, C, A));
		if (result_cc == 0 && fcmp(dot(calculateEventPoint, C, A)) <= 0)
			return true;
		if (result_aa != result_cc)
			return false;
		else
			return true;
	}

	/**
	 * Reads the DATA path of the first row that MediaStore returns for the URI; an empty cursor
	 * gives null. getColumnIndexOrThrow throws if a requested column is missing. The cursor is
	 * always closed in finally.
	 */
	public static File convertImageUriToFile(Uri imageUri, Activity activity) {
		Cursor cursor = null;
		try {
			String[] proj = { MediaStore.Images.Media.DATA,
					MediaStore.Images.Media._ID,
					MediaStore.Images.ImageColumns.ORIENTATION };
			cursor = activity.managedQuery(imageUri, proj, // Which columns to
															// return
					null, // WHERE clause; which rows to return (all rows)
					null, // WHERE clause selection arguments (none)
					null); // Order-by clause (default order)
			int file_ColumnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
			int orientation_ColumnIndex = cursor
					.getColumnIndexOrThrow(MediaStore.Images.ImageColumns.ORIENTATION);
			if (cursor.moveToFirst()) {
				@SuppressWarnings("unused")
				String orientation = cursor
						.getString(orientation_ColumnIndex);
				return new File(cursor.getString(file_ColumnIndex));
			}
			return null;
		} finally {
			if (cursor != null) {
				cursor.close();
			}
		}
	}
	
	/**
	 * capability is a count of floats, not bytes: 16 gives a 64-byte direct buffer in native byte
	 * order.
	 */
	public static FloatBuffer getDirectFloatBuffer(int capability) {
		ByteBuffer buffer = ByteBuffer.allocateDirect(4 * capability).order(ByteOrder.nativeOrder());
		return buffer.asFloatBuffer();
	}
	
	public static synchronized byte[] Bitmap2Bytes(Bitmap bm,int bitmapQuality){
        if(bm==null){
        	return null;
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

		// Bitmaps with an alpha channel go to PNG, which keeps transparency and ignores the
		// quality value; the rest go to JPEG at bitmapQuality.
		if(bm.hasAlpha())
			bm.compress(Bitmap.CompressFormat.PNG, bitmapQuality, baos);
		else
			bm.compress(Bitmap.CompressFormat.JPEG, bitmapQuality, baos);

        return baos.toByteArray();
	}
	//获取时间
	public static String GetTimeInterval(int inTime)
	{
		// inTime is in seconds since the epoch. A future time is clamped to a 1-second interval,
		// and the label uses the largest non-zero unit with 365-day years and 30-day months. For
		// example, 90000 s gives day 1 → "1天前", 45 s gives "45秒前", and 0 s gives "1秒前".
		String strTime = "";
		long inInterval = (long)inTime;
		long curInterval = (long)(new Date(System.currentTimeMillis()).getTime() / 1000);
		long interval = (long)curInterval - inInterval;
		if(interval < 0) interval= 1;
		long year = interval / (3600*24*365);
		long month = interval / (3600*24*30);
		long week = interval / (3600*24*7);
		long day = interval / (3600*24);
		long hour = interval / (3600);
		long min = interval / (60);
		
		if(year != 0)
			strTime = String.format("%d年前", year);
		else if(month != 0)
			strTime = String.format("%d月前", month);
		else if(week != 0)
			strTime = String.format("%d周前", week);
		else if(day != 0)
			strTime = String.format("%d天前", day);
		else if(hour != 0)
			strTime = String.format("%d小时前", hour);
		else if(min != 0)
			strTime = String.format("%d分钟前", min);
		else if(interval >= 0)
			strTime = String.format("%d秒前", (interval == 0) ? 1 : interval);
		
		return strTime;
	}
	
	
	public static int getTimeValue()
	{
		int curInterval = (int)System.currentTimeMillis();
		return curInterval;
	}
	
	public static String transferHTMLToString(String aHTMLString) {
		if(aHTMLString == null) return null;
		
		// Only these exact spellings are mapped; "<br>" or "<br/>" and all other tags stay as they
		// are.
		aHTMLString = aHTMLString.replace("<br />", "\n");
		aHTMLString = aHTMLString.replace("</p>", "\t");
		return aHTMLString;
	}
	
	public static String whiteSpaceTrim(String inString)
	{
		// Trims only spaces, tabs and newlines at both ends; carriage returns and other whitespace
		// remain.
		return inString.replaceAll("^[ \t\n]+|[ \t\n]+$", "");
	}
	
	
	public static void popSoftInput(final Context c) {
		// After 500 ms on a new Timer thread, toggles the keyboard, so calling this while it is
		// already shown hides it.
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) c
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputManager.toggleSoftInput(0,
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
	}
	public static void hideSoftInput(final Context c, final Activity a) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) c
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				// Uses whichever view holds focus when the timer fires, not when the method is
				// called; with no focused view it does nothing.
				View focus = a.getCurrentFocus();
				if (focus == null)
					return;
				inputManager.hideSoftInputFromWindow(
						focus.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 500);
	}

	public static void hideSoftInput(final Context c, final View a) {
		Timer timer = new Timer();
		timer.schedule(new TimerTask() {
			public void run() {
				InputMethodManager inputManager = (InputMethodManager) c
						.getSystemService(Activity.INPUT_METHOD_SERVICE);
				inputManager.hideSoftInputFromWindow(
						a.getWindowToken(), 0);
			}
		}, 500);
	}

	
	
	public static String convertClipURL(String originURL, String format) {

		String result = null;
		// Returns null unless both "lat=" and "lng=" appear.
		if (originURL == null
				|| (originURL.indexOf("lat=") == -1 || originURL
						.indexOf("lng=") == -1))
			return result;

		int i_lat = originURL.indexOf("lat=");
		int i_lng = originURL.indexOf("lng=");

		

		int e_lat, e_lng;
		String lat = null;
		String lng = null;
		StringBuffer url = new StringBuffer();

		if (originURL.indexOf("&", i_lat) > -1)
			e_lat = originURL.indexOf("&", i_lat);
		else
			e_lat = originURL.length();

		if (originURL.indexOf("&", i_lng) > -1)
			e_lng = originURL.indexOf("&", i_lng);
		else
			e_lng = originURL.length();

		// Each value runs from just after its key to the next '&' or the end of the string;
		// Float.valueOf throws NumberFormatException if the value is not a number.
		lat = originURL.substring(i_lat + 4, e_lat);
		lng = originURL.substring(i_lng + 4, e_lng);

		// The rebuilt URL keeps the text before the earlier key, writes lat before lng, then keeps
		// the text after the later value. For example, "x?lat=31.2304&lng=121.4737&z=5" with
		// "%.2f" gives "x?lat=31.23&lng=121.47&z=5".
		if (i_lat < i_lng)
			url.append(originURL.substring(0, i_lat));
		else
			url.append(originURL.substring(0, i_lng));

		url.append("lat=");
		url.append(String.format(format, Float.valueOf(lat)) + "&");

		url.append("lng=");

		url.append(String.format(format, Float.valueOf(lng)));

		String temp = originURL.substring((e_lat > e_lng) ? e_lat : e_lng);

		url.append(temp);

		return url.toString();
	}
	
	public static String getIMEI() {
	     TelephonyManager tm = (TelephonyManager) UVANApplication.getContext()
	                                              .getSystemService( Context.TELEPHONY_SERVICE );
	     String imei = tm.getDeviceId();
	     // An empty or null device ID is replaced by the fixed string below, so callers never get
	     // null here.
	     if ( TextUtils.isEmpty( imei ) ) {
	         imei = "123456789";
	     }
	         return imei;
	}
	
	/**
	 * Flattens the groups into one list: each group's typeName followed by rows of at most five
	 * Stamps, senior rows before base rows. For example, 12 senior and 3 base stamps give name,
	 * [5], [5], [2], [3]. The first pass counts rows only so that the list can be presized.
	 */
	public static ArrayList<Object> getStampForGridView( ArrayList<StampsData> newList) {
		int count=0;
		for(int i=0;i<newList.size();i++){
			if(newList.get(i).senior!=null){
				int sl = newList.get(i).senior.size();
				count=count+sl/5;
				if(sl%5!=0){
					count++;
				}
			}
			if(newList.get(i).base!=null){
				int bl = newList.get(i).base.size();
				count=count+bl/5;
				if(bl%5!=0){
					count++;
				}
			}
		}
		ArrayList<Object> objList=new ArrayList<Object>(newList.size()+count);
		for(int i=0;i<newList.size();i++){
			objList.add(newList.get(i).typeName);
			
			if(newList.get(i).senior!=null){
				int sl = newList.get(i).senior.size();
			
				if(sl!=0){
					// count is reused here as the number of full rows, so the partial tail row
					// starts at index count*5.
					count=sl/5;
					if(sl/5!=0){
						for(int j=0;j<sl/5;j++){
							ArrayList<Stamp> al=new ArrayList<Stamp>(5); 
							for(int b=0;b<5;b++){
								al.add(newList.get(i).senior.get(j*5+b));
							}
							objList.add(al);
						}
						if(sl%5!=0){
							int mod= sl%5;
							ArrayList<Stamp> al=new ArrayList<Stamp>(mod); 
							for(int b=0;b<mod;b++){
								al.add(newList.get(i).senior.get(count*5+b));
							}
							objList.add(al);	
						}
					}
					else{
						// With fewer than five stamps, they all go into one short row.
						int mod= sl%5;
						ArrayList<Stamp> al=new ArrayList<Stamp>(mod); 
						for(int b=0;b<mod;b++){
							al.add(newList.get(i).senior.get(b));
						}
						objList.add(al);
					}
				}
			}
			
			if(newList.get(i).base!=null){
				int bl = newList.get(i).base.size();
				if(bl!=0){
					// Same row splitting as the senior list: count full rows of five, then one row
					// with the remaining bl%5 stamps.
					count=bl/5;
					if(count!=0){
						for(int j=0;j<count;j++){
							ArrayList<Stamp> al=new ArrayList<Stamp>(5); 
							for(int b=0;b<5;b++){
								al.add(newList.get(i).base.get(j*5+b));
							}
							objList.add(al);
						}
						if(bl%5!=0){
							int mod= bl%5;
							ArrayList<Stamp> al=new ArrayList<Stamp>(mod); 
							for(int b=0;b<mod;b++){
								al.add(newList.get(i).base.get(count*5+b));
							}
							objList.add(al);	
						}
					}
					else{
						int mod= bl%5;
						ArrayList<Stamp> al=new ArrayList<Stamp>(mod); 
						for(int b=0;b<mod;b++){
							al.add(newList.get(i).base.get(b));
						}
						objList.add(al);
					}
				}
			}
		}
		return objList;
	}

}
