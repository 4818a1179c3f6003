/*
 * Stores pickup data per service ID in a single SQLite table: odometer reading, latitude,
 * longitude and the starting fare. addPUData writes a row, getPUData reads it back into a map
 * keyed by the column-name constants, and deleteContact removes it. A row for a service ID must be
 * added before it is read. Each write method opens and closes its own connection.
 */
package ralleren.driver.database;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;
import java.util.Map;

public class DatabaseHandler extends SQLiteOpenHelper {
 
    // All Static variables
    // Database Version
    private static final int DATABASE_VERSION = 1;
 
    // Database Name
    private static final String DATABASE_NAME = "contactsManager";
 
    // Pickup data table name
    private static final String PU = "PU_DATA";
 
    // Pickup data table column names
    public static final String SERVICE_ID = "SERVICE_ID";
    public static final String PU_ODO_METER = "PU_ODO_METER";
    public static final String PU_LAT = "PU_LAT";
    public static final String PU_LONG = "PU_LONG";
    public static final String STARTING_FARE_ON_DEVICE="STARTINGFARE";
    
    /**
     * The database file and table are created on the first getWritableDatabase or
     * getReadableDatabase call, not here.
     */
    public DatabaseHandler(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }
     
    // Creating Tables
    @Override
    public void onCreate(SQLiteDatabase db) {
        String CREATE_CONTACTS_TABLE = "CREATE TABLE " + PU + "("
                + SERVICE_ID + " INTEGER PRIMARY KEY," + PU_ODO_METER + " REAL,"
                + PU_LAT + " REAL," + PU_LONG + " REAL," + STARTING_FARE_ON_DEVICE +" REAL"+")";
        db.execSQL(CREATE_CONTACTS_TABLE);
    }
 
    /**
     * Runs when the stored version is lower than DATABASE_VERSION; every stored pickup row is
     * lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Drop older table if existed
        db.execSQL("DROP TABLE IF EXISTS " + PU);
 
        // Create tables again
        onCreate(db);
    }
 
    // Adding pickup data
    public void addPUData(int serviceId, Double puOdoMeter, Double puLat, Double puLong, Double STARTINGFARE) {
        SQLiteDatabase db = this.getWritableDatabase();
        
        ContentValues values = new ContentValues();
        // SERVICE_ID is the primary key, so a second insert for the same ID is rejected and the
        // first row stays; the -1 returned by insert is ignored.
        values.put(SERVICE_ID, serviceId); // service ID
        values.put(PU_ODO_METER, puOdoMeter); // odo meter reading
        values.put(PU_LAT, puLat); // lattitude
        values.put(PU_LONG, puLong); // longitude
        values.put(STARTING_FARE_ON_DEVICE, STARTINGFARE);//starting fare
        // Inserting Row
        db.insert(PU, null, values);
        db.close(); // Closing database connection
    }
 
    
    /**
     * Returns a map keyed by the public column constants. It is empty when no row matches or the
     * query fails.
     */
    public Map<String,Double> getPUData(int serviceId) {
        Map<String,Double> PU_DATA = new HashMap<String, Double>();
        try{
	        SQLiteDatabase db = this.getReadableDatabase();
	         
	        Cursor cursor = db.query(PU, new String[] { PU_ODO_METER,
	                PU_LAT, PU_LONG ,STARTING_FARE_ON_DEVICE}, SERVICE_ID + "=?",
	                new String[] {String.valueOf(serviceId) }, null, null, null, null);
	        if (cursor != null)
	        {
	        	try {
	        	// The result of moveToFirst is not checked. With no matching row, getDouble
	        	// throws, the finally block still closes the cursor, the outer catch logs the
	        	// error, and an empty map is returned.
	        	cursor.moveToFirst();
	        	PU_DATA.put(PU_ODO_METER, cursor.getDouble(0));//odo meter reading
	        	PU_DATA.put(PU_LAT, cursor.getDouble(1));//lattitude	        	
	        	PU_DATA.put(PU_LONG, cursor.getDouble(2));//longitude
	        	PU_DATA.put(STARTING_FARE_ON_DEVICE, cursor.getDouble(3));//starting fare
	        	} finally {
	        		cursor.close();
	        	}
	        }
            
        }catch(Exception e){
        	String msg = "[Exception in DataBaseHandler:getPUData] \n[" + e.getLocalizedMessage() + "]";
        	e.printStackTrace();
        }
		return PU_DATA;
    }
     
    // Deleting pickup data
    public void deleteContact(int serviceId) {
        try{
	        SQLiteDatabase db = this.getWritableDatabase();
	        // Deleting an ID that has no row removes nothing and raises no error.
	        db.delete(PU, SERVICE_ID + " = ?",new String[] { String.valueOf(serviceId) });
	        db.close();
        }catch(Exception e){
        	String msg = "[Exception in DataBaseHandler:deleteContact] \n[" + e.getLocalizedMessage() + "]";
        	e.printStackTrace();
        }
    }
 
}
