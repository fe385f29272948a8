/*
 * Exposes a record of user, machine, application and file fields to the ksoap2 serializer through
 * KvmSerializable. An index from 0 to 14 selects a property: getProperty reads its value,
 * getPropertyInfo supplies its name and type, and setProperty writes a value back. All three
 * switches must keep the same index order, and getPropertyCount must match their number of cases.
 */
package com.galbelio.wrapper;

import android.provider.ContactsContract;

import java.util.Hashtable;
import java.util.Vector;

import org.ksoap2.serialization.KvmSerializable;
import org.ksoap2.serialization.PropertyInfo;

public class cUserDetails extends Vector<ContactsContract.CommonDataKinds.Photo> implements KvmSerializable
{
	/**
	 * Sets only the ids, title, content, name and path; the other fields stay 0, false or null.
	 * The byte array is kept as the Object content, returned at index 14.
	 */
	public cUserDetails (int UserId,int umi,int application_id,String title,byte[] fileContent,String fName,String fPath)
	{
		_userId = UserId;
		_usermachineId = umi;
		_appId = application_id;
		_title = title;
		_bFileContent =fileContent;
		_fName = fName;
		_fPath = fPath;
	}
	/**
	 * Fills all fifteen properties; obj can be any content object.
	 */
	public cUserDetails (int UserId,int umi,int application_id,String title,int typeid,Object obj,String fName,String fPath,String MD5,
			String description, String OS, String version, long fSize, boolean isUploadedToAmazon, int nOSTypeID)
	{
		_userId = UserId;
		_usermachineId = umi;
		_appId = application_id;
		_title = title;
		_typeid = typeid;
		_bFileContent =obj;
		_fName = fName;
		_fPath = fPath;
		_MD5 = MD5;
		_description = description;
		_OS = OS;
		_version = version;
		_fSize = fSize;
		_isUploadedToAmazon =isUploadedToAmazon;
		_nOSTypeID = nOSTypeID;
	}
	/**
	 * Leaves every field at its default so the values can be filled later through setProperty.
	 */
	public cUserDetails ()
	{
	}
	public String _title,_description,_fName,_fPath,_MD5,_OS,_version;
	public long _fSize;
	public boolean _isUploadedToAmazon;
	public int _userId,_usermachineId,_appId,_typeid,_nOSTypeID;
	public Object _bFileContent;
	@Override
	public int getPropertyCount() {
		// Must equal the case count in the three switches, 0 through 14; raising it without adding
		// cases makes getProperty return null and leaves info unset for the new index.
		return 15;
	}
	@Override
	public Object getProperty(int index) {
		// Primitive fields are autoboxed on return, so index 11 yields a Long and index 12 a
		// Boolean.
		switch(index)
		{
		case 0:
			return _userId;
		case 1:
			return _usermachineId;
		case 2:
			return _appId;
		case 3:
			return _title;
		case 4:
			return _typeid;
		case 5:
			return _fName;
		case 6:
			return _fPath;
		case 7:
			return _MD5;
		case 8:
			return _description;
		case 9:
			return _OS;
		case 10:
			return _version;
		case 11:
			return _fSize;
		case 12:
			return _isUploadedToAmazon;
		case 13:
			return _nOSTypeID;
		case 14:
			return _bFileContent;
		}
		// Any index outside 0 to 14 yields null.
		return null;
	}
	@Override
	public void getPropertyInfo(int index, Hashtable arg1, PropertyInfo info) {
		// Each name equals the field's own name; an index outside 0 to 14 leaves info untouched.
		switch(index)
		{
		case 0:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "_userId";
			break;
		case 1:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "_usermachineId";
			break;
		case 2:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "_appId";
			break;
		case 3:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "_title";
			break;
		case 4:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "_typeid";
			break;
		case 5:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "_fName";
			break;
		case 6:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "_fPath";
			break;
		case 7:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "_MD5";
			break;
		case 8:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "_description";
			break;
		case 9:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "_OS";
			break;
		case 10:
			info.type = PropertyInfo.STRING_CLASS;
			info.name = "_version";
			break;
		case 11:
			info.type = PropertyInfo.LONG_CLASS;
			info.name = "_fSize";
			break;
		case 12:
			info.type = PropertyInfo.BOOLEAN_CLASS;
			info.name = "_isUploadedToAmazon";
			break;
		case 13:
			info.type = PropertyInfo.INTEGER_CLASS;
			info.name = "_nOSTypeID";
			break;
		case 14:
			// The content is declared as a generic object, whatever type it holds.
			info.type = PropertyInfo.OBJECT_CLASS;
			info.name = "_bFileContent";
			break;
		}
	}
	@Override
	public void setProperty(int index, Object value) {
		// Numeric and boolean cases parse value.toString(), so value may be a String or a boxed
		// number: "12" becomes 12, while "abc" throws NumberFormatException. parseBoolean gives
		// true only for "true" in any case, anything else false. Indexes outside 0 to 14 are
		// ignored.
		switch(index)
		{
		case 0:
			_userId = Integer.parseInt(value.toString());
			break;
		case 1:
			_usermachineId = Integer.parseInt(value.toString());
			break;
		case 2:
			_appId = Integer.parseInt(value.toString());
			break;
		case 3:
			_title=value.toString();
			break;
		case 4:
			_typeid = Integer.parseInt(value.toString());
			break;
		case 5:
			_fName = value.toString();
			break;
		case 6:
			_fPath = value.toString();
			break;
		case 7:
			_MD5 = value.toString();
			break;
		case 8:
			_description = value.toString();
			break;
		case 9:
			_OS = value.toString();
			break;
		case 10:
			_version = value.toString();
			break;
		case 11:
			_fSize = Long.parseLong(value.toString());
			break;
		case 12:
			_isUploadedToAmazon = Boolean.parseBoolean(value.toString());
			break;
		case 13:
			_nOSTypeID = Integer.parseInt(value.toString());
			break;
		case 14:
			// The content is stored as given, with no conversion.
			_bFileContent=value;
			break;
		}
	}
}
