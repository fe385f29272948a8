/*
 * A typed wrapper over the default SharedPreferences for a context. Each setter writes one key and
 * commits synchronously, and each getter reads that key with a fixed default: 0, false, "" or, for
 * firstTime and is_add_closed, true. Different Session instances built from the same context read
 * and write the same stored values, so a flag set in one component is seen by another, as with
 * "mass" in MemCardReceiver. The password goes through Constant's encrypt and decrypt helpers.
 * clearSession removes every key.
 */
package com.galbelio.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.galbelio.constants.Constant;

public class Session {
	/**
	 * Every accessor in this class reads or writes through this one preferences object.
	 */
	private SharedPreferences prefs;
	public Session(Context cntx) {
		prefs = PreferenceManager.getDefaultSharedPreferences(cntx);
	}
	public void setUserId(int userId){
		 
		// The put is written by its own commit. prefsCommit then commits a new, empty editor,
		// which stores nothing further.
		prefs.edit().putInt("userId", userId).commit(); prefsCommit();
	}
	public int getUserId(){
		return prefs.getInt("userId", 0);
		
	}
	public void setIsRated(boolean val){
		 
		prefs.edit().putBoolean("israted", val).commit(); prefsCommit();
	}
	public boolean getIsRated(){
		return prefs.getBoolean("israted", false);
		
	}
	public void setIslogin(boolean val){
		 
		prefs.edit().putBoolean("IsloginNew", val).commit(); prefsCommit();
	}
	public boolean getIslogin(){
		return prefs.getBoolean("IsloginNew", false);
		
	}
	/**
	 * Read by MemCardReceiver to decide whether to relaunch the app when external storage goes
	 * away.
	 */
	public void setmass(boolean val){
		 
		prefs.edit().putBoolean("mass", val).commit(); prefsCommit();
	}
	public boolean getmass(){
		return prefs.getBoolean("mass", false);
		
	}
	public void setUsedSpace(String val){
		 
		prefs.edit().putString("UsedSpace", val).commit(); prefsCommit();
	}
	public String getUsedSpace(){
		return prefs.getString("UsedSpace", "");
		
	}
	public void setPlanName(String val){
		 
		prefs.edit().putString("PlanName", val).commit(); prefsCommit();
	}
	public String getPlanName(){
		return prefs.getString("PlanName", "");
		
	}
	public void setPlanDescription(String val){
		 
		prefs.edit().putString("PlanDescription", val).commit(); prefsCommit();
	}
	public String getPlanDescription(){
		return prefs.getString("PlanDescription", "");
		
	}
	public void setRestoreFull(String val){
		 
		prefs.edit().putString("restoreFull", val).commit(); prefsCommit();
	}
	public String getRestoreFull(){
		return prefs.getString("restoreFull", "");
		
	}
	public void setAllowBackUp(String val){
		 
		prefs.edit().putString("allowBackup", val).commit(); prefsCommit();
	}
	public String getAllowBackUp(){
		return prefs.getString("allowBackup", "");
		
	}
	public void setAllowRestore(String val){
		 
		prefs.edit().putString("allowRestore", val).commit(); prefsCommit();
	}
	public String getAllowRestore(){
		return prefs.getString("allowRestore", "");
		
	}
	public void setBucketName(String val){
		 
		prefs.edit().putString("BucketName", val).commit(); prefsCommit();
	}
	public String getBucketName(){
		return prefs.getString("BucketName", "");
		
	}
	public void setPlanType(int val){
		 
		prefs.edit().putInt("planType", val).commit(); prefsCommit();
	}
	public int getPlanType(){
		return prefs.getInt("planType", 0);
		
	}
	public void set_Isexpaireversion(int val){
		 
		prefs.edit().putInt("expaireversion", val).commit(); prefsCommit();
	}
	public int get_Isexpaireversion(){
		return prefs.getInt("expaireversion", 0);
		
	}
	public void setConfigurationDate(String val){
		 
		prefs.edit().putString("ConfigurationDate", val).commit(); prefsCommit();
	}
	public String getConfigurationDate(){
		return prefs.getString("ConfigurationDate", "");
		
	}
	public void setRegisterDate(String val){
		 
		prefs.edit().putString("RegisterDate", val).commit(); prefsCommit();
	}
	public String getRegisterDate(){
		return prefs.getString("RegisterDate", "");
		
	}
	public void setAppversion(String val){
		 
		prefs.edit().putString("Appversion", val).commit(); prefsCommit();
	}
	public String getAppversion(){
		return prefs.getString("Appversion", "");
		
	}
	public void setPurchaseDate(String val){
		 
		prefs.edit().putString("PurchaseDate", val).commit(); prefsCommit();
	}
	public String getPurchaseDate(){
		return prefs.getString("PurchaseDate", "");
		
	}
	public void setCurrentSpace(String val){
		 
		prefs.edit().putString("CurrentSpace", val).commit(); prefsCommit();
	}
	public void setPlanId(int planId){
		   
		prefs.edit().putInt("planId", planId).commit(); prefsCommit();
	}
	public int getPlanId(){
		return prefs.getInt("planId", 0);
		
	}
	public void setValidityPeriod(String val){
		 
		prefs.edit().putString("validityPeriod", val).commit(); prefsCommit();
	}
	public String getValidityPeriod(){
		return prefs.getString("validityPeriod", "");
		
	}
	public String getCurrentSpace(){
		return prefs.getString("CurrentSpace", "");
		
	}
	/**
	 * This getter and setRemainningSpace both use the key "remainningSpace", so they stay paired
	 * despite their different spellings.
	 */
	public long getReaminningSpace(){
		return prefs.getLong("remainningSpace", 0);
		
	}
	public void setRemainningSpace(long val){
		 
		prefs.edit().putLong("remainningSpace", val).commit(); prefsCommit();
	}
	//setremember
	public void setremember(int val){
		 
		prefs.edit().putInt("remember", val).commit(); prefsCommit();
	}
	public int getremember(){
		return prefs.getInt("remember", 0);
		
	}
	public void setMachineId(String val){
		 
		prefs.edit().putString("userMachineId", val).commit(); prefsCommit();
	}
	public String getMachineId(){
		return prefs.getString("userMachineId", "");
		
	}
	public void setcurrentTimeMillis(long val){
		 
		prefs.edit().putLong("currenttimemillisec", val).commit(); prefsCommit();
	}
	public long getcurrentTimeMillis(){
		return prefs.getLong("currenttimemillisec", 0);
		
	}
	public void setnextTimeMillis(long val){
		 
		prefs.edit().putLong("nextTimeMillis", val).commit(); prefsCommit();
	}
	public long getnextTimeMillis(){
		return prefs.getLong("nextTimeMillis", 0);
		
	}
	public void set_tempdelete_TimeMillis(long val){
		 
		prefs.edit().putLong("tempdelete_TimeMillis", val).commit(); prefsCommit();
	}
	public long get_tempdelete_TimeMillis(){
		return prefs.getLong("tempdelete_TimeMillis", 0);
		
	}
	public void setUserFullName(String val){
		  
		prefs.edit().putString("UserFullName", val).commit(); prefsCommit();
	}
	public String getUserFullName(){
		return prefs.getString("UserFullName", "");
		
	}
	/**
	 * Returns the value decrypted by Constant.getsessionpassword_decrypt, pairing with
	 * savePassword, which stores the encrypted form.
	 */
	public String getSavePassword(){
		return Constant.getsessionpassword_decrypt(prefs.getString("password", ""));
		
	}
	public String getUserName(){
		return prefs.getString("username", "");
		
	}
	public String getAWSAccessKey(){
		return prefs.getString("AWSAccessKey", "");
		
	}
	
	public void setAWSAccessKey(String AWSAccessKey){
		 
		prefs.edit().putString("AWSAccessKey", AWSAccessKey).commit(); prefsCommit();
	}
	public String getAWSSecretKey(){
		return prefs.getString("AWSSecretKey", "");
		
	}
	public void setAWSSecretKey(String AWSSecretKey){
		 
		prefs.edit().putString("AWSSecretKey", AWSSecretKey).commit(); prefsCommit();
	}
	public void setAWSSessionToken(String AWSSessionToken){
		 
		prefs.edit().putString("AWSSessionToken", AWSSessionToken).commit(); prefsCommit();
	}
	public void savePassword(String val){
		// The value is encrypted before it is stored under "password". It should be read back only
		// through getSavePassword.
		String mypassword_enc=Constant.setsessionpassword_encrypt(val);
		prefs.edit().putString("password", mypassword_enc).commit(); prefs.edit().commit();
	}
	public void saveUserName(String val){
		 
		prefs.edit().putString("username", val).commit(); prefs.edit().commit();
	}
	public String getAWSSessionToken(){
		return prefs.getString("AWSSessionToken", "");
		
	}
	public void setDiffMinutes(long val){
		 
		prefs.edit().putLong("minutes", val).commit(); prefs.edit().commit();
	}
	/**
	 * prefs.getLong returns a primitive, which is boxed here, so the result is never null.
	 */
	public Long getDiffMinutes(){
		return prefs.getLong("minutes", 0);
		
	}
	public void setScheduledFirstTime(boolean val){
		 
		prefs.edit().putBoolean("firstTime", val).commit(); prefsCommit();
	}
	public boolean getScheduledFirstTime(){
		// Defaults to true, so before any call to setScheduledFirstTime this reads as the first
		// time.
		return prefs.getBoolean("firstTime", true);
		
	}
	public void setScheduledRunning(boolean val){
		 
		prefs.edit().putBoolean("running", val).commit(); prefsCommit();
	}
	public boolean getScheduledRunning(){
		return prefs.getBoolean("running", false);
		
	}
	public void setServiceRunning(boolean val){
		 
		// Paired with getServiceIsRunning through the key "service_running".
		prefs.edit().putBoolean("service_running", val).commit(); prefsCommit();
	}
	//upload_date
	public boolean setUploadDate(String val){
		 
		// Returns the result of the second, empty commit from prefsCommit, not the result of the
		// commit that stored the date.
		prefs.edit().putString("upload_date", val).commit();return prefsCommit();
	}
	public String getUploadDate(){
		return prefs.getString("upload_date", "");
		
	}
	public boolean getServiceIsRunning(){
		return prefs.getBoolean("service_running", false);
		
	}
	public void storeConfigSession(long id){
		 
		prefs.edit().putLong("config_session", id).commit();  prefsCommit();
	}
	public long getStoredConfigSession(){
		
		return prefs.getLong("config_session", 0);
		
	}
	 /**
	  * Commits a fresh editor with no changes, and returns that commit's success flag.
	  */
	 private boolean prefsCommit(){
			return prefs.edit().commit(); 
		}
	 public void clearSession() {
	        // clear all datas
		 prefs.edit().clear().commit();
	    }
	 public void setAdd(boolean aux){
		 // Unlike the other setters, apply updates memory at once and writes to disk
		 // asynchronously, without reporting success.
		 prefs.edit().putBoolean("is_add_closed",aux).apply();
	 }
	 public boolean getAdd(){
		 // Defaults to true until setAdd has stored a value.
		 return prefs.getBoolean("is_add_closed",true);
	 }

}
