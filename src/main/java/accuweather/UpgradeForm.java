/*
 * Shows a scrollable page made of an optional image and word-wrapped text under a fixed header
 * band. It is reached through a lazily created shared instance. setPageDetails stores the image
 * and wraps the text into sVec. displayScr draws the image and lines offset by the static
 * changePos, then repaints the header band over them so content scrolled upward is hidden. UP and
 * DOWN shift changePos by 40 px within limits read from the positions of the last draw.
 */
package accuweather;

import com.pelderen.form.WidgetForm;
import com.pelderen.handler.DataParser;
import com.pelderen.holder.BaseHolder;

import java.util.Vector;

import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class UpgradeForm extends WidgetForm 
{
	
public static UpgradeForm instance = null;
	Image headerImg = null;
	Image img = null;
	String text = "";
	Vector sVec = new Vector();	
	Font fnt = null;
	/**
	 * Static scroll offset in pixels, added to the content top; being static, it keeps its value
	 * across getInstance calls.
	 */
	public static int changePos = 0;
	int startYpos = 0;
	int ypos = 0;
	int headerportion = 0;
	/**
	 * Set by displayScr: imgYpos is the scrolled content top and ypos the y just past the last
	 * text line; keyReleased reads both to bound scrolling.
	 */
	int imgYpos = 0;
	Image msDown = null;    
	Image msUp = null; 
	private UpgradeForm()
	{
		instance = this;
		fnt = Font.getFont(Font.FACE_MONOSPACE,Font.STYLE_PLAIN,Font.SIZE_SMALL);
		try
		{
			msUp = Image.createImage ("/updown_scroll.png");
		}catch(Exception e){e.printStackTrace();}

	}
	
	/**
	 * Creates the form on first use and clears headerImg on each call.
	 */
	public static UpgradeForm getInstance()
	{
		if(instance == null)
			new UpgradeForm();
		instance.headerImg = null;
		return instance;
	}

	public void setPageDetails(Image img, String txt)
	{
		this.img = img;
		this.text = txt;
		setText(this.text);
	}

	public void paint(Graphics g)
	{
			displayScr(g);
	}
   
	 /**
	  * The content is drawn first and the header band afterwards, so lines scrolled above the
	  * header are covered. Reversing this order would let them show through the title.
	  */
	 public void displayScr(Graphics g) 
	 {
		this.setBGColor(0x3463);
		this.setTitleColor(0xfff352);
		this.fillBGColor (g);
		startYpos = 0;
		startYpos=this.header.getHeight()+this.titleFnt.getHeight()+1;
		startYpos = startYpos+changePos;
		headerportion = this.header.getHeight()+this.titleFnt.getHeight()+1;	
		imgYpos = startYpos;
		
		if (img != null)
			{
				g.drawImage (img, 30, startYpos, 0);
				startYpos+=img.getHeight();
			}
			ypos = startYpos;
			g.setColor (0xd9d9d9);
			g.fillRect (0, ypos, this.getWidth() , this.getHeight()-ypos);
			
			g.setFont (this.fnt);
			g.setColor (0x000000);
   			
			if(sVec != null && sVec.size() > 0)
    		{
    			for(int i = 0;i < sVec.size();i++)
    			{
    				g.drawString ((String) sVec.elementAt(i), 10, ypos, 0);
    				ypos += fnt.getHeight()+2;
    			}
    		}
		
	        g.setColor(0x3463);	      
	        g.fillRect(0, 0, this.getWidth(), headerportion);
	        if(this.header != null)
	        {
	            g.drawImage(this.header, (this.getWidth() - this.header.getWidth())/2, 0, 0);
	        }
	        if(this.title != null && this.title.trim().length() > 0)
	        {
					g.setFont(this.titleFnt);
					g.setColor(this.fgClr);
				        g.drawString(this.title, (this.getWidth() - this.titleFnt.stringWidth(this.title)) / 2,this.header.getHeight() , 0);
					
	        }
	        if(msUp != null)
			{
				g.drawImage(msUp, this.getWidth() - msUp.getWidth(), headerportion, 0);
			}
		
	}	
	
	
	public void	keyRepeated(int keyCode)
	{
			if(!isForbiddenKey(keyCode))
				keyReleased( keyCode );
	}

	public void	keyReleased( int keyCode )
	{
		// -11 is in the forbidden list but is still let through here on release. Repeats skip it.
		// A release whose press came on another screen is not taken as back.
		if(keyCode == pressedKey && (keyCode == -11 || !isForbiddenKey(keyCode)))
		{
			 int	keyCh = keyCode;
			// Low key codes are mapped to game actions
			if (keyCh < 21)
				keyCh = getGameAction( keyCode );
			switch( keyCh )
			{
				case 0:
						AccuController.handleDeviceBackKeyEvt();
					break;
				case UP:
						// UP is allowed only while the content top sits above the header bottom.
						// Example: headerportion 60, changePos -40 gives imgYpos 20, so UP sets
						// changePos to 0.
						if(imgYpos < headerportion)
							changePos = changePos + 40;
					break;
			
				case DOWN:
				   // DOWN is allowed only while the last text line ends below the screen bottom.
				   if(ypos > (this.getHeight()))
					     	changePos = changePos - 40;
						break;
				case FIRE:
						        AccuController.handleMenuFireEvt();
					break;
				default:
					break;
			}
			repaint();
		}
	}
	
	
public void setText(String val)
{
	String t = this.text = val + "\n";
	sVec = this.splitText(t,this.getWidth() - 30);
}

/**
 * Wraps each newline-separated paragraph on its own, 7 px narrower than asked. A paragraph that
 * fits stays one line. Otherwise each line starts with the next word, and the words after it are
 * appended while the total stays under the width. Returns null when the tokenizer yields no
 * paragraphs.
 */
public Vector splitText(String textData, int totalwidth)
{
	
	totalwidth -= 7;
	
	String[] paras = null;
	Vector dVect = null;
	StringBuffer strBuff = null;
	int count = 0;
	paras = DataParser.tokenizer(textData,"\n");
		
	if(paras == null || paras.length == 0)
	{
		return dVect;
	}
	else
	{
		dVect = new Vector(5);
	}

	for(count = 0; count < paras.length; ++count)
	{
		textData = paras[count];

		if(fnt.stringWidth(textData) <= totalwidth)
		{
			dVect.addElement(textData);
		}
		else
		{
			String[] words = null;
			int wCount = 0;
			words = DataParser.tokenizer(textData," ");

			if(words == null || words.length == 0)
				continue;
			else if(words.length == 1)
			{
				if(fnt.stringWidth(words[0]) > totalwidth)
							splitAndAddWord(dVect, words[0], totalwidth);
						else
						dVect.addElement(words[0] + " ");
			}
			else
			{
				strBuff = null;
				for(wCount = 0; wCount < words.length;)
				{
					// Words wider than the whole line are hyphen-split first; the last piece then
					// becomes the line that further words may join.
					if(fnt.stringWidth(words[wCount]) > totalwidth)
					{
						splitAndAddWord(dVect, words[wCount], totalwidth);
						++wCount;
					}
					else
					{
						if (words[wCount].length() > 0)
							dVect.addElement(words[wCount].trim() + " ");
						++wCount;
					}
					if(dVect.size() > 0)
						strBuff = new StringBuffer((String)dVect.lastElement());

					// Append following words to the last line while they fit
					while(wCount < words.length && strBuff != null && (fnt.stringWidth(strBuff.toString()) + fnt.stringWidth(words[wCount]) < totalwidth))
					{
						strBuff.append(" "+words[wCount]);
						++wCount;
					}
					if(strBuff != null && strBuff.length() > 0)
					{
						dVect.removeElementAt(dVect.size()-1);
						dVect.addElement(strBuff.toString() + " ");
					}
					strBuff = null;
				}
			}
			words = null;
		}
		textData = null;
	}
	paras = null;
	strBuff = null;
	return dVect;
}

/**
 * Pieces are cut 8 px narrower than the line so the added hyphen still fits.
 */
private void splitAndAddWord(Vector vect, String word, int totalwidth)
{
	int splitLen = 0;
	while(fnt.stringWidth(word) > totalwidth)
	{
		splitLen = splitWord(word, totalwidth-8);
		vect.addElement(word.substring(0, splitLen) + "-");
		word = word.substring(splitLen, word.length());
	}
	if (word != null && word.length() > 0)
		vect.addElement(word + " ");
}


/**
 * Drops characters from the end until the word fits, then returns the kept length; a word already
 * narrower is returned whole.
 */
private int splitWord(String word, int totalwidth) 
{
	StringBuffer buf = null;
    int len = 0;
	if (fnt.stringWidth(word) < totalwidth)
		return word.length();
	else
		buf = new StringBuffer(word);
	
	while(fnt.stringWidth(buf.toString()) > totalwidth)
	{
		buf.deleteCharAt(buf.length()-1);
	}
	len = buf.length();
	buf = null;
	return len;
}

/**
 * Key codes this form does not act on: repeats of these are dropped, and releases are dropped
 * except for -11.
 */
public boolean isForbiddenKey(int keyCode)
{
	switch(keyCode)
	{
		case -37:
		case -14:
		case -36:
		case -35:
		case -20:
		case -13:
		case -34:
		case -25:
		case -26:
		case -8:
		case -11:
		           return true;
		        default:
			 return false;
	}

}

	
	public void getData() 
	{
	}

	
	public void prepareScreen(BaseHolder arg0) 
	{
	}
}
