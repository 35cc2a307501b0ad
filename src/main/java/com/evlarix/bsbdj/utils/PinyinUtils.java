/*
 * Converts Chinese text to pinyin with the pinyin4j library, as full lowercase toneless spellings
 * or as single initial letters. firstLetter maps each character through charToPinyinInitial and
 * keeps the first result; startsWithChinese tests whether a string begins with an ideograph in the
 * U+4E00 to U+9FA5 range.
 */
package com.evlarix.bsbdj.utils;

public class PinyinUtils {
	/**
	 * Converts the whole name before taking its first character, e.g. 张三 becomes "zs" and then
	 * "z". When the trimmed result has one character or none, the untrimmed buffer is returned
	 * whole, so " a" stays " a".
	 */
	public static String firstLetter(String name) {
		StringBuilder buf = new StringBuilder();
		for (int i = 0; i < name.length(); i++) {
			String result = charToPinyinInitial(name.charAt(i));
			// 无法转换的字符原样保留
			if (result == null) {
				buf.append(name.charAt(i));
			} else {
				buf.append(result);
			}
		}
		if (buf.toString().trim().length() > 1) {
			return buf.toString().substring(0, 1);
		} else {
			return buf.toString();
		}
	}

	public static boolean startsWithChinese(String title) {
		if (StringUtils.isEmpty(title)) return false;
		String first = title.substring(0, 1);
		return first.matches("[\\u4E00-\\u9FA5]+");
	}

	/**
	 * 获取名字的全拼，多音字取第一个读音；有汉字无法转换时返回原字符串。
	 */
	public static String toPinyin(String string) {
		if (StringUtils.isEmpty(string)) return "";
		char[] s = string.toCharArray();
		if (s == null)
			return "";
		String pinyinName = "";
		String[] nameChar = new String[s.length];
		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat defaultFormat = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		defaultFormat.setCaseType(net.sourceforge.pinyin4j.format.HanyuPinyinCaseType.LOWERCASE);
		defaultFormat.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		// WITH_V spells ü as v, so 女 becomes "nv".
		defaultFormat.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_V);
		for (int i = 0; i < nameChar.length; i++) {
			try {
				//只转换汉字字符
				if (Character.toString(s[i]).matches("[\\u4E00-\\u9FA5]+")) {
					String[] mPinyinArray = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(s[i], defaultFormat);
					// A character pinyin4j cannot read makes the whole original string come back
					// unchanged.
					if(mPinyinArray==null){
						return string;
					}else {
						// Polyphonic characters take their first reading.
						pinyinName += mPinyinArray[0];
					}
				} else {
					pinyinName += Character.toString(s[i]);
				}
			} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
				e.printStackTrace();
				// A format error stops the loop, returning the pinyin built so far.
				break;
			}
		}
		return pinyinName;
	}

	/**
	 * 取单个字符拼音的首字母，无法转换时返回null。
	 */
	public static String charToPinyinInitial(char character) {
		net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat format = new net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat();
		format.setToneType(net.sourceforge.pinyin4j.format.HanyuPinyinToneType.WITHOUT_TONE);
		// Unlike toPinyin, ü is kept as the Unicode letter here.
		format.setVCharType(net.sourceforge.pinyin4j.format.HanyuPinyinVCharType.WITH_U_UNICODE);
		String[] strs = null;
		try {
			strs = net.sourceforge.pinyin4j.PinyinHelper.toHanyuPinyinStringArray(character, format);
		} catch (net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination e) {
			e.printStackTrace();
		}
		// Takes the first letter of the first reading; characters without a reading give null,
		// which firstLetter keeps as the original character.
		return (strs == null) ? null : strs[0].substring(0, 1);
	}
}
