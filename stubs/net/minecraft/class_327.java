package net.minecraft;

import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.image.BufferedImage;

/** Stand-in of the host (Minecraft): the text renderer, measuring a plain AWT font. */
public final class class_327 {
	/** Eight points fill about the game's nine-pixel line. */
	static final Font FONT = new Font(Font.SANS_SERIF, Font.PLAIN, 8);
	static final FontMetrics METRICS = new BufferedImage(1, 1, BufferedImage.TYPE_INT_ARGB).createGraphics().getFontMetrics(FONT);

	public final int field_2000 = 9;

	public int method_1727(String text) {
		return METRICS.stringWidth(text);
	}
}
