/*
 * Shows a full-sheet lock screen where an employee enters a four-digit passcode, with optional
 * guest and clock in/out buttons. The view calls the presenter for each key, clear and button tap.
 * The presenter keeps the typed digits and an enabled flag and redraws the stars. On the fourth
 * digit it disables input and sends the code to PasscodeEmployeeManagement.unlock. The presenter
 * is scoped to the screen and outlives any one view, so onLoad redraws a new view from that saved
 * state. A guest unlock may push a dialog giving the days left on legacy guest mode, repeated only
 * after a day has been counted since it was last shown.
 */
package com.squareup.ui.permissions;

import android.content.Context;
import android.os.Bundle;
import android.os.Parcelable;

import androidx.annotation.NonNull;

import com.squareup.container.ContainerTreeKey;
import com.squareup.container.Flows;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.FullSheet;
import com.squareup.container.spot.HasSpot;
import com.squareup.container.spot.Spot;
import com.squareup.container.spot.Spots;
import com.squareup.dagger.SingleIn;
import com.squareup.merchantimages.CuratedImage;
import com.squareup.permissions.PasscodeEmployeeManagement;
import com.squareup.permissions.PasscodesSettings;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.AccountStatusSettings;
import com.squareup.settings.server.EmployeeManagementSettings;
import com.squareup.settings.server.Features;
import com.squareup.tutorialv2.TutorialCore;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.InMainActivityScope;
import com.squareup.ui.timecards.api.TimecardsLauncher;
import com.squareup.util.OptionalExtensionsKt;
import com.squareup.util.Times;
import com.squareup.util.rx2.Rx2Views;

import dagger.Subcomponent;

import java.util.Date;

import javax.inject.Inject;

import shadow.flow.Direction;
import shadow.flow.Flow;
import shadow.mortar.ViewPresenter;

@FullSheet
@WithComponent(EnterPasscodeToUnlockScreen.Component.class)
public final class EnterPasscodeToUnlockScreen extends InMainActivityScope
    implements LayoutScreen, HasSpot {
  /**
   * The single instance. The private constructor and the singleton CREATOR make every reference
   * and every restore from a Parcel yield this object.
   */
  public static final EnterPasscodeToUnlockScreen INSTANCE = new EnterPasscodeToUnlockScreen();

  private EnterPasscodeToUnlockScreen() {
  }

  /**
   * Implemented by the enclosing component so this screen's subcomponent can be created.
   */
  public interface ParentComponent {
    Component enterPasscodeToUnlockScreenComponent();
  }

  @Subcomponent
  @SingleIn(EnterPasscodeToUnlockScreen.class)
  public interface Component {
    void inject(EnterPasscodeToUnlockView view);
  }

  @SingleIn(EnterPasscodeToUnlockScreen.class)
  public static class Presenter extends ViewPresenter<EnterPasscodeToUnlockView> {
    /**
     * Number of digits that completes an attempt, and also the number of stars the view expects.
     */
    private static final int PASSCODE_LENGTH = 4;

    private final PasscodeEmployeeManagement passcodeEmployeeManagement;
    private final PasscodesSettings passcodesSettings;
    private final EmployeeManagementSettings employeeManagementSettings;
    private final AccountStatusSettings settings;
    private final Flow flow;
    private final CuratedImage curatedImage;
    private final Features features;
    private final TutorialCore tutorialCore;
    private final TimecardsLauncher timecardsLauncher;

    /**
     * Digits typed since the last attempt or clear. They live in the presenter, so they survive
     * the view being recreated.
     */
    private final StringBuilder digits = new StringBuilder();
    /**
     * False while an unlock request is in flight; key and clear presses are ignored then.
     */
    private boolean enabled = true;

    /**
     * When the legacy guest-mode dialog was last pushed. It is null until the first showing and
     * kept only for this presenter's lifetime.
     */
    private Date guestModeExpiryLastShownAt;

    @Inject
    public Presenter(PasscodeEmployeeManagement passcodeEmployeeManagement,
        PasscodesSettings passcodesSettings,
        EmployeeManagementSettings employeeManagementSettings,
        AccountStatusSettings settings, Flow flow, CuratedImage curatedImage,
        Features features, TutorialCore tutorialCore, TimecardsLauncher timecardsLauncher) {
      this.passcodeEmployeeManagement = passcodeEmployeeManagement;
      this.passcodesSettings = passcodesSettings;
      this.employeeManagementSettings = employeeManagementSettings;
      this.settings = settings;
      this.flow = flow;
      this.curatedImage = curatedImage;
      this.features = features;
      this.tutorialCore = tutorialCore;
      this.timecardsLauncher = timecardsLauncher;
    }

    @Override public void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);

      // Reports the screen as shown to the tutorial system on each load. DISMISSED is posted on a
      // successful unlock or a guest unlock.
      tutorialCore.post(SHOWN);

      EnterPasscodeToUnlockView view = getView();

      view.setExpectedStars(PASSCODE_LENGTH);

      int digitsCount = digits.length();

      view.setTitleText(settings.getUserSettings().getBusinessName());
      subscribeToBackgroundImage();
      view.setStarCount(digitsCount);
      view.setPasscodePadEnabled(enabled);
      // Clear is offered only when input is accepted and there is something to clear, e.g. two
      // digits typed and no request pending.
      view.setClearEnabled(enabled && digitsCount > 0);
      view.setGuestButtonVisible(showGuestButton());
      view.setClockInOutButtonVisible(employeeManagementSettings.isTimecardEnabled());
      // The updated guest access feature swaps the legacy header for the new one, and the view
      // shows exactly one of them.
      if (features.isEnabled(Features.Feature.USE_UPDATED_GUEST_ACCESS)) {
        view.setLegacyHeaderVisible(false);
      } else {
        view.setLegacyHeaderVisible(true);
      }
    }

    /**
     * The guest button shows only when guest mode is on and one of these holds: team permissions
     * are off, there is no team passcode, or the legacy guest-mode window still has days left.
     */
    boolean showGuestButton() {
      return employeeManagementSettings.isGuestModeEnabled() &&
          (!passcodesSettings.isTeamPermissionsEnabled() ||
              passcodesSettings.getLatestState().teamPasscode == null ||
              getLegacyGuestModeExpirationDays(new Date()) > 0);
    }

    /**
     * Counts the days left inclusively. An absent or unparsable date gives 0; otherwise the result
     * is countDaysBetween(today, expiration) plus one, so a count of 0 gives 1 and a count of -1
     * gives 0.
     */
    long getLegacyGuestModeExpirationDays(Date today) {
      Date expirationDate =
          Times.tryParseIso8601Date(settings.getMerchantRegisterSettings()
              .getLegacyGuestModeExpiration());
      return expirationDate == null ? 0 : Times.countDaysBetween(today, expirationDate) + 1;
    }

    /**
     * Ignored while a request is pending. The fourth press starts the attempt and empties the
     * buffer right away, so the stars are not redrawn at that point.
     */
    void onKeyPressed(char c) {
      if (!enabled) {
        return;
      }
      digits.append(c);

      int pressedNumbers = digits.length();

      updateStars();

      if (pressedNumbers == PASSCODE_LENGTH) {
        passcodeAttempt(digits.toString());

        digits.setLength(0);
      }
    }

    /**
     * Clears every typed digit at once, not just the last one.
     */
    void onClearPressed() {
      if (!enabled) {
        return;
      }
      int oldLength = digits.length();

      digits.delete(0, oldLength);

      updateStars();
    }

    /**
     * Locks input before the request so further presses cannot start a second attempt. The three
     * callbacks handle, in order, an unlocked employee, a failed request, and completion with no
     * employee, which counts as a wrong passcode.
     */
    void passcodeAttempt(String passcode) {
      enabled = false;
      EnterPasscodeToUnlockView view = getView();
      view.setPasscodePadEnabled(false);
      view.setClearEnabled(false);

      passcodeEmployeeManagement //
          .unlock(passcode) //
          .subscribe(
              unlockedEmployee -> {
                // Success posts DISMISSED and reopens the flag; the view's pad is not touched
                // here.
                tutorialCore.post(DISMISSED);
                enabled = true;
              }, //
              throwable -> {
                // The request failed; accept input again so the user can retry.
                enabled = true;
                // The view may have been dropped while the request ran, so it is null-checked
                // before use.
                EnterPasscodeToUnlockView v = getView();
                if (v != null) {
                  v.setPasscodePadEnabled(true);
                }
              }, //
              () -> {
                EnterPasscodeToUnlockView v = getView();
                if (v != null) {
                  // incorrectPasscode re-enables the pad and wiggles the stars clear.
                  v.incorrectPasscode();
                }
                enabled = true;
              });
    }

    /**
     * Unlocks as guest without a passcode and drops any partly typed digits, then decides whether
     * to push the expiry dialog.
     */
    void onGuestUnlockClicked() {
      tutorialCore.post(DISMISSED);
      passcodeEmployeeManagement.unlockGuest();
      digits.setLength(0);

      Date today = new Date();
      long daysSinceLastGuestModeExpiry = getLegacyGuestModeExpirationDays(today);
      // The dialog is pushed only when team permissions are on, days left are above zero, and the
      // dialog was either never shown or countDaysBetween(last showing, today) is above zero. If
      // that count is 0, nothing is pushed.
      if (passcodesSettings.isTeamPermissionsEnabled() && daysSinceLastGuestModeExpiry > 0 && //
          (guestModeExpiryLastShownAt == null ||
              Times.countDaysBetween(guestModeExpiryLastShownAt, today) > 0)) {
        guestModeExpiryLastShownAt = today;
        Flows.goToDialogScreen(
            flow, new LegacyGuestModeExpirationDialogScreen(daysSinceLastGuestModeExpiry),
            Direction.FORWARD);
      }
    }

    /**
     * Redraws the stars from the buffer. Clear is enabled whenever any digit is typed, whatever
     * the enabled flag says.
     */
    private void updateStars() {
      int digitsCount = digits.length();

      EnterPasscodeToUnlockView view = getView();

      view.setStarCount(digitsCount);
      view.setClearEnabled(digitsCount != 0);
    }

    private void subscribeToBackgroundImage() {
      // A new subscription is made on each onLoad and disposed when that view detaches, so each
      // view instance has its own.
      Rx2Views.disposeOnDetach(
          getView(),
          () -> //
          curatedImage.load() //
              .compose(OptionalExtensionsKt.mapIfPresentObservable()) //
              .subscribe(imageCreator -> getView().setBackgroundImage(imageCreator)));
    }

    void onClockInOutClicked() {
      timecardsLauncher.showClockInOutFromPasscode();
    }
  }

  /**
   * Event names posted to TutorialCore when the screen loads and when it is left through an
   * unlock.
   */
  public static final String SHOWN = "Shown EnterPasscodeToUnlockScreen";
  public static final String DISMISSED = "Dismissed EnterPasscodeToUnlockScreen";

  /**
   * Creating from a Parcel returns INSTANCE, so the screen stays a singleton across state restore.
   */
  public static final Parcelable.Creator<EnterPasscodeToUnlockScreen> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);

  @Override public int screenLayout() {
    return R.layout.enter_passcode_to_unlock_view;
  }

  @Override @NonNull public Spot getSpot(Context context) {
    return Spots.GROW_OVER;
  }
}
