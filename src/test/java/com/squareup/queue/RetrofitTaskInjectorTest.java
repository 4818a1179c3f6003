package com.squareup.queue;

import com.squareup.server.SimpleResponse;
import com.squareup.server.SquareCallback;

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
