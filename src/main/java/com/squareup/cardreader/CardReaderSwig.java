/*
 * Bridges app-side card reader requests and the reader library's callbacks. Each command method
 * queues a call on one of the legacy feature objects through cardReaderExecutor. Feature callbacks
 * arrive on InternalListener or InternalPaymentListener, which re-post them to the app listeners
 * in one of three ways: on the main thread, on the calling thread, or on the main thread only
 * while no payment cancel is pending. Two pieces of shared state drive this gating.
 * isCardReaderAlive is turned off by reset(), after which later commands and callbacks are
 * dropped. pendingCancels is held above zero by cancelPayment() until its cancel has run.
 */
package com.squareup.cardreader;

import androidx.annotation.VisibleForTesting;

import com.squareup.cardreader.lcr.CrAudioVisualId;
import com.squareup.cardreader.lcr.CrCardreaderType;
import com.squareup.cardreader.lcr.CrCommsVersionResult;
import com.squareup.cardreader.lcr.CrPaymentAccountType;
import com.squareup.cardreader.lcr.CrPaymentStandardMessage;
import com.squareup.cardreader.lcr.CrSecureSessionEventType;
import com.squareup.cardreader.lcr.CrSecureSessionMessageType;
import com.squareup.cardreader.lcr.CrSecureSessionResult;
import com.squareup.cardreader.lcr.CrSecureSessionUxHint;
import com.squareup.cardreader.lcr.CrTamperStatus;
import com.squareup.cardreader.lcr.CrsCapability;
import com.squareup.cardreader.lcr.CrsFirmwareUpdateResult;
import com.squareup.cardreader.lcr.CrsReaderError;
import com.squareup.cardreader.lcr.CrsTmnAudio;
import com.squareup.cardreader.lcr.CrsTmnMessage;
import com.squareup.cardreader.protos.ReaderProtos;
import com.squareup.protos.client.bills.CardTender;
import com.squareup.protos.client.tarkin.Asset;
import com.squareup.protos.client.tarkin.AssetUpdateRequest;
import com.squareup.securetouch.SecureTouchApplicationEvent;
import com.squareup.securetouch.SecureTouchFeatureEvent;
import com.squareup.securetouch.SecureTouchFeatureNativeListener;
import com.squareup.securetouch.SecureTouchPinRequestData;
import com.squareup.thread.executor.MainThread;
import com.squareup.wavpool.swipe.SwipeEvents;

import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Executor;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.atomic.AtomicInteger;

import org.jetbrains.annotations.NotNull;

import shadow.timber.log.Timber;

/**
 * Nothing in this class sets isCardReaderAlive back to true, so once reset() has run, this
 * instance stops forwarding commands and callbacks for the rest of its life.
 */
class CardReaderSwig implements CardReaderDispatch {
    /**
     * Count of cancelPayment() calls whose cancel task has been queued but has not yet finished;
     * payment callbacks routed through executeOnMainSyncIfNoPendingCancel are dropped while it is
     * above zero.
     */
    private final AtomicInteger pendingCancels = new AtomicInteger(0);
    /**
     * Starts true and is only ever set to false, by reset(); every gate in this class reads it
     * before queuing a command or delivering a callback.
     */
    private final AtomicBoolean isCardReaderAlive = new AtomicBoolean(true);
    /**
     * Runs every command sent to the feature objects, including the reset sequence;
     * OneTimeExecutor and SendToLcrGateExecutor both submit here.
     */
    private final Executor cardReaderExecutor;
    private final MainThread mainThread;
    private final CoreDumpFeatureLegacy coreDumpFeature;
    private final CardReaderFeatureLegacy cardReaderFeature;
    private final EventLogFeatureLegacy eventLogFeature;
    private final FirmwareUpdateFeatureLegacy firmwareUpdateFeature;
    private final PaymentFeatureLegacy paymentFeature;
    private final PowerFeatureLegacy powerFeature;
    private final SecureSessionFeatureLegacy secureSessionFeature;
    private final SecureTouchFeatureInterface secureTouchFeature;
    private final SystemFeatureLegacy systemFeature;
    private final TamperFeatureLegacy tamperFeature;
    private final UserInteractionFeatureLegacy userInteractionFeature;
    private final CardReaderListener cardReaderListener;
    private final FirmwareUpdateListener firmwareUpdateListener;
    private final PaymentListener paymentListener;
    private final NfcPaymentListener nfcPaymentListener;
    private final CompletedPaymentListener completedPaymentListener;
    private final OneTimeExecutor oneTimeExecutor;
    /**
     * Wraps cardReaderExecutor with the isCardReaderAlive check; used by almost every command
     * method except reset() and the one-time requests.
     */
    private final SendToLcrGateExecutor sendToLcrGateExecutor;
    /**
     * Wraps delivery of feature callbacks with the isCardReaderAlive check and chooses the thread
     * each callback runs on.
     */
    private final ProcessLcrCallbackGateExecutor processLcrCallbackGateExecutor;
    /**
     * A single instance is passed to the initialize call of every non-payment feature, so all
     * their callbacks funnel back through the same gate.
     */
    private final InternalListener internalListener;
    private final InternalPaymentListener internalPaymentListener;
    /**
     * Held so reset() can reset it along with the other features; together with the next four
     * fields it is also used by the secure session revocation workload.
     */
    private final SecureSessionRevocationFeature secureSessionRevocationFeature;
    private final CardReader cardReader;
    private final CardReaderFactory cardReaderFactory;
    private final BluetoothUtils bluetoothUtils;
    private final CardReaderListeners cardReaderListeners;

    CardReaderSwig(MainThread mainThread,
            Executor cardReaderExecutor,
            CardReaderFeatureLegacy cardReaderFeature,
            CoreDumpFeatureLegacy coreDumpFeature,
            PaymentFeatureLegacy paymentFeature,
            EventLogFeatureLegacy eventLogFeature,
            FirmwareUpdateFeatureLegacy firmwareUpdateFeature,
            PowerFeatureLegacy powerFeature,
            SecureSessionFeatureLegacy secureSessionFeature,
            SecureTouchFeatureInterface secureTouchFeature,
            SystemFeatureLegacy systemFeature,
            TamperFeatureLegacy tamperFeature,
            UserInteractionFeatureLegacy userInteractionFeature,
            CardReaderListener cardReaderListener,
            FirmwareUpdateListener firmwareUpdateListener,
            PaymentListener paymentListener,
            NfcPaymentListener nfcPaymentListener,
            CompletedPaymentListener completedPaymentListener,
            SecureSessionRevocationFeature secureSessionRevocationfeature,
            CardReader cardReader,
            CardReaderFactory cardReaderFactory,
            BluetoothUtils bluetoothUtils,
            CardReaderListeners cardReaderListeners) {
        this.mainThread = mainThread;
        this.cardReaderExecutor = cardReaderExecutor;
        this.cardReaderFeature = cardReaderFeature;
        this.coreDumpFeature = coreDumpFeature;
        this.eventLogFeature = eventLogFeature;
        this.firmwareUpdateFeature = firmwareUpdateFeature;
        this.paymentFeature = paymentFeature;
        this.powerFeature = powerFeature;
        this.secureSessionFeature = secureSessionFeature;
        this.secureTouchFeature = secureTouchFeature;
        this.systemFeature = systemFeature;
        this.tamperFeature = tamperFeature;
        this.userInteractionFeature = userInteractionFeature;
        this.cardReaderListener = cardReaderListener;
        this.firmwareUpdateListener = firmwareUpdateListener;
        this.paymentListener = paymentListener;
        this.nfcPaymentListener = nfcPaymentListener;
        this.completedPaymentListener = completedPaymentListener;
        this.secureSessionRevocationFeature = secureSessionRevocationfeature;
        this.cardReader = cardReader;
        this.cardReaderFactory = cardReaderFactory;
        this.bluetoothUtils = bluetoothUtils;
        this.cardReaderListeners = cardReaderListeners;

        // Built here rather than injected, because these inner classes read this instance's
        // isCardReaderAlive, pendingCancels and listener fields.
        internalListener = new InternalListener();
        internalPaymentListener = new InternalPaymentListener();
        oneTimeExecutor = new OneTimeExecutor();
        sendToLcrGateExecutor = new SendToLcrGateExecutor();
        processLcrCallbackGateExecutor = new ProcessLcrCallbackGateExecutor();
    }

    @Override
    public void initializeCardReader() {
        // The backend-initialized notice is posted to the main thread only after
        // initializeCardreader has returned on the card reader executor, so the listener never
        // hears of it before the call is made.
        sendToLcrGateExecutor.execute(() -> {
            cardReaderFeature.initializeCardreader(internalListener);
            mainThread.execute(cardReaderListener::onCardReaderBackendInitialized);
        });
    }

    @Override
    public void initializeFeatures(final int carrierClockRate, final int bitTime) {
        sendToLcrGateExecutor.execute(() -> {
            // A null card reader here means teardown has begun. The whole task is skipped, so none
            // of the features below get initialized.
            if (cardReaderFeature.getCardreader() == null) {
                Timber.d("This CardReader instance is beginning tear down, ignoring");
                return;
            }
            // Each feature below gets the same internalListener, so their callbacks all take the
            // main-thread path defined in InternalListener.
            coreDumpFeature.initialize(internalListener);
            eventLogFeature.initialize(internalListener);
            firmwareUpdateFeature.initialize(internalListener);
            powerFeature.initialize(internalListener);
            systemFeature.initialize(internalListener);
            tamperFeature.initialize(internalListener);
            // This feature is initialized without a listener; none of InternalListener's
            // interfaces belong to it.
            userInteractionFeature.initialize();
            // Payment is the only feature wired to internalPaymentListener, and the only one given
            // the carrierClockRate and bitTime values.
            paymentFeature.initializePayment(internalPaymentListener, carrierClockRate, bitTime);
            secureTouchFeature.initialize(internalListener);
        });
    }

    @Override
    public void reset() {
        // The flag is cleared before the reset work is queued, so any command or callback arriving
        // from this point on is dropped by the gates.
        isCardReaderAlive.set(false);
        // Submitted straight to cardReaderExecutor, not through SendToLcrGateExecutor. That gate
        // was closed by the line above and would drop this task.
        cardReaderExecutor.execute(() -> {
            coreDumpFeature.resetCoreDumpFeature();
            paymentFeature.resetEmvFeature();
            eventLogFeature.resetEventLogFeature();
            firmwareUpdateFeature.resetFirmwareFeature();
            powerFeature.resetPowerFeature();
            systemFeature.resetSystemFeature();
            tamperFeature.resetTamperFeature();
            userInteractionFeature.resetUserInteractionFeature();
            secureSessionRevocationFeature.reset();
            secureSessionFeature.resetSecureSession();
            secureTouchFeature.reset();

            // The card reader itself is reset last, after every feature reset in this same task
            // has run.
            cardReaderFeature.resetCardreader();
        });
        // Runs on the caller's thread, not on the executor, and empties the record of one-time
        // messages already sent.
        oneTimeExecutor.reset();
    }

    @Override
    public void initializeSecureSession() {
        sendToLcrGateExecutor.execute(() -> {
            // The revocation feature is initialized before the secure session within the same
            // task, so it already holds internalListener when the session starts.
            secureSessionRevocationFeature.initializeFeature(internalListener);
            secureSessionFeature.initializeSecureSession(internalListener);
        });
    }

    @Override
    public void reinitializeSecureSession() {
        sendToLcrGateExecutor.execute(() -> {
            // Reuses internalListener, so session callbacks after reinitialization take the same
            // path as the first session.
            secureSessionFeature.reinitialize(internalListener);
        });
    }

    /**
     * Exposes the listener so tests can invoke feature callbacks directly.
     */
    @VisibleForTesting InternalListener getInternalListener() {
        return internalListener;
    }

    @Override public void updateFirmware(Asset asset) {
        // The asset is captured by the lambda and handed to the firmware feature when the executor
        // runs the task.
        sendToLcrGateExecutor.execute(() -> firmwareUpdateFeature.update(asset));
    }

    @Override public void pauseFirmwareUpdate() {
        sendToLcrGateExecutor.execute(firmwareUpdateFeature::pauseUpdates);
    }

    @Override public void requestPowerStatus() {
        sendToLcrGateExecutor.execute(powerFeature::requestPowerStatus);
    }

    @Override public void forgetReader() {
        sendToLcrGateExecutor.execute(cardReaderFeature::forgetCardReader);
    }

    @Override public void powerOff() {
        sendToLcrGateExecutor.execute(powerFeature::powerOff);
    }

    @Override public void powerOn() {
        sendToLcrGateExecutor.execute(cardReaderFeature::powerOnReader);
    }

    @Override public void requestTamperStatus() {
        // Goes through OneTimeExecutor, so repeated tamper status requests reach the feature only
        // once until that executor is reset.
        oneTimeExecutor.execute(OneTimeMessage.REQUEST_TAMPER_STATUS, tamperFeature::requestTamperStatus);
    }

    @Override public void requestTamperData() {
        oneTimeExecutor.execute(OneTimeMessage.REQUEST_TAMPER_DATA, tamperFeature::requestTamperData);
    }

    @Override public void clearFlaggedTamperStatus() {
        // Uses the ordinary gate, unlike the two tamper requests above, so every call is queued
        // while the reader is alive.
        sendToLcrGateExecutor.execute(tamperFeature::clearFlaggedStatus);
    }

    @Override public void triggerCoreDump() {
        sendToLcrGateExecutor.execute(coreDumpFeature::triggerCoreDump);
    }

    @Override public void requestCoreDump() {
        sendToLcrGateExecutor.execute(coreDumpFeature::checkForCoreDump);
    }

    @Override public void retrieveCoreDump() {
        sendToLcrGateExecutor.execute(coreDumpFeature::retrieveCoreDump);
    }

    @Override public void eraseCoreDump() {
        sendToLcrGateExecutor.execute(coreDumpFeature::eraseCoreDump);
    }

    @Override public void requestSystemInfo() {
        // One-time as well; a second call before the next OneTimeExecutor reset is silently
        // ignored.
        oneTimeExecutor.execute(OneTimeMessage.REQUEST_SYSTEM_INFO, systemFeature::requestSystemInfo);
    }

    @Override public void checkCardPresence() {
        sendToLcrGateExecutor.execute(paymentFeature::checkCardPresence);
    }

    @Override public void enableSwipePassthrough(final boolean isEnabled) {
        sendToLcrGateExecutor.execute(() -> paymentFeature.enableSwipePassthrough(isEnabled));
    }

    @Override public void requestFirmwareManifest() {
        // The manifest request is the third one-time message; its reply comes back through
        // InternalListener.onManifestReceived.
        oneTimeExecutor.execute(OneTimeMessage.REQUEST_FIRMWARE_MANIFEST, firmwareUpdateFeature::requestManifest);
    }

    @Override public void processSecureSessionMessageFromServer(final byte[] message) {
        // The server's bytes are passed through unchanged to the secure session feature; any reply
        // comes back through onSecureSessionSendToServer.
        sendToLcrGateExecutor.execute(() -> secureSessionFeature.processServerMessage(message));
    }

    @Override public void notifySecureSessionServerError() {
        sendToLcrGateExecutor.execute(() -> secureSessionFeature.notifySecureSessionServerError());
    }

    @Override public void startPaymentInteraction(final PaymentInteraction paymentInteraction) {
        // Payment progress after this call is reported through internalPaymentListener, mostly on
        // the pending-cancel-aware path.
        sendToLcrGateExecutor.execute(() -> paymentFeature.startPaymentInteraction(paymentInteraction));
    }

    @Override
    public void sendReaderPowerupHint(int hint) {
        sendToLcrGateExecutor.execute(() -> paymentFeature.sendReaderPowerupHint(hint));
    }

    @Override
    public void sendTmnDataToReader(final byte [] tmnData) {
      sendToLcrGateExecutor.execute(() -> paymentFeature.sendTmnBytesToReader(tmnData));
    }

    @Override public void ackTmnWriteNotify() {
        sendToLcrGateExecutor.execute(paymentFeature::ackTmnWriteNotify);
    }

    @Override public void cancelTmnRequest() {
        sendToLcrGateExecutor.execute(paymentFeature::cancelTmnRequest);
    }

    @Override public void startTmnMiryo(final byte[] transactionData) {
        sendToLcrGateExecutor.execute(() -> paymentFeature.startTmnMiryo(transactionData));
    }

    @Override public void cancelPayment() {
        // The counter is raised on the caller's thread before the task is queued. Payment
        // callbacks that race with the cancel are therefore suppressed even before the cancel
        // reaches the feature.
        pendingCancels.incrementAndGet();
        sendToLcrGateExecutor.execute(() -> {
            paymentFeature.cancelPayment();
            // The counter drops only after paymentFeature.cancelPayment() returns. For example,
            // two quick cancels take it to 2, and callbacks stay suppressed until both tasks have
            // run.
            pendingCancels.decrementAndGet();
        });
    }

    @Override public void selectApplication(final EmvApplication application) {
        sendToLcrGateExecutor.execute(() -> paymentFeature.selectApplication(application));
    }

    @Override public void selectAccountType(final CrPaymentAccountType accountType) {
        sendToLcrGateExecutor.execute(() -> paymentFeature.selectAccountType(accountType));
    }

    @Override public void onPinPadReset() {
        sendToLcrGateExecutor.execute(secureSessionFeature::onPinPadReset);
    }

    @Override public void onPinDigitEntered(final int digit) {
        sendToLcrGateExecutor.execute(() -> secureSessionFeature.onPinDigitEntered(digit));
    }

    @Override public void onPinBypass() {
        sendToLcrGateExecutor.execute(secureSessionFeature::onPinBypass);
    }

    @Override public void submitPinBlock() {
        sendToLcrGateExecutor.execute(secureSessionFeature::submitPinBlock);
    }

    @Override
    public void onSecureTouchApplicationEvent(final SecureTouchApplicationEvent event) {
        sendToLcrGateExecutor.execute(() -> secureTouchFeature.onSecureTouchApplicationEvent(event));
    }

    @Override
    public void processARPC(final byte[] arpc) {
        sendToLcrGateExecutor.execute(() -> paymentFeature.processARPC(arpc));
    }

    @Override public void setReaderFeatureFlags(ReaderProtos.ReaderFeatureFlags readerFeatureFlags) {
        sendToLcrGateExecutor.execute(() -> systemFeature.setReaderFeatureFlags(readerFeatureFlags));
    }

    @Override public void identify() {
        sendToLcrGateExecutor.execute(userInteractionFeature::identify);
    }

    /**
     * Tags for the requests that OneTimeExecutor lets through once per cycle; each tag has its own
     * slot in the sent set.
     */
    enum OneTimeMessage {
        REQUEST_TAMPER_STATUS,
        REQUEST_TAMPER_DATA,
        REQUEST_FIRMWARE_MANIFEST,
        REQUEST_SYSTEM_INFO,
    }

    // Only one of these messages needs to make it to the reader library per reset() call.
    private class OneTimeExecutor {
        /**
         * Records which one-time messages have been queued since the last reset. Set.add returns
         * false for a tag already present, and that is what blocks repeats.
         */
        private final Set<OneTimeMessage> sentOneTimeMessages = new LinkedHashSet<>();

        /**
         * Starts a new tracking cycle, where a subsequent {@link #execute(OneTimeMessage, Runnable)}
         * call with any {@link OneTimeMessage} will only pass to L-C-R once.
         */
        void reset() {
            // After clearing, each of the four message types may be queued once more.
            sentOneTimeMessages.clear();
        }

        /**
         * Executes {@code runnable} on the {@link #cardReaderExecutor} if a message of the same type
         * has not yet been executed since the last call to {@link #reset()}. A no-op if
         * {@link #isCardReaderAlive} is false.
         */
        void execute(OneTimeMessage messageType, Runnable runnable) {
            // The alive check comes before the set is touched, so a request dropped on a dead
            // reader does not mark its type as sent.
            if (!isCardReaderAlive.get()) return;

            // For example, the first requestSystemInfo() adds REQUEST_SYSTEM_INFO and queues the
            // runnable; a second call finds the tag present, add returns false, and nothing is
            // queued.
            if (sentOneTimeMessages.add(messageType)) {
                cardReaderExecutor.execute(runnable);
            }
        }
    }

    /**  Guards against sending messages to the {@code CardReader} if the {@code CardReader} has been disconnected. */
    private class SendToLcrGateExecutor {
        void execute(Runnable runnable) {
            // The flag is checked only when the task is submitted. A task already queued before
            // reset() still runs when the executor reaches it.
            if (!isCardReaderAlive.get()) return;

            cardReaderExecutor.execute(runnable);
        }
    }

    /**
     * Delivery modes for feature callbacks. MainThreadIfNoPendingCancel posts to the main thread,
     * blocks the caller until the cancel count has been read there, and drops the callback if a
     * cancel is pending. MainThread simply posts. SameThread runs inline on the calling thread.
     */
    private enum ProcessLcrCallbackThread {
        MainThreadIfNoPendingCancel,
        MainThread,
        SameThread,
    }

    /** Guards against running callbacks from L-C-R if the {@link CardReader} has been disconnected. */
    private class ProcessLcrCallbackGateExecutor {
        void execute(Runnable runnable, ProcessLcrCallbackThread processThread) {
            // Callbacks arriving after reset() are discarded here, before any thread hop.
            if (!isCardReaderAlive.get()) return;

            switch(processThread) {
                case MainThreadIfNoPendingCancel:
                    // The synchronous, cancel-aware path used by most payment callbacks.
                    executeOnMainSyncIfNoPendingCancel(runnable);
                    break;
                case MainThread:
                    // Posted without waiting, so the calling thread returns at once.
                    mainThread.execute(runnable);
                    break;
                case SameThread:
                    // Runs on whatever thread invoked the listener method, with no hop to the main
                    // thread and no pending-cancel check.
                    runnable.run();
                    break;
                default:
                    // Reached only by an enum constant not listed above; every current constant
                    // has a case.
                    throw new IllegalArgumentException("Invalid process lcr callback enum: " + processThread);
            }
        }
    }

    /**
     * Every callback in this listener uses the MainThread mode. None of them is suppressed by a
     * pending payment cancel; only reset() stops them.
     */
    class InternalListener
            implements CardReaderFeatureLegacy.CardReaderFeatureListener, FirmwareUpdateListener, PowerFeatureLegacy.PowerListener,
            SecureSessionFeatureLegacy.SecureSessionListener, com.squareup.cardreader.CoreDumpFeatureLegacy.CoreDumpFeatureListener,
            TamperFeatureLegacy.TamperListener, SystemFeatureLegacy.SystemFeatureListener, EventLogFeatureLegacy.EventLogFeatureListener,
            SecureTouchFeatureNativeListener {

        @Override public void onCommsVersionAcquired(CrCommsVersionResult result,
                AssetUpdateRequest.CommsProtocolVersion commsVersion,
                AssetUpdateRequest.CommsProtocolVersion alternateVersion) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onCommsVersionAcquired(result, commsVersion, alternateVersion);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onCommsRateUpdated(ReaderEventLogger.CommsRate oldRate) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onCommsRateUpdated(oldRate);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onReaderReady(CrCardreaderType type) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onReaderReady(type);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onAudioConnectionTimeout() {
            // The library's connection timeout is reported to the app as an audio reader that
            // failed to connect.
            processLcrCallbackGateExecutor.execute(cardReaderListener::onAudioReaderFailedToConnect, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onPowerReceived(CardReaderBatteryInfo batteryInfo) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onPowerStatus(batteryInfo);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onCoreDumpTriggered(final boolean wasTriggered) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onCoreDumpTriggered(wasTriggered);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onCoreDumpExists(final boolean dumpExists) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onCoreDumpExists(dumpExists);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onCoreDumpProgress(final int currentBytes, final int totalBytes, final int currentFragment) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onCoreDumpProgress(currentBytes, totalBytes, currentFragment);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onCoreDumpReceived(final byte[] coreDump, final byte[] coreDumpInfo) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onCoreDumpReceived(coreDump, coreDumpInfo);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onCoreDumpErased() {
            processLcrCallbackGateExecutor.execute(cardReaderListener::onCoreDumpErased, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onSecureSessionSendToServer(CrSecureSessionMessageType type, byte[] data) {
            processLcrCallbackGateExecutor.execute(() -> {
                // The message type is not forwarded; the app listener receives only the payload
                // bytes.
                cardReaderListener.onSecureSessionSendToServer(data);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onSecureSessionEvent(SecureSessionFeatureLegacy.SecureSessionData secureSessionData, CrSecureSessionEventType eventType) {
            processLcrCallbackGateExecutor.execute(() -> {
                // Only the SESSION_VALID event type reports a valid session; every other event
                // type is reported as invalid.
                if (eventType == CrSecureSessionEventType.CR_SECURESESSION_FEATURE_EVENT_TYPE_SESSION_VALID) {
                    cardReaderListener.onSecureSessionValid();
                } else {
                    cardReaderListener.onSecureSessionInvalid();
                }
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onSecureSessionDenied(String errorTitle, String errorMessage, CrSecureSessionUxHint uxHint) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onSecureSessionDenied(errorTitle, errorMessage, uxHint);
            }, ProcessLcrCallbackThread.MainThread);
        }

        /**
         * Unlike its neighbours this method has no Override annotation; it defers the heavy
         * revocation work to the main thread through the gate.
         */
        public void onSecureSessionRevoked(String title, String errorMessage, CrSecureSessionUxHint uxHint) {
            processLcrCallbackGateExecutor.execute(() -> {
                onSecureSessionRevokedWorkload(title, errorMessage, uxHint);
            }, ProcessLcrCallbackThread.MainThread);
        }

        /**
         * Runs on the main thread when reached through onSecureSessionRevoked. It tells the app,
         * logs the revocation, then forgets, destroys and unpairs the reader, in that order.
         */
        void onSecureSessionRevokedWorkload(String title,
                String errorMessage,
                CrSecureSessionUxHint uxHint) {
            // The app sees a revocation through the same denied callback used for
            // onSecureSessionDenied.
            cardReaderListener.onSecureSessionDenied(title, errorMessage, uxHint);
            // The reader info is read for the log before the forget and destroy calls below run.
            cardReaderListeners.getReaderEventLogger()
                    .logSecureSessionRevoked(cardReader.getCardReaderInfo(), title, errorMessage, uxHint);
            // Forgetting comes before the factory destroys the reader, while the cardReader field
            // still refers to it.
            cardReader.forget();
            cardReaderFactory.destroy(cardReader.getId());
            // The Bluetooth address is read again from the same cardReader after the destroy call,
            // then used to unpair the device.
            bluetoothUtils.unpairDevice(cardReader.getCardReaderInfo().getAddress());
        }

        @Override public void onSecureSessionError(CrSecureSessionResult result) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onSecureSessionError(result);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onTamperStatusReceived(CrTamperStatus tamperStatus) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onTamperStatus(tamperStatus);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onTamperDataReceived(byte[] tamperData) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onTamperData(tamperData);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onManifestReceived(byte[] manifest, boolean isTest, AssetUpdateRequest.CommsProtocolVersion commsVersion) {
            processLcrCallbackGateExecutor.execute(() -> {
                // Firmware manifest and update callbacks go to firmwareUpdateListener rather than
                // cardReaderListener.
                firmwareUpdateListener.onManifestReceived(manifest, isTest, commsVersion);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onFirmwareUpdateProgress(int progress) {
            processLcrCallbackGateExecutor.execute(() -> {
                firmwareUpdateListener.onFirmwareUpdateProgress(progress);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onFirmwareUpdateSuccess() {
            processLcrCallbackGateExecutor.execute(firmwareUpdateListener::onFirmwareUpdateSuccess, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onFirmwareUpdateError(CrsFirmwareUpdateResult result) {
            processLcrCallbackGateExecutor.execute(() -> {
                firmwareUpdateListener.onFirmwareUpdateError(result);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onVersionInfo(final FirmwareAssetVersionInfo[] firmwareAssetVersionInfos) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onVersionInfo(firmwareAssetVersionInfos);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onTmsCountryCode(final String countryCode) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onTmsCountryCode(countryCode);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onFirmwareVersionReceived(final String readerFirmwareVersion) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onFirmwareVersionReceived(readerFirmwareVersion);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onHardwareSerialNumberReceived(final String serialNumber) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onHardwareSerialNumberReceived(serialNumber);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onChargeCycleCountReceived(final int chargeCycleCount) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onChargeCycleCountReceived(chargeCycleCount);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onCapabilitiesReceived(boolean isChargingUnderTwoAmps,
                List<CrsCapability> capabilities) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onCapabilitiesReceived(isChargingUnderTwoAmps, capabilities);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onReaderError(CrsReaderError error) {
            processLcrCallbackGateExecutor.execute(() -> {
                cardReaderListener.onReaderError(error);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onEventLogReceived(ReaderEventLogger.FirmwareEventLog eventLog) {
            processLcrCallbackGateExecutor.execute(() -> {
                // Firmware event logs from the reader are handed to the app listener's logEvent.
                cardReaderListener.logEvent(eventLog);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void onPinRequested(PinRequestData pinRequestData) {
            processLcrCallbackGateExecutor.execute(() -> {
                // A software PIN request goes to the payment listener, though it arrives through
                // this general listener.
                paymentListener.onSoftwarePinRequested(pinRequestData);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void hardwarePinRequested(@NotNull SecureTouchPinRequestData secureTouchPinRequestData) {
            processLcrCallbackGateExecutor.execute(() -> {
                // Hardware PIN requests come from the secure touch feature and reach the payment
                // listener on the main thread.
                paymentListener.onHardwarePinRequested(secureTouchPinRequestData);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void secureTouchFeatureEvent(@NotNull SecureTouchFeatureEvent event) {
            processLcrCallbackGateExecutor.execute(() -> {
                paymentListener.onSecureTouchPinPadEvent(event);
            }, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void secureTouchEnabled() {
            // Secure touch enable and disable notices carry no data and are forwarded as method
            // references.
            processLcrCallbackGateExecutor.execute(paymentListener::onSecureTouchEnabled, ProcessLcrCallbackThread.MainThread);
        }

        @Override public void secureTouchDisabled() {
            processLcrCallbackGateExecutor.execute(paymentListener::onSecureTouchDisabled, ProcessLcrCallbackThread.MainThread);
        }
    }

    /**
     * Receives every payment feature callback. Most take the MainThreadIfNoPendingCancel path; the
     * TMN transfer, display, audio and authorization callbacks run on the calling thread.
     */
    class InternalPaymentListener implements PaymentFeatureLegacy.PaymentFeatureListener {

        @Override public void onUseChipCard() {
            // Like most payment callbacks, this blocks the library's calling thread until the main
            // thread has checked pendingCancels.
            processLcrCallbackGateExecutor.execute(paymentListener::onUseChipCard,
                    ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onCardPresenceChange(boolean cardPresence) {
            processLcrCallbackGateExecutor.execute(() -> {
                // Card presence changes go to cardReaderListener, not paymentListener, but are
                // still suppressed while a cancel is pending.
                cardReaderListener.onCardPresenceChange(cardPresence);
            }, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onCardRemovedDuringPayment() {
            processLcrCallbackGateExecutor.execute(paymentListener::onCardRemovedDuringPayment,
                    ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onCardError() {
            processLcrCallbackGateExecutor.execute(paymentListener::onCardError,
                    ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onListApplications(EmvApplication[] apps) {
            processLcrCallbackGateExecutor.execute(() -> {
                // The application list reaches the app only when no cancel is pending; a reply
                // then goes back through selectApplication().
                paymentListener.onListApplications(apps);
            }, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onAccountSelectionRequired(List<CrPaymentAccountType> availablePaymentAccountTypes, List<String> accountIdentifiers, String applicationIdentifier) {
            processLcrCallbackGateExecutor.execute(() -> {
                // The chosen account type is returned later through selectAccountType().
                paymentListener.onAccountSelectionRequired(availablePaymentAccountTypes, accountIdentifiers, applicationIdentifier);
            }, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onTmnDataToTmn(String destination, byte[] data) {
            processLcrCallbackGateExecutor.execute(() -> {
                // SameThread: the data is handed over inline on the library's thread, without a
                // main-thread hop or a pending-cancel check.
                paymentListener.onTmnDataToTmn(destination, data);
            }, ProcessLcrCallbackThread.SameThread);
        }

        @Override
        public void onTmnTransactionComplete(com.squareup.cardreader.lcr.TmnTransactionResult transactionResult,
                PaymentTimings paymentTimings) {
            processLcrCallbackGateExecutor.execute(() -> {
                // Also inline, so TMN completion is not dropped by a pending cancel the way the
                // ICC results below can be.
                paymentListener.onTmnTransactionComplete(transactionResult, paymentTimings);
            }, ProcessLcrCallbackThread.SameThread);
        }

        @Override
        public void onTmnWriteNotify(int limit, int notificationId, byte[] data) {
            processLcrCallbackGateExecutor.execute(() -> {
                // Delivered inline; the app acknowledges it later through ackTmnWriteNotify().
                paymentListener.onTmnWriteNotify(limit, notificationId, data);
            }, ProcessLcrCallbackThread.SameThread);
        }

        @Override
        public void onDisplayRequest(CrsTmnMessage messageType,
                String arg1,
                String arg2) {
            processLcrCallbackGateExecutor.execute(() -> {
                // The display request and its two string arguments are passed through unchanged,
                // inline.
                paymentListener.onDisplayRequest(messageType, arg1, arg2);
            }, ProcessLcrCallbackThread.SameThread);
        }

        @Override
        public void onAudioRequest(CrsTmnAudio audioMessage) {
            processLcrCallbackGateExecutor.execute(() -> {
                paymentListener.onAudioRequest(audioMessage);
            }, ProcessLcrCallbackThread.SameThread);
        }

        @Override
        public void onAudioVisualRequest(CrAudioVisualId audioVisualId) {
            // Unlike the TMN audio request above, this audio-visual request goes through the
            // main-thread, cancel-aware path.
            processLcrCallbackGateExecutor.execute(() -> paymentListener.onAudioVisualRequest(audioVisualId),
                    ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onSendAuthorization(byte[] arqc, boolean isFallback, CardInfo cardInfo) {
            processLcrCallbackGateExecutor.execute(() -> {
                // The ARQC bytes and card info go to the app for authorization; the issuer
                // response comes back through processARPC().
                paymentListener.sendAuthorization(arqc, isFallback, cardInfo);
            }, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onSendContactlessAuthorization(byte[] arqc, CardInfo cardInfo) {
            processLcrCallbackGateExecutor.execute(() -> {
                // Contactless authorization carries no fallback flag, unlike the contact variant
                // above.
                paymentListener.sendContactlessAuthorization(arqc, cardInfo);
            }, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onSendTmnAuthorization(byte[] finacard) {
            processLcrCallbackGateExecutor.execute(() -> {
                // TMN authorization runs inline on the calling thread, like the other TMN
                // callbacks.
                paymentListener.sendTmnAuthorization(finacard);
            }, ProcessLcrCallbackThread.SameThread);
        }

        @Override
        public void onSigRequested() {
            // Signature requests are dropped if a cancel is pending when the main thread checks.
            processLcrCallbackGateExecutor.execute(paymentListener::onSigRequested,
                    ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onICCApproved(CardReaderInfo cardReaderInfo,
                                             byte[] tccData,
                                             CrPaymentStandardMessage crPaymentStandardMessage,
                                             boolean isInSignatureMode,
                                             PaymentTimings paymentTimings) {
            processLcrCallbackGateExecutor.execute(() -> {
                // Final ICC outcomes go to completedPaymentListener; an approval arriving during a
                // pending cancel is not delivered.
                completedPaymentListener.onSmartPaymentApproved(cardReaderInfo, tccData, crPaymentStandardMessage,
                        isInSignatureMode, paymentTimings);
            }, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onICCReversed(CardReaderInfo cardReaderInfo,
                                            byte[] emvResult,
                                            CrPaymentStandardMessage crPaymentStandardMessage,
                                            PaymentTimings paymentTimings) {
            processLcrCallbackGateExecutor.execute(() -> {
                // A reversal is forwarded with the EMV result bytes and timings, on the same
                // cancel-aware path.
                completedPaymentListener.onSmartPaymentReversed(cardReaderInfo, emvResult, crPaymentStandardMessage,
                        paymentTimings);
            }, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onICCDeclined(CardReaderInfo cardReaderInfo,
                                             byte[] emvResult,
                                             CrPaymentStandardMessage crPaymentStandardMessage,
                                             PaymentTimings paymentTimings) {
            processLcrCallbackGateExecutor.execute(() -> {
                // A decline is forwarded the same way as a reversal, to its own callback.
                completedPaymentListener.onSmartPaymentDeclined(cardReaderInfo, emvResult, crPaymentStandardMessage,
                        paymentTimings);
            }, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onPaymentTerminated(CardReaderInfo cardReaderInfo,
                                                  CrPaymentStandardMessage crPaymentStandardMessage,
                                                  PaymentTimings paymentTimings) {
            processLcrCallbackGateExecutor.execute(() -> {
                // Termination carries no EMV bytes, only the standard message and timings.
                completedPaymentListener.onSmartPaymentTerminated(cardReaderInfo, crPaymentStandardMessage, paymentTimings);
            }, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onMagSwipePassthrough(SwipeEvents.SuccessfulSwipe successfulSwipe) {
            processLcrCallbackGateExecutor.execute(() -> {
                // Swipe passthrough results go to paymentListener on the cancel-aware path.
                paymentListener.onMagSwipePassthrough(successfulSwipe);
            }, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onCardholderNameReceived(CardInfo cardInfo) {
            processLcrCallbackGateExecutor.execute(() -> {
                paymentListener.onCardholderNameReceived(cardInfo);
            }, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onMagswipeSuccess(SwipeEvents.SuccessfulSwipe successfulSwipe) {
            processLcrCallbackGateExecutor.execute(() -> {
                // The library's Magswipe spelling maps onto the listener's MagSwipe methods.
                paymentListener.onMagSwipeSuccess(successfulSwipe);
            }, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onMagswipeFailure(SwipeEvents.FailedSwipe failedSwipe) {
            processLcrCallbackGateExecutor.execute(() -> {
                paymentListener.onMagSwipeFailed(failedSwipe);
            }, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onSwipeForFallback(CardTender.Card.ChipCardFallbackIndicator fallbackIndicator) {
            processLcrCallbackGateExecutor.execute(() -> {
                // The fallback indicator tells the app the chip could not be used and a swipe is
                // expected.
                paymentListener.onSwipeForFallback(fallbackIndicator);
            }, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onMagswipeFallbackSuccess(CardTender.Card.ChipCardFallbackIndicator fallbackIndicator,
                                                        SwipeEvents.SuccessfulSwipe successfulSwipe,
                                                        CrPaymentStandardMessage fallbackMessage) {
            processLcrCallbackGateExecutor.execute(() -> {
                // A successful fallback swipe is forwarded with the indicator and the fallback
                // message together.
                paymentListener.onMagswipeFallbackSuccess(fallbackIndicator, successfulSwipe, fallbackMessage);
            }, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onPaymentNfcTimedOut(PaymentTimings paymentTimings) {
            processLcrCallbackGateExecutor.execute(() -> {
                // NFC outcomes go to nfcPaymentListener, and like the other payment callbacks they
                // are dropped while a cancel is pending.
                nfcPaymentListener.onPaymentNfcTimedOut(paymentTimings);
            }, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onNfcInterfaceUnavailable() {
            processLcrCallbackGateExecutor.execute(nfcPaymentListener::onNfcInterfaceUnavailable, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onNfcTryAnotherCard() {
            processLcrCallbackGateExecutor.execute(nfcPaymentListener::onNfcTryAnotherCard, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onNfcTryAgain() {
            // The library's try-again event maps onto the listener's present-card-again callback.
            processLcrCallbackGateExecutor.execute(nfcPaymentListener::onNfcPresentCardAgain, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onNfcSeePaymentDeviceForInstructions() {
            processLcrCallbackGateExecutor.execute(nfcPaymentListener::onNfcSeePaymentDeviceForInstructions, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onNfcUnlockPaymentDevice() {
            processLcrCallbackGateExecutor.execute(nfcPaymentListener::onNfcUnlockPaymentDevice, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onNfcCollision() {
            processLcrCallbackGateExecutor.execute(nfcPaymentListener::onNfcCollision, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onNfcLimitExceededTryAnotherCard() {
            processLcrCallbackGateExecutor.execute(nfcPaymentListener::onNfcLimitExceededTryAnotherCard, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onNfcLimitExceededInsertCard() {
            processLcrCallbackGateExecutor.execute(nfcPaymentListener::onNfcLimitExceededInsertCard, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }

        @Override public void onRequestTapCard() {
            // The last of the NFC prompts; each one is forwarded unchanged as a method reference.
            processLcrCallbackGateExecutor.execute(nfcPaymentListener::onRequestTapCard, ProcessLcrCallbackThread.MainThreadIfNoPendingCancel);
        }
    }

    /**
     * Posts to the main thread and blocks the caller until that task has read pendingCancels. The
     * caller does not wait for the runnable itself to finish.
     */
    private void executeOnMainSyncIfNoPendingCancel(Runnable runnable) {
        // One count, released by the main-thread task as soon as the cancel count has been read.
        CountDownLatch countDownLatch = new CountDownLatch(1);
        mainThread.execute(() -> {
            // The count is read on the main thread, after any work queued there earlier. A
            // cancelPayment() made on the main thread before this point therefore suppresses the
            // callback.
            boolean shouldRun = pendingCancels.get() == 0;
            // The latch is released before the runnable runs, so the waiting thread resumes while
            // the listener may still be executing.
            countDownLatch.countDown();
            if (shouldRun) {
                runnable.run();
            }
        });
        try {
            // Holds the library's calling thread until the main thread has taken the cancel
            // decision.
            countDownLatch.await();
        } catch (InterruptedException e) {
            // Thread.interrupted() clears the interrupt flag before the exception is rethrown
            // unchecked; the runnable may still run on the main thread later.
            Thread.interrupted();
            throw new RuntimeException(e);
        }
    }
}
