package com.squareup.ui.settings.paymentdevices;

import android.os.Parcelable;
import com.squareup.container.ContainerTreeKey;
import com.squareup.ui.main.InMainActivityScope;

/**
 * The card screen listing the card readers. Singleton: CREATOR returns INSTANCE.
 */
public final class CardReadersCardScreen extends InMainActivityScope {
  public static final CardReadersCardScreen INSTANCE = new CardReadersCardScreen();

  public static final Parcelable.Creator<CardReadersCardScreen> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);

  private CardReadersCardScreen() {
  }

  /** Implemented by the component of the scope that shows it. */
  public interface ParentComponent {
  }
}
