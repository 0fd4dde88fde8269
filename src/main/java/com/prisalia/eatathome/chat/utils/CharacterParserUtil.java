/*
 * Converts text to pinyin with pinyin4j, using one shared output format set once in the
 * constructor: lowercase, without tone marks, with ü written as v. getSelling is synchronized, so
 * callers use the single instance and its format one at a time.
 */
package com.prisalia.eatathome.chat.utils;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * 汉字转拼音（pinyin4j），用于按拼音搜索和排序。
 */
public class CharacterParserUtil {

	private static final CharacterParserUtil instance = new CharacterParserUtil();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private CharacterParserUtil() {
		format.setCaseType(HanyuPinyinCaseType.LOWERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static CharacterParserUtil getInstance() {
		return instance;
	}

	/** 文字的拼音：汉字换成小写无声调拼音并连在一起，其他字符不变。如"红烧肉" → "hongshaorou" */
	public synchronized String getSelling(String chs) {
		StringBuilder buffer = new StringBuilder();
		// Null input gives an empty string, which callers such as ContactlistFragment treat as
		// having no first letter.
		if (chs == null) {
			return "";
		}
		for (int i = 0; i < chs.length(); i++) {
			char c = chs.charAt(i);
			String[] pinyin = null;
			try {
				// pinyin4j returns null for characters that are not Chinese, so those fall through
				// to the else branch unchanged.
				pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
			} catch (BadHanyuPinyinOutputFormatCombination e) {
				// 格式固定，不会发生
			}
			if (pinyin != null && pinyin.length > 0) {
				// A character with several readings uses only the first one the library returns.
				buffer.append(pinyin[0]);
			} else {
				buffer.append(c);
			}
		}
		return buffer.toString();
	}
}
