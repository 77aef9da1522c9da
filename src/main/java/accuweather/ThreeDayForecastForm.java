/*
 * Shows a multi-day forecast screen, one day's page at a time, and lets LEFT and RIGHT cycle
 * through the days with wraparound. setFormData must run first: it stores parallel per-day arrays
 * and adds the TextWindow widget. Each paint then runs in a fixed order. calculateTextAreaPosition
 * derives the text area box, setTextWindow applies it to widget 0, and drawTitle draws the title,
 * location, date, icon and footer lines from the current page. Every page's text is parsed as the
 * title, a '#', the description, a '$' and the footer.
 */
package accuweather;

import com.pelderen.form.WidgetForm;
import com.pelderen.holder.BaseHolder;
import com.pelderen.widget.TextWindow;

import java.util.Vector;

import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ThreeDayForecastForm extends WidgetForm

{
	public TextWindow tw = null;
	/**
	 * Parallel per-day arrays indexed by currentScreen; the single-value fields below hold the
	 * entries of the page now shown.
	 */
	private Image[] weaImgArr = null;
	private String[] locationArr = null;
	private String[] dayDateArr = null;
	private String[] textArr = null;
	
	private Image[] scrollImgArr = new Image[2];
	private Image weaImg = null;
	private String location = null, dayDate = null;
	private String text = null;
	private Image scrollImg = null;
	private int scImgWid = 0;
	/**
	 * Text area box computed on every paint by calculateTextAreaPosition and copied into the
	 * TextWindow by setTextWindow.
	 */
	private int x_pos = -1, y_pos = -1, width = -1, height = -1;
	private int txtSpace=1;
	private Vector splitLoc = null;
	private Vector splitLoc1 = null;
	private int currentScreen = 0;
	/**
	 * Page count, taken from the length of textArr; other arrays are indexed by the same page
	 * number.
	 */
	private int noOfScreen = 1;


private static ThreeDayForecastForm instance=null;

/**
 * Drops any earlier instance and builds a fresh form on each call. The constructor sets instance
 * only after both scroll images load, so a load failure makes this return null.
 */
public static ThreeDayForecastForm getInstance()
{
	
	instance=null;
new ThreeDayForecastForm();

	return instance;
}

private ThreeDayForecastForm()
{
	
	setTitle(null);
	
	try
	{
		scrollImgArr[0] = Image.createImage ("/lrud_scroll.png");
		scrollImgArr[1] = Image.createImage ("/updown_scroll.png");	
		this.setBGColor(0x3463);
		this.setTitleColor(0xffffff);
		
		instance=this;
		
	}catch(Exception e){e.printStackTrace();}


}

/**
 * Shows page 0 first. Each call adds another TextWindow widget, but setTextWindow only repositions
 * the one at index 0.
 */
public void setFormData(Image[] weaImgArr, String[] locationArr, String[] dayDateArr, String[] textArr)
{
	try
	{
		this.weaImgArr = weaImgArr;
		this.locationArr = locationArr;
		this.dayDateArr = dayDateArr;
		this.textArr = textArr;
		
		if(this.weaImgArr != null)
			this.weaImg = this.weaImgArr[0];
		if(this.locationArr != null)
			this.location = this.locationArr[0];
		if(this.dayDateArr != null)
			this.dayDate = this.dayDateArr[0];
		if(this.textArr != null)
		{
			this.text = this.textArr[0];
			this.noOfScreen = this.textArr.length;
		}
			
	tw = new TextWindow(x_pos+5, 100 , this.getWidth(),this.getHeight()-100);

		tw.fgClr=0x0000;
		
		addWidget(tw);
		
	}catch(Exception e){e.printStackTrace();}	
}

/**
 * Worked example with no icon, both location and date set, header 40, font height 15 and location
 * wrapped to 2 lines: y_pos = 40 + 30 + 15 + 3 = 88. With an icon 50 high, calY = 45, which is not
 * above 55, so y_pos = 40 + 50 + 9 = 99.
 */
private void calculateTextAreaPosition(Graphics g)
{
	try
	{
		int width = -1;
		int height = -1;
		x_pos = 0;
		height = titleFnt.getHeight();
		int headerHt = header.getHeight();
		// The left-right-up-down scroll hint is used on screen 3011 or when there are several
		// pages; the up-down hint is used only for a single page.
		if(AccuController.CUR_SCREEN_ID == 3011)
			this.scrollImg = scrollImgArr[0];
		else
		{
			if(this.noOfScreen == 1)
				this.scrollImg = scrollImgArr[1];
			else
				this.scrollImg = scrollImgArr[0];
		}
			
		scImgWid = scrollImg.getWidth ();
		// Location is wrapped to the width left beside the scroll hint and, if present, the icon,
		// so its line count sets the text area top.
		if(this.weaImg == null)
			splitLoc = this.splitText(this.location, this.getWidth() - (scImgWid + 3) - 5);
		else
			splitLoc = this.splitText(this.location, this.getWidth() - (this.weaImg.getWidth() + 10 + scImgWid + 3));
		int locSize = -1;
		if(splitLoc != null)
		{
			locSize = splitLoc.size();
		}
		if(this.weaImg == null )
		{
			if(this.location != null && this.dayDate != null)
			{
				y_pos = headerHt + (height*locSize) + height;
			}
			else if(this.location != null && this.dayDate == null)
			{
				y_pos = headerHt + (height*locSize);
			}
			else if(this.location == null && this.dayDate != null)
			{
				y_pos = headerHt + height;
			}
			else
				y_pos = headerHt;
			y_pos += 3;
		}
		else
		{
			int calY = -1;
			if(this.location != null && this.dayDate != null)
			{
				calY = (titleFnt.getHeight()*locSize) + height;
			}
			else if(this.location != null && this.dayDate == null)
			{
				calY = (titleFnt.getHeight()*locSize);
			}
			else if(this.location == null && this.dayDate != null)
			{
				calY = height;
			}
			// The text area starts below whichever is taller: the wrapped title lines or the icon
			// plus a 5 px margin.
			if(calY > this.weaImg.getHeight() + 5)
				y_pos = headerHt + calY;
			else
				y_pos = headerHt + this.weaImg.getHeight() + 9;
		}
		width = this.getWidth();
		height = this.getHeight() - y_pos;
		
		this.width = width;
		this.height = height;
	}catch(Exception e){e.printStackTrace();}
}

/**
 * Appends a newline and keeps the wrapped lines in sVec; drawTitle later overwrites sVec with the
 * wrapped description.
 */
public void setText(String val)
{
	String t = this.text = val + "\n";
	sVec = this.splitText(t,this.getWidth() - 30);
}

public static String key = "";
Vector sVec = new Vector();
Vector cVecs = new Vector();

private void drawTitle(Graphics g)
{
	String data = "";
	try
	{
		g.setFont(this.titleFnt);
		g.setColor(this.fgClr);
		int dayDateSplitSize = -1;
		int size = -1;	
		int locSize = -1;
		int height = titleFnt.getHeight();
		if(splitLoc != null)
			locSize = splitLoc.size();
		String t1 = "",t = "",t2 = "";
   		String txt = "";
		
		// Text format: "<title>#<description>$<footer>"
		if(this.text != null)
		{
			// The text must contain '#'; otherwise substring throws and the catch skips the rest
			// of the drawing for this paint. Example: "Today#Sunny and warm$High 30" gives title
			// "Today", description "Sunny and warm" and footer "High 30".
			t = this.text.substring(0, this.text.indexOf("#"));
			if(this.text.indexOf("$") != - 1)
    		{
    			g.setColor(0x000000);
    			t1 = this.text.substring(this.text.indexOf("$")+1);
    		}
    		
    		if(this.text.indexOf("$") != -1)
    		{
    			g.setColor(0x000000);
    			String mid = this.text.substring(this.text.indexOf("#") + 1, this.text.indexOf("$"));
    			txt = mid + "\n";
    	   		sVec = this.splitText(txt.trim(),this.getWidth() - 35);
    			if(sVec != null)
    				size = sVec.size();
    			int txtWidth = titleFnt.stringWidth(txt.trim());
    			int txtWidth1 = titleFnt.stringWidth(t1.trim());
    			// Only descriptions that wrap to one or two lines are drawn, each centred, with
    			// the footer on the line below.
    			if (size == 1)
    			{
    				g.drawString(txt.trim(), this.getWidth()/2 - txtWidth/2, this.header.getHeight() + 155, 0);
    				g.drawString(t1.trim(), this.getWidth()/2 - txtWidth1/2, this.header.getHeight() + 174, 0);
    			}
   				else if(size == 2)
   				{
   					int t2Width = titleFnt.stringWidth((String)sVec.elementAt(0));
   					g.drawString((String)sVec.elementAt(0), this.getWidth()/2 - t2Width/2, this.header.getHeight() + 155, 0);
   					int t3Width = titleFnt.stringWidth((String)sVec.elementAt(1));
   					g.drawString((String)sVec.elementAt(1), this.getWidth()/2 - t3Width/2, this.header.getHeight() + 174, 0);
   					g.drawString(t1.trim(), this.getWidth()/2 - txtWidth1/2, this.header.getHeight() + 194, 0);
   				}   					
    		}
    		g.setColor(this.fgClr);
		}
		
		int x_scrollPos = this.getWidth() - scImgWid, x_Pos = 1;
		data = t + "\n";
		// The title is wrapped; only 1- or 2-line titles are drawn, and location and date move
		// down when the title takes two lines.
		cVecs = splitText(data.trim(), this.getWidth() - 30);
		if(cVecs != null)
		dayDateSplitSize = cVecs.size();
		if(this.location != null && this.dayDate != null)
		{
			if(dayDateSplitSize==1)
			{
				g.drawString(data.trim(), 4, this.header.getHeight(), 0);
				g.drawString(location, 4, this.header.getHeight() + 20, 0);
				g.drawString(dayDate, 4, this.header.getHeight() + 37, 0);
			}
			else if(dayDateSplitSize==2)
			{
				g.drawString((String)cVecs.elementAt(0), 4, this.header.getHeight(), 0);
		        g.drawString((String)cVecs.elementAt(1), 4, this.header.getHeight() + 20, 0);
		        g.drawString(location, 4, this.header.getHeight() + 37, 0);
		        g.drawString(dayDate, 4, this.header.getHeight() + 54, 0);
			}
	        
		} // end if
		else if(this.location != null && this.dayDate == null)
		{
			if(dayDateSplitSize==1)
			{
				g.drawString(t.trim(), 4, this.header.getHeight(), 0);
		         g.drawString(location, x_Pos, this.header.getHeight() + 20, 0);
			}
			else if(dayDateSplitSize==2)
			{
				g.drawString((String)cVecs.elementAt(0), 4, this.header.getHeight(), 0);
				g.drawString((String)cVecs.elementAt(1), 4, this.header.getHeight()+29, 0);
		        g.drawString(location, x_Pos, this.header.getHeight() + height + 37, 0);
			}	
	        
		} // end else if
		else if(this.location == null && this.dayDate != null)
		{
			if(dayDateSplitSize==1)
			{
				g.drawString(t.trim(), 4, this.header.getHeight(), 0);
				g.drawString(dayDate, x_Pos, this.header.getHeight() + 20, 0);
			}
			else if(dayDateSplitSize==2)
			{
				g.drawString((String)cVecs.elementAt(0), 4, this.header.getHeight(), 0);
		        g.drawString((String)cVecs.elementAt(1), 4, this.header.getHeight() + 20, 0);
		        g.drawString(dayDate, x_Pos, this.header.getHeight() + height + 37, 0);
			}		
		} // end else if
		if (this.weaImg != null)
    	g.drawImage (this.weaImg, this.getWidth()/3, this.header.getHeight() + 80, 
		   			 Graphics.TOP | Graphics.LEFT);
		// The scroll hint is drawn only on screen 3011, even though calculateTextAreaPosition
		// picks an image in every case.
		if (AccuController.CUR_SCREEN_ID == 3011)
			g.drawImage (this.scrollImg, x_scrollPos, this.header.getHeight() + 8, Graphics.TOP | Graphics.LEFT);			
	}catch(Exception e){e.printStackTrace();}
}


/**
 * The order matters: layout values must be computed before the TextWindow is sized, and the title
 * text is drawn last, over the widget area.
 */
public void paint(Graphics g)
{
	calculateTextAreaPosition(g);
	setTextWindow(g);
	showScreen(g);
    drawTitle(g);
    g.setColor(0xffffff);
    g.drawString(key,75, 15, 0);
}


/**
 * Repeats of key code -11 are ignored; all other repeats act like releases.
 */
public void	keyRepeated(int keyCode)
{
	if(keyCode!=-11)
		keyReleased( keyCode );
}

public void	keyReleased( int keyCode )
{
	switch( getGameAction( keyCode ) )
	{
		case 0:
			// Key without a game action acts as back
			AccuController.handleDeviceBackKeyEvt();
			break;
		// Wraps backwards. With 3 pages at page 0, LEFT goes to page 2. All four arrays need at
		// least noOfScreen entries.
		case LEFT:
			if(noOfScreen > 1)
			{
				if(currentScreen == 0)
					currentScreen = noOfScreen - 1;
				else
				 currentScreen--;
				this.weaImg = weaImgArr[currentScreen];
				this.location = locationArr[currentScreen];
				this.dayDate = dayDateArr[currentScreen];
				this.text = textArr[currentScreen];
			}
			break;
		case RIGHT:
			if(noOfScreen > 1)
			{
				// Wraps forwards: with 3 pages, RIGHT from page 2 returns to page 0.
				if(currentScreen + 1 == noOfScreen)
					currentScreen = 0;
				else
					currentScreen++;
				this.weaImg = weaImgArr[currentScreen];
				this.location = locationArr[currentScreen];
				this.dayDate = dayDateArr[currentScreen];
				this.text = textArr[currentScreen];
			}
			break;
	   default:break;
	}
	repaint();
}

public void showScreen(ThreeDayForecastForm theForm)
{
	Display.getDisplay(AccuweatherMain.instance).setCurrent(theForm);
}

/**
 * Greedy wrap that measures each word together with its trailing space. Example at 10 px per char
 * and width 35: "ab cd" gives "ab " (30 px), then "cd " would reach 60, so "ab " is emitted, "cd "
 * is pushed back and ends as the last line. A trailing space is appended so indexOf(" ") always
 * finds a word end.
 */
public Vector splitText(String originalText, int width) 
{
	int curWidth=0;
	int lastSpace=0;
	String s = "",dispStr="";
	s = originalText + " ";
	Vector destVect = new Vector();
	while(s.length() != 0) 
	{
		curWidth += titleFnt.substringWidth(s,0,s.indexOf(" ")+txtSpace);
		String sub = s.substring(0,s.indexOf(" ") + txtSpace);
		s = s.substring(s.indexOf(" ") + txtSpace, s.length());
		// The word that overflowed is pushed back onto s so it starts the next line; a word
		// wider than the line is split once it starts one.
		if (curWidth > width)
		{
			// Only an overlong word at the start of an empty line is hyphen-split. Otherwise the
			// current line is emitted and the word retried on a fresh line.
			if ( dispStr.length() == 0 && titleFnt.stringWidth(sub) > width )
			{
				int x;
				x = splitWord(sub,width);
				String part = "", status= "";
				if(x!=0) 
				{
					do
					{
						// Keeps two fewer characters than the prefix that reached the width,
						// leaving room for the hyphen; chunks repeat until the rest fits.
						part = sub.substring(0,x-2);
						status = part+"-";
						sub = sub.substring(x-2,sub.length());
						destVect.addElement(status);
					}while(titleFnt.stringWidth(sub) > width);
					s = sub + s;
					dispStr = "";
					curWidth=0;
				} 
				else
				{
					destVect.addElement(dispStr);
					dispStr = "";
					curWidth = 0;
					if(s.length() == 0)
						return destVect;
				}
			}
			else
			{
				s = sub + s;
				destVect.addElement(dispStr);
				dispStr = "";
				curWidth = 0;
				if(s.length() == 0)
					return destVect;
			}
		}
		else 
			dispStr = dispStr + sub;
	}
	destVect.addElement(dispStr);
	dispStr = "";
	curWidth = 0;
	return destVect;
}

/**
 * Widget 0 is expected to be the TextWindow added by setFormData; its top is raised 10 px and its
 * height grown by 10 to match.
 */
private void setTextWindow(Graphics g)
{
	try
	{
		((TextWindow)this.widgetArray.elementAt(0)).setXPosition(x_pos  + 1);
		((TextWindow)this.widgetArray.elementAt(0)).setYPosition(y_pos  - 10);
		((TextWindow)this.widgetArray.elementAt(0)).setWidth(width - 2);
		((TextWindow)this.widgetArray.elementAt(0)).setHeight(height + 10);
		((TextWindow)this.widgetArray.elementAt(0)).bordClr = 0x80;
		((TextWindow)this.widgetArray.elementAt(0)).fnt = DataUtility.FONT;
		((TextWindow)this.widgetArray.elementAt(0)).headFnt = DataUtility.TFONT;
		((TextWindow)this.widgetArray.elementAt(0)).footFnt = DataUtility.FONT;
	}catch(Exception e){e.printStackTrace();}
}

/**
 * Returns the length of the shortest prefix whose title font width reaches plotwidth.
 */
private int splitWord(String str,int plotwidth) {
	
      char[] CharArray   = new char[str.length()];
      
      String prevFragment  = "";
      
      int x  = -1;
      
      str.getChars(0,str.length(),CharArray,0);
      
      for(int index=0; index<=CharArray.length; index++) {
         prevFragment = prevFragment+CharArray[index];
         
         if (titleFnt.stringWidth(prevFragment) >= plotwidth) {
            
			x = prevFragment.length();
            return x;
         }
      }
      return 0;
}	

	public void handleApplicationEvent(int type, Object data) 
	{
	}


	public void prepareScreen(BaseHolder holder) 
	{
	}


	public void getData() 
	{
	}

	
}
