/*
 * Declares the persistence operations for school records: batch insert, single update, fetch all,
 * search by name pattern, and delete everything.
 */
package com.zenreren.base.authentication.dao;

import com.zenreren.base.authentication.bean.SchoolBean;

import java.util.List;

public interface SchoolListDao {

    public void insertSchoolList(SchoolBean... schoolListBeans);

    public void updateSchool(SchoolBean beans);

    public List<SchoolBean> getAllSchoolList();

    /**
     * The key is used directly as a SQL LIKE pattern, so callers must supply their own wildcards,
     * such as "%".
     */
    public List<SchoolBean> findSchoolListByKey(String key1);

    void deleteSchoolListAll();
}
