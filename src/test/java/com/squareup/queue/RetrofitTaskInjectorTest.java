package com.squareup.queue;

import com.squareup.queue.retrofit.RetrofitTask;
import com.squareup.queue.sqlite.SqliteRetrofitQueue;
import com.squareup.queue.sqlite.shared.DelegatingSqliteQueue;
import com.squareup.queue.sqlite.shared.SqliteQueue;
import com.squareup.server.SimpleResponse;
import com.squareup.server.SquareCallback;

import io.reactivex.Completable;
import io.reactivex.schedulers.TestScheduler;

import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;

/** A task read back from its queue gets the component its inject method takes, and only that. */
@RunWith(RobolectricTestRunner.class)
public class RetrofitTaskInjectorTest {
  @Test public void injectsTheTaskThroughTheComponentItTakes() {
    List<Object> injected = new ArrayList<>();
    // A TransactionTasksComponent that records what its inject methods are given.
    Object component = Proxy.newProxyInstance(getClass().getClassLoader(),
        new Class<?>[] {TransactionTasksComponent.class}, (proxy, method, args) -> {
          if (method.getName().equals("inject")) injected.add(args[0]);
          return null;
        });
    EmailReceipt task = EmailReceipt.taskToResend("payment-1", "buyer@example.com");

    new RetrofitTaskInjector(component).injectMembers(task);
    assertEquals(1, injected.size());
    assertEquals(task, injected.get(0));

    // A component the task has no inject method for leaves it as it is.
    new RetrofitTaskInjector(new Object()).injectMembers(task);
    assertEquals(1, injected.size());

    // A generic task's bridge inject(Object) is not taken for a component of another kind.
    new RetrofitTaskInjector(component).injectMembers(new QueueTask());
    assertEquals(1, injected.size());
  }

  @SuppressWarnings("unchecked")
  @Test public void everyTaskAddedToTheSqliteQueueIsStored() {
    TestScheduler scheduler = new TestScheduler();
    List<Object> stored = new ArrayList<>();
    // Its inserts run later on the scheduler, as the real store's do.
    SqliteQueue<RetrofitTask<?>> store = (SqliteQueue<RetrofitTask<?>>) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {SqliteQueue.class},
        (proxy, method, args) -> Completable.fromAction(() -> stored.add(args[0]))
            .subscribeOn(scheduler));
    QueueServiceStarter starter = (QueueServiceStarter) Proxy.newProxyInstance(
        getClass().getClassLoader(), new Class<?>[] {QueueServiceStarter.class},
        (proxy, method, args) -> null);
    SqliteRetrofitQueue queue =
        new SqliteRetrofitQueue(new DelegatingSqliteQueue<>(store), task -> { }, starter);

    queue.add((RetrofitTask) new QueueTask());
    queue.add((RetrofitTask) new QueueTask());
    scheduler.triggerActions();
    assertEquals(2, stored.size());
  }

  static class QueueTask implements LoggedInTask<QueueModule.Component> {
    @Override public void inject(QueueModule.Component component) {
      throw new AssertionError("not a QueueModule.Component");
    }

    @Override public void execute(SquareCallback<SimpleResponse> callback) {
    }

    @Override public Object secureCopyWithoutPIIForLogs() {
      return "QueueTask";
    }
  }
}
