package com.evverix.sfwa.bean;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;

import java.util.List;

/**
 * The server's reply envelope: status, message, and data that getObject or getList map to beans.
 */
public class Result {
    private boolean status;
    private String message;
    private Object data;

    public boolean getStatus() {
        return status;
    }

    public void setStatus(boolean status) {
        this.status = status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public Object getData() {
        return data;
    }

    public void setData(Object data) {
        this.data = data;
    }

    public <T> T getObject(Class<T> cls) {
        return JSON.toJavaObject((JSON) data, cls);
    }

    public <T> List<T> getList(Class<T> cls) {
        return ((JSONArray) data).toJavaList(cls);
    }
}
