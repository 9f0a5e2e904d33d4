/*
 * Carries one stored notification between the SQLite store and the list as a plain mutable bean: a
 * no-argument constructor and a getter and setter for each of the nine fields, with no checks, so
 * strings start null, the ids 0 and viewed false.
 */
package com.ixnolia.api.appseduc.domain;

/**
 * One received notification as stored in SQLite. date is "dd/MM/yyyy", time is the time of day
 * shown for today's notifications, and dateTime is "yyyy-MM-dd HH:mm:ss", the form the list is
 * sorted by.
 */
public class NotificacionDomain {

    private int id;
    private int studentId;
    private String sender;
    private String time;
    private String date;
    /**
     * Text order of this form is also time order, because each part is zero-padded and the parts
     * run from year down to second; the "dd/MM/yyyy" form of date would not sort that way.
     */
    private String dateTime;
    private String title;
    private String body;
    private boolean viewed;

    public NotificacionDomain() {
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public int getStudentId() {
        return studentId;
    }

    public void setStudentId(int studentId) {
        this.studentId = studentId;
    }

    public String getSender() {
        return sender;
    }

    public void setSender(String sender) {
        this.sender = sender;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public String getDateTime() {
        return dateTime;
    }

    public void setDateTime(String dateTime) {
        this.dateTime = dateTime;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getBody() {
        return body;
    }

    public void setBody(String body) {
        this.body = body;
    }

    public boolean isViewed() {
        return viewed;
    }

    public void setViewed(boolean viewed) {
        this.viewed = viewed;
    }
}
