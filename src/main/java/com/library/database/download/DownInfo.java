/*
 * A plain data holder for one download record, with one field for each column of the downmark
 * table that DownloadDatabase reads and writes. DownInfoDownType lists the status codes 1 to 5
 * that downType is meant to hold. The setters do no checking. id stays 0 until it is set, and
 * DownloadDatabase fills it from the row's id column when it reads a record back.
 */
package com.library.database.download;

public class DownInfo {

    //下载状态,等待下载 下载中
    public static class  DownInfoDownType {
        /** 等待下载 */
        public static final int WAIT_TO_DOWN = 1;
        /** 下载中 */
        public static final int DOWNING = 2;
        /** 暂停下载 */
        public static final int PAUSE  = 3;
        /** 下载出错 */
        public static final int DOWN_ERROR  = 4;
        /** 下载完成 */
        public static final int DOWN_FINISH  = 5;

    }

    /** SQLite ID*/
    private int id;
    /** 下载url */
    private String url;
    /** 下载文件名 xxx.apk  */
    private String fileName;

    /** sdcard保存路径 */
    private String filePath;

    /** 文件属性 Content-Disposition */
    private String contentDisposition;
    /** 文件的类型 mimetype  */
    private String mimetype;
    /** 文件的大小 */
    private long contentLength;
    /** 已下载的文件大小 */
    private long downLength;
    /** 下载的创建时间 */
    private long createTime;
    /** 下载完成时间 */
    private long finishTime;
    /** 下载状态,等待下载 下载中  详情参照 DownInfoDownType 可能的选项值*/
    private int downType;
    /** 文件类型 */
    private int fileType;
    /** 下载模式 :0,wifi和手机;1,仅wifi*/
    private int wifiOnly;
    /** 重复下载同一个文件名文件->文件名序号 */
    private int fileNameNo;



	/**
	 * DownloadDatabase.updateDownInfo and deleteDownInfo find the row by this value alone, so a
	 * record left at 0 reaches no row.
	 */
	public int getId() {
        return id;
    }

    /**
     * addDownInfoIfNotExists treats fileName together with this number as the key for spotting
     * duplicates.
     */
    public int getFileNameNo() {
        return fileNameNo;
    }

    public void setFileNameNo(int fileNameNo) {
        this.fileNameNo = fileNameNo;
    }

    public String getFilePath() {
        return filePath;
    }


    public long getDownLength() {
        return downLength;
    }



	public int getFileType() {
		return fileType;
	}

	public void setFileType(int fileType) {
		this.fileType = fileType;
	}

	/**
	 * updateDownInfo writes this only when it is above 0, so setting 0 cannot reset the progress
	 * already stored.
	 */
	public void setDownLength(long downLength) {
        this.downLength = downLength;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public void setId(int id) {
        this.id = id;
    }

    /**
     * findRecentDownInfoToDown picks rows whose stored value is 1 (WAIT_TO_DOWN) or 2 (DOWNING).
     */
    public int getDownType() {
        return downType;
    }

    public int getWifiOnly() {
        return wifiOnly;
    }


    public long getContentLength() {
        return contentLength;
    }

    public long getCreateTime() {
        return createTime;
    }

    public long getFinishTime() {
        return finishTime;
    }

    public String getContentDisposition() {
        return contentDisposition;
    }

    public String getFileName() {
        return fileName;
    }

    public String getMimetype() {
        return mimetype;
    }

    public String getUrl() {
        return url;
    }


    public void setContentDisposition(String contentDisposition) {
        this.contentDisposition = contentDisposition;
    }

    /**
     * As with downLength, updateDownInfo skips a value of 0 or less, so the stored total size
     * stays as it was.
     */
    public void setContentLength(long contentLength) {
        this.contentLength = contentLength;
    }

    public void setCreateTime(long createTime) {
        this.createTime = createTime;
    }

    /**
     * updateDownInfo skips 0 or a negative value, so a DownInfo whose downType was never set
     * leaves the stored status unchanged.
     */
    public void setDownType(int downType) {
        this.downType = downType;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public void setFinishTime(long finishTime) {
        this.finishTime = finishTime;
    }

    public void setMimetype(String mimetype) {
        this.mimetype = mimetype;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setWifiOnly(int wifiOnly) {
        this.wifiOnly = wifiOnly;
    }
}
