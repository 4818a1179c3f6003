/*
 * Drives ReaderBatteryStatusHandler with reader infos of different types, battery levels and
 * battery modes, and records what it asks to toast. The toaster subclass keeps each title and icon
 * and always reports success, so every false result is the handler choosing not to toast.
 * toastBatteryLevelIfLow is the conditional call, and toastBatteryLevel is the one asked to toast
 * directly.
 */
package com.squareup.cardreader.dipper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.lcr.CrsBatteryMode;
import com.squareup.protos.client.bills.CardData;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.cardreader.BatteryLevelToaster;
import com.squareup.util.Res;

import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The battery HUD: which readers toast, with which icon and text, by battery level. */
@RunWith(RobolectricTestRunner.class)
public class ReaderBatteryStatusHandlerTest {
  /**
   * Icons and titles in call order, one of each per toast.
   */
  private final List<Integer> icons = new ArrayList<>();
  private final List<String> titles = new ArrayList<>();
  private Application application;
  private ReaderBatteryStatusHandler handler;

  @Before public void setUp() {
    application = RuntimeEnvironment.getApplication();
    // Only toast is overridden, and the null second argument goes to the base class.
    BatteryLevelToaster toaster = new BatteryLevelToaster(application, null) {
      @Override public boolean toast(CharSequence title, CharSequence message, int icon) {
        titles.add(title.toString());
        icons.add(icon);
        return true;
      }
    };
    // The last argument is an empty hub, and the other collaborators are null.
    handler = new ReaderBatteryStatusHandler(toaster, new Res.RealRes(application.getResources()),
        null, null, new CardReaderHub());
  }

  private static CardReaderInfo reader(CardData.ReaderType type, int percentage,
      CrsBatteryMode mode) {
    CardReaderInfo info = new CardReaderInfo(new CardReaderId(1),
        CardReaderInfo.ConnectionType.BLE, "00:00:00:00:00:01", null);
    info.setReaderType(type);
    // The level is set with the second flag false.
    info.setBattery(percentage, false);
    info.setBatteryMode(mode);
    return info;
  }

  @Test public void lowBatteryToastsTheReadersLowIcon() {
    CardReaderInfo r12 = reader(CardData.ReaderType.R12, 8,
        CrsBatteryMode.CRS_BATTERY_MODE_DISCHARGING);

    // 8 percent while discharging counts as low, so the conditional call toasts and returns true.
    assertTrue(handler.toastBatteryLevelIfLow(r12));
    // The icon follows the reader type: R12 has its own low battery icon.
    assertEquals(R.drawable.icon_r12_reader_low_battery_120, (int) icons.get(0));
    assertEquals(application.getString(R.string.hud_charge_reader_low_title), titles.get(0));
  }

  @Test public void batteryAboveTheLowMarkToastsOnlyWhenAsked() {
    CardReaderInfo r6 = reader(CardData.ReaderType.R6, 60,
        CrsBatteryMode.CRS_BATTERY_MODE_DISCHARGING);

    // 60 percent is not low, so nothing is toasted and the list stays empty.
    assertFalse(handler.toastBatteryLevelIfLow(r6));
    assertTrue(icons.isEmpty());

    assertTrue(handler.toastBatteryLevel(r6));
    // An R6 uses the audio reader icon set, here the high battery one.
    assertEquals(R.drawable.icon_audio_reader_high_battery_120, (int) icons.get(0));
    // The title is the connected message, not a low battery one.
    assertEquals(application.getString(R.string.hud_chip_reader_connected), titles.get(0));
  }

  @Test public void chargingReaderToastsChargingAndReadersWithoutBatteryNothing() {
    assertTrue(handler.toastBatteryLevel(
        reader(CardData.ReaderType.R12, 30, CrsBatteryMode.CRS_BATTERY_MODE_CHARGING)));
    // Charging picks the charging icon even at 30 percent.
    assertEquals(R.drawable.icon_r12_reader_charging_battery_120, (int) icons.get(0));

    // An R4 at 5 percent returns false and toasts nothing, although its level is below the low
    // case above.
    assertFalse(handler.toastBatteryLevel(
        reader(CardData.ReaderType.R4, 5, CrsBatteryMode.CRS_BATTERY_MODE_DISCHARGING)));
    // The list still holds only the charging toast from the first call.
    assertEquals(1, icons.size());
  }
}
