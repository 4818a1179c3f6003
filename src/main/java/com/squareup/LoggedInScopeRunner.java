/*
 * Brings up the services of a logged-in session when its Mortar scope is entered, and tears down
 * the held resources when the scope exits. On entry it first hooks bus registrants onto the root
 * bus and collects their disposables in one composite. It then registers a fixed list of scoped
 * services, plus any injected extras, with the scope, so Mortar drives their own enter and exit
 * calls. Only after all of that does it emit on the logged-in relay and start the queue service.
 * On exit it shuts down or closes the injected objects that were never registered with the scope,
 * and clears the bus subscriptions along the way.
 */
package com.squareup;

import android.app.NotificationManager;

import com.jakewharton.rxrelay.PublishRelay;
import com.squareup.account.ServerClock;
import com.squareup.analytics.Analytics;
import com.squareup.analytics.RegisterReaderName;
import com.squareup.autocapture.AutoCaptureJobCreator;
import com.squareup.autocapture.AutoCaptureTimerStarter;
import com.squareup.badbus.BadBus;
import com.squareup.badbus.BadBusRegistrant;
import com.squareup.buyer.language.BuyerLocaleOverride;
import com.squareup.cardreader.CardReaderFactory;
import com.squareup.cardreader.CardReaderPowerMonitor;
import com.squareup.cardreader.DippedCardTracker;
import com.squareup.cardreader.HeadsetStateDispatcher;
import com.squareup.cardreader.PaymentCounter;
import com.squareup.cardreader.dipper.ActiveCardReader;
import com.squareup.cardreader.dipper.DipperEventHandler;
import com.squareup.core.location.monitors.ContinuousLocationMonitor;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.log.terminal.ReaderEventBusBoy;
import com.squareup.merchantimages.CuratedImage;
import com.squareup.payment.OfflineModeMonitor;
import com.squareup.payment.ReaderEarlyPowerupOpportunist;
import com.squareup.payment.ledger.TransactionLedgerManager;
import com.squareup.payment.offline.ForwardedPaymentManager;
import com.squareup.payment.offline.QueueBertPublicKeyManager;
import com.squareup.payment.pending.PendingTransactionsStore;
import com.squareup.permissions.EmployeeManagementModeDecider;
import com.squareup.permissions.PasscodeEmployeeManagement;
import com.squareup.permissions.PasscodesSettings;
import com.squareup.permissions.RealEmployeeManagement;
import com.squareup.permissions.TimeTrackingSettings;
import com.squareup.print.PrintJobQueue;
import com.squareup.print.PrinterScoutScheduler;
import com.squareup.queue.PendingCaptures;
import com.squareup.queue.QueueServiceStarter;
import com.squareup.queue.Tasks;
import com.squareup.queue.redundant.PendingCapturesQueueConformer;
import com.squareup.queue.redundant.StoredPaymentsQueueConformer;
import com.squareup.queue.redundant.TasksQueueConformer;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.queue.sqlite.PendingCapturesSqliteQueue;
import com.squareup.safetynet.SafetyNetRunner;
import com.squareup.settings.server.Features;
import com.squareup.thread.executor.StoppableSerialExecutor;
import com.squareup.tickets.Tickets;
import com.squareup.wavpool.swipe.HeadsetConnectionListener;

import io.reactivex.disposables.CompositeDisposable;

import java.util.Arrays;
import java.util.List;
import java.util.Set;

import javax.inject.Inject;

import kotlin.Unit;

import rx.Observable;

import shadow.com.squareup.mortar.MortarScopes;
import shadow.com.squareup.picasso.Cache;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;

/**
 * Registers the services that are only needed after a successful login, and tears the
 * logged-in state down again when the scope is exited.
 */
@SingleIn(LoggedInScope.class) public class LoggedInScopeRunner implements Scoped,
    LoggedInScopeNotifier {
  /**
   * Supplies extra registrants to hook onto the root bus. get() is called once per onEnterScope,
   * and each returned registrant's disposable joins loggedInSubs, so an empty list adds nothing.
   */
  public interface AdditionalBusServices {
    List<BadBusRegistrant> get();
  }

  /**
   * Emits Unit each time onEnterScope finishes registering services. A PublishRelay keeps no
   * value, so a subscriber that arrives after the emission sees nothing until the next entry.
   */
  private final PublishRelay<Unit> onLoggedIn = PublishRelay.create();
  /**
   * Holds the disposables from every root-bus and swipe-bus registration made on entry. It is
   * cleared in onExitScope, which disposes them while leaving the composite usable for a later
   * entry.
   */
  private final CompositeDisposable loggedInSubs = new CompositeDisposable();

  private final Features features;
  private final BadBus rootBus;

  private final CardReaderFactory cardReaderFactory;
  private final DipperEventHandler dipperEventHandler;
  private final CardReaderPowerMonitor cardReaderPowerMonitor;
  private final ActiveCardReader activeCardReader;
  private final DippedCardTracker dippedCardTracker;
  private final ReaderEarlyPowerupOpportunist readerEarlyPowerupOpportunist;
  private final ForwardedPaymentManager forwardedPaymentManager;
  private final HeadsetStateDispatcher headsetStateDispatcher;
  private final NotificationManager notificationManager;
  private final PendingTransactionsStore pendingTransactionsStore;
  private final Cache picassoMemoryCache;
  private final TransactionLedgerManager transactionLedgerManager;
  private final RetrofitQueue tasks;
  private final PaymentCounter paymentCounter;
  private final RetrofitQueue pendingCaptures;
  private final PrinterScoutScheduler printerScoutScheduler;
  private final Tickets.InternalTickets tickets;
  private final ServerClock serverClock;
  private final StoppableSerialExecutor loggedInExecutor;
  private final PrintJobQueue printJobQueue;
  private final OfflineModeMonitor offlineModeMonitor;
  private final EmployeeManagementModeDecider employeeManagementModeDecider;
  private final SafetyNetRunner safetyNetRunner;
  private final CuratedImage curatedImage;
  private final QueueBertPublicKeyManager queueBertPublicKeyManager;
  private final QueueServiceStarter queueServiceStarter;
  private final AutoCaptureJobCreator autoCaptureJobCreator;
  private final AutoCaptureTimerStarter autoCaptureTimerStarter;
  private final StoredPaymentsQueueConformer storedPaymentsQueueConformer;
  private final PendingCapturesQueueConformer pendingCapturesQueueConformer;
  private final TasksQueueConformer tasksQueueConformer;
  private final PendingCapturesSqliteQueue.PendingCapturesLogger pendingCapturesLogger;
  private final ApiUrlSelector.LoggedInUrlMonitor loggedInUrlMonitor;
  private final Analytics analytics;
  private final HeadsetConnectionListener headsetConnectionListener;
  private final ReaderEventBusBoy readerBusBoy;
  private final PasscodeEmployeeManagement passcodeEmployeeManagement;
  private final Set<Scoped> additionalServices;
  private final AdditionalBusServices additionalBusServices;
  private final ContinuousLocationMonitor locationMonitor;
  private final PasscodesSettings passcodesSettings;
  private final TimeTrackingSettings timeTrackingSettings;
  private final RealEmployeeManagement realEmployeeManagement;
  private final BuyerLocaleOverride buyerLocaleOverride;

  /**
   * Dagger builds one instance per logged-in scope. The constructor only stores its arguments, and
   * nothing starts until onEnterScope.
   */
  @Inject LoggedInScopeRunner(Features features,
      Analytics analytics,
      BadBus rootBus,
      CardReaderFactory cardReaderFactory,
      DipperEventHandler dipperEventHandler,
      CardReaderPowerMonitor cardReaderPowerMonitor,
      ActiveCardReader activeCardReader,
      DippedCardTracker dippedCardTracker,
      ReaderEarlyPowerupOpportunist readerEarlyPowerupOpportunist,
      ForwardedPaymentManager forwardedPaymentManager,
      HeadsetStateDispatcher headsetStateDispatcher,
      NotificationManager notificationManager,
      PendingTransactionsStore pendingTransactionsStore,
      Cache picassoMemoryCache,
      TransactionLedgerManager transactionLedgerManager,
      @Tasks RetrofitQueue tasks,
      PaymentCounter paymentCounter,
      @PendingCaptures RetrofitQueue pendingCaptures,
      PrinterScoutScheduler printerScoutScheduler,
      Tickets.InternalTickets tickets,
      ServerClock serverClock,
      @ForLoggedIn StoppableSerialExecutor loggedInExecutor,
      PrintJobQueue printJobQueue,
      OfflineModeMonitor offlineModeMonitor,
      EmployeeManagementModeDecider employeeManagementModeDecider,
      SafetyNetRunner safetyNetRunner,
      CuratedImage curatedImage,
      QueueBertPublicKeyManager queueBertPublicKeyManager,
      QueueServiceStarter queueServiceStarter,
      AutoCaptureJobCreator autoCaptureJobCreator,
      AutoCaptureTimerStarter autoCaptureTimerStarter,
      StoredPaymentsQueueConformer storedPaymentsQueueConformer,
      PendingCapturesQueueConformer pendingCapturesQueueConformer,
      TasksQueueConformer tasksQueueConformer,
      PendingCapturesSqliteQueue.PendingCapturesLogger pendingCapturesLogger,
      ApiUrlSelector.LoggedInUrlMonitor loggedInUrlMonitor,
      ReaderEventBusBoy readerBusBoy,
      PasscodeEmployeeManagement passcodeEmployeeManagement,
      @ForLoggedIn Set<Scoped> additionalServices,
      AdditionalBusServices additionalBusServices,
      HeadsetConnectionListener headsetConnectionListener,
      ContinuousLocationMonitor locationMonitor,
      PasscodesSettings passcodesSettings,
      TimeTrackingSettings timeTrackingSettings,
      RealEmployeeManagement realEmployeeManagement,
      BuyerLocaleOverride buyerLocaleOverride) {
    this.features = features;
    this.rootBus = rootBus;
    this.cardReaderFactory = cardReaderFactory;
    this.dipperEventHandler = dipperEventHandler;
    this.cardReaderPowerMonitor = cardReaderPowerMonitor;
    this.activeCardReader = activeCardReader;
    this.dippedCardTracker = dippedCardTracker;
    this.readerEarlyPowerupOpportunist = readerEarlyPowerupOpportunist;
    this.forwardedPaymentManager = forwardedPaymentManager;
    this.headsetStateDispatcher = headsetStateDispatcher;
    this.notificationManager = notificationManager;
    this.pendingTransactionsStore = pendingTransactionsStore;
    this.picassoMemoryCache = picassoMemoryCache;
    this.transactionLedgerManager = transactionLedgerManager;
    this.tasks = tasks;
    this.paymentCounter = paymentCounter;
    this.pendingCaptures = pendingCaptures;
    this.printerScoutScheduler = printerScoutScheduler;
    this.tickets = tickets;
    this.serverClock = serverClock;
    this.loggedInExecutor = loggedInExecutor;
    this.printJobQueue = printJobQueue;
    this.offlineModeMonitor = offlineModeMonitor;
    this.employeeManagementModeDecider = employeeManagementModeDecider;
    this.safetyNetRunner = safetyNetRunner;
    this.curatedImage = curatedImage;
    this.queueBertPublicKeyManager = queueBertPublicKeyManager;
    this.queueServiceStarter = queueServiceStarter;
    this.autoCaptureJobCreator = autoCaptureJobCreator;
    this.autoCaptureTimerStarter = autoCaptureTimerStarter;
    this.storedPaymentsQueueConformer = storedPaymentsQueueConformer;
    this.pendingCapturesQueueConformer = pendingCapturesQueueConformer;
    this.tasksQueueConformer = tasksQueueConformer;
    this.pendingCapturesLogger = pendingCapturesLogger;
    this.loggedInUrlMonitor = loggedInUrlMonitor;
    this.analytics = analytics;
    this.headsetConnectionListener = headsetConnectionListener;
    this.readerBusBoy = readerBusBoy;
    this.passcodeEmployeeManagement = passcodeEmployeeManagement;
    this.additionalServices = additionalServices;
    this.additionalBusServices = additionalBusServices;
    this.locationMonitor = locationMonitor;
    this.passcodesSettings = passcodesSettings;
    this.timeTrackingSettings = timeTrackingSettings;
    this.realEmployeeManagement = realEmployeeManagement;
    this.buyerLocaleOverride = buyerLocaleOverride;
  }

  @Override public void onEnterScope(MortarScope scope) {
    // Bus registrants are hooked up before any scope registration, so their bus handlers are in
    // place when the scoped services below start. readerBusBoy is also attached to the swipe bus
    // on the next line.
    registerOnBus(Arrays.asList(offlineModeMonitor, readerEarlyPowerupOpportunist, readerBusBoy));
    loggedInSubs.add(readerBusBoy.registerOnSwipeBus());

    // Extras come from AdditionalBusServices and are tracked in the same composite, so they are
    // disposed together with the built-in ones on exit.
    registerOnBus(additionalBusServices.get());

    // The mode is recomputed before the passcode and employee-management services below enter the
    // scope.
    employeeManagementModeDecider.updateMode();

    // Mortar calls each registered service's onEnterScope now and its onExitScope when this scope
    // is destroyed, which is why none of these appear in onExitScope.
    scope.register(serverClock);

    scope.register(activeCardReader);
    scope.register(dippedCardTracker);
    scope.register(dipperEventHandler);
    scope.register(cardReaderPowerMonitor);
    scope.register(forwardedPaymentManager);
    scope.register(paymentCounter);
    scope.register(curatedImage);
    scope.register(queueBertPublicKeyManager);
    // offlineModeMonitor is also on the root bus from the first step, so it gets both a bus
    // registration and a scope lifecycle.
    scope.register(offlineModeMonitor);
    scope.register(autoCaptureJobCreator);
    scope.register(autoCaptureTimerStarter);
    scope.register(pendingTransactionsStore);
    scope.register(passcodeEmployeeManagement);
    scope.register(passcodesSettings);
    scope.register(timeTrackingSettings);
    scope.register(realEmployeeManagement);
    scope.register(buyerLocaleOverride);
    // A one-off call, not a scope registration, so onExitScope has nothing to stop for it. It runs
    // between the settings registrations and the queue conformers.
    safetyNetRunner.runSafetyNetAttestationAsync();
    scope.register(storedPaymentsQueueConformer);
    scope.register(pendingCapturesQueueConformer);
    scope.register(tasksQueueConformer);
    scope.register(pendingCapturesLogger);
    scope.register(loggedInUrlMonitor);
    scope.register(locationMonitor);
    // Extra services enter after every built-in one, so each built-in service has already entered
    // the scope by then.
    for (Scoped additionalService : additionalServices) {
      scope.register(additionalService);
    }

    // Fires only after every registration above, so listeners see fully entered services. The
    // queue service is then started in its wait-for-foreground mode.
    onLoggedIn.call(Unit.INSTANCE);
    queueServiceStarter.startWaitingForForeground("Logged in");

    // The subscription is tied to the scope rather than to loggedInSubs, so Mortar disposes it
    // when the scope exits instead of onExitScope clearing it.
    MortarScopes.disposeOnExit(scope,
        headsetConnectionListener.onHeadsetStateChanged().subscribe(connectionState -> {
          // A connected reader logs HEADSET_INSERTED; any other state logs HEADSET_REMOVED.
          if (connectionState.isReaderConnected()) {
            analytics.logReaderEvent(RegisterReaderName.HEADSET_INSERTED);
          } else {
            analytics.logReaderEvent(RegisterReaderName.HEADSET_REMOVED);
          }
        })
    );
  }

  /**
   * Tears down only objects that were never registered with the scope; Mortar handles the
   * registered ones separately.
   */
  @Override public void onExitScope() {
    // Runs first, before readers are destroyed and queues and stores are closed.
    loggedInExecutor.shutdown();

    headsetStateDispatcher.reset();
    cardReaderFactory.destroyAllReaders();

    // Unlike entry, which waits for the foreground, exit starts the queue service directly and
    // tags it with a logged-out reason.
    queueServiceStarter.start("Logged out");

    tickets.close();
    printJobQueue.close();
    transactionLedgerManager.close();

    // Both RetrofitQueues are closed after the ledger, pending captures before tasks.
    pendingCaptures.close();
    tasks.close();

    notificationManager.cancelAll();
    // clear() disposes every bus registration from onEnterScope; the headset subscription is
    // disposed through the scope instead.
    loggedInSubs.clear();
    picassoMemoryCache.clear();
    printerScoutScheduler.shutdown();
  }

  /**
   * Exposes the relay as an rx Observable. Callers must subscribe before onEnterScope ends to see
   * that entry's emission.
   */
  @Override public Observable<Unit> onLoggedIn() {
    return onLoggedIn;
  }

  /**
   * Each registrant hooks itself onto rootBus and returns a disposable that is kept in
   * loggedInSubs; an empty list registers nothing.
   */
  private void registerOnBus(List<BadBusRegistrant> registrants) {
    for (BadBusRegistrant registrant : registrants) {
      loggedInSubs.add(registrant.registerOnBus(rootBus));
    }
  }
}
