package app.util;

import android.content.Context;

import app.core.text.DateParser;

import java.lang.ref.WeakReference;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class ContextDateParser implements DateParser {

	/**
	 * Wraps a given context object in a weak reference.
	 */
	public void wrapContext(Object context) {
		new WeakReference<Context>((Context)context);
	}
	
	/**
	 * Parses the date with the given pattern; returns the current date if parsing fails.
	 */
	@Override
	public Date parse(String date, String formatStr) {
		// Pattern errors from applyPattern propagate to the caller; only a date that fails to
		// parse falls back to the current time.
		SimpleDateFormat format = new SimpleDateFormat();
		try {
			format.applyPattern(formatStr);
			return format.parse(date);
		} catch (ParseException e) {
			return new Date();
		}
	}

}
