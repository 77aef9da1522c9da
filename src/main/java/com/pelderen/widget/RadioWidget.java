package com.pelderen.widget;

import accuweather.AccuController;
import accuweather.DataUtility;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

/**
 * A labelled group of radio options, laid out in a row that wraps (mode 0) or in a column.
 */
public class RadioWidget extends Widget {

	public Font font;
	public Canvas can = null;

	private int mode = 0; // 0-Horizontal, 1- Vertical

	private int radSize;
	public int LBL_CLR = 0x8088F8;
	public int OPT_LBL_CLR = 0xFFFFFF;
	public int OPT_CLR = 0x2EB839;
	public int OPT_BG_CLR = 0xF5F5F5;
	public int OPT_SEL_CLR = 0xFF69B4;
	public int BOX_CLR = 0xDC143C;
	private String label = null;

	public int selIndex = 0;

	private int focusIndex;// for key events

	public String[] options = null;

	private int endYpos = 0;

	public RadioWidget(int x_origin, int y_origin, String label,
			String[] options, int mode, Canvas can) {
		this.x_origin = x_origin;
		this.y_origin = y_origin;
		this.label = label;

		this.can = can;
		font = DataUtility.FONT;
		// Null options returns before mode is set. Null entries are replaced with "" in the
		// caller's own array.
		if (options == null)
			return;
		// check for empty options
		for (int i = 0; i < options.length; i++)
			if (options[i] == null)
				options[i] = "";

		this.options = options;
		this.mode = mode;
		focusIndex = selIndex;
	}

	public void show(Graphics gr) {
		int cury = y_origin;
		int curx = x_origin;

		if (gr == null)
			return;
		gr.setFont(font);
		radSize = font.getHeight();

		if (label != null) {
			gr.setColor(LBL_CLR);
			gr.drawString(label, curx, cury, 0);
			curx += font.stringWidth(label) + 4;
		}
		if (options == null)
			return;
		// Draw radio buttons
		if (curx + font.stringWidth(options[0]) + radSize + 10 > can.getWidth()) {
			curx = x_origin;
			cury += font.getHeight() + 4;
		}

		for (int i = 0; i < options.length; i++) {
			boolean hilight = false;
			boolean selected = false;

			if (i == selIndex) {
				selected = true;
				hilight = true;
				selIndex = i;
				focusIndex = selIndex;
			}

			drawOption(gr, curx, cury, options[i], selected, hilight);

			if (mode == 0) {
				// Each option takes its text width plus a circle of font height plus a 10-pixel
				// gap.
				curx += font.stringWidth(options[i]) + radSize + 10;
				// shift to next line if exceeding beyond screen
				if (i < options.length - 1
						&& curx + font.stringWidth(options[i + 1]) + radSize
								+ 10 > can.getWidth()) {
					curx = x_origin;
					cury += font.getHeight() + 4;
				}
			} else {
				curx = x_origin;
				cury += font.getHeight() + 4;
			}
			endYpos = cury;
		}
		// A row moves cury down only when the next one starts, so the last row is added here.
		if (mode == 0)
			endYpos += font.getHeight() + 4;
		// Height covers every row drawn, so a caller can place the next widget below it.
		height = endYpos - y_origin;
	}

	public String getSelected() {
		if (options == null)
			return null;
		// Padding is trimmed from the returned option text.
		return options[selIndex].trim();
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	private void drawOption(Graphics gr, int x, int y, String optName,
			boolean hilight, boolean selected) {

		if (optName == null)
			return;

		// draw choice circle
		gr.setColor(OPT_CLR);
		gr.fillArc(x, y, radSize, radSize, 1, 360);

		// Background of the circle
		gr.setColor(OPT_BG_CLR);
		gr.fillArc(x + 2, y + 2, radSize - 4, radSize - 4, 1, 360);

		// Fill the selected circle
		gr.setColor(OPT_SEL_CLR);
		if (hilight)
			gr.fillArc(x + 3, y + 3, radSize - 6, radSize - 6, 1, 360);

		if (selected) {
			// draw box around the option name
			gr.setColor(BOX_CLR);
			gr.drawRoundRect(x + radSize + 3, y, font.stringWidth(optName) + 7,
					font.getHeight() + 2, 2, 2);
		}

		// draw opt name

		gr.setColor(OPT_LBL_CLR);
		gr.drawString(optName, x + radSize + 7, y, 0);

	}

	public boolean isKeyEvtRequired(int keyCode) {
		boolean process = true;

		if (inFocus) {

		}
		return process;
	}

	public void keyReleased(int keyCode) {
		// Keys are always mapped through getGameAction, whatever their sign.
		int action = can.getGameAction(keyCode);
		if (options != null && inFocus)
			switch (action) {
			case Canvas.RIGHT:
			case Canvas.DOWN:

				focusIndex++;
				if (focusIndex >= options.length)
					focusIndex = 0;
				// The selection follows focus at once and wraps at both ends.
				selIndex = focusIndex;
				break;
			case Canvas.UP:
			case Canvas.LEFT:

				focusIndex--;
				if (focusIndex < 0)
					focusIndex = options.length - 1;
				selIndex = focusIndex;
				break;
			case Canvas.FIRE:
				// FIRE is handed to the controller as the save command.
				AccuController.controller.handleCommandEvents(DataUtility.SAVE);
				break;

			}
	}

}
