package com.brivebex.ui.yama;

import com.brivebex.Client;
import com.brivebex.Rasterizer2D;

/**
 * Progress bars drawn at a screen position; two independent instances.
 */
public final class OathplateProgressBar {

    /**
     * The index here is the id field that update parses.
     */
    public static final OathplateProgressBar[] BARS = {
        new OathplateProgressBar(0x7fff), new OathplateProgressBar(0xff981f)
    };

    final int color;
    private int x, y, slot;
    private int progress, total;
    private int expireTick;

    /** True while the bar has not expired and is bound to the given slot. */
    public boolean visible(int now, int packetSlot) {
        return expireTick > now && slot == packetSlot;
    }

    public int x() { return x; }
    public int y() { return y; }

    OathplateProgressBar(int color) {
        this.color = color;
    }

    /** `id,x,y,slot,progress,total` sets a bar. `id,hide` clears it. */
    public static void update(String data) {
        String[] p = data.split(",");
        try {
            int id = Integer.parseInt(p[0]);
            if (id < 0 || id >= BARS.length) return;
            OathplateProgressBar bar = BARS[id];
            if (p.length == 2 && p[1].equals("hide")) {
                bar.expireTick = 0;
                return;
            }
            if (p.length != 6) return;
            bar.x = Integer.parseInt(p[1]);
            bar.y = Integer.parseInt(p[2]);
            bar.slot = Integer.parseInt(p[3]);
            bar.progress = Math.max(0, Integer.parseInt(p[4]));
            // A total of at least 1 keeps the division in draw from failing on zero.
            bar.total = Math.max(1, Integer.parseInt(p[5]));
            // The bar shows for 100 client ticks unless it is refreshed or hidden.
            bar.expireTick = Client.tick + 100;
        } catch (NumberFormatException ignored) {
        }
    }

    /** Draws the bar centred horizontally on the given screen point; negative coordinates draw nothing. */
    public void draw(int sx, int sy) {
        if (sx < 0 || sy < 0) return;
        // The 102 px outer box is centred on sx and ends one row above sy.
        int px = sx - 51, py = sy - 7;
        Rasterizer2D.fillRectangle(px,     py,     102, 7, 0x17130d);
        Rasterizer2D.fillRectangle(px + 1, py + 1, 100, 5, 0x493d2e);
        // Long arithmetic avoids overflow, and the result is capped at the 100 px inner width. For
        // example, 3 of 9 gives 33 px.
        int fill = (int) Math.min(100, progress * 100L / total);
        if (fill > 0) Rasterizer2D.fillRectangle(px + 1, py + 1, fill, 5, color);
    }
}
