/*
 * Holds an image array filled in sequence: setSize allocates it and resets the cursor, setImage
 * appends, getImageAt reads by position. Further fields carry source and engine ids and direction
 * and data strings. getInstance hands out one shared reusable object, and the copy constructor
 * takes a snapshot of its field values.
 */
package com.pelderen.holder;

import javax.microedition.lcdui.Image;

/**
 * Class to hold Image data.
 *
 */
public class ImageHolder extends BaseHolder
{
	public Image[] img = null;
	public int index;
	public int key_src = -1;
	public int engine_id = -1;
	public int img_src = -1;
	public String panDir ;
	public String data ;
	private static ImageHolder instance = null;

	// Wrapper constructor for creating a similar object.
	public ImageHolder(final ImageHolder imageInst)
	{
		// Array references are assigned, so the copy and the source share one Image array.
		this.img = imageInst.img;
		this.index = imageInst.index;
		this.key_src = imageInst.key_src;
		this.engine_id = imageInst.engine_id;
		this.img_src =  imageInst.img_src;
		this.panDir = imageInst.panDir;
		this.data = imageInst.data;
		this.curr_acid = imageInst.curr_acid;
		this.heading = imageInst.heading;
		this.dataType = imageInst.dataType;
		this.scr_id = imageInst.scr_id;
	}

	private ImageHolder()
	{ }

	/**
	 * Reuse clears the images, strings and ids, but index and the BaseHolder fields keep their
	 * previous values until setSize or the setters change them.
	 */
	public static ImageHolder getInstance()
	{
		if(instance == null)
		{
			instance = new ImageHolder();
		}
		else
		{
			instance.img = null;
			instance.panDir = null;
			instance.data = null;
			instance.img_src = -1;
			instance.engine_id = -1;
			instance.key_src = -1;
		}
		return instance;
	}

	/**
	 * Writes at the cursor and advances it; images past the array length are dropped. setSize must
	 * run first to allocate img.
	 */
	public void setImage(final Image image)
	{
		if(img.length > index)
			img[index++] = image;
	}

	public void setSize(final int size)
	{
		// A size of zero or less keeps the old array, but the cursor still resets to 0.
		if(size > 0)
			img = new Image[size];
		index = 0;
	}

	public Image getImageAt(final int index)
	{
		if(index >= 0 && index < img.length)
			return img[index];
		return null;
	}
}
