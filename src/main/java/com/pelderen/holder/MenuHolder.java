/*
 * Holds menu items as parallel arrays, one slot per item: name, item id, acid, command id and data
 * string. setSize allocates all five arrays and resets the fill cursor. addItem fills slots in
 * order, while addItemAt writes a given slot without moving the cursor. Two separate shared
 * instances are kept, one for menus and one for popups, and each is cleared when it is fetched
 * again. The copy constructor snapshots an instance's values.
 */
package com.pelderen.holder;

/**
 * A Class to hold Menu-Items data.
 */
public class MenuHolder extends BaseHolder
{
	public String title;
	public String[] name;
	public int[] itemId;
	public int[] acid;
	public int[] cmdId;
	public String[] sData;
	private int index;
	private static MenuHolder menuInstance = null;
	private static MenuHolder popupInstance = null;

	// Wrapper constructor for creating a similar object.
	public MenuHolder(final MenuHolder mobj)
	{
		// Arrays are assigned by reference, so the copy shares its item arrays with the source.
		this.title = mobj.title;
		this.name = mobj.name;
		this.itemId = mobj.itemId;
		this.acid = mobj.acid;
		this.cmdId = mobj.cmdId;
		this.sData = mobj.sData;
		this.index = mobj.index;

		this.curr_acid = mobj.curr_acid;
		this.heading = mobj.heading;
		this.dataType = mobj.dataType;
		this.scr_id = mobj.scr_id;
	}

	private MenuHolder()
	{ }

	/**
	 * Reuse nulls the arrays but leaves index; until setSize runs again, addItem does nothing
	 * because name is null.
	 */
	public static MenuHolder getMenuInstance()
	{
		if(menuInstance == null)
		{
			menuInstance = new MenuHolder();
		}
		else
		{
			menuInstance.title = null;
			menuInstance.name = null;
			menuInstance.itemId = null;
			menuInstance.acid = null;
			menuInstance.cmdId = null;
			menuInstance.sData = null;
		}
		return menuInstance;
	}

	public static MenuHolder getPopupInstance()
	{
		if(popupInstance == null)
		{
			popupInstance = new MenuHolder();
		}
		else
		{
			popupInstance.title = null;
			popupInstance.name = null;
			popupInstance.itemId = null;
			popupInstance.acid = null;
			popupInstance.cmdId = null;
			popupInstance.sData = null;
		}
		return popupInstance;
	}

	public void setSize(final int size)
	{
		name = new String[size];
		itemId = new int[size];
		acid = new int[size];
		cmdId = new int[size];
		sData = new String[size];
		index = 0;
	}

	/**
	 * Stores -1 as the command id.
	 */
	public void addItem(final int i_id, final String sName, final int acId, final String data)
	{
		addItem(i_id, sName, acId, data, -1);
	}

	public void addItem(final int i_id, final String sName, final int acId, final String data, final int comndId)
	{
		// Items beyond the size given to setSize are dropped.
		if(name != null && name.length > index)
		{
			name[index] = sName;
			itemId[index] = i_id;
			acid[index] = acId;
			cmdId[index] = comndId;
			sData[index] = data;
			index++;
		}
	}

	public void addItemAt(final int Pos, final int i_id, final String sName, final int acId, final String data)
	{
		addItemAt(Pos, i_id, sName, acId, data, -1);
	}

	/**
	 * The cursor is not advanced, so a later addItem may overwrite this slot. A negative Pos
	 * throws ArrayIndexOutOfBoundsException.
	 */
	public void addItemAt(final int Pos, final int i_id, final String sName, final int acId, final String data, final int comndId)
	{
		if(name != null && name.length > Pos)
		{
			name[Pos] = sName;
			itemId[Pos] = i_id;
			acid[Pos] = acId;
			cmdId[Pos] = comndId;
			sData[Pos] = data;
		}
	}

	public void setTitle(final String title)
	{
		this.title = title;
	}
    /**
     * Case-insensitive, trimmed match that returns the first slot found. Example: " Home " matches
     * a slot named "home"; a blank value returns -1.
     */
    public int getPosition(final String value)
    {
    	if(value == null || value.trim().length() < 1 || name == null || name.length < 1)
		{
			return -1;
		}
 		final String val = value.trim().toLowerCase();
		for(int i = 0; i < name.length; i++)
 		{
			if(name[i].trim().toLowerCase().equals(val))
				return i;
		}
 		return -1;
    }
}
