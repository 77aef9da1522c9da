/*
 * Turns records from a DataInputStream into holder objects for screens: lines of text, menu items
 * split on "#", length-prefixed images, and a pair of length-prefixed byte blocks. Subclasses
 * implement parseData and call these helpers, each of which reads exactly size records in order,
 * so the stream must sit at the first record and the caller must already know the count. readBytes
 * backs the image and binary readers by looping until every requested byte has arrived.
 */
package com.pelderen.handler;

import com.pelderen.holder.BinaryHolder;
import com.pelderen.holder.ImageHolder;
import com.pelderen.holder.MenuHolder;
import com.pelderen.holder.TextHolder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

public abstract class DataParser{
	/**
	 * Holders filled by the most recent parse call; they are obtained from the holder classes'
	 * static accessors, not created here.
	 */
	public TextHolder textHolder;
	public ImageHolder imgHolder;
	public MenuHolder menuHolder;
	
	/**
	 * Screen type codes; parseMenuData compares its ovrlapType against MENU to pick the menu
	 * holder, and any other value picks the popup holder.
	 */
	public static final int MENU = 1;
	public static final int TEXT_WIN = 2;
	public static final int IMAGE = 3;
	public static final int POPUP = 4;
	
	BinaryHolder bholder = null;
	byte[] imgData = null;
	
	public abstract Vector parseData(DataInputStream dis);
		
	public TextHolder parseTextData(DataInputStream dis,int size, String scrTitle) throws Exception{
		if(dis == null)
			return null;
		textHolder = TextHolder.getInstance();
		textHolder.setHeading(scrTitle);
		String txtData = "";
		// Each readUTF consumes a two-byte length plus that many bytes of modified UTF-8, and each
		// string is passed to setText in turn.
		for(int i=0;i<size;i++){
			txtData = dis.readUTF();
			textHolder.setText(txtData);
			txtData = null;
		}
		return textHolder;
	}

	public MenuHolder parseMenuData(DataInputStream dis,int size, String scrTitle, int ovrlapType) throws Exception{
		if(ovrlapType == MENU)
			return parseMenuData(dis, size, scrTitle, MenuHolder.getMenuInstance());
		else
			return parseMenuData(dis, size, scrTitle, MenuHolder.getPopupInstance());
	}
	public MenuHolder parseMenuData(DataInputStream dis,int size, String scrTitle, MenuHolder menuHolder) throws Exception{
		
		String msg = "";
		String[] data = null;
		if(dis == null)
			return null;		
		menuHolder.setTitle(scrTitle);
		menuHolder.setSize(size);
		for(int i=0;i<size;i++){
			msg = dis.readUTF();
			// Items have the form "a#b#c#d"; for "5#Home" the tokens are ["5","Home"], padded to
			// four and defaulted, giving addItem(5,"Home",-1,""). Tokens past the fourth are
			// ignored.
			data = tokenizer(msg,"#");
			if(data.length < 4){
				String[] fields = new String[4];
				System.arraycopy(data, 0, fields, 0, data.length);
				data = fields;
			}
			if(data[0] == null){
				data[0] = "-1";
			}
			if(data[1] == null){
				data[1] = "";
			}
			if(data[2] == null){
				data[2] = "-1";
			}
			if(data[3] == null){
				data[3] = "";
			}
			// A first or third field that is not a number makes parseInt throw, which ends the
			// loop and propagates to the caller.
			menuHolder.addItem(Integer.parseInt(data[0]),data[1],Integer.parseInt(data[2]),data[3]);
			msg = null;
			data = null;
		}
		
		return menuHolder;
	}

	public ImageHolder parseImageData(DataInputStream dis,int size, String scrTitle) throws Exception{
		imgHolder = null;
		Runtime.getRuntime().gc();
		if(dis == null)
			return null;
		
		imgHolder = ImageHolder.getInstance();
		imgHolder.setSize(size);
		imgHolder.setHeading(scrTitle);
		Image img = null;
		int imgLen = 0;
		for(int i=0;i<size;i++){
			imgLen = dis.readInt();
			// A length of zero or less reads no bytes and stores a null image, so every record
			// still takes one slot in the holder.
			if(imgLen > 0){
				Runtime.getRuntime().gc();
				imgData = readBytes(dis, imgLen);
				img = Image.createImage(imgData, 0, imgData.length);
				imgData = null;
				
			}
			imgHolder.setImage(img);
			img = null;
		}
		Runtime.getRuntime().gc();
		return imgHolder;   
	}

	
	public BinaryHolder parseBinaryData(DataInputStream dis,int size) throws Exception{
		int len;
		if(dis == null)
			return null;
		bholder = new BinaryHolder();
		
		// Two blocks are read in a fixed order, each an int length then that many bytes; a
		// negative length makes readBytes throw IOException.
		len = dis.readInt();
		bholder.byteData1 = readBytes(dis, len);

		len = dis.readInt();
		bholder.byteData2 = readBytes(dis, len);
		
		return bholder;
	}

	private static byte[] readBytes(DataInputStream dis, int len) throws IOException{
		if(len < 0)
			throw new IOException("Invalid length: " + len);
		// The buffer is capped at 4096 bytes; for len 10000 the loop reads at most 4096, 4096 and
		// 1808 bytes, and repeats whenever read returns fewer. A len of 0 skips the loop and
		// yields an empty array.
		int chunk = Math.min(len, 4096);
		ByteArrayOutputStream bos = new ByteArrayOutputStream(chunk);
		byte[] buf = new byte[chunk];
		int remaining = len;
		while(remaining > 0){
			int n = dis.read(buf, 0, Math.min(buf.length, remaining));
			if(n < 0)
				throw new EOFException();
			bos.write(buf, 0, n);
			remaining -= n;
		}
		return bos.toByteArray();
	}
	public void parsePopupData(DataInputStream dis,int size) throws Exception{
		
	}
	public static String[] tokenizer(String in, String delimiter) {
		String[] retTokens = null;
		Vector tokenVector = null;
		int offset = 0;
		
		if (in == null){
			return null;
		}
		// Only the first character of delimiter is used to find the last separator, while indexOf
		// below searches for the whole string.
		int lastSep = in.lastIndexOf(delimiter.charAt(0));
		if ( lastSep < 0 ){
			retTokens = new String[1];
			retTokens[0] = in;
			return retTokens;
		}
		
		int cur = 0;
		tokenVector  = new Vector(); 
		while((cur>=0) && (cur<=lastSep) && (cur<in.length())){
			cur = in.indexOf( delimiter, offset );
			if(cur!= -1) {
				if ( offset!= cur ) {
					tokenVector.addElement( in.substring(offset, cur) );
				} else {
					if(cur-1!=lastSep) {
						tokenVector.addElement("");
					}
				}
			}
			// Once offset has moved past the last separator, the text after it becomes the final
			// token, so "a##b" yields ["a","","b"].
			if(offset-1 == lastSep && in.length() > lastSep ) {
				tokenVector.addElement(in.substring(lastSep+1));
			}
			offset = cur + 1;
			// Scanning stops after a separator found beyond index 2000, so later text is not
			// tokenized.
			if( cur > 2000 ) {
				break;
			}
		}
				
		if ( tokenVector.size() > 0) {
			retTokens = new String[tokenVector.size()];
			tokenVector.copyInto(retTokens);
		}
		tokenVector = null;
		
		return retTokens;
	}

	
}
