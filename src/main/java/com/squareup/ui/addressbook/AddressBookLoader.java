/*
 * Builds one list of device contacts for a picker by querying the platform email and phone data
 * tables, both sorted by contact id, and joining them with a CursorJoiner so that each join step
 * becomes one contact carrying whatever email and phone it has. load queues a LoadContacts task on
 * the injected executor. That task calls loadSync off the enforcer's thread and posts the result
 * back through mainThread, where deliverResult hands it to the stored Callback. The loading flag
 * is set in load and cleared only by tasks posted to the main thread, so a load requested while
 * one is running is dropped.
 */
package com.squareup.ui.addressbook;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.database.CursorJoiner;
import android.database.MatrixCursor;
import android.provider.BaseColumns;
import android.provider.ContactsContract;

import androidx.annotation.NonNull;
import androidx.annotation.VisibleForTesting;

import com.squareup.thread.enforcer.ThreadEnforcer;
import com.squareup.thread.executor.MainThread;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executor;
import java.util.regex.Pattern;

import org.jetbrains.annotations.NotNull;

public class AddressBookLoader {

  private final Executor executor;
  private final MainThread mainThread;
  private final ThreadEnforcer threadEnforcer;

  /**
   * Replaced by each accepted load call; deliverResult closes the cursor instead of delivering it
   * while this is still null.
   */
  private Callback callback;
  /**
   * True from an accepted load until LoadContacts posts its reset; while it is true, later load
   * calls are ignored along with their constraint and callback.
   */
  private boolean loading;

  AddressBookLoader(Executor executor, MainThread mainThread,
      ThreadEnforcer threadEnforcer) {
    this.executor = executor;
    this.mainThread = mainThread;
    this.threadEnforcer = threadEnforcer;
  }

  interface Callback {
    void onContactsLoaded(MatrixCursor contacts);
  }

  /**
   * CursorJoiner compares key columns as strings, so both queries sort the id as text. Numerically
   * sorted ids 9 and 10 would reach the joiner out of order, because "10" sorts before "9".
   */
  @VisibleForTesting static final String ORDER_BY_CONTACT_ID = "CAST("
      + ContactsContract.Data.CONTACT_ID + " AS TEXT) ASC";

  /**
   * Column positions must match the *_COL indices below, which getContactFromCursors uses on
   * either cursor; position 3 holds the email address here and the phone number in
   * PHONE_PROJECTION.
   */
  @VisibleForTesting static final String [] EMAIL_PROJECTION = {
      ContactsContract.CommonDataKinds.Email.CONTACT_ID,        // 0
      ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,      // 1
      ContactsContract.CommonDataKinds.Email.PHOTO_URI,         // 2
      ContactsContract.CommonDataKinds.Email.ADDRESS            // 3
  };
  @VisibleForTesting static final String [] PHONE_PROJECTION = {
      ContactsContract.CommonDataKinds.Phone.CONTACT_ID,        // 0
      ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,      // 1
      ContactsContract.CommonDataKinds.Phone.PHOTO_URI,         // 2
      ContactsContract.CommonDataKinds.Phone.NUMBER             // 3
  };

  /**
   * Join keys for CursorJoiner; each side joins on its own contact id column.
   */
  @VisibleForTesting static final String [] EMAIL_COLUMN_NAMES_TO_COMPARE = {
      ContactsContract.CommonDataKinds.Email.CONTACT_ID
  };
  @VisibleForTesting static final String [] PHONE_COLUMN_NAMES_TO_COMPARE = {
      ContactsContract.CommonDataKinds.Phone.CONTACT_ID
  };

  // Combined columns: id, contact name, photo, email and phone.
  @VisibleForTesting static final String[] COMBINED_MATRIX_CURSOR_COLUMNS = {
      BaseColumns._ID, // must be one of the columns returned
      ContactsContract.CommonDataKinds.Email.DISPLAY_NAME,
      ContactsContract.CommonDataKinds.Email.PHOTO_URI,
      ContactsContract.CommonDataKinds.Email.ADDRESS,
      ContactsContract.Data.DATA2
  };

  /**
   * Shared by both cursors because the two projections put id, name, photo and data in the same
   * positions.
   */
  private static final int CONTACT_ID_COL = 0;
  private static final int DISPLAY_NAME_COL = 1;
  private static final int PHOTO_URI_COL = 2;
  private static final int DATA_COL = 3;

  /**
   * Must be called on the enforcer's thread. While a load is running the call returns at once and
   * its constraint and callback are lost; otherwise the callback is stored and one LoadContacts
   * task is queued.
   */
  void load(final Context context, final String constraint, Callback callback) {
    threadEnforcer.confine();
    if (loading) {
      return;
    }
    this.callback = callback;
    executor.execute(new LoadContacts(context, constraint));
    // Set only after execute returns, so a submission that throws leaves loading false and a later
    // call can try again.
    loading = true;
  }

  /**
   * Runs both queries, joins them, keeps the contacts matching the constraint and returns them
   * sorted by name; forbid rejects calls made on the enforcer's own thread. The returned
   * MatrixCursor belongs to the caller, while both query cursors are closed in finally on every
   * path.
   */
  @NonNull MatrixCursor loadSync(Context context, String constraint) {
    threadEnforcer.forbid("Loading contacts should occur on a background thread.");
    MatrixCursor combinedContacts = new MatrixCursor(COMBINED_MATRIX_CURSOR_COLUMNS);
    ContentResolver contentResolver = context.getContentResolver();

    Cursor email = contentResolver.query(ContactsContract.CommonDataKinds.Email.CONTENT_URI,
        EMAIL_PROJECTION, null, null, ORDER_BY_CONTACT_ID);
    // A null cursor is treated as fatal; in LoadContacts the error only resets loading and is then
    // rethrown.
    if (email == null) {
      throw new AssertionError();
    }

    // Declared outside the try so that finally can tell whether the phone query returned a cursor
    // before something failed.
    Cursor phone = null;
    try {
      phone = contentResolver.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
          PHONE_PROJECTION, null, null, ORDER_BY_CONTACT_ID);
      if (phone == null) {
        throw new AssertionError();
      }

      // Join the contacts of the two cursors on their contact id.

      CursorJoiner contactsJoiner = new CursorJoiner(email, EMAIL_COLUMN_NAMES_TO_COMPARE,
          phone, PHONE_COLUMN_NAMES_TO_COMPARE);

      List<AndroidContact> contacts = new ArrayList<>();
      // Every joiner step produces at most one row, so one contact id can appear in several rows.
      for (CursorJoiner.Result joinerResult : contactsJoiner) {
        AndroidContact contact = getContactFromCursors(email, phone, joinerResult);
        if (constraint == null || constraint.isEmpty()) {
          contacts.add(contact);
        } else {
          // Pattern.quote keeps regex characters in the search text literal, which turns this into
          // a case-insensitive substring test. For example, "Ann" becomes (.*)\Qann\E(.*) and
          // matches the name "Joanne" once it is lower-cased.
          String regEx = "(.*)" + Pattern.quote(constraint.toLowerCase()) + "(.*)";
          if (contact.name.toLowerCase().matches(regEx)
              || contact.email.toLowerCase().matches(regEx)
              || contact.phone.toLowerCase().matches(regEx)) {
            contacts.add(contact);
          }
        }
      }

      // Orders by display name and then by id, through AndroidContact.compareTo.
      Collections.sort(contacts);

      for (AndroidContact contact : contacts) {
        // Values follow COMBINED_MATRIX_CURSOR_COLUMNS order: id, name, photo, email, phone.
        combinedContacts.addRow(new String[] { contact.id,
            contact.name,
            contact.photo,
            contact.email,
            contact.phone });
      }

      return combinedContacts;
    } finally {
      email.close();
      if (phone != null) {
        phone.close();
      }
    }
  }

  /**
   * Reads only the cursor or cursors that the joiner result says sit on the current key. A side
   * that has no row becomes an empty string; for BOTH, the id, name and photo come from the email
   * row.
   */
  @NonNull @VisibleForTesting static AndroidContact getContactFromCursors(
      Cursor email, Cursor phone, CursorJoiner.Result joinerResult) {
    AndroidContact contact;
    switch (joinerResult) {
      case LEFT:
        // the contact only has a row in the email cursor
        final String leftAddress = email.getString(DATA_COL);
        contact = new AndroidContact(
            email.getString(CONTACT_ID_COL), email.getString(DISPLAY_NAME_COL),
            email.getString(PHOTO_URI_COL), leftAddress, "");
        break;
      case RIGHT:
        // the contact only has a row in the phone cursor
        final String rightPhone = phone.getString(DATA_COL);
        contact = new AndroidContact(
            phone.getString(CONTACT_ID_COL), phone.getString(DISPLAY_NAME_COL),
            phone.getString(PHOTO_URI_COL), "", rightPhone);
        break;
      case BOTH:
      // default shares the BOTH branch so that contact is assigned on every path.
      default:
        // handle case where a row in emailCursor matches a row in the phoneCursor
        final String bothAddress = email.getString(DATA_COL);
        final String bothPhone = phone.getString(DATA_COL);
        contact = new AndroidContact(
            email.getString(CONTACT_ID_COL), email.getString(DISPLAY_NAME_COL),
            email.getString(PHOTO_URI_COL), bothAddress, bothPhone);
        break;
    }
    return contact;
  }

  /**
   * We do the query on {@link #executor}, but deliver results on main thread.
   */
  class LoadContacts implements Runnable {
    private final Context context;
    private final String constraint;

    LoadContacts(Context context, String constraint) {
      this.context = context;
      this.constraint = constraint;
    }

    /**
     * On failure it still posts a reset of loading so that later loads are not blocked, then
     * rethrows to the executor. On success the reset and the delivery run together in one
     * main-thread task.
     */
    @Override
    public void run() {
      final MatrixCursor cursor;
      try {
        cursor = loadSync(context, constraint);
      } catch (RuntimeException | Error e) {
        mainThread.post(() -> loader().loading = false);
        throw e;
      }
      mainThread.post(() -> {
        loader().loading = false;
        // loading is cleared before delivery, so the callback itself may start another load.
        loader().deliverResult(cursor);
      });
    }

    private AddressBookLoader loader() {
      return AddressBookLoader.this;
    }
  }

  /**
   * Runs on the main thread; from here on, the callback owns the cursor.
   */
  private void deliverResult(MatrixCursor cursor) {
    if (callback == null) {
      // Nobody to hand the cursor to, so close it right away.
      cursor.close();
      return;
    }
    callback.onContactsLoaded(cursor);
  }

  /**
   * Holds one joined row; its natural order is by name with ties broken by id, which is the order
   * loadSync sorts into.
   */
  @VisibleForTesting static class AndroidContact implements Comparable<AndroidContact> {
    final String id;
    final String name;
    final String photo;
    final String email;
    final String phone;

    AndroidContact(@NonNull String id, @NonNull String name, @NonNull String photo,
        @NonNull String email, @NonNull String phone) {
      this.id = id;
      this.name = name;
      this.photo = photo;
      this.email = email;
      this.phone = phone;
    }

    @Override
    public @NotNull String toString() {
      return String.format("Id: %1$s, "
          + "Name: %2$s, "
          + "Photo: %3$s, "
          + "Email: %4$s, "
          + "Phone: %5$s", id, name, photo, email, phone);
    }

    @Override public boolean equals(Object o) {
      if (o instanceof AndroidContact) {
        AndroidContact contact = (AndroidContact) o;
        return id.equals(contact.id)
            && name.equals(contact.name)
            && photo.equals(contact.photo)
            && email.equals(contact.email)
            && phone.equals(contact.phone);
      }
      return false;
    }

    /**
     * String order is case-sensitive, so "Zed" sorts before "bob"; equal names fall back to id so
     * that ties still get a fixed order.
     */
    @Override public int compareTo(@NonNull AndroidContact contact) {
      int result = name.compareTo(contact.name);
      if (result == 0) {
        // tie-breaker
        result = id.compareTo(contact.id);
      }
      return result;
    }
  }
}
