/*
 * Carries a file path and its upload status text as a Serializable value. Both fields are fixed at
 * construction.
 */
package com.galbelio.wrapper;

import java.io.Serializable;

public class UploadFileStatusWrapper implements Serializable {
	private static final long serialVersionUID = 1L;

	private String filePath;
	private String status;

	public UploadFileStatusWrapper(String filePath, String status) {
		this.filePath = filePath;
		this.status = status;
	}

	public String getFilePath() {
		return filePath;
	}

	public String getStatus() {
		return status;
	}
}
