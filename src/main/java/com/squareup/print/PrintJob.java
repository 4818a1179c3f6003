/*
 * Represents one print request: the payload, a title, and the target's ID and name copied from the
 * PrintTarget at construction, plus a random UUID that serves as the job's identity. Callers use
 * incrementPrintAttempts to count tries and setPrintAttempt to record the outcome of the latest
 * one. isReprint and the debug text then read that outcome. Equality and hashing use only the
 * UUID, so two jobs built from the same inputs are still distinct. PrintAttempt is an immutable
 * outcome record.
 */
package com.squareup.print;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.squareup.util.Objects;
import com.squareup.util.Preconditions;

import java.util.Locale;
import java.util.UUID;

/**
 * A print job is an object with its own unique ID that tracks a
 * {@link PrintJob.PrintAttempt} for a payload.
 */
public final class PrintJob {
  private static final int INITIAL_PRINT_ATTEMPTS_COUNT = 0;

  private final PrintablePayload printablePayload;
  private final String title;
  private final String jobUuid;
  private final String printTargetId;
  final String printTargetName;
  @Nullable final String sourceIdentifier;
  private int printAttemptsCount = INITIAL_PRINT_ATTEMPTS_COUNT;
  /**
   * Starting at the shared NOT_YET_ATTEMPTED sentinel means getLatestPrintAttempt never returns
   * null and isReprint is false until an outcome is set.
   */
  @NonNull private PrintAttempt latestPrintAttempt = PrintAttempt.NOT_YET_ATTEMPTED;
  public final boolean forTestPrint;
  @Nullable private HardwarePrinter.HardwareInfo hardwareInfo = null;

  public PrintJob(
      PrintTarget printTarget,
      PrintablePayload printablePayload,
      String title,
      boolean forTestPrint,
      @Nullable String sourceIdentifier) {
    Preconditions.nonNull(printTarget, "target");
    Preconditions.nonNull(printablePayload, "printablePayload");
    Preconditions.nonNull(title, "title");

    // Only the target's ID and name are kept; the PrintTarget object itself is not stored.
    this.printTargetId = printTarget.getId();
    this.printTargetName = printTarget.getName();
    this.printablePayload = printablePayload;
    this.title = title;
    this.forTestPrint = forTestPrint;
    this.sourceIdentifier = sourceIdentifier;
    // A fresh UUID is made for every construction, so identity never depends on the payload or
    // title.
    this.jobUuid = UUID.randomUUID().toString();
  }

  public String getJobId() {
    return jobUuid;
  }

  public String getTitle() {
    return title;
  }

  public int getPrintAttemptsCount() {
    return printAttemptsCount;
  }

  @NonNull public PrintAttempt getLatestPrintAttempt() {
    return latestPrintAttempt;
  }

  public String getTargetId() {
    return printTargetId;
  }

  @Nullable public String getSourceIdentifier() {
    return sourceIdentifier;
  }

  PrintablePayload getPayload() {
    return printablePayload;
  }

  void setHardwareInfo(HardwarePrinter.HardwareInfo hardwareInfo) {
    this.hardwareInfo = hardwareInfo;
  }

  @Nullable HardwarePrinter.HardwareInfo hardwareInfo() {
    return hardwareInfo;
  }

  public void setPrintAttempt(@NonNull PrintAttempt printAttempt) {
    // The Preconditions.nonNull guard keeps the field non-null, because isReprint and
    // generateStatusDebugText read latestPrintAttempt.result with no null check.
    latestPrintAttempt = Preconditions.nonNull(printAttempt, "latestPrintAttempt");
  }

  int incrementPrintAttempts() {
    // The pre-increment returns the new count, so the first call returns 1.
    return++printAttemptsCount;
  }

  /**
   * Any recorded outcome counts, including failures. After a TARGET_UNRESOLVABLE attempt this
   * returns true, and it returns false again only if an attempt whose result is NOT_YET_ATTEMPTED
   * is set.
   */
  boolean isReprint() {
    return latestPrintAttempt.result != PrintAttempt.Result.NOT_YET_ATTEMPTED;
  }

  String generateStatusDebugText() {
    return String.format(Locale.US,
        "PrintJob %s “%s” %s for target %s. | Attempt count: %d | Latest result: %s",
        printablePayload.getClass().getSimpleName(),
        title,
        jobUuid,
        printTargetId,
        printAttemptsCount,
        latestPrintAttempt.result);
  }

  @Override public String toString() {
    return "PrintJob{"
        + "title='"
        + title
        + '\''
        + ", jobUuid='"
        + jobUuid
        + '\''
        + ", printTargetId='"
        + printTargetId
        + '\''
        + '}';
  }

  @Override public boolean equals(Object o) {
    if (this == o) return true;
    if (o == null || getClass() != o.getClass()) return false;
    PrintJob printJob = (PrintJob) o;
    // Only jobUuid is compared, which matches hashCode.
    return Objects.equal(jobUuid, printJob.jobUuid);
  }

  @Override public int hashCode() {
    return jobUuid.hashCode();
  }

  public static class PrintAttempt {
    public enum Result {
      NOT_YET_ATTEMPTED,
      SUCCESS,
      TARGET_UNRESOLVABLE,
      TARGET_HAS_NO_PRINTER,
      HARDWARE_PRINTER_NOT_AVAILABLE,
      UNRELIABLE_FAILURE,
      PRINTER_BUSY_FAILURE,
      PRINTER_COVER_OPEN,
      PRINTER_PAPER_EMPTY,
      PRINTER_CUTTER_ERROR,
      PRINTER_MECH_ERROR,
      PRINTER_PAPER_JAM_ERROR,
      PRINTER_RECEIVE_BUFFER_OVERFLOW_ERROR,
      PRINTER_OFFLINE_ERROR,
      PRINTER_UNRECOVERABLE_ERROR
    }

    /**
     * This shared sentinel goes through the two-argument constructor, so its port fields are -1
     * and its error message is null.
     */
    private static final PrintAttempt NOT_YET_ATTEMPTED = new PrintAttempt(
        Result.NOT_YET_ATTEMPTED,
        null);

    public final Result result;
    public final HardwarePrinter.HardwareInfo hardwareInfo;
    /**
     * The public constructors set -1 here and in portAcquisitionAccumulatedDurationMs; only the
     * package-private constructor carries real port-acquisition figures and an error message.
     */
    public final int portAcquisitionAttempts;
    public final long portAcquisitionAccumulatedDurationMs;
    public final String errorMessage;
    public final String vendorSpecificResult;

    PrintAttempt(
        Result result,
        HardwarePrinter.HardwareInfo hardwareInfo,
        int portAcquisitionAttempts,
        long portAcquisitionAccumulatedDurationMs,
        String errorMessage,
        String vendorSpecificResult) {
      this.result = result;
      this.hardwareInfo = hardwareInfo;
      this.portAcquisitionAttempts = portAcquisitionAttempts;
      this.portAcquisitionAccumulatedDurationMs = portAcquisitionAccumulatedDurationMs;
      this.errorMessage = errorMessage;
      this.vendorSpecificResult = vendorSpecificResult;
    }

    public PrintAttempt(
        Result result,
        HardwarePrinter.HardwareInfo hardwareInfo,
        String vendorSpecificResult) {
      this.result = result;
      this.portAcquisitionAttempts = -1;
      this.portAcquisitionAccumulatedDurationMs = -1;
      this.errorMessage = null;
      this.hardwareInfo = hardwareInfo;
      this.vendorSpecificResult = vendorSpecificResult;
    }

    public PrintAttempt(
        Result result,
        HardwarePrinter.HardwareInfo hardwareInfo) {
      this.result = result;
      this.portAcquisitionAttempts = -1;
      this.portAcquisitionAccumulatedDurationMs = -1;
      this.errorMessage = null;
      this.hardwareInfo = hardwareInfo;
      this.vendorSpecificResult = null;
    }
  }
}
