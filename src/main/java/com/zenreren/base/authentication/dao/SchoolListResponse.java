/*
 * Wraps the school DAO in a process-wide singleton so callers reach the database through one
 * object. Each method forwards straight to the matching DAO call and adds no caching, threading or
 * error handling. Results, exceptions and main-thread behaviour are therefore exactly those of the
 * DAO.
 */
package com.zenreren.base.authentication.dao;

import android.content.Context;

import com.zenreren.base.authentication.bean.SchoolBean;

import java.util.List;

public class SchoolListResponse {

    private static volatile SchoolListResponse mInstance = null;
    private final SchoolListDao schoolListDao;

    /**
     * The constructor is private and fetches the database singleton, so this wrapper and the
     * database each exist once per process.
     */
    private SchoolListResponse(Context context) {
        SchoolListDatabase database = SchoolListDatabase.getInstance(context);
        schoolListDao = database.getSchoolListDao();
    }

    public static SchoolListResponse getInstance(Context context) {

        if (mInstance == null) {
            synchronized (SchoolListResponse.class) {
                if (mInstance == null) {
                    // Only the first caller's context reaches the database; contexts passed on
                    // later calls are ignored.
                    mInstance = new SchoolListResponse(context);
                }
            }
        }
        return mInstance;
    }

    public void insertSchoolList(SchoolBean... schoolBeans) {
        schoolListDao.insertSchoolList(schoolBeans);
    }

    /**
     * For a substring search, pass the wildcards in the key yourself, as in "%abc%".
     */
    public List<SchoolBean> findSchoolListByKey(String key) {
        return schoolListDao.findSchoolListByKey(key);
    }

    public void updateSchool(SchoolBean schoolBeans) {
        schoolListDao.updateSchool(schoolBeans);
    }

    public List<SchoolBean> getAllSchoolList() {
        return schoolListDao.getAllSchoolList();
    }

    public void deleteAllSchools() {
        schoolListDao.deleteSchoolListAll();
    }
}
