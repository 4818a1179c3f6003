/*
 * Dagger factory for the set of NotificationsSource contributed by PendingPaymentsModule. get
 * resolves the pending-payments source and Features providers on each call and passes both to the
 * module's static method.
 */
package com.squareup.payment.pending;

import com.squareup.notificationcenterdata.NotificationsSource;
import com.squareup.settings.server.Features;

import dagger.internal.Factory;
import dagger.internal.Preconditions;

import java.util.Set;

import javax.inject.Provider;

/**
 * The result is a Set, so this method supplies the whole set rather than one element.
 */
public final class PendingPaymentsModule_ProvidePendingPaymentsNotificationsSourceFactory implements Factory<Set<NotificationsSource>> {
  private final Provider<PendingPaymentsNotificationsSource> pendingPaymentsNotificationsSourceProvider;

  private final Provider<Features> featuresProvider;

  public PendingPaymentsModule_ProvidePendingPaymentsNotificationsSourceFactory(
      Provider<PendingPaymentsNotificationsSource> pendingPaymentsNotificationsSourceProvider,
      Provider<Features> featuresProvider) {
    this.pendingPaymentsNotificationsSourceProvider = pendingPaymentsNotificationsSourceProvider;
    this.featuresProvider = featuresProvider;
  }

  @Override
  public Set<NotificationsSource> get() {
    // Both providers are resolved on each get call.
    return providePendingPaymentsNotificationsSource(
        pendingPaymentsNotificationsSourceProvider.get(), featuresProvider.get());
  }

  public static PendingPaymentsModule_ProvidePendingPaymentsNotificationsSourceFactory create(
      Provider<PendingPaymentsNotificationsSource> pendingPaymentsNotificationsSourceProvider,
      Provider<Features> featuresProvider) {
    return new PendingPaymentsModule_ProvidePendingPaymentsNotificationsSourceFactory(pendingPaymentsNotificationsSourceProvider, featuresProvider);
  }

  public static Set<NotificationsSource> providePendingPaymentsNotificationsSource(
      PendingPaymentsNotificationsSource pendingPaymentsNotificationsSource, Features features) {
    // Dagger's checkNotNull throws NullPointerException with this message if the module method
    // returns null, instead of passing null on.
    return Preconditions.checkNotNull(PendingPaymentsModule.providePendingPaymentsNotificationsSource(pendingPaymentsNotificationsSource, features), "Cannot return null from a non-@Nullable @Provides method");
  }
}
