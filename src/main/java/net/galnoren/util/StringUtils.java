/*
 * Static text helpers with no shared state: checks that treat the literal "null" as empty,
 * thousands grouping, joining and splitting, regex matching, a plain-text and HTML round trip,
 * URL-aware length and shortening, reading a UTF-8 stream, and literal regex replacement. toHtml
 * escapes the text first and then adds links, so the anchors it inserts are not escaped.
 * toTextFromHtml undoes line breaks, tags and entities in an order that keeps decoded brackets
 * from being stripped. PATTERN_URL is compiled by both linkUrl and getTextLengthWithShortenedUrl.
 */
package net.galnoren.util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class StringUtils {

    /** URL表現パターン */
    public static final String PATTERN_URL = "(https?|ftp)(:\\/\\/[-_.!~*\\'()a-zA-Z0-9;\\/?:\\@&=+\\$,%#]+)";

    /**
     * Charset name passed to InputStreamReader when reading streams.
     */
    public static final String UTF_8 = "UTF-8";


    private StringUtils(){
        // コンストラクタ定義不許可
    }


    /**
     * 文字列が空文字か否かをチェックする
     */
    public static boolean isNullOrEmpty(final String str) {
        // The literal text "null" counts as empty too, but whitespace-only text such as " " does
        // not.
        return str == null || "".equals(str) || "null".equals(str);
    }

    public static boolean isValid(final String str){
        return !isNullOrEmpty(str);
    }


    /**
     * Symbols come from Locale.JAPAN whatever the default locale is; "#,###" keeps no fraction
     * digits and rounds half-even, so 1234567.5 gives "1,234,568"; value must be a Number or
     * DecimalFormat throws IllegalArgumentException.
     */
    public static String fromatDecimalNotByLocale(final Object value) {
        final DecimalFormatSymbols sym = new DecimalFormatSymbols(Locale.JAPAN);
        final DecimalFormat format = new DecimalFormat("#,###", sym);
        return format.format(value);
    }


    public static String formatDecimalByLocale(final Object value) {
        // Same pattern as the method above, but the grouping separator comes from the default
        // locale.
        final DecimalFormat format = new DecimalFormat("#,###");
        return format.format(value);
    }


    /**
     * 配列を文字列へ変換する。
     * 区切り記号を指定できる
     */
    public static String join(final String[] arry, final String with) {
        // An empty array gives ""; a null element is appended as the text "null".
        final StringBuffer buf = new StringBuffer();

        // A separator goes between every two elements, so empty strings keep their places.
        for (int i = 0; i < arry.length; i++) {
            if (i > 0) {
                buf.append(with);
            }
            buf.append(arry[i]);
        }

        return buf.toString();
    }

    public static String join(final long[] arry, final String with) {
        // Each long is turned into text and the String[] overload adds the separators.
        final String[] values = new String[arry.length];

        for (int i = 0; i < arry.length; i++) {
            values[i] = String.valueOf(arry[i]);
        }

        return join(values, with);
    }

    public static String join(final List<?> values, final String with) {
        // Unlike the String[] overload, a null item here becomes "" through toString rather than
        // "null".
        final List<String> items = new ArrayList<>();

        for (final Object value : values) {
            items.add(toString(value));
        }

        return join(items.toArray(new String[0]), with);
    }

    /**
     * 数字群である文字列を数値配列に変換する。
     *
     * @param value     変換元文字列
     * @param splitter  数字と数字の間にある区切り記号
     * @return          数値配列
     */
    public static long[] splitToLong(final String value, final String splitter) {
        final String[] values;

        // Null, "" and "null" give an empty array; otherwise splitter is a regex, trailing empty
        // pieces are dropped, and a piece that is not a long, such as the middle of "1,,2", makes
        // Long.parseLong throw NumberFormatException.
        if (isNullOrEmpty(value)) {
            values = new String[0];

        } else {
            values = value.split(splitter);
        }

        final long[] results = new long[values.length];

        for (int i = 0; i < values.length; i++) {
            results[i] = Long.parseLong(values[i]);
        }

        return results;
    }


    /**
     * HTMLタグを除去する
     *
     * @param text  除去対象テキスト
     * @return      HTMLタグ除去後のテキスト
     */
    public static String removeHtmlTag(final String text) {
        // HTMLタグを除去してゆく
        return Pattern.compile("<.*?>").matcher(text).replaceAll("");
    }


    /**
     * 改行等をHTMLタグへ変換する
     */
    public static String replaceToHtml(final String source){
        // Angle brackets are escaped before "<br />" is inserted, so the inserted tag stays
        // intact. Double spaces become " &nbsp;", so three spaces become " &nbsp; ".
        return source
                .replace("<", "&lt;")
                .replace(">", "&gt;")
                .replace("\n", "<br />")
                .replace("  ", " &nbsp;");
    }


    /**
     * HTMLマークアップされたテキストを普通のテキストにして返却する。
     *
     * @param   source  HTMLマークアップされたストリング
     */
    public static String toTextFromHtml(final String source) {

        String result = source;

        // Line breaks are restored before tags are removed, since removeHtmlTag would otherwise
        // delete every "<br />".
        result = result.replace("<br />", "\n");
        result = removeHtmlTag(result);
        // Entities are decoded only after tags are stripped, so a decoded "&lt;b&gt;" stays as the
        // text "<b>"; "&nbsp;" becomes a space, which turns the " &nbsp;" from replaceToHtml back
        // into two spaces.
        result = result
                .replace("&lt;", "<")
                .replace("&gt;", ">")
                .replace("&nbsp;", " ");

        return result;
    }

    /**
     * Html文字列内のURLをリンクタグに変換し返却する。
     */
    public static String linkUrl(final String source){
        String result = source;

        // ハイパーリンクパターンを一致した部分をアンカー(&anchor)に置き換え
        result = result.replaceAll(PATTERN_URL, "<a href=\"$1$2\">$1$2</a>");

        return result;
    }


    public static String toHtml(final String source){
        String result = source;

        // Escaping runs first, so the "<a" tags that linkUrl adds next stay as markup.
        result = replaceToHtml(result);
        result = linkUrl(result);

        return result;
    }


    /**
     * 文字列に特定の文字列が含まれるかを調べる
     *
     * @param   source      検索対象文字列
     * @param   pattern     検索パターン
     * @return  検索パターン該当有無
     */
    public static Boolean containsIgnoreCase(final String source, final String pattern) {
        // Both sides are lowercased with the default locale; a null argument throws
        // NullPointerException.
        return source.toLowerCase(Locale.getDefault()).contains(pattern.toLowerCase(Locale.getDefault()));
    }


    public static List<String> match(final String source, final String pattern, final int flags) {
        final List<String> items = new ArrayList<>();
        // flags are Pattern flags; the list holds each non-overlapping match in order and is empty
        // if nothing matches.
        final Pattern compiledPattern = Pattern.compile(pattern, flags);

        final Matcher m = compiledPattern.matcher(source);

        while (m.find()) {
            items.add(m.group(0));
        }

        return items;
    }

    public static List<String> matchHashTag(final String source) {
        // A tag is '#' followed by at least one character that is neither whitespace nor one of
        // the listed separator characters, so "#a/b" yields "#a".
        return match(source, "#[^\\s\u3000|\uff5c/\uff0f\u30fb]+", Pattern.CASE_INSENSITIVE);
    }


    /**
     * Each URL counts as shortenedUrlLength characters: a 50-character text holding one
     * 30-character URL, with 23, gives 50 - (30 - 23) = 43; a URL shorter than 23 makes the result
     * larger.
     */
    public static int getTextLengthWithShortenedUrl(final String text, final int shortenedUrlLength) {

        // URLを見つけ出し、1URLにつきshortenedUrlLength文字だと見なす。
        int shorteningLength = 0;
        Matcher m = Pattern.compile(PATTERN_URL).matcher(text);

        while (m.find()) {
            shorteningLength += m.group(0).length() - shortenedUrlLength;
        }

        return text.length() - shorteningLength;
    }


    public static String toString(final Object value, final String defaultValue){
        // Unlike String.valueOf, null maps to the given default instead of "null".
        return value != null? value.toString() : defaultValue;
    }

    public static String toString(final Object value){
        return toString(value, "");
    }

    public static String valueOf(final Object value, final String defaultValue){
        // Same result as toString(value, defaultValue), since a non-null value goes to toString
        // either way.
        return value != null? String.valueOf(value) : defaultValue;
    }

    public static String valueOf(final Object value){
        return valueOf(value, "");
    }



    public static String repeat(final String value, final int length){
        final StringBuilder sb = new StringBuilder();

        // A length of zero or below returns "".
        for(int i = 0; i < length; i++){
            sb.append(value);
        }

        return sb.toString();
    }


    /**
     * 文章の短縮形を生成する。
     */
    public static String shorten(final String text, final int length, final String tail){
        // A null tail counts as "", and the budget for text is length minus the tail's length.
        final String s = toString(tail);
        final int textMaxLength = length - s.length();
        int textLength = textMaxLength;

        // When the text reaches the budget, it is cut at the last whitespace run that starts at or
        // before the budget, or exactly at the budget if there is none: "hello world foo", 10 and
        // "..." give a budget of 7 and "hello...". A tail longer than length makes the budget
        // negative and substring throws.
        if(textMaxLength <= text.length()){
            // 空白で区切る境界を求める
            final Pattern pattern = Pattern.compile("\\s+");
            final Matcher matcher = pattern.matcher(text);

            while(matcher.find()){
                final int index = matcher.start();

                if(textMaxLength < index){
                    break;
                }

                textLength = index;
            }

            return text.substring(0, textLength) + s;

        } else {
            // The tail is appended even though nothing was cut.
            return text + s;
        }
    }


    /**
     * The caller's stream is closed here, on success and on failure; any read error comes out as a
     * RuntimeException, and errors while closing are dropped.
     */
    public static List<String> toStringListFromStream(InputStream inputStream) {

        final List<String> result = new ArrayList<>();

        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            inputStreamReader = new InputStreamReader(inputStream, UTF_8);
            bufferedReader = new BufferedReader(inputStreamReader);

            String data;

            // readLine removes "\n", "\r" and "\r\n" endings, so the lines carry no terminators.
            while ((data = bufferedReader.readLine()) != null) {
                result.add(data);
            }

        } catch (final Exception e) {
            throw new RuntimeException(e);

        } finally {
            try {
                if (bufferedReader != null) {
                    bufferedReader.close();
                }
            } catch (final IOException e) {
                /* ignore */
            }
            try {
                if (inputStreamReader != null) {
                    inputStreamReader.close();
                }
            } catch (final IOException e) {
                /* ignore */
            }
            try {
                if (inputStream != null) {
                    inputStream.close();
                }
            } catch (final IOException e) {
                /* ignore */
            }
        }

        return result;
    }


    public static String toStringFromStream(InputStream inputStream){
        final List<String> lines = toStringListFromStream(inputStream);
        final StringBuffer buffer = new StringBuffer();

        // Every line, the last one included, gets "\n", so "\r\n" endings are normalised and a
        // final newline is added; an empty stream gives "".
        for(final String line : lines){
            buffer.append(line);
            buffer.append("\n");
        }

        return buffer.toString();
    }


    /**
     * ファイル名から拡張子を除いたファイル名を取得する
     *
     * @param   fileName ファイル名
     * @return  拡張子のないファイル名
     */
    public static String removeFileExtension(final String fileName) {
        String newFileName;
        // 最後に現れるピリオドの場所を調べる
        final int offset = fileName.lastIndexOf('.');

        // 拡張子なしか、ファイル名が.で始まっている
        if((-1 == offset) || (offset == 0)){
            newFileName = fileName;

        } else {
            newFileName = fileName.substring(0, offset);
        }

        return newFileName;
    }


    public static String trim(final String source, final boolean trimHead, final boolean trimTail) {
        String result = source;

        if (trimHead) {
            // Without MULTILINE, ^ matches only at the start of the input; \s also matches line
            // breaks, so leading blank lines are removed, and "   " becomes "".
            result = result.replaceAll("^(\\s+)(.*)", "$2");
        }

        if (trimTail) {
            // $ also matches just before a final line break, and \s+ takes that break along with
            // any spaces before it.
            result = result.replaceAll("(.*?)(\\s+)$", "$1");
        }

        return result;
    }


    public static String trimTail(final String source){
        return trim(source, false, true);
    }


    public static String trimHead(final String source){
        return trim(source, true, false);
    }

    public static String getBlankHeader(final String source) {
        // (?s) lets the rest span lines so the whole string matches, and only the
        // leading blank run is returned: "  ab\ncd" gives "  ".
        return source.replaceAll("(?s)^([\\s\u3000]*)(.*)$", "$1");
    }


    public static String[] split(final String source, final String regex){
        // 空文字の場合はsplitしない
        return isNullOrEmpty(source)? new String[0] : source.split(regex, -1);
    }


    public static boolean equals(final String value1, final String value2){
        boolean result = false;

        // Two nulls or the same reference are equal; exactly one null is unequal.
        if(value1 == value2){
            result = true;

        } else if(value1 != null && value2 != null){
            result = value1.equals(value2);
        }

        return result;
    }


    public static String getReplacement(final String value){
        // Backslashes and '$' are escaped, so a value passed to Matcher.replaceAll is inserted literally.
        return value.replace("\\", "\\\\").replace("$", "\\$");
    }


    /**
     * The replacement is inserted literally, so "$1" stays the text "$1" instead of referring to
     * group 1.
     */
    public static String replaceAll(final Matcher matcher, final String replacement){
        return matcher.replaceAll(getReplacement(replacement));
    }

    public static String replaceFirst(final Matcher matcher, final String replacement){
        return matcher.replaceFirst(getReplacement(replacement));
    }

    public static void addNotEmpty(final List<String> items, final String value){
        // Null, "" and "null" are skipped.
        if(!isNullOrEmpty(value)){
            items.add(value);
        }
    }


    public static boolean containsKonamiCommand(final String value){
        // Each replacement maps several spellings to one of the letters u, d, l, r, b or a; the
        // first one runs before the b and a alternatives that contain its output character;
        // whitespace is removed and the result uppercased.
        final String command =
                value
                    .replaceAll("\uff5e", "\u30fc")
                    .replaceAll("\u2191|\u4e0a|\u3046\u3048", "u")
                    .replaceAll("\u2193|\u4e0b|\u3057\u305f", "d")
                    .replaceAll("\u2190|\u5de6|\u3072\u3060\u308a", "l")
                    .replaceAll("\u2192|\u53f3|\u307f\u304e", "r")
                    .replaceAll("\u3073\u30fc|\u30d3\u30fc|\uff22|\uff42", "b")
                    .replaceAll("\u3048\u30fc|\u30a8\u30fc|\uff21|\uff41", "a")
                    .replaceAll("\\s", "")
                    .toUpperCase(Locale.ENGLISH);

        // matches needs the whole string to match, and the surrounding ".*" let the sequence sit
        // anywhere; '.' cannot stop at line breaks because whitespace is already removed.
        return command.matches(".*UUDDLRLRBA.*");
    }
}
