/*
 * Describes the card-layer screen in the tender flow where a third-party card payment is recorded.
 * It carries the chosen tender type and a note. The screen lives in the shared TenderScope, keeps
 * the soft keyboard shown with resizing on phones, and names its layout and analytics view. Its
 * two fields are written to a Parcel and rebuilt by CREATOR, so the screen can be restored. Its
 * Dagger subcomponent supplies the presenter that PayThirdPartyCardView injects.
 */
package com.squareup.ui.tender;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.HasSoftInputModeForPhone;
import com.squareup.container.LayoutScreen;
import com.squareup.container.layer.CardScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.server.account.protos.OtherTenderType;
import com.squareup.ui.WithComponent;
import com.squareup.util.Parcels;

import dagger.Binds;
import dagger.Subcomponent;

import org.jetbrains.annotations.NotNull;

import shadow.com.squareup.workflow.SoftInputMode;

@WithComponent(PayThirdPartyCardScreen.Component.class)
@CardScreen
public final class PayThirdPartyCardScreen extends InTenderScope
    implements LayoutScreen, HasSoftInputModeForPhone {

  /**
   * Both fields are read by PayThirdPartyCardPresenter when its scope is entered. They are not
   * changed after construction.
   */
  final OtherTenderType type;
  final String note;

  public PayThirdPartyCardScreen(OtherTenderType tenderType, String note) {
    super(TenderScope.INSTANCE);
    this.type = tenderType;
    this.note = note;
  }

  @Override public RegisterViewName getAnalyticsName() {
    return RegisterViewName.PAYMENT_FLOW_THIRD_PARTY_CARD;
  }

  @NotNull @Override public SoftInputMode getSoftInputMode() {
    return SoftInputMode.ALWAYS_SHOW_RESIZE;
  }

  /**
   * The type is written before the note, and readFromParcel reads them back in that same order.
   * Changing the order in one place without the other would corrupt restored screens.
   */
  @Override public void doWriteToParcel(Parcel out, int flags) {
    super.doWriteToParcel(out, flags);
    Parcels.writeProtoMessage(out, type);
    out.writeString(note);
  }

  public static final Parcelable.Creator<PayThirdPartyCardScreen> CREATOR = ContainerTreeKey.PathCreator.fromParcel(
      PayThirdPartyCardScreen::readFromParcel);

  /**
   * Rebuilds the screen from exactly the two values written after the parent's state, in write
   * order.
   */
  private static PayThirdPartyCardScreen readFromParcel(Parcel source) {
    return new PayThirdPartyCardScreen(
        Parcels.readProtoMessage(source, OtherTenderType.class),
        source.readString());
  }

  @dagger.Module
  public abstract static class Module {
    /**
     * Binding the abstract type means PayThirdPartyCardView, which injects
     * AbstractThirdPartyCardPresenter, gets this screen's concrete presenter.
     */
    @Binds
    abstract AbstractThirdPartyCardPresenter providePresenter(
        PayThirdPartyCardPresenter presenter);
  }

  @Override public int screenLayout() {
    return R.layout.pay_third_party_card_view;
  }

  @Subcomponent(modules = Module.class)
  @SingleIn(PayThirdPartyCardScreen.class)
  public interface Component extends PayThirdPartyCardView.Component {
  }
}
