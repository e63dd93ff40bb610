/*
 * Loads a binary animation resource into frames and sequences, then draws them. load first fetches
 * each image through Collision.loadImage. It then reads a frame table: per frame a part count and
 * a bounding box, and per part an image index, a source rectangle and an offset. Last comes a
 * sequence table of frame indices, read with DataInputStream in that exact order. Drawing maps a
 * sequence and tick to a frame index, then draws each part from the shared image array. Every
 * image index in the file must therefore fall inside the imagePaths passed to load.
 */
package unnamed;

import java.io.DataInputStream;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

// Animation loaded from an .an file: frames cut from images, played as sequences.
public class AnimPlayer {
    /**
     * Slot order follows imagePaths; AnimFrame.imageIndex values point into this array.
     */
    public Image[] images;
    public AnimFrame[] frames;
    public AnimData[] sequences;
    public int sequenceCount; // number of sequences

    public static AnimPlayer load(String path, String[] imagePaths) {
        AnimPlayer a = new AnimPlayer();
        a.images = new Image[imagePaths.length];
        for (int i = 0; i < imagePaths.length; i++) {
            // loadImage returns null for a missing resource, so a slot can be null; loading
            // continues regardless.
            a.images[i] = Collision.loadImage(imagePaths[i]);
        }
        try {
            // A missing resource gives a null stream, and the first read then throws; that
            // exception is rethrown below like any other.
            DataInputStream in = new DataInputStream(a.getClass().getResourceAsStream(path));
            a.frames = new AnimFrame[in.readShort()];
            for (int i = 0; i < a.frames.length; i++) {
                // The part count is a signed byte, so a frame holds at most 127 parts.
                AnimFrame f = new AnimFrame(in.readByte());
                f.x = in.readShort();
                f.y = in.readShort();
                f.width = in.readShort();
                f.height = in.readShort();
                for (int p = 0; p < f.imageIndex.length; p++) {
                    f.imageIndex[p] = in.readByte();
                    f.srcX[p] = in.readShort();
                    f.srcY[p] = in.readShort();
                    f.partWidth[p] = in.readShort();
                    f.partHeight[p] = in.readShort();
                    f.dx[p] = in.readShort();
                    f.dy[p] = in.readShort();
                }
                a.frames[i] = f;
            }
            a.sequenceCount = in.readShort();
            a.sequences = new AnimData[a.sequenceCount];
            for (int i = 0; i < a.sequenceCount; i++) {
                int[] ids = new int[in.readShort()];
                for (int j = 0; j < ids.length; j++) {
                    ids[j] = in.readShort();
                }
                a.sequences[i] = new AnimData(ids);
            }
            in.close();
        } catch (Exception e) {
            // Any read or format error, including a short file, surfaces as a RuntimeException
            // naming the path; BattleSprite.reload relies on catching it.
            throw new RuntimeException("bad animation " + path + ": " + e);
        }
        return a;
    }

    // Draws a frame with its anchor at (x, y); mirror flips it around the anchor.
    public void draw(Graphics g, AnimFrame f, int x, int y, boolean mirror) {
        for (int p = 0; p < f.imageIndex.length; p++) {
            int w = f.partWidth[p];
            // Mirroring reflects each part about the anchor column. With x 100, dx 4 and width 10,
            // the part normally spans 104 to 114; mirrored, it spans 86 to 96.
            int px = mirror ? x - f.dx[p] - w : x + f.dx[p];
            g.drawRegion(images[f.imageIndex[p]], f.srcX[p], f.srcY[p], w, f.partHeight[p],
                    mirror ? Sprite.TRANS_MIRROR : Sprite.TRANS_NONE,
                    px, y + f.dy[p], Graphics.TOP | Graphics.LEFT);
        }
    }

    public void draw(Graphics g, int frame, int x, int y, boolean mirror) {
        draw(g, frames[frame], x, y, mirror);
    }

    // Plays sequence seq: step tick, looping.
    public void draw(Graphics g, int seq, int tick, int x, int y, boolean mirror) {
        AnimData s = sequences[seq];
        // Java's % keeps the sign of the tick, so tick -1 with length 4 gives -1, corrected to 3
        // below. The sequence must have at least one step.
        int step = tick % s.length;
        if (step < 0) {
            step += s.length;
        }
        draw(g, frames[s.frameIds[step]], x, y, mirror);
    }
}
