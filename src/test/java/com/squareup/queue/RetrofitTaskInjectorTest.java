package com.squareup.queue;

import com.squareup.queue.bills.CompleteBill;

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
    RecordingComponent component = new RecordingComponent();
    EmailReceipt task = EmailReceipt.taskToResend("payment-1", "buyer@example.com");

    new RetrofitTaskInjector(component).injectMembers(task);
    assertEquals(1, component.injected.size());
    assertEquals(task, component.injected.get(0));

    // A component the task has no inject method for leaves it as it is.
    new RetrofitTaskInjector(new Object()).injectMembers(task);
    assertEquals(1, component.injected.size());
  }

  static class RecordingComponent implements TransactionTasksComponent {
    final List<Object> injected = new ArrayList<>();

    @Override public void inject(CompleteBill task) {
      injected.add(task);
    }

    @Override public void inject(EmailReceipt task) {
      injected.add(task);
    }

    @Override public void inject(EmailReceiptById task) {
      injected.add(task);
    }

    @Override public void inject(SmsReceipt task) {
      injected.add(task);
    }

    @Override public void inject(SmsReceiptById task) {
      injected.add(task);
    }
  }
}
