/*
 * Draws a Theatre of Blood raid HUD (a progress bar and a column of party orbs) from state packed
 * into the disabled message of a hidden text widget. build registers the root and data widgets,
 * loads sprites and the orb font, and resets the shared static state, so it must run before draw.
 * Each draw call reads the data widget's message, reparses it into an immutable Snapshot only when
 * the string has changed, eases the bar toward the new fill over successive ticks, then paints the
 * orbs and a tooltip for the hovered member.
 */
package com.brivebex.ui.tob;

import com.brivebex.RSInterface;
import com.brivebex.Rasterizer2D;
import com.brivebex.Sprite;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

import java.io.DataInputStream;
import java.io.IOException;
import java.util.Objects;

/**
 * Native Theatre of Blood in-raid HUD: a progress bar and party member orbs, parsed from the
 * disabled message of a hidden text widget.
 */
public final class TheatreHudInterface extends RSInterface {
    /**
     * build checks every id from ROOT through DATA for an existing widget, so both ids must be
     * free in interfaceCache.
     */
    public static final int ROOT = 65_000;
    /** Hidden text widget whose disabled message carries the HUD state. */
    public static final int DATA = 65_001;

    private static Sprite frameSprite;
    private static Sprite innerSprite;
    private static Sprite healthOrbSprite;
    private static Sprite healingOrbSprite;
    private static OrbFont orbFont;
    private static TextDrawingArea textArea;
    /**
     * Holds the last message that was parsed; Objects.equals lets a null message match a null
     * lastMessage without reparsing.
     */
    private static String lastMessage;
    private static Snapshot snapshot = Snapshot.EMPTY;
    /**
     * Holds the animated bar fill in units of 1/16384 of the inner width. -1 means unset, so the
     * next visible bar snaps to its target instead of sliding up from zero.
     */
    private static int displayedFill = -1;
    /**
     * Holds the lastTick value at which the bar animation last advanced.
     */
    private static long lastTickTime;

    /**
     * Colours are 0xRRGGBB. fromCode maps 2 to HEALING and 3 to SHIELD; every other code,
     * including 0, 1 and negatives, gives HEALTH.
     */
    enum BarStyle {
        HEALTH(0xff0000, 0x0dc10d, 0, true),
        HEALING(0x7f5813, 0x7f7fff, 0, false),
        SHIELD(0x2620, 0x00d2ac, 0xff0000, true);

        final int fillColor;
        final int trailColor;
        final int labelColor;
        final boolean showPercent;

        BarStyle(int fillColor, int trailColor, int labelColor, boolean showPercent) {
            this.fillColor = fillColor;
            this.trailColor = trailColor;
            this.labelColor = labelColor;
            this.showPercent = showPercent;
        }

        static BarStyle fromCode(int code) {
            return code == 2 ? HEALING : code == 3 ? SHIELD : HEALTH;
        }
    }

    public static final class Member {
        final String name;
        final int hp;
        final int maxHp;
        /** Orb state; 3 hides the member's orb. */
        final int type;

        Member(String name, int hp, int maxHp, int type) {
            this.name = name;
            this.hp = hp;
            this.maxHp = maxHp;
            this.type = type;
        }
    }

    /**
     * EMPTY has max 0, so draw skips the bar, and it has no members; its selfIndex of -1 matches
     * no orb.
     */
    public static final class Snapshot {
        static final Snapshot EMPTY = new Snapshot(0, 0, -1, BarStyle.HEALTH, new Member[0]);

        final int current;
        final int max;
        final int selfIndex;
        final BarStyle style;
        final Member[] members;

        Snapshot(int current, int max, int selfIndex, BarStyle style, Member[] members) {
            this.current = current;
            this.max = max;
            this.selfIndex = selfIndex;
            this.style = style;
            this.members = members;
        }

        /**
         * Format is pipe-separated: version "1" is version|current|max|self followed by groups of
         * name|hp|maxHp|type, and version "2" inserts a style code before the groups. For example
         * "1|50|200|0|Tank|40|99|0" gives eight tokens, memberStart 4 and one member.
         */
        static Snapshot parse(String message) {
            if (message == null || message.length() > 1024) {
                return EMPTY;
            }
            // The -1 limit keeps trailing empty tokens, so an empty last field still counts toward
            // the group-of-four check and then fails parseInt.
            String[] tokens = message.split("\\|", -1);
            int memberStart = tokens[0].equals("2") ? 5 : tokens[0].equals("1") ? 4 : -1;
            // At most 20 tokens after the header means at most five members. An empty message
            // splits to a single "" token and returns EMPTY.
            if (memberStart < 0 || tokens.length < memberStart || tokens.length > memberStart + 20
                || (tokens.length - memberStart) % 4 != 0) {
                return EMPTY;
            }
            try {
                int current = Math.max(0, Integer.parseInt(tokens[1]));
                int max = Math.max(0, Integer.parseInt(tokens[2]));
                // self is not clamped; a value outside the member range just means no orb is
                // labelled "Me".
                int self = Integer.parseInt(tokens[3]);
                BarStyle style = memberStart == 5 ? BarStyle.fromCode(Integer.parseInt(tokens[4])) : BarStyle.HEALTH;
                Member[] members = new Member[(tokens.length - memberStart) / 4];
                for (int index = 0; index < members.length; index++) {
                    int offset = memberStart + index * 4;
                    // Names keep only letters, digits, space, underscore and hyphen and are cut to
                    // 20 characters. maxHp is raised to at least 1 and type is clamped to 0..3.
                    String name = tokens[offset].replaceAll("[^A-Za-z0-9 _-]", "");
                    if (name.length() > 20) {
                        name = name.substring(0, 20);
                    }
                    members[index] = new Member(name, Math.max(0, Integer.parseInt(tokens[offset + 1])),
                        Math.max(1, Integer.parseInt(tokens[offset + 2])),
                        Math.max(0, Math.min(3, Integer.parseInt(tokens[offset + 3]))));
                }
                return new Snapshot(current, max, self, style, members);
            } catch (NumberFormatException malformed) {
                return EMPTY;
            }
        }
    }

    /**
     * A second call throws, because addText leaves interfaceCache[DATA] filled.
     */
    public static void build(TextDrawingArea[] areas) {
        for (int id = ROOT; id <= DATA; id++) {
            if (interfaceCache[id] != null) {
                throw new IllegalStateException("ToB HUD widget collision: " + id);
            }
        }
        RSInterface root = addInterface(ROOT);
        root.width = 512;
        root.height = 334;
        root.totalChildren(1);
        addText(DATA, "", areas, 0, 0, false, false);
        // The data widget is hidden so it carries HUD state instead of showing as text.
        interfaceCache[DATA].isHidden = true;
        root.child(0, DATA, 0, 0);
        frameSprite = NativeInterfaceAssets.source(2138);
        innerSprite = NativeInterfaceAssets.source(1059);
        healthOrbSprite = NativeInterfaceAssets.source(1060);
        healingOrbSprite = NativeInterfaceAssets.source(1062);
        orbFont = new OrbFont();
        textArea = areas[0];
        // Resetting lastMessage to null makes the first draw parse the message even when it is "".
        lastMessage = null;
        snapshot = Snapshot.EMPTY;
        displayedFill = -1;
    }

    public static void draw(int ox, int oy, int width, int height, int mouseX, int mouseY, long lastTick) {
        String message = interfaceCache[DATA].disabledMessage;
        if (!Objects.equals(message, lastMessage)) {
            snapshot = Snapshot.parse(message);
            lastMessage = message;
        }

        int totalWidth = Math.max(150, width);
        if (snapshot.max > 0) {
            int barWidth = barWidth(totalWidth);
            int barX = ox + (totalWidth - barWidth) / 2;
            int barY = oy + 2;
            // Converts current, capped at max, to a fraction of 16384; current 50 of max 200 gives
            // 4096.
            int target = (int) (Math.min(snapshot.current, snapshot.max) * 16_384L / snapshot.max);
            if (displayedFill < 0) {
                displayedFill = target;
            }
            // One easing step is due per 20 elapsed units of lastTick, capped at 10 and never
            // negative. Each step covers 3/7 of the remaining gap, at least 1, so it never
            // overshoots: 0 toward 4096 goes to 1755, then 2758.
            int ticks = (int) Math.min(10L, Math.max(0L, (lastTick - lastTickTime) / 20L));
            for (int tick = 0; tick < ticks && displayedFill != target; tick++) {
                int distance = Math.abs(target - displayedFill);
                int motion = Math.max(1, distance * 3 / 7);
                displayedFill += Integer.signum(target - displayedFill) * motion;
            }
            // Two border rectangles, then fillColor across the whole interior, then trailColor
            // over the animated share.
            Rasterizer2D.drawRectangle(barX, barY, barWidth, 16, 0x0e0e0c);
            Rasterizer2D.drawRectangle(barX + 1, barY + 1, barWidth - 2, 14, 0x474745);
            BarStyle style = snapshot.style;
            Rasterizer2D.fillRectangle(barX + 2, barY + 2, barWidth - 4, 12, style.fillColor);
            Rasterizer2D.fillRectangle(barX + 2, barY + 2, (barWidth - 4) * displayedFill / 16_384, 12,
                style.trailColor);
            if (style.showPercent) {
                // Percent is in tenths and uses the real value, not the animated one; 50 of 200
                // gives 250, shown as "25.0%".
                int percent = (int) (Math.min(snapshot.current, snapshot.max) * 1_000L / snapshot.max);
                textArea.drawCenteredInk(style.labelColor, (percent / 10) + "." + (percent % 10) + "%",
                    barX + barWidth / 2, barY + 8);
            }
        } else {
            displayedFill = -1;
        }
        // The tick time moves only once a full step is due, so frames drawn closer together add up
        // until 20 units have passed. This runs even when the bar is hidden.
        if (lastTick - lastTickTime >= 20L) {
            lastTickTime = lastTick;
        }
        String hovered = null;
        // Orbs stack down from oy + 28 at 35 px per member index, so a hidden type-3 member leaves
        // a gap.
        for (int i = 0; i < snapshot.members.length; i++) {
            Member member = snapshot.members[i];
            if (member.type == 3) {
                continue;
            }
            int x = ox + 2;
            int y = oy + 28 + i * 35;
            frameSprite.drawSprite(x, y);
            innerSprite.drawSprite(x + 4, y + 4);
            // fill is the number of lit rows out of 26: type 1 is empty, type 2 is a full healing
            // orb, and other types scale with hp.
            int fill = member.type == 1 ? 0
                : member.type == 2 ? 26 : orbFill(member.hp, member.maxHp);
            if (fill > 0) {
                // Clips to the bottom fill rows of the orb interior (y + 4 to y + 30) within the
                // current clip, then restores the old clip so later drawing is unaffected.
                int oldLeft = Rasterizer2D.leftX;
                int oldTop = Rasterizer2D.topY;
                int oldRight = Rasterizer2D.rightX;
                int oldBottom = Rasterizer2D.bottomY;
                Rasterizer2D.setDrawingArea(oldLeft, Math.max(oldTop, y + 30 - fill),
                    oldRight, Math.min(oldBottom, y + 30));
                (member.type == 2 ? healingOrbSprite : healthOrbSprite).drawSprite(x + 4, y + 4);
                Rasterizer2D.setDrawingArea(oldLeft, oldTop, oldRight, oldBottom);
            }
            // The local player shows "Me"; others show the first character of their name, or "-"
            // if the name is empty.
            String label = i == snapshot.selfIndex ? "Me"
                : member.name.isEmpty() ? "-" : member.name.substring(0, 1);
            int color = member.type == 1 ? 0xff0000 : member.type == 2 ? 0x7f0000 : 0xffffff;
            orbFont.drawText(label, x + 17, y + 17, color);
            // The hit box is the 34 px frame square; if frames overlap, the later member wins.
            if (mouseX >= x && mouseX < x + 34 && mouseY >= y && mouseY < y + 34) {
                hovered = member.name;
            }
        }
        if (hovered != null) {
            // The tooltip sits 12 px right of and 20 px below the cursor, pulled back so it stays
            // inside the panel's right and bottom edges.
            int labelWidth = textArea.getTextWidth(hovered) + 10;
            int labelX = Math.min(ox + width - labelWidth, mouseX + 12);
            int labelY = Math.min(oy + height - 19, mouseY + 20);
            Rasterizer2D.fillRectangle(labelX, labelY, labelWidth, 19, 0xffffa0);
            Rasterizer2D.drawRectangle(labelX, labelY, labelWidth, 19, 0);
            textArea.drawCenteredInk(0, hovered, labelX + labelWidth / 2, labelY + 9);
        }
    }

    /**
     * Uses 4/7 of the panel but leaves at least 90 px spare and never drops below 40; 150 gives 60
     * and 512 gives 292.
     */
    public static int barWidth(int panelWidth) {
        return Math.max(40, Math.min(panelWidth * 4 / 7, panelWidth - 90));
    }

    /**
     * Returns 0 for hp of 0 or less, otherwise 1 to 26 rows; hp 40 of max 99 gives 1040 / 99 = 10,
     * and hp above max caps at 26.
     */
    public static int orbFill(int hp, int maxHp) {
        return hp <= 0 ? 0 : (int) Math.max(1L, Math.min(26L, hp * 26L / Math.max(1, maxHp)));
    }

    /**
     * Loads a 256-glyph bitmap font: a magic int, an unused short, a glyph count that must be 256,
     * then for each glyph five unsigned shorts and width × height bitmap bytes. minOffsetY and
     * maxBottomY span every glyph that has height and are used for vertical centring.
     */
    private static final class OrbFont {
        final int[] advances = new int[256];
        final int[] offsetsX = new int[256];
        final int[] offsetsY = new int[256];
        final int[] glyphWidths = new int[256];
        final int[] glyphHeights = new int[256];
        final byte[][] glyphBitmaps = new byte[256][];
        int minOffsetY = Integer.MAX_VALUE;
        int maxBottomY;

        OrbFont() {
            try (DataInputStream data = new DataInputStream(Objects.requireNonNull(
                    TheatreHudInterface.class.getResourceAsStream("/raid_interfaces/tob/quill-8.dat")))) {
                if (data.readInt() != 0x544f4246) {
                    throw new IOException("Invalid ToB font");
                }
                data.readUnsignedShort();
                if (data.readUnsignedShort() != 256) {
                    throw new IOException("Invalid ToB glyph count");
                }
                for (int index = 0; index < 256; index++) {
                    advances[index] = data.readUnsignedShort();
                    offsetsX[index] = data.readUnsignedShort();
                    offsetsY[index] = data.readUnsignedShort();
                    glyphWidths[index] = data.readUnsignedShort();
                    glyphHeights[index] = data.readUnsignedShort();
                    glyphBitmaps[index] = new byte[glyphWidths[index] * glyphHeights[index]];
                    data.readFully(glyphBitmaps[index]);
                    if (glyphHeights[index] > 0) {
                        minOffsetY = Math.min(minOffsetY, offsetsY[index]);
                        maxBottomY = Math.max(maxBottomY,
                            offsetsY[index] + glyphHeights[index]);
                    }
                }
            } catch (IOException | NullPointerException missingFont) {
                throw new IllegalStateException("Missing native ToB orb font", missingFont);
            }
        }

        /**
         * Characters of 256 and above draw as '?'. Every non-zero bitmap byte is painted in full
         * colour, limited to the current clip area.
         */
        void drawText(String text, int centreX, int centreY, int colour) {
            int width = 0;
            for (char ch : text.toCharArray()) {
                width += advances[ch < 256 ? ch : '?'];
            }
            int x = centreX - width / 2;
            // Centres the font's vertical extent on centreY; minOffsetY 2 and maxBottomY 10 give y
            // = centreY - 6.
            int y = centreY - (minOffsetY + maxBottomY) / 2;
            for (char rawCharacter : text.toCharArray()) {
                int character = rawCharacter < 256 ? rawCharacter : '?';
                for (int row = 0; row < glyphHeights[character]; row++) {
                    for (int column = 0; column < glyphWidths[character]; column++) {
                        int pixelX = x + offsetsX[character] + column;
                        int pixelY = y + offsetsY[character] + row;
                        if (glyphBitmaps[character][row * glyphWidths[character] + column] != 0
                            && pixelX >= Rasterizer2D.leftX && pixelX < Rasterizer2D.rightX
                            && pixelY >= Rasterizer2D.topY && pixelY < Rasterizer2D.bottomY) {
                            Rasterizer2D.drawAlpha(Rasterizer2D.pixels,
                                pixelY * Rasterizer2D.width + pixelX, colour, 255);
                        }
                    }
                }
                x += advances[character];
            }
        }
    }
}
