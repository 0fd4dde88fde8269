// Stand-in for the easemob chat SDK (com.easemob.util.HanziToPinyin): hands on to pinyin4j.
package com.easemob.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import java.util.ArrayList;

/**
 * Splits a text into tokens: each Chinese character is one token whose target is its pinyin
 * (upper case, no tone, as the SDK gives it); each run of other characters is one token whose
 * target is the run itself. White space separates tokens and is dropped.
 */
public class HanziToPinyin {

	public static class Token {
		/** pinyin of a Chinese character, or the text itself */
		public String target;

		Token(String target) {
			this.target = target;
		}
	}

	private static final HanziToPinyin instance = new HanziToPinyin();
	private final HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();

	private HanziToPinyin() {
		format.setCaseType(HanyuPinyinCaseType.UPPERCASE);
		format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
		format.setVCharType(HanyuPinyinVCharType.WITH_V);
	}

	public static HanziToPinyin getInstance() {
		return instance;
	}

	public ArrayList<Token> get(String input) {
		ArrayList<Token> tokens = new ArrayList<Token>();
		if (input == null) {
			return tokens;
		}
		StringBuilder other = new StringBuilder();
		for (int i = 0; i < input.length(); i++) {
			char c = input.charAt(i);
			String pinyin = Character.isWhitespace(c) ? null : pinyin(c);
			if (pinyin != null || Character.isWhitespace(c)) {
				if (other.length() > 0) {
					tokens.add(new Token(other.toString()));
					other.setLength(0);
				}
				if (pinyin != null) {
					tokens.add(new Token(pinyin));
				}
			} else {
				other.append(c);
			}
		}
		if (other.length() > 0) {
			tokens.add(new Token(other.toString()));
		}
		return tokens;
	}

	private synchronized String pinyin(char c) {
		try {
			String[] all = PinyinHelper.toHanyuPinyinStringArray(c, format);
			return all == null || all.length == 0 ? null : all[0];
		} catch (BadHanyuPinyinOutputFormatCombination e) {
			return null;
		}
	}
}
