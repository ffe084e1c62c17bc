/*
 * Provides one process-wide Room database for school records and exposes its DAO through an
 * abstract getter that the concrete subclass implements.
 */
package com.zenreren.base.authentication.dao;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

public abstract class SchoolListDatabase extends RoomDatabase {
    /**
     * The field is volatile so that the double-checked locking below hands other threads a fully
     * built instance.
     */
    private static volatile SchoolListDatabase mInstance = null;

    public abstract SchoolListDao getSchoolListDao();

    public static SchoolListDatabase getInstance(Context context) {

        if (mInstance == null) {
            synchronized (SchoolListDatabase.class) {
                if (mInstance == null) {
                    // The database is built once, with the context from the first call; later
                    // calls ignore their context argument. allowMainThreadQueries lets DAO calls
                    // run on the UI thread without Room rejecting them.
                    mInstance = Room.databaseBuilder(context, SchoolListDatabase.class, "schools_db")
                            .allowMainThreadQueries()
                            .build();
                }
            }
        }
        return mInstance;
    }

}
