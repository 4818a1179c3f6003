package com.squareup.toast

import android.annotation.SuppressLint
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.view.WindowManager
import android.widget.Toast
import androidx.annotation.MainThread
import java.lang.reflect.Field
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Method
import java.lang.reflect.Proxy
import shadow.timber.log.Timber

/**
 * ---ONLY FOR DEVICES RUNNING ANDROID 7.1---
 * A [WindowManager.BadTokenException] can occur when trying to show a [Toast] for the same
 * context.
 *
 * To prevent a crash, the patch in this file swallows that exception.
 */
@Suppress("KDocUnresolvedReference")
@SuppressLint("PrivateApi")
object ToastTokenFix {
  @Suppress("DEPRECATION")
  sealed class ToastTnField {
    abstract val field: Field
    abstract fun swallowBadTokenException(tn: Any?)

    /**
     * Swaps the Handler of the TN for one whose [handleMessage] swallows a
     * [WindowManager.BadTokenException] thrown by the real Handler.
     */
    internal class TnMHandlerfield(override val field: Field) : ToastTnField() {
      override fun swallowBadTokenException(tn: Any?) {
        // A null or non-Handler field leaves the TN unchanged.
        val realHandler = field[tn] as? Handler ?: return
        // The catching Handler binds to the real Handler's Looper, so messages are handled on the
        // toast's own thread.
        val catchingHandler = object : Handler(realHandler.looper) {
          override fun handleMessage(msg: Message) {
            @Suppress("TooGenericExceptionCaught")
            try {
              // handleMessage is called directly rather than posted, so the real handling runs
              // inside this try.
              realHandler.handleMessage(msg)
            } catch (ignored: WindowManager.BadTokenException) {
            }
          }
        }
        // From here on the TN's messages go through the catching Handler.
        field[tn] = catchingHandler
      }
    }

    /**
     * Wraps the task held in the field [mShow] of the TN in one that swallows a
     * [WindowManager.BadTokenException] thrown by the real task.
     */
    internal class TnMShowField(override val field: Field) : ToastTnField() {
      override fun swallowBadTokenException(tn: Any?) {
        // A null or non-Runnable field leaves the TN unchanged.
        val realRunnable = field[tn] as? Runnable ?: return
        val catchingRunnable = object : Runnable {
          override fun run() {
            try {
              realRunnable.run()
            } catch (ignored: WindowManager.BadTokenException) {
            }
          }
        }
        field[tn] = catchingRunnable
      }
    }
  }

  /**
   * Should be called from the UI thread before any code which might invoke [Toast.show].
   * It is safe to keep calling this method, after the first call, subsequent calls will be ignored.
   *
   * This method when called will patch the class [Toast] only on API 25 devices, any other value of
   * [Build.VERSION.SDK_INT] will do nothing. The patch replaces the notification service used by
   * [Toast] so that a [WindowManager.BadTokenException] is swallowed when the toast is shown.
   */
  @JvmStatic
  @MainThread
  @Suppress("FunctionName")
  fun swallowToastBadTokenExceptions() {
    // Only API 25 is patched. Every other level returns before the thread check, so calling this
    // off the main thread there does not throw.
    if (Build.VERSION.SDK_INT != 25) {
      return
    }

    val currentThread = Thread.currentThread()
    val mainThread = Looper.getMainLooper().thread
    if (currentThread != mainThread) {
      throw UnsupportedOperationException(
          "Should be called from the main thread," +
              " not ${currentThread.name}"
      )
    }

    if (fixApplied) {
      return
    }

    // The flag is set before the attempt, so a patch that fails is never retried.
    fixApplied = true

    // Any reflection failure is logged and dropped, and toasts then behave as unpatched. That
    // includes first() finding no mHandler field.
    try {
      val fieldWrapper = lookupToastTnFields()
      if (fieldWrapper != null) {
        // We have fields to patch so we'll replace `Toast.sService`
        swapINotificationManager(fieldWrapper)
      } else {
        Timber.d("Could not apply patch to fix Toast BadTokenException")
      }
    } catch (e: Throwable) {
      Timber.d(e, "Exception when trying to apply BadTokenException patch, ignored.")
    }
  }

  @Suppress("DEPRECATION")
  private var fixApplied = false

  /**
   * Will try find either field [mShow] or field [mHandler] and expose a small API that
   * will work together in the [swallowBadTokenException] method (with help from
   * [swapINotificationManager]).
   */
  @Suppress("DEPRECATION")
  private fun lookupToastTnFields(): ToastTnField? {
    // Toast has an inner class named `TN`, we recover this class via name
    val tnClass = Class.forName("android.widget.Toast\$TN")
    val fields = tnClass.declaredFields
    val mShowField = fields.find { it.name == "mShow" }

    // These TN fields are private, so access must be opened before reading or writing them.
    mShowField?.apply { isAccessible = true }

    // SHOW is only checked for presence, as the sign of the Handler-based TN layout.
    val showField = fields.find { it.name == "SHOW" }

    // Grab field mHandler from the earlier reflected TN class
    val mHandlerField = fields.first { it.name == "mHandler" }.apply { isAccessible = true }

    // Not all API versions will have the same Toast TN fields, so we need to check for
    // which we find and return a wrapper for later use
    return when {
      // mShow wins when both layouts' fields are present.
      mShowField != null -> ToastTnField.TnMShowField(mShowField)
      // Can't find mShow, but can find the known fields [mHandler] and [SHOW].
      showField != null -> ToastTnField.TnMHandlerfield(mHandlerField)
      // We don't know the version of Android; we will not be able to patch this
      // device so return null.
      else -> null
    }
  }

  /**
   * This method will create a dynamic proxy, [toastConsumer], which targets the interface
   * [INotificationManager].
   *
   * Calls to [enqueueToastMethod] have the TN passed to them patched with [fieldWrapper].
   * All invocations are then forwarded to [proxyDelegate].
   *
   * Finally, the generated dynamic proxy [toastConsumer] replaces the [sService] instance in
   * the [Toast] class.
   */
  @Suppress("DEPRECATION")
  private fun swapINotificationManager(fieldWrapper: ToastTnField) {
    // Get methods and classes
    val getServiceMethod = Toast::class.java.getDeclaredMethod("getService")
    getServiceMethod.isAccessible = true
    // This must run before sService is replaced, so the delegate is the real service and not the
    // proxy itself.
    val proxyDelegate = getServiceMethod.invoke(null)
    val iNotificationManagerClass = Class.forName("android.app.INotificationManager")
    val iTransientNotificationClass = Class.forName("android.app.ITransientNotification")
    val enqueueToastMethod = iNotificationManagerClass.getDeclaredMethod(
        "enqueueToast",
        String::class.java, iTransientNotificationClass, Int::class.java
    )

    // Create dynamic proxy
    val toastConsumer = Proxy.newProxyInstance(
        iNotificationManagerClass.classLoader,
        arrayOf<Class<*>>(iNotificationManagerClass),
        object : InvocationHandler {
          override fun invoke(proxy: Any, method: Method, args: Array<out Any?>?): Any? {
            // The second argument of enqueueToast is the TN of the toast
            if (method == enqueueToastMethod) {
              // Index 1 is the ITransientNotification, the TN. Null or short args skip patching,
              // and every call is still forwarded.
              args?.getOrNull(1)?.let { fieldWrapper.swallowBadTokenException(it) }
            }
            // A proxy receives null args for methods without parameters, so an empty array stands
            // in.
            return method.invoke(proxyDelegate, *(args ?: emptyArray<Any?>()))
          }
        }
    )

    // Replace instance of [Toast.sService]
    val sServiceField = Toast::class.java.getDeclaredField("sService")
    sServiceField.isAccessible = true
    // The field is static, hence the null receiver. Toasts shown after this go through the proxy.
    sServiceField.set(null, toastConsumer)
  }
}
