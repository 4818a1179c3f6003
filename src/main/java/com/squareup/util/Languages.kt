/*
 * Reports whether a string holds any character from Unicode blocks used in Chinese, Japanese or
 * Korean text. It checks each UTF-16 char's block against three sets and stops at the first hit.
 */
package com.squareup.util

import java.lang.Character.UnicodeBlock
import java.lang.Character.UnicodeBlock.CJK_COMPATIBILITY
import java.lang.Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS
import java.lang.Character.UnicodeBlock.CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
import java.lang.Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS
import java.lang.Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A
import java.lang.Character.UnicodeBlock.CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B
import java.lang.Character.UnicodeBlock.HALFWIDTH_AND_FULLWIDTH_FORMS
import java.lang.Character.UnicodeBlock.HANGUL_COMPATIBILITY_JAMO
import java.lang.Character.UnicodeBlock.HANGUL_JAMO
import java.lang.Character.UnicodeBlock.HANGUL_SYLLABLES
import java.lang.Character.UnicodeBlock.HIRAGANA
import java.lang.Character.UnicodeBlock.KATAKANA

/**
 * CJK_UNIFIED_IDEOGRAPHS appears in all three sets, but only membership in any one set matters, so
 * the overlap changes no result.
 */
private val JAPANESE_UNICODE_BLOCKS: Set<UnicodeBlock> =
    hashSetOf(CJK_UNIFIED_IDEOGRAPHS, HIRAGANA, KATAKANA, HALFWIDTH_AND_FULLWIDTH_FORMS)

private val CHINESE_UNICODE_BLOCKS: Set<UnicodeBlock> = hashSetOf(
    CJK_UNIFIED_IDEOGRAPHS,
    CJK_UNIFIED_IDEOGRAPHS_EXTENSION_A,
    CJK_UNIFIED_IDEOGRAPHS_EXTENSION_B,
    CJK_COMPATIBILITY,
    CJK_COMPATIBILITY_IDEOGRAPHS,
    CJK_COMPATIBILITY_IDEOGRAPHS_SUPPLEMENT
)

private val KOREAN_UNICODE_BLOCKS: Set<UnicodeBlock> =
    hashSetOf(CJK_UNIFIED_IDEOGRAPHS, HANGUL_COMPATIBILITY_JAMO, HANGUL_JAMO, HANGUL_SYLLABLES)

fun String.containsChineseJapaneseOrKoreanCharacter(): Boolean {
  for (c in toCharArray()) {
    // UnicodeBlock.of returns null for an unassigned char, and null is in none of the sets; an
    // empty string returns false.
    val ub = UnicodeBlock.of(c)
    if (ub in JAPANESE_UNICODE_BLOCKS || ub in CHINESE_UNICODE_BLOCKS || ub in KOREAN_UNICODE_BLOCKS) {
      return true
    }
  }
  return false
}
