/*
 * Pins StringUtils' text helpers, plus one check each of SpannedUtils.fromHtml and a
 * TwitterCoreUtils search option, using concrete inputs that show the edge cases. These include
 * the literal "null" counting as empty, joins keeping empty and null entries, and split keeping
 * trailing empty fields.
 */
package net.galnoren.util;

import static org.junit.Assert.*;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.regex.Pattern;

import net.galnoren.android.util.SpannedUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StringUtilsTest {

	@Test
	public void emptinessEqualityAndConversions() {
		// The literal string "null" also counts as empty, while a single blank " " is still valid.
		assertTrue(StringUtils.isNullOrEmpty(null) && StringUtils.isNullOrEmpty("") && StringUtils.isNullOrEmpty("null"));
		assertTrue(StringUtils.isValid(" "));
		assertTrue(StringUtils.equals(null, null) && StringUtils.equals("a", "a"));
		assertFalse(StringUtils.equals(null, "a") || StringUtils.equals("a", null));
		assertEquals("", StringUtils.toString(null));
		assertEquals("1", StringUtils.valueOf(1));
		// 1234567.5 is rounded to a whole number and grouped with commas whatever the default
		// locale.
		assertEquals("1,234,568", StringUtils.fromatDecimalNotByLocale(1234567.5));
		assertEquals("12", StringUtils.formatDecimalByLocale(12));
		assertEquals("ababab", StringUtils.repeat("ab", 3));
		// Only the last extension is removed; a name whose only dot is its first character is kept
		// whole.
		assertEquals("photo.tar", StringUtils.removeFileExtension("photo.tar.gz"));
		assertEquals(".profile", StringUtils.removeFileExtension(".profile"));
	}

	@Test
	public void joiningAndSplitting() {
		assertEquals(",a,b", StringUtils.join(new String[] { "", "a", "b" }, ","));
		assertEquals("1-2", StringUtils.join(new long[] { 1, 2 }, "-"));
		assertEquals("a,,c", StringUtils.join(Arrays.asList("a", null, "c"), ","));
		// A trailing separator adds no element and an empty string gives an empty array, while
		// split below keeps trailing empty fields.
		assertArrayEquals(new long[] { 1, 22 }, StringUtils.splitToLong("1,22,", ","));
		assertArrayEquals(new long[0], StringUtils.splitToLong("", ","));
		assertArrayEquals(new String[] { "a", "", "" }, StringUtils.split("a,,", ","));
		assertArrayEquals(new String[0], StringUtils.split(null, ","));
		final List<String> items = new ArrayList<String>();
		StringUtils.addNotEmpty(items, "x");
		// addNotEmpty skips "null" just as it skips empty strings.
		StringUtils.addNotEmpty(items, "null");
		assertEquals(List.of("x"), items);
		// CRLF lines are split without the CR; toStringFromStream joins them again with "\n" after
		// every line, the last one included.
		assertEquals(List.of("a", "b"), StringUtils.toStringListFromStream(new ByteArrayInputStream("a\r\nb".getBytes(StandardCharsets.UTF_8))));
		assertEquals("a\nb\n", StringUtils.toStringFromStream(new ByteArrayInputStream("a\r\nb".getBytes(StandardCharsets.UTF_8))));
	}

	@Test
	public void htmlAndLinks() {
		// < and > are escaped, a newline becomes <br />, and a run of three spaces becomes a
		// space, &nbsp; and a space.
		assertEquals("a &lt;b&gt;<br /> &nbsp; c", StringUtils.replaceToHtml("a <b>\n   c"));
		// The reverse direction: tags are dropped, <br /> becomes a newline, entities are decoded
		// and &nbsp; becomes a space.
		assertEquals("x\n<y>  z", StringUtils.toTextFromHtml("<i>x</i><br />&lt;y&gt; &nbsp;z"));
		assertEquals("go <a href=\"https://t.co/x\">https://t.co/x</a>", StringUtils.linkUrl("go https://t.co/x"));
		// Escaping happens before linking, so the < becomes &lt; and the URL right after it is
		// still linked.
		assertEquals("&lt;<a href=\"http://a.b/\">http://a.b/</a>", StringUtils.toHtml("<http://a.b/"));
		assertEquals("  bold", SpannedUtils.fromHtml("  <b>bold</b>").toString());
		assertEquals("  ", StringUtils.getBlankHeader("  ab\ncd"));
	}

	@Test
	public void textRules() {
		assertTrue(StringUtils.containsIgnoreCase("Tweecha", "EEC"));
		assertEquals(List.of("#a", "#b"), StringUtils.matchHashTag("#a #b|c"));
		assertEquals(List.of("X1", "x2"), StringUtils.match("X1 x2", "x\\d", Pattern.CASE_INSENSITIVE));
		// The text has 33 characters, 26 of them the URL, which counts as 23: 33 - 26 + 23 = 30.
		assertEquals(30, StringUtils.getTextLengthWithShortenedUrl("see https://example.com/abcdef ok", 23));
		// The text is cut at a word boundary so that it plus the suffix fits in 11; "one two..."
		// is 10 characters, and a short text still gets the suffix.
		assertEquals("one two...", StringUtils.shorten("one two three", 11, "..."));
		assertEquals("short...", StringUtils.shorten("short", 11, "..."));
		assertEquals("ab", StringUtils.trimTail("ab   "));
		assertEquals("ab ", StringUtils.trimHead(" \tab "));
		// The replacement is used literally, so backslashes and $1 are not treated as escapes or
		// group references.
		assertEquals("C:\\dir $1", StringUtils.replaceAll(Pattern.compile("x").matcher("x"), "C:\\dir $1"));
		// Only the first match is replaced, again literally.
		assertEquals("a\\-x", StringUtils.replaceFirst(Pattern.compile("x").matcher("x-x"), "a\\"));
		// Full-width letters and spaces between the arrows still match; the sequence without the
		// doubled up-arrows does not.
		assertTrue(StringUtils.containsKonamiCommand("↑↑↓↓ ←→←→ ＢＡ!"));
		assertFalse(StringUtils.containsKonamiCommand("↑↓↑↓←→←→BA"));
		assertEquals("filter:links", TwitterCoreUtils.SearchOption.FilterLinks._text);
	}
}
