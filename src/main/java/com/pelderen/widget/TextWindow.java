/*
 * Draws a bordered, scrollable block of wrapped text with an optional header and footer on an MIDP
 * Graphics context. setText wraps the text into display lines with splitText, then
 * calculatePageSize works out how many lines fit (noLines), how many scroll positions exist
 * (noPages) and the slider length (slide). show draws noLines lines starting at
 * pageIndex*scrollSize. keyReleased moves pageIndex with UP/DOWN within 0..noPages-1, and
 * isKeyEvtRequired reports whether such a key would still move it. Header and footer should be set
 * before setText, because formatDisplayArea reads them to reserve space before the page count is
 * computed.
 */
package com.pelderen.widget;

import accuweather.DataUtility;

import com.pelderen.handler.DataParser;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class TextWindow extends Widget
{
	private String headerTxt,footerTxt,txt;
	public Font fnt=null,headFnt=null,footFnt=null;
	public int scrollSize=1,bgClr=0xd9d9d9,bordClr=0x003366,fgClr=0x000000;
	private Vector sVec=null;
	/**
	 * hSpace and fSpace are the pixel heights reserved for header and footer, 0 when absent;
	 * noPages stays -1 until setText runs.
	 */
	private int noPages=-1,fSpace=0,hSpace=0,txtSpace=1;
	private int scrollWidth=3,scrollHeight=10;
	private static int LINE_SPACING=1;
	public  int pageIndex=0;
	/**
	 * noLines is the count of visible line slots, -1 until setText; slide is the slider thumb
	 * length in pixels.
	 */
	private int noLines=-1,slide=0;
	public boolean colorFlg=false;
	/**
	 * -1 means top-aligned drawing; setVerticallyCenter replaces it with a computed top y.
	 */
	int centerYPos=-1;
	private int slidePos=0;
	/**
	 * Wrapped-line index range [markedLines, markingLines] that show paints red when colorFlg is
	 * set; splitText recomputes both.
	 */
	private int markingLines=1,markedLines=1;
	
	public TextWindow()
	{
	}
	public TextWindow(Canvas cn)
	{
		fnt=DataUtility.FONT;
		headFnt=DataUtility.TFONT;
		footFnt=DataUtility.FONT;
		
		x_origin=10;
		y_origin=10;
		// Insets by 10 on left and top and takes a further 18 pixels off each axis, e.g. a
		// 240-wide canvas gives width 240-10-10-8=212.
		width=cn.getWidth()-x_origin-y_origin-8;
		height=cn.getHeight()-x_origin-y_origin-8;
	}
	public TextWindow(int xPos,int yPos,int width,int height)
	{
		this.x_origin=xPos;
		this.y_origin=yPos;
		fnt=DataUtility.FONT;
		headFnt=DataUtility.TFONT;
		footFnt=DataUtility.FONT;
		this.width=width;
		this.height=height;
	}
	
	public void setText(String txt)
	{
		formatDisplayArea();
		markingLines=1;
		this.txt=txt+"\n";
		// splitText also resets markedLines and markingLines as a side effect.
		sVec=splitText(this.txt,width);
		noPages=calculatePageSize(sVec.size());
		
		// A scroll step larger than the visible line count is clamped, and the page count is
		// recomputed with the new step.
		if(scrollSize>noLines)
		{
			scrollSize=noLines;
			noPages=calculatePageSize(sVec.size());
		}
		// Fewer wrapped lines than visible slots: a single page, and the scroll step becomes the
		// whole visible area.
		if((sVec.size()/noLines) < 1){
			noPages=1;
			scrollSize=noLines;
		}
	}
	
	public void setHeader(String txt)
	{
		String tempHead=null;
		
		hSpace=0;
		if(txt==null || txt.trim().length()<1)
		{
			headerTxt="";
			return;
		}
		
		headerTxt=txt;
		// Width is measured with the body font; an over-wide header keeps its first wrapped line
		// minus the last three characters, plus an ellipsis.
		if(fnt.stringWidth(headerTxt)>width)
		{
			Vector tempVec=splitText(headerTxt,width);
			tempHead=(String)tempVec.elementAt(0);
			headerTxt=tempHead.substring(0,tempHead.length()-3);
			headerTxt=headerTxt+"...";
		}
		hSpace=fnt.getHeight();
		
	}
	public void setFooter(String txt)
	{
		String tempFoot=null;
		
		fSpace=0;
		if(txt==null || txt.trim().length()<1)
		{
			footerTxt="";
			return;
		}
		
		footerTxt=txt;
		// Same truncation as the header: first wrapped line, last three characters replaced by an
		// ellipsis.
		if(fnt.stringWidth(footerTxt)>width)
		{
			Vector tempVec=splitText(footerTxt,width);
			tempFoot=(String)tempVec.elementAt(0);
			footerTxt=tempFoot.substring(0,tempFoot.length()-3);
			footerTxt=footerTxt+"...";
		}

		fSpace=fnt.getHeight();
	}
	
	public void setBGColor(int color)
	{
		bgClr=color;
	}
	
	public void show(Graphics gc)
	{		
		if(gc!=null)
		{
			gc.setFont(fnt);
			gc.setColor(bordClr);
			gc.drawRoundRect(x_origin,y_origin,width,height,5,5);
			gc.setColor(bordClr);
			gc.drawRect(x_origin,y_origin,width,height);
			gc.setColor(bgClr);
			// The fill is inset by LINE_SPACING so the border drawn above stays visible.
			gc.fillRect(x_origin+LINE_SPACING,y_origin+LINE_SPACING,width-LINE_SPACING,height-LINE_SPACING);
			gc.setColor(fgClr);
			
			int xPos=-1,yPos=-1;
							
			if(centerYPos!=-1) {
				yPos=centerYPos;
			} else {
				yPos=y_origin+2;
			}
			xPos=x_origin+LINE_SPACING;
			// Line heights below come from the body font even after the header switches to
			// headFnt.
			fnt=gc.getFont();
			
			if(headerTxt!=null && headerTxt.length()>0)
			{
				gc.setFont(headFnt);
				gc.drawString(headerTxt,width/2+x_origin,yPos,Graphics.HCENTER|Graphics.TOP);
				yPos=yPos+fnt.getHeight();
			}
			
			int pos=pageIndex*scrollSize;
			gc.setFont(fnt);
			// Every slot advances yPos, including slots past the end of sVec that draw nothing.
			for(int m=0;m<noLines;m++)
			{	
				if(((m+pos>=markedLines) && (m+pos<=markingLines)) && colorFlg) 	
				{
					gc.setColor(0xFF0000);
				} 
				else 
				{
					gc.setColor(fgClr);
				}
				if(m+pos<sVec.size())
				{
					if(centerYPos==-1){
						gc.drawString((String)sVec.elementAt(m+pos),xPos+1,yPos,0);
					}else{
						gc.drawString((String)sVec.elementAt(m+pos),width/2+x_origin,yPos,Graphics.HCENTER|Graphics.TOP);
					}
				}
				
				yPos=yPos+fnt.getHeight()+LINE_SPACING;
			}
			gc.setColor(fgClr);
			if(noPages>1)
			{
				//draw slide bar
				
				if(pageIndex+1>=noPages)
				{
					slidePos=height-fSpace-hSpace-slide+hSpace+y_origin;
				}else
				{
					slidePos=(slide)*pageIndex+hSpace+y_origin;
				}
				gc.drawRect(x_origin+width-scrollWidth,hSpace+y_origin,scrollWidth,height-fSpace-hSpace);
				gc.fillRect(x_origin+width-scrollWidth,slidePos,scrollWidth,slide);
			}
			if(footerTxt!=null && footerTxt.length()>0)
			{
				// Centres the footer; if it is wider than the window it is drawn from x_origin
				// instead.
				int translation = (width-footFnt.stringWidth(footerTxt))/2;
				if(translation<0)
					translation=x_origin;
				else
					translation=+translation+x_origin;
				gc.setFont(footFnt);
				gc.setColor(bordClr);
				gc.drawLine(x_origin+1,y_origin+height-footFnt.getHeight()-2,x_origin+width-1,y_origin+height-footFnt.getHeight()-2);
				gc.setColor(0x00AFFFFF);
				gc.fillRect(x_origin+2,y_origin+height-footFnt.getHeight(),width-2,footFnt.getHeight());
				gc.setColor(0x000000);
				
				gc.drawString(footerTxt,translation,y_origin+height-footFnt.getHeight(),0);
			}
		}
	}
	
	public Vector splitText(String txt,int width)
	{
		int i=0;
		
		// Lines wrap at 7 pixels less than the width passed in.
		width=width-7;
		
		Vector vec=null;
		String buff[]=DataParser.tokenizer(txt,"\n");
		
		if(buff!=null && buff.length>0)
		{
			vec=new Vector(5);
			for(i=0;i<buff.length;i++)
			{
				// When the third source line starts, markingLines becomes the index of the last
				// wrapped line produced by the first two.
				if(i==2) {
					markingLines=vec.size()-1;
				}
				String tmp = buff[i];
				// markedLines is 1 if the first source line fits unwrapped, 2 otherwise.
				if(i==0) {
					if(fnt.stringWidth(tmp)<width) {
						markedLines=1;
					} else {
						markedLines=2;
					}
				}
					
				// An over-wide source line is word-wrapped, and markingLines is forced to 2.
				if(fnt.stringWidth(tmp)>width)
				{
					markingLines=2;
					String wordArr[]=DataParser.tokenizer(tmp," ");
					if(wordArr!=null && wordArr.length>0)
					{
						if(wordArr.length==1)
						{
							if(fnt.stringWidth(wordArr[0])>width)
							{
								splitAndAddWord(vec, wordArr[0], width);
							}
							else
							{
								vec.addElement(wordArr[0]+" ");
							}
						}
						else
						{
							
							int j=0;
							StringBuffer buf=null;
							// Greedy packing: each pass adds the next word (hyphen-split if it
							// alone is too wide), then extends that last line with following words
							// while the measured sum stays below width.
							while(j<wordArr.length)
							{
								if(fnt.stringWidth(wordArr[j])>width)
								{
									splitAndAddWord(vec, wordArr[j], width);
									j++;
								}
								else
								{
									if(wordArr[j].length()>0)
										vec.addElement(wordArr[j].trim()+" ");
									j++;
								}
								if(vec.size()>0) {
									buf=new StringBuffer(((String)vec.lastElement()));
								}
								while(j<wordArr.length && buf!=null && fnt.stringWidth(buf.toString())+fnt.stringWidth(wordArr[j])<width)
								{
									buf.append(" "+wordArr[j]);
									j++;
								}
								if(buf!=null && buf.length()>0) {
									// The extended buffer replaces the last element, ending with a
									// trailing space.
									vec.removeElementAt(vec.size()-1);
									vec.addElement(buf.toString()+" ");
								}
								buf=null;
							}
						}
					}
				}
				else
				{
					// Lines that fit go in unchanged, trimmed only when colorFlg is set.
					if(colorFlg) {
						vec.addElement(tmp.trim());
					} else {
					vec.addElement(tmp);
					}
				}
			}
		}
		return vec;			
	}
	
	/**
	 * Cuts an over-wide word into pieces sized 8 pixels inside width, each ending in a hyphen,
	 * then appends the remainder with a trailing space.
	 */
	private void splitAndAddWord(Vector vec,String tmp,int width)
	{
		int len1=0;
		
		while(fnt.stringWidth(tmp)>width)
		{
			len1=splitWord(tmp,width-8);
			String str=tmp.substring(0,len1)+"-";
			// This one exact string is cut without hyphens.
			if(tmp.equals("http://www.accuweather.com/global/eula.")){
				str=tmp.substring(0,len1);
				}
			vec.addElement(str);					
			tmp=tmp.substring(len1,tmp.length());	
		}
		if(tmp!=null && tmp.length()>0)
		{ 
			vec.addElement(tmp+" ");
		}
	}
	
	/**
	 * Returns how many leading characters of tmp fit, deleting trailing characters until the
	 * measured width is no longer above width; returns tmp.length() if it already fits.
	 */
	private int splitWord(String tmp,int width)
	{
		int index=0;
		int len2=0;
		StringBuffer bf=null;
		
		if(fnt.stringWidth(tmp)<width)
		{
			index=tmp.length();
		}
		else
		{
			bf=new StringBuffer(tmp);
			while(fnt.stringWidth(bf.toString())>width)
			{
				len2=bf.length();
				bf.deleteCharAt(len2-1);
			}
			index=bf.length();
		}
		return index;
	}
	
	private int splitWord(String tmp)
	{	
		return splitWord(tmp,width);
	}
	
	/**
	 * Sets noLines and slide as side effects and returns the number of scroll positions.
	 */
	private int calculatePageSize(int total)
	{
		int noPages=0;
		int availSpace=0;
		
		slide=0;
		availSpace=height-fSpace-hSpace;
		int lineHeight=fnt.getHeight()+2;
		// Each line takes the font height plus 2; a partial leftover line is counted below.
		noLines=(availSpace)/((lineHeight));
		if(hSpace!=0 && fSpace==0)
		{
			noLines--;
		}
		
		// Ceiling of total/scrollSize, completed by the remainder check further down.
		noPages=total/scrollSize;
		
		if(((availSpace)%(lineHeight))!=0)
		{
			noLines++;
		}
		
		if(total%scrollSize!=0) {
			noPages++;
		}
		
		if(hSpace==0 && fSpace==0)
			noLines--;
			
		if(scrollSize==1)
		{
			// With a step of 1 there is one position per possible first line, e.g. 20 lines with 8
			// visible gives 13.
			noPages=total-noLines+1;
		}
		if(noPages<1) {
			noPages=1;
		}
		// Thumb length is the ceiling of track height over pages, e.g. 200/13 is 15 remainder 5,
		// so 16.
		slide=slide+((height-fSpace-hSpace)/noPages);
		
		if(((height-fSpace-hSpace)%noPages)!=0)
		{
			slide+=1;
		}
		
		// Without a header, height shrinks by 2 on each call.
		if(hSpace==0 && fSpace!=0)
			height=height-2;
			
		if(hSpace==0 && fSpace==0)
			height=height-2;
		
		if(hSpace==0 || fSpace==0)
			slide=slide-1;
		
		return noPages;
	}
	
	/**
	 * Reserves one body-font height for a header or footer that has text, 0 otherwise.
	 */
	private void formatDisplayArea()
	{
		if(headerTxt!=null && headerTxt.trim().length()>0)
		{
			hSpace=fnt.getHeight();
		}else
		{
			hSpace=0;
		}
		
		if(footerTxt!=null && footerTxt.length()>0)
		{
			fSpace=fnt.getHeight();
		}else
		{
			fSpace=0;
		}
	}

	public void keyReleased(int key)
	{
		if(key<0) {
			// Negative key codes are mapped to game actions through can, so can must be set before
			// keys arrive.
			key=can.getGameAction(key);
		}
		if(inFocus)
		{
			switch(key)
			{
				case Canvas.UP:
				{
					if((pageIndex-1)>=0)
					{
						pageIndex--;
					}
				}
				break;
				case Canvas.DOWN:
				{
					if((pageIndex+1)<noPages)
					{
						pageIndex++;
					}
				}
				break;
				default:
					break;
			}
		}
	}
	
	/**
	 * Needs setText first since it reads sVec. Places the lines plus three extra line heights in
	 * the middle, e.g. height 200, font 15, 4 lines gives y_origin+(200-45-60)/2 = y_origin+47;
	 * never above y_origin.
	 */
	public void setVerticallyCenter() {
		centerYPos=y_origin+(height-fnt.getHeight()*3-fnt.getHeight()*sVec.size())/2;
		if(centerYPos<y_origin) {
			centerYPos=y_origin;
		}
	}
	
	/**
	 * True when the key would move the page: UP only past the first page, DOWN only before the
	 * last, any other key false. When not in focus it returns true for every key.
	 */
	public boolean isKeyEvtRequired(int key) {
		boolean flag=true;
		
		if(key<0) {
			key=can.getGameAction(key);
		}
		
		if(inFocus) {
			switch (key) {
			case Canvas.UP:
				if(pageIndex<=0) {
					flag=false;
				} else {
					flag=true;
				}
				break;
			case Canvas.DOWN:
				if(pageIndex>=noPages-1) {
					flag=false;
				} else {
					flag=true;
				}
				break;
			case Canvas.LEFT:
				flag=false;
				break;
			case Canvas.RIGHT:
				flag=false;
				break;
			default:
				flag=false;
				break;
			}
		}
		
		return flag;
	}
	
	/**
	 * Replaces each non-overlapping occurrence scanning left to right, e.g. ("aaa","aa","b") gives
	 * "ba".
	 */
	public String stringReplace(String source, String oldString, String newString)
	{
	    //find where that string is
	    int pos = source.indexOf(oldString);	    
	    //If not found return the original string
	    if (pos == -1)
	        return source;
	    int oldLen = oldString.length();
	    char[] sourceArray = source.toCharArray();
	    StringBuffer result = new StringBuffer();
	    int fromIndex = 0;
	    while (pos != -1)
	    {
	        //First append everything till that position where the old string was
	        for (int i = fromIndex; i < pos; i++) 
	            result.append(sourceArray[i]);
	        //Put in the new string
	        result.append(newString);
	        // Resumes after the match so the inserted text is never rescanned.
	        fromIndex = pos + oldLen;
	        //find where next that string is
	        pos = source.indexOf(oldString, fromIndex);
	    }
	    //Append the rest of the source string
	    for (int i = fromIndex; i < sourceArray.length ; i++) 
	        result.append(sourceArray[i]);
	    return result.toString();
	}

}
