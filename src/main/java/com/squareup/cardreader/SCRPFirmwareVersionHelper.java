package com.squareup.cardreader;

import androidx.annotation.Nullable;

import com.squareup.cardreader.protos.ReaderProtos;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SCRPFirmwareVersionHelper {
  /**
   * matches() must cover the whole string. Groups 2 and 3 are the major and minor numbers, e.g.
   * "PTS.1.2.12.5" gives major 2 and minor 12. The fourth part is optional.
   */
  private static final Pattern PTS_MINOR_FW_VERSION_PATTERN =
      Pattern.compile("PTS\\.([0-9])+\\.([0-9]+)\\.([0-9]+)(\\.[0-9]+)?");
  private static final int MIN_SCRP_FW_MAJOR_VERSION = 2;
  private static final int MIN_SCRP_FW_MINOR_VERSION = 12;
  private static final int FW_MAJOR_VERSION_GROUP = 2;
  private static final int FW_MINOR_VERSION_GROUP = 3;

  @Nullable static String convertFwVersionToSCRPIfRequired(
      final @Nullable String firmwareVersion,
      final @Nullable ReaderProtos.ReaderFeatureFlags readerFeatureFlags) {
    // Converts a "PTS" FW version to its equivalent SCRP version
    // if the FW version supports SCRP.

    if (firmwareVersion == null || readerFeatureFlags == null) {
      // Nothing to convert.
      return firmwareVersion;
    }

    if (readerFeatureFlags.pinblock_format_v2 == null
        || !readerFeatureFlags.pinblock_format_v2) {
      // Only readers reporting pinblock format v2 are candidates for conversion.
      return firmwareVersion;
    }

    final Matcher fwVersionMatcher = PTS_MINOR_FW_VERSION_PATTERN.matcher(firmwareVersion);
    if (!fwVersionMatcher.matches()) {
      // If the version number does not match, we will not be able to find
      // the minor/major version numbers and will not be able to convert the value.
      return firmwareVersion;
    }

    // The regex allows only digits, so parsing fails only when a part overflows int, such as a
    // ten-digit number.
    try {
      final int majorVersion = Integer.parseInt(fwVersionMatcher.group(FW_MAJOR_VERSION_GROUP));
      final int minorVersion = Integer.parseInt(fwVersionMatcher.group(FW_MINOR_VERSION_GROUP));

      if (supportsSCRP(majorVersion, minorVersion)) {
        // The full match allows "PTS" only at the start, so e.g. "PTS.1.2.12" becomes
        // "SCRP.1.2.12".
        return firmwareVersion.replace("PTS", "SCRP");
      }
      // This FW version did not support SCRP. Leave the version number as is.
      return firmwareVersion;
    } catch (NumberFormatException nfe) {
      // Something went wrong. We could not parse the major/minor version numbers.
      return firmwareVersion;
    }
  }

  /**
   * True from 2.12 up: 2.11 and 1.99 fail, 2.12 and 3.0 pass.
   */
  private static boolean supportsSCRP(final int majorVersion, final int minorVersion) {
    if (majorVersion > MIN_SCRP_FW_MAJOR_VERSION) {
      return true;
    }

    if (majorVersion == MIN_SCRP_FW_MAJOR_VERSION) {
      return (minorVersion >= MIN_SCRP_FW_MINOR_VERSION);
    }

    return false;
  }
}
