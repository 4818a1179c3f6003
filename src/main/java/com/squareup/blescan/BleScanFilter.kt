package com.squareup.blescan

import android.annotation.TargetApi
import android.bluetooth.le.ScanFilter
import android.os.Build
import android.os.ParcelUuid
import android.util.SparseArray
import com.squareup.cardreader.ble.R12GattPublic
import java.util.Arrays

/**
 * A filter for wireless devices that specifies which low-energy devices appear
 * for bluetooth; hides all devices that aren't recognized as a cardreader.
 */
class BleScanFilter {

  /**
   * True only if the ble device reports a name.
   */
  fun isCompatibleDevice(bleScanResult: BleScanResult): Boolean = bleScanResult.device.name != null

  /**
   * Creates a list of ScanFilters for the SQPOS device.
   */
  @TargetApi(Build.VERSION_CODES.LOLLIPOP)
  fun createScanFiltersForSquarePos(): List<ScanFilter> {
    val uuidForChipnDip = R12GattPublic.UUID_LCR_SERVICE
    return listOf(
        ScanFilter.Builder()
            .setServiceUuid(ParcelUuid(uuidForChipnDip))
            .build()
    )
  }

  /**
   * Accepts only records whose type 0x06 field equals SCAN_RECORD_TYPE_UUID_BYTES byte for byte. A
   * record with no such field gives null, which Arrays.equals treats as not equal.
   */
  fun isCompatibleDevice(scanRecord: ByteArray): Boolean {
    val scanRecordMap = parseScanRecord(scanRecord)
    val scanRecordUuid = scanRecordMap.get(SCAN_RECORD_TYPE_UUID)
    return Arrays.equals(SCAN_RECORD_TYPE_UUID_BYTES, scanRecordUuid)
  }

  companion object {
    private var SCAN_RECORD_TYPE_UUID = 0x06
    private val SCAN_RECORD_TYPE_UUID_BYTES = byteArrayOf(0x7c, 0xee.toByte(), 0x8f.toByte(), 0x75, 0xd8.toByte(), 0xbe.toByte(), 0x17, 0xb1.toByte(), 0x7c, 0x4b, 0x15, 0x08, 0x61, 0xee.toByte(), 0x81.toByte(), 0x15)

    /**
     * Parses a scan record byte array, returning a map of record types to their
     * corresponding data byte array.
     *
     * @param scanRecord a raw byte array containing the BLE scan record data.
     * @return a sparse array that maps the scan record byte array data type to
     *         the corresponding data byte array.
     */
    private fun parseScanRecord(scanRecord: ByteArray): SparseArray<ByteArray> {

      val map = SparseArray<ByteArray>()

      var currentPos = 0
      while (currentPos < scanRecord.size) {

        // length is read as a signed byte.
        val length: Int = scanRecord[currentPos++].toInt()
        // A length of zero, a negative one (any byte from 0x80 up), or one that runs past the end
        // stops parsing, so the copy below stays inside the array. For example, bytes 03 06 AA BB
        // give length 3, type 0x06 and data AA BB.
        if (length <= 0 || length > scanRecord.size - currentPos) {
          break
        }

        // Note: length includes the length of the field type, but not the
        // length itself.
        val fieldLength = length - 1

        // fieldType is read as a signed byte.
        val fieldType: Int = scanRecord[currentPos++].toInt()
        // A zero type ends parsing, and any fields after it are ignored.
        if (fieldType == 0) {
          break
        }

        // Copy the data bytes for the corresponding field type.
        val fieldBytes = Arrays.copyOfRange(scanRecord, currentPos, currentPos + fieldLength)
        // A repeated field type overwrites the earlier entry, so the last one wins.
        map.put(fieldType, fieldBytes)

        // Advance the current buffer position by the length of the field.
        currentPos += fieldLength
      }

      return map
    }
  }
}
