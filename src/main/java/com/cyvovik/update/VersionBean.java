/*
 * Serializable holder for update details, filled by the JSON and XML parsers in VersionObject and
 * passed around as one object. Fields that no input sets keep sentinel defaults: ret -99,
 * forceUpVersionCode -1, fileSize -1, cacheVersion empty.
 */
package com.cyvovik.update;

import java.io.Serializable;

/**
 * 版本更新bean
 */
public class VersionBean implements Serializable {

	private static final long serialVersionUID = -4264715652670441938L;
	/**
	 * Neither parser in VersionObject sets ret or msg, so beans built there keep -99 and null.
	 */
	private int ret = -99;
	/**
	 * 提示信息
	 */
	private String msg;

	private int versionCode;
	private String versionMsg;
	private String downloadUrl;
	/**
	 * -1 combined with checkUpdate's >= test means no forced update for any positive installed
	 * version.
	 */
	private int forceUpVersionCode = -1;
	/**
	 * -1 keeps progress updates off, because the handler needs a positive total.
	 */
	private long fileSize = -1;
	private String cacheVersion = "";
	
	public String getCacheVersion() {
		return cacheVersion;
	}

	public String getDownloadUrl() {
		return downloadUrl;
	}

	public long getFileSize() {
		return fileSize;
	}

	public int getForceUpVersionCode() {
		return forceUpVersionCode;
	}

	public String getMsg() {
		return msg;
	}

	public int getRet() {
		return ret;
	}

	public int getVersionCode() {
		return versionCode;
	}

	public String getVersionMsg() {
		return versionMsg;
	}

	public void setCacheVersion(String cacheVersion) {
		this.cacheVersion = cacheVersion;
	}

	public void setDownloadUrl(String downloadUrl) {
		this.downloadUrl = downloadUrl;
	}

	public void setFileSize(long fileSize) {
		this.fileSize = fileSize;
	}

	public void setForceUpVersionCode(int forceUpVersionCode) {
		this.forceUpVersionCode = forceUpVersionCode;
	}

	public void setMsg(String msg) {
		this.msg = msg;
	}

	public void setRet(int ret) {
		this.ret = ret;
	}

	public void setVersionCode(int versionCode) {
		this.versionCode = versionCode;
	}

	public void setVersionMsg(String versionMsg) {
		this.versionMsg = versionMsg;
	}
}
