/*
 * A retained fragment that launches the app's own API activity for the checkout, reader settings
 * and store card flows, then turns each activity result into a success or error result for the
 * matching injected manager. Callers pass an ActivityStartCommand to requestStartActivity. The
 * command runs at once if the fragment is attached; otherwise it is held until onCreate has
 * injected dependencies. The command calls back into one of the three start methods, and each one
 * tags its intent with a request code (1 checkout, 2 reader settings, 3 store card) that
 * onActivityResult later uses to route the result.
 */
package com.squareup.sdk.reader.core

import android.app.Activity
import android.app.Application
import android.app.Fragment
import android.content.Intent
import android.os.Bundle

import com.squareup.api.ApiErrorResult
import com.squareup.dagger.Components
import com.squareup.logging.RemoteLog
import com.squareup.sdk.reader.ClientIdProvider
import com.squareup.sdk.reader.ReaderSdkAppComponent
import com.squareup.sdk.reader.checkout.CheckoutErrorResult
import com.squareup.sdk.reader.checkout.CheckoutErrorResults
import com.squareup.sdk.reader.checkout.CheckoutParameters
import com.squareup.sdk.reader.checkout.CheckoutResultParcelable
import com.squareup.sdk.reader.checkout.IntentCheckoutManager
import com.squareup.sdk.reader.crm.IntentCustomerCardManager
import com.squareup.sdk.reader.crm.StoreCardErrorResult
import com.squareup.sdk.reader.crm.StoreCardErrorResults
import com.squareup.sdk.reader.crm.StoreCardResultParcelable
import com.squareup.sdk.reader.hardware.IntentReaderManager
import com.squareup.sdk.reader.hardware.ReaderSettingsErrorResult
import com.squareup.sdk.reader.hardware.ReaderSettingsErrorResults
import com.squareup.sdk.reader.internal.AdditionalPaymentTypes

import javax.inject.Inject

import shadow.com.squareup.mortar.AppContextWrapper

internal class ResultFragment : Fragment(), ActivityStarter {
    /**
     * These fields are filled by the inject call in onCreate. Reading any of them earlier throws,
     * because they are lateinit.
     */
    @Inject lateinit var resultFragmentManager: ResultFragmentManager
    @Inject lateinit var checkoutManager: IntentCheckoutManager
    @Inject lateinit var readerManager: IntentReaderManager
    @Inject lateinit var application: Application
    @Inject lateinit var clientIdProvider: ClientIdProvider
    @Inject lateinit var customerCardManager: IntentCustomerCardManager

    /**
     * Read on first use, which happens while an intent is being built. By then application has
     * been injected.
     */
    private val packageName by lazy {
        application.packageName
    }

    init {
        // This allows the fragment to handle configuration changes without destroying itself.
        retainInstance = true
    }

    /**
     * Holds at most one command that is waiting for the fragment to have an activity.
     */
    private var pendingCommand: ActivityStartCommand? = null

    /**
     * Set only at the end of onCreate. It is used only to decide whether a null activity is worth
     * logging.
     */
    private var created = false

    /**
     * Takes the command and clears the field, so a stored command is either executed or canceled,
     * never both.
     */
    private fun getPendingCommand(): ActivityStartCommand? {
        val command = pendingCommand
        pendingCommand = null
        return command
    }

    fun requestStartActivity(command: ActivityStartCommand) {
        // A newer request always replaces the older one. The old command is canceled with
        // OVERRIDE_PENDING_COMMAND even when the new command then runs immediately.
        getPendingCommand()?.onExecutionCanceled(ActivityStartCancelReason.OVERRIDE_PENDING_COMMAND)

        if (activity != null) {
            command.execute(this)
        } else {
            // Before onCreate, a null activity is expected and the command is simply queued. Once
            // created, the command is still queued, but a warning is logged.
            if (created) {
                RemoteLog.w(RuntimeException("Unexpected null activity after being created."))
            }
            pendingCommand = command
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val appContext = AppContextWrapper.appContext()
        // Injection must come before the pending command runs, because the start methods read
        // clientIdProvider and packageName.
        Components.component(appContext, ReaderSdkAppComponent::class.java).inject(this)
        resultFragmentManager.resultFragmentCreated(this)

        val command = getPendingCommand()
        if (command != null) {
            command.execute(this)
        }
        // Set after the queued command has run, so the warning in requestStartActivity applies
        // only to later requests.
        created = true
    }

    fun cancelPendingCommand() {
        // Cancels any queued command with ACTIVITY_DESTROYED_BEFORE_COMMIT. If nothing is queued,
        // this does nothing.
        getPendingCommand()
                ?.onExecutionCanceled(ActivityStartCancelReason.ACTIVITY_DESTROYED_BEFORE_COMMIT)
    }

    override fun startCheckoutActivity(checkoutParameters: CheckoutParameters) {
        // Request code 1 marks checkout. onActivityResult, sendSuccess and sendError all rely on
        // this number.
        startActivityForResult(createCheckoutIntent(checkoutParameters), 1)
    }

    override fun startStoreCardActivity(customerId: String) {
        startActivityForResult(createStoreCardIntent(customerId), 3)
    }

    override fun startReaderSettingsActivity() {
        startActivityForResult(createReaderSettingsIntent(), 2)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Results with any other request code are ignored. Every result code other than
            // RESULT_OK, including a cancel, goes to sendError.
            1, 2, 3 -> {
                if (resultCode == Activity.RESULT_OK) {
                    sendSuccess(data, requestCode)
                } else {
                    sendError(data, requestCode)
                }
            }
        }
    }

    private fun sendSuccess(data: Intent?, requestCode: Int) {
        when (requestCode) {
            1 -> {
                // A successful checkout with no data is still reported as the NULL_RESULT error.
                // Reader settings (code 2) reads no data and always reports plain success.
                if (data == null) {
                    checkoutManager.sendErrorResult(CheckoutErrorResult.NULL_RESULT)
                } else {
                    val checkoutResult = CheckoutResultParcelable.readCheckoutResultFromIntent(data)
                    checkoutManager.sendResult(Result.newSuccess(checkoutResult))
                }
            }
            2 -> {
                readerManager.sendResult(Result.newSuccess())
            }
            3 -> {
                if (data == null) {
                    customerCardManager.sendStoreCardErrorResult(StoreCardErrorResult.NULL_RESULT)
                } else {
                    val storeCardResult = StoreCardResultParcelable.readStoredCardFromIntent(data)
                    customerCardManager.sendStoreCardResult(Result.newSuccess(storeCardResult))
                }
            }
        }
    }

    private fun sendError(
        data: Intent?,
        requestCode: Int
    ) {
        // With no data there is no error code to parse, so each flow reports its own NULL_RESULT
        // error.
        if (data == null) {
            when (requestCode) {
                1 -> checkoutManager.sendErrorResult(CheckoutErrorResult.NULL_RESULT)
                2 -> readerManager.sendErrorResult(ReaderSettingsErrorResult.NULL_RESULT)
                3 -> customerCardManager.sendStoreCardErrorResult(StoreCardErrorResult.NULL_RESULT)
            }
        } else {
            // The error code extra must be present and must match an ApiErrorResult constant name.
            // A missing extra throws from the non-null assertion, and an unknown name makes
            // valueOf throw IllegalArgumentException.
            val apiErrorResult = ApiErrorResult.valueOf(data.getStringExtra("com.squareup.pos.ERROR_CODE")!!)

            when (requestCode) {
                1 -> {
                    // Each flow maps the shared ApiErrorResult to its own error type before
                    // sending it to its manager.
                    val errorResult = CheckoutErrorResults.parse(apiErrorResult)
                    checkoutManager.sendErrorResult(errorResult)
                }
                2 -> {
                    val errorResult = ReaderSettingsErrorResults.parse(apiErrorResult)
                    readerManager.sendErrorResult(errorResult)
                }
                3 -> {
                    val errorResult = StoreCardErrorResults.parse(apiErrorResult)
                    customerCardManager.sendStoreCardErrorResult(errorResult)
                }
            }
        }
    }

    private fun createCheckoutIntent(checkoutParameters: CheckoutParameters) =
        Intent().apply {
            // An explicit component in this app's own package, so the intent resolves to the app's
            // own ApiActivity.
            setClassName(packageName, "com.squareup.ui.ApiActivity")
            action = "com.squareup.pos.action.CHARGE"
            putExtra("com.squareup.pos.CLIENT_ID", clientIdProvider.getClientId())
            putExtra("com.squareup.pos.TOTAL_AMOUNT_LONG", checkoutParameters.amountMoney.amount)
            putExtra("com.squareup.pos.CURRENCY_CODE", checkoutParameters.amountMoney.currencyCode.name)
            putExtra("com.squareup.pos.NOTE", checkoutParameters.note)
            putExtra("com.squareup.pos.API_VERSION", "v2.0")
            putExtra("com.squareup.pos.SDK_VERSION", "1.3.6")
            putExtra("com.squareup.pos.AUTO_RETURN_TIMEOUT_MS", 2000L)
            putExtra("com.squareup.pos.ALLOW_SPLIT_TENDER", checkoutParameters.allowSplitTender)
            putExtra("com.squareup.pos.DELAY_CAPTURE", checkoutParameters.delayCapture)

            // Delayed capture overrides the caller's choices: tipping is off and receipt and
            // signature are skipped. For example, delayCapture = true with collectSignature = true
            // still sends SKIP_SIGNATURE = true.
            if (checkoutParameters.delayCapture) {
                putExtra("com.squareup.pos.ENABLE_TIPPING", false)
                putExtra("com.squareup.pos.SKIP_RECEIPT", true)
                putExtra("com.squareup.pos.SKIP_SIGNATURE", true)
            } else {
                // Tipping is enabled exactly when tipSettings is non-null. The extra is inverted
                // from collectSignature, so collectSignature = false sends SKIP_SIGNATURE = true.
                putExtra("com.squareup.pos.ENABLE_TIPPING", checkoutParameters.tipSettings != null)
                putExtra("com.squareup.pos.SKIP_RECEIPT", checkoutParameters.skipReceipt)
                putExtra("com.squareup.pos.SKIP_SIGNATURE", !checkoutParameters.collectSignature)
                checkoutParameters.tipSettings?.let { tipSettings ->
                    putExtra("com.squareup.pos.SEPARATE_TIP_SCREEN", tipSettings.showSeparateTipScreen)
                    putExtra("com.squareup.pos.SHOW_CUSTOM_TIP", tipSettings.showCustomTipField)
                    // The percentages list is converted to an IntArray before it is put as an
                    // extra.
                    putExtra("com.squareup.pos.CUSTOM_TIP_PERCENTAGES", tipSettings.tipPercentages.toIntArray())
                }
            }

            // Puts a marker string when the caller used the deprecated alwaysRequireSignature
            // option.
            if (checkoutParameters.usedDeprecatedAlwaysRequireSignature) {
                putExtra("com.squareup.pos.USED_DEPRECATED_PARAMETERS", " alwaysRequireSignature ")
            }

            // Each additional payment type becomes its extra key inside an ArrayList. An empty set
            // of types sends an empty list, not a missing extra.
            putExtra("com.squareup.pos.TENDER_TYPES", ArrayList(
                checkoutParameters.additionalPaymentTypes
                    .map { AdditionalPaymentTypes.paymentTypeToExtraKey(it) }))
            // Applied last, so the intent carries both the explicit class name and the package
            // restriction.
            ensureLaunchWithinApp()
        }

    private fun createReaderSettingsIntent() =
        Intent().apply {
            setClassName(packageName, "com.squareup.ui.ApiActivity")
            // The reader settings intent carries only the client ID and version extras, with no
            // payment data.
            action = "com.squareup.pos.action.CONNECT_READER"
            putExtra("com.squareup.pos.CLIENT_ID", clientIdProvider.getClientId())
            putExtra("com.squareup.pos.API_VERSION", "v2.0")
            putExtra("com.squareup.pos.SDK_VERSION", "1.3.6")
            ensureLaunchWithinApp()
        }

    private fun createStoreCardIntent(customerId: String) =
        Intent().apply {
            setClassName(packageName, "com.squareup.ui.ApiActivity")
            action = "com.squareup.pos.action.STORE_CARD"
            putExtra("com.squareup.pos.CLIENT_ID", clientIdProvider.getClientId())
            putExtra("com.squareup.pos.API_VERSION", "v2.0")
            // The customer ID is passed through unchanged. An empty string is not rejected here.
            putExtra("com.squareup.pos.CUSTOMER_ID", customerId)
            putExtra("com.squareup.pos.SDK_VERSION", "1.3.6")
            ensureLaunchWithinApp()
        }

    /**
     * Restricts the Intent to this application's own package, so no other installed app
     * that handles the same action can receive it.
     */
    private fun Intent.ensureLaunchWithinApp() {
        setPackage(packageName)
    }
}
