/*
 * Static helpers that turn timestamps, kopek amounts and integers into display text, and that pick
 * a noun form for a count.
 */
package com.britetro.utility;

import org.joda.time.DateTime;
import org.joda.time.DateTimeZone;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

public class TextFormatterUtility
{
	private TextFormatterUtility() {}

	public static String timeInMillsToDate(long dateInMills, String pattern)
	{
		// Without a zone argument, times are shown in Europe/Moscow rather than the device's zone.
		return timeInMillsToDate(dateInMills, pattern, "Europe/Moscow");
	}

	public static String timeInMillsToDate(long dateInMills)
	{
		return timeInMillsToDate(dateInMills, "dd.MM.yyyy 'в' HH:mm", "Europe/Moscow");
	}

	public static String timeInMillsToDate(long dateInMills, String pattern, String timezoneID)
	{
		DateTime dt = new DateTime(dateInMills, DateTimeZone.forID(timezoneID));
		DateTimeFormatter dtf = DateTimeFormat.forPattern(pattern);
		return dt.toString(dtf);
	}

	public static String kopekToRubles(long kopeki, String delimeter)
	{
		String ruble;

		float ubalance = (float) (kopeki / 100.);
		float rest = kopeki % 100.0f;
		// A whole number of rubles prints with no fraction, so 1500 gives "15"; other amounts go
		// through two-decimal formatting.
		if (rest == 0)
		{
			 ruble = String.valueOf((long)ubalance);
		}
		else
		{
			if (ubalance == 0)
				ruble = "0";
			else
				ruble = String.format("%.2f", ubalance).replace(".", delimeter);
		}

		return ruble;
	}

	public static String dividedInteger(int number, String delimeter)
	{
		String num = String.valueOf(number);
		int l = num.length();
		int k = 0;
		StringBuilder builder = new StringBuilder();
		for (int i = l - 1; i >= 0; i--)
		{
			builder.insert(0, num.charAt(i));
			k++;
			// A delimiter goes before every third digit from the right, but never before a leading
			// minus, so with a space 1234567 gives "1 234 567" and -123456 gives "-123 456".
			if (k == 3 && i > 0 && num.charAt(i - 1) != '-')
			{
				k = 0;
				builder.insert(0, delimeter);
			}
		}
		return builder.toString();
	}

	public static String decline(int num, String str1, String str2, String str3)
	{
		String res;
		// Last two digits 11 to 19 take str3. Otherwise a last digit of 1 takes str1, 2 to 4 take
		// str2, and the rest take str3, so 21 gives str1 and 112 gives str3.
		if (num > 10 && ((num % 100) / 10) == 1)
		{
			res = str3;
		}
		else
		{
			switch (num % 10)
			{
				case 1:
					res = str1;
					break;
				case 2:
				case 3:
				case 4:
					res = str2;
					break;
				default:
					res = str3;
					break;
			}
		}
		return res;
	}
}
