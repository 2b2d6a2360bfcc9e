/*
 * Drives the bookrack through a request, reply and screen cycle. function sends 699,
 * processMessage reads the reply into pages, and processLodingBack opens dialog 188, whose init
 * sets the first focus. keyProcess then moves the focus and sends 700 on fire; that reply replaces
 * only the page shown, and the focus is set on it again. focus() writes bookIndex, gridIndex and
 * the page's action item together, so the indices, draw and the fire request always agree on the
 * item in focus.
 */
package com.evvevia;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * 读书系统, the bookrack. NPC 146 asks for the rack (699, empty; reply: byte n, n pages as
 * BookrackPage.getInstance reads them), which dialog 188 shows: the page tabs, the books of the
 * page shown with their grids, and the book and grid in focus. Fire on a grid reads it (700: byte
 * page, int book, int grid); the reply is that page as it is now.
 */
public class ReadBookSet extends AbstractFunctionSet {

	/**
	 * Created on the first getInstance call and kept for the rest of the run, so the rack's pages
	 * and focus last between openings.
	 */
	private static ReadBookSet instance;

	/** Width of a grid cell: the image, then its name. */
	private static final int CELL_W = 84;

	/**
	 * Filled by the 699 reply. A 700 reply overwrites only the entry at pageIndex, so the other
	 * pages keep the data they had when the rack opened.
	 */
	private BookrackPage[] pages;

	/** The page shown, and the book (-1: the page tabs have the focus) and grid in focus. */
	private int pageIndex, bookIndex, gridIndex;

	/** The first book drawn. */
	private int topBook;

	private ReadBookSet() {
	}

	public static ReadBookSet getInstance() {
		if (instance == null) {
			instance = new ReadBookSet();
		}
		return instance;
	}

	/** Asks for the rack's pages; the reply opens it. */
	public boolean function(short npcDataId) {
		// The loading state stays ONLOADING until processMessage sets LOADINGBACK on the reply.
		setLoadingState(GameWorld.ONLOADING);
		sendBuffer.clearSend();
		network.SendData(699, sendBuffer.toBuffer());
		return true;
	}

	public void processMessage(int msgId) {
		if (msgId == 699) {
			// The page count comes from a single byte, and each BookrackPage.getInstance call
			// reads its page's record from the same buffer, in order.
			pages = new BookrackPage[readBuffer.getByte()];
			for (int i = 0; i < pages.length; i++) {
				pages[i] = BookrackPage.getInstance(readBuffer);
			}
			// Every new rack opens on its first tab, whichever page was shown last time.
			pageIndex = 0;
		} else {
			// Every reply other than 699, which here is the 700 reply to reading a grid, is taken
			// as the current state of the page shown.
			pages[pageIndex] = BookrackPage.getInstance(readBuffer);
		}
		setLoadingState(GameWorld.LOADINGBACK);
	}

	public void processLodingBack(int msgId) {
		if (msgId == 699) {
			// Dialog 188's init sets the first focus, so pageIndex must already be set before it
			// runs.
			setDialog((short) 188);
		} else if (bookIndex >= 0) {
			// the new page keeps the focus
			focus(bookIndex, gridIndex);
		}
	}

	/** The first grid of the first book has the focus, or the tabs when the page has no books. */
	public void init(short id) {
		topBook = 0;
		// An empty page leaves the focus on the tabs, because there is no grid for focus(0, 0) to
		// mark.
		if (pages[pageIndex].size() > 0) {
			focus(0, 0);
		} else {
			bookIndex = -1;
		}
	}

	private void focus(int book, int grid) {
		bookIndex = book;
		gridIndex = grid;
		// The page keeps its own item in focus. draw and the fire request read
		// page.getActionItem() and not the indices.
		pages[pageIndex].setActionItem(book, grid);
	}

	/** The number of grids of the book. */
	private int grids(int book) {
		// getItemGridDisc has one row per book; a null row counts as a book with no grids.
		String[] names = pages[pageIndex].getItemGridDisc()[book];
		return names == null ? 0 : names.length;
	}

	/**
	 * On the tabs left and right turn the pages and down goes to the books. On the books up and
	 * down go to the book before or after, left and right to the grid before or after, on over
	 * the book's ends; fire reads the grid in focus. Back leaves the rack.
	 */
	public void keyProcess(int key, short id) {
		BookrackPage page = pages[pageIndex];
		if (key == -7) {
			back2Pre();
		} else if (bookIndex < 0) {
			if (key == -3 || key == -4) {
				// Adding pages.length - 1 steps back one page without going below zero. With 3
				// pages, left from 0 gives (0 + 2) % 3 = 2, and right from 2 gives 3 % 3 = 0.
				pageIndex = (pageIndex + (key == -4 ? 1 : pages.length - 1)) % pages.length;
				// bookIndex stays -1, so the focus stays on the tabs. The new page is drawn from
				// its first book.
				topBook = 0;
			} else if (key == -2 && page.size() > 0) {
				// Down enters the books only when the page has any.
				focus(0, 0);
			}
		} else if (key == -1) {
			// Up from the first book gives the focus back to the tabs. focus() is not called, so
			// the page's action item stays the book last in focus.
			if (bookIndex == 0) {
				bookIndex = -1;
			} else {
				// Moving to another book always lands on its first grid.
				focus(bookIndex - 1, 0);
			}
		} else if (key == -2 && bookIndex + 1 < page.size()) {
			// Down on the last book does nothing.
			focus(bookIndex + 1, 0);
		} else if (key == -3) {
			if (gridIndex > 0) {
				focus(bookIndex, gridIndex - 1);
			} else if (bookIndex > 0) {
				// Left from a book's first grid goes to the last grid, grids - 1, of the book
				// before; on the first grid of the first book it does nothing.
				focus(bookIndex - 1, grids(bookIndex - 1) - 1);
			}
		} else if (key == -4) {
			// Right past a book's last grid goes to the first grid of the next book; on the last
			// grid of the last book it does nothing.
			if (gridIndex + 1 < grids(bookIndex)) {
				focus(bookIndex, gridIndex + 1);
			} else if (bookIndex + 1 < page.size()) {
				focus(bookIndex + 1, 0);
			}
		} else if ((key == -5 || key == -6) && page.getActionItem().getActionGrid() != null) {
			setLoadingState(GameWorld.ONLOADING);
			sendBuffer.clearSend();
			// The 700 layout is the page id as a byte, then the book id and the grid id as ints.
			sendBuffer.putByte((byte) page.getId());
			sendBuffer.putInt(page.getActionItem().getBookId());
			sendBuffer.putInt(page.getActionItem().getActionGrid().getId());
			network.SendData(700, sendBuffer.toBuffer());
		}
	}

	public void draw(Graphics g, short id) {
		BookrackPage page = pages[pageIndex];
		UtilGraphics.paintFloatingDailog(page.getName(), g);
		int x = Defaults.DIALOG_LEFTX + 6;
		int w = 348;
		// The 348 pixels are split by at least 4, so one to four pages get 87-pixel tabs and six
		// pages get 58-pixel tabs.
		int tabW = w / Math.max(pages.length, 4);
		for (int i = 0; i < pages.length; i++) {
			// Passing bookIndex < 0 draws the tabs as focused while no book holds the focus.
			UtilGraphics.paintPageLable2(g, pages[i].getName(), 0, 34, 0, 0, x + i * tabW, tabW - 2, 0, i == pageIndex, bookIndex < 0, false);
		}
		int y = 38 + Defaults.sfh;
		BookrackItem book = page.getActionItem();
		// the book's rewards go two a row under the book and the grid in focus
		int rewardRows = book == null ? 1 : Math.max(1, (book.getRewardDisc().length + 1) >> 1);
		// The info block is the book line, the grid line and the reward rows, with its bottom at
		// 228. With a font height of 16 and 2 reward rows, infoY = 228 - 4 * 16 = 164.
		int infoY = 228 - (2 + rewardRows) * Defaults.sfh;
		if (page.size() < 1) {
			// drawStringCutLine returns the number of lines drawn, which moves y so the
			// description starts under the reward text.
			y += 4 + Defaults.sfh * UtilGraphics.drawStringCutLine(page.getRewardDisc(), x, y + 4, w, ClientPalette.YELLOW_BRIGHT, g);
			UtilGraphics.drawStringCutLine(page.getDisc(), x, y + 4, w, ClientPalette.WHITE, g);
		} else {
			// Each book takes a name line plus a row of 28-pixel grid boxes, with room around
			// them.
			int rowH = Defaults.sfh + 32;
			// At least one book is drawn, however little room is left above the info block.
			int rows = Math.max(1, (infoY - y) / rowH);
			// The first book drawn moves just far enough to keep the focused book in view. While
			// the tabs hold the focus (-1), neither branch applies and the scroll stays where it
			// was.
			if (bookIndex >= 0 && bookIndex < topBook) {
				topBook = bookIndex;
			} else if (bookIndex >= topBook + rows) {
				topBook = bookIndex - rows + 1;
			}
			String[] names = page.getItemName();
			int[] colors = page.getItemColors();
			Image[][] images = page.getGridImage();
			int[][] gridColors = page.getItemGridColors();
			String[][] gridNames = page.getItemGridDisc();
			for (int b = topBook; b < names.length && b < topBook + rows; b++, y += rowH) {
				UtilGraphics.drawString(names[b], x, y, Defaults.TOP_LEFT, -1, colors[b], g);
				for (int k = 0; gridNames[b] != null && k < gridNames[b].length; k++) {
					// Grids sit CELL_W apart: a box 28 pixels wide (drawRect 27 covers 28), with
					// the image inset by 2 and the name to its right.
					int cx = x + k * CELL_W;
					int cy = y + Defaults.sfh + 2;
					g.setColor(gridColors[b][k]);
					g.drawRect(cx, cy, 27, 27);
					if (images[b][k] != null) {
						g.drawImage(images[b][k], cx + 2, cy + 2, Defaults.TOP_LEFT);
					}
					if (b == bookIndex && k == gridIndex) {
						// The focus frame is 2 pixels larger than the box on each side.
						UtilGraphics.drawRect(cx - 2, cy - 2, 32, 32, (byte) 1, g);
					}
					// The grid name is centred against the 28-pixel box and drawn in the grid's
					// colour.
					UtilGraphics.drawString(gridNames[b][k], cx + 32, cy + ((28 - Defaults.sfh) >> 1), Defaults.TOP_LEFT, -1, gridColors[b][k], g);
				}
			}
			// With no action item, the separator and the info block are left out.
			if (book != null) {
				g.setColor(ClientPalette.FBColorBoxBound);
				g.drawLine(x, infoY - 3, x + w, infoY - 3);
				UtilGraphics.drawString(book.getBookName() + "：" + book.getBookDisc(), x, infoY, Defaults.TOP_LEFT, -1, book.getColor(), g);
				BookrackGrid grid = book.getActionGrid();
				if (grid != null) {
					UtilGraphics.drawString(grid.getName() + "  " + grid.getStateDisc(), x, infoY + Defaults.sfh, Defaults.TOP_LEFT, -1, grid.getColor(), g);
				}
				String[] rewards = book.getRewardDisc();
				for (int i = 0; i < rewards.length; i++) {
					// Even rewards go in the left column and odd ones in the right half, one row
					// per pair, starting two lines below infoY. Reward 3 lands at x + w / 2 on row
					// infoY + 3 * sfh.
					UtilGraphics.drawString(rewards[i], x + (i & 1) * (w >> 1), infoY + (2 + (i >> 1)) * Defaults.sfh, Defaults.TOP_LEFT, -1, ClientPalette.YELLOW_BRIGHT, g);
				}
			}
		}
		// The left command shows only when the page has books to read.
		UtilGraphics.paintCommand(page.size() > 0 ? Defaults.CommandString[0] : null, Defaults.CommandString[1], g);
	}
}
