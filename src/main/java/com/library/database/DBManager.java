/*
 * Lazily makes one shared DBManager and, through it, one shared DownloadModel backed by
 * DownloadDatabase on the application context. The constructor asks for the model at once, so the
 * first getInstance call builds the helper. The database file itself opens only on the first
 * query.
 */
package com.library.database;

import com.library.activity.BenefitApplication;
import com.library.database.download.DownloadDatabase;
import com.library.database.download.DownloadModel;

public class DBManager {
    private static DBManager mDBManager;
    private static DownloadModel mDownloadModel;


    /**
     * single db manager class
     *
     * @return db manager
     */
    public static DBManager getInstance() {

        if (mDBManager == null) {
            mDBManager = new DBManager();
        }
        return mDBManager;
    }

    private DBManager() {
        // Filling the static model here lets later getDownloadModel calls just return the cached
        // object.
        getDownloadModel();
    }

    /**
     * get download database model
     * @return download model
     */
    public DownloadModel getDownloadModel() {
        if (mDownloadModel == null) {
            mDownloadModel = new DownloadDatabase(BenefitApplication.getInstance().getApplication());
        }

        return mDownloadModel;
    }


}
