/*
 * Holds one listed file's name, data, date, path, image and size strings, plus a check flag that
 * callers can toggle after construction. Items sort by name, ignoring case.
 */
package com.galbelio.wrapper;

public class Item implements Comparable<Item> {
	private String name;
	private String data;
	private String date;
	private String path;
	private String image;
	private boolean check;
	private long fileSize;

	public Item(String name, String data, String date, String path, String image, boolean check, long fileSize, boolean flag) {
		this.name = name;
		this.data = data;
		this.date = date;
		this.path = path;
		this.image = image;
		this.check = check;
		this.fileSize = fileSize;
	}

	public String getName() {
		return name;
	}

	public String getData() {
		return data;
	}

	public String getDate() {
		return date;
	}

	public String getPath() {
		return path;
	}

	public String getImage() {
		return image;
	}

	public boolean isCheck() {
		return check;
	}

	public void setCheck(boolean check) {
		this.check = check;
	}

	public long getfilesize() {
		return fileSize;
	}

	@Override
	public int compareTo(Item o) {
		// Compares the lower-cased names, so "b.txt" sorts after "A.txt" and "a.txt" ties with
		// "A.txt". A null name on either side throws NullPointerException.
		return this.name.toLowerCase().compareTo(o.getName().toLowerCase());
	}
}
