package com.squareup.payment.ledger;

import android.app.Application;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Base64;

import com.squareup.util.Clock;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The ledger's store, one SQLite database per user: each row an encrypted entry and the time it
 * was stored.
 */
class TransactionLedgerDbHelper extends SQLiteOpenHelper {
  private static final int VERSION = 1;
  private static final String TABLE = "ledger_entries";
  private static final String ID = "_id";
  private static final String STORED_AT = "stored_at";
  private static final String ENTRY = "entry";
  /** How long an entry is kept. */
  private static final long MAX_AGE_MILLIS = TimeUnit.DAYS.toMillis(30);
  /** The most entries one upload request carries. */
  static final int ENTRIES_PER_UPLOAD = 500;

  private final Clock clock;

  static TransactionLedgerDbHelper createDbHelper(Application application, Clock clock,
      File databaseDir, String userId) {
    File file = new File(databaseDir, "transaction_ledger_" + userId + ".db");
    return new TransactionLedgerDbHelper(application, clock, file.getPath());
  }

  TransactionLedgerDbHelper(Context context, Clock clock, String databasePath) {
    super(context, databasePath, null, VERSION);
    this.clock = clock;
  }

  @Override public void onCreate(SQLiteDatabase db) {
    db.execSQL("CREATE TABLE " + TABLE + " (" + ID + " INTEGER PRIMARY KEY AUTOINCREMENT, "
        + STORED_AT + " INTEGER NOT NULL, " + ENTRY + " BLOB NOT NULL)");
  }

  @Override public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
  }

  void addEntry(byte[] encryptedEntry) {
    ContentValues values = new ContentValues();
    values.put(STORED_AT, clock.getCurrentTimeMillis());
    values.put(ENTRY, encryptedEntry);
    getWritableDatabase().insert(TABLE, null, values);
  }

  /** Drops the entries stored more than {@link #MAX_AGE_MILLIS} ago. */
  void expireOldPayments() {
    long oldest = clock.getCurrentTimeMillis() - MAX_AGE_MILLIS;
    getWritableDatabase().delete(TABLE, STORED_AT + " < ?", new String[] {
        Long.toString(oldest)
    });
  }

  void clearLedger() {
    getWritableDatabase().delete(TABLE, null, null);
  }

  /** Every entry's encrypted form, in Base64, oldest first: what a mail to support carries. */
  List<String> getAllEntries() {
    List<String> entries = new ArrayList<>();
    for (LedgerEntry entry : getAllTransactionLedgerEntries()) {
      entries.add(Base64.encodeToString(entry.encrypted_entry, Base64.NO_WRAP));
    }
    return entries;
  }

  /** Every entry, oldest first. */
  List<LedgerEntry> getAllTransactionLedgerEntries() {
    return read(null, null, null);
  }

  /** The newest entry, or none when the store is empty. */
  List<LedgerEntry> getOneEntry() {
    Cursor cursor = getReadableDatabase().query(TABLE, new String[] {STORED_AT, ENTRY}, null, null,
        null, null, ID + " DESC", "1");
    return readAll(cursor);
  }

  /**
   * The entries stored from startTime to endTime (milliseconds, both included), split into groups
   * of at most {@link #ENTRIES_PER_UPLOAD}; each group is read when it is iterated.
   */
  List<TransactionLedgerEntryIterable> transactionLedgerEntriesIterators(long startTime,
      long endTime) {
    Cursor cursor = getReadableDatabase().rawQuery(
        "SELECT COUNT(*) FROM " + TABLE + " WHERE " + STORED_AT + " >= ? AND " + STORED_AT + " <= ?",
        new String[] {Long.toString(startTime), Long.toString(endTime)});
    long count;
    try {
      cursor.moveToFirst();
      count = cursor.getLong(0);
    } finally {
      cursor.close();
    }
    List<TransactionLedgerEntryIterable> groups = new ArrayList<>();
    for (long offset = 0; offset < count; offset += ENTRIES_PER_UPLOAD) {
      groups.add(new TransactionLedgerEntryIterable(startTime, endTime, offset));
    }
    return groups;
  }

  private List<LedgerEntry> read(String selection, String[] selectionArgs, String limit) {
    Cursor cursor = getReadableDatabase().query(TABLE, new String[] {STORED_AT, ENTRY}, selection,
        selectionArgs, null, null, ID, limit);
    return readAll(cursor);
  }

  private static List<LedgerEntry> readAll(Cursor cursor) {
    List<LedgerEntry> entries = new ArrayList<>();
    try {
      while (cursor.moveToNext()) {
        entries.add(LedgerEntry.stored(cursor.getLong(0), cursor.getBlob(1)));
      }
    } finally {
      cursor.close();
    }
    return entries;
  }

  /** One group of entries of a time range, read from the store each time it is iterated. */
  class TransactionLedgerEntryIterable implements Iterable<LedgerEntry> {
    private final long startTime;
    private final long endTime;
    private final long offset;

    TransactionLedgerEntryIterable(long startTime, long endTime, long offset) {
      this.startTime = startTime;
      this.endTime = endTime;
      this.offset = offset;
    }

    @Override public Iterator<LedgerEntry> iterator() {
      return read(STORED_AT + " >= ? AND " + STORED_AT + " <= ?",
          new String[] {Long.toString(startTime), Long.toString(endTime)},
          offset + "," + ENTRIES_PER_UPLOAD).iterator();
    }
  }
}
