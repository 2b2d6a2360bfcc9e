/*
 * Holds one image and the rectangles of its clips, read from one data file in a single pass;
 * drawClip copies one rectangle to the screen.
 */
package com.evvevia;

import java.io.InputStream;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.Sprite;

/**
 * An image cut into clips. Its data file holds short n, n x (short x, y, w, h), then the image as
 * a PNG.
 */
public class GImageData extends GBaseData {

	public Image image;

	/** x, y, w, h of each clip. */
	private short[] clips;

	public boolean init(InputStream stream) throws Exception {
		// Each clip takes four shorts, so n clips give an array of 4n; for example, 3 clips read
		// 12 shorts.
		clips = new short[GUtil.readShort(stream) * 4];
		for (int i = 0; i < clips.length; i++) {
			clips[i] = GUtil.readShort(stream);
		}
		// Whatever is left of the stream after the clip table is decoded as the image.
		image = Image.createImage(stream);
		return true;
	}

	/** Draws a clip at (x, y) as the anchor places it, mirrored as asked. */
	public void drawClip(Graphics g, int x, int y, int clipIndex, boolean flipX, boolean flipY, byte anchor) {
		int c = clipIndex * 4;
		// Both flips equal a half turn, so they map to TRANS_ROT180; a vertical flip alone maps to
		// TRANS_MIRROR_ROT180.
		int transform = flipX ? (flipY ? Sprite.TRANS_ROT180 : Sprite.TRANS_MIRROR) : (flipY ? Sprite.TRANS_MIRROR_ROT180 : Sprite.TRANS_NONE);
		// An anchor of 0 stands for top-left.
		g.drawRegion(image, clips[c], clips[c + 1], clips[c + 2], clips[c + 3], transform, x, y, anchor == 0 ? Graphics.TOP | Graphics.LEFT : anchor);
	}

	public void release() {
		image = null;
		clips = null;
		super.release();
	}
}
