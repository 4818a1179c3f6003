/*
 * Null-tolerant string helpers, exposed to Java as static methods of a class named Strings. They
 * cover blank and empty checks, UTF-8 byte conversion and hex digests, joining, an approximate
 * edit distance, trimming, case and abbreviation transforms, regex-based removal and redaction,
 * and suffix handling. Nothing is mutable. The shared values are the charset fields, the
 * precompiled Pattern constants and ALLOWED_THRESHOLD. Many helpers call isBlank or the nullable
 * isEmpty extension, so changing either affects them all.
 */
@file:JvmName("Strings")

package com.squareup.util

import java.net.InetAddress
import java.net.UnknownHostException
import java.nio.ByteBuffer
import java.nio.ByteOrder
import java.nio.charset.Charset
import java.security.MessageDigest
import java.security.NoSuchAlgorithmException
import java.text.Normalizer
import java.util.regex.Pattern

import kotlin.jvm.JvmField

/**
 * String extensions that are java compatible.
 */

fun CharSequence?.valueOrEmpty(): String {
  return this?.toString() ?: ""
}

fun String?.nullToEmpty(): String {
  return this ?: ""
}

/**
 * Return the default if the value is blank
 */
fun valueOrDefault(value: String?, defaultValue: String?): String? {
  // Blank covers null, empty and whitespace-only, so valueOrDefault("  ", "x") returns "x". The
  // default itself may be null.
  return if (isBlank(value)) defaultValue else value
}

/**
 * Because the receiver is nullable, isBlank and removeSuffix resolve their isEmpty calls here, so
 * null counts as empty instead of throwing.
 */
fun CharSequence?.isEmpty(): Boolean {
  return this == null || length == 0
}

fun CharSequence?.nullIfBlank(): CharSequence? {
  return if (this == null || isBlank()) null else this
}

fun String?.nullIfBlank(): String? {
  return if (this == null || isBlank()) null else this
}

/**
 * Uses Character.isWhitespace, which is false for U+00A0, so a string holding only NBSP is not
 * blank.
 */
fun isBlank(string: CharSequence?): Boolean {
  if (string.isEmpty()) {
    return true
  }
  // The null case has already returned, so !! cannot throw here.
  val length = string!!.length
  for (i in 0 until length) {
    if (!Character.isWhitespace(string[i])) {
      return false
    }
  }
  return true
}

@JvmField val UTF_8: Charset = Charset.forName("UTF-8")
@JvmField val US_ASCII: Charset = Charset.forName("US-ASCII")

fun String.getBytes(): ByteArray {
  return toByteArray(UTF_8)
}

fun ByteArray.getString(): String {
  return String(this, UTF_8)
}

fun String.createMD5Hash(): String {
  return createHash(this, "MD5")
}

fun String.createSHA1Hash(): String {
  return createHash(this, "SHA-1")
}

fun ipAddressToString(ipAddress: Int): String? {
  // Little-endian puts the least significant byte first, so 0x0100A8C0 yields 192.168.0.1.
  val buf = ByteBuffer.allocate(4) // For an IPv4 address.
      .order(ByteOrder.LITTLE_ENDIAN)
  buf.putInt(ipAddress)
  try {
    // getByAddress throws UnknownHostException only for an illegal array length, and this array
    // always has four bytes.
    val myAddress = InetAddress.getByAddress(buf.array())
    return myAddress.hostAddress
  } catch (ignored: UnknownHostException) {
  }

  return null
}

private fun createHash(text: String,
    algorithm: String): String {
  try {
    val digester = MessageDigest.getInstance(algorithm)
    // Hashes the UTF-8 encoding of the text.
    digester.update(text.getBytes())
    val hash = digester.digest()
    val hexString = StringBuilder()
    for (aMessageDigest in hash) {
      // Masking with 0xFF undoes sign extension, so byte -1 prints "ff" rather than "ffffffff".
      // Each byte gives two lowercase digits, so MD5 yields 32 characters and SHA-1 yields 40.
      hexString.append(String.format("%02x", 0xFF and aMessageDigest.toInt()))
    }
    return hexString.toString()
  } catch (e: NoSuchAlgorithmException) {
    throw AssertionError("Unable to construct MessageDigest for $algorithm")
  }
}

/**
 * Return true if there is a text difference between this and [thatVal]. Blank values, including
 * null, are treated as equivalent for the purpose of the comparison.
 *
 * @param thatVal string to compare against
 */
fun String?.hasTextDifference(thatVal: String?): Boolean {
  val firstBlank = isBlank(this)
  return when {
    // Null vs "  " gives false, and "" vs "a" gives true. Non-blank values compare exactly, so "a"
    // vs "a " gives true.
    isBlank(thatVal) && firstBlank -> false
    firstBlank -> true
    else -> this != thatVal
  }
}

fun <T> join(
    separator: String,
    vararg values: T): String? {
  return join(values, separator)
}

fun <T> join(
    array: Array<out T>?,
    separator: String): String? {
  return if (array == null) {
    null
  } else join(array, separator, 0, array.size)
}

fun <T> join(
    array: Array<out T>?,
    separator: String,
    startIndex: Int,
    endIndex: Int): String? {
  if (array == null) {
    return null
  }
  // endIndex is exclusive, and an empty or inverted range returns "".
  val bufSize = endIndex - startIndex
  if (bufSize <= 0) {
    return ""
  }
  // The capacity is estimated from the first element: ["ab","c"] reserves 2*(2+1)=6. A null first
  // element counts as 16.
  val builder = StringBuilder(
      bufSize * ((if (array[startIndex] == null) 16 else array[startIndex].toString().length) + 1))
  for (i in startIndex until endIndex) {
    if (i > startIndex) {
      builder.append(separator)
    }
    // Null elements add nothing, but their separators stay: [a,null,b] with "," gives "a,,b".
    if (array[i] != null) {
      builder.append(array[i])
    }
  }
  return builder.toString()
}

fun joinRepeated(
  original: CharSequence,
  separator: CharSequence,
  times: Int
): String {
  val builder = StringBuilder()
  // The separator is added only between copies: ("ab","-",3) gives "ab-ab-ab". A count of zero or
  // less gives "".
  for (i in times downTo 1) {
    builder.append(original)
    if (i > 1) {
      builder.append(separator)
    }
  }
  return builder.toString()
}

// Approximate distance: counts matching characters while re-aligning the two strings within
// a small look-ahead window after each mismatch.
fun String.getDistance(s2: String): Int {
  // When either side is empty, the distance is the other side's length.
  if (isEmpty()) {
    return if (!s2.isEmpty()) s2.length else 0
  } else if (s2.isEmpty()) {
    return length
  }
  var c = 0
  var offset1 = 0
  var offset2 = 0
  var lcs = 0
  // c walks both strings together, and offset1 or offset2 shifts one string forward to re-align
  // after a mismatch.
  while (c + offset1 < length && c + offset2 < s2.length) {
    if (this[c + offset1] == s2[c + offset2]) {
      lcs++
    } else {
      // After a mismatch at c, the loop searches up to ALLOWED_THRESHOLD positions ahead. At each
      // i it checks this before s2, and the first hit sets one offset while the other stays 0. The
      // new offset applies from the next c.
      offset1 = 0
      offset2 = 0
      for (i in 0 until ALLOWED_THRESHOLD) {
        if (c + i < length && this[c + i] == s2[c]) {
          offset1 = i
          break
        }
        if (c + i < s2.length && this[c] == s2[c + i]) {
          offset2 = i
          break
        }
      }
    }
    c++
  }
  // The result is the floored mean length minus the matches. For "abc" vs "abd", lcs is 2 and 3-2
  // gives 1.
  return ((length + s2.length) shr 1) - lcs
}

fun trim(string: String): String {
  var first = 0
  var last = string.length
  // Trims by Character.isWhitespace, so NBSP at either end is kept.
  while (first < last && Character.isWhitespace(string[first])) {
    first++
  }
  while (first < last && Character.isWhitespace(string[last - 1])) {
    last--
  }
  return string.substring(first, last)
}

fun trim(charSequence: CharSequence): CharSequence {
  var first = 0
  var last = charSequence.length
  while (first < last && Character.isWhitespace(charSequence[first])) {
    first++
  }
  while (first < last && Character.isWhitespace(charSequence[last - 1])) {
    last--
  }
  return charSequence.subSequence(first, last)
}

/**
 * Capitalizes the first character and each character after a literal ' '. Tabs and newlines do not
 * trigger it. "mcDONALD o'neil" becomes "Mcdonald O'neil".
 */
fun String?.forceTitleCase(): String? {
  if (this == null) {
    return null
  }

  val sb = StringBuilder(length)
  val len = length
  var capNext = true
  for (i in 0 until len) {
    val c = this[i]
    if (capNext) {
      sb.append(c.toUpperCase())
      capNext = false
    } else {
      sb.append(c.toLowerCase())
    }

    if (c == ' ') {
      capNext = true
    }
  }
  return sb.toString()
}

fun String?.abbreviate(): String {
  if (this == null) {
    return ""
  }
  // Drops all whitespace, then takes up to two code points, so surrogate pairs stay whole: "  J
  // ohn" gives "Jo".
  val noSpaces = this.removePattern(WHITESPACE)
  var abbreviation = ""
  var offset = 0
  val end = 2
  val length = noSpaces.codePointCount(0, noSpaces.length)
  for (i in 0 until Math.min(length, end)) {
    abbreviation += String(Character.toChars(noSpaces.codePointAt(offset)))
    offset = noSpaces.offsetByCodePoints(offset, 1)
  }
  return abbreviation
}

private val NON_DIGIT = Pattern.compile("[^0-9]")
/**
 * Printable ASCII is space through tilde, and everything else matches.
 */
private val NON_PRINTABLE_ASCII = Pattern.compile("[^\\x20-\\x7E]")
private val SPACE = Pattern.compile(" ")
private val WHITESPACE = Pattern.compile("\\s")
private val UPPERCASE = Pattern.compile("\\p{Lu}")
/**
 * The intersection matches characters that are neither uppercase nor whitespace.
 */
private val NOT_UPPERCASE_OR_WHITESPACE = Pattern.compile("[[^\\p{Lu}]&&[\\S]]")
private val DIACRITICAL_MARK = Pattern.compile("\\p{InCombiningDiacriticalMarks}+")

fun String?.removeAsciiControlCharacters(): String? {
  if (this == null) {
    return null
  }
  val len = length
  val sb = StringBuilder(len)
  for (i in 0 until len) {
    val c = this[i]
    if (!isAsciiControl(c)) {
      sb.append(c)
    }
  }
  return sb.toString()
}

// ASCII control characters are 0-31, 127
private fun isAsciiControl(c: Char): Boolean {
  // Covers U+0000 to U+001F and DEL only, so characters above 127 are kept.
  return c <= 31.toChar() || c == 127.toChar()
}

fun CharSequence.replaceAll(
  regularExpression: Pattern,
  replacement: String
): String {
  return regularExpression.matcher(this).replaceAll(replacement)
}

fun CharSequence.removePattern(
  pattern: Pattern
): String {
  return replaceAll(pattern, "")
}

fun CharSequence.removeNonDigits(): String {
  return removePattern(NON_DIGIT)
}

fun CharSequence.removeSpaces(): String {
  return removePattern(SPACE)
}

fun CharSequence.redactAlpha(): String {
  // Order matters: uppercase becomes X first, and X survives the second pass, which turns
  // everything else except whitespace into x. "Ab 1!" gives "Xx xx".
  return replaceAll(UPPERCASE, "X").replaceAll(NOT_UPPERCASE_OR_WHITESPACE, "x")
}

/**
 * Strips diacritical marks from the text and replaces every remaining character outside
 * printable ASCII with [replacement].
 */
fun String?.sanitizeTextToAsciiLetters(replacement: String): String? {
  if (this == null) {
    return null
  }
  // NFD splits "é" into e plus a combining mark, which DIACRITICAL_MARK then removes. ß does not
  // decompose, so "Café ß" with "?" gives "Cafe ?".
  return Normalizer.normalize(this, Normalizer.Form.NFD)
    .removePattern(DIACRITICAL_MARK)
    .replaceAll(NON_PRINTABLE_ASCII, replacement)
}

const val ALLOWED_THRESHOLD = 3
const val NBSP = "\u00A0"

fun CharSequence.replaceWhitespaceWithNBSP(): String {
  // The Regex is compiled on every call.
  return this.replace(Regex("\\s"), NBSP)
}

fun CharSequence.replaceNBSPWithSimpleSpace(): String {
  return this.replace(Regex(NBSP), " ")
}

fun String.removeLast(): String {
  if (!isEmpty()) {
    return substring(0, length - 1)
  }
  return this
}

fun String.ensureSuffix(
  separator: String,
  suffix: String?
): String {
  var result: String = this
  // A blank suffix leaves the string unchanged. The test is endsWith(suffix) without the
  // separator, so "ab".ensureSuffix(".", "b") also stays "ab".
  if (!isBlank(suffix)) {
    if (!result.endsWith(suffix!!)) {
      result = result + separator + suffix
    }
  }
  return result
}

fun removeSuffix(
  input: String,
  separator: String,
  suffix: String?
): String {
  var result: String = input
  if (!suffix.isEmpty()) {
    // Removes only separator plus suffix: ("a.b", ".", "b") gives "a". A whitespace-only suffix is
    // still tried.
    if (result.endsWith(separator + suffix!!)) {
      result = result.substring(0, result.length - separator.length - suffix.length)
    }
  }
  return result
}

fun String.equalsOneOf(vararg tests: String): Boolean {
  for (test in tests) {
    if (this == test) {
      return true
    }
  }
  return false
}

fun endsWithCharIgnoringSpaces(charSequence: CharSequence, endChar: Char): Boolean {
  if (endChar.isSpaceChar()) {
    return charSequence.endsWith(endChar)
  } else {
    // Remove trailing space characters and then return:
    var endIndex = charSequence.length - 1
    while (endIndex >= 0) {
      if (!charSequence[endIndex].isSpaceChar()) {
        break
      }
      endIndex--
    }
    val trimmed = if (endIndex < 0) "" else charSequence.subSequence(0, endIndex + 1)
    return trimmed.endsWith(endChar)
  }
}

fun concatenate(vararg strs: String): String {
  val sb = StringBuilder()
  for (s in strs) {
    sb.append(s)
  }
  return sb.toString()
}

fun CharSequence.isAlphanumeric(): Boolean {
  // An empty sequence returns true, and isDigit also accepts non-ASCII digits.
  for (element in this) {
    if (!Character.isLetterOrDigit(element)) {
      return false
    }
  }
  return true
}

fun CharSequence.isNumeric(): Boolean {
  for (element in this) {
    if (!Character.isDigit(element)) {
      return false
    }
  }
  return true
}

private fun Char.isSpaceChar(): Boolean {
  return Character.isSpaceChar(this)
}

fun String.padStart(minLength: Int, padChar: Char): String {
  // "12".padStart(4, '0') gives "0012".
  if (length >= minLength) {
    return this
  }
  val sb = StringBuilder(minLength)
  for (i in length until minLength) {
    sb.append(padChar)
  }
  sb.append(this)
  return sb.toString()
}

fun String.lastSegment(segmentingChar: Char): String {
  val index = lastIndexOf(segmentingChar)
  // Without the char the whole string is returned. With a trailing one, "a/b/" gives "".
  return if (index != -1) substring(index + 1) else this
}
