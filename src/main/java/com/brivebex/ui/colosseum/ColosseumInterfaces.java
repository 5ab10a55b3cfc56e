/*
 * Registers the widgets for a colosseum wave panel, a rewards panel and a HUD overlay in the
 * shared interfaceCache, with ids counted from BASE. build must run first, because the helpers
 * read the static fonts field it sets; it also throws if any id from BASE to BASE+89 is already
 * taken. Each panel collects [id, x, y] triples in a list and then hands the list to setChildren,
 * which sizes the parent's child array and places each child in list order. After build,
 * updateTier rebuilds the sprites of the three modifier tier buttons.
 */
package com.brivebex.ui.colosseum;

import com.brivebex.RSInterface;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

import java.util.ArrayList;
import java.util.List;

public final class ColosseumInterfaces extends RSInterface {
  public static final int BASE = 61900;
  /**
   * Set only by build; addLabel and addButton pass it through, so calling them before build hands
   * addText a null font array.
   */
  private static TextDrawingArea[] fonts;

  private static void addLabel(List<int[]> children, int id, String text, int x, int y, int fontType, boolean center) {
    addText(id, text, fonts, fontType, 0xFF981F, center, true);
    children.add(new int[] {id, x, y});
  }

  private static void addButton(List<int[]> children, int id, String text, int x, int y, int w) {
    NativeInterfaceAssets.button(id, text, fonts, w, 26);
    children.add(new int[] {id, x, y});
  }

  /**
   * Uses four ids: id is the 512x334 parent, id+1 a 480x314 frame placed at 16,10, id+2 the close
   * button and id+3 a title centred at x 256, half the width. The returned list is not applied
   * yet; the caller adds more children and then calls setChildren(id, list).
   */
  private static List<int[]> buildPanel(int id, String title) {
    RSInterface r = addInterface(id);
    r.width = 512;
    r.height = 334;
    NativeInterfaceAssets.sprite(id + 1, NativeInterfaceAssets.frame(480, 314), null);
    NativeInterfaceAssets.close(id + 2);
    List<int[]> children = new ArrayList<>();
    children.add(new int[] {id + 1, 16, 10});
    children.add(new int[] {id + 2, 468, 19});
    addLabel(children, id + 3, title, 256, 21, 2, true);
    return children;
  }

  /**
   * List position becomes the child index, so earlier entries get lower indices.
   * interfaceCache[id] must already exist.
   */
  private static void setChildren(int id, List<int[]> children) {
    RSInterface r = interfaceCache[id];
    r.totalChildren(children.size());
    for (int i = 0; i < children.size(); i++) {
      r.child(i, children.get(i)[0], children.get(i)[1], children.get(i)[2]);
    }
  }

  /**
   * Type 2 inventory grid with columns*rows slots, so a 3x1 container gets three inv and stack
   * entries. The per-slot sprite arrays are fixed at 20 whatever the grid size.
   */
  private static void addContainer(List<int[]> children, int id, int x, int y, int columns, int rows) {
    RSInterface r = addInterface(id);
    r.type = 2;
    r.width = columns;
    r.height = rows;
    r.inv = new int[columns * rows];
    r.invStackSizes = new int[columns * rows];
    r.spritesX = new int[20];
    r.spritesY = new int[20];
    r.sprites = new Sprite[20];
    r.actions = new String[5];
    r.invSpritePadX = 8;
    r.invSpritePadY = 8;
    children.add(new int[] {id, x, y});
  }

  private static void addSpriteBox(List<int[]> children, int id, int x, int y, int width, int height) {
    Sprite sprite = NativeInterfaceAssets.tile(897, width, height);
    NativeInterfaceAssets.border(sprite, 0, 0, width, height, 0x726851);
    NativeInterfaceAssets.border(sprite, 1, 1, width - 2, height - 2, 0x29251E);
    NativeInterfaceAssets.sprite(id, sprite, null);
    children.add(new int[] {id, x, y});
  }

  /**
   * The border is orange when selected and muted otherwise. The icon resource number is 5530 plus
   * correction, so correction 2 loads 5532. Its 64x64 copy is drawn 6 pixels in from the left.
   */
  private static Sprite buildTierSprite(boolean selected, int correction) {
    Sprite sprite = NativeInterfaceAssets.tile(897, 76, 65);
    NativeInterfaceAssets.border(sprite, 0, 0, 76, 65, selected ? 0xFF981F : 0x726851);
    Sprite icon = SpriteCache.fromResource("/colosseum/sprites/" + (5530 + correction) + "-0.png");
    NativeInterfaceAssets.blit(sprite, icon, 6, 0, 64, 64);
    return sprite;
  }

  /**
   * Wraps a group in a full-size 512x334 layer at 0,0, so the whole group can be shown or hidden
   * through that one layer's isHidden flag.
   */
  private static void addSubInterface(List<int[]> parents, int id, List<int[]> children) {
    RSInterface r = addInterface(id);
    r.width = 512;
    r.height = 334;
    setChildren(id, children);
    parents.add(new int[] {id, 0, 0});
  }

  public static void build(TextDrawingArea[] tda) {
    fonts = tda;
    // Checks every id this class may use before creating any, so a clash fails before anything is
    // overwritten.
    for (int pos = BASE; pos <= BASE + 89; pos++) {
      if (interfaceCache[pos] != null) {
        throw new IllegalStateException("Colosseum widget collision " + pos);
      }
    }

    List<int[]> main = buildPanel(BASE, "Wave 1");

    // Framed backgrounds for the two side columns and the centre panel.
    addSpriteBox(main, 61904, 28, 106, 102, 148);
    addSpriteBox(main, 61908, 382, 106, 102, 148);
    addSpriteBox(main, 61909, 136, 84, 240, 157);

    addLabel(main, 61905, "Last wave:", 79, 87, 1, true);
    addLabel(main, 61906, "Next wave:", 433, 87, 1, true);
    addLabel(main, 61907, "None", 79, 164, 0, true);
    addContainer(main, 61934, 36, 114, 1, 1);
    addContainer(main, 61935, 390, 114, 1, 1);
    addLabel(main, 61937, "0 GP", 79, 233, 0, true);
    addLabel(main, 61938, "0 GP", 433, 233, 0, true);
    addButton(main, 61936, "Claim", 28, 270, 102);
    addButton(main, 61930, "Continue", 382, 270, 102);

    // Tabs sit 80 pixels apart from x 136. Each label is centred at 176 + i*80, the tab's
    // midpoint. Every tab compares the same script entry {5, 4991, 0} against its own index i to
    // pick its enabled sprite.
    String[] tabs = {"Modifiers", "Loot", "Summary"};
    for (int i = 0; i < tabs.length; i++) {
      NativeInterfaceAssets.sprite(BASE + 40 + i, NativeInterfaceAssets.buttonImage(80, 26, false), tabs[i]);
      main.add(new int[] {BASE + 40 + i, 136 + i * 80, 53});
      RSInterface tab = interfaceCache[BASE + 40 + i];
      tab.enabledSprite = NativeInterfaceAssets.buttonImage(80, 26, true);
      tab.hoveredSprite = tab.enabledSprite;
      tab.valueCompareType = new int[] {1};
      tab.requiredValues = new int[] {i};
      tab.scripts = new int[][] {{5, 4991, 0}};
      addLabel(main, BASE + 43 + i, tabs[i], 176 + i * 80, 60, 0, true);
    }

    List<int[]> modifiers = new ArrayList<>();
    String[] tiers = {"Blasphemy", "Relentless", "Frailty"};
    int[] correctionIcons = {5538, 5535, 5541};
    // Tier buttons use ids BASE+10 to BASE+12, 82 pixels apart, and start with correction 1. They
    // compare script entry 4990 against i + 1, so values 1 to 3 select a tier. The overlay icon at
    // BASE+15+i is drawn at x + 6, the same offset buildTierSprite uses for its icon.
    for (int i = 0; i < tiers.length; i++) {
      int x = 136 + i * 82;
      int id = BASE + 10 + i;
      NativeInterfaceAssets.sprite(id, buildTierSprite(false, 1), "Set " + tiers[i]);
      RSInterface tier = interfaceCache[id];
      tier.enabledSprite = buildTierSprite(true, 1);
      tier.hoveredSprite = tier.enabledSprite;
      tier.valueCompareType = new int[] {1};
      tier.requiredValues = new int[] {i + 1};
      tier.scripts = new int[][] {{5, 4990, 0}};
      modifiers.add(new int[] {id, x, 247});
      NativeInterfaceAssets.sprite(BASE + 15 + i,
          SpriteCache.fromResource("/colosseum/sprites/" + correctionIcons[i] + "-0.png"), null);
      modifiers.add(new int[] {BASE + 15 + i, x + 6, 247});
    }
    addSubInterface(main, BASE + 64, modifiers);

    List<int[]> active = new ArrayList<>();
    addLabel(active, BASE + 20, "Active", 146, 91, 0, false);
    addLabel(active, BASE + 21, "None", 256, 105, 0, true);
    addLabel(active, BASE + 22, "Select a modifier", 256, 158, 1, true);
    addLabel(active, BASE + 31, "Choose one of the three modifiers below.", 256, 181, 0, true);
    addLabel(active, BASE + 32, "", 256, 221, 0, true);
    interfaceCache[BASE + 32].textColor = 0x00FF00;
    addSubInterface(main, BASE + 65, active);

    List<int[]> loot = new ArrayList<>();
    addLabel(loot, BASE + 68, "Unclaimed loot", 256, 98, 1, true);
    addContainer(loot, BASE + 46, 200, 129, 3, 1);
    addLabel(loot, BASE + 69, "Complete a wave to earn loot.", 256, 185, 0, true);
    addLabel(loot, BASE + 70, "", 256, 213, 0, true);
    addSubInterface(main, BASE + 66, loot);

    List<int[]> summary = new ArrayList<>();
    String[] summaryLines = {
      "Wave: 1", "Time: 0:00", "Completion: 0", "No damage: 0",
      "Modifiers: 0", "Speed: 0", "Total Glory: 0"
    };
    // Seven lines spaced 20 pixels apart, running from y 92 to y 212.
    for (int i = 0; i < summaryLines.length; i++) {
      addLabel(summary, BASE + 71 + i, summaryLines[i], 256, 92 + i * 20, 0, true);
    }
    addSubInterface(main, BASE + 67, summary);
    // Loot and summary start hidden, leaving the modifier and active layers visible.
    // setChildren(BASE, main) must come after every addSubInterface call, since those calls are
    // still appending to main.
    interfaceCache[BASE + 66].isHidden = true;
    interfaceCache[BASE + 67].isHidden = true;
    setChildren(BASE, main);

    // buildPanel takes BASE+50 to BASE+53, so the rewards content starts at BASE+54.
    List<int[]> rewards = buildPanel(BASE + 50, "Colosseum rewards");
    addLabel(rewards, BASE + 54, "Glory: 0", 256, 60, 1, true);
    addContainer(rewards, BASE + 55, 200, 116, 3, 1);
    addLabel(rewards, BASE + 56, "", 256, 208, 0, true);
    addButton(rewards, BASE + 60, "Take all", 60, 267, 120);
    addButton(rewards, BASE + 61, "Bank all", 196, 267, 120);
    addButton(rewards, BASE + 62, "Leave", 332, 267, 120);
    setChildren(BASE + 50, rewards);

    // HUD overlay with three text lines.
    RSInterface hud = addInterface(BASE + 80);
    hud.width = 512;
    hud.height = 334;
    List<int[]> hudChildren = new ArrayList<>();
    addLabel(hudChildren, BASE + 81, "", 12, 44, 1, false);
    addLabel(hudChildren, BASE + 82, "", 12, 62, 0, false);
    addLabel(hudChildren, BASE + 83, "", 12, 78, 0, false);
    setChildren(BASE + 80, hudChildren);
  }

  /**
   * Script ids 4992 to 4994 map to tier widgets BASE+10 to BASE+12, and the correction is clamped
   * to 1..3. For example, script 4993 with correction 7 gives level 3, widget BASE+11 and icon
   * resource 5533. Any in-range script returns true, even if the widget is absent; other scripts
   * return false.
   */
  public static boolean updateTier(int script, int correction) {
    if (script < 4992 || script > 4994) {
      return false;
    }
    int level = Math.max(1, Math.min(3, correction));
    RSInterface tier = interfaceCache[BASE + 10 + script - 4992];
    if (tier != null) {
      tier.disabledSprite = buildTierSprite(false, level);
      tier.enabledSprite = buildTierSprite(true, level);
      tier.hoveredSprite = tier.enabledSprite;
    }
    return true;
  }

  private ColosseumInterfaces() {
  }
}
