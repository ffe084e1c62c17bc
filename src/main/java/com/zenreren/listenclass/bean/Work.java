/*
 * A homework assignment: name, submit status, course, class and teacher IDs, times, content,
 * submission counts and a list of attached files. Work and its nested WorkFile both implement
 * Parcelable so they can be passed between Android components. In each class, writeToParcel and
 * the protected Parcel constructor mirror each other field by field.
 */
package com.zenreren.listenclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.List;

public class Work implements Parcelable {
    private String WorkName;    // 作业名称
    private int SubmitStatus;   // 0:未提交 1:已提交
    private String CourseID;    // 课程编码
    private String WorkID;      // 作业ID
    private String WorkContent; // 作业内容
    private String ClassID;     // 班级ID
    private String TeacherID;   // 教师ID
    private String TeacherName; // 教师姓名
    private String CreatedTime; // 创建时间
    private String StartTime;   // 作业开始时间
    private String EndTime;     // 作业结束时间
    private List<WorkFile> WorkFile;    // 附件

    /**
     * The two counts are kept as strings and are not part of writeToParcel, so a Work rebuilt from
     * a parcel has both null.
     */
    private String CommittedNum;     //提交人数
    private String UncommittedNum;   //未提交人数

    /**
     * Leaves every field at its default: null strings and list, and submit status 0.
     */
    public Work(){

    }

    /**
     * Sets only the name and submit status; every other field stays null.
     */
    public Work(String workName, int SubmitStatus) {
        this.WorkName = workName;
        this.SubmitStatus = SubmitStatus;
    }

    public String getCommittedNum() {
        return CommittedNum;
    }

    public void setCommittedNum(String committedNum) {
        CommittedNum = committedNum;
    }

    public String getUncommittedNum() {
        return UncommittedNum;
    }

    public void setUncommittedNum(String uncommittedNum) {
        UncommittedNum = uncommittedNum;
    }

    public String getWorkName() {
        return WorkName;
    }

    public void setWorkName(String workName) {
        WorkName = workName;
    }

    /**
     * Returns the same int as getSubmitStatus, not a boolean.
     */
    public int isSubmitStatus() {
        return SubmitStatus;
    }

    public void setSubmitStatus(int submitStatus) {
        SubmitStatus = submitStatus;
    }

    public int getSubmitStatus() {
        return SubmitStatus;
    }

    public String getCourseID() {
        return CourseID;
    }

    public void setCourseID(String courseID) {
        CourseID = courseID;
    }

    public String getWorkID() {
        return WorkID;
    }

    public void setWorkID(String workID) {
        WorkID = workID;
    }

    public String getWorkContent() {
        return WorkContent;
    }

    public void setWorkContent(String workContent) {
        WorkContent = workContent;
    }

    public String getClassID() {
        return ClassID;
    }

    public void setClassID(String classID) {
        ClassID = classID;
    }

    public String getTeacherID() {
        return TeacherID;
    }

    public void setTeacherID(String teacherID) {
        TeacherID = teacherID;
    }

    public String getTeacherName() {
        return TeacherName;
    }

    public void setTeacherName(String teacherName) {
        TeacherName = teacherName;
    }

    public String getCreatedTime() {
        return CreatedTime;
    }

    public void setCreatedTime(String createdTime) {
        CreatedTime = createdTime;
    }

    public String getStartTime() {
        return StartTime;
    }

    public void setStartTime(String startTime) {
        StartTime = startTime;
    }

    public String getEndTime() {
        return EndTime;
    }

    public void setEndTime(String endTime) {
        EndTime = endTime;
    }

    public List<WorkFile> getWorkFile() {
        return WorkFile;
    }

    public void setWorkFile(List<WorkFile> workFile) {
        WorkFile = workFile;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Writes eleven scalar fields and then the attachment list; the order must match Work(Parcel)
     * exactly, because values are read back by position.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.WorkName);
        dest.writeInt(this.SubmitStatus);
        dest.writeString(this.CourseID);
        dest.writeString(this.WorkID);
        dest.writeString(this.WorkContent);
        dest.writeString(this.ClassID);
        dest.writeString(this.TeacherID);
        dest.writeString(this.TeacherName);
        dest.writeString(this.CreatedTime);
        dest.writeString(this.StartTime);
        dest.writeString(this.EndTime);
        // writeList stores each WorkFile as a Parcelable; a null list is written as a length of
        // -1.
        dest.writeList(this.WorkFile);
    }

    /**
     * Rebuilds a Work in writeToParcel's order; CommittedNum and UncommittedNum are not read
     * because they were never written.
     */
    protected Work(Parcel in) {
        this.WorkName = in.readString();
        this.SubmitStatus = in.readInt();
        this.CourseID = in.readString();
        this.WorkID = in.readString();
        this.WorkContent = in.readString();
        this.ClassID = in.readString();
        this.TeacherID = in.readString();
        this.TeacherName = in.readString();
        this.CreatedTime = in.readString();
        this.StartTime = in.readString();
        this.EndTime = in.readString();
        // readList appends into an existing list, so one is created first. A list written as null
        // reads back as this empty list, since the -1 length adds no items.
        this.WorkFile = new ArrayList<WorkFile>();
        // The WorkFile class loader is needed to find WorkFile's CREATOR for each element.
        in.readList(this.WorkFile, WorkFile.class.getClassLoader());
    }

    /**
     * Parcelable requires this static CREATOR; it builds a Work from the parcel through the
     * protected constructor.
     */
    public static final Creator<Work> CREATOR = new Creator<Work>() {
        @Override
        public Work createFromParcel(Parcel source) {
            return new Work(source);
        }

        @Override
        public Work[] newArray(int size) {
            return new Work[size];
        }
    };

    // 作业文件
    public static class WorkFile implements Parcelable {
        private String FileName;    // 文件名称：
        private String FtpUrl;      // 带用户名密码的FTP地址：
        private String HttpUrl;     // 不启用全播优化为Http地址：ftp上路径
        private String WANHttpUrl; // 不启用全播优化为Http外网地址：不启用全播优化作为外网地址扩充的内容
        private String FileSize; // 文件大小

        public String getWANHttpUrl() {
            return WANHttpUrl;
        }

        public void setWANHttpUrl(String WANHttpUrl) {
            this.WANHttpUrl = WANHttpUrl;
        }

        public String getFileName() {
            return FileName;
        }

        public void setFileName(String fileName) {
            FileName = fileName;
        }

        public String getFtpUrl() {
            return FtpUrl;
        }

        public void setFtpUrl(String ftpUrl) {
            FtpUrl = ftpUrl;
        }

        public String getHttpUrl() {
            return HttpUrl;
        }

        public void setHttpUrl(String httpUrl) {
            HttpUrl = httpUrl;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        /**
         * Writes the five strings in the same order that WorkFile(Parcel) reads them, with
         * FileSize last.
         */
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(this.FileName);
            dest.writeString(this.FtpUrl);
            dest.writeString(this.HttpUrl);
            dest.writeString(this.WANHttpUrl);
            dest.writeString(this.FileSize);
        }

        /**
         * Leaves all five fields null until they are set.
         */
        public WorkFile() {
        }

        protected WorkFile(Parcel in) {
            this.FileName = in.readString();
            this.FtpUrl = in.readString();
            this.HttpUrl = in.readString();
            this.WANHttpUrl = in.readString();
            this.FileSize = in.readString();
        }

        /**
         * Used when Work(Parcel) reads its attachment list with WorkFile's class loader.
         */
        public static final Parcelable.Creator<WorkFile> CREATOR = new Creator<WorkFile>() {
            @Override
            public WorkFile createFromParcel(Parcel source) {
                return new WorkFile(source);
            }

            @Override
            public WorkFile[] newArray(int size) {
                return new WorkFile[size];
            }
        };
    }
}
