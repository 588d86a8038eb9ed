/*
 * Stand-in for the p5 graphics library, which no registry serves: a small replacement written
 * from its callers in this project, drawing through Java2D.
 */
package p5;

import java.awt.image.BufferedImage;
import java.awt.image.DataBufferInt;

/**
 * An image whose pixels are w*h ARGB ints, row by row. The array is the live buffer of a Java2D
 * image, so what is written into it is what gets shown.
 */
public class BImage {
    public int[] pixels;

    BufferedImage image;

    public BImage(int w, int h) {
        image = new BufferedImage(w, h, BufferedImage.TYPE_INT_ARGB);
        pixels = ((DataBufferInt) image.getRaster().getDataBuffer()).getData();
    }
}
