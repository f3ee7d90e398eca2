// Stand-in for the SpinKit library (not available here): the spinner shapes a Sprite can draw.
package com.github.ybq.android.spinkit;

public enum Style {
    ROTATING_PLANE, DOUBLE_BOUNCE, WAVE, CIRCLE, THREE_BOUNCE
}
