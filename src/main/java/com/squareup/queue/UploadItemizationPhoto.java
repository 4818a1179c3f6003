/*
 * A queued task that loads the photo at photoUrl on the file thread and turns it into a 512 by 512
 * JPEG. It then uploads that JPEG under imageToken through PaymentService on the main thread. Any
 * load failure reports an unsuccessful SimpleResponse to the callback instead of uploading.
 */
package com.squareup.queue;

import android.graphics.Bitmap;

import com.squareup.logging.RemoteLog;
import com.squareup.server.SimpleResponse;
import com.squareup.server.SquareCallback;
import com.squareup.server.payment.PaymentService;
import com.squareup.thread.FileThread;
import com.squareup.thread.executor.MainThread;
import com.squareup.ui.Bitmaps;

import java.io.IOException;
import java.util.concurrent.Executor;

import javax.inject.Inject;

import shadow.com.squareup.picasso.Picasso;
import shadow.retrofit.mime.TypedByteArray;
import shadow.retrofit.mime.TypedOutput;

/**
 * Uploads the photo of an itemization.
 */
public class UploadItemizationPhoto implements QueueModule.LoggedInQueueModuleTask {
  private static final int SERVER_IMAGE_SIZE = 512;

  final String imageToken;
  final String photoUrl;

  public UploadItemizationPhoto(String imageToken, String photoUrl) {
    this.imageToken = imageToken;
    this.photoUrl = photoUrl;
  }

  /**
   * The transient fields are skipped when the task is serialized, so inject must fill them before
   * execute runs.
   */
  @Inject transient PaymentService paymentService;
  @Inject transient MainThread mainThread;
  @Inject transient Picasso picasso;
  @FileThread @Inject transient Executor fileThreadExecutor;

  @Override public void execute(final SquareCallback<SimpleResponse> callback) {
    fileThreadExecutor.execute(new Runnable() {
      @Override public void run() {
        final Bitmap bitmap;
        try {
          // Picasso's get loads synchronously, which is why this runs on the file thread;
          // skipMemoryCache keeps this one-off image out of Picasso's memory cache.
          bitmap = picasso
              .load(photoUrl)
              .resize(SERVER_IMAGE_SIZE, SERVER_IMAGE_SIZE)
              .centerCrop()
              .skipMemoryCache()
              .get();
        } catch (IOException e) {
          decodeFailed(callback);
          return;
        }

        // A null bitmap is handled like a thrown IOException.
        if (bitmap == null) {
          decodeFailed(callback);
          return;
        }

        final byte[] imageData = Bitmaps.getByteArrayFromBitmap(bitmap, Bitmap.CompressFormat.JPEG, 100);
        final TypedOutput body = new TypedByteArray("image/jpeg", imageData);
        // The JPEG bytes are already copied into imageData, so the bitmap's memory can be released
        // before the upload.
        bitmap.recycle();

        mainThread.execute(new Runnable() {
          @Override public void run() {
            paymentService.uploadItemizationPhoto(body, imageToken, callback);
          }
        });
      }
    });
  }

  private void decodeFailed(final SquareCallback<SimpleResponse> callback) {
    // The callback is still called on the main thread, so the queue sees a failed response rather
    // than no answer.
    RemoteLog.w(new IllegalStateException(String.format("Image decoding failed: %s", photoUrl)));

    mainThread.execute(new Runnable() {
      @Override public void run() {
        callback.call(new SimpleResponse(false));
      }
    });
  }

  @Override public String toString() {
    return "UploadItemizationPhoto{" +
        "imageToken=" + imageToken +
        ", photoUrl=" + photoUrl +
        '}';
  }

  @Override public void inject(QueueModule.Component component) {
    component.inject(this);
  }

  @Override public Object secureCopyWithoutPIIForLogs() {
    return this;
  }
}
