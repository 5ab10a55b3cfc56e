/*
 * Builds two widget screens for a character makeover and registers them in interfaceCache. The
 * main screen (27000) holds a scrolling grid of 72 style cells three across, a row of two large
 * cells, a 30-swatch colour grid, a character preview and Apply and Confirm buttons. The design
 * screen (27050) holds two body-type previews, 14 skin swatches and three pronoun radios. init
 * creates the widgets both screens share through initCommonWidgets; initDesign only attaches those
 * ids, so it relies on init having run first. Both screens end with the same dropdown from
 * addDropdownChildren and check their child count; many cells, frames and marks start hidden.
 */
package com.brivebex.rsinterfaces;

import com.brivebex.RSInterface;
import com.brivebex.TextDrawingArea;

/**
 * Holds no instance state; every member is static and writes into the shared interfaceCache
 * through the RSInterface helpers.
 */
public class MakeoverMageInterface extends RSInterface {

    /**
     * Per-item families use a BASE id plus the item index, so each block must leave room for its
     * count: style blocks are 100 apart for 72 cells, colour blocks 40 apart for 30 swatches and
     * skin blocks 20 apart for 14.
     */
    public static final int INTERFACE_ID = 27000;
    public static final int CLOSE_BUTTON = 27001;
    public static final int APPLY_BUTTON = 27002;
    public static final int CONFIRM_BUTTON = 27003;
    public static final int PREVIEW_MODEL = 27004;
    public static final int PAGE_TITLE_TEXT = 27005;
    public static final int PREVIEW_PAUSE_ICON = 27006;
    public static final int PREVIEW_PAUSE_HOTSPOT = 27007;
    public static final int PREVIEW_MAG_ICON = 27008;
    public static final int PAGE_BUTTON_BASE = 27010;
    public static final int STYLE_SCROLL = 27090;
    public static final int STYLE_BUTTON_BASE = 27100;
    public static final int STYLE_FRAME_BASE = 27900;
    public static final int STYLE_LABEL_BASE = 28600;
    public static final int STYLE_MODEL_BASE = 28700;
    public static final int STYLE_HOVER_BASE = 28800;
    public static final int STYLE_FILL_BASE = 28900;
    public static final int COLOUR_BUTTON_BASE = 27200;
    public static final int COLOUR_BORDER_BASE = 27240;
    public static final int COLOUR_FILL_BASE = 27280;
    public static final int SKIN_BORDER_BASE = 27400;
    public static final int SKIN_HOTSPOT_BASE = 27420;
    public static final int SKIN_MARK_BASE = 27440;
    public static final int SKIN_FILL_BASE = 27460;
    public static final int LARGE_BUTTON_BASE = 27610;
    public static final int LARGE_FRAME_BASE = 27614;
    public static final int LARGE_LABEL_BASE = 27618;
    public static final int LARGE_MODEL_BASE = 27322;
    public static final int LARGE_HOVER_BASE = 27624;
    public static final int LARGE_FILL_BASE = 27626;
    public static final int GRID_COVER = 27622;
    /**
     * These counts drive loop bounds and array indexing: PAGE_COUNT may not exceed the 8
     * CATEGORY_NAMES, LARGE_COUNT the 2 LARGE_X_OFFSETS and SKIN_COUNT the 14 SKIN_COLOURS.
     */
    public static final int PAGE_COUNT = 8;
    public static final int STYLE_COUNT = 72;
    public static final int LARGE_COUNT = 2;
    /**
     * STYLE_ROW_HEIGHT is the 85-pixel cell height plus a 2-pixel gap, and STYLE_VIEW_HEIGHT is
     * exactly three rows (3 × 87 = 261), so the window shows whole rows; the same 87 is set as the
     * scroll speed on both the tab and the scroll layer.
     */
    public static final int STYLE_ROW_HEIGHT = 87;
    public static final int STYLE_VIEW_HEIGHT = 261;
    public static final int COLOUR_COUNT = 30;
    public static final int DESIGN_INTERFACE_ID = 27050;
    public static final int DESIGN_BODY_A_MODEL = 27051;
    public static final int DESIGN_BODY_B_MODEL = 27052;
    public static final int DESIGN_TITLE = 27055;
    public static final int DESIGN_HEAD_A_MODEL = 27056;
    public static final int DESIGN_HEAD_B_MODEL = 27057;
    public static final int BODY_PANEL_A = 27072;
    public static final int BODY_PANEL_B = 27073;
    public static final int BODY_BORDER_A = 27074;
    public static final int BODY_BORDER_B = 27075;
    public static final int BODY_LABEL_A = 27076;
    public static final int BODY_LABEL_B = 27077;
    public static final int BODY_HOTSPOT_A = 27078;
    public static final int BODY_HOTSPOT_B = 27079;
    public static final int DESIGN_RADIO_BASE = 27058;
    public static final int PRONOUN_RADIO_BASE = 27063;
    public static final int PRONOUN_BUTTON_BASE = 27066;
    public static final int PRONOUN_TEXT = 27069;
    public static final int APPLY_PLATE = 27081;
    public static final int CONFIRM_PLATE = 27082;
    public static final int CLOSE_HOVER = 27083;
    public static final int PAGE_HOVER = 27085;
    public static final int DESIGN_MENU_HOVER = 27087;
    public static final int SKIN_COUNT = 14;
    public static final int DROPDOWN_BG = 27500;
    public static final int DROPDOWN_LABEL_BASE = 27520;
    public static final int DROPDOWN_HOTSPOT_BASE = 27530;
    public static final int DROPDOWN_TOGGLE = 3200;
    public static final int PREVIEW_PAUSE_TOGGLE = 3201;
    private static final int MAIN_BG_SPRITE = 75602;
    private static final int DESIGN_BG_SPRITE = 75603;
    private static final int BODY_PANEL_SPRITE = 75604;
    private static final int RADIO_SELECTED_SPRITE = 75605;
    private static final int APPLY_PLATE_SPRITE = 75606;
    private static final int CONFIRM_PLATE_SPRITE = 75607;
    private static final int RADIO_SPRITE = 75608;
    private static final int CHOOSE_PART_SPRITE = 75609;
    private static final int CHOOSE_PART_HOVER_SPRITE = 75610;
    private static final int CLOSE_SPRITE = 75611;
    private static final int CLOSE_HOVER_SPRITE = 75612;
    private static final int PAUSE_ICON_SPRITE = 75613;
    private static final int MAG_ICON_SPRITE = 75614;
    private static final int MAIN_BG_ID = 27600;
    private static final int DESIGN_BG_ID = 27601;
    private static final int ORANGE_COLOUR = 0xFF981F;
    private static final int GREY_COLOUR = 0xC9B071;
    private static final int BLACK_COLOUR = 0x000000;
    private static final int DROPDOWN_BG_COLOUR = 0x3A332D;
    private static final int PANEL_COLOUR = 0x25231F;
    private static final int GRID_COVER_COLOUR = 0x3B342A;
    private static final int FILL_COLOUR = 0x524A40;
    private static final int WHITE_COLOUR = 0xFFFFFF;
    /**
     * Entry order here is the top-to-bottom order of the dropdown, one entry per 18 pixels.
     */
    private static final String[] CATEGORY_NAMES = {
        "Body Types",
        "Hair",
        "Facial hair",
        "Torso",
        "Sleeves",
        "Wristwear",
        "Bottoms",
        "Shoes"
    };
    private static final String[] PRONOUN_LABELS = {
        "He/him",
        "They/them",
        "She/her"
    };
    /**
     * One fill colour per skin swatch, indexed from the top: swatch 0 draws 0xD5A985 at y 41.
     */
    private static final int[] SKIN_COLOURS = {
        0xD5A985,
        0xBB8F6A,
        0xA47F5D,
        0x9E7A49,
        0x836E42,
        0x79582A,
        0x644E24,
        0x4C3D09,
        0x007F00,
        0x0F0F0F,
        0xFFFFFF,
        0x05989F,
        0x6441A4,
        0x6E0907
    };
    /**
     * Read row by row into the 6-wide colour grid, so entry 15 is row 2, column 3, drawn at (412,
     * 206).
     */
    private static final int[] COLOUR_PALETTE = {
        0x7B711E,
        0xEEE9D9,
        0x6F7770,
        0x2A2422,
        0xD98D40,
        0xD3BB60,
        0xDC891F,
        0x8B542F,
        0x007A7D,
        0x09B529,
        0xAC4800,
        0xC900C9,
        0x2B2A2A,
        0x8A8168,
        0x87B785,
        0xE59B65,
        0xA7C7E8,
        0x353E9C,
        0xD2A5A7,
        0xC14E4E,
        0x58433E,
        0x9ED28D,
        0x496F63,
        0x7F51B0,
        0xC9A7D6,
        0x1D355D,
        0xD5DAB0,
        0xCCCCCC,
        0x6B9E61,
        0x20A08F
    };
    /**
     * Style cells are 96 by 85 while columns step 97 pixels and rows 87, which leaves a 1-pixel
     * gap across and 2 down.
     */
    private static final int STYLE_ITEM_WIDTH = 96;
    private static final int STYLE_ITEM_HEIGHT = 85;
    /**
     * Left edges of the two large cells; with LARGE_WIDTH 140 they span 12 to 152 and 158 to 298,
     * inside the 290-wide grid area that starts at x 10.
     */
    private static final int[] LARGE_X_OFFSETS = { 12, 158 };
    private static final int LARGE_ROW_Y = 36;
    private static final int LARGE_WIDTH = 140;
    private static final int LARGE_HEIGHT = 128;

    /**
     * Builds the main screen by creating each widget and placing it at the next slot of a running
     * child counter. The 125 slots break down as 7 header pieces, 1 scroll layer, 12 large-cell
     * parts, 90 colour parts, 4 preview parts, 2 buttons and 9 dropdown parts. initCommonWidgets
     * runs first because the menu, close, apply, confirm and dropdown children placed here are
     * created there.
     */
    public static void init(TextDrawingArea[] tda) {
        initCommonWidgets(tda);

        RSInterface tab = addInterface(INTERFACE_ID);
        tab.totalChildren(125);
        tab.scrollSpeed = STYLE_ROW_HEIGHT;

        int child = 0;

        addSprite(MAIN_BG_ID, MAIN_BG_SPRITE);
        tab.child(child++, MAIN_BG_ID, 0, 0);

        addText(PAGE_TITLE_TEXT, "Makeover", tda, 2, ORANGE_COLOUR, true, true);
        tab.child(child++, PAGE_TITLE_TEXT, 256, 9);

        // The menu button and its hover widget share the same (8, 7) spot, as do the close button
        // and its hover at (487, 7).
        tab.child(child++, PAGE_BUTTON_BASE, 8, 7);
        tab.child(child++, PAGE_HOVER, 8, 7);

        tab.child(child++, CLOSE_BUTTON, 487, 7);
        tab.child(child++, CLOSE_HOVER, 487, 7);

        // A solid backdrop the same size as the style scroll layer; it is placed at the same (10,
        // 32) and listed before it, so it lies under the grid wherever cells stay hidden.
        RSInterface.addRectangle(
            GRID_COVER,
            0,
            GRID_COVER_COLOUR,
            true,
            290,
            STYLE_VIEW_HEIGHT
        );
        tab.child(child++, GRID_COVER, 10, 32);

        RSInterface scroll = RSInterface.addTabInterface(STYLE_SCROLL);
        scroll.width = 290;
        scroll.height = STYLE_VIEW_HEIGHT;
        // Integer division gives 72 / 3 = 24 rows, so scrollMax is 24 × 87 = 2088; STYLE_COUNT
        // must stay a multiple of 3, or the last partial row would fall outside this range.
        scroll.scrollMax = STYLE_COUNT / 3 * STYLE_ROW_HEIGHT;
        scroll.scrollSpeed = STYLE_ROW_HEIGHT;
        // Each cell places six widgets, so 72 × 6 = 432 slots, matching the six scroll.child calls
        // at the end of the loop body.
        scroll.totalChildren(STYLE_COUNT * 6);

        int scrollChild = 0;

        // Cells fill row by row, three across: index 7 is column 1, row 2, so its origin inside
        // the scroll layer is (97, 174).
        for (int index = 0; index < STYLE_COUNT; index++) {
            int column = index % 3;
            int row = index / 3;
            int x = column * 97;
            int y = row * STYLE_ROW_HEIGHT;

            addText(
                STYLE_LABEL_BASE + index,
                "",
                tda,
                0,
                ORANGE_COLOUR,
                true,
                true
            );
            // The label starts empty and hidden; it is placed at x + 48, the midpoint of the
            // 96-wide cell.
            interfaceCache[STYLE_LABEL_BASE + index].isHidden = true;

            RSInterface.addRectangle(
                STYLE_FILL_BASE + index,
                0,
                FILL_COLOUR,
                true,
                STYLE_ITEM_WIDTH,
                STYLE_ITEM_HEIGHT
            );
            interfaceCache[STYLE_FILL_BASE + index].isHidden = true;

            // The cell model uses zoom 950 and is drawn 80 by 62 at an (8, 24) inset;
            // addModelInterface already leaves it hidden.
            addModelInterface(
                STYLE_MODEL_BASE + index,
                950,
                0,
                80,
                62
            );

            RSInterface.addRectangle(
                STYLE_HOVER_BASE + index,
                0,
                WHITE_COLOUR,
                false,
                STYLE_ITEM_WIDTH,
                STYLE_ITEM_HEIGHT
            );
            interfaceCache[STYLE_HOVER_BASE + index].isHidden = true;
            // The white outline is a hover highlight only: it is hidden, marked
            // mouseover-triggered and named as the hoverType of the Select button below.
            interfaceCache[STYLE_HOVER_BASE + index].isMouseoverTriggered = true;

            RSInterface.addRectangle(
                STYLE_FRAME_BASE + index,
                0,
                ORANGE_COLOUR,
                false,
                STYLE_ITEM_WIDTH,
                STYLE_ITEM_HEIGHT
            );
            // The orange outline has the same bounds as the hover outline but is not tied to any
            // hoverType.
            interfaceCache[STYLE_FRAME_BASE + index].isHidden = true;

            // The clickable area is a 96 by 85 hover text with a single-space label and the action
            // Select, covering the whole cell; it too starts hidden.
            addHoverText(
                STYLE_BUTTON_BASE + index,
                " ",
                "Select",
                tda,
                0,
                GREY_COLOUR,
                false,
                true,
                STYLE_ITEM_WIDTH,
                STYLE_ITEM_HEIGHT,
                1,
                true
            );
            interfaceCache[STYLE_BUTTON_BASE + index].isHidden = true;
            interfaceCache[STYLE_BUTTON_BASE + index].hoverType = STYLE_HOVER_BASE + index;

            // Each cell is placed in the order fill, model, hover, frame, label, button, so the
            // full-size button is the last part of every cell group.
            scroll.child(scrollChild++, STYLE_FILL_BASE + index, x, y);
            scroll.child(scrollChild++, STYLE_MODEL_BASE + index, x + 8, y + 24);
            scroll.child(scrollChild++, STYLE_HOVER_BASE + index, x, y);
            scroll.child(scrollChild++, STYLE_FRAME_BASE + index, x, y);
            scroll.child(scrollChild++, STYLE_LABEL_BASE + index, x + 48, y + 6);
            scroll.child(scrollChild++, STYLE_BUTTON_BASE + index, x, y);
        }

        // The scroll layer shares GRID_COVER's (10, 32) origin, and the cell coordinates above are
        // offsets from that corner.
        tab.child(child++, STYLE_SCROLL, 10, 32);

        // The large row repeats the style-cell parts at 140 by 128 directly on the tab after the
        // scroll layer, overlapping the top of the grid area from y 36 to 164; its model uses zoom
        // 900, rotation 160 and a 124 by 100 size.
        for (int index = 0; index < LARGE_COUNT; index++) {
            int x = LARGE_X_OFFSETS[index];

            RSInterface.addRectangle(
                LARGE_FILL_BASE + index,
                0,
                FILL_COLOUR,
                true,
                LARGE_WIDTH,
                LARGE_HEIGHT
            );
            interfaceCache[LARGE_FILL_BASE + index].isHidden = true;

            addText(
                LARGE_LABEL_BASE + index,
                "",
                tda,
                0,
                ORANGE_COLOUR,
                true,
                true
            );
            interfaceCache[LARGE_LABEL_BASE + index].isHidden = true;

            addModelInterface(
                LARGE_MODEL_BASE + index,
                900,
                160,
                124,
                100
            );
            interfaceCache[LARGE_MODEL_BASE + index].isHidden = true;

            RSInterface.addRectangle(
                LARGE_HOVER_BASE + index,
                0,
                WHITE_COLOUR,
                false,
                LARGE_WIDTH,
                LARGE_HEIGHT
            );
            interfaceCache[LARGE_HOVER_BASE + index].isHidden = true;
            interfaceCache[LARGE_HOVER_BASE + index].isMouseoverTriggered = true;

            RSInterface.addRectangle(
                LARGE_FRAME_BASE + index,
                0,
                ORANGE_COLOUR,
                false,
                LARGE_WIDTH,
                LARGE_HEIGHT
            );
            interfaceCache[LARGE_FRAME_BASE + index].isHidden = true;

            addHoverText(
                LARGE_BUTTON_BASE + index,
                " ",
                "Select",
                tda,
                0,
                GREY_COLOUR,
                false,
                true,
                LARGE_WIDTH,
                LARGE_HEIGHT,
                1,
                true
            );
            interfaceCache[LARGE_BUTTON_BASE + index].isHidden = true;
            interfaceCache[LARGE_BUTTON_BASE + index].hoverType = LARGE_HOVER_BASE + index;

            tab.child(child++, LARGE_FILL_BASE + index, x, LARGE_ROW_Y);
            tab.child(child++, LARGE_MODEL_BASE + index, x + 8, LARGE_ROW_Y + 24);
            tab.child(child++, LARGE_HOVER_BASE + index, x, LARGE_ROW_Y);
            tab.child(child++, LARGE_FRAME_BASE + index, x, LARGE_ROW_Y);
            // The label sits at x + 70, the middle of the 140-wide cell, 10 pixels below its top.
            tab.child(child++, LARGE_LABEL_BASE + index, x + 70, LARGE_ROW_Y + 10);
            tab.child(child++, LARGE_BUTTON_BASE + index, x, LARGE_ROW_Y);
        }

        int colourIndex = 0;

        // Five rows of six 28 by 20 swatches on a 30 by 22 pitch from (322, 162); the last, index
        // 29, lands at (472, 250).
        for (int row = 0; row < 5; row++) {
            for (int column = 0; column < 6; column++) {
                int x = 322 + column * 30;
                int y = 162 + row * 22;

                // Each swatch is placed as three same-size children: fill, black outline, then the
                // Select colour hotspot.
                RSInterface.addRectangle(
                    COLOUR_FILL_BASE + colourIndex,
                    0,
                    COLOUR_PALETTE[colourIndex],
                    true,
                    28,
                    20
                );
                tab.child(child++, COLOUR_FILL_BASE + colourIndex, x, y);

                RSInterface.addRectangle(
                    COLOUR_BORDER_BASE + colourIndex,
                    0,
                    BLACK_COLOUR,
                    false,
                    28,
                    20
                );
                tab.child(child++, COLOUR_BORDER_BASE + colourIndex, x, y);

                addHoverText(
                    COLOUR_BUTTON_BASE + colourIndex,
                    " ",
                    "Select colour",
                    tda,
                    0,
                    GREY_COLOUR,
                    false,
                    true,
                    28,
                    20,
                    1,
                    true
                );
                tab.child(child++, COLOUR_BUTTON_BASE + colourIndex, x, y);

                // colourIndex keeps counting across rows, so it equals row * 6 + column and stays
                // below the 30 palette entries.
                colourIndex++;
            }
        }

        // The preview is 184 by 120 at (318, 32) with modelRotation1 175; the pause hotspot placed
        // later covers exactly this rectangle.
        addChar(PREVIEW_MODEL, 500);
        interfaceCache[PREVIEW_MODEL].width = 184;
        interfaceCache[PREVIEW_MODEL].height = 120;
        interfaceCache[PREVIEW_MODEL].modelRotation1 = 175;
        tab.child(child++, PREVIEW_MODEL, 318, 32);

        // The pause and magnifier icons start hidden at the preview's top-right (484, 36) and
        // top-left (322, 36) corners.
        addSprite(PREVIEW_PAUSE_ICON, PAUSE_ICON_SPRITE);
        interfaceCache[PREVIEW_PAUSE_ICON].isHidden = true;
        tab.child(child++, PREVIEW_PAUSE_ICON, 484, 36);

        addSprite(PREVIEW_MAG_ICON, MAG_ICON_SPRITE);
        interfaceCache[PREVIEW_MAG_ICON].isHidden = true;
        tab.child(child++, PREVIEW_MAG_ICON, 322, 36);

        // The pause hotspot passes -1 for both the sprite and the hover id, where the close and
        // menu buttons pass real ids, and PREVIEW_PAUSE_TOGGLE where the menu buttons pass
        // DROPDOWN_TOGGLE.
        addHoverButton(
            PREVIEW_PAUSE_HOTSPOT,
            -1,
            184,
            120,
            "Pause",
            PREVIEW_PAUSE_TOGGLE,
            -1,
            1
        );
        tab.child(child++, PREVIEW_PAUSE_HOTSPOT, 318, 32);

        // Apply and Confirm, created 87 and 91 wide, sit side by side from 320 to 407 and from 412
        // to 503.
        tab.child(child++, APPLY_BUTTON, 320, 282);
        tab.child(child++, CONFIRM_BUTTON, 412, 282);

        // The counter stands at 116 here, and the nine dropdown placements bring it to 125.
        child = addDropdownChildren(tab, child);
        // The number of children added must match the declared total.
        if (child != 125) {
            // A mismatch stops the build, for example when a loop bound changes but the
            // totalChildren value does not.
            throw new IllegalStateException(
                "makeover grid child count " + child
            );
        }
    }

    /**
     * Builds the body screen with 97 slots: 4 background, title and panel pieces, 4 preview
     * models, 2 labels, 2 hotspots, 42 swatch parts, 14 marks, 12 pronoun parts, 8 header and
     * button parts and 9 dropdown parts. It creates only its own widgets and attaches the close,
     * menu, apply, confirm and dropdown ids that init creates.
     */
    public static void initDesign(TextDrawingArea[] tda) {
        RSInterface tab = addInterface(DESIGN_INTERFACE_ID);
        tab.totalChildren(97);

        int child = 0;

        addSprite(DESIGN_BG_ID, DESIGN_BG_SPRITE);
        tab.child(child++, DESIGN_BG_ID, 0, 0);

        addText(
            DESIGN_TITLE,
            "Select skin colour, body type and pronouns",
            tda,
            1,
            ORANGE_COLOUR,
            true,
            true
        );
        tab.child(child++, DESIGN_TITLE, 256, 9);

        addSprite(BODY_PANEL_A, BODY_PANEL_SPRITE);
        tab.child(child++, BODY_PANEL_A, 9, 35);

        addSprite(BODY_PANEL_B, BODY_PANEL_SPRITE);
        // Panel B starts hidden while panel A shows, so at first only the left body slot has a
        // backdrop.
        interfaceCache[BODY_PANEL_B].isHidden = true;
        tab.child(child++, BODY_PANEL_B, 281, 35);

        // Both sides use a 199-pixel square preview at y 35, with a head model and a body model
        // stacked at the same origin and the head listed first.
        int previewWidth = 199;
        int previewHeight = 199;
        int previewY = 35;

        // Heads use addChar argument 520 with rotation 0 and bodies 900 with rotation 175;
        // setSizeAndRotation then writes the size and both rotations.
        addChar(DESIGN_HEAD_A_MODEL, 520);
        setSizeAndRotation(DESIGN_HEAD_A_MODEL, previewWidth, previewHeight, 0, 0);
        tab.child(child++, DESIGN_HEAD_A_MODEL, 9, previewY);

        addChar(DESIGN_BODY_A_MODEL, 900);
        interfaceCache[DESIGN_BODY_A_MODEL].textColor = -1;
        setSizeAndRotation(DESIGN_BODY_A_MODEL, previewWidth, previewHeight, 175, 0);
        tab.child(child++, DESIGN_BODY_A_MODEL, 9, previewY);

        addChar(DESIGN_HEAD_B_MODEL, 520);
        setSizeAndRotation(DESIGN_HEAD_B_MODEL, previewWidth, previewHeight, 0, 0);
        tab.child(child++, DESIGN_HEAD_B_MODEL, 281, previewY);

        addChar(DESIGN_BODY_B_MODEL, 900);
        setSizeAndRotation(DESIGN_BODY_B_MODEL, previewWidth, previewHeight, 175, 0);
        tab.child(child++, DESIGN_BODY_B_MODEL, 281, previewY);

        addText(BODY_LABEL_A, "Body type A", tda, 1, ORANGE_COLOUR, true, true);
        tab.child(child++, BODY_LABEL_A, 123, 266);

        addText(BODY_LABEL_B, "Body type B", tda, 1, ORANGE_COLOUR, true, true);
        tab.child(child++, BODY_LABEL_B, 395, 266);

        // Each body hotspot is 223 by 248; A spans x 8 to 231 and B 281 to 504, leaving the skin
        // column at 235 to 279 between them.
        addHoverText(
            BODY_HOTSPOT_A,
            " ",
            "Body type A",
            tda,
            0,
            GREY_COLOUR,
            false,
            true,
            223,
            248,
            1,
            true
        );
        tab.child(child++, BODY_HOTSPOT_A, 8, 34);

        addHoverText(
            BODY_HOTSPOT_B,
            " ",
            "Body type B",
            tda,
            0,
            GREY_COLOUR,
            false,
            true,
            223,
            248,
            1,
            true
        );
        tab.child(child++, BODY_HOTSPOT_B, 281, 34);

        int startY = 41;
        int swatchWidth = 44;
        int swatchHeight = 15;
        int spacing = 16;
        int swatchX = 235;

        // Skin swatches stack in one column on a 16-pixel pitch with 15-pixel fills, so swatch 13
        // spans y 249 to 264; each gets a fill, a black outline and a Select skin colour hotspot.
        for (int skin = 0; skin < SKIN_COUNT; skin++) {
            int y = startY + skin * spacing;

            RSInterface.addRectangle(
                SKIN_FILL_BASE + skin,
                0,
                SKIN_COLOURS[skin],
                true,
                swatchWidth,
                swatchHeight
            );
            tab.child(child++, SKIN_FILL_BASE + skin, swatchX, y);

            RSInterface.addRectangle(
                SKIN_BORDER_BASE + skin,
                0,
                BLACK_COLOUR,
                false,
                swatchWidth,
                swatchHeight
            );
            tab.child(child++, SKIN_BORDER_BASE + skin, swatchX, y);

            addHoverText(
                SKIN_HOTSPOT_BASE + skin,
                " ",
                "Select skin colour",
                tda,
                0,
                GREY_COLOUR,
                false,
                true,
                swatchWidth,
                swatchHeight,
                1,
                true
            );
            tab.child(child++, SKIN_HOTSPOT_BASE + skin, swatchX, y);
        }

        // A second loop places all 14 marks after every swatch part in the child list; each mark
        // is hidden and sits at x 257 (235 plus half of 44), 2 pixels below its swatch top.
        for (int skin = 0; skin < SKIN_COUNT; skin++) {
            int y = startY + skin * spacing;

            addText(SKIN_MARK_BASE + skin, "X", tda, 0, ORANGE_COLOUR, true, true);
            interfaceCache[SKIN_MARK_BASE + skin].isHidden = true;
            tab.child(
                child++,
                SKIN_MARK_BASE + skin,
                swatchX + swatchWidth / 2,
                y + 2
            );
        }

        // The loop bound 3 must match both pronounX and PRONOUN_LABELS.
        int[] pronounX = { 48, 198, 378 };
        int pronounY = 287;

        for (int index = 0; index < 3; index++) {
            addSprite(DESIGN_RADIO_BASE + index, RADIO_SPRITE);
            tab.child(child++, DESIGN_RADIO_BASE + index, pronounX[index], pronounY);

            // The selected-radio sprite is hidden and offset (-2, -2) from the plain radio in the
            // same spot.
            addSprite(PRONOUN_RADIO_BASE + index, RADIO_SELECTED_SPRITE);
            interfaceCache[PRONOUN_RADIO_BASE + index].isHidden = true;
            tab.child(
                child++,
                PRONOUN_RADIO_BASE + index,
                pronounX[index] - 2,
                pronounY - 2
            );

            addText(
                PRONOUN_TEXT + index,
                PRONOUN_LABELS[index],
                tda,
                0,
                GREY_COLOUR,
                false,
                true
            );
            tab.child(
                child++,
                PRONOUN_TEXT + index,
                pronounX[index] + 16,
                pronounY + 2
            );

            // A 92 by 16 hotspot at (x - 2, 284) covers the radio and the start of the label at x
            // + 16, and comes last in each group of four.
            addHoverText(
                PRONOUN_BUTTON_BASE + index,
                " ",
                "Select",
                tda,
                0,
                GREY_COLOUR,
                false,
                true,
                92,
                16,
                1,
                true
            );
            tab.child(
                child++,
                PRONOUN_BUTTON_BASE + index,
                pronounX[index] - 2,
                pronounY - 3
            );
        }

        // 27049 is this screen's own menu button; it uses DROPDOWN_TOGGLE like PAGE_BUTTON_BASE
        // but pairs with its own hover, DESIGN_MENU_HOVER.
        tab.child(child++, 27049, 8, 7);
        tab.child(child++, DESIGN_MENU_HOVER, 8, 7);
        tab.child(child++, CLOSE_BUTTON, 487, 7);
        tab.child(child++, CLOSE_HOVER, 487, 7);
        // Each plate sprite is placed at its button's position and listed before that button.
        addSprite(APPLY_PLATE, APPLY_PLATE_SPRITE);
        tab.child(child++, APPLY_PLATE, 150, 302);
        addSprite(CONFIRM_PLATE, CONFIRM_PLATE_SPRITE);
        tab.child(child++, CONFIRM_PLATE, 258, 302);
        tab.child(child++, APPLY_BUTTON, 150, 302);
        tab.child(child++, CONFIRM_BUTTON, 258, 302);

        child = addDropdownChildren(tab, child);
        // The number of children added must match the declared total.
        if (child != 97) {
            throw new IllegalStateException(
                "makeover body child count " + child
            );
        }
    }

    /**
     * Creates the widgets both screens attach by id; only init calls it, so each id is built once
     * and both tabs point at the same interfaceCache entries.
     */
    private static void initCommonWidgets(TextDrawingArea[] tda) {
        addHoverButton(
            CLOSE_BUTTON,
            CLOSE_SPRITE,
            19,
            19,
            "Close",
            -1,
            CLOSE_HOVER,
            1
        );
        // Each hovered-button call takes one more id, always its hover id plus one (27083 to
        // 27084, 27085 to 27086, 27087 to 27088), so the hover constants must stay two apart.
        addHoveredButton(CLOSE_HOVER, CLOSE_HOVER_SPRITE, 19, 19, 27084);

        addHoverButton(
            PAGE_BUTTON_BASE,
            CHOOSE_PART_SPRITE,
            23,
            19,
            "Choose part",
            DROPDOWN_TOGGLE,
            PAGE_HOVER,
            1
        );
        addHoveredButton(PAGE_HOVER, CHOOSE_PART_HOVER_SPRITE, 23, 19, 27086);

        addHoverButton(
            27049,
            CHOOSE_PART_SPRITE,
            23,
            19,
            "Choose part",
            DROPDOWN_TOGGLE,
            DESIGN_MENU_HOVER,
            1
        );
        addHoveredButton(DESIGN_MENU_HOVER, CHOOSE_PART_HOVER_SPRITE, 23, 19, 27088);

        // Apply and Confirm show their own words in font index 1 over 87 by 27 and 91 by 27 hit
        // areas.
        addHoverText(
            APPLY_BUTTON,
            "Apply",
            "Apply",
            tda,
            1,
            ORANGE_COLOUR,
            true,
            true,
            87,
            27,
            1,
            true
        );
        addHoverText(
            CONFIRM_BUTTON,
            "Confirm",
            "Confirm",
            tda,
            1,
            ORANGE_COLOUR,
            true,
            true,
            91,
            27,
            1,
            true
        );

        // The 128 by 148 backdrop starts hidden; addDropdownChildren places it at y 27, right
        // under the menu button that ends at 7 + 19 = 26.
        RSInterface.addRectangle(
            DROPDOWN_BG,
            0,
            DROPDOWN_BG_COLOUR,
            true,
            128,
            148
        );
        interfaceCache[DROPDOWN_BG].isHidden = true;

        // Each page gets a hidden label and a hidden 120-wide hotspot whose display text is the
        // category name itself, in grey with orange as its second colour.
        for (int index = 0; index < PAGE_COUNT; index++) {
            addText(
                DROPDOWN_LABEL_BASE + index,
                CATEGORY_NAMES[index],
                tda,
                0,
                GREY_COLOUR,
                false,
                true
            );
            interfaceCache[DROPDOWN_LABEL_BASE + index].isHidden = true;

            addHoverText(
                DROPDOWN_HOTSPOT_BASE + index,
                CATEGORY_NAMES[index],
                "Select",
                tda,
                0,
                GREY_COLOUR,
                ORANGE_COLOUR,
                false,
                true,
                120
            );
            // The hotspot height is forced to 18 with vertical centring, matching the 18-pixel
            // step addDropdownChildren uses between entries.
            interfaceCache[DROPDOWN_HOTSPOT_BASE + index].height = 18;
            interfaceCache[DROPDOWN_HOTSPOT_BASE + index].centerVertical = true;
            interfaceCache[DROPDOWN_HOTSPOT_BASE + index].isHidden = true;
        }
    }

    /**
     * Places the backdrop, then one hotspot per page at (14, 29 + index * 18), and returns the
     * next free slot. It always adds 1 + PAGE_COUNT = 9 children, which both screens' totals count
     * on; entry 7 lands at y 155 and ends at 173, inside the backdrop's bottom edge at 175.
     */
    private static int addDropdownChildren(RSInterface tab, int child) {
        int x = 6;
        int y = 27;

        tab.child(child++, DROPDOWN_BG, x, y);
        for (int index = 0; index < PAGE_COUNT; index++) {
            tab.child(
                child++,
                DROPDOWN_HOTSPOT_BASE + index,
                x + 8,
                y + 2 + index * 18
            );
        }
        return child;
    }

    /**
     * The widget must already be in interfaceCache; rotationY is written to modelRotation1 and
     * rotationX to modelRotation2.
     */
    private static void setSizeAndRotation(
        int childId,
        int width,
        int height,
        int rotationY,
        int rotationX
    ) {
        RSInterface rsInterface = interfaceCache[childId];
        rsInterface.width = width;
        rsInterface.height = height;
        rsInterface.modelRotation1 = rotationY;
        rsInterface.modelRotation2 = rotationX;
    }

    /**
     * Registers a new widget through addInterface and sets every display field in one place: the
     * given zoom, rotation and size, a second rotation of 0 and both animations -1. It also hides
     * the widget, so every grid and large-row model starts out invisible.
     */
    private static void addModelInterface(
        int id,
        int modelZoom,
        int rotationY,
        int width,
        int height
    ) {
        RSInterface rsInterface = addInterface(id);
        rsInterface.type = 6;
        rsInterface.atActionType = 0;
        rsInterface.contentType = 0;
        rsInterface.width = width;
        rsInterface.height = height;
        rsInterface.opacity = 0;
        rsInterface.hoverType = 0;
        rsInterface.defaultMediaType = 8;
        rsInterface.mediaID = 0;
        rsInterface.modelZoom = modelZoom;
        rsInterface.modelRotation1 = rotationY;
        rsInterface.modelRotation2 = 0;
        rsInterface.disabledAnimation = -1;
        rsInterface.enabledAnimation = -1;
        rsInterface.isHidden = true;
    }
}
