/*
 * Describes one content URI by its display name, MIME type and byte length, and can also read its
 * full contents. The three metadata accessors share one lookup in info(). That lookup queries the
 * content resolver for three columns, and for each missing column it falls back to the URI's path
 * or file extension. The result is cached only when all three values came from the cursor;
 * otherwise every accessor call repeats the lookup. toByteString opens its own stream and does not
 * use that lookup.
 */
package com.squareup.server;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.ContextWrapper;
import android.database.Cursor;
import android.net.Uri;
import android.provider.OpenableColumns;
import android.webkit.MimeTypeMap;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.squareup.logging.RemoteLog;
import com.squareup.util.Streams;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import shadow.okio.ByteString;
import shadow.okio.Okio;

public class ContentProviderImageResolver {

  private final Context context;
  private final Uri uri;
  /**
   * Stays null until a query returns all three columns, so partial results are computed again on
   * each accessor call.
   */
  private Info info;

  public ContentProviderImageResolver(Context context, Uri uri) {
    this.context = context;
    this.uri = uri;
  }

  public String fileName() {
    return info().name;
  }

  public String mimeType() {
    return info().mimeType;
  }

  public long length() {
    return info().length;
  }

  @Nullable
  public ByteString toByteString() throws IOException {
    // Returns null when the resolver gives no stream. Otherwise the whole content is read into
    // memory, and the stream is closed even if reading throws.
    InputStream in = context.getContentResolver().openInputStream(uri);
    if (in == null) {
      return null;
    }
    try {
      return Okio.buffer(Okio.source(in)).readByteString();
    } finally {
      Streams.closeQuietly(in);
    }
  }

  private Info info() {
    if (info != null) return info;
    Cursor cursor = null;
    Info candidate = null;
    try {
      cursor = queryUri();
      // A cursor with no rows is treated like no cursor, so every column index stays -1 and all
      // three values come from the fallbacks.
      if (cursor != null && !cursor.moveToFirst()) {
        cursor.close();
        cursor = null;
      }

      // An absent column has index -1.
      int nameColumn = -1;
      int mimeTypeColumn = -1;
      int sizeColumn = -1;
      if (cursor != null) {
        nameColumn = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
        mimeTypeColumn = cursor.getColumnIndex("mime_type");
        sizeColumn = cursor.getColumnIndex(OpenableColumns.SIZE);
      }

      // If we have the data we need from a cursor, just grab these.
      String name;
      File file = null;
      if (nameColumn >= 0) {
        name = cursor.getString(nameColumn);
      } else {
        // The fallback name is the last segment of the URI path; for example, /x/photo.png gives
        // photo.png. The File is kept so the size fallback below can reuse it.
        file = getFile(uri);
        name = file.getName();
      }

      String mimeType;
      if (mimeTypeColumn >= 0) {
        mimeType = cursor.getString(mimeTypeColumn);
      } else {
        // Guessed from the URI's file extension, with a generic binary type used when the
        // extension maps to nothing.
        mimeType = getMimeType(uri);
        if (mimeType == null) {
          mimeType = "application/octet-stream";
        }
      }

      long length;
      if (sizeColumn >= 0) {
        length = cursor.getLong(sizeColumn);
      } else {
        if (file == null) {
          file = getFile(uri);
        }
        // -1 marks an unknown size when no file exists at the URI's path.
        length = file.exists() ? file.length() : -1;
      }

      candidate = new Info(name, mimeType, length);
      // Only a complete cursor result is cached. For example, a provider that reports name and
      // size but has no mime_type column yields a usable Info now but is queried again on the next
      // call.
      boolean didQuery = nameColumn >= 0 && mimeTypeColumn >= 0 && sizeColumn >= 0;
      if (didQuery) {
        info = candidate;
      }
    } finally {
      if (cursor != null) {
        cursor.close();
      }
    }
    return candidate;
  }

  @Nullable
  private Cursor queryUri() {
    String[] projection =
        new String[] { OpenableColumns.DISPLAY_NAME, "mime_type",
            OpenableColumns.SIZE };
    ContentResolver contentResolver = context.getContentResolver();
    // A null resolver is logged rather than thrown. The context chain is unwrapped to the nearest
    // Activity so the log can record whether it was destroyed, and info() then uses the URI-based
    // fallbacks.
    if (contentResolver == null) {
      Context context = this.context;
      while (context instanceof ContextWrapper && !(context instanceof Activity)) {
        context = ((ContextWrapper) context).getBaseContext();
      }

      String message;
      if (context instanceof Activity) {
        message = context + " is destroyed? " + isActivityDestroyed((Activity) context);
      } else {
        message = "baseContext is " + context;
      }

      RemoteLog.w(new NullPointerException("contentResolver is null"), message);
      return null;
    }

    return contentResolver.query(uri, projection, null, null, null);
  }

  private boolean isActivityDestroyed(Activity activity) {
    return activity.isDestroyed();
  }

  /**
   * Extracted for unit testing
   */
  @VisibleForTesting File getFile(Uri uri) {
    return new File(uri.getPath());
  }

  /**
   * Extracted for unit testing
   */
  @VisibleForTesting String getMimeType(Uri uri) {
    String extension = MimeTypeMap.getFileExtensionFromUrl(uri.toString());
    return MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
  }

  private static class Info {
    final String name;
    final String mimeType;
    final long length;

    private Info(String name, String mimeType, long length) {
      this.name = name;
      this.mimeType = mimeType;
      this.length = length;
    }
  }
}
