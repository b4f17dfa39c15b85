/*
 * Parses HTML into a Spanned, but first prepends, unparsed, the header that
 * StringUtils.getBlankHeader returns for the source.
 */
package net.galnoren.android.util;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;

import net.galnoren.util.StringUtils;

public final class SpannedUtils {
	private SpannedUtils() {}
	
	public static Spanned fromHtml(String src) {
		SpannableStringBuilder ssb = new SpannableStringBuilder();
		String blanks = StringUtils.getBlankHeader(src);
		Spanned html = Html.fromHtml(src);
		ssb.append(blanks);
		ssb.append(html);
		return ssb;
	}
}
