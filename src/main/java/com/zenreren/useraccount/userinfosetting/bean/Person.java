/*
 * Parcelable holder for a user's profile fields, all strings. The server's copy arrives
 * percent-encoded, and decode builds a decoded copy. Instances then travel between screens in
 * Intent extras through writeToParcel and the Parcel constructor. Only the editable fields and
 * PhotoPath have setters, so ID, user name, gender and school name change only through the Parcel
 * constructor or decode.
 */
package com.zenreren.useraccount.userinfosetting.bean;

import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;

/**
 * 用户基本信息 (接口 GetUserInfo 的 data, 各字段经URL编码)
 */
public class Person implements Parcelable {
    private String UserID;
    private String UserName;
    private String ShortName;
    private String Gender;
    private String SchoolName;
    /**
     * May be a full address or a path relative to the upload address; InfoAdapter prefixes only
     * values that do not start with "http".
     */
    private String PhotoPath;
    private String Sign;
    private String Telephone;
    private String Email;
    private String QQ;
    private String Weixin;
    private String Weibo;
    private String Renren;

    public Person() {
    }

    /**
     * Reads the thirteen fields in exactly the order writeToParcel writes them. Adding or moving a
     * field means changing both in the same way, or every later field lands in the wrong slot.
     */
    protected Person(Parcel in) {
        UserID = in.readString();
        UserName = in.readString();
        ShortName = in.readString();
        Gender = in.readString();
        SchoolName = in.readString();
        PhotoPath = in.readString();
        Sign = in.readString();
        Telephone = in.readString();
        Email = in.readString();
        QQ = in.readString();
        Weixin = in.readString();
        Weibo = in.readString();
        Renren = in.readString();
    }

    public String getUserID() {
        return UserID;
    }

    public String getUserName() {
        return UserName;
    }

    public String getShortName() {
        return ShortName;
    }

    public void setShortName(String ShortName) {
        this.ShortName = ShortName;
    }

    public String getGender() {
        return Gender;
    }

    public String getSchoolName() {
        return SchoolName;
    }

    public String getPhotoPath() {
        return PhotoPath;
    }

    public void setPhotoPath(String PhotoPath) {
        this.PhotoPath = PhotoPath;
    }

    public String getSign() {
        return Sign;
    }

    public void setSign(String Sign) {
        this.Sign = Sign;
    }

    public String getTelephone() {
        return Telephone;
    }

    public void setTelephone(String Telephone) {
        this.Telephone = Telephone;
    }

    public String getEmail() {
        return Email;
    }

    public void setEmail(String Email) {
        this.Email = Email;
    }

    public String getQQ() {
        return QQ;
    }

    public void setQQ(String QQ) {
        this.QQ = QQ;
    }

    public String getWeixin() {
        return Weixin;
    }

    public void setWeixin(String Weixin) {
        this.Weixin = Weixin;
    }

    public String getWeibo() {
        return Weibo;
    }

    public void setWeibo(String Weibo) {
        this.Weibo = Weibo;
    }

    public String getRenren() {
        return Renren;
    }

    public void setRenren(String Renren) {
        this.Renren = Renren;
    }

    /**
     * 解码服务器返回的字段, 返回解码后的新对象
     */
    public Person decode(Person person) {
        Person p = new Person();
        p.UserID = Uri.decode(person.UserID);
        p.UserName = Uri.decode(person.UserName);
        p.ShortName = Uri.decode(person.ShortName);
        p.Gender = Uri.decode(person.Gender);
        p.SchoolName = Uri.decode(person.SchoolName);
        p.PhotoPath = Uri.decode(person.PhotoPath);
        p.Sign = Uri.decode(person.Sign);
        p.Telephone = Uri.decode(person.Telephone);
        p.Email = Uri.decode(person.Email);
        p.QQ = Uri.decode(person.QQ);
        p.Weixin = Uri.decode(person.Weixin);
        p.Weibo = Uri.decode(person.Weibo);
        p.Renren = Uri.decode(person.Renren);
        return p;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(UserID);
        dest.writeString(UserName);
        dest.writeString(ShortName);
        dest.writeString(Gender);
        dest.writeString(SchoolName);
        dest.writeString(PhotoPath);
        dest.writeString(Sign);
        dest.writeString(Telephone);
        dest.writeString(Email);
        dest.writeString(QQ);
        dest.writeString(Weixin);
        dest.writeString(Weibo);
        dest.writeString(Renren);
    }

    /**
     * Required by Parcelable; getParcelableExtra uses it to rebuild a Person from a Parcel.
     */
    public static final Creator<Person> CREATOR = new Creator<Person>() {
        @Override
        public Person createFromParcel(Parcel in) {
            return new Person(in);
        }

        @Override
        public Person[] newArray(int size) {
            return new Person[size];
        }
    };
}
