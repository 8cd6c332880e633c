/*
 * Decides whether two strings of equal length match, counting each differing character pair as
 * equal when pinyin4j gives both the same toneless Hanyu Pinyin.
 */
package com.bradavan.wifilight.utils;

import net.sourceforge.pinyin4j.PinyinHelper;

public class PinYinMatchUtils {

    /** 
     * 比较两个字符串是否相似 
     *  
     * @param specified 
     *            被比较的字符串 
     * @param compare 
     *            系统数据或比较的字符串 
     * @return boolean flag:true相匹配，否则不匹配 
     */
    public static boolean fuzzyMatchCharacter(String specified, String compare) {
        // Strings of different length never match, so the result stays false.
        boolean flag = false;
        // 相同长度
        if (specified.length() == compare.length()) {
            if (specified.equals(compare)) {
                flag = true;
            } else {
                // 取出字符串中的字符对比
                int length = specified.length();
                char[] specifiedChars = specified.toCharArray();
                char[] compareChars = compare.toCharArray();

                StringBuilder speCharPinYin = new StringBuilder();
                StringBuilder cmpCharPinYin = new StringBuilder();
                for (int i = 0; i < length; i++) {
                    // Equal positions are skipped. A differing pair passes only if both read
                    // alike, as 张 and 章 both read zhang. A character without a pinyin reading,
                    // such as a Latin letter, fails the whole match at once.
                    if (specifiedChars[i] != compareChars[i]) {
                        // Both builders are cleared so each differing pair is compared on its own.
                        speCharPinYin.delete(0, speCharPinYin.length());
                        cmpCharPinYin.delete(0, cmpCharPinYin.length());
                        // 输入字符不同,获取该对应字符的拼音
                        String[] spePinYins = PinyinHelper.toHanyuPinyinStringArray(specifiedChars[i]);
                        String[] cmpPinYins = PinyinHelper.toHanyuPinyinStringArray(compareChars[i]);
                        if (spePinYins == null || cmpPinYins == null)
                            return false;
                        // 截取字符拼音后声调（1,2,3,4）,为空则为中文符号
                        speCharPinYin.append(spePinYins[0].substring(0, spePinYins[0].length() - 1));
                        cmpCharPinYin.append(cmpPinYins[0].substring(0, cmpPinYins[0].length() - 1));
                        // 比较两字符串的拼音是否相同
                        if (speCharPinYin.toString().equals(cmpCharPinYin.toString())) {
                            // The result becomes true only through a matching pair or full
                            // equality, and any mismatch has already returned false.
                            flag = true;
                        } else {
                            return false;
                        }
                    } else {
                        continue;
                    }
                }
            }
        }

        return flag;
    }
}
