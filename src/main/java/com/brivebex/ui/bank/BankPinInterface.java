/*
 * Reworks the cached bank PIN screens in place. Each of the ten digit buttons becomes clickable
 * and gets a hover box built from its own sprite, and the label next to it shows its digit. Fixed
 * prompt, exit and forgot-PIN texts are overwritten. The settings panel 14924 is then rebuilt: its
 * existing children below 15035 are kept, and a title, three bordered action buttons with labels,
 * status lines and a recovery note are appended. build reads and writes these cache entries
 * directly, so they must already exist when it runs.
 */
package com.brivebex.ui.bank;

import com.brivebex.RSInterface;
import com.brivebex.Sprite;
import com.brivebex.StreamLoader;
import com.brivebex.TextDrawingArea;

import java.util.ArrayList;
import java.util.List;

public final class BankPinInterface extends RSInterface {

    public static void build(StreamLoader streamRHI, TextDrawingArea[] tda) {
        RSInterface entry = interfaceCache[7424];

        // Digit buttons, labels and hover boxes use parallel id ranges. Digit 3 maps to button
        // 14876, label 14886 and hover box 14899, with that box's sprite at 14900. Hover ids step
        // by two so each box and its sprite fit, ending at 14912 just before the "?" slots at
        // 14913.
        for (int digit = 0; digit < 10; digit++) {
            RSInterface button = interfaceCache[14873 + digit];
            button.atActionType = 1;
            button.contentType = 0;
            button.tooltip = "Enter digit";

            int hoverId = 14893 + digit * 2;
            RSInterface hoverBox = addInterface(hoverId);
            hoverBox.width = 64;
            hoverBox.height = 64;
            hoverBox.isMouseoverTriggered = true;
            hoverBox.totalChildren(1);
            hoverBox.child(0, hoverId + 1, 0, 0);

            RSInterface hoverSprite = addInterface(hoverId + 1);
            hoverSprite.type = 5;
            hoverSprite.width = 64;
            hoverSprite.height = 64;
            hoverSprite.disabledSprite = button.disabledSprite;
            // Links the button to the mouseover-triggered box, so the box and its sprite are tied
            // to this button.
            button.hoverType = hoverId;

            RSInterface text = interfaceCache[14883 + digit];
            text.disabledMessage = Integer.toString(digit);
            text.atActionType = 0;
        }

        interfaceCache[14920].disabledMessage = "Please enter your FOUR DIGIT PIN using the buttons below.";
        interfaceCache[14923].disabledMessage = "Bank PIN";
        interfaceCache[15313].disabledMessage = "Click the first digit...";
        for (int i = 0; i < 4; i++) {
            interfaceCache[14913 + i].disabledMessage = "?";
        }
        interfaceCache[14921].atActionType = 1;
        interfaceCache[14921].tooltip = "Forgot PIN";
        interfaceCache[14922].disabledMessage = "Exit";
        interfaceCache[14922].atActionType = 1;
        interfaceCache[14922].tooltip = "Exit";
        interfaceCache[14917].disabledMessage = "";

        RSInterface parent = interfaceCache[14924];
        List<int[]> children = new ArrayList<>();
        // Filtering by id means a second build call drops the children it added before instead of
        // duplicating them, since every id appended below is 15035 or higher.
        for (int i = 0; i < parent.children.length; i++) {
            if (parent.children[i] < 15035) { // keep only children below the ids added here
                children.add(new int[]{parent.children[i], parent.childX[i], parent.childY[i]});
            }
        }

        addText(15035, "BANK  PIN  SETTINGS", tda, 2, 0xFF981F, true, true);
        children.add(new int[]{15035, 256, 28});

        String[] buttonText = {"Set or change your PIN", "Delete your PIN", "Back to bank"};
        int buttonX = 28;
        int buttonY = 91;

        Sprite changePinButtonN = new Sprite(streamRHI, "tex_red", 0);
        // Each button sits 54 pixels below the previous one, so with buttonY 91 they land at y 91,
        // 145 and 199, with their centred labels 12 pixels lower at 103, 157 and 211.
        for (int b = 0; b < 3; b++) {
            RSInterface changePinButton = addInterface(64610 + b);
            changePinButton.type = 5;
            changePinButton.atActionType = 1;
            changePinButton.tooltip = buttonText[b];
            changePinButton.width = 215;
            changePinButton.height = 38;
            Sprite img = new Sprite(215, 38);
            for (int y = 0; y < 38; y++) {
                for (int x = 0; x < 215; x++) {
                    // Draws a one-pixel 0x7A6653 border and tiles the texture inside by wrapping x
                    // and y modulo its size. For a texture 32 wide, x 40 samples column 8.
                    img.raster[y * 215 + x] = x == 0 || y == 0 || x == 214 || y == 37 ? 0x7A6653 : changePinButtonN.raster[(y % changePinButtonN.height) * changePinButtonN.width + (x % changePinButtonN.width)];
                }
            }
            changePinButton.disabledSprite = img;
            children.add(new int[]{64610 + b, buttonX, buttonY + b * 54});

            addText(64620 + b, buttonText[b], tda, 1, 0xFF981F, true, true);
            children.add(new int[]{64620 + b, 135, buttonY + 12 + b * 54});
        }

        String[] statusLines = {"Your Bank PIN status:", "Not set", "Protect your bank.", "Locks after logout.", "Never share your PIN."};
        // statusYs needs one entry per status line, and all of these lines are centred at x 400.
        int[] statusYs = {82, 108, 167, 189, 252};
        for (int s = 0; s < statusLines.length; s++) {
            addText(64630 + s, statusLines[s], tda, 0, 0xFF981F, true, true);
            children.add(new int[]{64630 + s, 400, statusYs[s]});
        }
        addText(64635, "Recovery: contact server staff.", tda, 0, 0xFF981F, true, true);
        children.add(new int[]{64635, 256, 302});

        // Sizes the parent's child slots to the collected list, then fills them in list order, so
        // list index becomes child index.
        parent.totalChildren(children.size());
        for (int i = 0; i < children.size(); i++) {
            int[] vals = children.get(i);
            parent.child(i, vals[0], vals[1], vals[2]);
        }
    }
}
