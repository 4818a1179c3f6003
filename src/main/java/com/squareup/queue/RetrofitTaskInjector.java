package com.squareup.queue;

import com.squareup.queue.retrofit.RetrofitTask;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import shadow.com.squareup.tape.TaskInjector;

/**
 * Sets the transient members of a task read back from its queue: the task's {@code inject} method
 * whose parameter the given component is (TransactionTasksComponent, the queue's component...)
 * gets the component. A task with no such method has nothing to inject.
 */
public final class RetrofitTaskInjector implements TaskInjector<RetrofitTask> {
  private final Object component;

  public RetrofitTaskInjector(Object component) {
    this.component = component;
  }

  @Override public void injectMembers(RetrofitTask task) {
    for (Method method : task.getClass().getMethods()) {
      if (method.getName().equals("inject")
          && method.getParameterTypes().length == 1
          && method.getParameterTypes()[0].isInstance(component)) {
        try {
          method.invoke(task, component);
        } catch (IllegalAccessException e) {
          throw new AssertionError(e);
        } catch (InvocationTargetException e) {
          throw new RuntimeException("Cannot inject " + task.getClass().getName(), e.getCause());
        }
        return;
      }
    }
  }
}
