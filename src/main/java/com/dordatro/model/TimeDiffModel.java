/*
 * Mutable holder of three ints that are set one at a time. It does not check ranges or carry
 * minutes over into hours, so it keeps exactly the values its callers set.
 */
package com.dordatro.model;

/**
 * Hours, minutes and seconds of a time difference, as DateTimeHelper.getTimeDiff computes them.
 */
public class TimeDiffModel {
    private int hour;
    private int minute;
    private int second;

    public int getHour() {
        return hour;
    }

    public void setHour(int hour) {
        this.hour = hour;
    }

    public int getMinute() {
        return minute;
    }

    public void setMinute(int minute) {
        this.minute = minute;
    }

    public int getSecond() {
        return second;
    }

    public void setSecond(int second) {
        this.second = second;
    }
}
