/*
 * Writes a one-entry map through MapPreferenceAdapter and reads it back, checking the value
 * returns as a Long.
 */
package com.squareup.settings;

import static org.junit.Assert.assertEquals;

import com.squareup.gson.GsonProvider;

import java.util.Collections;
import java.util.Map;

import org.junit.Test;

public class MapPreferenceAdapterTest {
  @Test public void storedValuesComeBackAsTheValueType() {
    MapPreferenceAdapter<Long> adapter = new MapPreferenceAdapter<>(GsonProvider.gson(), Long.class);
    Map<String, Long> read = adapter.deserialize(adapter.serialize(Collections.singletonMap("user", 5L)));
    // Long.equals fails for any other boxed number type, so this checks the value's type as well
    // as its size.
    assertEquals(Long.valueOf(5L), read.get("user"));
  }
}
