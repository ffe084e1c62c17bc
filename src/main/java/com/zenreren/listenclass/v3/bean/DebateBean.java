/*
 * Holds the state of one debate: shared countdown values, the argument and member list for each of
 * the two sides, and a reminder time. All fields are set and read only through plain getters and
 * setters, with no checks or derived values. Both group lists start out empty rather than null.
 */
package com.zenreren.listenclass.v3.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 辩论数据bean
 */

public class DebateBean implements Serializable{

    //公用数据
    private int time;//剩余时间（秒）
    /**
     * Kept apart from time; neither value is derived from the other here.
     */
    private int RemainderTime;//组辩剩余时间
    //正方
    private String positivePoint;//正方观点
    /**
     * Starts as an empty list, so getSquareGroup returns a non-null list until setSquareGroup
     * replaces it, possibly with null. The getter hands out this same list object, so a caller who
     * adds to it changes the bean.
     */
    private List<String> SquareGroup = new ArrayList<>();//正方分组
    //反方
    private String negativePoint;//反方观点
    /**
     * Same rule as SquareGroup: non-null empty list by default, shared with callers through the
     * getter, replaceable by the setter.
     */
    private List<String> NegativeGroup = new ArrayList<>();//反方分组
    private int DoTime;//守时提醒时间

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
