/*
 * Holds forecast entries as four parallel arrays, where one index describes one entry.
 */
package accuweather;

import com.pelderen.holder.BaseHolder;

import javax.microedition.lcdui.Image;

public class FCastDataHolder extends BaseHolder{
	String[] header1 = null;
	String[] header2 = null;
	String[] bdyText = null;
	Image[] icon ; 
	public FCastDataHolder(){
		
	}

	/**
	 * Must run before filling; it reallocates all four arrays at the given size.
	 */
	public void setSize(int size){
		header1 = new String[size];
		header2 = new String[size];
		bdyText = new String[size];
		icon = new Image[size];
	}
}
