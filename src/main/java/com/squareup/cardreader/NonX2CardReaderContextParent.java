/*
 * Lists what the child reader graphs take from their parent component: each method is a provision
 * that the parent component must satisfy. Several types appear more than once and are told apart
 * only by their qualifier, so a new entry must carry the same qualifier as the binding it refers
 * to.
 */
package com.squareup.cardreader;

import android.app.Application;
import android.net.ConnectivityManager;
import android.os.Handler;

import com.squareup.analytics.Analytics;
import com.squareup.cardreader.ble.BleBondingBroadcastReceiver;
import com.squareup.cardreader.ble.BleDeviceModule;
import com.squareup.cardreader.dagger.IsReaderSdkAppForDipper;
import com.squareup.ms.Minesweeper;
import com.squareup.ms.MinesweeperTicket;
import com.squareup.securetouch.TouchReporting;
import com.squareup.settings.server.Features;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.MainThread;
import com.squareup.tmn.TmnTimings;

import io.reactivex.Scheduler;

import java.util.concurrent.ExecutorService;

import kotlinx.coroutines.CoroutineDispatcher;

/**
 * What the graphs of the audio and Bluetooth readers take from the app component: the app's
 * threads, listeners, hub and settings, and the Bluetooth thread's handler and dispatcher.
 */
public interface NonX2CardReaderContextParent extends CardReaderContextParent {
  Application application();

  MainThread mainThread();

  @Main CoroutineDispatcher mainDispatcher();

  @LcrModule.LCR ExecutorService lcrExecutor();

  @LcrModule.SquidTouchReporting Scheduler touchReportingScheduler();

  @BleDeviceModule.BLE Handler bleHandler();

  @BleDeviceModule.BLE CoroutineDispatcher bleDispatcher();

  @BleDeviceModule.BLE ThreadEnforcer bleThreadEnforcer();

  /**
   * Both the listener interface and RealCardReaderListeners are exposed, so graphs can ask for
   * either type.
   */
  CardReaderListeners cardReaderListeners();

  RealCardReaderListeners realCardReaderListeners();

  CardReaderHub cardReaderHub();

  CardReaderPauseAndResumer cardReaderPauseAndResumer();

  BluetoothUtils bluetoothUtils();

  BleBondingBroadcastReceiver bleBondingBroadcastReceiver();

  MagSwipeFailureFilter magSwipeFailureFilter();

  NativeBinaries nativeBinaries();

  TouchReporting touchReporting();

  Minesweeper minesweeper();

  MinesweeperTicket minesweeperTicket();

  /**
   * A bare boolean can only be used as a binding through its qualifier.
   */
  @IsReaderSdkAppForDipper boolean isReaderSdkAppForDipper();

  TmnTimings tmnTimings();

  Features features();

  Analytics analytics();

  ConnectivityManager connectivityManager();
}
