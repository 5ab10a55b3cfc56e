/*
 * Base for screen-fog overlays. It holds an active flag and a fixed top-left origin. stop zeroes
 * active, which LMSFog checks before drawing or updating.
 */
package com.brivebex.fog;

public abstract class Fog {

    protected int active;
    protected final int left;
    protected final int top;

    public Fog(int active, int left, int top) {
        this.active = active;
        this.left = left;
        this.top = top;
    }

    public abstract void draw();

    public abstract void update(int opacity, int width, int height);

    public void stop() {
        active = 0;
    }

    public abstract void setBounds(int width, int height);
}
