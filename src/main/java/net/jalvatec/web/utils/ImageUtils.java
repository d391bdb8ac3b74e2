/*
 * Static helpers for BufferedImage. They crop a region when it fits, compute an aspect-preserving
 * size within limits, rescale by factors or to an exact size with AffineTransformOp, and encode an
 * image into an in-memory stream whose format follows a file name's extension.
 */
package net.jalvatec.web.utils;

import java.awt.geom.AffineTransform;
import java.awt.image.AffineTransformOp;
import java.awt.image.BufferedImage;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import javax.imageio.ImageIO;

import org.apache.log4j.Logger;

public class ImageUtils {
    private static final Logger log = Logger.getLogger(ImageUtils.class);

    /**
     * Returns true when the region's right edge x+w and bottom edge y+h lie within the image width
     * and height.
     */
    public static boolean hasSubImgRange(BufferedImage srcImg, int x, int y, int w, int h) {
        int ow = srcImg.getWidth();
        int oh = srcImg.getHeight();
        if (x + w <= ow && y + h <= oh) {
            return true;
        }
        return false;
    }

    public static BufferedImage getSubImage(BufferedImage srcImg, int x, int y, int w, int h) {
        if (!hasSubImgRange(srcImg, x, y, w, h)) {
            // When the region does not fit, the whole source image comes back, so callers get no
            // sign that nothing was cropped.
            return srcImg;
        }
        return srcImg.getSubimage(x, y, w, h);
    }

    public static int[] getScaleSize(BufferedImage srcImg, int mxWidth, int mxHeight) {
        final long rw, rh;
        final int ow = srcImg.getWidth();
        final int oh = srcImg.getHeight();

        // already within the limits, keep the original size
        if (ow < mxWidth && oh < mxHeight) {
            return new int[] { ow, oh };
        }

        double xcoefficient = (double) mxWidth / ow;
        double ycoefficient = (double) mxHeight / oh;
        double coefficient;

        // The smaller factor keeps both sides within the limits and preserves the ratio. For
        // 800x600 with limits 400x400, the factors are 0.5 and about 0.667, so 0.5 gives 400x300.
        coefficient = xcoefficient < ycoefficient ? xcoefficient : ycoefficient;

        rw = Math.round(ow * coefficient);
        rh = Math.round(oh * coefficient);

        return new int[] { (int) rw, (int) rh };
    }

    public static BufferedImage stratchImg(BufferedImage srcImg, double xcoefficient, double ycoefficient) {
        AffineTransformOp op = new AffineTransformOp(AffineTransform.getScaleInstance(xcoefficient, ycoefficient), null);
        // A null destination makes filter create a new image for the result.
        return op.filter(srcImg, null);
    }

    public static BufferedImage stratchImg(BufferedImage srcImg, int width, int height) {
        final int ow = srcImg.getWidth();
        final int oh = srcImg.getHeight();

        // The two factors are independent, so the aspect ratio changes unless width and height are
        // proportional to the original.
        double xcoefficient = (double) width / ow;
        double ycoefficient = (double) height / oh;

        AffineTransformOp op = new AffineTransformOp(AffineTransform.getScaleInstance(xcoefficient, ycoefficient), null);
        return op.filter(srcImg, null);

    }

    public static InputStream store(BufferedImage srcImg, String fileName) {
        // The split happens only at the last dot, so "a.b.png" gives ["a.b", "png"]. A name with
        // no dot yields one element and keeps the JPG default, as does any unlisted extension.
        String[] exts = fileName.split("\\.(?=[^.]*$)");
        String ext = "JPG";
        if (exts != null && exts.length == 2) {
            if (exts[1].equalsIgnoreCase("jpeg") || exts[1].equalsIgnoreCase("jpg")) {
                ext = "JPG";
            } else if (exts[1].equalsIgnoreCase("gif")) {
                ext = "GIF";
            } else if (exts[1].equalsIgnoreCase("png")) {
                ext = "PNG";
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();

        try {
            ImageIO.write(srcImg, ext, out);
            // The stream reads from a copy of the written bytes. On an IOException the method
            // falls through and returns null.
            return new ByteArrayInputStream(out.toByteArray());
        } catch (IOException e) {
            log.error(e.getMessage(), e);
        } finally {
            try {
                out.close();
            } catch (IOException e) {
                log.error(e.getMessage(), e);
            }
        }
        return null;
    }
}
