/*
 * Singleton path key for the pairing flow. Its Dagger subcomponent provides one Runner per scope,
 * shared by the help and R12 pairing screens below it. The Runner's flag moves the flow from
 * automatic to manual reader selection and is never reset within the scope.
 */
package com.squareup.ui.settings.paymentdevices.pairing;

import android.os.Parcelable;

import com.squareup.container.ContainerTreeKey;
import com.squareup.dagger.SingleIn;
import com.squareup.ui.WithComponent;
import com.squareup.ui.main.InMainActivityScope;

import dagger.Provides;
import dagger.Subcomponent;

@WithComponent(PairingScope.Component.class)
public class PairingScope extends InMainActivityScope {

  @dagger.Module
  public static class Module {
    /**
     * SingleIn ties one Runner to the scope, so every presenter under it sees the same flag.
     */
    @Provides @SingleIn(PairingScope.class) static Runner provideScopeRunner() {
      return new Runner();
    }
  }

  @SingleIn(PairingScope.class)
  @Subcomponent(modules = Module.class)
  public interface Component {
    PairingHelpScreen.Component pairingHelp();

    R12PairingScreen.Component r12PairingScreen();
  }

  public interface ParentComponent {
    Component pairingScope();
  }

  public static class Runner {
    private boolean shouldManuallySelectReader;

    private Runner() {}

    /**
     * Called after each automatic attempt is torn down; the flag only turns on.
     */
    public void onAutomaticPairingAttemptComplete() {
      shouldManuallySelectReader = true;
    }

    public boolean shouldManuallySelectReader() {
      return shouldManuallySelectReader;
    }
  }

  public static final PairingScope INSTANCE = new PairingScope();

  private PairingScope() {
  }

  public static final Parcelable.Creator<PairingScope> CREATOR =
      ContainerTreeKey.PathCreator.forSingleton(INSTANCE);
}
