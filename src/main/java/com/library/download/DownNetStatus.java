/*
 * Holds the integer status codes passed with download results: one success code and six error
 * codes. DOWNLOAD_MESSAGE maps each code to a readable text, so DOWNLOAD_MESSAGE.get(status) gives
 * the message and an unmapped code gives null.
 */
package com.library.download;

import android.util.SparseArray;

public class DownNetStatus {


    public static final int ERROR_NETWORK_CONNECTION = 0x400;
    public static final int ERROR_NETWORK_STATUS = 0x401;
    public static final int ERROR_STORAGE = 0x402;
    public static final int ERROR_TIME_OUT = 0x403;
    public static final int ERROR_USER_CANCEL = 0x404;
    public static final int ERROR_SHUTDOWN = 0x405;
    public static final int SUCCESSFULL = 0x200;

    /**
     * Filled once in the static block below; each of the seven codes has one entry.
     */
    public static final SparseArray<String> DOWNLOAD_MESSAGE = new SparseArray<>();

    static {
        DOWNLOAD_MESSAGE.append(ERROR_NETWORK_CONNECTION, "Network connection error . ");
        DOWNLOAD_MESSAGE.append(ERROR_NETWORK_STATUS, "Connection status code result, non-200 or non 206 .");
        DOWNLOAD_MESSAGE.append(ERROR_STORAGE, "Insufficient memory space.");
        DOWNLOAD_MESSAGE.append(ERROR_SHUTDOWN, "Shutdown.");
        DOWNLOAD_MESSAGE.append(ERROR_TIME_OUT, "Download time is overtime .");
        DOWNLOAD_MESSAGE.append(ERROR_USER_CANCEL, "The user canceled the download .");
        DOWNLOAD_MESSAGE.append(SUCCESSFULL, "Download successful");
    }
}
