// Stand-in for the SpinKit library (not available here): makes the Sprite for a Style.
package com.github.ybq.android.spinkit;

import com.github.ybq.android.spinkit.sprite.Sprite;

public final class SpriteFactory {

    private SpriteFactory() {
    }

    public static Sprite create(Style style) {
        return new Sprite(style == null ? Style.ROTATING_PLANE : style);
    }
}
