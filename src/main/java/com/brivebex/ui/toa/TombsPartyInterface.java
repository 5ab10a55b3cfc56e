/*
 * Builds three widget trees in the interface cache and answers runtime queries about them. The
 * trees are a sortable party list, a party detail view with four stacked tab pages, and a
 * five-slot preset picker, all within ids 48600–49939, which are checked for collisions before
 * anything is created. `InterfaceBuilder` queues child placements and writes them into its
 * container only on `layout()`. At runtime `hoverInvocation`, `rowActions` and `actionId` recover
 * a grid or row index from a widget id using the fixed id strides laid out in `build`. Those
 * strides are 7 per party-list row, 11 per detail row and 4 per invocation, so changing a stride
 * in `build` means changing these range checks too. Panel, row and icon sprites are generated at
 * build time by copying native assets and drawing one-pixel borders.
 */
package com.brivebex.ui.toa;

import com.brivebex.RSInterface;
import com.brivebex.Sprite;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TombsPartyInterface extends RSInterface {

    public static final int LIST = 48600;
    public static final int DETAIL = 49000;
    public static final int PRESETS = 49900;

    private static final int highlightColor = 0xFF981F;
    /**
     * Index of the invocation whose description is currently shown, so repeated hover events on
     * the same icon skip re-wrapping; -1 means none yet.
     */
    private static int lastHoveredInvocation = -1;

    public static void build(TextDrawingArea[] textDrawingAreas) {
        // The upper bound covers every id used below, the highest being PRESETS + 14.
        for(int id = LIST ; id < 49940 ; id++) {
            if(RSInterface.interfaceCache[id] != null) {
                throw new IllegalStateException("ToA widget collision: " + id);
            }
        }

        InterfaceBuilder list = new InterfaceBuilder(LIST, 512, 334);
        addFramedSprite(list, LIST + 1, 484, 304, 14, 15);
        addLabel(LIST + 2, "Tombs of Amascut", textDrawingAreas, 2, 420, true, highlightColor);
        list.addChild(LIST + 2, 46, 25);
        NativeInterfaceAssets.close(LIST + 3);
        list.addChild(LIST + 3, 469, 21);
        addSprite(LIST + 8, createPanelSprite(464, 219), null);
        list.addChild(LIST + 8, 24, 54);
        String[] listColumns = { "Size", "Leader", "Target", "Combat", "Raid level", "Age" };
        int[] columnX = { 0, 45, 187, 239, 301, 391 };
        int[] columnWidth = { 45, 142, 52, 62, 90, 48 };
        for(int i = 0 ; i < 6 ; i++) {
            addLabel(LIST + 20 + i, listColumns[i], textDrawingAreas, 0, columnWidth[i], true, highlightColor);
            list.addChild(LIST + 20 + i, 26 + columnX[i], 64);
            // Makes each column header clickable with a sort tooltip.
            RSInterface.interfaceCache[LIST + 20 + i].atActionType = 1;
            RSInterface.interfaceCache[LIST + 20 + i].tooltip = "Sort by " + listColumns[i];
        }
        InterfaceBuilder partyList = new InterfaceBuilder(LIST + 10, 444, 184);
        // 45 rows of 18 pixels give a scroll height of 810.
        partyList.container.scrollMax = 45 * 18;
        for(int row = 0 ; row < 45 ; row++) {
            // Each row takes 7 consecutive ids: the row button at base and six column labels at
            // base+1..base+6. The last row ends at LIST+354, matching the LIST+355 bound in
            // `rowActions`.
            int base = LIST + 40 + row * 7;
            addRowButton(base, 444, 18, row);
            partyList.addChild(base, 0, row * 18);
            for(int column = 0 ; column < 6 ; column++) {
                addLabel(base + 1 + column, "", textDrawingAreas, 0, columnWidth[column], true, highlightColor);
                partyList.addChild(base + 1 + column, columnX[column], row * 18 + 3);
            }
        }
        partyList.layout();
        list.addChild(LIST + 10, 26, 87);
        addLabel(LIST + 7, "No parties are currently listed.", textDrawingAreas, 1, 440, true, highlightColor);
        list.addChild(LIST + 7, 26, 170);
        addButton(LIST + 4, "Make party", textDrawingAreas, 124, 28);
        list.addChild(LIST + 4, 194, 280);
        addButton(LIST + 5, "Refresh", textDrawingAreas, 124, 28);
        list.addChild(LIST + 5, 54, 280);
        addButton(LIST + 6, "Friends/Clan", textDrawingAreas, 124, 28);
        list.addChild(LIST + 6, 334, 280);
        list.layout();

        InterfaceBuilder detail = new InterfaceBuilder(DETAIL, 512, 334);
        addFramedSprite(detail, DETAIL + 1, 484, 304, 14, 15);
        addLabel(DETAIL + 2, "Raiding Party", textDrawingAreas, 2, 410, true, highlightColor);
        detail.addChild(DETAIL + 2, 51, 25);
        NativeInterfaceAssets.close(DETAIL + 3);
        detail.addChild(DETAIL + 3, 469, 21);
        addSprite(DETAIL + 4, NativeInterfaceAssets.source(1021), "Back");
        RSInterface.interfaceCache[DETAIL + 4].hoveredSprite = NativeInterfaceAssets.source(1022);
        detail.addChild(DETAIL + 4, 21, 22);
        String[] tabs = { "Party", "Applicants", "Invocations", "Summary" };
        for(int i = 0 ; i < tabs.length ; i++) {
            addButton(DETAIL + 10 + i, tabs[i], textDrawingAreas, 96, 23);
            detail.addChild(DETAIL + 10 + i, 28 + i * 96, 54);
        }
        // The four pages share one position at 24,78; only page 0 starts visible.
        for(int page = 0 ; page < 4 ; page++) {
            InterfaceBuilder tab = new InterfaceBuilder(DETAIL + 20 + page, 464, 190);
            tab.container.isHidden = page != 0;
            addSprite(DETAIL + 140 + page, createPanelSprite(464, 190), null);
            tab.addChild(DETAIL + 140 + page, 0, 0);
            // The Party and Applicants pages share a layout: a name header, eight stat icons, a
            // Completed header and a scrolling row list.
            if(page < 2) {
                addLabel(DETAIL + 150 + page, "Name", textDrawingAreas, 0, 120, true, highlightColor);
                tab.addChild(DETAIL + 150 + page, 1, 11);
                int[] statIcons = { 168, 197, 198, 200, 202, 199, 203, 201 };
                for(int i = 0 ; i < statIcons.length ; i++) {
                    Sprite icon = NativeInterfaceAssets.source(statIcons[i]);
                    addSprite(DETAIL + 160 + page * 10 + i, icon, null);
                    // Centres each icon inside a 27-pixel slot within its 30-pixel column; a
                    // 21-pixel-wide icon is shifted right by 3.
                    tab.addChild(DETAIL + 160 + page * 10 + i, 126 + i * 30 + (27 - icon.width) / 2, 3);
                }
                addLabel(DETAIL + 152 + page, "Completed", textDrawingAreas, 0, 82, true, highlightColor);
                tab.addChild(DETAIL + 152 + page, 370, 11);
                // The Party list (DETAIL+145) has 8 rows; the Applicants list (DETAIL+200) has 20.
                InterfaceBuilder tabList = new InterfaceBuilder(page == 0 ? DETAIL + 145 : DETAIL + 200, 444, 154);
                int rows = page == 0 ? 8 : 20;
                tabList.container.scrollMax = rows * 18;
                for(int row = 0 ; row < rows ; row++) {
                    // Each row takes 11 ids, a button plus ten labels. Party rows span
                    // DETAIL+50..DETAIL+137 and applicant rows span DETAIL+210..DETAIL+429, the
                    // ranges `rowActions` tests.
                    int base = (page == 0 ? DETAIL + 50 : DETAIL + 210) + row * 11;
                    addRowButton(base, 444, 18, row);
                    tabList.addChild(base, 0, row * 18);
                    for(int column = 0 ; column < 10 ; column++) {
                        // Column 0 is the 124-pixel name, columns 1–8 are 30-pixel stat cells
                        // starting at x 124, and column 9 is an 80-pixel cell at 124 + 8*30 = 364.
                        int width = column == 0 ? 124 : column == 9 ? 80 : 30;
                        int x = column == 0 ? 0 : column == 9 ? 364 : 124 + (column - 1) * 30;
                        addLabel(base + column + 1, "", textDrawingAreas, 0, width, true, highlightColor);
                        tabList.addChild(base + column + 1, x, row * 18 + 3);
                    }
                }
                tabList.layout();
                tab.addChild(tabList.container.interfaceId, 2, 34);
            } else if(page == 2) {
                InterfaceBuilder invocationGrid = new InterfaceBuilder(DETAIL + 500, 282, 186);
                // 44 icons in rows of 6 make 8 rows of 44 pixels, 352 in total.
                invocationGrid.container.scrollMax = 352;
                for(int i = 0 ; i < 44 ; i++) {
                    // Ids step by 4 per invocation: base is the inactive icon, base+1 the active
                    // icon stacked at the same spot, base+2 the cost label. Index 43, for example,
                    // lands in column 1, row 7, at 47,308.
                    int base = DETAIL + 510 + i * 4;
                    int x = i % 6 * 47;
                    int y = i / 6 * 44;
                    addSprite(base, makeInvocationIcon(ToaModifiers.altSpriteIds[i], false), "Activate " + ToaModifiers.names[i]);
                    addSprite(base + 1, makeInvocationIcon(ToaModifiers.spriteIds[i], true), "Deactivate " + ToaModifiers.names[i]);
                    // The hover sprite is a bordered copy, so the normal sprite is left unchanged.
                    RSInterface.interfaceCache[base].hoveredSprite = disabledCopy(RSInterface.interfaceCache[base].disabledSprite);
                    RSInterface.interfaceCache[base + 1].hoveredSprite = disabledCopy(RSInterface.interfaceCache[base + 1].disabledSprite);
                    RSInterface.interfaceCache[base + 1].isHidden = true;
                    invocationGrid.addChild(base, x, y);
                    invocationGrid.addChild(base + 1, x, y);
                    addLabel(base + 2, "" + ToaModifiers.costs[i], textDrawingAreas, 0, 44, true, 0xFFCF70);
                    invocationGrid.addChild(base + 2, x, y + 30);
                }
                invocationGrid.layout();
                tab.addChild(DETAIL + 500, 2, 2);
                addLabel(DETAIL + 700, "Invocations", textDrawingAreas, 1, 154, true, highlightColor);
                tab.addChild(DETAIL + 700, 308, 8);
                // Thirteen wrapped description lines, filled in by `hoverInvocation`.
                for(int i = 0 ; i < 13 ; i++) {
                    addLabel(DETAIL + 701 + i, "", textDrawingAreas, 0, 148, false, 0xFFCF70);
                    tab.addChild(DETAIL + 701 + i, 311, 33 + i * 11);
                }
                addLabel(DETAIL + 714, "Hover for details.", textDrawingAreas, 0, 150, true, highlightColor);
                tab.addChild(DETAIL + 714, 308, 172);
            } else {
                for(int i = 0 ; i < 10 ; i++) {
                    addLabel(DETAIL + 800 + i, "", textDrawingAreas, 1, 440, false, 0xFFCF70);
                    tab.addChild(DETAIL + 800 + i, 12, 6 + i * 18);
                }
            }
            tab.layout();
            detail.addChild(DETAIL + 20 + page, 24, 78);
        }
        addButton(DETAIL + 5, "Apply", textDrawingAreas, 72, 32);
        detail.addChild(DETAIL + 5, 24, 277);
        addButton(DETAIL + 6, "Size: Any", textDrawingAreas, 88, 16);
        detail.addChild(DETAIL + 6, 100, 275);
        addButton(DETAIL + 7, "Level: Any", textDrawingAreas, 88, 16);
        detail.addChild(DETAIL + 7, 100, 294);
        addButton(DETAIL + 8, "Unblock", textDrawingAreas, 72, 32);
        detail.addChild(DETAIL + 8, 194, 277);
        // Starts hidden and occupies the same spot as the Save button.
        RSInterface.interfaceCache[DETAIL + 8].isHidden = true;
        addButton(DETAIL + 742, "Save", textDrawingAreas, 46, 30);
        detail.addChild(DETAIL + 742, 194, 277);
        addButton(DETAIL + 743, "Load", textDrawingAreas, 46, 30);
        detail.addChild(DETAIL + 743, 244, 277);
        addButton(DETAIL + 744, "Clear", textDrawingAreas, 46, 30);
        detail.addChild(DETAIL + 744, 294, 277);
        addLabel(DETAIL + 740, "Entry Mode", textDrawingAreas, 1, 142, true, highlightColor);
        detail.addChild(DETAIL + 740, 344, 275);
        addLabel(DETAIL + 741, "Raid Level: 0", textDrawingAreas, 2, 142, true, 0xFFFF00);
        detail.addChild(DETAIL + 741, 344, 293);
        detail.layout();

        InterfaceBuilder presets = new InterfaceBuilder(PRESETS, 512, 334);
        addFramedSprite(presets, PRESETS + 1, 340, 272, 86, 30);
        addLabel(PRESETS + 3, "Invocation presets", textDrawingAreas, 2, 300, true, highlightColor);
        presets.addChild(PRESETS + 3, 106, 43);
        addButton(PRESETS + 2, "Back", textDrawingAreas, 80, 25);
        presets.addChild(PRESETS + 2, 216, 264);
        for(int i = 0 ; i < 5 ; i++) {
            addButton(PRESETS + 10 + i, "Preset " + (i + 1), textDrawingAreas, 290, 31);
            presets.addChild(PRESETS + 10 + i, 111, 76 + i * 36);
        }
        presets.layout();
    }

    public static void hoverInvocation(RSInterface hovered) {
        int id = hovered.interfaceId;
        // Accepts only the two icon ids of each 4-id group (offset mod 4 of 0 or 1), ignoring cost
        // labels. For example, DETAIL+519 has offset 9, so it passes with index 2.
        if(id < DETAIL + 510 || id >= DETAIL + 686 || (id - DETAIL - 510) % 4 > 1) {
            return;
        }
        int index = (id - DETAIL - 510) / 4;
        if(lastHoveredInvocation == index) {
            return;
        }
        lastHoveredInvocation = index;
        interfaceCache[DETAIL + 700].disabledMessage = ToaModifiers.names[index];
        TextDrawingArea area = interfaceCache[DETAIL + 701].textDrawingAreas;
        List<String> lines = new ArrayList<>();
        String line = "";
        // Greedy word wrap at 145 pixels with "<br>" treated as a space. A single word wider than
        // the limit still gets a line to itself, because breaking is skipped while the line is
        // empty.
        for(String word : ToaModifiers.descriptions[index].replace("<br>", " ").split(" ")) {
            String candidate = line.isEmpty() ? word : line + " " + word;
            if(area.getTextWidth(candidate) > 145 && !line.isEmpty()) {
                lines.add(line);
                line = word;
            } else {
                line = candidate;
            }
        }
        if(!line.isEmpty()) {
            lines.add(line);
        }
        // Every slot is rewritten so lines from a longer previous description are cleared; lines
        // past the 13th are dropped.
        for(int i = 0 ; i < 13 ; i++) {
            interfaceCache[DETAIL + 701 + i].disabledMessage = i < lines.size() ? lines.get(i) : "";
        }
        interfaceCache[DETAIL + 714].disabledMessage = "Raid level +" + ToaModifiers.costs[index];
    }

    public static String[] rowActions(RSInterface row) {
        int id = row.interfaceId;
        // True only for the row-button id of each row, using the same strides and ranges that
        // `build` lays out.
        boolean listRow =
            (id >= LIST + 40 && id < LIST + 355 && (id - LIST - 40) % 7 == 0)
            || (id >= DETAIL + 50 && id < DETAIL + 138 && (id - DETAIL - 50) % 11 == 0)
            || (id >= DETAIL + 210 && id < DETAIL + 430 && (id - DETAIL - 210) % 11 == 0);
        if(!listRow) {
            // Null means the widget is not a list row at all, while an empty array means a row
            // with no usable marker.
            return null;
        }
        // The text is expected as "kind|name"; the limit of 2 keeps any further '|' inside the
        // name.
        String[] marker = row.disabledMessage.split("\\|", 2);
        if(marker.length != 2) {
            return new String[0];
        }
        switch(marker[0]) {
            case "view":
                return new String[] { "View party @lre@" + marker[1] };
            case "member":
                return new String[] { "Manage @lre@" + marker[1] };
            case "accept":
                // Accept rows offer two options, with Reject at index 0.
                return new String[] { "Reject @lre@" + marker[1], "Accept @lre@" + marker[1] };
            default:
                return new String[0];
        }
    }

    public static int actionId(RSInterface component, int action, int actionCount) {
        // For the first of two actions, it maps to DETAIL+840 plus the row index counted from the
        // applicant rows. For example, DETAIL+232 gives 22/11 = 2, so DETAIL+842; every other case
        // returns the widget's own id.
        return actionCount == 2 && action == 0 ? DETAIL + 840 + (component.interfaceId - DETAIL - 210) / 11 : component.interfaceId;
    }

    public static boolean nativeScrollbar(int id) {
        return id == LIST + 10 || id == DETAIL + 200 || id == DETAIL + 500;
    }

    private static Sprite disabledCopy(Sprite source) {
        Sprite sprite = new Sprite(source.width, source.height);
        // Copies pixels into a new sprite of the same size, then borders only the copy.
        System.arraycopy(source.raster, 0, sprite.raster, 0, source.raster.length);
        drawBorder(sprite, 0xe2c172);
        return sprite;
    }

    /**
     * Paints a native icon onto a 44x43 panel: centred horizontally, centred within the top 31
     * pixels but at least 1 pixel down, with zero-valued pixels skipped so the panel shows
     * through. A 30x20 icon goes to left 7, top 5.
     */
    private static Sprite makeInvocationIcon(int nativeId, boolean active) {
        Sprite frame = createPanelSprite(44, 43);
        Sprite icon = NativeInterfaceAssets.source(nativeId);
        if(icon == null) {
            throw new IllegalStateException("Missing native invocation sprite " + nativeId);
        }
        int normalSize = 31;
        int left = (44 - icon.width) / 2;
        int top = Math.max(1, (normalSize - icon.height) / 2);
        // Rows that would reach past y = 31 on the frame are cut off.
        for(int y = 0 ; y < icon.height && y + top < normalSize + 1 ; y++) {
            for(int x = 0 ; x < icon.width ; x++) {
                // Columns outside the 44-pixel frame are skipped so a wide icon cannot write into
                // the neighbouring row.
                if(x + left >= 0 && x + left < 44 && icon.raster[x + y * icon.width] != 0) {
                    frame.raster[x + left + (y + top) * 44] = icon.raster[x + y * icon.width];
                }
            }
        }
        drawBorder(frame, active ? 0xa88d49 : 0x3a352c);
        return frame;
    }

    private static Sprite createPanelSprite(int width, int height) {
        Sprite sprite = new Sprite(width, height);
        NativeInterfaceAssets.blit(sprite, NativeInterfaceAssets.source(1040), 0, 0, width, height);
        drawBorder(sprite, 0x12110e);
        return sprite;
    }

    /**
     * Overwrites the outermost pixel on all four edges with the colour.
     */
    private static void drawBorder(Sprite sprite, int color) {
        for(int i = 0 ; i < sprite.width ; i++) {
            sprite.raster[i] = color;
            sprite.raster[i + (sprite.height - 1) * sprite.width] = color;
        }
        for(int i = 0 ; i < sprite.height ; i++) {
            sprite.raster[i * sprite.width] = color;
            sprite.raster[i * sprite.width + sprite.width - 1] = color;
        }
    }

    private static void addRowButton(int id, int width, int height, int index) {
        Sprite normal = new Sprite(width, height);
        Sprite hovered = new Sprite(width, height);
        // Even and odd rows get alternating shades; hover uses a single shade.
        Arrays.fill(normal.raster, index % 2 == 0 ? 0x514b3d : 0x4c4639);
        Arrays.fill(hovered.raster, 0x5d5545);
        addSprite(id, normal, "");
        interfaceCache[id].hoveredSprite = hovered;
        interfaceCache[id].atActionType = 1;
        // An empty marker makes `rowActions` return no options until the row is given "kind|name"
        // text.
        interfaceCache[id].disabledMessage = "";
    }

    private static void addFramedSprite(InterfaceBuilder parent, int id, int width, int height, int x, int y) {
        addSprite(id, NativeInterfaceAssets.frame(width, height), null);
        parent.addChild(id, x, y);
    }

    private static void addSprite(int id, Sprite sprite, String action) {
        NativeInterfaceAssets.sprite(id, sprite, action);
    }

    private static void addButton(int id, String label, TextDrawingArea[] fonts, int width, int height) {
        NativeInterfaceAssets.button(id, label, fonts, width, height);
    }

    private static void addLabel(int id, String text, TextDrawingArea[] fonts, int font, int width, boolean shadow, int color) {
        addText(id, text, fonts, font, color, shadow, true);
        // The width is set after `addText`, overriding whatever width it assigned.
        interfaceCache[id].width = width;
    }

    /**
     * Queues {id, x, y} placements in call order. `layout` must be called once all children are
     * added, since only it sizes the container and writes each child slot in that order.
     */
    private static class InterfaceBuilder {

        final RSInterface container;
        final List<int[]> children = new ArrayList<>();

        InterfaceBuilder(int id, int width, int height) {
            container = RSInterface.addInterface(id);
            container.width = width;
            container.height = height;
            container.hoverType = -1;
        }

        void addChild(int id, int x, int y) {
            children.add(new int[] { id, x, y });
        }

        void layout() {
            container.totalChildren(children.size());
            for(int i = 0 ; i < children.size() ; i++) {
                int[] child = children.get(i);
                container.child(i, child[0], child[1], child[2]);
            }
        }
    }
}
