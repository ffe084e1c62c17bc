/*
 * Holds one course-class record: its school, grade, subject, course, class, teacher and student
 * count, as returned in the list from ApiService.GetCourseClassInfo. It is a plain getter/setter
 * holder with no logic. It implements Serializable without a serialVersionUID, so the JVM computes
 * one from the class shape, and adding or renaming fields stops older serialized instances from
 * being read back.
 */
package com.zenreren.listenclass.bean;

import java.io.Serializable;

public class CourseClassInfoBean implements Serializable {
    private String GradeID;
    private String GradeName;

    public String getGradeID() {
        return GradeID;
    }

    public void setGradeID(String gradeID) {
        GradeID = gradeID;
    }

    public String getGradeName() {
        return GradeName;
    }

    public void setGradeName(String gradeName) {
        GradeName = gradeName;
    }

    private String SchoolID;
    private String GlobalGrade;
    private String SubjectID;
    private String SubjectName;
    private String CourseClassID;
    private String CourseClassName;
    /**
     * CourseClassType and CountStu are ints, so they read 0 when never set.
     */
    private int CourseClassType;
    private String CourseNO;
    private String CourseName;
    private String ClassID;
    /**
     * ClassName and CollegeID are typed Object, so they hold whatever value was set. Callers must
     * check the runtime type before casting, for example to String.
     */
    private Object ClassName;
    private Object CollegeID;
    private int CountStu;
    private String TeacherID;
    private String TeacherName;

    public String getSchoolID() {
        return SchoolID;
    }

    public void setSchoolID(String SchoolID) {
        this.SchoolID = SchoolID;
    }

    public String getSubjectID() {
        return SubjectID;
    }

    public void setSubjectID(String SubjectID) {
        this.SubjectID = SubjectID;
    }

    public String getSubjectName() {
        return SubjectName;
    }

    public void setSubjectName(String SubjectName) {
        this.SubjectName = SubjectName;
    }

    public String getCourseNO() {
        return CourseNO;
    }

    public void setCourseNO(String CourseNO) {
        this.CourseNO = CourseNO;
    }

    public String getCourseName() {
        return CourseName;
    }

    public void setCourseName(String CourseName) {
        this.CourseName = CourseName;
    }


    public int getCourseClassType() {
        return CourseClassType;
    }

    public void setCourseClassType(int CourseClassType) {
        this.CourseClassType = CourseClassType;
    }

    public String getCourseClassID() {
        return CourseClassID;
    }

    public void setCourseClassID(String CourseClassID) {
        this.CourseClassID = CourseClassID;
    }

    public String getCourseClassName() {
        return CourseClassName;
    }

    public void setCourseClassName(String CourseClassName) {
        this.CourseClassName = CourseClassName;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String ClassID) {
        this.ClassID = ClassID;
    }

    /**
     * Returns Object rather than String, so the caller must check the type before use.
     */
    public Object getClassName() {
        return ClassName;
    }

    public void setClassName(Object ClassName) {
        this.ClassName = ClassName;
    }

    public Object getCollegeID() {
        return CollegeID;
    }

    public void setCollegeID(Object CollegeID) {
        this.CollegeID = CollegeID;
    }

    public int getCountStu() {
        return CountStu;
    }

    public void setCountStu(int CountStu) {
        this.CountStu = CountStu;
    }

    public String getTeacherID() {
        return TeacherID;
    }

    public void setTeacherID(String TeacherID) {
        this.TeacherID = TeacherID;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String TeacherName) {
        this.TeacherName = TeacherName;
    }

    public String getGlobalGrade() {
        return GlobalGrade;
    }

    public void setGlobalGrade(String globalGrade) {
        GlobalGrade = globalGrade;
    }
}
