/*
 * Common fields for the holder subclasses (heading, screen id, current acid, data type), written
 * through final setters; setHeading stores an empty string in place of null.
 */
package com.pelderen.holder;

/**
 * A base Data-Holder class. Extended by the holder classes.
 */
public class BaseHolder
{
	public int curr_acid;
	public String heading;
	public int dataType;
	public int scr_id;

	final public void setHeading(String heading)
	{
		if(heading == null)
			heading = "";
		this.heading = heading;
	}

	final public void setScreenId(final int scr_id)
	{
		this.scr_id = scr_id;
	}

	final public int getScreenId()
	{
		return scr_id;
	}

	final public void setCurrAcid(final int acId)
	{
		this.curr_acid = acId;
	}

	final public void setDataType(final int DataType)
	{
		this.dataType = DataType;
	}
}
