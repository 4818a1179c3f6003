package com.squareup.ui.main.errors;

import com.squareup.container.ContainerTreeKey;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.util.Res;

import static com.squareup.ui.main.errors.WarningScreenButtonConfig.ButtonBehaviorType.DISMISS;

/** The swipe/dip/tap warning screens, one per warning, each with its own text and buttons. */
public final class ConcreteWarningScreens {
  private ConcreteWarningScreens() {
  }

  /** The reader's battery is dead: it takes no card until it is charged. */
  @WithComponent.FromFactory(SwipeDipTapWarningScreen.ComponentFactory.class)
  public static final class DeadReaderBattery extends SwipeDipTapWarningScreen {
    public static final DeadReaderBattery INSTANCE = new DeadReaderBattery();
    public static final Creator<DeadReaderBattery> CREATOR =
        ContainerTreeKey.PathCreator.forSingleton(INSTANCE);

    private DeadReaderBattery() {
    }

    @Override protected WarningScreenData getInitialScreenData(Res res) {
      return new WarningScreenData.Builder()
          .title(R.string.hud_charge_reader_dead_title)
          .message(R.string.warning_dead_reader_battery_message)
          .defaultButton(DISMISS, R.string.ok)
          .build();
    }
  }

  /** No card was tapped before the contactless payment timed out; it was canceled. */
  @WithComponent.FromFactory(SwipeDipTapWarningScreen.ComponentFactory.class)
  public static final class PaymentTimedOut extends SwipeDipTapWarningScreen {
    public static final PaymentTimedOut INSTANCE = new PaymentTimedOut();
    public static final Creator<PaymentTimedOut> CREATOR =
        ContainerTreeKey.PathCreator.forSingleton(INSTANCE);

    private PaymentTimedOut() {
    }

    @Override protected WarningScreenData getInitialScreenData(Res res) {
      return new WarningScreenData.Builder()
          .title(R.string.warning_payment_timed_out_title)
          .message(R.string.warning_payment_timed_out_message)
          .defaultButton(DISMISS, R.string.ok)
          .build();
    }
  }
}
