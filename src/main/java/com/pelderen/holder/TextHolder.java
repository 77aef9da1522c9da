package com.pelderen.holder;

/**
 * An Utility class to hold a text data.
 */
public class TextHolder extends BaseHolder
{
	public String text;
	private static TextHolder instance = null;

	// Wrapper constructor for creating a similar object.
	public TextHolder(final TextHolder tobj)
	{
		this.text = tobj.text;
		this.curr_acid = tobj.curr_acid;
		this.heading = tobj.heading;
		this.dataType = tobj.dataType;
		this.scr_id = tobj.scr_id;
	}

	private TextHolder()
	{ }

	/**
	 * Returns one shared object. Unlike the other holders, reuse keeps the previous text.
	 */
	public static TextHolder getInstance()
	{
		if(instance == null)
		{
			instance = new TextHolder();
		}
		return instance;
	}

	/**
	 * Null is stored as an empty string, so getText never returns null after setText.
	 */
	public void setText(String text)
	{
		if(text == null)
		{
			text = "";
		}
		this.text = text;
	}

	public String getText()
	{
		return text;
	}
}
