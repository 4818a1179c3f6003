/*
 * Drives the profile-attachments screens for one customer. On scope entry it seeds its relays from
 * the scope key. It then moves between the list, preview, upload and dialog screens, and calls the
 * rolodex service to delete, rename, download and upload attachments. The attachment, contact,
 * fileName and busy relays hold state shared by every screen in the scope, so most operations need
 * onEnterScope or showPreviewScreen to have filled them first. Downloads are written to a file in
 * the public Pictures directory and opened in an external viewer, or an error dialog is shown.
 * Uploads read a content uri that comes from the scope key or a camera pick, and the upload screen
 * closes itself a few seconds after the request ends.
 */
package com.squareup.ui.crm.flow;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.OpenableColumns;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;

import androidx.annotation.Nullable;

import com.jakewharton.rxrelay2.BehaviorRelay;
import com.squareup.camerahelper.CameraHelper;
import com.squareup.container.Flows;
import com.squareup.crm.DateTimeFormatHelper;
import com.squareup.crm.RolodexAttachmentLoader;
import com.squareup.crm.RolodexServiceHelper;
import com.squareup.dagger.SingleIn;
import com.squareup.datafetch.AbstractLoader;
import com.squareup.logging.RemoteLog;
import com.squareup.phrase.Phrase;
import com.squareup.protos.client.rolodex.Attachment;
import com.squareup.protos.client.rolodex.Contact;
import com.squareup.protos.common.time.DateTime;
import com.squareup.sdk.reader.api.R;
import com.squareup.settings.server.Features;
import com.squareup.text.ShortForm;
import com.squareup.text.TimeFormat;
import com.squareup.thread.Main;
import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.ui.FileViewerErrorDialog;
import com.squareup.ui.crm.cards.ProfileAttachmentsDeleteFileDialog;
import com.squareup.ui.crm.cards.ProfileAttachmentsImagePreviewScreen;
import com.squareup.ui.crm.cards.ProfileAttachmentsOverflowBottomDialog;
import com.squareup.ui.crm.cards.ProfileAttachmentsRenameFileDialog;
import com.squareup.ui.crm.cards.ProfileAttachmentsScreen;
import com.squareup.ui.crm.cards.ProfileAttachmentsUploadBottomDialog;
import com.squareup.ui.crm.cards.ProfileAttachmentsUploadScreen;
import com.squareup.ui.crm.cards.ProfileAttachmentsUploadState;
import com.squareup.ui.crm.util.UriRequestBody;
import com.squareup.ui.main.RegisterTreeKey;
import com.squareup.util.Files;
import com.squareup.util.Intents;
import com.squareup.util.Res;
import com.squareup.util.RxWatchdog;
import com.squareup.util.ToastFactory;

import io.reactivex.Observable;
import io.reactivex.Scheduler;

import java.io.File;
import java.io.IOException;
import java.text.DateFormat;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import javax.inject.Inject;

import kotlin.Unit;

import shadow.flow.Direction;
import shadow.flow.Flow;
import shadow.mortar.MortarScope;
import shadow.mortar.Scoped;
import shadow.okhttp3.ResponseBody;
import shadow.okio.BufferedSink;
import shadow.okio.Okio;

import static android.widget.Toast.LENGTH_SHORT;

@SingleIn(ProfileAttachmentsScope.class)
public class ProfileAttachmentsScopeRunner implements Scoped, ProfileAttachmentsScreen.Runner {
  /**
   * getErrorType compares against this to choose the PDF-specific error types.
   */
  private static final String PDF_MIME_TYPE = "application/pdf";
  /**
   * How long the upload result stays on screen before autoClose fires closeUploadScreen.
   */
  private static final long UPLOAD_SCREEN_TIMEOUT_SECONDS = 5;
  /**
   * Types listed here get image-specific error types in getErrorType; any other non-PDF type gets
   * the default ones.
   */
  private static final Set<String> IMAGE_MIME_TYPE_OK_TO_PREVIEW =
      Collections.unmodifiableSet(
          new HashSet<>(Arrays.asList("image/jpeg", "image/png", "image/bmp", "image/gif")));

  /**
   * The attachment being acted on. It is set from the scope key, the preview selection or
   * setAttachment, and read by the token and filename getters, download, loadImage and external
   * file naming.
   */
  private final BehaviorRelay<Attachment> attachment;
  private final BehaviorRelay<Contact> contact;
  /**
   * Set true when a download subscribes and false when it ends either way; it has no initial
   * value, so subscribers see nothing until the first setBusy.
   */
  private final BehaviorRelay<Boolean> busy;
  /**
   * Name shown on the preview and in upload status text; updated when a preview opens, a rename
   * succeeds or an upload starts.
   */
  private final BehaviorRelay<String> fileName;

  /**
   * Restarted once an upload finishes; its timeout emission closes the upload screen.
   */
  private final RxWatchdog<Unit> autoClose;
  private final ThreadEnforcer threadEnforcer;
  /**
   * Receives pick and cancel results from cameraHelper while this scope is entered.
   */
  private CameraListener cameraListener;
  private final ToastFactory toastFactory;
  private final RolodexServiceHelper rolodex;
  private final RolodexAttachmentLoader attachmentLoader;
  private final CameraHelper cameraHelper;

  private final Flow flow;
  private final Features features;
  private final ProfileAttachmentsUploadState uploadState;

  /**
   * Scope key captured on entry and passed to every screen and dialog this runner pushes, so they
   * all resolve this same runner.
   */
  private ProfileAttachmentsScope path;
  /**
   * Content uri of the file to upload, from the scope key or from CameraListener.onImagePicked.
   */
  private Uri uploadFileUri;
  /**
   * Last file this runner created in external storage, kept so later downloads of the same
   * attachment can reuse it.
   */
  private File externalFile;

  private final Res res;
  private final DateFormat dateFormatter;
  private final DateFormat timeFormatter;
  private final Locale locale;

  @Inject ProfileAttachmentsScopeRunner(
      Flow flow,
      RolodexServiceHelper rolodex,
      RolodexAttachmentLoader attachmentLoader,
      CameraHelper cameraHelper,
      Features features,
      ProfileAttachmentsUploadState uploadState,
      Res res,
      ToastFactory toastFactory,
      @ShortForm DateFormat dateFormatter,
      @TimeFormat DateFormat timeFormatter,
      Locale locale,
      @Main Scheduler mainScheduler,
      @Main ThreadEnforcer threadEnforcer) {
    this.attachment = BehaviorRelay.create();
    this.contact = BehaviorRelay.create();
    this.busy = BehaviorRelay.create();
    this.fileName = BehaviorRelay.create();
    this.cameraListener = new CameraListener();
    this.flow = flow;
    this.rolodex = rolodex;
    this.attachmentLoader = attachmentLoader;
    this.cameraHelper = cameraHelper;
    this.features = features;
    this.uploadState = uploadState;
    this.res = res;
    this.toastFactory = toastFactory;
    this.dateFormatter = dateFormatter;
    this.timeFormatter = timeFormatter;
    this.locale = locale;
    this.autoClose = new RxWatchdog<>(mainScheduler, threadEnforcer);
    this.threadEnforcer = threadEnforcer;
  }

  /**
   * Relays are only fed non-null values. A key without an attachment file name leaves fileName
   * empty, so getFilename emits nothing until a preview, rename or upload supplies one.
   */
  @Override public void onEnterScope(MortarScope scope) {
    path = (ProfileAttachmentsScope) RegisterTreeKey.get(scope);

    if (path.contact != null) {
      contact.accept(path.contact);
    }
    if (path.attachment != null) {
      attachment.accept(path.attachment);
    }
    if (path.attachment != null && path.attachment.file_name != null) {
      fileName.accept(path.attachment.file_name);
    }
    if (path.uploadUri != null) {
      uploadFileUri = path.uploadUri;
    }
    // Gives the loader this contact's token so its results list that contact's attachments.
    if (path.contact != null && path.contact.contact_token != null) {
      attachmentLoader.setContactToken(path.contact.contact_token);
    }

    // Set here and dropped in onExitScope, so camera results reach this runner only while its
    // scope is alive.
    cameraHelper.setListener(cameraListener);
  }

  @Override public void onExitScope() {
    cameraHelper.dropListener(cameraListener);
  }

  // ProfileAttachmentsScreen.Runner
  @Override public void closeProfileAttachmentsScreen() {
    // Pops past both the screen and its scope, then refreshes the loader so the list is current
    // when it is shown again.
    Flows.goBackPast(flow, ProfileAttachmentsScreen.class, ProfileAttachmentsScope.class);
    attachmentLoader.refresh();
  }

  /**
   * Stores the selection before pushing the screen, so the preview reads this attachment and name.
   */
  @Override public void showPreviewScreen(Attachment attachment) {
    this.attachment.accept(attachment);
    fileName.accept(attachment.file_name);
    flow.set(new ProfileAttachmentsImagePreviewScreen(path));
  }

  @Override public void closePreviewScreen() {
    Flows.goBackPast(flow, ProfileAttachmentsImagePreviewScreen.class);
    attachmentLoader.refresh();
  }

  @Override public void closeUploadScreen() {
    Flows.goBackPast(flow, ProfileAttachmentsUploadScreen.class);
    attachmentLoader.refresh();
  }

  /**
   * Returns null when no contact was seeded.
   */
  @Override public String getContactName() {
    return contact.getValue() != null ? contact.getValue().display_name : null;
  }

  @Override public void showUploadBottomSheet() {
    flow.set(new ProfileAttachmentsUploadBottomDialog(path));
  }

  @Override public void showOverflowBottomSheet() {
    flow.set(new ProfileAttachmentsOverflowBottomDialog(path));
  }

  @Override public void showDeleteFileConfirmation() {
    flow.set(new ProfileAttachmentsDeleteFileDialog(path));
  }

  @Override public void showRenameFileDialog() {
    flow.set(new ProfileAttachmentsRenameFileDialog(path));
  }

  @Override public void openCamera() {
    cameraHelper.startCamera();
  }

  @Override public void openGallery() {
    cameraHelper.startGallery();
  }

  @Override
  public Observable<AbstractLoader.LoaderState.Results<String, Attachment>> getLoaderResults() {
    return attachmentLoader.results();
  }

  @Override public String getAttachmentToken() {
    return attachment.getValue() != null ? attachment.getValue().attachment_token : null;
  }

  @Override public Observable<String> getFilename() {
    return fileName;
  }

  @Override public void setAttachment(Attachment attachment) {
    this.attachment.accept(attachment);
  }

  @Override public String getCurrentFilename() {
    return attachment.getValue() != null ? attachment.getValue().file_name : null;
  }

  /**
   * Deletes the current attachment token. On success it toasts, dismisses the dialog, refreshes
   * the list and leaves the preview screen. On failure it only toasts and dismisses, so the
   * preview stays open. confine() asserts the main thread before the UI work.
   */
  @Override public void deleteAttachment(final DialogInterface dialog) {
    rolodex.deleteAttachment(getAttachmentToken()).subscribe(
        response -> response.handle(success -> {
          threadEnforcer.confine();
          toastFactory.showText(R.string.crm_profile_attachments_delete_success, LENGTH_SHORT);
          dialog.dismiss();
          attachmentLoader.refresh();
          closePreviewScreen();
        }, failure -> {
          threadEnforcer.confine();
          toastFactory.showText(R.string.crm_profile_attachments_general_failure, LENGTH_SHORT);
          dialog.dismiss();
        }));
  }

  /**
   * Sends the new name with the contact's token. On success it refreshes the list and pushes the
   * name into fileName, so the preview title updates without reloading.
   */
  @Override public void renameFile(final DialogInterface dialog, final String name) {
    rolodex.updateAttachment(getAttachmentToken(), name, contact.getValue().contact_token)
        .subscribe(response -> response.handle(success -> {
          threadEnforcer.confine();
          dialog.dismiss();
          attachmentLoader.refresh();
          fileName.accept(name);
        }, failure -> {
          toastFactory.showText(R.string.crm_profile_attachments_general_failure, LENGTH_SHORT);
          dialog.dismiss();
        }));
  }

  @Override public Observable<Boolean> isBusy() {
    return busy;
  }

  @Override public void setBusy(final Boolean status) {
    busy.accept(status);
  }

  /**
   * Does nothing without a current attachment. busy covers the request from subscribe until it
   * ends, and the body is handed to displayFileInViewer with the attachment's content type.
   */
  @Override public void downloadFile(Context context) {
    if (attachment.getValue() == null) {
      return;
    }
    rolodex.downloadAttachment(attachment.getValue().attachment_token, false)
        .doOnSubscribe((disposable) -> setBusy(true))
        .doOnTerminate(() -> setBusy(false))
        .subscribe(
            response -> response.handle(
                success -> displayFileInViewer(context, success, attachment.getValue().content_type),
                failure -> {
                  toastFactory.showText(R.string.crm_profile_attachments_general_failure,
                      LENGTH_SHORT);
                }));
  }

  /**
   * Same download as downloadFile, but with the second argument true. On success it hides the
   * progress bar and decodes the body stream straight into the image view.
   */
  @Override public void loadImage(ImageView imageView, ProgressBar progressBar) {
    if (attachment.getValue() == null) return;
    rolodex.downloadAttachment(attachment.getValue().attachment_token, true)
        .doOnSubscribe((disposable) -> setBusy(true))
        .doOnTerminate(() -> setBusy(false))
        .subscribe(
            response -> response.handle(
                success -> {
                  threadEnforcer.confine();
                  progressBar.setVisibility(View.GONE); // after loading
                  imageView.setImageBitmap(BitmapFactory.decodeStream(success.byteStream()));
                },
                failure -> {
                  threadEnforcer.confine();
                  toastFactory.showText(R.string.crm_profile_attachments_general_failure,
                      LENGTH_SHORT);
                }));
  }

  /**
   * Publishes the resolved name before the request, so the in-progress and result texts can show
   * it. The uri is streamed through UriRequestBody for the current contact, and the outcome is
   * recorded in uploadState. Success or error, doOnTerminate restarts the watchdog for five
   * seconds and subscribes closeUploadScreen to its timeout.
   */
  @Override public void uploadFile(Context context) {
    final UriRequestBody requestBody =
        new UriRequestBody(uploadFileUri, context.getContentResolver());
    final String filename = getOrCreateFilename(context);
    fileName.accept(filename);

    rolodex.uploadAttachment(contact.getValue().contact_token, filename, requestBody)
        .doOnTerminate(() -> {
          autoClose.restart(Unit.INSTANCE, UPLOAD_SCREEN_TIMEOUT_SECONDS, TimeUnit.SECONDS);
          autoClose.timeout().subscribe(u -> closeUploadScreen());
        })
        .subscribe(response -> response.handle(
            success -> setSuccess(),
            failure -> setFailure()
        ));
  }

  @Override public void setSuccess() {
    uploadState.successfulUpload();
  }

  @Override public void setFailure() {
    uploadState.failedUpload();
  }

  @Override public Observable<ProfileAttachmentsUploadState.UploadState> getUploadState() {
    return uploadState.uploadState();
  }

  /**
   * SUCCESS and FAILURE put fileName's current value into the phrase; any other state gives the
   * in-progress text with no filename.
   */
  @Override public CharSequence getUploadStatusText(View v,
      ProfileAttachmentsUploadState.UploadState uploadState) {
    switch (uploadState) {
      case SUCCESS:
        return Phrase.from(v, R.string.crm_profile_attachments_upload_succeeded)
            .put("filename", fileName.getValue())
            .format();
      case FAILURE:
        return Phrase.from(v, R.string.crm_profile_attachments_upload_failed)
            .put("filename", fileName.getValue())
            .format();
      default:
        return Phrase.from(v, R.string.crm_profile_attachments_upload_in_progress)
            .format();
    }
  }

  @Override public String getFormattedDateTime(DateTime dateTime) {
    return DateTimeFormatHelper.formatDateTimeForProfileAttachments(
        res,
        dateFormatter,
        timeFormatter,
        locale,
        dateTime);
  }

  /**
   * A null file means nothing could be written, so a loading error type is shown (canOpenFile
   * false); otherwise the file goes to a viewer.
   */
  private void displayFileInViewer(Context context, ResponseBody body, final String mimeType) {
    final File file = loadResponseToExternalFile(body);

    if (file == null) {
      flow.set(new FileViewerErrorDialog(getErrorType(mimeType, false)));
    } else {
      goToViewer(context, file, mimeType);
    }
  }

  /**
   * Returns null only when no file could be obtained. A write failure inside
   * saveResponseBodyToFile is just logged, and the file is still returned.
   */
  @Nullable
  private File loadResponseToExternalFile(ResponseBody body) {
    final File file = getOrCreateExternalFile();

    if (file != null) {
      saveResponseBodyToFile(body, file);
    }
    return file;
  }

  /**
   * Otherwise it needs mounted external storage and names the file after the attachment inside the
   * Pictures directory. A name whose canonical path leaves that directory gives null.
   * createNewFile returns false for a file that already exists, so a same-named file this runner
   * did not create also gives null, as does an IOException.
   */
  @SuppressWarnings("ResultOfMethodCallIgnored")
  @Nullable
  private File getOrCreateExternalFile() {
    // A file created earlier by this runner is reused for as long as it still exists and is the
    // current attachment's.
    if (externalFile != null && externalFile.exists()
        && externalFile.getName().equals(attachment.getValue().file_name)) {
      return externalFile;
    }

    if (!isExternalStorageWritable()) {
      return null;
    }
    File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);

    File file = new File(directory, attachment.getValue().file_name);

    try {
      // Rejects names like "../x" that would resolve outside the Pictures directory.
      if (!isInsideDirectory(directory, file)) {
        return null;
      }
      if (file.createNewFile()) {
        externalFile = file;
        return file;
      }
    } catch (IOException e) {
      // ignored
    }
    return null;
  }

  /**
   * Compares canonical paths, with a trailing separator on the base. For base /s/Pictures,
   * "/s/Pictures/a.png" passes but "/s/PicturesOld/a.png" fails because the prefix is
   * "/s/Pictures/"; "../x" resolves to "/s/x" and fails.
   */
  private static boolean isInsideDirectory(File directory, File file) throws IOException {
    String base = directory.getCanonicalPath();
    String target = file.getCanonicalPath();
    return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
  }

  /**
   * canOpenFile false means the file could not be loaded and gives a LOAD_* type; true means it is
   * ready but no app can show it and gives a NO_*_VIEWER type. For example, "image/png" with false
   * gives LOAD_IMAGE_ERROR, and "text/plain" with true gives DEFAULT_NO_VIEWER.
   */
  private FileViewerErrorDialog.FileErrorType getErrorType(String mimeType, boolean canOpenFile) {
    if (mimeType.equals(PDF_MIME_TYPE)) {
      return canOpenFile ? FileViewerErrorDialog.FileErrorType.NO_PDF_VIEWER
          : FileViewerErrorDialog.FileErrorType.LOAD_PDF_ERROR;
    } else {
      if (canPreviewImageMimeType(mimeType)) {
        return canOpenFile ? FileViewerErrorDialog.FileErrorType.NO_IMAGE_VIEWER
            : FileViewerErrorDialog.FileErrorType.LOAD_IMAGE_ERROR;
      }
    }
    return canOpenFile ? FileViewerErrorDialog.FileErrorType.DEFAULT_NO_VIEWER
        : FileViewerErrorDialog.FileErrorType.LOAD_DEFAULT_ERROR;
  }

  private boolean canPreviewImageMimeType(String mimeType) {
    return IMAGE_MIME_TYPE_OK_TO_PREVIEW.contains(mimeType);
  }

  /** Checks if external storage is available for read and write */
  private boolean isExternalStorageWritable() {
    return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
  }

  private void saveResponseBodyToFile(ResponseBody body, File file) {
    // try-with-resources closes the sink even when writeAll throws; writeAll drains the whole body
    // source into the file.
    try (BufferedSink sink = Okio.buffer(Okio.sink(file))) {
      sink.writeAll(body.source());
    } catch (IOException e) {
      RemoteLog.w(e, "Failed to download response to file.");
    }
  }

  private void goToViewer(Context context, File file, String mimeType) {
    Intent intent = new Intent(Intent.ACTION_VIEW);
    // Files.getUriForFile produces the uri handed to the other app instead of the raw path.
    Uri uri = Files.getUriForFile(file, context);

    intent.setDataAndType(uri, mimeType);
    // From Android N the receiving app gets read and write access to the uri through these flags.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
      intent.addFlags(
          Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
    }
    // Keeps the viewer out of the back stack once the user leaves it.
    intent.addFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);

    Intent chooserIntent = Intent.createChooser(intent, context.getResources().getString(R.string.open_file));
    // If no activity can handle the chooser, the error dialog is shown with canOpenFile true,
    // giving a NO_*_VIEWER type.
    if (Intents.isIntentAvailable(chooserIntent, context)) {
      context.startActivity(chooserIntent);
    } else {
      flow.set(new FileViewerErrorDialog(getErrorType(mimeType, true)));
    }
  }

  /**
   * Uses the provider's display name for uploadFileUri. A null cursor or one with two or fewer
   * columns falls back to a name built from the current date and locale. The cursor is always
   * closed in the finally block.
   */
  private String getOrCreateFilename(Context context) {
    Cursor returnCursor = context.getContentResolver().query(uploadFileUri, null, null, null, null);

    if (returnCursor == null) {
      return DateTimeFormatHelper.formatDateTimeForProfileAttachmentsFilename(res, new Date(), locale);
    }
    try {
      if (returnCursor.getColumnCount() <= 2) {
        return DateTimeFormatHelper.formatDateTimeForProfileAttachmentsFilename(res, new Date(), locale);
      }
      int nameIndex = returnCursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
      returnCursor.moveToFirst();
      return returnCursor.getString(nameIndex);
    } finally {
      returnCursor.close();
    }
  }

  /**
   * Camera or gallery results for the upload bottom sheet. A pick stores the uri and replaces the
   * bottom dialog with the upload screen. A cancel just leaves the bottom dialog.
   */
  private class CameraListener implements CameraHelper.Listener {
    @Override public void onImagePicked(Uri uri) {
      uploadFileUri = uri;
      Flows.goBackPastAndAdd(flow, Direction.REPLACE, new ProfileAttachmentsUploadScreen(path),
          ProfileAttachmentsUploadBottomDialog.class);
    }

    @Override public void onImageCanceled() {
      Flows.goBackFrom(flow, ProfileAttachmentsUploadBottomDialog.class);
    }
  }
}
