package com.pelderen.holder;

/**
 * Class to hold binary data.
 *
 */
public class BinaryHolder extends BaseHolder
{
	/**
	 * Both buffers start null until filled. verno starts empty rather than null.
	 */
	public byte[] byteData1 = null;
	public byte[] byteData2 = null;
	public String verno = "";
}
