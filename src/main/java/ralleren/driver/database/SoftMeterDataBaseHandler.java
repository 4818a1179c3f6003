/*
 * Saves soft meter state per service ID in its own SQLite database, so a trip's meter can be
 * restored later. Each row holds K, total trip time and distance, accumulated delta time and
 * distance, and the meter value. addSoftMeterData inserts the first row for a service,
 * updateSoftmeterData overwrites it from a Softmeter object, getSoftMeterData reads it into a map
 * keyed by column name, and deleteSoftmeterData removes it. The update only changes an existing
 * row, so addSoftMeterData must run first for each service ID.
 */
package ralleren.driver.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import ralleren.driver.Softmeter;

import java.util.HashMap;
import java.util.Map;

public class SoftMeterDataBaseHandler extends SQLiteOpenHelper {

	// All Static variables
	// Database Version
	private static final int DATABASE_VERSION = 1;

	// Database Name
	private static final String DATABASE_NAME = "SoftMeterManager";

	// Soft meter table name
	private static final String TABLE_NAME = "SOFT_METER";

	// Soft meter table column names
	private static final String SERVICE_ID = "SERVICE_ID";
	private static final String K = "K";
	private static final String TRIP_TOTAL_TIME = "TRIP_TOTAL_TIME";
	private static final String TRIP_TOTAL_DISTANCE = "TRIP_TOTAL_DISTANCE";
	private static final String ACCUMULATE_DELTA_TIME = "ACCUMULATE_DELTA_TIME";
	private static final String ACCUMULATE_DELTA_DISTANCE = "ACCUMULATE_DELTA_DISTANCE";
	private static final String SOFT_METER_VALUE = "SOFT_METER_VALUE";


	/**
	 * The database and table are created lazily on the first getWritableDatabase or
	 * getReadableDatabase call.
	 */
	public SoftMeterDataBaseHandler(Context context) {
		super(context, DATABASE_NAME, null, DATABASE_VERSION);
	}

	// Creating Tables
	@Override
	public void onCreate(SQLiteDatabase db) {
		String CREATE_CONTACTS_TABLE = "CREATE TABLE " + TABLE_NAME + "(" 
				+ SERVICE_ID + " INTEGER PRIMARY KEY," 
				+ K + " INTEGER,"
				+ TRIP_TOTAL_TIME + " REAL,"
				+ TRIP_TOTAL_DISTANCE + " REAL," 
				+ ACCUMULATE_DELTA_TIME +" REAL,"
				+ ACCUMULATE_DELTA_DISTANCE+" REAL,"
				+ SOFT_METER_VALUE + " REAL" + ")";
		db.execSQL(CREATE_CONTACTS_TABLE);
	}

	/**
	 * Runs when the stored version is lower than DATABASE_VERSION; any saved meter state is
	 * dropped along with the table.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		// Drop older table if existed
		db.execSQL("DROP TABLE IF EXISTS " + TABLE_NAME);

		// Create tables again
		onCreate(db);
	}

	/*
	 * ADD the soft meter values of a service to the database
	 */

	public void addSoftMeterData(int service_id, int k, double tripTotalTime, double tripTotalDistance, 
			double accumulateDeltaTime ,double accumulateDeltaDistance,double softmeterValue)
	{
		// SERVICE_ID is the primary key, so inserting a second row for an ID fails without an
		// exception and the old row stays; use updateSoftmeterData for later saves.
		SQLiteDatabase db = this.getWritableDatabase();
		ContentValues values = new ContentValues();
		values.put(SERVICE_ID, service_id); // service ID
		values.put(K, k);
		values.put(TRIP_TOTAL_TIME, tripTotalTime);
		values.put(TRIP_TOTAL_DISTANCE, tripTotalDistance);
		values.put(ACCUMULATE_DELTA_TIME, accumulateDeltaTime);
		values.put(ACCUMULATE_DELTA_DISTANCE, accumulateDeltaDistance);
		values.put(SOFT_METER_VALUE, softmeterValue);
		

		// Inserting Row
		db.insert(TABLE_NAME, null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Every column, including SERVICE_ID and the integer K, is returned as a Double under its
	 * column name, so a stored K of 3 comes back as 3.0 and the caller must convert it. The map is
	 * empty when no row exists or the read fails.
	 */
	public Map<String, Double> getSoftMeterData(int service_id) {

		Map<String, Double> SoftMeterData = new HashMap<String, Double>();
		try {
			SQLiteDatabase db = this.getReadableDatabase();

			Cursor cursor = db.query(TABLE_NAME, new String[] { SERVICE_ID,
					K, TRIP_TOTAL_TIME, TRIP_TOTAL_DISTANCE ,ACCUMULATE_DELTA_TIME,ACCUMULATE_DELTA_DISTANCE,SOFT_METER_VALUE}, SERVICE_ID + "=?",
					new String[] { String.valueOf(service_id) }, null, null, null, null);
			// The getCount check stops moveToFirst and getDouble from running on an empty result,
			// so a missing row gives an empty map rather than an exception.
			if ((cursor != null) && (cursor.getCount()>0)){
				cursor.moveToFirst();
				SoftMeterData.put(SERVICE_ID, cursor.getDouble(0));
				SoftMeterData.put(K, cursor.getDouble(1));				
				SoftMeterData.put(TRIP_TOTAL_TIME, cursor.getDouble(2));
				SoftMeterData.put(TRIP_TOTAL_DISTANCE, cursor.getDouble(3));
				SoftMeterData.put(ACCUMULATE_DELTA_TIME, cursor.getDouble(4));
				SoftMeterData.put(ACCUMULATE_DELTA_DISTANCE, cursor.getDouble(5));
				SoftMeterData.put(SOFT_METER_VALUE, cursor.getDouble(6));
			}
			if (cursor != null) {
				cursor.close();
			}

		} catch (Exception e) {
			String msg = "[Exception in SoftMeterDataBaseHandler:getSoftMeterData] \n["
					+ e.getLocalizedMessage() + "]";
			e.printStackTrace();
		}
		return SoftMeterData;
	}
	
	//UPDATE the soft meter data in the database
	
	public int updateSoftmeterData(Softmeter softmeter,int service_id) {
		 SQLiteDatabase db = this.getWritableDatabase();
		 
	        ContentValues values = new ContentValues();
	        // Values are read straight from the Softmeter fields; the field holding fare is stored
	        // in SOFT_METER_VALUE.
	        values.put(K, softmeter.K); 
			values.put(TRIP_TOTAL_TIME, softmeter.tripTotalTime);
			values.put(TRIP_TOTAL_DISTANCE, softmeter.tripTotalDistance);
			values.put(ACCUMULATE_DELTA_TIME, softmeter.acccumDeltaT);
			values.put(ACCUMULATE_DELTA_DISTANCE, softmeter.accumDeltaD);
			values.put(SOFT_METER_VALUE, softmeter.fare);
	 
	        // updating row
	        return db.update(TABLE_NAME, values, SERVICE_ID + " = ?",
	                new String[] { String.valueOf(service_id) });
	    }


	// Deleting soft meter data 
	public void deleteSoftmeterData(int service_id) {
		try {
			SQLiteDatabase db = this.getWritableDatabase();
			// Removing an ID that has no row deletes nothing and raises no error.
			db.delete(TABLE_NAME, SERVICE_ID + " = ?",new String[] { String.valueOf(service_id) });
			db.close();
		} catch (Exception e) {
			String msg = "[Exception in SoftMeterDataBaseHandler:deleteSoftmeterData] \n["
					+ e.getLocalizedMessage() + "]";

			e.printStackTrace();
		}
	}

}
