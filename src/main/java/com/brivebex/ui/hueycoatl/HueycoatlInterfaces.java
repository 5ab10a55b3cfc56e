/*
 * Registers the Hueycoatl statistics widget 65512 once no id in 65512–65527 is already taken. It
 * adds a frame, a close button and a title, then six label/value text pairs in two columns.
 */
package com.brivebex.ui.hueycoatl;

import com.brivebex.RSInterface;
import com.brivebex.TextDrawingArea;
import com.brivebex.ui.common.NativeInterfaceAssets;

public final class HueycoatlInterfaces extends RSInterface {

	public static void build(TextDrawingArea[] areas) {
		for (int id = 65512; id <= 65527; id++) {
			if (interfaceCache[id] != null) throw new IllegalStateException("Hueycoatl widget collision " + id);
		}
		RSInterface rsi = addInterface(65512);
		rsi.width = 512;
		rsi.height = 334;
		// Fifteen children: frame, close, title, then six labels and six values.
		rsi.totalChildren(15);
		NativeInterfaceAssets.sprite(65513,
				NativeInterfaceAssets.frame(450, 286), null);
		rsi.child(0, 65513, 31, 24);
		NativeInterfaceAssets.close(65514);
		rsi.child(1, 65514, 453, 32);
		addText(65515, "The Hueycoatl - Statistics", areas, 2, 0x99E7FF, true, true);
		rsi.child(2, 65515, 256, 35);
		String[] labels = {"Personal Killcount", "Personal Deaths", "Personal Best Time",
				"Global Killcount", "Global Deaths", "Global Best Time"};
		for (int index = 0; index < labels.length; index++) {
			// Indexes 0–2 form the left column at x = 159 and 3–5 the right at 348. Rows fall at y
			// = 91, 154 and 217.
			int x = index < 3 ? 159 : 348;
			int y = 91 + (index % 3) * 63;
			addText(65516 + index * 2, labels[index], areas, 2, 0x99E7FF, true, true);
			rsi.child(3 + index * 2, 65516 + index * 2, x, y);
			// Each value starts as "-" under its label, with the odd id following the label's even
			// id.
			addText(65517 + index * 2, "-", areas, 1, 0x99E7FF, true, true);
			rsi.child(4 + index * 2, 65517 + index * 2, x, y + 19);
		}
	}

	private HueycoatlInterfaces() {}
}
