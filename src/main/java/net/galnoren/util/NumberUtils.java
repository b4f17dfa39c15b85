/*
 * Narrows a long to an int by keeping its low 32 bits, so 0xFFFFFFFFL becomes -1.
 */
package net.galnoren.util;

public final class NumberUtils {

    private NumberUtils(){
        // コンストラクタ定義不許可
    }


    /**
     * long値をint値へ変換する。int値から広げたlong値（負数の色など）は元のint値に戻る。
     */
    public static int longToInt(final long value) {
        return (int) value;
    }
}
