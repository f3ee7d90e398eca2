// Stand-in for the Baidu map SDK (a renderer not available here): one drawn line item, with its
// base style (ao), trace style (aq), Mercator points and animation flag c.
package com.baidu.platform.comapi.map;

import com.baidu.platform.comapi.basestruct.GeoPoint;

import java.util.List;

public class af {

    /** Whether the item is drawn with animation. */
    public boolean c;

    private final ao baseStyle;
    private aq style;
    private List<GeoPoint> points;

    public af(ao baseStyle) {
        this.baseStyle = baseStyle;
    }

    public void a(List<GeoPoint> points) {
        this.points = points;
    }

    public void a(aq style) {
        this.style = style;
    }

    public ao getBaseStyle() {
        return baseStyle;
    }

    public aq getStyle() {
        return style;
    }

    public List<GeoPoint> getPoints() {
        return points;
    }
}
