package com.evverix.sfwa.bean;

/**
 * The update server's version.json: the newest versionCode, its release text and the apk url.
 */
public class AppInfo {
    private int ver;
    private String text;
    private String url;

    public int getVer() {
        return ver;
    }

    public void setVer(int ver) {
        this.ver = ver;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
