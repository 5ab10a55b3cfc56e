/*
 * Builds sprites by copying pieces of numbered PNG sheets, each loaded once through SpriteCache
 * and kept by index in sourceCache, and registers widgets that use them. blit is the basic step:
 * it repeats a source over a rectangle of the target, clips the copy to the target's bounds and
 * skips 0 and -1 pixels so they stay transparent. tile, frame, well and buttonImage are built from
 * blits and border outlines. sprite, close, text and button add widgets to interfaceCache, while
 * drawScrollbar draws straight to the screen.
 */
package com.brivebex.ui.common;

import com.brivebex.RSInterface;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;
import com.brivebex.TextDrawingArea;

import java.util.HashMap;
import java.util.Map;

/** Builds interface sprites from the raid interface sprite sheets. */
public final class NativeInterfaceAssets extends RSInterface {
  private static final int highlightColor = 0xFF981F;
  /**
   * Each sheet index is read from resources once and then reused by every builder.
   */
  private static final Map<Integer, Sprite> sourceCache = new HashMap<>();

  public static Sprite source(int index) {
    return sourceCache.computeIfAbsent(index, i -> SpriteCache.fromResource("/raid_interfaces/sprites/" + i + "-0.png"));
  }

  /**
   * Inside 16-pixel caps at top and bottom, the thumb length is proportional to
   * height/contentHeight, with a minimum of 10. For example, height 100 and contentHeight 400 give
   * available 68 and thumb 17. Position 150 then gives offset 51*150/300 = 25. Math.max(1, ...)
   * stops a division by zero when the content fits.
   */
  public static void drawScrollbar(int height, int position, int x, int y, int contentHeight) {
    int available = height - 32;
    int thumb = Math.min(available,
        Math.max(10, available * height / Math.max(height, contentHeight)));
    int offset = (available - thumb)
        * Math.max(0, Math.min(position, contentHeight - height))
        / Math.max(1, contentHeight - height);
    for (int track = 16; track < height - 16; track += 5) {
      source(792).drawSprite(x, y + track);
    }
    // y now marks the thumb top, so the two cap draws below subtract 16 + offset to get back to
    // the original track ends.
    y += 16 + offset;
    for (int segment = 5; segment < thumb - 5; segment += 5) {
      source(790).drawSprite(x, y + segment);
    }
    source(789).drawSprite(x, y);
    source(791).drawSprite(x, y + thumb - 5);
    source(773).drawSprite(x, y - 16 - offset);
    source(788).drawSprite(x, y + height - 32 - offset);
  }

  public static void blit(Sprite target, Sprite source, int x, int y, int width, int height) {
    for (int iy = 0; iy < height; iy++) {
      for (int ix = 0; ix < width; ix++) {
        int tx = x + ix;
        int ty = y + iy;
        if (tx < 0 || ty < 0 || tx >= target.width || ty >= target.height) {
          continue;
        }
        // The modulo makes a small source repeat across a larger area rather than read past its
        // raster.
        int pixel = source.raster[ix % source.width + iy % source.height * source.width];
        if (pixel != 0 && pixel != -1) {
          target.raster[tx + ty * target.width] = pixel;
        }
      }
    }
  }

  public static Sprite tile(int index, int width, int height) {
    Sprite sprite = new Sprite(width, height);
    blit(sprite, source(index), 0, 0, width, height);
    return sprite;
  }

  /**
   * Fills the inside one pixel in, then adds 25x30 corners and the edge strips. The side strips
   * start at negative offsets and rely on blit clipping. Last comes a 26-pixel strip at y 14.
   */
  public static Sprite frame(int width, int height) {
    Sprite sprite = new Sprite(width, height);
    blit(sprite, source(297), 1, 1, width - 2, height - 2);
    blit(sprite, source(310), 0, 0, 25, 30);
    blit(sprite, source(311), width - 25, 0, 25, 30);
    blit(sprite, source(312), 0, height - 30, 25, 30);
    blit(sprite, source(313), width - 25, height - 30, 25, 30);
    blit(sprite, source(172), -15, 30, 36, height - 60);
    blit(sprite, source(315), width - 21, 30, 36, height - 60);
    blit(sprite, source(314), 25, -15, width - 50, 36);
    blit(sprite, source(173), 25, height - 21, width - 50, 36);
    blit(sprite, source(2546), 5, 14, width - 10, 26);
    return sprite;
  }

  public static Sprite well(int width, int height) {
    Sprite sprite = tile(897, width, height);
    border(sprite, 0, 0, width, height, 0x0E0E0C);
    border(sprite, 1, 1, width - 2, height - 2, 0x474745);
    border(sprite, 0, 0, width, 13, 0x0E0E0C);
    border(sprite, 1, 1, width - 2, 11, 0x474745);
    return sprite;
  }

  /**
   * Draws a one-pixel rectangle outline with no bounds check, so the rectangle must fit inside the
   * sprite. well uses it for nested outlines around the whole sprite and around its top 13 rows.
   */
  public static void border(Sprite sprite, int x, int y, int w, int h, int color) {
    for (int i = 0; i < w; i++) {
      sprite.raster[x + i + y * sprite.width] = color;
      sprite.raster[x + i + (y + h - 1) * sprite.width] = color;
    }
    for (int i = 0; i < h; i++) {
      sprite.raster[x + (y + i) * sprite.width] = color;
      sprite.raster[x + w - 1 + (y + i) * sprite.width] = color;
    }
  }

  /**
   * Pieces base to base+7 are the four 9x9 corners and then the four edges. Width and height must
   * exceed 18 for the edges to have any length.
   */
  public static Sprite buttonImage(int width, int height, boolean active) {
    Sprite sprite = tile(active ? 897 : 1040, width, height);
    int base = active ? 921 : 929;
    blit(sprite, source(base), 0, 0, 9, 9);
    blit(sprite, source(base + 1), width - 9, 0, 9, 9);
    blit(sprite, source(base + 2), 0, height - 9, 9, 9);
    blit(sprite, source(base + 3), width - 9, height - 9, 9, 9);
    blit(sprite, source(base + 4), 0, 9, 9, height - 18);
    blit(sprite, source(base + 5), 9, 0, width - 18, 9);
    blit(sprite, source(base + 6), width - 9, 9, 9, height - 18);
    blit(sprite, source(base + 7), 9, height - 9, width - 18, 9);
    return sprite;
  }

  /**
   * The same sprite serves both states; a non-null action makes the widget clickable with that
   * tooltip.
   */
  public static void sprite(int id, Sprite sprite, String action) {
    RSInterface r = addInterface(id);
    r.type = 5;
    r.width = sprite.width;
    r.height = sprite.height;
    r.enabledSprite = sprite;
    r.disabledSprite = sprite;
    r.hoverType = -1;
    if (action != null) {
      r.atActionType = 1;
      r.tooltip = action;
    }
  }

  public static void close(int id) {
    sprite(id, source(535), "Close");
    interfaceCache[id].hoveredSprite = source(536);
  }

  public static void text(int id, String text, TextDrawingArea[] fonts, int type, int width, boolean center) {
    addText(id, text, fonts, type, highlightColor, center, true);
    interfaceCache[id].width = width;
  }

  /**
   * The given size sets both the height and the generated plain and hover button images.
   */
  public static void button(int id, String text, TextDrawingArea[] fonts, int width, int height) {
    addHoverText(id, text, text, fonts, 1, highlightColor, 0xFFFFFF, true, true, width);
    RSInterface r = interfaceCache[id];
    r.height = height;
    r.disabledSprite = buttonImage(width, height, false);
    r.hoveredSprite = buttonImage(width, height, true);
    r.raidButton = true;
  }
}
