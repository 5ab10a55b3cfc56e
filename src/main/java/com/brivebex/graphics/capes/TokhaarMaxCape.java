/*
 * Makes item ids 34210 and 34211 a TokHaar max cape and hood. It overwrites their definition
 * fields and restyles their models. template maps each one to another id and passes any other id
 * through. style works on a copy: lava faces get texture 117, and every other face's colour goes
 * through a fixed remap table.
 */
package com.brivebex.graphics.capes;

import com.brivebex.ItemDefinition;
import com.brivebex.Model;

import java.util.Arrays;

public final class TokhaarMaxCape
{
	public static final int CAPE = 34210;
	public static final int HOOD = 34211;

	private TokhaarMaxCape()
	{
	}

	public static boolean is(int itemId)
	{
		return itemId == CAPE || itemId == HOOD;
	}

	public static int template(int itemId)
	{
		// For example, template(34210) gives 21284 and template(5) gives 5.
		return itemId == CAPE ? 21284 : itemId == HOOD ? 21282 : itemId;
	}

	public static void configure(ItemDefinition def)
	{
		// Definitions for any other id are left untouched.
		if (!is(def.id))
		{
			return;
		}
		def.name = def.id == CAPE ? "TokHaar max cape" : "TokHaar max hood";
		def.description = "Obsidian and flowing magma, worn by a master of every skill.";
		def.value = def.id == CAPE ? 80000 : 1;
		def.stackable = false;
		def.certID = -1;
		def.certTemplateID = -1;
		def.stackIDs = null;
		def.stackAmounts = null;
		// Slot 1 is Wear and slot 4 is Drop, with ground slot 2 as Take.
		def.itemActions = new String[] { null, "Wear", null, null, "Drop" };
		def.groundActions = new String[] { null, null, "Take", null, null };
		// Keep the model's own materials.
		def.recolorTo = null;
		def.recolorFrom = null;
		def.retextureTo = null;
		def.retextureFrom = null;
	}

	public static Model style(int itemId, Model model, boolean priorityInterpolate)
	{
		if (!is(itemId) || model == null)
		{
			return model;
		}
		// The per-face writes below go to styled, and textureCoords and faceRenderType are cloned
		// so model's own arrays stay as they were.
		Model styled = new Model(false, true, true, false, model);
		if (styled.faceTextures == null)
		{
			// A model without textures gets -1 on every face before lava faces are marked.
			styled.faceTextures = new short[styled.triangleFaceCount];
			Arrays.fill(styled.faceTextures, (short) -1);
		}
		styled.textureCoords = model.textureCoords == null ? null : model.textureCoords.clone();
		styled.faceRenderType = model.faceRenderType == null ? null : model.faceRenderType.clone();
		if (priorityInterpolate)
		{
			// The flag gives every face priority 10.
			styled.faceRenderPriorities = new byte[styled.triangleFaceCount];
			Arrays.fill(styled.faceRenderPriorities, (byte) 10);
		}
		for (int face = 0; face < styled.triangleFaceCount; face++)
		{
			// The mask reads the colour as unsigned, so the stored short for 43057 matches its
			// case in remapColor.
			int color = styled.faceColors[face] & 0xffff;
			// On the cape, a face is lava if it has texture 59 or colour 0x1bc0. On the hood, only
			// colour 0x13b3 counts.
			boolean lava = itemId == CAPE
				? styled.faceTextures[face] == 59 || color == 0x1bc0
				: color == 0x13b3;
			if (lava)
			{
				styled.faceTextures[face] = 117;
				styled.faceColors[face] = 70;
				if (styled.textureCoords != null)
				{
					// Lava faces drop any texture-coordinate index and render type, so they go to
					// the textured path.
					styled.textureCoords[face] = -1;
				}
				if (styled.faceRenderType != null)
				{
					styled.faceRenderType[face] = 0;
				}
			}
			else
			{
				styled.faceColors[face] = remapColor(color);
			}
		}
		return styled;
	}

	private static short remapColor(int color)
	{
		switch (color)
		{
			case 0: case 8: case 12: return 16;
			case 16: case 20: return 22;
			case 24: return 26;
			case 33: return 32;
			case 41: return 38;
			case 902: case 4820: return 5029;
			case 945: case 960: return 6061;
			case 968: case 972: case 5458: return 6073;
			case 978: case 43057: return 6081;
			// Colours not listed keep their value.
			default: return (short) color;
		}
	}
}
