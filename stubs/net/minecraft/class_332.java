package net.minecraft;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.AffineTransform;
import java.awt.image.BufferedImage;

import org.joml.Matrix3x2fStack;

/** Stand-in of the host (Minecraft): the draw context, painting into an image. */
public final class class_332 {
	public final BufferedImage image;
	private final Graphics2D g;
	private final Matrix3x2fStack matrices = new Matrix3x2fStack(16);

	public class_332(int width, int height) {
		image = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
		g = image.createGraphics();
		g.setFont(class_327.FONT);
	}

	/**
	 * Fills ignore the matrix stack here, unlike Minecraft.
	 */
	public void method_25294(int x1, int y1, int x2, int y2, int argb) {
		g.setColor(new Color(argb, true));
		g.fillRect(Math.min(x1, x2), Math.min(y1, y2), Math.abs(x2 - x1), Math.abs(y2 - y1));
	}

	public void method_44379(int x1, int y1, int x2, int y2) {
		g.setClip(x1, y1, x2 - x1, y2 - y1);
	}

	public void method_44380() {
		g.setClip(null);
	}

	public Matrix3x2fStack method_51448() {
		return matrices;
	}

	/** Draws text with its top left at x, y, through the matrix stack. */
	public void method_51433(class_327 font, String text, int x, int y, int rgb, boolean shadow) {
		// The shadow flag is ignored here, unlike Minecraft, which draws a shadow when it is true.
		AffineTransform plain = g.getTransform();
		g.setTransform(new AffineTransform(matrices.m00(), matrices.m01(), matrices.m10(), matrices.m11(), matrices.m20(), matrices.m21()));
		g.setColor(new Color(rgb));
		g.drawString(text, x, y + class_327.METRICS.getAscent());
		g.setTransform(plain);
	}

	public void method_25300(class_327 font, String text, int centerX, int y, int rgb) {
		method_51433(font, text, centerX - font.method_1727(text) / 2, y, rgb, true);
	}
}
