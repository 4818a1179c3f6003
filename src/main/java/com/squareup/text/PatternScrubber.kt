package com.squareup.text

/**
 * '#' matches a digit, 'A' matches a letter, and '\' makes the next pattern character literal.
 * Other pattern characters are literals inserted into the output, and input characters that do not
 * match are dropped. For example, "(###) ###" turns "5551234" into "(555) 123".
 */
class PatternScrubber(private val pattern: String) : Scrubber {
  override fun scrub(proposed: String): String {
    if (proposed.isEmpty()) return ""
    val scrubbed = StringBuilder()

    var pendingTextBuilder = StringBuilder()
    var nextPatternIndex = consumeLiterals(0, pendingTextBuilder)
    for (char in proposed) {
      // Input left over after the pattern is used up is discarded.
      if (nextPatternIndex == pattern.length) break

      if (isEscape(nextPatternIndex)) {
        // the next char in our pattern should be a literal - increment our index then add the
        // following character to our pending output
        nextPatternIndex++
        if (nextPatternIndex == pattern.length) break
        pendingTextBuilder.append(pattern[nextPatternIndex])
        nextPatternIndex++
      } else if (isMatch(nextPatternIndex, char)) {
        // flush our pending output
        scrubbed.append(pendingTextBuilder)
        // Literals are written only once the following token matches, so "555" gives "(555"
        // without a dangling ") ".
        pendingTextBuilder.setLength(0)
        // append the match
        scrubbed.append(char)
        // increment the pattern index
        nextPatternIndex++
      }
      nextPatternIndex = consumeLiterals(nextPatternIndex, pendingTextBuilder)
    }

    // Append any remaining literals
    if (nextPatternIndex == pattern.length) {
      // Trailing literals are added only when the whole pattern was filled.
      scrubbed.append(pendingTextBuilder)
    }

    return scrubbed.toString()
  }

  private fun isEscape(index: Int) = index < pattern.length && pattern[index] == '\\'

  private fun isLiteral(index: Int): Boolean {
    if (index >= pattern.length) return false
    // Catch any non-literal character with a character check
    return pattern[index] != '#' && pattern[index] != 'A'
  }

  private fun isMatch(index: Int, inputChar: Char): Boolean {
    if (index >= pattern.length) return false
    return when (pattern[index]) {
      '#' -> inputChar.isDigit()
      'A' -> inputChar.isLetter()
      else -> false
    }
  }

  /** Walk the cursor forward starting at [index] until we reach a non-literal token */
  private fun consumeLiterals(index: Int, literals: StringBuilder): Int {
    var nextIndex = index
    while (true) {
      if (isEscape(nextIndex)) {
        nextIndex++
        if (nextIndex == pattern.length) {
          break
        }
        literals.append(pattern[nextIndex])
        nextIndex++
      } else if (isLiteral(nextIndex)) {
        literals.append(pattern[nextIndex])
        nextIndex++
      } else {
        break
      }
    }
    return nextIndex
  }
}
