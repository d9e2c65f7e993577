// Stand-in for Mojang's NativeImage (host code, not served here): a PNG read through javax.imageio, with its size and pixels.
package com.mojang.blaze3d.platform;

import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

public class NativeImage implements AutoCloseable {
    private final int width;
    private final int height;
    /** Pixels row by row, each packed with alpha in the top byte, then blue, green, red. */
    private final int[] pixels;

    public NativeImage(int width, int height, int[] pixels) {
        this.width = width;
        this.height = height;
        this.pixels = pixels;
    }

    /** read: decodes a PNG stream. */
    public static NativeImage m_85058_(InputStream in) throws IOException {
        BufferedImage image = ImageIO.read(in);
        if (image == null) {
            throw new IOException("Not a readable image");
        }
        int w = image.getWidth();
        int h = image.getHeight();
        int[] px = new int[w * h];
        for (int y = 0; y < h; y++) {
            for (int x = 0; x < w; x++) {
                int argb = image.getRGB(x, y);
                int a = argb >>> 24;
                int r = (argb >> 16) & 0xFF;
                int g = (argb >> 8) & 0xFF;
                int b = argb & 0xFF;
                px[y * w + x] = (a << 24) | (b << 16) | (g << 8) | r;
            }
        }
        return new NativeImage(w, h, px);
    }

    /** getWidth. */
    public int m_84982_() {
        return width;
    }

    /** getHeight. */
    public int m_85084_() {
        return height;
    }

    /** getPixelRGBA: the pixel at (x, y), alpha in the top byte. */
    public int m_84985_(int x, int y) {
        if (x < 0 || y < 0 || x >= width || y >= height) {
            throw new IllegalArgumentException("Pixel (" + x + ", " + y + ") outside " + width + "x" + height);
        }
        return pixels[y * width + x];
    }

    /**
     * Frees nothing in this stub, unlike Minecraft's, which releases the image's native memory.
     */
    @Override
    public void close() {
    }
}
