/*
 * Pairs a file path with a long size; the constructor takes size first, then path.
 */
package com.galbelio.wrapper;

public class SortFilePathWrapper {

	public String filePath;
	public long size;
	
	public SortFilePathWrapper(long size,String filePath){
		this.size=size;
		this.filePath=filePath;
	}
	
	public String getFilePath() {
		return filePath;
	}
	
	public long getSize() {
		return size;
	}
}
