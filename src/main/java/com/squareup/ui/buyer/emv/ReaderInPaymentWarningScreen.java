package com.squareup.ui.buyer.emv;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.cardreader.ui.api.ReaderWarningParameters;
import com.squareup.cardreader.ui.api.ReaderWarningType;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.container.spot.ModalBodyScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.main.errors.ReaderWarningPresenter;
import com.squareup.ui.main.errors.ReaderWarningScreen;
import com.squareup.ui.main.errors.RootReaderWarningScreen;

import dagger.Subcomponent;

/**
 * A card reader warning shown inside an EMV payment (a fallback the scheme refuses, a dip asked for
 * during a fallback swipe): the reader warning view, parented on the payment's EMV scope so the
 * scope and its runner stay while it shows.
 */
@WithComponent(ReaderInPaymentWarningScreen.Component.class)
public final class ReaderInPaymentWarningScreen extends InEmvScope
    implements ReaderWarningScreen, LayoutScreen, ModalBodyScreen, PaymentExempt {

  public static final Parcelable.Creator<ReaderInPaymentWarningScreen> CREATOR =
      ContainerTreeKey.PathCreator.fromParcel(in -> {
        EmvScope parentScope = in.readParcelable(EmvScope.class.getClassLoader());
        ReaderWarningParameters parameters =
            in.readParcelable(ReaderWarningParameters.class.getClassLoader());
        return new ReaderInPaymentWarningScreen(parentScope, parameters);
      });

  private final ReaderWarningParameters initialParameters;

  public ReaderInPaymentWarningScreen(EmvScope parentScope, ReaderWarningType warningType) {
    this(parentScope, new ReaderWarningParameters.Builder().warningType(warningType).build());
  }

  private ReaderInPaymentWarningScreen(EmvScope parentScope,
      ReaderWarningParameters initialParameters) {
    super(parentScope);
    this.initialParameters = initialParameters;
  }

  @Override public ReaderWarningParameters getInitialParameters() {
    return initialParameters;
  }

  @Override public String getName() {
    return getClass().getSimpleName() + "{warningType=" + initialParameters.warningType.name() + "}";
  }

  @Override protected void doWriteToParcel(Parcel dest, int flags) {
    super.doWriteToParcel(dest, flags);
    dest.writeParcelable(emvPath, flags);
    dest.writeParcelable(initialParameters, flags);
  }

  @Override public int screenLayout() {
    return R.layout.reader_warning_view;
  }

  @Override public boolean getHideMaster() {
    return true;
  }

  /** The reader warning's handlers, as the root warning has them, inside the EMV scope. */
  @Subcomponent
  @SingleIn(ReaderInPaymentWarningScreen.class)
  @ReaderWarningPresenter.SharedScope
  public interface Component extends RootReaderWarningScreen.Component {
  }
}
