/*
 * A queued task that uploads a local image file to the image service, then points a catalog item
 * at the uploaded image. execute first checks that the file exists and, if it is missing, fails
 * the callback without sending a request. Otherwise it sends the file as a multipart "image" part
 * under the id of a new CatalogItemImage. On success it passes the response to the callback and
 * posts an ImageUriUpdated event. In a catalog transaction it then writes the image with the
 * returned URL plus a copy of the item pointing at it. Afterwards it clears the item's local photo
 * override, deletes the local file and calls the catalog sync step.
 */
package com.squareup.ui.library;

import com.squareup.badbus.BadEventSink;
import com.squareup.cogs.Cogs;
import com.squareup.logging.RemoteLog;
import com.squareup.queue.QueueModule;
import com.squareup.server.ImageService;
import com.squareup.server.SimpleResponse;
import com.squareup.server.SquareCallback;
import com.squareup.shared.catalog.CatalogTasks;
import com.squareup.shared.catalog.models.CatalogItem;
import com.squareup.shared.catalog.models.CatalogItemImage;
import com.squareup.thread.FileThread;
import com.squareup.ui.photo.ItemPhoto;
import com.squareup.util.Files;

import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.Executor;

import javax.inject.Inject;

import shadow.okhttp3.MultipartBody;
import shadow.okhttp3.RequestBody;
import shadow.timber.log.Timber;

/**
 * Uploads the provided bitmap file for the provided item ID.
 */
public class UploadItemBitmapTask implements QueueModule.LoggedInQueueModuleTask {
  private static final long serialVersionUID = 0L;

  public final String itemId;
  /**
   * Kept with the task together with itemId; the injected fields below are transient, so they are
   * not serialized and stay null until inject runs.
   */
  public final UploadItem bitmapFile;

  @Inject transient ImageService imageService;
  @Inject transient BadEventSink bus;
  @Inject transient Cogs cogs;
  @Inject transient ItemPhoto.Factory itemPhotos;
  @Inject @FileThread transient Executor fileThreadExecutor;

  public UploadItemBitmapTask(String itemId, UploadItem bitmapFile) {
    this.itemId = itemId;
    this.bitmapFile = bitmapFile;
  }

  @Override public void execute(SquareCallback<SimpleResponse> callback) {
    // Built once, before the upload, so the id sent to the server is the same id the catalog image
    // gets later through itemImage.builder().
    final CatalogItemImage itemImage = new CatalogItemImage.Builder()
        .build();

    if (!bitmapFile.getFile().exists()) {
      RemoteLog.w(new FileNotFoundException("UploadItemBitmapTask" + " could not find photo file "
          + bitmapFile.getFile()));
      // There is not much we can do if this file does not exist.
      callback.call(new SimpleResponse(false));
      return;
    }

    // The MIME type comes from the upload item, and the file's own name is sent as the form-data
    // file name.
    RequestBody uploadFile = RequestBody.create(bitmapFile.getMimeType(), bitmapFile.getFile());
    MultipartBody.Part multipartFile = MultipartBody.Part.createFormData("image", bitmapFile.getFile().getName(), uploadFile);
    // A failed result goes straight to callback.accept and skips the event, the catalog write and
    // the file deletion, so the local file is kept.
    imageService.upload(itemImage.getId(), multipartFile)
        .successOrFailure()
        .subscribe(result -> result.handle(response -> {
          // The callback learns of success before the catalog update runs.
          callback.call(response);
          Timber.d("ImageService: Uploaded item image (id=%s) %s", itemId, response.image_url);

          bus.post(new ItemPhoto.Factory.ImageUriUpdated(itemId, response.image_url));
          cogs.<Void>execute(catalog -> {
            CatalogItem item = catalog.readItems(Collections.singleton(itemId)).get(itemId);
            // When the item is gone, nothing is written.
            if (item == null) {
              // The item no longer exists, so there is nothing to attach the image to.
              return null;
            }

            CatalogItemImage newImage = itemImage.builder()
                .setUrl(response.image_url)
                .build();

            // Copies the existing item and changes only its image id.
            CatalogItem newItem = new CatalogItem.Builder(item)
                .setImageId(newImage.getId())
                .build();
            // The new item and the new image are written together in one call.
            catalog.write(Arrays.asList(newItem, newImage), null);
            return null;
          }, result1 -> {
            // Clear the local image override for this item.
            itemPhotos.clearOverride(itemId);
            // No reason to keep the original file around.
            Files.deleteSilently(bitmapFile.getFile(), fileThreadExecutor);
            CatalogTasks.syncWhenFinished(cogs).call(result1);
          });
        }, callback::accept));
  }

  /**
   * Fills the transient fields from the queue component; execute needs them set.
   */
  @Override public void inject(QueueModule.Component component) {
    component.inject(this);
  }

  @Override public Object secureCopyWithoutPIIForLogs() {
    return this;
  }
}
