/*
 * Describes one row of the download log table: the download path, how much has been downloaded and
 * the thread id, with constants naming the table and its columns.
 */
package com.cytavo.campus.bean;

public class BreakPointBean {
    
    /**
     * These names must match the table and column names used in the SQL that reads and writes this
     * log.
     */
    public static final String TABLE_NAME = "filedownlog" ;
    public static final String TABLE_COLUMN_ID = "id" ;
    public static final String TABLE_COLUMN_DOWNLOAD_PATH = "downpath" ;
    public static final String TABLE_COLUMN_THREAD_ID = "threadid" ;
    public static final String TABLE_COLUMN_DOWNLOAD_LENGTH = "downlength" ;

    public String downloadPath;
    public long downloadLength;
    public int threadId;
    
    public String getDownloadPath() {
		return downloadPath;
	}
	public void setDownloadPath(String downloadPath) {
		this.downloadPath = downloadPath;
	}
	public long getDownloadLength() {
		return downloadLength;
	}
	public void setDownloadLength(long downloadLength) {
		this.downloadLength = downloadLength;
	}
	public int getThreadId() {
		return threadId;
	}
	public void setThreadId(int threadId) {
		this.threadId = threadId;
	}
	
}
