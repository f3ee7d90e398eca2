/*
 * Holds an image record's id, sp_id and https string plus a public File; the File constructor sets
 * file, while the no-argument one leaves it null and every other field at its default.
 */
package com.evverix.sfwa.bean;

import java.io.File;

public class SpImg {
    private int id;
    private int sp_id;
    private String https;
    public File file;

    public SpImg() {}
    public SpImg(File file) {
        this.file = file;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }

    public String getHttps() {
        return https;
    }

    public void setHttps(String https) {
        this.https = https;
    }

    public int getSp_id() {
        return sp_id;
    }

    public void setSp_id(int sp_id) {
        this.sp_id = sp_id;
    }
}
