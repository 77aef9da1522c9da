/*
 * Base for positioned, focusable UI elements: holds origin, size, focus flags and the Canvas that
 * subclasses use for key translation, and leaves drawing and key handling to subclasses.
 */
package com.pelderen.widget;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public abstract class Widget
{
	protected int x_origin;
	protected int y_origin;
	protected int width,bg_color=0xf5f5f5;
	protected int height;
	/**
	 * inFocus starts false; isFocusable starts true.
	 */
	protected boolean inFocus,isFocusable=true;
	public Canvas can;
	
	public final void setWidth(int width)
	{
		this.width=width;
	}
	public final int getWidth()
	{
		return this.width;
	}
	public final void setHeight(int height)
	{
		this.height=height;
	}
	public final int getHeight()
	{
		return this.height;
	}
	public abstract void show(Graphics g);
	public abstract void keyReleased(int key);
	/**
	 * Moves y_origin up by scrollPos before drawing; the shift is kept, so repeated calls keep
	 * moving the widget.
	 */
	public void show(Graphics g,int scrollPos)
	{
		y_origin = y_origin - scrollPos;
		show(g);
	}
	
	public abstract boolean isKeyEvtRequired(int key);
	
	public void setFocus(boolean flag)
	{
		inFocus=flag;
	}
	
	public final boolean getFocus()
	{
		return inFocus;
	}
	
	public void setXPosition(int xPosition)
	{
		x_origin=xPosition;
	}
	
	public final int getXPosition()
	{
		return x_origin;
	}
	
	public void setYPosition(int yPosition)
	{
		y_origin=yPosition;
	}
	
	public final int getYPosition()
	{
		return y_origin;
	}
	public final boolean isFocusable() {
		return isFocusable;
	}
	public final void setFocusable(boolean focus) {
		isFocusable=focus;
	}
}
