/*
 * Holds one class-period entry of a school timetable as decoded by Gson. Each private field is
 * bound to a capitalized JSON key through @SerializedName, so the Java field names can change
 * freely while the annotation strings must match the payload exactly. The class keeps no logic,
 * and every getter and setter reads or writes one field directly.
 */
package com.zenreren.base.authentication.utils.java_env.bean;

import com.google.gson.annotations.SerializedName;

public class ScheduleBean {
    /**
     * 学校标识.
     */
    @SerializedName("SchoolID")
    private String schoolID;
    /**
     * 节次类型.
     */
    @SerializedName("ClassHourType")
    private Integer classHourType;
    /**
     * 节次编号.
     */
    @SerializedName("ClassHourNO")
    private Integer classHourNO;

    /**
     * 节次名称.
     */
    @SerializedName("ClassHourName")
    private String classHourName;

    /**
     * 开始时间.
     */
    @SerializedName("StartDate")
    private String startDate;
    /**
     * 结束时间.
     */
    @SerializedName("EndDate")
    private String endDate;
    /**
     * Declared as Object, so Gson picks the runtime type from the JSON value itself: a string
     * stays a String, a number becomes a Double by default, an object becomes a map, and null or a
     * missing key leaves null. Callers must check the type before casting.
     */
    @SerializedName("PeriodID")
    private Object periodID;
    /**
     * 排课方案ID.
     */
    @SerializedName("SchemeID")
    private String schemeID;
    /**
     * 排课方案名称.
     */
    @SerializedName("SchemeName")
    private String schemeName;

    public String getSchoolID() {
        return schoolID;
    }

    public void setSchoolID(String schoolID) {
        this.schoolID = schoolID;
    }

    public Integer getClassHourType() {
        return classHourType;
    }

    public void setClassHourType(Integer classHourType) {
        this.classHourType = classHourType;
    }

    public Integer getClassHourNO() {
        return classHourNO;
    }

    public void setClassHourNO(Integer classHourNO) {
        this.classHourNO = classHourNO;
    }

    public String getClassHourName() {
        return classHourName;
    }

    public void setClassHourName(String classHourName) {
        this.classHourName = classHourName;
    }

    public String getStartDate() {
        return startDate;
    }

    public void setStartDate(String startDate) {
        this.startDate = startDate;
    }

    public String getEndDate() {
        return endDate;
    }

    public void setEndDate(String endDate) {
        this.endDate = endDate;
    }

    public Object getPeriodID() {
        return periodID;
    }

    public void setPeriodID(Object periodID) {
        this.periodID = periodID;
    }

    public String getSchemeID() {
        return schemeID;
    }

    public void setSchemeID(String schemeID) {
        this.schemeID = schemeID;
    }

    public String getSchemeName() {
        return schemeName;
    }

    public void setSchemeName(String schemeName) {
        this.schemeName = schemeName;
    }
}
