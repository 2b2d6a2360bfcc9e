package com.evvevia;

import javax.microedition.lcdui.Graphics;

/** What an object's frames are drawn with: the images of the object drawn and the clip painter. */
public interface GIRenderManager {

	/** The images of the object being drawn, by the image index its frames name. */
	GImageData[] getImageList();

	/** Draws clip clipIndex of image data (image imageIndex of the list) at (x, y), the part's offset already added. */
	void renderImageClip(Graphics g, GImageData data, int imageIndex, int x, int y, int clipIndex, int offsetX, int offsetY, byte transform);

	/** The body the object is drawn with; 0 the plain one. */
	byte getBodyType();
}
