/*
 * A Dagger members injector for FirmwareUpdateNotificationService. It holds one provider for each
 * of four fields. injectMembers takes a value from each provider in a fixed order (res, formatter,
 * dispatcher, notification wrapper) and assigns the field directly through the matching static
 * injectX method. Those static methods can also be called on their own. Direct field assignment
 * requires the target fields to be reachable from this package.
 */
package com.squareup.cardreader.dipper;

import com.squareup.notification.NotificationWrapper;
import com.squareup.text.Formatter;
import com.squareup.text.WholeNumberPercentage;
import com.squareup.util.Percentage;
import com.squareup.util.Res;

import dagger.MembersInjector;
import dagger.internal.InjectedFieldSignature;

import javax.inject.Provider;

public final class FirmwareUpdateNotificationService_MembersInjector implements MembersInjector<FirmwareUpdateNotificationService> {
  private final Provider<Res> resProvider;

  private final Provider<Formatter<Percentage>> percentageFormatterProvider;

  private final Provider<FirmwareUpdateDispatcher> firmwareUpdateDispatcherProvider;

  private final Provider<NotificationWrapper> notificationWrapperProvider;

  public FirmwareUpdateNotificationService_MembersInjector(
      Provider<Res> resProvider,
      Provider<Formatter<Percentage>> percentageFormatterProvider,
      Provider<FirmwareUpdateDispatcher> firmwareUpdateDispatcherProvider,
      Provider<NotificationWrapper> notificationWrapperProvider) {
    this.resProvider = resProvider;
    this.percentageFormatterProvider = percentageFormatterProvider;
    this.firmwareUpdateDispatcherProvider = firmwareUpdateDispatcherProvider;
    this.notificationWrapperProvider = notificationWrapperProvider;
  }

  /**
   * A static factory equivalent to the constructor; it keeps the providers and does not call them
   * until injection.
   */
  public static MembersInjector<FirmwareUpdateNotificationService> create(
      Provider<Res> resProvider,
      Provider<Formatter<Percentage>> percentageFormatterProvider,
      Provider<FirmwareUpdateDispatcher> firmwareUpdateDispatcherProvider,
      Provider<NotificationWrapper> notificationWrapperProvider) {
    return new FirmwareUpdateNotificationService_MembersInjector(resProvider, percentageFormatterProvider, firmwareUpdateDispatcherProvider, notificationWrapperProvider);
  }

  @Override
  public void injectMembers(FirmwareUpdateNotificationService instance) {
    // get is called once per injection for each provider, so whether instances are shared depends
    // on how each binding is scoped.
    injectRes(instance, resProvider.get());
    injectPercentageFormatter(instance, percentageFormatterProvider.get());
    injectFirmwareUpdateDispatcher(instance, firmwareUpdateDispatcherProvider.get());
    injectNotificationWrapper(instance, notificationWrapperProvider.get());
  }

  /**
   * The annotation records the fully qualified field that this method writes.
   */
  @InjectedFieldSignature("com.squareup.cardreader.dipper.FirmwareUpdateNotificationService.res")
  public static void injectRes(FirmwareUpdateNotificationService instance, Res res) {
    instance.res = res;
  }

  /**
   * The qualifier picks the whole-number percentage formatter binding out of other
   * Formatter<Percentage> bindings.
   */
  @WholeNumberPercentage
  @InjectedFieldSignature("com.squareup.cardreader.dipper.FirmwareUpdateNotificationService.percentageFormatter")
  public static void injectPercentageFormatter(FirmwareUpdateNotificationService instance, Formatter<Percentage> percentageFormatter) {
    instance.percentageFormatter = percentageFormatter;
  }

  @InjectedFieldSignature("com.squareup.cardreader.dipper.FirmwareUpdateNotificationService.firmwareUpdateDispatcher")
  public static void injectFirmwareUpdateDispatcher(FirmwareUpdateNotificationService instance, FirmwareUpdateDispatcher firmwareUpdateDispatcher) {
    instance.firmwareUpdateDispatcher = firmwareUpdateDispatcher;
  }

  @InjectedFieldSignature("com.squareup.cardreader.dipper.FirmwareUpdateNotificationService.notificationWrapper")
  public static void injectNotificationWrapper(FirmwareUpdateNotificationService instance, NotificationWrapper notificationWrapper) {
    instance.notificationWrapper = notificationWrapper;
  }
}
