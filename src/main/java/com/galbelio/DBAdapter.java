/*
 * Local SQLite store for favourites, scan rows, per-user settings and stored checksums. The nested
 * DatabaseHelper creates the six tables when the database file is first made. open must run before
 * any query method, because db stays null until then; close releases the helper. Inserts use
 * ContentValues and return the new row id, or -1 when SQLiteDatabase.insert fails. Reads return
 * raw Cursors that the caller owns.
 */
package com.galbelio;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.util.Log;

public class DBAdapter {
	/** DataBase Name here */
	private static final String DATABASE_NAME = "GalbeLio.db";
	/** Database version here */
	private static final int DATABASE_VERSION = 3;
	/** DataBase new version here */
	private static final int DATABASE_NEW_VERSION = 4;

	/** table Names here */


	public static final String sameFileMD5="create table same_file_md5 (_id integer primary key autoincrement,user_id integer , md5 text);";
	/**
	 * These schema strings run in DatabaseHelper.onCreate, which SQLiteOpenHelper calls only when
	 * the database file does not exist yet; existing files reach onUpgrade only when
	 * DATABASE_VERSION rises.
	 */
	public static final String saveContactMD5="create table save_contact_md5 (_id integer primary key autoincrement,user_id integer , crc text);";
	private static final String SaveSettings="create table save_settings (_id integer primary key autoincrement, user_id integer , network integer , battery integer);";
	private static final String autobackupSettings="create table autobackupSettings (_id integer primary key autoincrement, user_id integer , cameraupload integer , contactupload integer,autobackuptype integer);";
	private static final String SaveAsFavourite="create table favourite (_id integer primary key autoincrement, dcn text , dtm text , fmd text , fna text , fsz text , smt text , st text , ufi text, file_path text, user_name text, crc text);";
	private static final String TempScan="create table temp_scan (_id integer primary key autoincrement,crc text , md5 text , filepath text, newly_added text, mills text);";
	
	
	/** Tag names here **/
	private static final String TAG = "DBAdapter";
	public static final String KEY_ROWID = "_id";

	private final Context context;
	private DatabaseHelper DBHelper;
	private SQLiteDatabase db;

	public DBAdapter(Context ctx) {
		this.context = ctx;
		DBHelper = new DatabaseHelper(context);
	}

	private static class DatabaseHelper extends SQLiteOpenHelper {
		DatabaseHelper(Context context) {
			// Opens at DATABASE_VERSION; DATABASE_NEW_VERSION serves only as the newVersion in
			// onCreate's own onUpgrade call.
			super(context, DATABASE_NAME, null, DATABASE_VERSION);
		}

		@Override
		public void onCreate(SQLiteDatabase db) {
			db.execSQL(SaveAsFavourite);
			db.execSQL(TempScan);
			db.execSQL(SaveSettings);
			db.execSQL(saveContactMD5);
			db.execSQL(sameFileMD5);
			db.execSQL(autobackupSettings);
			// After creating the tables, onCreate calls onUpgrade by hand with versions 3 and 4.
			// Because onUpgrade only logs, this changes no schema.
			onUpgrade(db, DATABASE_VERSION, DATABASE_NEW_VERSION);

		}

		@Override
		public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
			// Logs only: no table is dropped or altered, so a version bump keeps every existing
			// row and adds no table.
			Log.i(TAG, "Upgrading database from version " + oldVersion + " to "
					+ newVersion + ", which will destroy all old data");

		}
	}	
	
	public DBAdapter open() throws SQLException {
		// getWritableDatabase creates or opens the file and throws SQLiteException if it cannot be
		// opened for writing.
		db = DBHelper.getWritableDatabase();
		return this;
	}

	public void close() {
		DBHelper.close();
	}
	

	/*********Save Favourites Methods*************************/
	public long SaveFavourite(String dcn,String dtm,String fmd,String fna,String fsz,String smt,String st,String ufi,String file_path,String user_name,String crc) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("dcn", dcn);
		initialValues.put("dtm", dtm);
		initialValues.put("fmd", fmd);
		initialValues.put("fna", fna);
		initialValues.put("fsz", fsz);
		initialValues.put("smt", smt);
		initialValues.put("st", st);
		initialValues.put("ufi", ufi);
		initialValues.put("file_path", file_path);
		initialValues.put("user_name", user_name);
		initialValues.put("crc", crc);
		// Returns the new _id, or -1 on failure; repeated entries are allowed since no column
		// other than _id is unique.
		return db.insert("favourite", null, initialValues);
	}

	public void updateFevQuary(String dcn,String dtm,String fmd,String fna,String fsz,String smt,String st,String ufi,String file_path,String user_name,String crc){
		// Overwrites every favourite of that user_name with the same values, since user_name is
		// the only filter; it fills the last placeholder and is not itself updated. String.valueOf
		// turns a null argument into the text "null", which is then stored or matched.
		db.execSQL("update favourite set dcn=?, dtm=?,fmd=?,fna=?,fsz=?,smt=?,st=?,ufi=?,file_path=?,crc=? where user_name=?",
				new Object[]{String.valueOf(dcn),String.valueOf(dtm),String.valueOf(fmd),String.valueOf(fna),String.valueOf(fsz),String.valueOf(smt),String.valueOf(st),String.valueOf(ufi),String.valueOf(file_path),String.valueOf(crc),String.valueOf(user_name)});
	}
	public boolean deleteFav(long rowId) {
		// True only when a row with that _id was removed; an unknown id gives false.
		return db.delete("favourite", KEY_ROWID + "=" + rowId, null) > 0;
	}

	public void delteAll(){
		// Removes every favourite of every user.
		db.execSQL("delete from favourite");	
	}
	
	public Cursor getFavourite() {
		return db.rawQuery("select * from favourite", null);
	}
	public Cursor getUserFavorite(String user_name) {
		return db.rawQuery("select * from favourite where user_name=?", new String[]{String.valueOf(user_name)});
	}

	public Cursor ExistEntryin_FavTable(String user_name,String crc)
	   {
		return db.rawQuery("select * from favourite where user_name=? and crc=?", new String[]{String.valueOf(user_name),String.valueOf(crc)});
	   }
	
	public void deleteUserFavourite(String user_name,String file_path){
		// LIKE with % on both sides removes each row of the user whose file_path contains the text
		// anywhere, so "/a/b" also matches "/a/bc.jpg" and "/x/a/b/c". A % or _ inside file_path
		// acts as a wildcard.
		db.execSQL("delete from favourite where user_name=? and file_path like ?", new Object[]{String.valueOf(user_name),"%"+file_path+"%"});	
	}
	/******************************************************/
	
	
	/********* TempScan data *************************/
	public long SaveTempScan(String crc,String md5,String filepath,String newly_added,String mills) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("crc", crc);
		initialValues.put("md5", md5);
		initialValues.put("filepath", filepath);
		initialValues.put("newly_added", newly_added);
		initialValues.put("mills", mills);	
		return db.insert("temp_scan", null, initialValues);
	}
	public boolean deleteTempScan(long rowId) {
		return db.delete("temp_scan", KEY_ROWID + "=" + rowId, null) > 0;
	}

	public void delteAllTemp(){
		db.execSQL("delete from temp_scan");	
	}
	public Cursor getTempScan() {
		return db.rawQuery("select * from temp_scan", null);	
	}
	
	/*********Save Settings Methods*************************/
	
	public long SaveSettings(int user_id, int network,int battery) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("user_id", user_id);
		initialValues.put("network", network);
		initialValues.put("battery", battery);
		// Each call inserts another row, so two calls for one user leave two rows, and
		// getUserSetting returns both.
		return db.insert("save_settings", null, initialValues);
	}
	public long autobackupSettings(int user_id, int cameraupload,int contactupload,int autobackuptype) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("user_id", user_id);
		initialValues.put("cameraupload", cameraupload);
		initialValues.put("contactupload", contactupload);
		initialValues.put("autobackuptype", autobackuptype);
		return db.insert("autobackupSettings", null, initialValues);
	}
	public Cursor getautobackupSettings(int user_id) {
		return db.rawQuery("select * from autobackupSettings where user_id="+user_id, null);
	}
	public Cursor getUserSetting(int user_id) {
		return db.rawQuery("select * from save_settings where user_id="+user_id, null);
	}
	public void updateNetworkSetting(int network, int user_id){
		// Both values are ints, so the built SQL holds only digits and a minus sign. The quoted
		// literal goes into an integer column, where SQLite's type affinity stores '1' as the
		// integer 1.
		db.execSQL("update save_settings set network='"+network+"' where user_id="+user_id);
	}
	public void updateBatterySetting(int batteryUsage, int user_id){
		db.execSQL("update save_settings set battery='"+batteryUsage+"' where user_id="+user_id);
	}
	public void updateautobackupSetting(int user_id, int cameraupload,int contactupload,int autobackuptype) {
		// Changes all three flags of the user's rows together; a user with no row is left
		// unchanged, so autobackupSettings must have inserted one first.
		db.execSQL("update autobackupSettings set cameraupload='"+cameraupload+"', contactupload='"+contactupload+"',autobackuptype='"+autobackuptype+"' where user_id="+user_id);
	}
	public Cursor getNetworkSetting(int user_id){
		return db.rawQuery("select network from save_settings where user_id="+user_id,null);
	}
	public Cursor getBatterySetting(int user_id){
		return db.rawQuery("select battery from save_settings where user_id="+user_id,null);
	}
	
	/*********Save Contact MD5 Methods*************************/
	
	public long saveContactMD5(int user_id, String crc) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("user_id", user_id);
		initialValues.put("crc", crc);
		return db.insert("save_contact_md5", null, initialValues);
	}
	
	public Cursor getContactMD5(int user_id) {
		return db.rawQuery("select * from save_contact_md5 where user_id="+user_id, null);
	}
	
	
	/*********Save Same File MD5 Methods*************************/
	
	public long saveSameFileMD5(int user_id, String md5) {
		ContentValues initialValues = new ContentValues();
		initialValues.put("user_id", user_id);
		initialValues.put("md5", md5);
		return db.insert("same_file_md5", null, initialValues);
	}
	
	public Cursor getSameFileMD5(int user_id) {
		return db.rawQuery("select * from same_file_md5 where user_id="+user_id, null);
	}
	public void deleteAllSameFileMD5(){
		// Clears the table for every user, not just one.
		db.execSQL("delete from same_file_md5");	
	}
	
}
