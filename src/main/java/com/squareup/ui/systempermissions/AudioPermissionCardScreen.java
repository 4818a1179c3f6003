/*
 * Shows a card asking for microphone permission, parcelled with one flag that picks between a
 * titled action bar with a back arrow and an untitled one with an X. The Presenter takes the
 * screen key from its scope on entry, registers a permission listener, and subscribes to reader
 * states for the audio reader address, closing the card when that stream completes. It also posts
 * tutorial events when the card is shown and dismissed. On load it configures the action bar and
 * button text. A grant stops the event override for any audio reader and goes back, while a
 * microphone denial only refreshes the button text.
 */
package com.squareup.ui.systempermissions;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import androidx.annotation.StringRes;
import androidx.annotation.VisibleForTesting;

import com.squareup.cardreader.CardReaderHubUtils;
import com.squareup.cardreader.CardReaderInfo;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardOverSheetScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.glyph.GlyphTypeface;
import com.squareup.marin.widgets.MarinActionBar;
import com.squareup.sdk.reader.api.R;
import com.squareup.systempermissions.SystemPermission;
import com.squareup.tutorialv2.TutorialCore;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.main.InMainActivityScope;
import com.squareup.ui.settings.paymentdevices.CardReaderOracle;
import com.squareup.ui.settings.paymentdevices.CardReaderOracleFilters;
import com.squareup.ui.settings.paymentdevices.ReaderState;
import com.squareup.util.MortarScopesRx1;
import com.squareup.util.Res;

import dagger.Subcomponent;

import javax.inject.Inject;

import rx.Observer;

import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.ViewPresenter;

@WithComponent(AudioPermissionCardScreen.Component.class)
@CardOverSheetScreen
public class AudioPermissionCardScreen extends InMainActivityScope implements LayoutScreen, PaymentExempt {
  /**
   * Reads back the single int that doWriteToParcel writes last: 1 restores the title-and-arrow
   * card, and any other value restores the X card, so the two methods must stay in step.
   */
  public static final Parcelable.Creator<AudioPermissionCardScreen> CREATOR = ContainerTreeKey.PathCreator.fromParcel(in -> {
        boolean showTitle = in.readInt() == 1;
        return new AudioPermissionCardScreen(showTitle);
      }
  );
  /**
   * Named values for the constructor flag, so the factory methods say which variant they build.
   */
  private static final boolean DISPLAY_TITLE_AND_ARROW = true;
  private static final boolean NO_TITLE_AND_X = false;

  /**
   * Displays mic-based reader permission with the title text and back button arrow.
   */
  public static AudioPermissionCardScreen createAudioPermissionWithTitleText() {
    return new AudioPermissionCardScreen(DISPLAY_TITLE_AND_ARROW);
  }

  /**
   * Displays mic-based reader permission without the title text, with an X up button.
   **/
  public static AudioPermissionCardScreen createAudioPermissionNoTitleText() {
    return new AudioPermissionCardScreen(NO_TITLE_AND_X);
  }

  /**
   * Read by the presenter when it configures the action bar; it survives process death only
   * through doWriteToParcel and CREATOR.
   */
  private final boolean showTitleTextAndArrow;

  @Override protected void doWriteToParcel(Parcel out, int flags) {
    // The parent's data is written before the flag, matching the order CREATOR expects.
    super.doWriteToParcel(out, flags);

    // 1 means the screen shows the title text and back arrow, 0 means no title and an X.
    out.writeInt(showTitleTextAndArrow ? 1 : 0);
  }

  /**
   * Private, so instances come only from the two factories or from CREATOR.
   */
  private AudioPermissionCardScreen(boolean showTitleTextAndArrow) {
    this.showTitleTextAndArrow = showTitleTextAndArrow;
  }

  @Override public int screenLayout() {
    return R.layout.audio_permission_card_view;
  }

  @SingleIn(AudioPermissionCardScreen.class)
  public static class Presenter extends ViewPresenter<AudioPermissionCardView> {
    private final Flow flow;
    private final CardReaderOracle cardReaderOracle;
    private final Res res;
    private final SystemPermissionsPresenter systemPermissionsPresenter;
    /**
     * Set in onEnterScope and read in configureAudioPermissionCardView, so onLoad depends on the
     * scope having been entered first.
     */
    private AudioPermissionCardScreen card;
    /**
     * Kept in a field so the same instance that is added on scope entry is removed on exit.
     */
    @VisibleForTesting SystemPermissionsPresenter.PermissionListener permissionListener;
    private TutorialCore tutorialCore;

    @Inject public Presenter(CardReaderHubUtils cardReaderHubUtils,
        CardReaderOracle cardReaderOracle,
        Flow flow,
        Res res,
        SystemPermissionsPresenter systemPermissionsPresenter,
        TutorialCore tutorialCore) {
      this.cardReaderOracle = cardReaderOracle;
      this.flow = flow;
      this.res = res;
      this.systemPermissionsPresenter = systemPermissionsPresenter;
      this.tutorialCore = tutorialCore;

      permissionListener = new SystemPermissionsPresenter.PermissionListener() {
        @Override public void onDenied(int requestCode, SystemPermission permission) {
          // Other permissions are ignored, and a missing view is skipped. After a denial,
          // canAskDirectly may change, which switches the label to the settings button text.
          if (hasView() && permission == SystemPermission.MICROPHONE) {
            getView().setButtonText(getButtonText());
          }
        }

        @Override public void onGranted(int requestCode, SystemPermission permission) {
          // Null when there is no audio reader, in which case no override is stopped.
          CardReaderInfo audioCardReader = cardReaderHubUtils.maybeGetAudioReader();
          if (audioCardReader != null) {
            cardReaderOracle.stopEventOverrideForReader(audioCardReader);
          }

          // Any granted permission closes the card, not only MICROPHONE.
          flow.goBack();
        }
      };
    }

    @Override protected void onEnterScope(MortarScope scope) {
      // The scope's key is this screen, so its flag can be read when the view loads.
      card = (AudioPermissionCardScreen) ContainerTreeKey.get(scope);
      systemPermissionsPresenter.addPermissionListener(permissionListener);

      // The subscription is tied to the scope, so it ends when the card leaves.
      MortarScopesRx1.unsubscribeOnExit(scope, cardReaderOracle //
          .readerStates() //
          .compose(CardReaderOracleFilters.filterByReaderAddress(CardReaderInfo.AUDIO_READER_ADDRESS)) //
          .subscribe(new Observer<ReaderState>() {
            @Override public void onCompleted() {
              // Completion of the audio reader's state stream closes the card.
              flow.goBack();
            }

            @Override public void onError(Throwable throwable) {
              // Only the message is carried into the new exception, not the original throwable.
              throw new RuntimeException(throwable.getMessage());
            }

            @Override public void onNext(ReaderState readerState) {
              //do nothing
            }
          }));

      tutorialCore.post("Shown AudioPermissionCardScreen");
    }

    @Override protected void onExitScope() {
      // Removes the exact listener instance registered in onEnterScope.
      systemPermissionsPresenter.removePermissionListener(permissionListener);
      tutorialCore.post("Dismissed AudioPermissionCardScreen");

      super.onExitScope();
    }

    @Override public void onLoad(Bundle savedInstanceState) {
      super.onLoad(savedInstanceState);
      configureAudioPermissionCardView();
    }

    private void configureAudioPermissionCardView() {
      AudioPermissionCardView view = getView();

      MarinActionBar.Config.Builder builder = buildDefaultConfig();
      // Both variants go back on up; only the button's look differs below.
      builder.showUpButton(flow::goBack);

      if (card.showTitleTextAndArrow) {
        // Titled variant: back arrow with the readers string as its text.
        builder.setUpButtonTextBackArrow(res.getString(R.string.square_readers));
      } else {
        // Untitled variant: X glyph and no text.
        builder.updateUpButtonGlyph(GlyphTypeface.Glyph.X);
      }

      MarinActionBar actionBar = view.getActionBar();
      actionBar.setConfig(builder.build());

      // Called after the action bar is set, passing the label computed from the current permission
      // status.
      view.setupLayout(getButtonText());
    }

    void askForMicPermission() {
      // The result comes back through permissionListener, not through a return value.
      systemPermissionsPresenter.requestPermission(SystemPermission.MICROPHONE);
    }

    private MarinActionBar.Config.Builder buildDefaultConfig() {
      return new MarinActionBar.Config.Builder().hidePrimaryButton().hideSecondaryButton();
    }

    /**
     * If the system can still show its prompt, the microphone-specific label is used; otherwise
     * the label points to settings.
     */
    private @StringRes int getButtonText() {
      return systemPermissionsPresenter.canAskDirectly(SystemPermission.MICROPHONE)
          ? PermissionMessages.buttonText(SystemPermission.MICROPHONE)
          : R.string.system_permission_settings_button;
    }
  }

  public interface ParentComponent {
    /**
     * Lets the parent graph create this screen's subcomponent.
     */
    Component audioPermissionCard();
  }

  @Subcomponent @SingleIn(AudioPermissionCardScreen.class)
  public interface Component {
    void inject(AudioPermissionCardView view);
  }
}
