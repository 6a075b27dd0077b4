/*
 * Stand-in for the USB fingerprint reader, a device that can't be had here. See README.md.
 * Its setting is the system property fingerreader.frames, a folder: with none set, no reader is
 * attached. A finger lies on the reader while a frame file waits in that folder; each capture
 * takes the next file in name order, removes it and gives its 8-bit grey pixels (binary PGM, P5).
 */
package fingerreader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;

public class FingerReader {
    public static final String FRAMES = "fingerreader.frames";

    private final File frames;
    private volatile boolean on;

    private FingerReader(File frames) {
        this.frames = frames;
    }

    /** The attached reader, or null when none is. */
    public static FingerReader attached() {
        String folder = System.getProperty(FRAMES, "");
        return folder.isEmpty() ? null : new FingerReader(new File(folder));
    }

    public void powerOn() {
        on = true;
    }

    /** Also ends a wait for a finger. */
    public void powerOff() {
        on = false;
    }

    /** Waits, ready, until a finger lies on the reader; null when it is turned off first. */
    public File waitForFinger() throws InterruptedException {
        while (on) {
            File[] files = frames.listFiles(File::isFile);
            if (files != null && files.length > 0) {
                Arrays.sort(files);
                return files[0];
            }
            Thread.sleep(50);
        }
        return null;
    }

    /** Reads the frame under the finger, then the finger is lifted: its file is removed. */
    public Frame capture(File finger) throws IOException {
        byte[] data = Files.readAllBytes(finger.toPath());
        Files.delete(finger.toPath());
        int[] position = {0};
        if (!"P5".equals(token(data, position))) throw new IOException(finger.getName() + " is not a binary PGM frame");
        int width = Integer.parseInt(token(data, position));
        int height = Integer.parseInt(token(data, position));
        if (Integer.parseInt(token(data, position)) > 255) throw new IOException(finger.getName() + " is not 8-bit");
        int start = position[0] + 1;
        if (width <= 0 || height <= 0 || data.length < start + width * height) {
            throw new IOException(finger.getName() + " is cut short");
        }
        return new Frame(width, height, Arrays.copyOfRange(data, start, start + width * height));
    }

    /** The next header field, skipping white space and # comments. */
    private static String token(byte[] data, int[] position) {
        int i = position[0];
        while (i < data.length && (Character.isWhitespace(data[i]) || data[i] == '#')) {
            if (data[i] == '#') while (i < data.length && data[i] != '\n') i++;
            else i++;
        }
        ByteArrayOutputStream field = new ByteArrayOutputStream();
        while (i < data.length && !Character.isWhitespace(data[i])) field.write(data[i++]);
        position[0] = i;
        return field.toString();
    }

    public static class Frame {
        public final int width;
        public final int height;
        /** One grey byte a pixel, row by row. */
        public final byte[] pixels;

        Frame(int width, int height, byte[] pixels) {
            this.width = width;
            this.height = height;
            this.pixels = pixels;
        }
    }
}
