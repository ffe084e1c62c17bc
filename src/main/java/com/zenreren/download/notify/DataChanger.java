package com.zenreren.download.notify;

import android.content.Context;

import com.zenreren.download.DownloadEntry;
import com.zenreren.download.DownloadStatus;
import com.zenreren.download.db.DBController;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * Holds the latest state of every entry handed to the service (key = DownloadEntry.Id), tells the
 * watchers, and stores finished entries in the database.
 */
public class DataChanger extends java.util.Observable {

    private static DataChanger mInstance;
    private final Context mContext;
    private final LinkedHashMap<String, DownloadEntry> mOperatedEntries = new LinkedHashMap<>();

    private DataChanger(Context context) {
        mContext = context.getApplicationContext();
    }

    public static synchronized DataChanger getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new DataChanger(context);
        }
        return mInstance;
    }

    public void updateStatus(DownloadEntry entry) {
        mOperatedEntries.put(entry.Id, entry);
        if (entry.status == DownloadStatus.done) {
            DBController.getInstance(mContext).newOrUpdate(entry);
        }
        setChanged();
        notifyObservers(entry);
    }

    public boolean containsDownloadEntry(String url) {
        for (DownloadEntry entry : mOperatedEntries.values()) {
            if (entry.url != null && entry.url.equals(url)) {
                return true;
            }
        }
        return false;
    }

    public DownloadEntry queryDownloadEntryByUrl(String id) {
        return mOperatedEntries.get(id);
    }

    /**
     * Entries handed to the service in this run that are not finished yet.
     */
    public ArrayList<DownloadEntry> queryAllRecoverableEntries() {
        ArrayList<DownloadEntry> list = new ArrayList<>();
        for (DownloadEntry entry : mOperatedEntries.values()) {
            if (entry.status != DownloadStatus.done) {
                list.add(entry);
            }
        }
        return list;
    }
}
