/*
 * Keeps the print job queue in one SQLite table that is opened on first use. Each row holds a
 * job's id, target id, state (QUEUED or FAILED) and JSON, and the autoincrement seq key records
 * insertion order. Every read sorts by seq. Marking a job failed or requeueing it rewrites its
 * state and JSON in place, so the job keeps its position.
 */
package com.squareup.print;

import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import com.squareup.dagger.LoggedInScope;
import com.squareup.dagger.SingleIn;
import com.squareup.user.UserDirectory;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import shadow.com.google.gson.Gson;
import shadow.timber.log.Timber;

/**
 * The print job queue, kept in a database in the user's directory so that waiting and failed jobs
 * outlive the app. A job is stored as JSON (its payload with its class name), in the order it was
 * first queued.
 */
@SingleIn(LoggedInScope.class)
public class SqlitePrintJobQueue implements PrintJobQueue {
  private static final String TABLE = "print_jobs";
  private static final String QUEUED = "QUEUED";
  private static final String FAILED = "FAILED";

  private final File databaseFile;
  private final Gson gson;
  private SQLiteDatabase database;

  @Inject SqlitePrintJobQueue(@UserDirectory File userDirectory, Gson gson) {
    this.databaseFile = new File(userDirectory, "print_jobs.db");
    // The copied Gson gets an adapter for PrintablePayload, so a job's payload is written and read
    // back through that adapter.
    this.gson = gson.newBuilder()
        .registerTypeAdapter(PrintablePayload.class, new PrintablePayload.JsonAdapter())
        .create();
  }

  /**
   * Synchronized so two threads cannot open the database twice. The table is created if it is
   * absent, and close clears the field so the next call reopens it.
   */
  private synchronized SQLiteDatabase database() {
    if (database == null) {
      databaseFile.getParentFile().mkdirs();
      database = SQLiteDatabase.openOrCreateDatabase(databaseFile, null);
      database.execSQL("CREATE TABLE IF NOT EXISTS " + TABLE + " (seq INTEGER PRIMARY KEY "
          + "AUTOINCREMENT, job_id TEXT UNIQUE NOT NULL, target_id TEXT NOT NULL, "
          + "state TEXT NOT NULL, json TEXT NOT NULL)");
    }
    return database;
  }

  @Override public void enqueueNewJob(PrintJob job) {
    ContentValues values = new ContentValues();
    values.put("job_id", job.getJobId());
    values.put("target_id", job.getTargetId());
    values.put("state", QUEUED);
    values.put("json", gson.toJson(job));
    // job_id is UNIQUE, so queuing the same job id twice throws instead of replacing the row.
    database().insertOrThrow(TABLE, null, values);
  }

  @Override public void reenqueueFailedJob(PrintJob job) {
    update(job, QUEUED);
  }

  @Override public Map<String, PrintJob> retrieveHeadPrintJobPerPrintTarget() {
    Map<String, PrintJob> heads = new LinkedHashMap<>();
    for (PrintJob job : query("state = ?", QUEUED)) {
      // Rows arrive in seq order, so the first QUEUED row for a target is its oldest and later
      // ones are skipped: jobs A1, B1, A2 give A to A1 and B to B1.
      if (!heads.containsKey(job.getTargetId())) heads.put(job.getTargetId(), job);
    }
    return heads;
  }

  @Override public LinkedHashMap<String, PrintJob> retrieveAllFailedPrintJobs() {
    LinkedHashMap<String, PrintJob> failed = new LinkedHashMap<>();
    for (PrintJob job : query("state = ?", FAILED)) {
      failed.put(job.getJobId(), job);
    }
    return failed;
  }

  @Override public List<PrintJob> retrieveAllPrintJobs() {
    return query(null);
  }

  @Override public void removeSuccessfulJob(String jobId) {
    database().delete(TABLE, "job_id = ?", new String[] {jobId});
  }

  @Override public void updateJobAsFailed(PrintJob job) {
    update(job, FAILED);
  }

  @Override public void removeFailedJobs(Collection<PrintJob> jobs, String reason) {
    for (PrintJob job : jobs) {
      // Matching on the FAILED state as well leaves in place a job that has been requeued in the
      // meantime.
      database().delete(TABLE, "job_id = ? AND state = ?", new String[] {job.getJobId(), FAILED});
      Timber.d("Removed failed print job %s: %s", job.getJobId(), reason);
    }
  }

  @Override public synchronized void close() {
    if (database != null) {
      database.close();
      database = null;
    }
  }

  private void update(PrintJob job, String state) {
    ContentValues values = new ContentValues();
    values.put("state", state);
    values.put("json", gson.toJson(job));
    // Updates by job id only, so an unknown id changes no row and raises no error.
    database().update(TABLE, values, "job_id = ?", new String[] {job.getJobId()});
  }

  private List<PrintJob> query(String selection, String... args) {
    List<PrintJob> jobs = new ArrayList<>();
    try (Cursor cursor = database().query(TABLE, new String[] {"json"}, selection,
        selection == null ? null : args, null, null, "seq")) {
      while (cursor.moveToNext()) {
        jobs.add(gson.fromJson(cursor.getString(0), PrintJob.class));
      }
    }
    return jobs;
  }
}
