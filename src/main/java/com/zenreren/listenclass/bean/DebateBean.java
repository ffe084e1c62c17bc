package com.zenreren.listenclass.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class DebateBean implements Serializable {

    private int time;
    private String positivePoint;
    private String negativePoint;

    /**
     * DoTime and RemainderTime are stored separately. Nothing here keeps them consistent with
     * time.
     */
    private int DoTime; //已说时长
    private int RemainderTime; //剩余时长
    /**
     * Both group lists start empty, so the getters return a non-null list unless a setter stores
     * null. Setters keep the caller's list, not a copy.
     */
    private List<String> SquareGroup = new ArrayList<>();
    private List<String> NegativeGroup = new ArrayList<>();// 反方


    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }

    public String getPositivePoint() {
        return positivePoint;
    }

    public void setPositivePoint(String positivePoint) {
        this.positivePoint = positivePoint;
    }

    public String getNegativePoint() {
        return negativePoint;
    }

    public void setNegativePoint(String negativePoint) {
        this.negativePoint = negativePoint;
    }

    public int getDoTime() {
        return DoTime;
    }

    public void setDoTime(int doTime) {
        DoTime = doTime;
    }

    public int getRemainderTime() {
        return RemainderTime;
    }

    public void setRemainderTime(int remainderTime) {
        RemainderTime = remainderTime;
    }

    public List<String> getSquareGroup() {
        return SquareGroup;
    }

    public void setSquareGroup(List<String> squareGroup) {
        SquareGroup = squareGroup;
    }

    public List<String> getNegativeGroup() {
        return NegativeGroup;
    }

    public void setNegativeGroup(List<String> negativeGroup) {
        NegativeGroup = negativeGroup;
    }
}
