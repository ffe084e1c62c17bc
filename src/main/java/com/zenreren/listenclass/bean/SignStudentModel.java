/*
 * A student's entry in a sign-in list, with sort number, ID, name, sex, photo and two sign flags,
 * that can also carry a nested list of further entries. It implements Parcelable so instances can
 * travel between Android components. writeToParcel flattens the fields, and the private Parcel
 * constructor, reached through CREATOR, rebuilds them in the same order.
 */
package com.zenreren.listenclass.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class SignStudentModel implements Parcelable {
    private String sortNum;                //序号
    private String studentNum;             //学号
    private String studentName;            //姓名
    private boolean isSigned;              //是否已签到
    private boolean isEnabledSign;         //是否有签到
    private String studentSex;             //性别
    private String studentPhotoUrl;       //头像
    /**
     * Starts empty for objects built with the no-argument constructor. After reading from a parcel
     * it holds the list rebuilt there, and the setter may replace it with null.
     */
    private ArrayList<SignStudentModel> studentList = new ArrayList<>();

    public SignStudentModel() {

    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, because a Parcel stores values
     * by position and has no field names; adding or moving a field means changing both methods at
     * the same spot.
     */
    private SignStudentModel(Parcel in) {
        sortNum = in.readString();
        studentNum = in.readString();
        studentName = in.readString();
        // Each flag was written as a one-element boolean array, so it is read back into an array
        // of length 1 and its first slot is taken.
        boolean[] signedArray = new boolean[1];
        in.readBooleanArray(signedArray);
        isSigned = signedArray[0];
        boolean[] enabledSignArray = new boolean[1];
        in.readBooleanArray(enabledSignArray);
        isEnabledSign = enabledSignArray[0];
        studentSex = in.readString();
        studentPhotoUrl = in.readString();
        // The class loader lets nested items be rebuilt as SignStudentModel through CREATOR, so
        // each nested entry is read by this same constructor.
        studentList = in.readArrayList(SignStudentModel.class.getClassLoader());
    }

    public static final Creator<SignStudentModel> CREATOR = new Creator<SignStudentModel>() {
        @Override
        public SignStudentModel createFromParcel(Parcel in) {
            return new SignStudentModel(in);
        }

        @Override
        public SignStudentModel[] newArray(int size) {
            return new SignStudentModel[size];
        }
    };

    public String getSortNum() {
        return sortNum;
    }

    public void setSortNum(String sortNum) {
        this.sortNum = sortNum;
    }

    public String getStudentNum() {
        return studentNum;
    }

    public void setStudentNum(String studentNum) {
        this.studentNum = studentNum;
    }

    public String getStudentName() {
        return studentName;
    }

    public void setStudentName(String studentName) {
        this.studentName = studentName;
    }

    public boolean isSigned() {
        return isSigned;
    }

    public void setSigned(boolean signed) {
        isSigned = signed;
    }

    public boolean isEnabledSign() {
        return isEnabledSign;
    }

    public void setEnabledSign(boolean enabledSign) {
        isEnabledSign = enabledSign;
    }

    public String getStudentSex() {
        return studentSex;
    }

    public void setStudentSex(String studentSex) {
        this.studentSex = studentSex;
    }

    public String getStudentPhotoUrl() {
        return studentPhotoUrl;
    }

    public void setStudentPhotoUrl(String studentPhotoUrl) {
        this.studentPhotoUrl = studentPhotoUrl;
    }

    public ArrayList<SignStudentModel> getStudentList() {
        return studentList;
    }

    public void setStudentList(ArrayList<SignStudentModel> studentList) {
        this.studentList = studentList;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(sortNum);
        parcel.writeString(studentNum);
        parcel.writeString(studentName);
        // Wrapped in one-element arrays to match the two array reads in the Parcel constructor.
        parcel.writeBooleanArray(new boolean[]{isSigned});
        parcel.writeBooleanArray(new boolean[]{isEnabledSign});
        parcel.writeString(studentSex);
        parcel.writeString(studentPhotoUrl);
        parcel.writeList(studentList);
    }

    @Override
    public int describeContents() {
        return 0;
    }
}
