/*
 * Read-only tree of college, then major, then grade, then class, each level holding an ID, a name
 * and a list of the next level. With no setters or constructor, the fields can only be set from
 * outside by reflection, such as a JSON parser matching these exact capitalised names.
 */
package com.zenreren.base.authentication.base;

import java.util.List;

/**
 * 大学的学院-专业-年级-班级信息树
 */
public class UnviCollegeInfo {
    private String CollegeID;
    private String CollegeName;
    /**
     * Returned as stored, so it is null when the source had no Majors entry.
     */
    private List<MajorsBean> Majors;

    public String getCollegeID() {
        return CollegeID;
    }

    public String getCollegeName() {
        return CollegeName;
    }

    public List<MajorsBean> getMajors() {
        return Majors;
    }

    /**
     * One major and the grades under it. Grades is null if it was never filled.
     */
    public static class MajorsBean {
        private String MajorID;
        private String MajorName;
        private List<GradesBean> Grades;

        public String getMajorID() {
            return MajorID;
        }

        public String getMajorName() {
            return MajorName;
        }

        public List<GradesBean> getGrades() {
            return Grades;
        }

        /**
         * One grade and its classes.
         */
        public static class GradesBean {
            private String GradeID;
            private String GradeName;
            private List<ClassesBean> Classes;

            public String getGradeID() {
                return GradeID;
            }

            public String getGradeName() {
                return GradeName;
            }

            public List<ClassesBean> getClasses() {
                return Classes;
            }

            /**
             * Leaf of the tree: a class ID and name, with no further children.
             */
            public static class ClassesBean {
                private String ClassID;
                private String ClassName;

                public String getClassID() {
                    return ClassID;
                }

                public String getClassName() {
                    return ClassName;
                }
            }
        }
    }
}
