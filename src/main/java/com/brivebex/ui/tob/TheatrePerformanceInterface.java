/*
 * Builds a performance-details window from a JSON widget description read from a bundled resource.
 * Each entry's box is resolved against its parent's box, which is looked up in boxes by id, so a
 * parent must appear before its children. Frames, bordered containers and sprites are painted into
 * one 512×334 background sprite, while text entries become separate text widgets at 64101 plus
 * their id. A title and a close button are then placed relative to box 0. The background is added
 * as the first child.
 */
package com.brivebex.ui.tob;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.brivebex.RSInterface;
import com.brivebex.Sprite;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class TheatrePerformanceInterface extends RSInterface {

    public static final int ROOT = 64100;
    public static final int BACKGROUND = 64170;
    public static final int CLOSE = 64171;
    public static final int TITLE = 64172;

    public static void build(TextDrawingArea[] fonts) {
        for (int id = ROOT; id <= TITLE; id++)
            if (interfaceCache[id] != null)
                throw new IllegalStateException("ToB performance widget collision: " + id);
        JsonArray cache;
        // If the resource is missing, requireNonNull throws. That failure, like any read or parse
        // failure, is rethrown as an IllegalStateException.
        try (InputStreamReader in = new InputStreamReader(
                Objects.requireNonNull(TheatrePerformanceInterface.class.getResourceAsStream("/raid_interfaces/interface-459.json")),
                StandardCharsets.UTF_8)) {
            cache = new Gson().fromJson(in, JsonArray.class);
        } catch (Exception e) {
            throw new IllegalStateException("Cannot read native ToB performance interface", e);
        }
        RSInterface root = addInterface(ROOT);
        root.width = 512;
        root.height = 334;
        Sprite background = new Sprite(512, 334);
        int[][] boxes = new int[cache.size()][];
        List<int[]> children = new ArrayList<>();
        children.add(new int[]{BACKGROUND, 0, 0});
        for (JsonElement value : cache) {
            JsonObject child = value.getAsJsonObject();
            // Only the low 16 bits index boxes, which has one slot per entry, so these values must
            // be below the number of entries.
            int id = getInt(child, "id") & 0xFFFF;
            int parent = getInt(child, "parentId");
            // A parentId of −1 uses the full 512×334 area. Any other parent must already have been
            // resolved, or its slot in boxes is still null.
            int[] parentBox = parent == -1 ? new int[]{0, 0, 512, 334} : boxes[parent & 0xFFFF];
            int width = resolveSize(getInt(child, "originalWidth"), getInt(child, "widthMode"), parentBox[2]);
            int height = resolveSize(getInt(child, "originalHeight"), getInt(child, "heightMode"), parentBox[3]);
            int x = parentBox[0] + resolvePosition(getInt(child, "originalX"), getInt(child, "xPositionMode"), width,
                    parentBox[2]);
            int y = parentBox[1] + resolvePosition(getInt(child, "originalY"), getInt(child, "yPositionMode"), height,
                    parentBox[3]);
            int[] box = {x, y, width, height};
            boxes[id] = box;
            int type = getInt(child, "type");
            if (id == 1) {
                NativeInterfaceAssets.blit(background, NativeInterfaceAssets.frame(width, height), x, y, width, height);
            } else if (type == 0 && child.has("onLoadListener")
                    && child.getAsJsonArray("onLoadListener").get(0).getAsInt() == 714) {
                drawBorder(background, x, y, width, height, 0x0E0E0C);
                drawBorder(background, x + 1, y + 1, width - 2, height - 2, 0x474745);
            } else if (type == 5) {
                NativeInterfaceAssets.blit(background, NativeInterfaceAssets.source(getInt(child, "spriteId")), x, y,
                        width, height);
            } else if (type == 4) {
                int textId = 64101 + id;
                // Font 496 maps to index 2, font 495 to index 1, and any other font to 0.
                int font = getInt(child, "fontId") == 496 ? 2 : getInt(child, "fontId") == 495 ? 1 : 0;
                int alignment = getInt(child, "xTextAlignment");
                addText(textId, child.get("text").getAsString(), fonts, font, getInt(child, "textColor"),
                        alignment == 1, child.get("textShadowed").getAsBoolean());
                interfaceCache[textId].width = width;
                interfaceCache[textId].rightAlign = alignment == 2;
                // For vertical centring, a box 20 high with a line height of 12 places the text 4
                // pixels down.
                int useY = y + (getInt(child, "yTextAlignment") == 1 ? (height - fonts[font].lineHeight) / 2 : 0);
                // Right-aligned text is anchored at the box's right edge, x + width.
                children.add(new int[]{textId, alignment == 2 ? x + width : x, useY});
            }
        }
        NativeInterfaceAssets.sprite(BACKGROUND, background, null);
        // An entry with id 0 must exist. The title is inset 25 pixels on each side, and the close
        // button sits 29 pixels in from the right edge.
        int[] rootBox = boxes[0];
        addText(TITLE, "Performance Details", fonts, 2, 0xFF981F, true, true);
        interfaceCache[TITLE].width = rootBox[2] - 50;
        children.add(new int[]{TITLE, rootBox[0] + 25, rootBox[1] + 10});
        NativeInterfaceAssets.close(CLOSE);
        children.add(new int[]{CLOSE, rootBox[0] + rootBox[2] - 29, rootBox[1] + 6});
        root.totalChildren(children.size());
        for (int i = 0; i < children.size(); i++) {
            int[] entry = children.get(i);
            root.child(i, entry[0], entry[1], entry[2]);
        }
    }

    private static int getInt(JsonObject value, String name) {
        return value.get(name).getAsInt();
    }

    /**
     * Mode 1 shrinks the size from the parent's size. Mode 2 takes a fraction in units of 1/16384:
     * an original of 8192 against a parent of 334 gives 167.
     */
    private static int resolveSize(int original, int mode, int parent) {
        return mode == 1 ? parent - original : mode == 2 ? (original * parent) >> 14 : original;
    }

    /**
     * Mode 1 centres the box and then adds the offset: a box 240 wide in a parent 512 wide with
     * offset 0 gives 136. Modes 2 and 5 measure from the far edge, and modes 3 to 5 scale the
     * offset by parent/16384.
     */
    private static int resolvePosition(int original, int mode, int size, int parent) {
        return switch (mode) {
            case 1 -> (parent - size) / 2 + original;
            case 2 -> parent - size - original;
            case 3 -> (original * parent) >> 14;
            case 4 -> ((original * parent) >> 14) + (parent - size) / 2;
            case 5 -> parent - size - ((original * parent) >> 14);
            default -> original;
        };
    }

    private static void drawBorder(Sprite image, int x, int y, int width, int height, int color) {
        for (int i = 0; i < width; i++) {
            image.raster[x + i + y * image.width] = color;
            image.raster[x + i + (y + height - 1) * image.width] = color;
        }
        for (int i = 0; i < height; i++) {
            image.raster[x + (y + i) * image.width] = color;
            image.raster[x + width - 1 + (y + i) * image.width] = color;
        }
    }
}
