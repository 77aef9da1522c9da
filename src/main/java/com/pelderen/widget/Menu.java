/*
 * Draws a scrollable list menu with one selected item, an optional centered header and a scroll
 * bar, and moves the selection with up and down keys. Items are held in four parallel vectors (id,
 * name, action id, data), and setMenuData and addItem keep them aligned by index. show must run
 * before key handling, because it sets the row height fh and the visible row count noItemDis that
 * paintList, drawScroll and keyReleased use. When the highlighted name is too wide, paintItem
 * starts a timer whose MenuTicker advances scrollTxtPos and repaints the canvas. keyReleased stops
 * the timer and resets the offset on each key, and getInstance hands out one shared menu.
 */
package com.pelderen.widget;

import accuweather.DataUtility;

import java.util.Timer;
import java.util.TimerTask;
import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class Menu extends Widget {

	public int HDR_TXT_BG_CLR = 0x3366;
	public int HDR_TXT_CLR = 0xFFF352;
	public int MENU_CLR = 0x3366;
	public int SEP_CLR = 0xffffff;
	public int HDR_SEP_CLR = 0x3366;
	public int SEL_ITEM_CLR = 0x000000;
	public int SCR_BAR_CLR = 0x2FFFFF;
	public int SCRL_CLR = 0x800000;
	public int ITEM_CLR = 0xFFE363;
	public int SEL_ITM_BG_CLR = 0xFFFFFF;
	public int ITM_BG_CLR = 0x6365FF;
	public int TICKER_STEP = 2;
	protected String header;
	/**
	 * Parallel to itemName, actionId and data: element i of each describes the same item, so every
	 * insert or removal must touch all four.
	 */
	protected Vector itemId = new Vector(10, 5);
	public Vector itemName = new Vector(10, 5);
	protected Vector actionId = new Vector(10, 5);
	protected Vector data = new Vector(10, 5);

	/**
	 * Absolute index into the item vectors, not relative to elemStart; the getSelected accessors
	 * read it directly, so on an empty list Vector.elementAt throws
	 * ArrayIndexOutOfBoundsException.
	 */
	protected int selectedIndex = 0;
	public Font fnt;

	protected Font hFnt;
	protected int fh;

	protected Image iScroll, iMsup, iMsdown,menuArrow;

	/**
	 * Width of "W" in the header font, measured once in the constructor; show divides by it.
	 */
	int charWidth;
	int noofHchar;
	/**
	 * Rows that fit in height, set by show as height / fh; paintList, drawScroll and keyReleased
	 * all read it.
	 */
	int noItemDis;
	public static boolean MENU_ON_BACKGROUND = false;
	public static int TICKER_STATUS = 0;
	public static final int TICKER_RUNNING = 1;
	public static final int TICKER_STOP = 0;
	public static Menu instance = null;

	/**
	 * Index of the first visible item; keyReleased moves it to keep the selection in view, and
	 * setMenuData resets it to 0.
	 */
	int elemStart = 0;
	
	MenuTicker task;
	Timer timer = null;
	/**
	 * Character offset the highlighted name is drawn from; the ticker advances it and keyReleased
	 * resets it to 0.
	 */
	int scrollTxtPos;
	/**
	 * Static flag that paintList sets for each item just before painting it; getStrip and the
	 * ticker read it, so it reflects the last item painted.
	 */
	static boolean arrow = false;

	public static final Command SELECT_COMMAND = new Command("", Command.SCREEN,
			0);

	public static final Command NUMKEYS_COMMAND = new Command("",
			Command.SCREEN, 0);

	/**
	 * The first call builds the menu; later calls only move and resize it and put the selection
	 * back on 0, keeping the items and elemStart, and unlike the constructor they keep the full
	 * menuHeight.
	 */
	public static Menu getInstance(int xPos, int yPos, int menuWidth,
			int menuHeight, Canvas can) {
		if (instance == null) {
			instance = new Menu(xPos, yPos, menuWidth, menuHeight, can);
		} else {
			instance.setXPosition(xPos);
			instance.setYPosition(yPos);
			instance.setWidth(menuWidth-5);
			instance.setHeight(menuHeight);
			instance.selectedIndex = 0;
		}
		return instance;
	}

	private Menu(int xPos, int yPos, int menuWidth, int menuHeight, Canvas can) {
		// Must come first: the next two lines read hFnt and fnt, which this assigns.
		createResources();
		charWidth = hFnt.stringWidth("W");
		fh = fnt.getHeight();
		this.width = menuWidth - 5;
		this.height = menuHeight-5;

		this.setXPosition(xPos);
		this.setYPosition(yPos);
		this.can = can;
		this.selectedIndex = 0;
		instance = this;

	}

	/**
	 * Fonts are read from DataUtility on every call, but images load only while their field is
	 * null; any failure is swallowed and leaves that image null, which paintItem checks for
	 * menuArrow.
	 */
	public void createResources() {
		try {
			fnt = DataUtility.FONT;
			hFnt = DataUtility.TFONT;
			if (iMsup == null)
				iMsup = Image.createImage("/msup.png");
			if (iMsdown == null)
				iMsdown = Image.createImage("/msdown.png");
			if (menuArrow == null)
				menuArrow = Image.createImage("/menu_arrow.png");
		} catch (Exception e) {
		}

	}

	public void setHeader(String hName) {
		header = hName;
	}

	public void setItemName(int index, String itemName) {
		this.itemName.setElementAt(itemName, index);
	}

	public String getItemName(int index) {
		return (String) itemName.elementAt(index);
	}

	/**
	 * A null item array leaves the current content untouched; otherwise all four vectors are
	 * cleared and refilled. id, action and data may each be null (giving -1, -1 and ""), but when
	 * present they must be at least as long as item.
	 */
	public void setMenuData(int[] id, String[] item, int[] action,
			String[] data, String headerName) {
		String itemName = "";
		String itemData = "";
		elemStart = 0;

		if (item != null) {
			itemId.removeAllElements();
			this.itemName.removeAllElements();
			actionId.removeAllElements();
			this.data.removeAllElements();

			setHeader(headerName);
			// Compares pixels with a row count: with fh 16 and height 200 the right side is 12, so
			// any non-empty list takes the else branch and height becomes 184, while an empty
			// array sets height to 0; each call subtracts fh again.
			if (item.length * fh < height / (fh)) {
				height = item.length * (fh);
			} else {
				height = height - fh;
			}

			for (int index = 0; index < item.length; ++index) {
				int elemId;
				if (id == null){
					elemId = -1;
				}
				else{
					elemId = id[index];
				}
				if (item == null)
					itemName = "";
				else
					itemName = item[index];
				int elemAction;
				if (action == null)
					elemAction = -1;
				else
					elemAction = action[index];
				if (data == null)
					itemData = "";
				else
					itemData = data[index];

				addItem(elemId, itemName, elemAction, itemData);
			}
		}
	}

	public void addItem(int elemId, String itemName, int elemAction,
			String itemData) {
		itemId.addElement(new Integer(elemId));
		this.itemName.addElement(itemName);
		this.actionId.addElement(new Integer(elemAction));
		this.data.addElement(itemData);

	}

	/**
	 * Inserts at index in all four vectors, shifting later items down; an index equal to the size
	 * appends.
	 */
	public void addItem(int index, int elemId, String itemName, int elemAction,
			String itemData) {
		itemId.insertElementAt(new Integer(elemId), index);
		this.itemName.insertElementAt(itemName, index);
		this.actionId.insertElementAt(new Integer(elemAction), index);
		this.data.insertElementAt(itemData, index);

	}

	public int getSelectedId() {
		return ((Integer) itemId.elementAt(selectedIndex)).intValue();
	}

	public String getSelectedName() {
		return (String) itemName.elementAt(selectedIndex);
	}

	public int getSelectedActionId() {
		return ((Integer) actionId.elementAt(selectedIndex)).intValue();
	}

	public String getSelectedData() {
		return (String) data.elementAt(selectedIndex);
	}

	/**
	 * Out-of-range indexes keep the previous selection; elemStart is not moved, so the chosen item
	 * may lie outside the visible window.
	 */
	public void setSelectedItem(int index) {
		if (index >= 0 && index < itemId.size()) {
			this.selectedIndex = index;
		}

	}

	public void setHeaderFont(Font f) {
		hFnt = f;
	}

	public void setItemFont(Font f) {
		fnt = f;
	}

	/**
	 * The header fills one row of fh + 1 pixels at the top and is centered when it fits: width 200
	 * and text 120 px give left 40, while wider text starts at x_origin.
	 */
	public void drawHeader(Graphics g) {
		if (header == null || header.trim().length() <= 0) {
			return;
		}
		g.setFont(hFnt);

		int hlength = hFnt.stringWidth(header);
		int left = 0;
		if (hlength <= width) {
			left = (width - hlength) / 2;
		}

		if (MENU_ON_BACKGROUND == false) {
			g.setColor(HDR_TXT_BG_CLR);
			g.fillRect(x_origin, y_origin, width, fh + 1);
		}

		g.setColor(SEP_CLR);

		if (MENU_ON_BACKGROUND == false) {
			g.drawLine(x_origin + 1, y_origin + fh + 1, x_origin + width - 2,
					y_origin + fh + 1);

		}
		g.setColor(HDR_TXT_CLR);
		g.drawString(header, x_origin + left, y_origin + 1,
				Graphics.LEFT | Graphics.TOP);

	}

	/**
	 * Row height (font height plus 1) and noItemDis are recomputed on every paint before drawing:
	 * height 184 with fh 17 shows 10 rows.
	 */
	public void show(Graphics g) {
		try {
			if (fnt != null)
				fh = fnt.getHeight()+1;
			noofHchar = (width-5) / charWidth;
			noItemDis = height / fh;
			drawHeader(g);
			paintList(g);

			drawScroll(g);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * gap 3 keeps item backgrounds clear of the scroll bar when the list overflows. A highlighted
	 * name that is too wide, counting the arrow and the canvas area right of the menu, scrolls
	 * from scrollTxtPos and starts the ticker; any other long name is cut to fit from its start; a
	 * short name is drawn whole.
	 */
	public void paintItem(Graphics g, int x1, int y1, String disp,
			boolean hilight, boolean showarrow) {
		int gap = 0;
		String item = "";

		g.setFont(fnt);
		if (itemName.size() > noItemDis)
			gap = 3;
		g.setGrayScale(255);
		if (MENU_ON_BACKGROUND == false) {
			g.setColor(SEP_CLR);
			g.fillRoundRect(x1 - 1, y1 - 2, width + 1, fh + 2, 2, 1);

		}
		if (hilight) {
			g.setColor(SEL_ITM_BG_CLR);
			g.fillRoundRect(x1, y1, width - gap, fh, 2, 1);
			g.setColor(SEL_ITEM_CLR);
		} else {
			if (MENU_ON_BACKGROUND == false) {
				g.setColor(ITM_BG_CLR);
				g.fillRoundRect(x1, y1, width - gap, fh + 2, 2, 1);
			}
			g.setColor(ITEM_CLR);
		}
		int len = fnt.stringWidth(disp);
		if(showarrow && menuArrow != null)
			len = len + menuArrow.getWidth();

		if (len + (can.getWidth() - width - getXPosition()) > width && hilight) {

			// restart the scrolling once the text has run out
			item = getStrip(disp, width - 12, scrollTxtPos);
			if (item.length() == 0) {
				scrollTxtPos = 0;
			}
			if (TICKER_STATUS == TICKER_STOP)
				startTicker();
			// getStrip drops characters from the right until the text from scrollTxtPos fits
			// width, so each ticker step shifts the visible text left by one character.
			item = getStrip(disp, width, scrollTxtPos);
			if(showarrow && menuArrow != null){
				g.drawImage(menuArrow, x1, y1+3, 0);
				g.drawString(item, menuArrow.getWidth()+x1+2, y1, Graphics.LEFT
						| Graphics.TOP);
			}
			else
				g.drawString(item, x1+2, y1, Graphics.LEFT
					| Graphics.TOP);
		} else if (len >= width - getXPosition()) {
			item = getStrip(disp, width, 0);
			if(showarrow && menuArrow != null){
				g.drawImage(menuArrow, x1, y1+3, 0);
				g.drawString(item, menuArrow.getWidth()+x1+2, y1, Graphics.LEFT
						| Graphics.TOP);
			}
			else
				g.drawString(item, x1+2, y1, Graphics.LEFT
					| Graphics.TOP);
		} else {
			if(showarrow && menuArrow != null){
				g.drawImage(menuArrow, x1, y1+3, 0);
				g.drawString(disp, menuArrow.getWidth()+x1+2, y1, Graphics.LEFT
						| Graphics.TOP);
			}
			else
			g.drawString(disp, x1+2, y1, Graphics.LEFT | Graphics.TOP);
		}

		// On a background the filled boxes are skipped, and a line above each item marks the rows
		// instead.
		if (MENU_ON_BACKGROUND == true) {
			g.setColor(SEP_CLR);
			g.drawLine(x1 + 1, y1, x1 + width - 2, y1);
		}
	}

	public void paintList(Graphics g) {
		// y grows by fh before each item is painted, so the first item sits one row below y_origin
		// + 3, under the header.
		int y = y_origin + 3;
		boolean hilight = false;
		int item_count = 0;
		int item = elemStart;
		while (item < itemName.size() && item_count < noItemDis) {
			++item_count;
			if (item == selectedIndex)
				hilight = true;
			else
				hilight = false;

			if (item >= 0)
				y += fh;

			// items with action id 2 get an arrow, except the one with id 1000
			if (actionId != null && actionId.size() > item && ((Integer) itemId.elementAt(item)).intValue() != 1000 && ((Integer)actionId.elementAt(item)).intValue() == 2){
				arrow = true;
			}else{
				arrow = false;				
			}
			if (item >= 0 && item < itemName.size()){
				paintItem(g, x_origin, y, (String) itemName.elementAt(item),
						hilight, arrow);
			}
			
			++item;
		}
		// Draw a horizontal seperator line
		g.setColor(SEP_CLR);
		// Drawn one row below the last painted item.
		g.drawLine(x_origin - 1, y + fh, x_origin + width - 1, y + fh);

	}

	/**
	 * Shown only when there are more items than rows. Each item gets an equal share of the track
	 * between the arrow images, and the thumb also takes the remainder: 10 rows of 17 px with 8 px
	 * arrows leave 154, so 20 items give div 7 and remainder 14, a thumb 25 px tall, and for
	 * selectedIndex 5 a scrollbarY of 50 (5*7+17-2).
	 */
	public void drawScroll(Graphics g) {
		if (itemName.size() > noItemDis) {
			g.setColor(SCR_BAR_CLR);
			g
					.drawImage(iMsup, x_origin + width - 5,
							y_origin + fh, Graphics.LEFT
									| Graphics.TOP);
			g.fillRoundRect(x_origin + width - 4, y_origin + iMsup.getHeight()
					+ fh, 4, noItemDis
					* fh, 2, 3);
			g.drawImage(iMsdown, x_origin + width - 5,
					y_origin + noItemDis * fh + fh, Graphics.LEFT
							| Graphics.TOP);

			int div = (noItemDis * fh - iMsup.getHeight() - iMsdown
					.getHeight())
					/ itemName.size();
			int remainder = (noItemDis * fh - iMsup.getHeight() - iMsdown
					.getHeight())
					% itemName.size();
			int scrollbarheight = div;
			int scrollbarY = selectedIndex * div + fh - 2;

			g.setColor(SCRL_CLR);
			g.fillRect(x_origin + width - 3, y_origin + iMsup.getHeight()
					+ scrollbarY + 2, 2, scrollbarheight + remainder + 4);
		}
	}

	/**
	 * Does nothing while a task exists. The task runs every 30 ms with no initial delay, but when
	 * text overflows its 500 ms sleep holds the single timer thread, so the offset advances at
	 * most once per run of half a second or more.
	 */
	public void startTicker() {
		if (task == null) {
			if (timer == null)
				timer = new Timer();
			task = new MenuTicker(this);
			timer.schedule(task, 0, 30);
			TICKER_STATUS = TICKER_RUNNING;
		}

	}

	/**
	 * Clears both task and timer, so the next startTicker builds fresh ones.
	 */
	public void stopTicker() {
		if (task != null) {
			task.cancel();
			task = null;
		}
		if (timer != null) {
			// The Timer's thread ends with it, and the next startTicker creates a new Timer.
			timer.cancel();
			timer = null;
		}
		TICKER_STATUS = TICKER_STOP;
	}

	/**
	 * Stops the ticker first, so the next paint of a long highlighted name restarts scrolling from
	 * offset 0. Negative codes go through getGameAction; non-negative values are taken as game
	 * actions already.
	 */
	public void keyReleased(int keyCode) {
		stopTicker();
		int action;
		if (keyCode < 0)
			action = can.getGameAction(keyCode);
		else
			action = keyCode;

		switch (action) {

		case Canvas.UP:
			// The window scrolls up one row when the selection is on its top row. From index 0 the
			// selection wraps to the last item and the final page is shown: 15 items and 10 rows
			// give elemStart 5.
			if (selectedIndex == elemStart
					|| ((selectedIndex - elemStart) > noItemDis))
				if (elemStart > 0)
					elemStart--;
			if (selectedIndex > 0) {
				--selectedIndex;
			} else if (selectedIndex == 0) {
				selectedIndex = itemName.size() - 1;
				elemStart = itemName.size() - noItemDis;
				if (elemStart < 0)
					elemStart = 0;
			}
			break;

		case Canvas.DOWN:
			// The window scrolls down while items remain below it: with 15 items and 10 rows
			// elemStart stops at 5, because 15 - 5 is not above 10. From the last item the
			// selection wraps to the top.
			if (selectedIndex >= (noItemDis - 1))
				if ((itemName.size()-elemStart)> noItemDis)
				elemStart++;
			if (selectedIndex < itemName.size() - 1) {
				++selectedIndex;
			} else if (selectedIndex == itemName.size() - 1) {
				selectedIndex = 0;
				elemStart = 0;
			}
			break;

		default:
			break;
		}
		scrollTxtPos = 0;
	}

	/**
	 * Drops characters from the right until the text from startPos, plus the arrow width and 3
	 * when the static arrow flag is set, is narrower than maxPixel: 8 px characters, maxPixel 100,
	 * a 20-character name and startPos 3 leave 12 characters (96 px). An empty result falls back
	 * to the whole name, and a startPos past the end throws StringIndexOutOfBoundsException.
	 */
	public String getStrip(String name, int maxPixel, int startPos) {
		int i = name.length();
		String s = "";
		int width = maxPixel;

		do {
			s = name.substring(startPos, i);
			width = fnt.stringWidth(s);
			if(arrow && menuArrow != null)
				width = width + menuArrow.getWidth()+3;
			i--;

		} while (width >= maxPixel);
		if (s.length() <= 0) {
			s = name;
		}
		return s;
	}

	/**
	 * While focused only UP, DOWN and FIRE are claimed; when not focused every key returns true.
	 */
	public boolean isKeyEvtRequired(int keyCode) {
		boolean process = true;

		int action;
		if (keyCode < 0)
			action = can.getGameAction(keyCode);
		else
			action = keyCode;

		if (inFocus)
			switch (action) {
			case Canvas.UP:
			case Canvas.DOWN:
			case Canvas.FIRE:
				process = true;
				break;
			case Canvas.LEFT:
			case Canvas.RIGHT:
				process = false;
				break;
			default:
				process = false;
			}
		
		return process;
	}

	/**
	 * Static nested class holding its menu explicitly; it runs on the Timer thread and shares
	 * selectedIndex, scrollTxtPos and the arrow flag with the painting code.
	 */
	private static class MenuTicker extends TimerTask {
		
		String item;
		private final Menu menu;

		private MenuTicker(Menu menu) {
			this.menu = menu;
			this.item = "";
		}

		public void run() {
			try {

				if (menu.itemName==null || menu.itemName.size()==0 ) {
					return;
				}
				item = (String) menu.itemName.elementAt(menu.selectedIndex);
				int len = menu.fnt.stringWidth(item);
				if(arrow && menu.menuArrow != null)
					len = len + menu.menuArrow.getWidth()+3;
				// Advances the offset one character while the remaining strip is still too wide,
				// then sets it back to 0 so the name scrolls again from its start.
				if (len + (menu.can.getWidth() - menu.width - menu.getXPosition()) >= menu.width) {
					String loopItem = menu.getStrip(item, menu.width,
							menu.scrollTxtPos);
					len = menu.fnt.stringWidth(loopItem);
					if(arrow && menu.menuArrow != null)
						len = len + menu.menuArrow.getWidth()+3;
					if (len + (menu.can.getWidth() - menu.width - menu.getXPosition()) < menu.width) {
						menu.scrollTxtPos = 0;
					} else {
						menu.scrollTxtPos++;
					}
					Thread.sleep(500);
				}

				// The canvas is repainted after every tick, whether or not the offset changed.
				menu.can.repaint();
				menu.can.serviceRepaints();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

}
