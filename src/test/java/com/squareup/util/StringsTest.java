package com.squareup.util;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/** Digests as hex: two digits for every byte, as the standard hex form of MD5 and SHA-1. */
public class StringsTest {
  @Test public void hashesKeepTheLeadingZeroOfEachByte() {
    assertEquals("d41d8cd98f00b204e9800998ecf8427e", Strings.createMD5Hash(""));
    assertEquals("da39a3ee5e6b4b0d3255bfef95601890afd80709", Strings.createSHA1Hash(""));
  }
}
