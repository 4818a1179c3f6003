/*
 * Sends merchant profile and business address changes to the server through
 * MerchantProfileService, turning each response into a SuccessOrFailure and retrying with
 * exponential backoff on the RPC scheduler while delivering results on the main scheduler. Each
 * update first fires a kill-switch relay, so any updateProfile still running resolves as FAILURE.
 * The background updateProfile path posts or cancels an error notification depending on the
 * outcome, and deletes the snapshot's logo file when its subscription is disposed. Form parts are
 * built from the snapshot: the logo file as JPEG, the featured image read through a content
 * resolver, and strings as text/plain. Leaving the Mortar scope fires the kill switch and clears
 * the held subscriptions.
 */
package com.squareup.merchantprofile

import android.annotation.SuppressLint
import android.app.Application
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.net.Uri
import androidx.annotation.VisibleForTesting
import com.jakewharton.rxrelay2.PublishRelay
import com.jakewharton.rxrelay2.Relay
import com.squareup.account.PersistentAccountService
import com.squareup.address.Address
import com.squareup.dagger.LoggedInScope
import com.squareup.dagger.SingleIn
import com.squareup.logging.RemoteLog
import com.squareup.notification.Channels
import com.squareup.notification.NotificationWrapper
import com.squareup.receiving.ReceivedResponse.Okay.Rejected
import com.squareup.receiving.StandardReceiver.SuccessOrFailure
import com.squareup.receiving.StandardReceiver.SuccessOrFailure.HandleSuccess
import com.squareup.receiving.retryExponentialBackoff
import com.squareup.sdk.reader.api.R
import com.squareup.server.ContentProviderImageResolver
import com.squareup.server.account.MerchantProfileResponse
import com.squareup.thread.FileThread
import com.squareup.thread.Main
import com.squareup.thread.Rpc
import com.squareup.ui.main.PosIntentParser
import com.squareup.util.AppNameFormatter
import com.squareup.util.Files
import io.reactivex.Scheduler
import io.reactivex.Single
import io.reactivex.disposables.CompositeDisposable
import java.io.File
import java.io.IOException
import java.util.concurrent.Executor
import java.util.concurrent.TimeUnit
import javax.inject.Inject
import kotlin.jvm.JvmField
import shadow.mortar.MortarScope
import shadow.mortar.Scoped
import shadow.okhttp3.MediaType.Companion.toMediaType
import shadow.okhttp3.MultipartBody
import shadow.okhttp3.RequestBody
import shadow.okhttp3.RequestBody.Companion.asRequestBody
import shadow.okhttp3.RequestBody.Companion.toRequestBody
import shadow.timber.log.Timber

/**
 * The real implementation that uploads profile info to the server.
 */
@SingleIn(LoggedInScope::class)
class RealMerchantProfileUpdater @VisibleForTesting internal constructor(
  private val context: Context,
  private val accountService: PersistentAccountService,
  private val service: MerchantProfileService,
  private val notificationManager: NotificationManager,
  private val fileExecutor: Executor,
  private val rpcScheduler: Scheduler,
  private val mainScheduler: Scheduler,
  private val errorNotification: Notification
) : Scoped, MerchantProfileUpdater {

  /**
   * Builds the error notification once, at construction, from the Application context, so every
   * later failure posts the same Notification instance.
   */
  @Inject constructor(
    context: Application,
    accountService: PersistentAccountService,
    service: MerchantProfileService,
    notificationManager: NotificationManager,
    @FileThread fileExecutor: Executor,
    @Rpc rpcScheduler: Scheduler,
    @Main mainScheduler: Scheduler,
    notificationWrapper: NotificationWrapper,
    appNameFormatter: AppNameFormatter
  ) : this(context, accountService, service, notificationManager, fileExecutor, rpcScheduler,
      mainScheduler, buildErrorNotification(context, notificationWrapper, appNameFormatter)
  )

  /**
   * A PublishRelay keeps no value, so a signal reaches only the updates subscribed at that moment;
   * an update subscribed afterwards never sees an earlier signal.
   */
  private val updateProfileKillSwitch: Relay<Unit> = PublishRelay.create<Unit>()
  /**
   * Holds only the subscriptions made by updateBusinessAddressAndSubscribe.
   */
  private val disposables: CompositeDisposable = CompositeDisposable()

  override fun onEnterScope(scope: MortarScope) {
    // no-op
  }

  override fun onExitScope() {
    // Fires the kill switch before clearing, so a pending updateProfile resolves as FAILURE rather
    // than being left unfinished.
    stopUpdateProfile()
    disposables.clear()
  }

  override fun updateProfileInForeground(
    snapshot: MerchantProfileSnapshot
  ): Single<SuccessOrFailure<MerchantProfileResponse>> {
    // Fires at call time, not at subscription, and cancels any updateProfile already in flight.
    stopUpdateProfile()
    return updateCallFor(snapshot)
        .subscribeOn(rpcScheduler)
        .observeOn(mainScheduler)
        .retryExponentialBackoff(2, 5L, TimeUnit.SECONDS, mainScheduler)
  }

  override fun updateBusinessAddress(
    mobileBusiness: Boolean,
    address: Address
  ): Single<SuccessOrFailure<MerchantProfileResponse>> {
    stopUpdateProfile()
    // Null address fields become null parts through the private String? extension below, so those
    // fields are left out of the request.
    return service.updateBusinessAddress(
        mobileBusiness,
        address.street.toRequestBody(),
        address.apartment.toRequestBody(),
        address.city.toRequestBody(),
        address.state.toRequestBody(),
        address.postalCode.toRequestBody()
    )
        .successOrFailure()
        .subscribeOn(rpcScheduler)
        .observeOn(mainScheduler)
        .retryExponentialBackoff(2, 5L, TimeUnit.SECONDS, mainScheduler)
  }

  override fun updateBusinessAddressAndSubscribe(
    mobileBusiness: Boolean,
    address: Address,
    action: (SuccessOrFailure<MerchantProfileResponse>) -> Unit
  ) {
    // The action runs on the main scheduler because of observeOn; the subscription is kept so that
    // leaving the scope drops it.
    disposables.add(
        updateBusinessAddress(mobileBusiness, address).subscribe { action(it) }
    )
  }

  @SuppressLint("BinaryOperationInTimber")
  override fun updateProfile(
    snapshot: MerchantProfileSnapshot
  ): Single<SuccessOrFailure<MerchantProfileResponse>> {
    // Calling updateProfileInForeground fires the kill switch now, before the amb below
    // subscribes, so this call cancels earlier updates but never itself. Any result other than
    // HandleSuccess is treated as the retries having given up. The logo is deleted on dispose,
    // which also happens when the kill switch wins the amb.
    val retrySingle = updateProfileInForeground(snapshot)
        .doOnSuccess { success ->
          if (success is HandleSuccess) {
            cancelErrorNotification()
          } else {
            Timber.d("[MerchantProfileUpdater] Merchant profile update failed too often, giving up and sending notification.")
            sendErrorNotification()
          }
        }
        .doOnDispose { cleanupAfterUpdate(snapshot) }
        .doOnSubscribe {
          Timber.d("[MerchantProfileUpdater] Starting merchant profile update, any previous update will be canceled.")
        }

    // A signal on the kill switch wins the race and resolves the update as a failure.
    return updateProfileKillSwitch
        .map { FAILURE }
        .ambWith(retrySingle.toObservable())
        .take(1)
        .single(FAILURE)
  }

  override fun getMerchantProfile(): Single<SuccessOrFailure<MerchantProfileResponse>> {
    // Unlike the update calls, this has no retry and no scheduler switching, so it runs wherever
    // the caller subscribes.
    return service.getMerchantProfile()
        .successOrFailure()
  }

  private fun stopUpdateProfile() {
    updateProfileKillSwitch.accept(Unit)
  }

  private fun cleanupAfterUpdate(snapshot: MerchantProfileSnapshot) {
    // A null logo means there is nothing to delete; the deletion runs on the file executor, off
    // the caller's thread.
    snapshot.logo?.let { logo ->
      with(Files) { logo.deleteSilently(fileExecutor) }
    }
  }

  private fun updateCallFor(
    snapshot: MerchantProfileSnapshot
  ): Single<SuccessOrFailure<MerchantProfileResponse>> {
    // fromCallable defers building the form parts, including reading the featured image bytes,
    // until subscription, so the work runs on rpcScheduler and each retry rebuilds the parts.
    return Single.fromCallable { doUpdateProfileCall(snapshot) }
        .flatMap { it }
  }

  private fun doUpdateProfileCall(
    snapshot: MerchantProfileSnapshot
  ): Single<SuccessOrFailure<MerchantProfileResponse>> {
    // Masking keeps the low 24 bits and drops alpha; for example, 0xFF3366CC gives "3366CC", and
    // 0xFF gives "0000FF" because %06X zero-pads to six uppercase hex digits.
    val cardColorString = String.format("%06X", snapshot.cardColor and 0xFFFFFF)
    val jpegMultipartBody = snapshot.logo.getJpegMultipartBody()
    val featuredImageMultipartBody =
      snapshot.pendingFeaturedImage.getFeaturedImageMultipartBody()

    return postMerchantProfileUpdate(
        snapshot, cardColorString, jpegMultipartBody, featuredImageMultipartBody
    )
  }

  private fun File?.getJpegMultipartBody(): MultipartBody.Part? {
    // A null file yields no part, so the request carries no profile_image field.
    return this?.let {
      MultipartBody.Part.createFormData(
          "profile_image",
          it.name,
          it.asRequestBody(JPEG_MEDIA_TYPE)
      )
    }
  }

  /**
   * Returns null on a null Uri, an IOException, a SecurityException (which is logged remotely) or
   * null bytes, so the update goes ahead without a featured image.
   */
  private fun Uri?.getFeaturedImageMultipartBody(): MultipartBody.Part? {
    if (this == null) {
      return null
    }

    val imageResolver = ContentProviderImageResolver(context, this)
    val imageBytes = try {
      imageResolver.toByteString()
    } catch (e: IOException) {
      return null
    } catch (e: SecurityException) {
      logSecurityExceptionAndUri(e, this)
      return null
    } ?: return null

    // The part's content type comes from the resolver's reported MIME type rather than a fixed
    // type as with the logo.
    val featuredImageMediaType = imageResolver.mimeType().toMediaType()

    return MultipartBody.Part.createFormData(
        "featured_image",
        imageResolver.fileName(),
        imageBytes.toRequestBody(featuredImageMediaType)
    )
  }

  /**
   * Post the provided form parts to the server.
   */
  private fun postMerchantProfileUpdate(
    snapshot: MerchantProfileSnapshot,
    cardColor: String,
    profileImageTypedFile: MultipartBody.Part?,
    featuredImageTypedImageUri: MultipartBody.Part?
  ): Single<SuccessOrFailure<MerchantProfileResponse>> {
    // Boolean flags are passed as they are and strings as text/plain parts. The account refresh
    // runs for every result this Single emits, whichever SuccessOrFailure case it is.
    return service.updateMerchantProfile(
        snapshot.appearInMarket,
        snapshot.mobileBusiness,
        snapshot.publishItems,
        profileImageTypedFile,
        featuredImageTypedImageUri,
        cardColor.toRequestBody(),
        snapshot.businessName.toRequestBody(),
        snapshot.address.street.toRequestBody(),
        snapshot.address.apartment.toRequestBody(),
        snapshot.address.city.toRequestBody(),
        snapshot.address.state.toRequestBody(),
        snapshot.address.postalCode.toRequestBody(),
        snapshot.contactInfo.phone.toRequestBody(),
        snapshot.contactInfo.email.toRequestBody(),
        snapshot.contactInfo.facebook.toRequestBody(),
        snapshot.contactInfo.twitter.toRequestBody(),
        snapshot.contactInfo.website.toRequestBody(),
        snapshot.description.toRequestBody()
    ).successOrFailure()
        .doOnSuccess { accountService.refreshAfterProfileUpdate() }
  }

  private fun sendErrorNotification() {
    // The same id is used to cancel, so a repeat failure replaces the shown notification and a
    // later success removes it.
    notificationManager.notify(R.id.notification_profile_error, errorNotification)
  }

  private fun cancelErrorNotification() {
    notificationManager.cancel(R.id.notification_profile_error)
  }

  private fun String?.toRequestBody(): RequestBody? {
    // The call with a MediaType argument resolves to OkHttp's String extension, not this one; a
    // null receiver gives a null body.
    return this?.toRequestBody(TEXT_PLAIN)
  }

  companion object {
    @JvmField
    val FAILURE: SuccessOrFailure<MerchantProfileResponse> = SuccessOrFailure.ShowFailure(
        Rejected(MerchantProfileResponse())
    )

    private fun buildErrorNotification(
      context: Context,
      notificationWrapper: NotificationWrapper,
      appNameFormatter: AppNameFormatter
    ): Notification {
      val title = appNameFormatter.getStringWithAppName(
          R.string.merchant_profile_saving_profile_failed_title
      )
      // Tapping the notification opens the app through PosIntentParser with the "SETTINGS" target.
      return notificationWrapper.getNotificationBuilder(context, Channels.MERCHANT_PROFILE)
          .setContentTitle(title)
          .setTicker(title)
          .setContentText(context.getString(R.string.merchant_profile_saving_profile_failed_text))
          .setContentIntent(PosIntentParser.createPendingIntent(context, "SETTINGS"))
          .build()
    }

    /**
     * Parsed once and shared by every text part and logo upload.
     */
    private val TEXT_PLAIN = "text/plain".toMediaType()
    private val JPEG_MEDIA_TYPE = "image/jpeg".toMediaType()

    private fun logSecurityExceptionAndUri(
      e: SecurityException,
      featuredImageUri: Uri
    ) {
      // The URI is logged together with the exception.
      val message =
        "Caught SecurityException: $e, $featuredImageUri"
      RemoteLog.w(e, message)
    }
  }
}
