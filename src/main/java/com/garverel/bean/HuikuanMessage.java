/*
 * Item type of the message list in BackMoneyActivity, which builds these with
 * JsonUitl.stringToList from the result array; it carries content, time and an int taskId with
 * plain accessors.
 */
package com.garverel.bean;

public class HuikuanMessage {
    public String content;
    public String time;
    public int taskId;

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public int getTaskId() {
        return taskId;
    }

    public void setTaskId(int taskId) {
        this.taskId = taskId;
    }
}
