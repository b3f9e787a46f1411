/*
 * Turns Chinese text into lowercase, toneless pinyin one character at a time so that names can be
 * compared by sound in search. Characters with no pinyin reading pass through unchanged except for
 * lowercasing.
 */
package cn.dralalio.tujing.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.Locale;

public class StringHelper {

    /** 全拼（小写、无声调），非汉字原样保留并转小写，如"故宫A" -> "gugonga" */
    public static String getPingYin(String text) {
        // A null input gives null. An empty string gives an empty string because the loop never
        // runs.
        if (text == null) return null;
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        StringBuilder sb = new StringBuilder();
        for (char c : text.toCharArray()) {
            String[] pinyin = null;
            try {
                // For a character with several readings, only the first entry of the returned
                // array is kept. A format exception is logged, and the character is then handled
                // as if it had no reading.
                pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
            } catch (BadHanyuPinyinOutputFormatCombination e) {
                FYLog.e("StringHelper", e);
            }
            if (pinyin != null && pinyin.length > 0) {
                sb.append(pinyin[0]);
            } else {
                // A null or empty result means the character has no reading. It is lowercased with
                // the root locale so that the output does not depend on the device language.
                sb.append(Character.toString(c).toLowerCase(Locale.ROOT));
            }
        }
        return sb.toString();
    }
}
