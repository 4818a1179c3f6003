package com.squareup.money;

import com.squareup.text.Scrubber;

/**
 * Scrubs typed text to a whole number of units (cents, hundredths of a percent, ...) from 0 to a
 * maximum, and shows it through {@link #formatAmount}. Only the digits of the text count; a number
 * over the maximum becomes the maximum.
 */
public abstract class WholeUnitAmountScrubber implements Scrubber {
  /** What the field shows when it holds no amount or zero. */
  public enum ZeroState {
    /** Zero shows as empty text: the field is never "0". */
    NEVER_ZERO,
    /** Empty text shows as zero: the field is never blank. */
    NOT_BLANKABLE
  }

  /** The largest amount with {@code precision} fraction digits: six nines, then as many nines. */
  public static long maxValueFor(int precision) {
    long max = 999999L;
    for (int i = 0; i < precision; i++) max = max * 10 + 9;
    return max;
  }

  private final long maxValue;
  private final ZeroState zeroState;

  protected WholeUnitAmountScrubber(long maxValue, ZeroState zeroState) {
    this.maxValue = maxValue;
    this.zeroState = zeroState;
  }

  @Override public String scrub(String proposed) {
    // The suffix the formatted text ends with is not part of the amount: its digits do not count.
    String suffix = nonSelectableSuffix();
    if (!suffix.isEmpty() && proposed.endsWith(suffix)) {
      proposed = proposed.substring(0, proposed.length() - suffix.length());
    }
    long amount = 0;
    boolean any = false;
    for (int i = 0; i < proposed.length(); i++) {
      char c = proposed.charAt(i);
      if (c < '0' || c > '9') continue;
      any = true;
      amount = amount * 10 + (c - '0');
      if (amount > maxValue) {
        amount = maxValue;
        break;
      }
    }
    if (!any && zeroState == ZeroState.NOT_BLANKABLE) return formatAmount(0);
    if (!any || (amount == 0 && zeroState == ZeroState.NEVER_ZERO)) return "";
    return formatAmount(amount);
  }

  protected abstract String formatAmount(long amount);

  /** The text {@link #formatAmount} ends with that is not the amount (a unit, say); none here. */
  protected String nonSelectableSuffix() {
    return "";
  }
}
