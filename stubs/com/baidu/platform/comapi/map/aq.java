// Stand-in for the Baidu map SDK (a renderer not available here): trace style of a drawn item;
// d(type), a(colour) and b(width) set it and return this.
package com.baidu.platform.comapi.map;

public class aq {

    private int type;
    private int color;
    private int width;

    public aq d(int type) {
        this.type = type;
        return this;
    }

    public aq a(int color) {
        this.color = color;
        return this;
    }

    public aq b(int width) {
        this.width = width;
        return this;
    }

    public int getType() {
        return type;
    }

    public int getColor() {
        return color;
    }

    public int getWidth() {
        return width;
    }
}
