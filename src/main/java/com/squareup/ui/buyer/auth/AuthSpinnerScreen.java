/*
 * Navigation key for the authorization spinner inside a buyer scope: it names the layout and
 * analytics view and provides the Dagger subcomponent that injects AuthSpinnerView. Its parcel
 * form holds only the parent BuyerScope, which CREATOR reads back to rebuild the key.
 */
package com.squareup.ui.buyer.auth;

import android.os.Parcel;
import android.os.Parcelable;

import com.squareup.analytics.RegisterViewName;
import com.squareup.container.ContainerTreeKey;
import com.squareup.container.LayoutScreen;
import com.squareup.dagger.SingleIn;
import com.squareup.sdk.reader.api.R;
import com.squareup.ui.WithComponent;
import com.squareup.ui.buyer.BuyerScope;
import com.squareup.ui.buyer.PaymentExempt;
import com.squareup.ui.main.InBuyerScope;

import dagger.Subcomponent;

@WithComponent(AuthSpinnerScreen.Component.class)
public final class AuthSpinnerScreen extends InBuyerScope implements LayoutScreen, PaymentExempt {

    public static final Parcelable.Creator<AuthSpinnerScreen> CREATOR =
            ContainerTreeKey.PathCreator.fromParcel(parcel -> {
                // Reads the same BuyerScope that doWriteToParcel writes after the superclass data;
                // the two must stay in step.
                BuyerScope parentPath = (BuyerScope) parcel.readParcelable(BuyerScope.class.getClassLoader());
                return new AuthSpinnerScreen(parentPath);
            });

    public AuthSpinnerScreen(BuyerScope parentPath) {
        super(parentPath);
    }

    @Override public RegisterViewName getAnalyticsName() {
        return RegisterViewName.PAYMENT_FLOW_AUTHORIZING;
    }

    @Override protected void doWriteToParcel(Parcel dest, int flags) {
        super.doWriteToParcel(dest, flags);
        dest.writeParcelable(buyerPath, flags);
    }

    @Override public int screenLayout() {
        return R.layout.auth_spinner_view;
    }

    /**
     * Scoped to this screen, so every view taken under one screen key gets the same
     * AuthSpinnerPresenter.
     */
    @Subcomponent
    @SingleIn(AuthSpinnerScreen.class)
    public interface Component {
        void inject(AuthSpinnerView view);
    }
}
