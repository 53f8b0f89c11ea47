package com.library.database.download;

import java.util.List;

/**
 * Interface for download record implementation
 */
public interface DownloadModel {


    /**
     * get download record by file name
     *
     * @param fileName download file name
     * @return download record
     */
    DownInfo findDownInfoForFileName(String fileName);

    /**
     * get recent record waiting for or in download
     *
     * @return download record
     */
    DownInfo findRecentDownInfoToDown();

    /**
     * check if a download record exists for the file name
     *
     * @param fileName download file name
     * @return true if the record exists else false
     */
    Boolean isDownInfo(String fileName);

    /**
     * add download record if not exists
     *
     * @param downInfo download record
     */
    boolean addDownInfoIfNotExists(DownInfo downInfo);

    /**
     * Adds each record, skipping any that already exist, all inside one transaction.
     */
    void addDownInfoList(List<DownInfo> downInfos);

    /**
     * delete download record
     *
     * @param downInfo download record
     * @return true if successful to delete the record else false
     */
    Boolean deleteDownInfo(DownInfo downInfo);



    /**
     * update download record
     *
     * @param downInfo download record
     */
    void updateDownInfo(DownInfo downInfo);

    /**
     * delete all download records.
     */
    void deleteAllDownInfos();

    /**
     * get download record list
     *
     * @return download record list
     */
    List<DownInfo> getAllDownInfos();

    /**
     * count download records
     *
     * @return record count
     */
    long count();

    /**
     * Changes the file name of every stored record that has the old name.
     */
    void renameFileName(String oldFileName, String newFileName);

}
