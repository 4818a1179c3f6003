package com.squareup.text

import com.squareup.money.WholeUnitAmountScrubber
import com.squareup.quantity.BigDecimalFormatter
import com.squareup.util.BigDecimals
import com.squareup.util.removeNonDigits
import com.squareup.util.removePattern
import java.math.BigDecimal
import java.util.regex.Pattern

/**
 * Reformats typed decimal text with the formatter's rounding scale, then places the cursor so the
 * same number of digits stays to its right.
 */
class DecimalScrubber(
  private val formatter: BigDecimalFormatter
) : SelectableTextScrubber {

  private val precision: Int = formatter.roundingScale
  private val decimalSeparator: Char = formatter.decimalSeparator
  /** Pattern for finding the formatter's decimal separator */
  private val decimalSeparatorPattern: Pattern = Pattern.compile("""\$decimalSeparator""")

  /**
   * Formatted text returned when the whole part of the input exceeds [maxIntValue]:
   * six nines followed by [precision] nines in the fraction.
   */
  private val maxValue: String = formatter.format(BigDecimal("${"9".repeat(6)}.${"9".repeat(precision)}"))
  private val maxIntValue: Long = WholeUnitAmountScrubber.maxValueFor(0)

  /**
   * Takes [current] as a baseline and ensures that [proposed] satisfies
   * the following constraints:
   *
   * 1. All inputs are rounded to similar proportions as defined by [formatter].
   *    For example if precision is 2, providing an input of 1 will output 1.00
   *    regardless of the new value's [SelectableTextScrubber.SelectableText.selectionStart].
   * 2. If precision is greater than 0, the [formatter]'s [com.squareup.text.Formatter]
   *    specified [decimalSeparator] is respected. If precision is 0, no decimal input
   *    is accepted.
   * 3. If precision is greater than 0 and the input has a leading decimal separator (i.e. '.'),
   *    the digits are taken as the fraction and formatted. For example '.5555' is rounded to the
   *    current decimal separator plus the formatter's currency digits count.
   * 4. The optimal [SelectableTextScrubber.SelectableText.selectionStart] value is calculated
   *    dependent on the above rules. The goal is to position the cursor so that the number of digits
   *    to the right of the cursor are preserved. In the case of a decimal separator, ex: '.',
   *    then '0' to populate the right conditions for (3) it is a special case. In this case
   *    a cursor is placed to the right of the decimal separator.
   */
  override fun scrub(
    current: SelectableTextScrubber.SelectableText,
    proposed: SelectableTextScrubber.SelectableText
  ): SelectableTextScrubber.SelectableText {
    if (current == proposed) return current
    if (proposed.text.isEmpty()) {
      return SelectableTextScrubber.SelectableText("")
    }

    val unformattedInput = proposed.text
    val formattedCurrent = current.text
    val isHandlingDecimalUnit = precision > 0

    // Special handling for decimals
    if (isHandlingDecimalUnit) {
      if (formattedCurrent.isNotEmpty() &&
        !unformattedInput.contains(decimalSeparator)) {
        // When only the decimal separator was removed, keep the current text and
        // place the cursor at the separator.
        if (formattedCurrent.removePattern(decimalSeparatorPattern) == unformattedInput) {
          val selectionAtDecimal = decimalSeparatorPosition(current)
          return SelectableTextScrubber.SelectableText(formattedCurrent, selectionAtDecimal,
              selectionAtDecimal)
        }
      }

      // Scrubs input where only value is a decimal separator
      if (isDecimalSeparator(unformattedInput)) {
        // For example, with precision 2 and separator '.', this gives "0.00" with the cursor at 2,
        // just after the separator.
        return SelectableTextScrubber.SelectableText("0$decimalSeparator${"0".repeat(precision)}", 2, 2)
      }

      // Scrubs in the case where the input's first character is a decimal separator.
      // All digits of the input become the fractional part.
      if (isDecimalSeparator(unformattedInput.first())) {
        // The separator is rebuilt as '.' for the BigDecimal parser, so ",5555" becomes ".5555";
        // every separator in the input is stripped as a non-digit.
        val inputEquivalent = ".${unformattedInput.removeNonDigits()}"
        val value = if (inputEquivalent.length == 1) BigDecimal.ZERO else BigDecimal(inputEquivalent)
        // 0.0 is a zero, so reset to empty to promote sensible defaults
        if (BigDecimals.isZero(value)) {
          return SelectableTextScrubber.SelectableText("")
        } else if (hasMultipleDecimalSeparators(unformattedInput)) {
          // More than one separator in the input is rejected by keeping the current text.
          return current
        }

        val formattedValue = formatter.format(value)
        // When the field was empty the cursor goes to the end; otherwise it goes to the start.
        if (formattedCurrent.isEmpty()) {
          return SelectableTextScrubber.SelectableText(formattedValue, formattedValue.length, formattedValue.length)
        }

        return SelectableTextScrubber.SelectableText(formattedValue, 0, 0)
      }

      // A single digit is formatted with the cursor placed after it.
      if (unformattedInput.length == 1 && unformattedInput.first().isDigit()) {
        return SelectableTextScrubber.SelectableText(formatter.format(BigDecimal(unformattedInput)), unformattedInput.length, unformattedInput.length)
      }

      // The proposed text grew by more than one character, e.g. text was typed or pasted over a
      // selection. The inserted range starting at the current selection is stripped of non-digits
      // and the result is cut to the current length; it is accepted if it still has a valid
      // decimal separator.
      if (formattedCurrent.isNotEmpty() && unformattedInput.length > formattedCurrent.length + 1) {
        // For example, current "1.00" with the cursor at 4 and input "1.0055": the offset is 2,
        // the candidate is "1.00" and the cursor is min(4, 6) = 4, so the extra digits are
        // dropped.
        val selectionOffset = unformattedInput.length - formattedCurrent.length
        val rangeToReplace = unformattedInput.substring(current.selectionStart, current.selectionStart + selectionOffset).removeNonDigits()
        val newInput = unformattedInput.replaceRange(current.selectionStart, current.selectionStart + selectionOffset, rangeToReplace).toString()
        val candidate = newInput.substring(0, formattedCurrent.length)

        if (hasValidDecimalSeparator(candidate)) {
          // Place the cursor after the inserted range, bounded by the candidate's length.
          val cursor = Math.min(candidate.length, newInput.length - formattedCurrent.length + current.selectionStart)
          return SelectableTextScrubber.SelectableText(candidate, cursor, cursor)
        }
      }
    }

    // Digits before a valid decimal separator build the whole part in `validLong`; digits after
    // it, up to the precision, are collected in `sigDecimalBuilder` as the fraction part.
    var validLong: Long = EMPTY
    // EMPTY (-1) means no whole digit has been read yet, which keeps "no digits" apart from a
    // parsed 0.
    val sigDecimalBuilder = StringBuilder()
    // Despite the name, this holds the number of digits right of the cursor. It is measured in the
    // current text when the text changed.
    var cursorDigitsRemoved = when {
      formattedCurrent != unformattedInput -> countDigitsToRightOfCursor(formattedCurrent, current.selectionEnd)
      else -> countDigitsToRightOfCursor(unformattedInput, proposed.selectionEnd)
    }
    // Set once a valid decimal separator was parsed; digits then go to the fraction part.
    var switchOffLong = false

    // Number parsing. Loops through every character of the potential input, when a digit is found and the number
    // parsing isn't turned off, essentially multiply the previous value by 10 and add the parsed character.
    // When the whole part grows larger than the max value, return maxValue.
    // The decimal separator is only parsed if the precision is greater than 0.
    var index = 0
    unformattedInput.forEach {
      index++
      if (it.isDigit()) {
        if (!switchOffLong) {
          if (validLong.isLongEmpty()) {
            validLong = 0L
          }
          // The limit is checked after every digit, so the value grows at most one digit past
          // maxIntValue.
          validLong = validLong * 10 + it.toNumericalValue()
          if (validLong > maxIntValue) {
            return SelectableTextScrubber.SelectableText(maxValue, maxValue.length, maxValue.length)
          }
        } else if (sigDecimalBuilder.length < precision) {
          sigDecimalBuilder.append(it)
        } else if (sigDecimalBuilder.length == precision) {
          // Cursor detection position correction:
          // digits beyond the precision are dropped, so one digit fewer remains right of the cursor.
          cursorDigitsRemoved -= 1
        }
      } else if (precision > 0) {
        // Switch from the whole part to the fraction part
        if (!switchOffLong && isValidDecimalSeparator(it, unformattedInput.length, index)) {
          switchOffLong = true
        }
        else if (formattedCurrent.isNotEmpty() && switchOffLong && isValidDecimalSeparator(it, unformattedInput.length, index)) {
          // Abort input because a second decimal separator was inserted.
          return SelectableTextScrubber.SelectableText(formattedCurrent, index - 1, index - 1)
        }
      }
    }

    // Proceed only if any digit was parsed
    if (!validLong.isLongEmpty() || sigDecimalBuilder.isNotEmpty()) {
      // A short fraction is padded by the formatter, adding a digit right of the cursor
      if (sigDecimalBuilder.length < precision) {
        ++cursorDigitsRemoved
      }

      val digitInput = when {
        precision == 0 -> BigDecimal(validLong)
        // No whole digits means the value is only the fraction, e.g. ".5".
        validLong.isLongEmpty() -> BigDecimal(".$sigDecimalBuilder")
        else -> BigDecimal("$validLong.$sigDecimalBuilder")
      }
      val formattedValue = formatter.format(digitInput)

      // Special case where a user clears the input (say $100.00) by highlighting and erasing it.
      // Highlighted text will always cause the digitInput to be 0, which forces a defaulting to
      // empty when backspace is pressed.
      if (BigDecimals.isZero(digitInput)) {
        // If the input was empty, then a typed '0' should result in $0.00
        val lastAmount = if (formattedCurrent.isEmpty()) {
          BigDecimal.ZERO
        } else {
          // For example, "1.50" with precision 2 gives "150", which becomes 1.50.
          BigDecimal(formattedCurrent.removeNonDigits()).movePointLeft(precision)
        }
        // A previously positive amount that now parses as zero clears the field.
        if (lastAmount > BigDecimal.ZERO) {
          return SelectableTextScrubber.SelectableText("")
        } else if (BigDecimals.isZero(lastAmount) && unformattedInput.length < formattedCurrent.length) {
          // Forced reset, reset the field if the user decides to delete all values
          return SelectableTextScrubber.SelectableText("")
        }
      }
      // If selectionStart and selectionEnd differ, a multi-index selection occurred.
      return when {
        // Process multi-index selections first and update the currency in place.
        proposed.selectionStart != proposed.selectionEnd -> {
          SelectableTextScrubber.SelectableText(formattedValue, proposed.selectionStart, proposed.selectionEnd)
        }
        // Case occurs in the case where the formattedCurrent and the unformattedInput are identical.
        formattedCurrent == unformattedInput
            && current.selectionStart == current.selectionEnd
            && proposed.selectionStart == proposed.selectionEnd -> {
          // The text is unchanged, so the proposed cursor position is kept.
          val finalPosition = if (formattedCurrent != unformattedInput) {
            current.selectionStart
          } else {
            proposed.selectionStart
          }
          SelectableTextScrubber.SelectableText(formattedValue, finalPosition, finalPosition)
        }
        else -> {
          // Restores the count of digits that were right of the cursor before formatting.
          val digitToMove = findCursorPosition(formattedValue, cursorDigitsRemoved)
          SelectableTextScrubber.SelectableText(formattedValue, digitToMove, digitToMove)
        }
      }
    } else {
      return SelectableTextScrubber.SelectableText("")
    }
  }

  private fun isDecimalSeparator(char: Char) = char == '.' || char == decimalSeparator
  private fun isDecimalSeparator(string: String) = string.length == 1 && isDecimalSeparator(string[0])
  /**
   * Only the formatter's separator is searched, not '.'. it + 1 converts to the 1-based index that
   * isValidDecimalSeparator expects.
   */
  private fun hasValidDecimalSeparator(string: String) = string.indexOf(decimalSeparator)
      .let { it != -1 && isValidDecimalSeparator(string[it], string.length, it + 1) }

  private fun isValidDecimalSeparator(char: Char, lengthOfCandidate: Int, indexOfCharacter: Int) =
      if (isDecimalSeparator(char)) {
        // With precision 2, one to three characters after the separator are accepted. This leaves
        // room for one digit being typed into, or deleted from, a full fraction.
        val numberOfDecimalIncluded = lengthOfCandidate - indexOfCharacter
        // The separator is valid if the characters after it are within one of the precision
        (precision - 1..precision + 1).contains(numberOfDecimalIncluded)
      } else {
        false
      }

  private fun hasMultipleDecimalSeparators(string: String) = string.filter {
    char -> isDecimalSeparator(char)
  }.length > 1

  private fun decimalSeparatorPosition(selectable: SelectableTextScrubber.SelectableText) =
      selectable.text.indexOf(decimalSeparator).let {
        if (it == -1) {
          // Falls back to '.' when the formatter's separator is not in the text.
          selectable.text.indexOf('.')
        } else {
          it
        }
      }

  companion object {
    private const val EMPTY = -1L
  }

  private fun Long.isLongEmpty() = this == EMPTY

  private fun Char.toNumericalValue() = this - '0'
}

/**
 * Counts the number of digits in [text] from the [selectionIndex] to the end, or -1 if
 * [selectionIndex] is -1.
 */
fun countDigitsToRightOfCursor(text: String, selectionIndex: Int): Int {
  // A selection index of -1 is passed through as -1.
  if (selectionIndex == -1) return -1
  var count = 0
  // For example, "1,234.50" from index 2 counts 2, 3, 4, 5 and 0, giving 5.
  for (index in selectionIndex until text.length) {
    if (text[index].isDigit()) {
      count++
    }
  }
  return count
}

/**
 * Returns the index right after the digit of [text] that has [digitsToRight] digits to its right.
 * If there are fewer digits, returns the index of the leftmost digit, or -1 if there are none.
 */
fun findCursorPosition(text: String, digitsToRight: Int): Int {
  var lastDigitIndex = -1
  var digitsFound = 0
  // For example, "12.50" with digitsToRight 2 returns 2, between '2' and '.'. A count of 0 or less
  // returns the index after the last digit.
  for (index in text.length - 1 downTo 0) {
    if (text[index].isDigit()) {
      if (digitsFound >= digitsToRight) {
        return index + 1
      }
      digitsFound++
      lastDigitIndex = index
    }
  }
  return lastDigitIndex
}
