package com.telrivik.android.utils;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.ExifInterface;
import android.net.Uri;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

public class Utils {

	/**
	 * Pomocnicza metoda do przełączania klawiatury.
	 *
	 * @param pActivity tutaj używamy this.
	 */
	public static void hideKeyboard(Activity pActivity) {
		InputMethodManager imm = (InputMethodManager)pActivity.getSystemService(
				Context.INPUT_METHOD_SERVICE);
		imm.toggleSoftInput(InputMethodManager.SHOW_IMPLICIT,0);
	}

	/**
	 * Pomocnicza metoda do chowania klawiatury - wywołuj ją w onResume(),
	 * jeżeli nie chcesz żeby klawiatura była otwarta w Activity gdzie
	 * powinna być domyślnie chowana.
	 *
	 * @param pActivity this
	 * @param view jakikolwiek view, np. root view z XMLa.
	 */
	public static void hideKeyboard(Activity pActivity, View view) {
		InputMethodManager imm = (InputMethodManager)pActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
	}

	/**
	 * Zwraca szerokość ekranu w pikselach.
	 */
	public static int getDisplayWidth(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.widthPixels;
	}

	public static int getDisplayHeight(Context context) {
		DisplayMetrics displayMetrics = new DisplayMetrics();
		WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
		wm.getDefaultDisplay().getMetrics(displayMetrics);
		return displayMetrics.heightPixels;
	}

	public static void hideKeyboardATV(List<AutoCompleteTextView> autoCompleteTextViews, Context context) {
		InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
		for (AutoCompleteTextView view: autoCompleteTextViews) {
			imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
		}
	}

	/**
	 * Sprawdza czy dany ciąg znaków ma być parsowany na puste pole, czy jest danymi.
	 * @param val String do sprawdzenia.
	 * @return String lub puste pole.
	 */
	public static String parseText(String val) {
		String back = val;
		if(val == null || val.isEmpty() || val.equals("null")){
			back = "";
		}
		return back;
	}

	/**
	 * Zaokrągla znacznik czasu w milisekundach do początku dnia.
	 * @param sent_at long
	 * @return String
	 */
	public static String getSendDay(long sent_at) {
		long day = ((sent_at / 1000) / 60) / 60 / 24;
		return String.valueOf(day * 1000 * 60 * 60 * 24);
	}


	/**
	 * Konwertuje datę string formatu "yyyy-MM-dd HH:mm:ss" na timestamp.
	 * @param dateToFormat String w formacie "yyyy-MM-dd HH:mm:ss"
	 * @return timestamp (long)
	 */
	public static long getTimeStamp(String dateToFormat) {
		DateFormat formatter ;
		Date date = null ;
		formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
		try {
			date = formatter.parse(dateToFormat);
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return date == null ? 0 :  date.getTime();

	}

	/**
	 * Konwertuje ścieżkę zdjęcia na string base64
	 * @param uri String ze ścieżką
	 * @return String z bitmaę
	 */
	public static String encodeAndRotate(Context context, String uri, int orientation) {
		Bitmap bm;
		byte[] ba;
		String base64 = "";

		bm = getBitmap(context,Uri.parse(uri));
		if (bm == null)
			return base64;
		Matrix matrix = new Matrix();

		switch (orientation) {
			case ExifInterface.ORIENTATION_UNDEFINED:
				if (bm.getWidth() > bm.getHeight())
					matrix.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_90:
				matrix.postRotate(90);
				break;
			case ExifInterface.ORIENTATION_ROTATE_180:
				matrix.postRotate(180);
				break;
			case ExifInterface.ORIENTATION_ROTATE_270:
				matrix.postRotate(270);
				break;

		}

		Bitmap rotatedBitmap = Bitmap.createBitmap(bm, 0, 0, bm.getWidth(), bm.getHeight(), matrix, true);

		if (rotatedBitmap != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			rotatedBitmap.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			ba = baos.toByteArray();
			base64 = Base64.encodeToString(ba, Base64.DEFAULT);
		}
		return base64;
	}

	/**
	 * Konwertuje ścieżkę zdjęcia na string base64
	 * @param uri String ze ścieżką
	 * @return String z bitmaę
	 */
	public static String encode(Context context, String uri) {
		Bitmap bm;
		byte[] ba;
		String base64 = "";

		bm = getBitmap(context, Uri.parse(uri));
		if (bm != null) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream();
			bm.compress(Bitmap.CompressFormat.JPEG, 90, baos);
			ba = baos.toByteArray();
			base64 = Base64.encodeToString(ba, Base64.DEFAULT);
		}
		return base64;
	}

	/**
	 * Zwraca bitmapę na podstawie uri
	 * @param context Kontext aktywności
	 * @param uri URI zdjęcia
	 * @return Bitmapa ze zdjęcia
	 */
	private static Bitmap getBitmap(Context context, Uri uri) {

		Bitmap bm = null;

		try {

			BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
			bitmapOptions.inJustDecodeBounds = true;

			InputStream stream = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(stream, null, bitmapOptions);
			stream.close();

			final int REQUIRED_SIZE = 512;

			int width_tmp = bitmapOptions.outWidth;
			int height_tmp = bitmapOptions.outHeight;
			int scale = 1;
			while (true) {
				if (width_tmp / scale / 2 >= REQUIRED_SIZE && height_tmp / scale / 2 >= REQUIRED_SIZE) {
					scale *= 2;
				} else {
					break;
				}
			}

			BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
			bitmapOption.inSampleSize = scale;

			stream = context.getContentResolver().openInputStream(uri);
			bm = BitmapFactory.decodeStream(stream, null ,bitmapOption);
			stream.close();

		} catch (IOException ex) {

		}
		return bm;
	}

	public static boolean isUserAGoat() {
		return false;
	}


	/**
	 * Zwraca bitmapę w określonej skali
	 * @param context Kontext aktywności
	 * @param uri URI zdjęcia
	 * @param size maksymalny rozmiar zdjęcia
	 * @return Bitmapa ze zdjęcia
	 */
	public static Bitmap decodeFile(Context context, Uri uri, int size) {
		Bitmap bm = null;
		int REQUIRED_SIZE = size;

		try {
			// Decode image size
			BitmapFactory.Options o = new BitmapFactory.Options();
			o.inJustDecodeBounds = true;

			if (uri == null || uri.toString().isEmpty())
				return null;

			if (!uri.toString().startsWith("file:"))
				uri = Uri.parse("file:" + uri.toString());

			InputStream stream = context.getContentResolver().openInputStream(uri);
			BitmapFactory.decodeStream(stream, null, o);
			stream.close();

			// Find the correct scale value. It should be the power of 2.
			int scale = 1;
			while (true) {
				if (o.outWidth / scale / 2 >= REQUIRED_SIZE && o.outHeight / scale / 2 >= REQUIRED_SIZE) {
					scale *= 2;
				} else {
					break;
				}
			}

			BitmapFactory.Options bitmapOption = new BitmapFactory.Options();
			bitmapOption.inSampleSize = scale;

			stream = context.getContentResolver().openInputStream(uri);
			bm = BitmapFactory.decodeStream(stream, null ,bitmapOption);
			stream.close();
		} catch (IOException ex) {}
		return bm;
	}
}
