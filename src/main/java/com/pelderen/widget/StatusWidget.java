/*
 * Draws a progress bar near the bottom of the canvas, with a percentage label on it and a message
 * line above it. curStatus counts filled pixels from 0 to width; incStatus advances it, and
 * getStatus and show turn it into a percentage. getInstance keeps one shared widget and recomputes
 * its position for the given canvas and bar height.
 */
package com.pelderen.widget;

import accuweather.DataUtility;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class StatusWidget extends Widget {
	int statusBoxClr = 0x000000;
	int statusClr = 0x0000FF;
	int labelClr = 0x0000FF;
	Font labelFont = null;
	public int curStatus = 0;

	String statusMsg = "";
	Font statusMsgFnt = null;
	int statusMsgClr = 0xFFFFFF;
	private static StatusWidget instance = null;

	private StatusWidget(Canvas can, int height) {
		labelFont = DataUtility.FONT;
		statusMsgFnt = DataUtility.FONT;
		super.can = can;
		super.height = height;
		calculateXYPos();
		curStatus = 0;
		instance = this;

	}

	public static StatusWidget getInstance(Canvas can, int height) {
		if (instance == null) {
			instance = new StatusWidget(can, height);
		} else {
			instance.can = can;
			instance.height = height;
			instance.calculateXYPos();
			instance.curStatus = 0;
		}

		return instance;
	}

	public void show(Graphics g) {
		if (g != null) {
			// curStatus is in pixels, so on a 240 px canvas, where the bar is 180 wide, a
			// curStatus of 90 shows 50%.
			int percent = curStatus * 100 / width;
			g.setFont(statusMsgFnt);
			g.setColor(0x3463);
			g.fillRect(0, y_origin - statusMsgFnt.getHeight() - 2, can
					.getWidth(), can.getHeight());
			g.setColor(statusMsgClr);
			if (statusMsg != null)
				g
						.drawString(
								statusMsg,
								(can.getWidth() - statusMsgFnt
										.stringWidth(statusMsg)) / 2,
								y_origin - statusMsgFnt.getHeight() - 2, 0);

			g.setColor(statusBoxClr);
			g.drawRect(x_origin, y_origin - 1, width + 1, height + 2);

			g.setColor(bg_color);
			g.fillRect(x_origin + 1, y_origin, width, height + 1);

			g.setColor(statusClr);
			g.fillRect(x_origin + 1, y_origin, curStatus - 1, height + 1);

			// Above 45% the label, centered on the bar, is drawn in white instead of labelClr.
			if (getStatus() > 45)
				g.setColor(0xffffff);
			else
				g.setColor(labelClr);

			g.setFont(labelFont);
			g
					.drawString(
							"" + percent + "%",
							(x_origin + width
									+ x_origin - labelFont
									.stringWidth("" + percent + "%")) / 2,
							y_origin - 1, 0);

		}
	}

	private void calculateXYPos() {
		if (can != null) {
			// The bar takes three quarters of the canvas width, centered, and ends 5 px above the
			// bottom: a 240x320 canvas with height 10 gives width 180, x_origin 30 and y_origin
			// 305.
			width = can.getWidth() - can.getWidth() / 4;

			x_origin = (can.getWidth() - width) / 2;
			y_origin = can.getHeight() - height - 5;

		}

	}

	public void keyReleased(int keyCode) {
	}

	public void incStatus(int num) {
		// Clamps at width, so repeated increments fill the bar and stop there.
		if (curStatus < (width - num))
			curStatus += num;
		else
			curStatus = width;

		can.serviceRepaints();

	}

	public boolean isKeyEvtRequired(int keyCode) {
		return false;
	}

	public int getStatus() {

		if (width < 1)
			width = 1;

		return curStatus * 100 / width;
	}

	public void setStatusMsg(String msg) {
		if (msg != null)
			statusMsg = msg;
		can.repaint();
	}
}
