/*
 * Holds one security question's ID and text, filled by Gson from the JSON keys "ID" and "Que". It
 * is passed between Android components as a Parcelable.
 */
package com.zenreren.useraccount.securitysetting.bean;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.annotations.SerializedName;

/**
 * 密保问题
 */
public class Que implements Parcelable {
    @SerializedName("ID")
    private String queID;
    @SerializedName("Que")
    private String queCon;

    public Que() {
    }

    protected Que(Parcel in) {
        // Reads in the same order writeToParcel writes, ID first and then text. Changing one order
        // without the other would swap the two fields.
        queID = in.readString();
        queCon = in.readString();
    }

    public String getQueID() {
        return queID;
    }

    public void setQueID(String queID) {
        this.queID = queID;
    }

    public String getQueCon() {
        return queCon;
    }

    public void setQueCon(String queCon) {
        this.queCon = queCon;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(queID);
        dest.writeString(queCon);
    }

    /**
     * Android looks up this static field to rebuild a Que from a Parcel and to create typed
     * arrays.
     */
    public static final Creator<Que> CREATOR = new Creator<Que>() {
        @Override
        public Que createFromParcel(Parcel in) {
            return new Que(in);
        }

        @Override
        public Que[] newArray(int size) {
            return new Que[size];
        }
    };
}
