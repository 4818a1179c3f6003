/*
 * Reacts to card reader battery state with toasts and warning screens. toastBatteryLevel picks the
 * feedback for a reader's BatteryLevel: a toast with an icon and text from a per-type helper, a
 * dead-battery screen, or a low-battery warning screen. initialize starts two streams over the
 * hub's reader info lists, each grouped per reader id, and ties both to the given scope's exit.
 * One stream shows a warning screen when a discharging R12 or T2 reader crosses an alert
 * threshold. The other toasts when a reader starts charging. The map haveShownLowBatteryScreen
 * carries per-reader state between CRITICAL calls.
 */
package com.squareup.cardreader.dipper;

import androidx.annotation.DrawableRes;

import com.squareup.cardreader.BatteryLevel;
import com.squareup.cardreader.CardReaderHub;
import com.squareup.cardreader.CardReaderId;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.cardreader.lcr.CrsBatteryMode;
import com.squareup.cardreader.ui.api.ReaderIssueScreenRequest;
import com.squareup.cardreader.ui.api.ReaderWarningParameters;
import com.squareup.cardreader.ui.api.ReaderWarningType;
import com.squareup.dagger.SingleInMainActivity;
import com.squareup.protos.client.bills.CardData;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.cardreader.BatteryLevelToaster;
import com.squareup.ui.main.errors.ConcreteWarningScreens;
import com.squareup.util.MortarScopesRx1;
import com.squareup.util.Res;

import dagger.Lazy;

import java.util.LinkedHashMap;
import java.util.Map;

import javax.inject.Inject;

import rx.Observable;
import rx.Subscription;

import shadow.flow.Flow;
import shadow.mortar.MortarScope;

@SingleInMainActivity
public class ReaderBatteryStatusHandler {
  /**
   * Per reader id, whether the last CRITICAL call showed the warning screen rather than a toast;
   * an entry is added on a reader's first CRITICAL call and is not removed anywhere in this class.
   */
  private Map<CardReaderId, Boolean> haveShownLowBatteryScreen;
  private final BatteryLevelToaster batteryToaster;
  private final ReaderIssueScreenRequestSink readerIssueScreenRequestSink;
  private final Lazy<Flow> flow;
  private final Res res;
  /**
   * A rise smaller than this many percentage points is treated as noise; for example 12 followed
   * by 15 is kept as 12.
   */
  private static final int BATTERY_NOISE_THRESHOLD = 5;
  /**
   * Checked in this order and the loop stops at the first crossing, so a drop from 25 to 4 crosses
   * all three thresholds but shows the screen only once, with 4.
   */
  private final int[] lowBatteryAlertThresholds = new int[]{ 5, 10, 20 };

  private final CardReaderHub cardReaderHub;

  @Inject public ReaderBatteryStatusHandler(BatteryLevelToaster batteryToaster, Res res,
      ReaderIssueScreenRequestSink readerIssueScreenRequestSink,
      Lazy<Flow> flow, CardReaderHub cardReaderHub) {
    this.batteryToaster = batteryToaster;
    this.readerIssueScreenRequestSink = readerIssueScreenRequestSink;
    this.flow = flow;
    this.res = res;
    this.haveShownLowBatteryScreen = new LinkedHashMap<>();
    this.cardReaderHub = cardReaderHub;
  }

  public void initialize(MortarScope scope) {
    MortarScopesRx1.unsubscribeOnExit(scope, subscribeCardReaderLowBatteryInfo());
    MortarScopesRx1.unsubscribeOnExit(scope, subscribeCardReaderChargingInfo());
  }

  public boolean toastBatteryLevelIfLow(CardReaderInfo info) {
    // Short-circuits, so toastBatteryLevel runs only when the level counts as low; otherwise this
    // returns false and nothing is shown.
    return BatteryLevel.isBatteryLow(info) && toastBatteryLevel(info);
  }

  /**
   * Toasts the reader's battery level, or shows a screen instead when the battery is dead or
   * critical.
   */
  public boolean toastBatteryLevel(CardReaderInfo info) {
    // A reader without a battery gets no toast or screen, and the call reports false.
    if (!info.hasBattery()) {
      return false;
    }

    BatteryLevel batteryLevel = BatteryLevel.forCardReaderInfo(info);
    // getHelper runs before the level is checked, so any reader type other than R6 or R12 throws
    // IllegalStateException here, even on the DEAD path.
    HudBatteryHelper helper = getHelper(info);

    CharSequence text = null;
    CharSequence subtext = null;
    int icon;

    switch (batteryLevel) {
      case DEAD:
        // Sets the dead-battery screen on the flow and returns true without a toast.
        flow.get().set(ConcreteWarningScreens.DeadReaderBattery.INSTANCE);
        return true;
      case CRITICAL:
        // CRITICAL alternates per reader between screen and toast: the first call shows the screen
        // and stores true, the second toasts and stores false, and the third shows the screen
        // again.
        CardReaderId dipperCardReaderId = info.getCardReaderId();
        // The first critical alert for a reader always shows the warning screen.
        if (!haveShownLowBatteryScreen.containsKey(dipperCardReaderId)) {
          haveShownLowBatteryScreen.put(dipperCardReaderId, false);
        }
        // Check if the warning screen was shown last time.
        if (haveShownLowBatteryScreen.get(dipperCardReaderId)) {
          // If it was shown then toast instead of showing it again
          haveShownLowBatteryScreen.put(dipperCardReaderId, false);
          icon = helper.getLowBattery();
          text = helper.getBatteryLowText();
          subtext = res.getString(R.string.hud_charge_reader_message);
          break;
        }
        // The warning screen wasn't shown last time, so show it now.
        haveShownLowBatteryScreen.put(dipperCardReaderId, true);
        // The warning type comes from the helper, so it is R6_LOW_BATTERY or R12_LOW_BATTERY
        // depending on the reader.
        ReaderWarningParameters params =
            new ReaderWarningParameters.Builder().warningType( helper.getErrorScreenType()).build();
        readerIssueScreenRequestSink.requestReaderIssueScreen(
            new ReaderIssueScreenRequest.ShowWarningScreen(params));
        return true;
      case LOW:
        icon = helper.getLowBattery();
        text = helper.getBatteryLowText();
        subtext = res.getString(R.string.hud_charge_reader_message);
        break;
      case CHARGING:
        icon = helper.getCharging();
        text = helper.getChargingText();
        break;
      case MID:
        icon = helper.getMidBattery();
        text = helper.getBatteryNormalText();
        break;
      case HIGH:
        icon = helper.getHighBattery();
        text = helper.getBatteryNormalText();
        break;
      case FULL:
        icon = helper.getFullBattery();
        text = helper.getBatteryNormalText();
        break;
      default:
        throw new IllegalStateException("Invalid BatteryLevel: " + batteryLevel);
    }
    // The toaster's result becomes the return value; subtext stays null for every level except LOW
    // and toasted CRITICAL.
    return batteryToaster.toast(text, subtext, icon);
  }

  /**
   * Subscribes to a dipper's battery level to show a warning screen when it discharges below
   * certain thresholds
   */
  private Subscription subscribeCardReaderLowBatteryInfo() {
    // Flattens each emitted collection into single infos and keeps only R12 or T2 readers that are
    // discharging or critically low; groupBy gives each reader its own scan state.
    return cardReaderHub.cardReaderInfos()
        .flatMap(cardReaderInfos -> Observable.from(cardReaderInfos))
        .filter(cardReaderInfo -> cardReaderInfo.getReaderType() == CardData.ReaderType.R12 || cardReaderInfo.getReaderType() == CardData.ReaderType.T2)
        .filter(info -> info.getBatteryMode() == CrsBatteryMode.CRS_BATTERY_MODE_DISCHARGING ||
        info.getBatteryMode() == CrsBatteryMode.CRS_BATTERY_MODE_LOW_CRITICAL)
            .groupBy(CardReaderInfo::getCardReaderId)
            .flatMap(group -> group.map(CardReaderInfo::getBatteryPercentage)
                .distinctUntilChanged()
                .scan(0, (previous, next) -> {
                  // The scan is seeded with 0, so a reader's first reading can never count as a
                  // crossing, because 0 is not above any threshold.
                  for (int lowBatteryThreshold : lowBatteryAlertThresholds) {
                    // Trace for readings 25, 18, 21, 19: 25 crosses nothing; 18 crosses 20 and
                    // shows the screen; 21 is a noise rise, so 18 is kept; 19 is not a new
                    // crossing because 18 is not above 20.
                    if (previous > lowBatteryThreshold && next <= lowBatteryThreshold) {
                      // The screen is built from the new percentage, not the threshold that was
                      // crossed.
                      flow.get().set(new BatteryLevelWarningScreen(next));
                      break;
                    }
                  }
                  // The value returned here becomes previous for this reader's next reading, so
                  // noise rises never reset the comparison base.
                  return filterBatteryNoiseIncrease(previous, next);
                })
            )
        /* Kick off the subscription below.*/
        .subscribe();
  }

  /**
   * Worked cases: (10, 13) returns 10; (10, 15) returns 15 because the rise equals the threshold;
   * (10, 8) returns 8 because drops always pass through.
   */
  private static int filterBatteryNoiseIncrease(int previous, int next) {
    /*
     * Increases smaller than BATTERY_NOISE_THRESHOLD are treated as noise and replaced with the
     * previous value.
     */
    if (next > previous && (next - previous) < BATTERY_NOISE_THRESHOLD) {
      return previous;
    } else {
      return next;
    }
  }

  /**
   * Toasts the battery level when a card reader starts charging.
   */
  private Subscription subscribeCardReaderChargingInfo() {
    // Unlike the low-battery stream, there is no reader-type filter and no distinctUntilChanged
    // here; the seed Holder(null, false) means a reader that is already charging in its first
    // emission counts as having started charging.
    return cardReaderHub.cardReaderInfos()
        .flatMap(cardReaderInfos -> Observable.from(cardReaderInfos))
            .groupBy(CardReaderInfo::getCardReaderId)
            .flatMap(group -> group.map(Holder::new)
                .scan(new Holder(null, false), (previous, next) -> {
                  // Toasts only on a false-to-true change of the charging flag; repeated charging
                  // updates return next and show nothing.
                  if (next.isCharging && !previous.isCharging) {
                    toastBatteryLevel(next.cardReaderInfo);
                  }
                  return next;
                }))
        /* Kick off the subscription below.*/
        .subscribe();
  }

  /**
   * Only R6 and R12 have helpers; every other type throws IllegalStateException.
   */
  private HudBatteryHelper getHelper(CardReaderInfo info) {
    switch (info.getReaderType()) {
      case R6:
        return r6Helper;
      case R12:
        return r12Helper;
      default:
        throw new IllegalStateException("Unknown type: " + info.getReaderType());
    }
  }

  private final HudBatteryHelper r6Helper = new HudBatteryHelper() {
    @Override public CharSequence getBatteryNormalText() {
      return res.getString(R.string.hud_chip_reader_connected);
    }

    @DrawableRes int getCharging() {
      return R.drawable.icon_audio_reader_charging_battery_120;
    }

    @DrawableRes int getFullBattery() {
      return R.drawable.icon_audio_reader_full_battery_120;
    }

    @DrawableRes int getHighBattery() {
      return R.drawable.icon_audio_reader_high_battery_120;
    }

    @DrawableRes int getMidBattery() {
      return R.drawable.icon_audio_reader_mid_battery_120;
    }

    @DrawableRes int getLowBattery() {
      return R.drawable.icon_audio_reader_low_battery_120;
    }

    ReaderWarningType getErrorScreenType() {
      return ReaderWarningType.R6_LOW_BATTERY;
    }
  };

  private final HudBatteryHelper r12Helper = new HudBatteryHelper() {
    @Override public CharSequence getBatteryNormalText() {
      return res.getString(R.string.hud_contactless_chip_reader_connected);
    }

    @DrawableRes int getCharging() {
      return R.drawable.icon_r12_reader_charging_battery_120;
    }

    @DrawableRes int getFullBattery() {
      return R.drawable.icon_r12_reader_full_battery_120;
    }

    @DrawableRes int getHighBattery() {
      return R.drawable.icon_r12_reader_high_battery_120;
    }

    @DrawableRes int getMidBattery() {
      return R.drawable.icon_r12_reader_mid_battery_120;
    }

    @DrawableRes int getLowBattery() {
      return R.drawable.icon_r12_reader_low_battery_120;
    }

    ReaderWarningType getErrorScreenType() {
      return ReaderWarningType.R12_LOW_BATTERY;
    }
  };

  /**
   * Inner (non-static) so that it can read res; the low, dead and charging texts are shared, while
   * each subclass supplies the icons, the normal-state text and the warning type.
   */
  private abstract class HudBatteryHelper {
    @DrawableRes abstract int getCharging();

    @DrawableRes abstract int getFullBattery();

    @DrawableRes abstract int getHighBattery();

    @DrawableRes abstract int getMidBattery();

    @DrawableRes abstract int getLowBattery();

    public CharSequence getBatteryLowText() {
      return res.getString(R.string.hud_charge_reader_low_title);
    }

    public CharSequence getBatteryDeadText() {
      return res.getString(R.string.hud_charge_reader_dead_title);
    }

    public CharSequence getChargingText() {
      return res.getString(R.string.hud_charge_reader_charging_title);
    }

    public abstract CharSequence getBatteryNormalText();

    abstract ReaderWarningType getErrorScreenType();
  }

  /**
   * Pairs a reader info with its charging flag, captured at construction; the one-argument
   * constructor reads isBatteryCharging, so it needs a non-null info, while the two-argument form
   * lets the scan seed carry null.
   */
  private static class Holder {
    private final CardReaderInfo cardReaderInfo;
    private final boolean isCharging;

    private Holder(CardReaderInfo cardReaderInfo, boolean isCharging) {
      this.cardReaderInfo = cardReaderInfo;
      this.isCharging = isCharging;
    }

    private Holder(CardReaderInfo cardReaderInfo) {
      this(cardReaderInfo, cardReaderInfo.isBatteryCharging());
    }
  }
}
