/*
 * A warning screen for a low reader battery, built on SwipeDipTapWarningScreen, whose only state
 * is the battery percentage. The percentage is written to the parcel as a single int, and CREATOR
 * reads that int back to rebuild the screen, so the two must stay in step. The screen data pairs a
 * fixed title with a message that has the percentage filled in, and a single OK button that
 * dismisses.
 */
package com.squareup.cardreader.dipper;

import android.os.Parcel;

import com.squareup.container.ContainerTreeKey;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.errors.SwipeDipTapWarningScreen;
import com.squareup.ui.main.errors.WarningScreenData;
import com.squareup.util.Res;

import static com.squareup.ui.main.errors.WarningScreenButtonConfig.ButtonBehaviorType.DISMISS;

/** The reader's battery has fallen to a low mark: it shows the percentage left. */
@WithComponent.FromFactory(SwipeDipTapWarningScreen.ComponentFactory.class)
public final class BatteryLevelWarningScreen extends SwipeDipTapWarningScreen {
  /**
   * Reads exactly the one int that doWriteToParcel writes.
   */
  public static final Creator<BatteryLevelWarningScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> new BatteryLevelWarningScreen(in.readInt()));

  private final int batteryPercentage;

  public BatteryLevelWarningScreen(int batteryPercentage) {
    this.batteryPercentage = batteryPercentage;
  }

  @Override protected void doWriteToParcel(Parcel out, int flags) {
    out.writeInt(batteryPercentage);
  }

  @Override protected WarningScreenData getInitialScreenData(Res res) {
    // The number is put into the phrase's "percentage" key as given, so 15 fills it with 15; no
    // percent sign is added here.
    return new WarningScreenData.Builder()
        .title(R.string.hud_charge_reader_low_title)
        .message(res.phrase(R.string.battery_level_warning_message)
            .put("percentage", batteryPercentage)
            .format()
            .toString())
        .defaultButton(DISMISS, R.string.ok)
        .build();
  }
}
