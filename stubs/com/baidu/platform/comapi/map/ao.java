// Stand-in for the Baidu map SDK (a renderer not available here): base line style of a drawn
// item; a(colour) and b(width) set it and return this.
package com.baidu.platform.comapi.map;

public class ao {

    private int color;
    private int width;

    public ao a(int color) {
        this.color = color;
        return this;
    }

    public ao b(int width) {
        this.width = width;
        return this;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }
}
