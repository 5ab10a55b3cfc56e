/*
 * Builds two widget trees for a party-finder screen and interprets clicks on their rows. The list
 * panel holds a scrolling table of 46 party rows. The detail panel holds five member rows, sort
 * buttons and a scrolling table of 20 applicant rows. build first checks that the id range it uses
 * is free, then registers each widget in interfaceCache and positions it through ChildLayout,
 * which writes the recorded positions as children only when apply is called. At run time,
 * rowActions turns a row's disabledMessage, written as "verb|name", into menu labels, and actionId
 * gives the first of two applicant actions its own id.
 */
package com.brivebex.ui.tob;

import com.brivebex.RSInterface;
import com.brivebex.Sprite;
import com.brivebex.SpriteCache;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public final class TheatrePartyInterface extends RSInterface {

    public static final int LIST = 63200;
    public static final int DETAIL = 63600;
    public static final int LIST_SCROLL = 63210;
    public static final int APPLICANTS = 63613;
    public static final int LIST_ROW = 63240;
    public static final int MEMBER_ROW = 63650;
    public static final int APPLICANT_ROW = 63730;
    public static final int ROWS = 46;
    public static final int APPLICATIONS = 20;
    private static final int GOLD = 0xFF981F;

    public static void build(TextDrawingArea[] fonts) {
        // The check covers 63200 to 63969, which includes the ids 63950 to 63969 that actionId
        // reports for the 20 applicant rows, so none of those can clash with an existing widget.
        for (int id = LIST; id < 63970; id++) {
            if (interfaceCache[id] != null)
                throw new IllegalStateException("ToB widget collision: " + id);
        }
        buildListPanel(fonts);
        buildDetailPanel(fonts);
    }

    public static String[] rowActions(RSInterface widget) {
        int id = widget.interfaceId;
        // A row widget is the first id of its group: list rows step by 7 (background plus six
        // cells), and member and applicant rows step by 11 (background plus ten cells). For
        // example, 63247 is list row 1, but 63248 is its first text cell and gets null.
        boolean row = id >= LIST_ROW && id < LIST_ROW + ROWS * 7 && (id - LIST_ROW) % 7 == 0;
        boolean member = id >= MEMBER_ROW && id < MEMBER_ROW + 5 * 11 && (id - MEMBER_ROW) % 11 == 0;
        boolean applicant = id >= APPLICANT_ROW && id < APPLICANT_ROW + APPLICATIONS * 11
                && (id - APPLICANT_ROW) % 11 == 0;
        if (!row && !member && !applicant)
            return null;
        // Rows start with an empty message from addStripedRow, so an unfilled row gives an empty
        // array (no actions), while a widget that is not a row gives null.
        String value = widget.disabledMessage;
        if (value == null || value.isEmpty())
            return new String[0];
        // The limit of 2 splits only at the first bar, so "view|A|B" gives the verb "view" and the
        // name "A|B".
        String[] pair = value.split("\\|", 2);
        if (pair.length != 2)
            return new String[0];
        switch (pair[0]) {
            case "view":
                return new String[]{"View party @lre@" + pair[1]};
            case "kick":
                return new String[]{"Kick @lre@" + pair[1]};
            case "quit":
                return new String[]{"Quit party"};
            case "accept":
                // This is the only verb that yields two labels, which is the two-action case that
                // actionId checks for.
                return new String[]{"Reject @lre@" + pair[1], "Accept @lre@" + pair[1]};
            default:
                return new String[0];
        }
    }

    /**
     * For two actions and action 0 this reports 63950 plus the applicant index. For example, id 63763
     * gives (63763 - 63730) / 11 = 3, so 63953. Every other case reports the widget's own id.
     */
    public static int actionId(RSInterface widget, int action, int actionCount) {
        return actionCount == 2 && action == 0 ? 63950 + (widget.interfaceId - APPLICANT_ROW) / 11 : widget.interfaceId;
    }

    public static boolean nativeScrollbar(int id) {
        // Only these two containers are built with a scrollMax, as ChildLayout widgets sized
        // smaller than their content.
        return id == LIST_SCROLL || id == APPLICANTS;
    }

    private static void buildListPanel(TextDrawingArea[] fonts) {
        ChildLayout panel = new ChildLayout(LIST, 512, 334);
        addSprite(LIST + 1, NativeInterfaceAssets.frame(420, 325), null);
        panel.addEntry(LIST + 1, 46, 4);
        addSizedText(LIST + 2, "Performers for the Theatre", fonts, 2, 370, true, GOLD);
        panel.addEntry(LIST + 2, 71, 14);
        NativeInterfaceAssets.close(LIST + 3);
        panel.addEntry(LIST + 3, 115 + 322, 10);
        addSprite(LIST + 7, createPanel(400, 245, 13), null);
        panel.addEntry(LIST + 7, 56, 44);
        // x and w hold column offsets and widths that are shared by the sort headers and the row
        // cells. The headers sit at 56 + x in the panel and the cells at x − 2 inside the scroll
        // box placed at 58, so both land at 56 + x on screen.
        int[] x = {2, 37, 82, 217, 260, 347};
        int[] w = {35, 45, 135, 43, 69, 31};
        String[] label = {"Size", "Target", "Leader", "Level", "Mode", "Age"};
        for (int i = 0; i < 6; i++) {
            addHoverText(LIST + 20 + i, label[i], "Sort by " + label[i], fonts, 0, GOLD, 0xFFFFFF, true, true, w[i]);
            panel.addEntry(LIST + 20 + i, 56 + x[i], 44);
        }
        ChildLayout rows = new ChildLayout(LIST_SCROLL, 380, 228);
        // The scroll extent is 46 × 18 = 828 pixels for all rows, while the container shows only
        // 228.
        rows.widget.scrollMax = ROWS * 18;
        for (int row = 0; row < ROWS; row++) {
            // Each row takes 7 consecutive ids: the background at id and the six text cells at id
            // + 1 to id + 6. rowActions depends on this stride.
            int id = LIST_ROW + row * 7;
            addStripedRow(id, 380, 18, row);
            rows.addEntry(id, 0, row * 18);
            for (int column = 0; column < 6; column++) {
                addSizedText(id + 1 + column, "", fonts, 0, w[column], true, GOLD);
                rows.addEntry(id + 1 + column, x[column] - 2, row * 18 + 3);
            }
        }
        // apply writes the children once from the recorded entries, so every addEntry for a layout
        // must come before its apply.
        rows.apply();
        panel.addEntry(LIST_SCROLL, 58, 59);
        addSizedText(LIST_SCROLL + 1, "No parties are currently listed.", fonts, 1, 380, true, GOLD);
        panel.addEntry(LIST_SCROLL + 1, 58, 166);
        addButton(LIST + 5, "Refresh", fonts, 100, 25);
        panel.addEntry(LIST + 5, 86, 294);
        addButton(LIST + 4, "Make party", fonts, 100, 25);
        panel.addEntry(LIST + 4, 206, 294);
        addButton(LIST + 6, "Friends/Clan", fonts, 100, 25);
        panel.addEntry(LIST + 6, 326, 294);
        panel.apply();
    }

    private static void buildDetailPanel(TextDrawingArea[] fonts) {
        ChildLayout panel = new ChildLayout(DETAIL, 512, 334);
        addSprite(DETAIL + 1, NativeInterfaceAssets.frame(500, 325), null);
        panel.addEntry(DETAIL + 1, 6, 4);
        addSizedText(DETAIL + 2, "Party", fonts, 2, 420, true, GOLD);
        panel.addEntry(DETAIL + 2, 46, 14);
        NativeInterfaceAssets.close(DETAIL + 3);
        panel.addEntry(DETAIL + 3, 477, 10);
        addSprite(DETAIL + 4, source(1021), "Back");
        panel.addEntry(DETAIL + 4, 13, 11);
        // addSprite must run first, because this line reads the cache entry that addSprite
        // creates.
        interfaceCache[DETAIL + 4].hoveredSprite = source(1022);
        addSprite(DETAIL + 11, createPanel(480, 96, 29), null);
        panel.addEntry(DETAIL + 11, 16, 44);
        addSprite(DETAIL + 12, createPanel(480, 150, 13), null);
        panel.addEntry(DETAIL + 12, 16, 142);
        addButton(DETAIL + 5, "Refresh", fonts, 78, 25);
        panel.addEntry(DETAIL + 5, 18, 46);

        int[] skills = {168, 197, 198, 200, 202, 199, 203, 201};
        int[] px = {165, 202, 227, 252, 277, 302, 327, 352};
        String[] label = {"Combat level", "Attack level", "Strength level", "Ranged level", "Magic level",
                "Defence level", "Hitpoints level", "Prayer level"};
        for (int i = 0; i < skills.length; i++) {
            Sprite sprite = source(skills[i]);
            // Raster pixels are stored row by row, as drawBorder's indexing shows, so copying the
            // first width × 27 values keeps the top 27 rows. A sprite 25 wide copies 675 pixels.
            if (sprite.height > 27) {
                Sprite cropped = new Sprite(sprite.width, 27);
                System.arraycopy(sprite.raster, 0, cropped.raster, 0, cropped.raster.length);
                sprite = cropped;
            }
            addSprite(DETAIL + 20 + i, sprite, null);
            panel.addEntry(DETAIL + 20 + i, 16 + px[i], 46);
            interfaceCache[DETAIL + 20 + i].atActionType = 1;
            interfaceCache[DETAIL + 20 + i].tooltip = label[i];
        }

        addSprite(DETAIL + 15, SpriteCache.fromResource("/raid_interfaces/tob/header-decoration.png"), null);
        panel.addEntry(DETAIL + 15, 16, 44);
        // The ten columns are contiguous: each groupX plus its groupW gives the next groupX, for
        // example 0 + 160 = 160 and 160 + 40 = 200. The last column ends at 416. The member rows,
        // the sort buttons and the applicant rows all share these columns.
        int[] groupX = {0, 160, 200, 225, 250, 275, 300, 325, 350, 375};
        int[] groupW = {160, 40, 25, 25, 25, 25, 25, 25, 25, 41};
        for (int row = 0; row < 5; row++) {
            // Member rows step by 11 ids (background plus ten cells) and sit directly in the panel
            // at y = 75 + 13 × row, without scrolling.
            int id = MEMBER_ROW + row * 11;
            addStripedRow(id, 476, 13, row);
            panel.addEntry(id, 18, 75 + row * 13);
            for (int column = 0; column < 10; column++) {
                addSizedText(id + column + 1, "-", fonts, 0, groupW[column], true, GOLD);
                panel.addEntry(id + column + 1, 18 + groupX[column], 75 + row * 13);
            }
            // The move arrows use 63710 to 63719, just after the 55 ids of the five member rows,
            // and they start hidden.
            addSprite(MEMBER_ROW + 60 + row * 2, source(1185), "Move up");
            panel.addEntry(MEMBER_ROW + 60 + row * 2, 449, 74 + row * 13);
            addSprite(MEMBER_ROW + 61 + row * 2, source(1186), "Move down");
            panel.addEntry(MEMBER_ROW + 61 + row * 2, 471, 74 + row * 13);
            interfaceCache[MEMBER_ROW + 60 + row * 2].isHidden = true;
            interfaceCache[MEMBER_ROW + 61 + row * 2].isHidden = true;
        }

        String[] sort = {"name", "combat level", "Attack", "Strength", "Ranged", "Magic", "Defence", "Hitpoints",
                "Prayer", "performance counter"};
        for (int i = 0; i < 10; i++) {
            addSprite(DETAIL + 30 + i, source(1050), "Sort by " + sort[i]);
            interfaceCache[DETAIL + 30 + i].hoveredSprite = source(1051);
            // Each sort sprite is centred over its column. Column 1, for example, sits at 18 + 160
            // + 20 minus half the sprite width.
            panel.addEntry(DETAIL + 30 + i,
                    18 + groupX[i] + groupW[i] / 2 - source(1050).width / 2, 144);
        }

        ChildLayout applicants = new ChildLayout(APPLICANTS, 460, 133);
        // The scroll extent is 20 × 13 = 260 pixels, against a visible height of 133.
        applicants.widget.scrollMax = APPLICATIONS * 13;
        for (int row = 0; row < APPLICATIONS; row++) {
            int id = APPLICANT_ROW + row * 11;
            addStripedRow(id, 460, 13, row);
            applicants.addEntry(id, 0, row * 13);
            for (int column = 0; column < 10; column++) {
                addSizedText(id + 1 + column, "", fonts, 0, groupW[column], true, GOLD);
                // The cells use groupX without the +18 that the member rows have, because the
                // container itself is placed at x 18.
                applicants.addEntry(id + 1 + column, groupX[column], row * 13);
            }
        }
        applicants.apply();
        panel.addEntry(APPLICANTS, 18, 157);
        addSizedText(APPLICANTS + 1, "No current applicants", fonts, 1, 476, true, 0x7F7F7F);
        panel.addEntry(APPLICANTS + 1, 18, 211);

        addButton(DETAIL + 10, "@yel@Unblock", fonts, 75, 25);
        panel.addEntry(DETAIL + 10, 16, 294);
        addSetButton(DETAIL + 6, "Mode: Normal", fonts, 85);
        panel.addEntry(DETAIL + 6, 96, 296);
        addSetButton(DETAIL + 7, "Preferred Size: 5", fonts, 105);
        panel.addEntry(DETAIL + 7, 186, 296);
        addSetButton(DETAIL + 8, "Preferred Level: -", fonts, 120);
        panel.addEntry(DETAIL + 8, 296, 296);
        addButton(DETAIL + 9, "Apply", fonts, 75, 25);
        panel.addEntry(DETAIL + 9, 421, 294);
        panel.apply();
    }

    /**
     * The button background is built from three slices. The middle sprite fills from x 4 over
     * width − 8 pixels, then 4-pixel caps are drawn at each end. With width 85, the middle spans 4
     * to 80 and the right cap starts at 81. The cache entry that addHoverText creates is then
     * given this image and a height of 20.
     */
    private static void addSetButton(int id, String text, TextDrawingArea[] fonts, int width) {
        addHoverText(id, text, "Set", fonts, 0, GOLD, 0xFFFFFF, true, true, width);
        Sprite image = new Sprite(width, 20);
        NativeInterfaceAssets.blit(image, source(1124), 4, 0, width - 8, 20);
        NativeInterfaceAssets.blit(image, source(1123), 0, 0, 4, 20);
        NativeInterfaceAssets.blit(image, source(1125), width - 4, 0, 4, 20);
        interfaceCache[id].disabledSprite = image;
        interfaceCache[id].height = 20;
        interfaceCache[id].raidButton = true;
    }

    private static Sprite source(int id) {
        return NativeInterfaceAssets.source(id);
    }

    private static void addSprite(int id, Sprite sprite, String action) {
        NativeInterfaceAssets.sprite(id, sprite, action);
    }

    private static void addButton(int id, String text, TextDrawingArea[] fonts, int width, int height) {
        NativeInterfaceAssets.button(id, text, fonts, width, height);
    }

    private static void addSizedText(int id, String text, TextDrawingArea[] fonts, int fontId, int width,
            boolean centered, int color) {
        // The width is set afterwards so that each cell spans the column width the caller gives.
        addText(id, text, fonts, fontId, color, centered, true);
        interfaceCache[id].width = width;
    }

    /**
     * The idle fill alternates between two colours by row parity, while the hover fill is the same
     * for every row. The empty disabledMessage makes rowActions return no actions until the row is
     * filled in.
     */
    private static void addStripedRow(int id, int width, int height, int row) {
        Sprite idle = new Sprite(width, height);
        Sprite hover = new Sprite(width, height);
        Arrays.fill(idle.raster, row % 2 == 0 ? 0x514B3D : 0x4C4639);
        Arrays.fill(hover.raster, 0x5D5545);
        addSprite(id, idle, "");
        interfaceCache[id].hoveredSprite = hover;
        interfaceCache[id].atActionType = 1;
        interfaceCache[id].disabledMessage = "";
    }

    /**
     * Two nested one-pixel outlines frame the whole panel, and two more frame the top depth pixels
     * as a header band. For createPanel(480, 96, 29), the header's outer outline runs along rows 0
     * and 28.
     */
    private static Sprite createPanel(int width, int height, int depth) {
        Sprite image = new Sprite(width, height);
        NativeInterfaceAssets.blit(image, source(1040), 0, 0, width, height);
        drawBorder(image, 0, 0, width, height, 0x0F0F0D);
        drawBorder(image, 1, 1, width - 2, height - 2, 0x474745);
        drawBorder(image, 0, 0, width, depth, 0x0F0F0D);
        drawBorder(image, 1, 1, width - 2, depth - 2, 0x474745);
        return image;
    }

    /**
     * Draws a one-pixel rectangle outline, indexing the raster as x + y × width. The rectangle
     * must lie inside the image: larger values wrap into other rows or run past the array.
     */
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

    /**
     * Creates the container through addInterface and keeps (id, x, y) triples in order. The
     * position of a triple in the list becomes its child index.
     */
    private static final class ChildLayout {
        final RSInterface widget;
        final List<int[]> entries = new ArrayList<>();

        ChildLayout(int id, int width, int height) {
            widget = RSInterface.addInterface(id);
            widget.width = width;
            widget.height = height;
        }

        void addEntry(int id, int x, int y) {
            entries.add(new int[]{id, x, y});
        }

        void apply() {
            widget.totalChildren(entries.size());
            for (int i = 0; i < entries.size(); i++) {
                int[] entry = entries.get(i);
                widget.child(i, entry[0], entry[1], entry[2]);
            }
        }
    }
}
