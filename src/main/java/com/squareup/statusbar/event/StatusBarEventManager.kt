/*
 * Declares the callbacks through which status-bar-related events are reported to an
 * implementation, plus the sealed state types those callbacks carry. Because it extends Mortar's
 * Scoped, an implementation can also take part in Mortar scope lifecycle. Most callbacks have
 * empty default bodies, so an implementer overrides only what it handles. The nested state classes
 * are closed hierarchies of singleton objects and data classes, so a `when` over them can be
 * exhaustive.
 */
package com.squareup.statusbar.event

import io.reactivex.Completable
import io.reactivex.Observable
import shadow.mortar.Scoped

/**
 * Implementers must supply every member declared without a body: onSignedOut,
 * onOfflineStateChanged, onSoftwareUpdateStateChanged, onStatusBarAvailable, onViewClicked,
 * acceptViewClickEvent and onStatusBarAttachChanged; all other members fall back to their
 * defaults.
 */
interface StatusBarEventManager : Scoped {
    fun onSignedOut()
    fun onOfflineStateChanged(
        isInOfflineMode: Boolean,
        isInternetStateConnected: Boolean
    )

    fun onSoftwareUpdateStateChanged(softwareUpdateState: SoftwareUpdateState)

    /**
     * Notifies the status bar whether it is available.
     */
    fun onStatusBarAvailable(available: Boolean)
    fun onViewClicked(): Observable<String>
    fun acceptViewClickEvent(action: String)
    /**
     * The default Observable.empty completes immediately without emitting, so a subscriber to a
     * non-overriding implementation never receives a fullscreen value.
     */
    fun inFullscreenMode(): Observable<Boolean> = Observable.empty<Boolean>()
    fun enterFullscreenMode(until: Completable) {}
    fun launchSignInOrRegister() {}
    fun onStatusBarAttachChanged()
    fun showBfdUpdateStatusDialog() {}
    fun onSwitcherStateChanged(switcherState: SwitcherState) {}
    fun onBadgesChanged(applet: String, badgeCount: Int) {}
    fun showNotificationListDialog() {}
    fun onNotificationButtonStateChanged(notificationButtonState: NotificationButtonState) {}
    fun onNotificationCenterStateChanged(notificationCenterState: NotificationCenterState) {}
    fun onLowBatteryStatusChanged(lowBatteryDialogStatus: LowBatteryDialogStatus) {}
    fun onCriticalSoftwareUpdateAvailable(criticalUpdateAvailable: Boolean) {}
    fun onBranStatusChanged(branStatus: BranStatus) {}

    /**
     * Notifies the status bar that edit mode was entered or left.
     */
    fun onEditModeChanged(inEditMode: Boolean) {}
    fun onConfigureDeviceButtonStateChanged(configureDeviceButtonState: ConfigureDeviceButtonState) {}
    fun onEmployeeManagementButtonStateChanged(employeeManagementButtonState: EmployeeManagementButtonState) {}

    /**
     * This overload and exitFullscreenMode both take a session key, unlike the Completable
     * overload above; both default to doing nothing, so an implementer that tracks sessions has to
     * override them as a pair.
     */
    fun enterFullscreenMode(sessionKey: String) {}
    fun exitFullscreenMode(sessionKey: String) {}

    fun onChargerTypeChanged(chargerType: ChargerType) {}

    fun onPrinterDoorStateChanged(open: Boolean) {}
    fun onInternalPrinterOutOfPaper(outOfPaper: Boolean) {}
    fun onInternalPrinterUnrecoverableError(unrecoverableError: Boolean) {}

    fun onOobFinished() {}

    /**
     * Cases without data are singleton objects compared by identity, while ConfigureSwitcher and
     * HighlightActiveApplet are data classes compared by their contents, so two ConfigureSwitcher
     * values with equal applet lists are equal.
     */
    sealed class SwitcherState {
        object ShowNothing : SwitcherState()
        object ShowPullDownHandle : SwitcherState()
        object ShowSwitcher : SwitcherState()
        data class ConfigureSwitcher(val applets: List<SwitcherApplet>) : SwitcherState()
        data class HighlightActiveApplet(val applet: String) : SwitcherState()
        object Disable : SwitcherState()
    }

    sealed class NotificationButtonState {
        object Invisible : NotificationButtonState()
        object Visible : NotificationButtonState()
        object Disabled : NotificationButtonState()
    }

    sealed class NotificationCenterState {
        object NoNotification : NotificationCenterState()
        object ShowGeneral : NotificationCenterState()
        /**
         * The count is not range-checked here, so zero or negative values are accepted. Equality
         * follows the count, so ShowImportant(3) equals another ShowImportant(3).
         */
        data class ShowImportant constructor(val count: Int) : NotificationCenterState()
        object ShowCritical : NotificationCenterState()
    }

    sealed class LowBatteryDialogStatus {
        object ShowLowBatteryDialog : LowBatteryDialogStatus()
        object ShowVeryLowBatteryDialog : LowBatteryDialogStatus()
        object DismissLowBatteryDialog : LowBatteryDialogStatus()
    }

    sealed class BranStatus {
        object Invisible : BranStatus()
        object Connected : BranStatus()
        object Disconnected : BranStatus()
        object Error : BranStatus()
        object PreChargeCardInserted : BranStatus()
        object PreChargeCardChipCardSwiped : BranStatus()
        object PreChargeCardSwiped : BranStatus()
        /**
         * Step 1 is the software update and step 2 the firmware update, out of
         * `TOTAL_UPDATE_STEPS`.
         */
        sealed class Updating : BranStatus() {
            /**
             * Only the two data-class cases take a caller-supplied percentage, and it is not
             * clamped. BfdSoftwareUpdateStarted and BfdSoftwareUpdateCompleted fix it at 0 and
             * 100.
             */
            abstract val percentage: Int
            abstract val step: Int

            companion object {
                /**
                 * Example: BfdFirmwareUpdating(40) reports step 2 of TOTAL_UPDATE_STEPS (2) at 40,
                 * while BfdSoftwareUpdating(40) reports step 1 at 40; the percentage applies
                 * within a step, not across the whole update.
                 */
                const val TOTAL_UPDATE_STEPS = 2
                const val BFD_SOFTWARE_UPDATE_START_PERCENTAGE = 0
                const val BFD_SOFTWARE_UPDATE_COMPLETE_PERCENTAGE = 100
                const val BFD_SOFTWARE_UPDATE_STEP = 1
                const val BFD_FIRMWARE_UPDATE_STEP = 2
            }

            object BfdSoftwareUpdateStarted : Updating() {
                override val percentage = BFD_SOFTWARE_UPDATE_START_PERCENTAGE
                override val step = BFD_SOFTWARE_UPDATE_STEP
            }

            object BfdSoftwareUpdateCompleted : Updating() {
                override val percentage = BFD_SOFTWARE_UPDATE_COMPLETE_PERCENTAGE
                override val step = BFD_SOFTWARE_UPDATE_STEP
            }
            data class BfdSoftwareUpdating(override val percentage: Int) : Updating() {
                override val step = BFD_SOFTWARE_UPDATE_STEP
            }
            data class BfdFirmwareUpdating(override val percentage: Int) : Updating() {
                override val step = BFD_FIRMWARE_UPDATE_STEP
            }
        }
    }

    /**
     * Unlike the sealed types here, this abstract class has no members and can be subclassed
     * anywhere, so a `when` over it cannot be exhaustive and needs an else branch.
     */
    abstract class SoftwareUpdateState

    sealed class ConfigureDeviceButtonState {
        object Invisible : ConfigureDeviceButtonState()
        object ConfigureDevice : ConfigureDeviceButtonState()
        object BackToSignIn : ConfigureDeviceButtonState()
    }

    sealed class EmployeeManagementButtonState {
        /**
         * Logout is the only case that carries data; its initials string is not validated, so an
         * empty string is accepted.
         */
        data class Logout(val initials: String) : EmployeeManagementButtonState()
        object Login : EmployeeManagementButtonState()
        object ClockInOut : EmployeeManagementButtonState()
        object BackToCheckout : EmployeeManagementButtonState()
        object Invisible : EmployeeManagementButtonState()
        object Disabled: EmployeeManagementButtonState()
    }

    /**
     * The two sealed levels let a `when` test for Normal or Abnormal as a group, or match the leaf
     * objects one by one. For example, an `is Abnormal` check covers SlowCharger, WeakCharger and
     * DisabledCharger together.
     */
    sealed class ChargerType {
        sealed class Normal : ChargerType() {
            object NoCharger : Normal()
            object FastCharger : Normal()
        }

        sealed class Abnormal : ChargerType() {
            object SlowCharger : Abnormal()
            object WeakCharger : Abnormal()
            object DisabledCharger : Abnormal()
        }
    }
}
