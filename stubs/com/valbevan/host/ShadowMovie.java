/*
 * Stand-in for android.graphics.Movie, which has no native code under Robolectric: a shadow whose
 * decodeStream reads the GIF's frames with javax.imageio, which answers width, height and duration
 * from them, and whose setTime and draw put the frame of that time on the canvas. It is registered
 * in robolectric.properties, so every run under Robolectric (tests and the start) uses it.
 */
package com.valbevan.host;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Movie;

import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.imageio.ImageIO;
import javax.imageio.ImageReader;
import javax.imageio.metadata.IIOMetadataNode;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

@Implements(Movie.class)
public class ShadowMovie {
    private final List<Bitmap> frames = new ArrayList<>();
    /** The time at which each frame ends, in milliseconds from the start. */
    private final List<Integer> frameEnds = new ArrayList<>();
    private int width;
    private int height;
    private int time;

    @Implementation
    protected void __constructor__(long nativeMovie) {
    }

    @Implementation
    protected static Movie decodeStream(InputStream is) {
        Movie movie = ReflectionHelpers.callConstructor(Movie.class, ClassParameter.from(long.class, 1L));
        try {
            ((ShadowMovie) Shadow.extract(movie)).read(is);
            return movie;
        } catch (IOException | RuntimeException e) {
            return null;
        }
    }

    /** Draws each frame over the ones before it at its place on the GIF's screen. */
    private void read(InputStream is) throws IOException {
        ImageReader reader = ImageIO.getImageReadersByFormatName("gif").next();
        reader.setInput(ImageIO.createImageInputStream(is));
        IIOMetadataNode screenInfo = child(reader.getStreamMetadata().getAsTree("javax_imageio_gif_stream_1.0"), "LogicalScreenDescriptor");
        width = Integer.parseInt(screenInfo.getAttribute("logicalScreenWidth"));
        height = Integer.parseInt(screenInfo.getAttribute("logicalScreenHeight"));
        BufferedImage screen = new BufferedImage(width, height, BufferedImage.TYPE_INT_ARGB);
        Graphics2D graphics = screen.createGraphics();
        int end = 0;
        for (int i = 0; i < reader.getNumImages(true); i++) {
            IIOMetadataNode frameInfo = (IIOMetadataNode) reader.getImageMetadata(i).getAsTree("javax_imageio_gif_image_1.0");
            IIOMetadataNode place = child(frameInfo, "ImageDescriptor");
            IIOMetadataNode control = child(frameInfo, "GraphicControlExtension");
            graphics.drawImage(reader.read(i), Integer.parseInt(place.getAttribute("imageLeftPosition")), Integer.parseInt(place.getAttribute("imageTopPosition")), null);
            end += control == null ? 0 : Integer.parseInt(control.getAttribute("delayTime")) * 10;
            frames.add(Bitmap.createBitmap(screen.getRGB(0, 0, width, height, null, 0, width), width, height, Bitmap.Config.ARGB_8888));
            frameEnds.add(end);
        }
        graphics.dispose();
    }

    private static IIOMetadataNode child(org.w3c.dom.Node tree, String name) {
        return (IIOMetadataNode) ((IIOMetadataNode) tree).getElementsByTagName(name).item(0);
    }

    @Implementation
    protected int width() {
        return width;
    }

    @Implementation
    protected int height() {
        return height;
    }

    @Implementation
    protected int duration() {
        return frameEnds.get(frameEnds.size() - 1);
    }

    @Implementation
    protected boolean setTime(int time) {
        this.time = time;
        return true;
    }

    @Implementation
    protected void draw(Canvas canvas, float x, float y) {
        int frame = 0;
        while (frame < frames.size() - 1 && time >= frameEnds.get(frame)) {
            frame++;
        }
        canvas.drawBitmap(frames.get(frame), x, y, null);
    }
}
