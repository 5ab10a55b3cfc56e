/* Stand-in for the plugin framework's image helpers (no registry serves it). */
package net.runelite.client.util;

import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public final class ImageUtil
{
	private ImageUtil()
	{
	}

	/** Reads an image resource, its path relative to the class unless it starts with "/"; null when missing. */
	public static BufferedImage loadImageResource(Class<?> c, String path)
	{
		try (InputStream in = c.getResourceAsStream(path))
		{
			return in == null ? null : ImageIO.read(in);
		}
		catch (IOException e)
		{
			return null;
		}
	}

	public static BufferedImage resizeImage(BufferedImage image, int width, int height)
	{
		BufferedImage out = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		Graphics2D g = out.createGraphics();
		g.setRenderingHint(RenderingHints.KEY_INTERPOLATION, RenderingHints.VALUE_INTERPOLATION_BILINEAR);
		g.drawImage(image, 0, 0, width, height, null);
		g.dispose();
		return out;
	}
}
