/*
 * Builds a 512×334 reward window whose nine children are a frame, a title, a close button, a
 * scrolling item grid, a chest model, three icon buttons and an empty status text. drawChest
 * renders a model using the rotation and zoom fields that addModelWidget stores. The ids 64020 to
 * 64039 are checked for clashes before anything is added.
 */
package com.brivebex.ui.tob;

import com.brivebex.Model;
import com.brivebex.RSInterface;
import com.brivebex.Rasterizer3D;
import com.brivebex.Sprite;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

public final class TheatreRewardInterface extends RSInterface {

    public static void build(TextDrawingArea[] fonts) {
        for (int id = 64020; id <= 64039; id++)
            if (interfaceCache[id] != null)
                throw new IllegalStateException("ToB reward widget collision: " + id);

        RSInterface root = addInterface(64020);
        root.width = 512;
        root.height = 334;
        root.totalChildren(9);
        NativeInterfaceAssets.sprite(64021, NativeInterfaceAssets.frame(240, 220), null);
        root.child(0, 64021, 136, 57);
        addText(64022, "Theatre of Blood", fonts, 2, 0xFF981F, true, true);
        root.child(1, 64022, 256, 68);
        NativeInterfaceAssets.close(64023);
        root.child(2, 64023, 347, 63);

        RSInterface scroll = addInterface(64028);
        scroll.width = 92;
        scroll.height = 119;
        // The scroll extent of 144 exceeds the visible height of 119, so the grid scrolls.
        scroll.scrollMax = 144;
        scroll.totalChildren(1);
        addToItemGroup(64024, 2, 4, 10, 4, true, "Take-1", "Take-5", "Take-All");
        scroll.child(0, 64024, 4, 0);
        root.child(3, 64028, 149, 110);

        addModelWidget(64029, 35414, 130, 130, 1600, 135, 267);
        root.child(4, 64029, 252, 96);

        addButtonWithHover(64025, 1227, "Bank all");
        root.child(5, 64025, 291, 231);
        addButtonWithHover(64026, 1226, "Take all");
        root.child(6, 64026, 331, 231);
        addButtonWithHover(64027, 1235, "Discard all");
        root.child(7, 64027, 145, 231);
        addText(64033, "", fonts, 0, 0xFF981F, true, true);
        root.child(8, 64033, 256, 280);
    }

    public static void drawChest(RSInterface widget, Model model) {
        // modelRotation1 indexes the sine and cosine tables, and each product with the zoom,
        // shifted right by 16 and offset by 209, gives the two depth arguments. For the chest, the
        // stored values are a zoom of 1600, modelRotation1 135 and modelRotation2 267.
        int cos = Rasterizer3D.COSINE[widget.modelRotation1];
        int sin = Rasterizer3D.SINE[widget.modelRotation1];
        model.renderModel(widget.modelRotation2, 0, widget.modelRotation1, -20,
                (sin * widget.modelZoom >> 16) + 209, (cos * widget.modelZoom >> 16) + 209);
    }

    private static void addModelWidget(int id, int mediaID, int width, int height, int zoom, int roll, int pitch) {
        RSInterface widget = addInterface(id);
        widget.type = 6;
        widget.width = width;
        widget.height = height;
        widget.defaultMediaType = 1;
        widget.mediaID = mediaID;
        widget.modelZoom = zoom;
        widget.modelRotation1 = roll;
        widget.modelRotation2 = pitch;
    }

    /**
     * Both sprites start from a copy of sprite 170. The icon is drawn as-is on the normal sprite
     * and blended on the hover sprite, at x 5 for sprite 1226 and x 3 otherwise, with y always 7.
     */
    private static void addButtonWithHover(int id, int spriteId, String text) {
        Sprite normal = new Sprite(36, 36);
        Sprite hover = new Sprite(36, 36);
        NativeInterfaceAssets.blit(normal, NativeInterfaceAssets.source(170), 0, 0, 36, 36);
        NativeInterfaceAssets.blit(hover, NativeInterfaceAssets.source(170), 0, 0, 36, 36);
        Sprite icon = NativeInterfaceAssets.source(spriteId);
        int x = spriteId == 1226 ? 5 : 3;
        NativeInterfaceAssets.blit(normal, icon, x, 7, icon.width, icon.height);
        for (int sy = 0; sy < icon.height; sy++) {
            for (int sx = 0; sx < icon.width; sx++) {
                int pixel = icon.raster[sx + sy * icon.width];
                // Pixels equal to 0 or −1 are skipped, so they leave the background unchanged.
                if (pixel == 0 || pixel == -1)
                    continue;
                // The icon must fit inside the 36-pixel-wide button at its offset, or the index
                // goes past the raster.
                int index = sx + x + (sy + 7) * 36;
                int old = hover.raster[index];
                // blend the icon over the hover background, weighted 156/256 icon to 100/256 background
                hover.raster[index] = ((((pixel & 0xFF00FF) * 156 + (old & 0xFF00FF) * 100) & ~0xFF00FF)
                        + (((pixel & 0xFF00) * 156 + (old & 0xFF00) * 100) & 0xFF0000)) >>> 8;
            }
        }
        NativeInterfaceAssets.sprite(id, normal, text);
        interfaceCache[id].hoveredSprite = hover;
    }
}
