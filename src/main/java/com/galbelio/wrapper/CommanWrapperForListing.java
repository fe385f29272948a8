/*
 * Describes one row of a file or folder listing: a title, a path, a directory flag, a level, a
 * version count and a favourite flag, alongside the GetDir and GetFiles responses it is paired
 * with. DataController keeps these in lists and in string-keyed maps, and parentNode lets an entry
 * carry another such list. Only the nine-argument constructor or setParentNode sets parentNode;
 * otherwise it is null.
 */
package com.galbelio.wrapper;

import java.io.Serializable;
import java.util.ArrayList;

public class CommanWrapperForListing implements Serializable {
	private static final long serialVersionUID = 2432525649532256897L;
	public GetDir getDir;
	public GetFiles getFiles;
	private String tittle;
	private String itemPath;
	private boolean isDir;
	private int level;
	private int versions;
	private boolean isFavorite;
	public ArrayList<CommanWrapperForListing> parentNode;
	

	/**
	 * Starts false whatever constructor is used; only setRetrieved changes it.
	 */
	private boolean isRetrieved = false;

	/**
	 * Title and path start as empty strings rather than null, so string calls on a blank entry
	 * work; getDir, getFiles and parentNode stay null.
	 */
	public CommanWrapperForListing() {
		tittle="";
		itemPath="";
		isRetrieved = false;
	}

	public CommanWrapperForListing(String tittle, String itemPath,
			boolean isDir, int level, int versions, GetDir getDir,
			GetFiles getFiles, boolean isFavorite) {
		this.tittle = tittle;
		this.itemPath = itemPath;
		this.isDir = isDir;
		this.level = level;
		this.versions = versions;
		this.isFavorite = isFavorite;
		this.getDir = getDir;
		this.getFiles = getFiles;
	}
	/**
	 * Stores the given list by reference, so later changes to that list are seen through
	 * getParentNode.
	 */
	public CommanWrapperForListing(String tittle, String itemPath,
			boolean isDir, int level, int versions, GetDir getDir,
			GetFiles getFiles, boolean isFavorite,ArrayList<CommanWrapperForListing> parentNode) {
		this.tittle = tittle;
		this.itemPath = itemPath;
		this.isDir = isDir;
		this.level = level;
		this.versions = versions;
		this.isFavorite = isFavorite;
		this.getDir = getDir;
		this.getFiles = getFiles;
		this.parentNode = parentNode;
	}
	public ArrayList<CommanWrapperForListing> getParentNode() {
		return parentNode;
	}

	public void setParentNode(ArrayList<CommanWrapperForListing> parentNode) {
		this.parentNode = parentNode;
	}

	public String getTittle() {
		return tittle;
	}

	public void setTittle(String tittle) {
		this.tittle = tittle;
	}

	public String getItemPath() {
		return itemPath;
	}

	public void setItemPath(String itemPath) {
		this.itemPath = itemPath;
	}

	public boolean isDir() {
		return isDir;
	}

	public void setDir(boolean isDir) {
		this.isDir = isDir;
	}

	public int getLevel() {
		return level;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getVersions() {
		return versions;
	}

	public void setVersions(int versions) {
		this.versions = versions;
	}

	public GetDir getGetDir() {
		return getDir;
	}

	public GetFiles getGetFiles() {
		return getFiles;
	}

	public void setGetDir(GetDir getDir) {
		this.getDir = getDir;
	}

	public void setGetFiles(GetFiles getFiles) {
		this.getFiles = getFiles;
	}

	public boolean isFavorite() {
		return isFavorite;
	}

	public void setFavorite(boolean isFavorite) {
		this.isFavorite = isFavorite;
	}

	public boolean isRetrieved() {
		return isRetrieved;
	}

	public void setRetrieved(boolean isRetrieved) {
		this.isRetrieved = isRetrieved;
	}

}
