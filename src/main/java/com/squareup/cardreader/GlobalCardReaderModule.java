/*
 * Wires the app-wide card reader pieces: it picks which native binary set fits the running device
 * from Build values, and it provides the reader hub and factory, the listener holder, and the
 * pause/resume object. It also builds two dedicated single-thread executors, one for the native
 * layer and one for Squid touch reporting. The nested Prod module includes
 * ProdWithoutCardReaderFactory, so the CardReaderFactory interface resolves to the same app-scoped
 * RealCardReaderFactory instance.
 */
package com.squareup.cardreader;

import android.os.Build;

import com.squareup.dagger.AppScope;
import com.squareup.dagger.SingleIn;
import com.squareup.settings.server.Features;

import dagger.Provides;

import io.reactivex.Scheduler;
import io.reactivex.schedulers.Schedulers;

import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

import shadow.timber.log.Timber;

@dagger.Module
public class GlobalCardReaderModule {
  /**
   * The order of checks gives the product-name test priority over the manufacturer test: a product
   * "HODOR_X" whose manufacturer is "Square" yields NONE, not SQUID. Any other device falls
   * through to POS.
   */
  @Provides NativeBinaries provideNativeBinaries() {
    // Locale.US keeps lowercasing independent of the device locale, so the "hodor" prefix matches
    // the same way everywhere.
    final String productName = Build.PRODUCT.toLowerCase(Locale.US);
    final boolean isHodor = productName.startsWith("hodor");
    // This is an exact, case-sensitive comparison, unlike the lowercased product check above.
    final boolean isSquarePOS = Build.MANUFACTURER.equals("Square");

    if (isHodor) {
      return NativeBinaries.NONE;
    } else if (isSquarePOS) {
      return NativeBinaries.SQUID;
    } else {
      return NativeBinaries.POS;
    }
  }

  @dagger.Module
  public static class ProdWithoutCardReaderFactory {
    @Provides @SingleIn(AppScope.class) CardReaderHub provideCardReaderHub() {
      return new CardReaderHub();
    }

    @Provides @SingleIn(AppScope.class) RealCardReaderFactory provideRealCardReaderFactory(
        CardReaderHub cardReaderHub, Features features) {
      return new RealCardReaderFactory(cardReaderHub, features);
    }
  }

  /**
   * Includes ProdWithoutCardReaderFactory so the RealCardReaderFactory it binds below is the
   * app-scoped instance built there.
   */
  @dagger.Module(includes = { ProdWithoutCardReaderFactory.class })
  public static class Prod {
    @Provides @SingleIn(AppScope.class) CardReaderFactory provideCardReaderFactory(
        RealCardReaderFactory impl) {
      return impl;
    }

  }

  @Provides @SingleIn(AppScope.class) RealCardReaderListeners provideRealCardReaderListeners() {
    return new RealCardReaderListeners();
  }

  @Provides @SingleIn(AppScope.class) CardReaderPauseAndResumer cardReaderPauseAndResumer() {
    return new CardReaderPauseAndResumer();
  }

  /**
   * Unscoped, so each injection reads the resumer's running flag at that moment rather than a
   * value cached at startup.
   */
  @CardReaderPauseAndResumer.Running @Provides Boolean provideRunning(CardReaderPauseAndResumer resumer) {
    return resumer.isRunning();
  }

  /**
   * One thread runs all submitted work in order. Its priority is raised inside run() before
   * super.run() executes the Runnable given to the constructor.
   */
  @LcrModule.LCR @Provides @SingleIn(AppScope.class) static ExecutorService provideLCRExecutor() {
    return Executors.newSingleThreadExecutor(new ThreadFactory() {
      @Override public Thread newThread(final Runnable r) {
        return new Thread(r, "Sq-lcr_runner") {
          @Override public void run() {
            try {
              // Loading the class first means that where android.os.Process is unavailable (for
              // example on a plain JVM), the failure is caught below and the task still runs at
              // default priority.
              Class.forName("android.os.Process");
              android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_URGENT_AUDIO);
            } catch (Throwable t1) {
              Timber.d("Couldn't find android.os.Process, hope this is running in a test!");
            }

            super.run();
          }
        };
      }
    });
  }

  /**
   * Backed by its own single-thread executor, so touch-reporting work is serialized on a thread
   * separate from the LCR executor.
   */
  @LcrModule.SquidTouchReporting @Provides @SingleIn(AppScope.class) static Scheduler provideSquidInterfaceScheduler() {
    return Schedulers.from(Executors.newSingleThreadExecutor(new ThreadFactory() {
      @Override public Thread newThread(Runnable runnable) {
        return new Thread(runnable, "Sq-squid_interface_runner");
      }
    }));
  }

  /**
   * Exposes the app-scoped RealCardReaderListeners under its interface type, so both types inject
   * the same instance.
   */
  @SingleIn(AppScope.class) @Provides CardReaderListeners provideCardReaderListeners(
      RealCardReaderListeners rcrl) {
    return rcrl;
  }
}
