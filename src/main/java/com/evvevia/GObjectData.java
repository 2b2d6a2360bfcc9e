/*
 * Parses an object's per-direction action frames into nested short arrays and draws one frame's
 * parts through an GIRenderManager.
 */
package com.evvevia;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;

/**
 * An animated object: its actions by direction, each a row of frames made of image clips. Its data
 * file holds short boundH, byte dirs, per direction byte actions, per action byte frames, per frame
 * byte parts, per part byte layer, byte image, short clip, short offsetX, short offsetY, byte
 * transform. Offsets are from the object's foot.
 */
public class GObjectData extends GBaseData {

	/** The object's height. */
	public int boundH;

	/** [dir][action][frame]: 6 shorts a part (layer, image, clip, x, y, transform). */
	private short[][][][] frames;

	public boolean init(InputStream stream) throws Exception {
		boundH = GUtil.readShort(stream);
		// stream.read() gives each count as 0 to 255; at the end of the stream it gives -1, and
		// the array cannot be built.
		frames = new short[stream.read()][][][];
		for (int d = 0; d < frames.length; d++) {
			frames[d] = new short[stream.read()][][];
			for (int a = 0; a < frames[d].length; a++) {
				frames[d][a] = new short[stream.read()][];
				for (int f = 0; f < frames[d][a].length; f++) {
					// Each part is stored flat as six shorts, so a frame of 3 parts is an array of
					// 18.
					short[] parts = frames[d][a][f] = new short[stream.read() * 6];
					for (int p = 0; p < parts.length; p += 6) {
						// Layer, image and transform are single bytes, taken as signed values from
						// -128 to 127.
						parts[p] = (byte) stream.read();
						parts[p + 1] = (byte) stream.read();
						parts[p + 2] = GUtil.readShort(stream);
						parts[p + 3] = GUtil.readShort(stream);
						parts[p + 4] = GUtil.readShort(stream);
						parts[p + 5] = (byte) stream.read();
					}
				}
			}
		}
		return true;
	}

	/**
	 * Draws a frame of an action with its foot at (x, y): frame -1 takes it from tick, each frame
	 * lasting speed ticks. Only the parts of the layer are drawn, -1 all; their images come from mgr,
	 * and one not loaded is skipped. flipX and flipY mirror the frame.
	 */
	public void drawActionAnimFrame(Graphics g, int dir, byte action, byte frame, int speed, int tick, int x, int y, boolean flipX,
			boolean flipY, GIRenderManager mgr, byte layer) {
		short[][] anim = frames[dir][action];
		// A non-negative frame is used as given. Otherwise, with tick 25, speed 4 and 3 frames, 25
		// / 4 = 6 and 6 % 3 gives frame 0. Math.max keeps a speed of 0 from dividing by zero.
		short[] parts = anim[frame >= 0 ? frame : tick / Math.max(1, speed) % anim.length];
		GImageData[] images = mgr.getImageList();
		for (int p = 0; p < parts.length; p += 6) {
			int image = parts[p + 1];
			// A part is skipped unless its layer matches and its image index falls inside the
			// list. The image must also be present and report isReady.
			if ((layer == -1 || parts[p] == layer) && images != null && image < images.length && images[image] != null && images[image].isReady()) {
				// Flipping mirrors the part's offset about the foot, so the part lands on the
				// other side.
				int ox = flipX ? -parts[p + 3] : parts[p + 3];
				int oy = flipY ? -parts[p + 4] : parts[p + 4];
				// The flip toggles the part's own transform, bit 2 for flipX and bit 1 for flipY,
				// so a part that is already mirrored flips back.
				mgr.renderImageClip(g, images[image], image, x + ox, y + oy, parts[p + 2], ox, oy,
						(byte) (parts[p + 5] ^ (flipX ? 2 : 0) ^ (flipY ? 1 : 0)));
			}
		}
	}

	public void release() {
		frames = null;
		super.release();
	}
}
