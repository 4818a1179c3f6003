package shadow.retrofit2.adapter.rxjava2;

import io.reactivex.Scheduler;
import java.lang.reflect.Type;
import shadow.retrofit2.CallAdapter;

/**
 * Lives in Retrofit's RxJava 2 adapter package to reach its package-private RxJava2CallAdapter,
 * so a call adapter can be built for a type Retrofit's own factory would not pick.
 */
public final class RxJava2CallAdapterExposer {
  private RxJava2CallAdapterExposer() {
  }

  @SuppressWarnings("unchecked")
  public static <R> CallAdapter<R, Object> createCallAdapter(Type responseType, Scheduler scheduler,
      boolean isAsync, boolean isResult, boolean isBody, boolean isFlowable, boolean isSingle,
      boolean isMaybe, boolean isCompletable) {
    return (CallAdapter<R, Object>) new RxJava2CallAdapter<R>(responseType, scheduler, isAsync,
        isResult, isBody, isFlowable, isSingle, isMaybe, isCompletable);
  }
}
