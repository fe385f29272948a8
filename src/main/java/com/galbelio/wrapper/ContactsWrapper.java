/*
 * Holds one contact for a selectable list: its id, display name, number and lookup string, a
 * checked flag that can be set through setChecked or the public field, and an int colour value. It
 * is Serializable, so Java serialization can store or pass it; only checked has a setter.
 */
package com.galbelio.wrapper;

import java.io.Serializable;

public class ContactsWrapper implements Serializable {
	private static final long serialVersionUID = -253274816994427873L;

	private long contactId;
	private String displayName;
	private String displayNumber;
	public boolean checked;
	private String lookUp;
	/**
	 * Package-private, so outside this package it is read only through getColor_string; despite
	 * the name it holds an int.
	 */
	int color_string;

	public ContactsWrapper(long contactId, String displayName,
			String displayNumber, String lookUp, boolean checked,int color_string) {
		this.contactId = contactId;
		this.displayName = displayName;
		this.displayNumber = displayNumber;
		this.lookUp = lookUp;
		this.checked = checked;
		this.color_string = color_string;
	}

	public String getLookUp() {
		return lookUp;
	}

	public int getColor_string() {
		return color_string;
	}

	public boolean isChecked() {
		return checked;
	}

	public long getContactId() {
		return contactId;
	}

	public String getDisplayName() {
		return displayName;
	}

	public String getDisplayNumber() {
		return displayNumber;
	}

	public void setChecked(boolean checked) {
		this.checked = checked;
	}

}
