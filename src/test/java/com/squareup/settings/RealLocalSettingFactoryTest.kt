/*
 * Runs RealLocalSettingFactory over a Robolectric SharedPreferences file named device. Settings
 * made for the same key share one stored value, and removing it brings back the default. A string
 * set to null reads back as null, and asking for a Double setting throws NotImplementedError.
 */
package com.squareup.settings

import android.content.Context
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RealLocalSettingFactoryTest {
  private val prefs = RuntimeEnvironment.getApplication()
      .getSharedPreferences("device", Context.MODE_PRIVATE)
  private val factory = RealLocalSettingFactory(prefs)

  @Test fun valuesOutliveTheSettingThatWroteThem() {
    val count = factory.create(Int::class.javaObjectType, "count", 7)
    assertEquals(7, count.get())
    count.set(3)
    // A second setting made on the same key reads the 3 the first one stored, so the value lives
    // in the preferences, not in the setting object.
    assertEquals(3, factory.create(Int::class.javaObjectType, "count", 7).get())
    count.remove()
    assertEquals(7, count.get())
  }

  @Test fun nullStringRemovesTheValue() {
    val name = StringLocalSetting(prefs, "name")
    name.set("cab 12")
    // The directly built StringLocalSetting and the factory's String setting both read the key
    // name.
    assertEquals("cab 12", factory.create(String::class.java, "name", "none").get())
    name.set(null)
    assertNull(name.get())
  }

  @Test fun stringSettingWithoutDefaultReadsNull() {
    assertNull(factory.create(String::class.java, "unset").get())
  }

  @Test(expected = NotImplementedError::class) fun otherTypesAreRefused() {
    factory.create(Double::class.javaObjectType, "ratio", 1.0)
  }
}
