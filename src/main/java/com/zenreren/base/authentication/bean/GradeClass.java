/*
 * Models a two-level hierarchy: an outer list of grades, where each grade has an ID, a name and
 * its own list of classes. Each class carries a class ID, a name and a grade ID of its own. Every
 * accessor only gets or sets its field, with no copying, defaults or checks. Getters therefore
 * hand back the stored list references, and any list or field may be null until it is set.
 */
package com.zenreren.base.authentication.bean;

import java.util.List;

public class GradeClass {

    private List<GradesBean> Grades;

    public List<GradesBean> getGrades() {
        return Grades;
    }

    public void setGrades(List<GradesBean> Grades) {
        this.Grades = Grades;
    }

    public static class GradesBean {

        private String GradeID;
        private String GradeName;
        private List<ClassesBean> Classes;

        public String getGradeID() {
            return GradeID;
        }

        public void setGradeID(String GradeID) {
            this.GradeID = GradeID;
        }

        public String getGradeName() {
            return GradeName;
        }

        public void setGradeName(String GradeName) {
            this.GradeName = GradeName;
        }

        public List<ClassesBean> getClasses() {
            return Classes;
        }

        public void setClasses(List<ClassesBean> Classes) {
            this.Classes = Classes;
        }

        public static class ClassesBean {

            /**
             * A class keeps its own GradeID, separate from the enclosing grade's GradeID. Nothing
             * here links the two or checks that they agree.
             */
            private String GradeID;
            private String ClassID;
            private String ClassName;

            public String getGradeID() {
                return GradeID;
            }

            public void setGradeID(String GradeID) {
                this.GradeID = GradeID;
            }

            public String getClassID() {
                return ClassID;
            }

            public void setClassID(String ClassID) {
                this.ClassID = ClassID;
            }

            public String getClassName() {
                return ClassName;
            }

            public void setClassName(String ClassName) {
                this.ClassName = ClassName;
            }
        }
    }
}
