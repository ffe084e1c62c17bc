/*
 * Mutable holder for one subject entry, pairing an ID and a name with a grade value; all three are
 * plain strings, null until set, with no checks in the accessors.
 */
package com.mellevia.stu.notetool.model;

public class MySubjectBean {
    private String SubjectID;
    private String SubjectName;
    private String Grades;

    public String getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(String subjectID) {
        SubjectID = subjectID;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String subjectName) {
        SubjectName = subjectName;
    }

    public String getGrades() {
        return Grades;
    }

    public void setGrades(String grades) {
        Grades = grades;
    }
}
