/*
 * Holds SearchOption, an enum that gives each search option its query operator text in _text.
 */
package net.galnoren.util;

public final class TwitterCoreUtils {


    public static enum SearchOption {

        Question("?"),

        Positive(":)"),

        Negative(":("),

        FilterLinks("filter:links"),

        FilterImages("filter:images");


        public final String _text;


        SearchOption(final String text){
            _text = text;
        }
    }
}
