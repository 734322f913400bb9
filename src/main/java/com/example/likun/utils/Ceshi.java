package com.example.likun.utils;

/** One participant of a task, as the task detail lists them: name and employee id. */
public class Ceshi {
    private String realName;
    private int participateId;

    public String getRealName() {
        return realName;
    }

    public void setRealName(String realName) {
        this.realName = realName;
    }

    public int getParticipateId() {
        return participateId;
    }

    public void setParticipateId(int participateId) {
        this.participateId = participateId;
    }
}
