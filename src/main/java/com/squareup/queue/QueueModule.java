/*
 * Provides the per-user queues for tasks, pending captures, local payments and stored payments,
 * together with the listeners, caches, factories and watcher they depend on. Each queue is opened
 * from a named file under the user directory, through a logged-in-scoped QueueCache that wraps a
 * factory. The redundant factories receive a SQLite queue builder plus the Tape converter and a
 * corrupt-queue helper, while the SQLite-only factories receive the builder plus the starter.
 * Several providers downcast a queue binding to reach its SQLite monitor, so each of those
 * bindings depends on which factory built the queue. Feature flags decide whether the sqlite tasks
 * queue replaces the redundant one and whether local payments get their own file.
 */
package com.squareup.queue;

import android.app.Application;
import android.content.SharedPreferences;

import com.f2prateek.rx.preferences2.Preference;
import com.squareup.ForLoggedIn;
import com.squareup.connectivity.ConnectivityMonitor;
import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.log.OhSnapLogger;
import com.squareup.payment.offline.StoredPayment;
import com.squareup.queue.cashmanagement.CashDrawerShiftClose;
import com.squareup.queue.cashmanagement.CashDrawerShiftCreate;
import com.squareup.queue.cashmanagement.CashDrawerShiftEmail;
import com.squareup.queue.cashmanagement.CashDrawerShiftEnd;
import com.squareup.queue.cashmanagement.CashDrawerShiftUpdate;
import com.squareup.queue.crm.AccumulateStatusViaEmailTask;
import com.squareup.queue.crm.AttachContactPostPaymentTask;
import com.squareup.queue.crm.EmailCollectionTask;
import com.squareup.queue.crm.ReturnCouponTask;
import com.squareup.queue.crm.SendBuyerLoyaltyStatusTask;
import com.squareup.queue.loyalty.MissedLoyaltyOpportunityTask;
import com.squareup.queue.redundant.QueueConformer;
import com.squareup.queue.redundant.RedundantRetrofitQueue;
import com.squareup.queue.redundant.RedundantRetrofitQueueFactory;
import com.squareup.queue.redundant.RedundantStoredPaymentsQueue;
import com.squareup.queue.retrofit.QueueCache;
import com.squareup.queue.retrofit.RetrofitQueue;
import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.queue.sqlite.LocalPaymentConverter;
import com.squareup.queue.sqlite.LocalPaymentSqliteStore;
import com.squareup.queue.sqlite.LocalPaymentsMonitor;
import com.squareup.queue.sqlite.LocalPaymentsSqliteQueue;
import com.squareup.queue.sqlite.MonitorSqliteQueue;
import com.squareup.queue.sqlite.PendingCapturesMonitor;
import com.squareup.queue.sqlite.PendingCapturesSqliteQueue;
import com.squareup.queue.sqlite.PendingCapturesSqliteStore;
import com.squareup.queue.sqlite.SqliteRetrofitQueueFactory;
import com.squareup.queue.sqlite.StoredPaymentsMonitor;
import com.squareup.queue.sqlite.TasksConverter;
import com.squareup.queue.sqlite.TasksSqliteQueue;
import com.squareup.queue.sqlite.TasksSqliteStore;
import com.squareup.queue.sqlite.shared.DelegatingSqliteQueue;
import com.squareup.queue.sqlite.shared.RealSqliteQueue;
import com.squareup.settings.IntegerLocalSetting;
import com.squareup.settings.LastTaskRequiresRetry;
import com.squareup.settings.LoggedInSettings;
import com.squareup.settings.StringLocalSetting;
import com.squareup.settings.server.Features;
import com.squareup.thread.FileThread;
import com.squareup.thread.LegacyMainScheduler;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.ui.library.UploadItemBitmapTask;
import com.squareup.user.UserDirectory;
import com.squareup.util.Clock;
import com.squareup.util.Preconditions;

import dagger.Provides;

import io.reactivex.Scheduler;

import java.io.File;

import javax.inject.Provider;

import rx.functions.Func1;

import shadow.com.google.gson.Gson;
import shadow.com.squareup.tape.FileObjectQueue;
import shadow.com.squareup.tape.TaskInjector;

@dagger.Module
public class QueueModule {

  /**
   * Task types listed here receive their logged-in dependencies through these inject methods. A
   * new task type that needs injection must be added here.
   */
  public interface Component extends TransactionTasksComponent {

    void inject(UploadItemBitmapTask task);

    void inject(AccumulateStatusViaEmailTask task);

    void inject(AttachContactPostPaymentTask task);

    void inject(EmailCollectionTask task);

    void inject(ReturnCouponTask task);

    void inject(SendBuyerLoyaltyStatusTask task);

    void inject(MissedLoyaltyOpportunityTask task);

    void inject(CashDrawerShiftUpdate task);

    void inject(CashDrawerShiftEmail task);

    void inject(CashDrawerShiftEnd task);

    void inject(CashDrawerShiftCreate task);

    void inject(CashDrawerShiftClose task);

    void inject(UploadItemizationPhoto task);
  }

  /** Marker for dagger tasks in this module. */
  @SuppressWarnings("UnusedDeclaration") // injected in dagger component
  public interface LoggedInQueueModuleTask extends LoggedInTask<Component> {
  }

  @SuppressWarnings("UnusedDeclaration") // Used by dagger
  @Provides static StoredPaymentsMonitor provideStoredPaymentsMonitor(
      RedundantStoredPaymentsQueue redundantTasksQueue) {
    // The monitor comes from whatever stored payments queue is bound, reached through the cast
    // provider below.
    return redundantTasksQueue.getSqliteQueueMonitor();
  }

  // Explicit binding required by the Monitor above.
  @SuppressWarnings("UnusedDeclaration") // Used by dagger
  @Provides static RedundantStoredPaymentsQueue provideRedundantStoredPaymentsQueue(
      StoredPaymentsQueue storedPaymentsQueue) {
    // This cast throws ClassCastException if StoredPaymentsQueue.getStoredPaymentsQueue returns
    // any other implementation.
    return (RedundantStoredPaymentsQueue) storedPaymentsQueue;
  }

  @Provides static StoredPaymentsQueue provideStoredPaymentsQueue(
      @UserDirectory File userDirectory,
      QueueCache<StoredPaymentsQueue> storedPaymentsQueueCache) {
    return StoredPaymentsQueue.getStoredPaymentsQueue(userDirectory, storedPaymentsQueueCache);
  }

  @SuppressWarnings("UnusedDeclaration") // Used by dagger
  @Provides static PendingCapturesMonitor providePendingCapturesMonitor(
      @PendingCaptures RedundantRetrofitQueue redundantTasksQueue) {
    // This relies on the pending captures queue's SQLite side, built by
    // pendingCapturesSqliteQueueFactory, exposing a monitor that is a PendingCapturesMonitor.
    return (PendingCapturesMonitor) redundantTasksQueue.getSqliteQueueMonitor();
  }

  // Explicit binding required by the Monitor above.
  @SuppressWarnings("UnusedDeclaration") // Used by dagger
  @Provides @PendingCaptures static RedundantRetrofitQueue provideRedundantPendingCapturesQueue(
      @PendingCaptures RetrofitQueue pendingCapturesQueue) {
    // The cast holds because the pending captures queue is opened through a cache over
    // RedundantRetrofitQueueFactory.
    return (RedundantRetrofitQueue) pendingCapturesQueue;
  }

  @SuppressWarnings("UnusedDeclaration") // Used by dagger
  @Provides @RedundantTasksQueue static RedundantRetrofitQueue provideRedundantRetrofitTasksQueue(
      @RedundantTasksQueue RetrofitQueue tasksQueue) {
    // The cast holds because the redundant tasks queue is opened through a cache over
    // RedundantRetrofitQueueFactory.
    return (RedundantRetrofitQueue) tasksQueue;
  }

  // Prefer sqlite queue only when:
  // - It is enabled
  // - Regular queue is empty
  @Provides @Tasks static RetrofitQueue provideMaybeSqliteTasksQueue(
      @RedundantTasksQueue RetrofitQueue redundantTasksQueue,
      @SqliteTasksQueue RetrofitQueue sqliteTasksQueue,
      Features features) {
    // This provider is not scoped, so the choice is made again on every injection. For example,
    // with the flag on and 0 redundant tasks, the sqlite queue is returned. With the flag on but 3
    // redundant tasks pending, the redundant queue and its 3 tasks are returned.
    if (features.isEnabled(Features.Feature.PREFER_SQLITE_TASKS_QUEUE)
        && redundantTasksQueue.size() == 0) {
      return sqliteTasksQueue;
    }

    return redundantTasksQueue;
  }

  @SuppressWarnings("UnusedDeclaration") // Used by dagger
  @Provides @LocalPayments static RetrofitQueue provideLocalPaymentsQueue(Features features,
      @UserDirectory File userDirectory,
      @LocalPayments QueueCache<RetrofitQueue> localPaymentsQueueCache,
      @Tasks RetrofitQueue tasksQueue) {

    // This file is used only by the local payments queue.
    File localPaymentTasksQueueFile = new File(userDirectory, "local-payment-tasks.db");

    if (features.isEnabled(Features.Feature.USE_SEPARATE_QUEUE_FOR_LOCAL_PAYMENTS)) {
      return localPaymentsQueueCache.getOrOpen(localPaymentTasksQueueFile);
    } else {
      // Drop any leftover local payments queue file.
      if (localPaymentTasksQueueFile.exists()) {
        // The result of delete is ignored, so a file that cannot be deleted is simply left in
        // place.
        localPaymentTasksQueueFile.delete();
      }
      // With the flag off, local payments share the @Tasks queue, which may be either the sqlite
      // or the redundant tasks queue.
      return tasksQueue;
    }
  }

  @SuppressWarnings("UnusedDeclaration") // Used by dagger
  @Provides @PendingCaptures static RetrofitQueue providePendingCapturesQueue(
      @UserDirectory File directory,
      @PendingCaptures QueueCache<RetrofitQueue> pendingCapturesQueueCache) {
    // The pending captures queue is opened from the user directory's pending-captures file.
    return pendingCapturesQueueCache.getOrOpen(new File(directory, "pending-captures"));
  }

  // Explicit binding required by the Local Payments Monitor below.
  @SuppressWarnings("UnusedDeclaration") // Used by dagger
  @Provides static MonitorSqliteQueue provideLocalMonitorSqliteQueue(
      @LocalPayments RetrofitQueue localPaymentsQueue) {
    // The cast requires whichever queue provideLocalPaymentsQueue returned to implement
    // MonitorSqliteQueue. That includes the shared tasks queue when the separate-queue flag is
    // off.
    return (MonitorSqliteQueue) localPaymentsQueue;
  }

  @SuppressWarnings("UnusedDeclaration") // Used by dagger
  @Provides static LocalPaymentsMonitor provideLocalPaymentsMonitor(
      MonitorSqliteQueue localPaymentsQueue) {
    // The monitor is downcast to LocalPaymentsMonitor, which matches the queue that
    // localPaymentsSqliteQueueFactory builds.
    return (LocalPaymentsMonitor) localPaymentsQueue.getSqliteQueueMonitor();
  }

  @SuppressWarnings("unused")
  // Used by dagger
  @RedundantTasksQueue @Provides static RetrofitQueue provideRedundantTasksQueue(
      @UserDirectory File directory,
      @RedundantTasksQueue QueueCache<RetrofitQueue> tasksQueueCache) {
    // The redundant tasks queue is opened from the tasks file in the user directory.
    return tasksQueueCache.getOrOpen(new File(directory, "tasks"));
  }

  @SuppressWarnings("unused")
  // Used by dagger
  @SqliteTasksQueue @Provides static RetrofitQueue provideSqliteQueue(
      @UserDirectory File directory,
      @SqliteTasksQueue QueueCache<RetrofitQueue> sqliteQueueCache) {
    // The sqlite tasks queue is opened from the sqlite-tasks file in the user directory.
    return sqliteQueueCache.getOrOpen(new File(directory, "sqlite-tasks"));
  }

  @Provides @SingleIn(LoggedInScope.class) static QueueConformer.TapeQueueListener<StoredPayment>
  provideStoredPaymentsQueueListener(QueueServiceStarter queueServiceStarter,
      @FileThread ThreadEnforcer fileThreadEnforcer) {
    // Only this listener, for stored payments, is bound to the file-thread enforcer. Each of the
    // other listeners gets the @Main enforcer despite its parameter name.
    return new QueueConformer.TapeQueueListener<>(queueServiceStarter, fileThreadEnforcer);
  }

  @Provides @PendingCaptures @SingleIn(LoggedInScope.class)
  static QueueConformer.TapeQueueListener<RetrofitTask> providePendingCapturesQueueListener(
      QueueServiceStarter queueServiceStarter, @Main ThreadEnforcer fileThreadEnforcer) {
    // This is one listener per qualifier for each logged-in session, built from the same starter.
    return new QueueConformer.TapeQueueListener<>(queueServiceStarter, fileThreadEnforcer);
  }

  @Provides @LocalPayments @SingleIn(LoggedInScope.class)
  static QueueConformer.TapeQueueListener<RetrofitTask> provideLocalPaymentsQueueListener(
      QueueServiceStarter queueServiceStarter, @Main ThreadEnforcer fileThreadEnforcer) {
    return new QueueConformer.TapeQueueListener<>(queueServiceStarter, fileThreadEnforcer);
  }

  @Provides @Tasks @SingleIn(LoggedInScope.class) static QueueConformer.TapeQueueListener<RetrofitTask>
  provideTasksQueueListener(QueueServiceStarter queueServiceStarter,
      @Main ThreadEnforcer fileThreadEnforcer) {
    return new QueueConformer.TapeQueueListener<>(queueServiceStarter, fileThreadEnforcer);
  }

  @SuppressWarnings("unused")
  // Used by dagger
  @SqliteTasksQueue @Provides @SingleIn(LoggedInScope.class)
  static QueueConformer.TapeQueueListener<RetrofitTask> provideSqliteQueueListener(
      QueueServiceStarter queueServiceStarter, @Main ThreadEnforcer fileThreadEnforcer) {
    return new QueueConformer.TapeQueueListener<>(queueServiceStarter, fileThreadEnforcer);
  }

  @SuppressWarnings("UnusedDeclaration") // Used by dagger
  @Provides @PendingCaptures @SingleIn(LoggedInScope.class)
  QueueCache<RetrofitQueue> providePendingCapturesQueueCache(
      @PendingCaptures RedundantRetrofitQueueFactory factory) {
    // Because the cache is logged-in scoped, every pending captures queue lookup in a session goes
    // through this one cache.
    return new QueueCache<>(factory);
  }

  @SuppressWarnings("UnusedDeclaration") // Used by dagger
  @Provides @LocalPayments @SingleIn(LoggedInScope.class)
  QueueCache<RetrofitQueue> provideLocalPaymentsQueueCache(
      @LocalPayments SqliteRetrofitQueueFactory factory) {
    return new QueueCache<>(factory);
  }

  @SuppressWarnings("unused")
  // Used by dagger
  @SqliteTasksQueue @Provides @SingleIn(LoggedInScope.class)
  QueueCache<RetrofitQueue> provideSqliteQueueCache(
      @SqliteTasksQueue SqliteRetrofitQueueFactory sqliteQueueFactory) {
    return new QueueCache<>(sqliteQueueFactory);
  }

  @Provides @RedundantTasksQueue @SingleIn(LoggedInScope.class)
  QueueCache<RetrofitQueue> provideTasksQueueCache(
      @RedundantTasksQueue RedundantRetrofitQueueFactory tasksQueueFactory) {
    return new QueueCache<>(tasksQueueFactory);
  }

  @Provides @PendingCaptures
  static RedundantRetrofitQueueFactory provideLoggedInPendingCapturesQueueFactory(
      Application application, Clock clock, @ForLoggedIn TaskInjector<RetrofitTask> taskInjector,
      FileObjectQueue.Converter<RetrofitTask> converter,
      @LegacyMainScheduler Scheduler mainScheduler, @Main ThreadEnforcer mainThreadEnforcer,
      CorruptQueueHelper corruptQueueHelper) {
    // This builder makes the pending captures SQLite queue for each file the factory is asked to
    // open.
    Func1<File, DelegatingSqliteQueue<RetrofitTask>> sqliteQueueFactory =
        pendingCapturesSqliteQueueFactory(application, clock, converter, mainScheduler,
            mainThreadEnforcer);
    return new RedundantRetrofitQueueFactory(sqliteQueueFactory, taskInjector, converter,
        corruptQueueHelper);
  }

  @SuppressWarnings("unused")
  // Used by dagger
  @SqliteTasksQueue @Provides
  static SqliteRetrofitQueueFactory provideLoggedInSqliteQueueFactory(Application application,
      Clock clock, @ForLoggedIn TaskInjector<RetrofitTask> taskInjector,
      FileObjectQueue.Converter<RetrofitTask> converter,
      @LegacyMainScheduler Scheduler mainScheduler, @Main ThreadEnforcer mainThreadEnforcer,
      QueueServiceStarter queueServiceStarter) {
    // A raw Func1 and raw casts pass these generic values to SqliteRetrofitQueueFactory without
    // type checks.
    Func1 sqliteQueueFactory =
        tasksSqliteQueueFactory(application, clock, converter, mainScheduler, mainThreadEnforcer);
    // SQLite-only factories take the queue service starter, while the redundant factories take a
    // CorruptQueueHelper instead.
    return new SqliteRetrofitQueueFactory(sqliteQueueFactory, (TaskInjector) taskInjector,
        (FileObjectQueue.Converter) converter, queueServiceStarter);
  }

  @SuppressWarnings("UnusedDeclaration") // Used by dagger
  @Provides @LocalPayments static SqliteRetrofitQueueFactory provideLocalPaymentsSqliteQueueFactory(
      Application application,
      Clock clock,
      @ForLoggedIn TaskInjector<RetrofitTask> taskInjector,
      FileObjectQueue.Converter<RetrofitTask> converter,
      @LegacyMainScheduler Scheduler mainScheduler,
      @Main ThreadEnforcer mainThreadEnforcer,
      QueueServiceStarter queueServiceStarter) {
    Func1 sqliteQueueFactory =
        localPaymentsSqliteQueueFactory(application, clock, converter, mainScheduler,
            mainThreadEnforcer);
    return new SqliteRetrofitQueueFactory(sqliteQueueFactory, (TaskInjector) taskInjector,
        (FileObjectQueue.Converter) converter, queueServiceStarter);
  }

  @Provides @RedundantTasksQueue
  static RedundantRetrofitQueueFactory provideLoggedInTasksQueueFactory(Application application,
      Clock clock, @ForLoggedIn TaskInjector<RetrofitTask> taskInjector,
      FileObjectQueue.Converter<RetrofitTask> converter,
      @LegacyMainScheduler Scheduler mainScheduler, @Main ThreadEnforcer mainThreadEnforcer,
      CorruptQueueHelper corruptQueueHelper) {
    // This uses the same builder as the sqlite tasks factory. The tasks and sqlite-tasks files
    // share the user directory as their parent, so both builders create a TasksSqliteStore for
    // that same directory.
    Func1<File, DelegatingSqliteQueue<RetrofitTask>> sqliteQueueFactory =
        tasksSqliteQueueFactory(application, clock, converter, mainScheduler, mainThreadEnforcer);
    return new RedundantRetrofitQueueFactory(sqliteQueueFactory, taskInjector, converter,
        corruptQueueHelper);
  }

  @Provides @LoggedInQueuesEmpty static boolean provideLoggedInQueuesEmpty(
      @PendingCaptures RetrofitQueue pendingCapturesQueue,
      @RedundantTasksQueue Provider<RetrofitQueue> tasksQueue) {
    // The tasks queue is fetched through a Provider, and the && short-circuits. So the tasks queue
    // is only obtained, and possibly opened, when pending captures holds 0 items.
    return pendingCapturesQueue.size() == 0 && tasksQueue.get().size() == 0;
  }

  /**
   * Each call of the returned function builds a new store, converter and queue. The store is keyed
   * by the file's parent directory rather than by the file itself. For example,
   * userDirectory/local-payment-tasks.db yields a store for userDirectory.
   */
  private static Func1<File, DelegatingSqliteQueue<RetrofitTask>> localPaymentsSqliteQueueFactory(
      Application application, Clock clock, FileObjectQueue.Converter<RetrofitTask> converter,
      Scheduler mainScheduler,
      ThreadEnforcer mainThreadEnforcer) {
    return file -> {
      LocalPaymentSqliteStore localPaymentSqliteStore =
          LocalPaymentSqliteStore.create(application, clock,
              Preconditions.nonNull(file.getParentFile(), "Parent directory of Tape queue file"),
              mainScheduler);
      LocalPaymentConverter localPaymentConverter =
          new LocalPaymentConverter(converter);
      // The inner RealSqliteQueue does the storage work through the local-payment converter. The
      // outer queue also keeps the same store and converter.
      RealSqliteQueue queue =
          new RealSqliteQueue<>(localPaymentSqliteStore, localPaymentConverter, mainThreadEnforcer);
      return new LocalPaymentsSqliteQueue(queue, localPaymentSqliteStore, localPaymentConverter,
          mainThreadEnforcer);
    };
  }

  /**
   * This builder follows the same steps as the local payments one, but with the tasks store and
   * TasksConverter.
   */
  private static Func1<File, DelegatingSqliteQueue<RetrofitTask>> tasksSqliteQueueFactory(
      Application application, Clock clock, FileObjectQueue.Converter<RetrofitTask> converter,
      Scheduler mainScheduler, ThreadEnforcer mainThreadEnforcer) {
    // A file without a parent directory fails the nonNull check before any store is created.
    return file -> {
      TasksSqliteStore tasksSqliteStore =
          TasksSqliteStore.create(application, clock,
              Preconditions.nonNull(file.getParentFile(), "Parent directory of Tape queue file"),
              mainScheduler);
      TasksConverter tasksConverter = new TasksConverter(converter);
      RealSqliteQueue queue =
          new RealSqliteQueue<>(tasksSqliteStore, tasksConverter, mainThreadEnforcer);
      return new TasksSqliteQueue(queue, tasksSqliteStore, tasksConverter, mainThreadEnforcer);
    };
  }

  /**
   * This builder follows the same steps, but with the pending captures store and converter.
   */
  private static Func1<File, DelegatingSqliteQueue<RetrofitTask>> pendingCapturesSqliteQueueFactory(
      Application application, Clock clock, FileObjectQueue.Converter<RetrofitTask> converter,
      Scheduler mainScheduler, ThreadEnforcer mainThreadEnforcer) {
    return file -> {
      PendingCapturesSqliteStore pendingCapturesSqliteStore =
          PendingCapturesSqliteStore.create(application, clock,
              Preconditions.nonNull(file.getParentFile(), "Parent directory of Tape queue file"),
              mainScheduler);
      PendingCapturesSqliteQueue.PendingCapturesConverter capturesConverter =
          new PendingCapturesSqliteQueue.PendingCapturesConverter(converter);
      RealSqliteQueue queue =
          new RealSqliteQueue<>(pendingCapturesSqliteStore, capturesConverter, mainThreadEnforcer);
      return new PendingCapturesSqliteQueue(queue, pendingCapturesSqliteStore, converter,
          mainThreadEnforcer);
    };
  }

  @Provides @ForLoggedIn static TaskWatcher provideLoggedInTaskWatcher(
      @Main Scheduler mainScheduler, OhSnapLogger ohSnapLogger,
      @LoggedInSettings SharedPreferences preferences, Gson gson,
      @LastTaskRequiresRetry Preference<Boolean> lastTaskRequiresRetry,
      ConnectivityMonitor connectivityMonitor,
      @FileThread Scheduler fileThreadScheduler) {
    // These keys name stored logged-in preferences, so renaming either one leaves its earlier
    // value unread.
    StringLocalSetting lastTaskPending = new StringLocalSetting(preferences, "last-task");
    IntegerLocalSetting lastTaskSeen =
        new IntegerLocalSetting(preferences, "last-task-repeated-count");
    return new TaskWatcher(mainScheduler, ohSnapLogger, lastTaskPending, lastTaskSeen,
        lastTaskRequiresRetry, gson, connectivityMonitor,
        fileThreadScheduler);
  }
}
