package com.pelderen.form;

import accuweather.DataUtility;

import com.pelderen.holder.BaseHolder;
import com.pelderen.widget.Cell;
import com.pelderen.widget.Menu;
import com.pelderen.widget.Widget;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Base canvas holding widgets in add order. focWdgIndex indexes widgetArray, and getHeight
 * excludes the shared ticker.
 */
public abstract class WidgetForm extends Canvas {

    protected Font titleFnt = DataUtility.TFONT;
    protected int fgClr = 0;
    public int focWdgIndex = 0;
    protected Image header;
    protected int bg_color = 0x00FFFFFF;
    protected Image bg_image;
    protected int screenID;
    protected String title;
    protected String sub_title;
    public Vector widgetArray = new Vector(5, 5);
    protected Menu popupMenu;
    protected static Cell ticker = null;
    /**
     * The key last pressed on this form. A key pressed on another screen and released here, as
     * the soft key whose command opened this one, gives a release without this press.
     */
    protected int pressedKey = 0;

     public abstract void getData();
    public void setDefaultFocusWidget(int index){
        // index must lie within widgetArray, since elementAt throws for out-of-range indexes.
        if (widgetArray != null && widgetArray.elementAt(index) != null) {
            focWdgIndex = index;
        }
    }

    public abstract void prepareScreen(BaseHolder args);

    public void keyPressed(int keyCode) {
        pressedKey = keyCode;
    }

    /**
     * set Title of Screen
     *
     * @param str String to be added on Screen
     */
    public final void setTitle( String str )
    {
        // Null becomes "", which getYPos and showScreen treat as no title.
        if ( str != null ) 
            title = str;
        else 
            title = "";
    }

    public void setSubTitle(String str) {
        sub_title = str;
    }

    /**
     * it is used to set background color to screen
     *
     * @param clr e.g(0X33FF33)
     */
    public final void setBGColor(int clr) {
        bg_color = clr;
    }

    /**
     * It is used to set forground color to screen title
     *
     * @param clr e.g(0X33FF33)
     */
    public final void setTitleColor(int clr) {
        fgClr = clr;
    }

    /**
     * It is set header image to screen
     *
     * @param img Image to be set as header
     * @see javax.microedition.lcdui.Image
     */
    public final void setHeaderImage(Image img) {
        header = img;
    }

    /**
     * It is used to set background image of screen
     *
     * @param img Image as background
     * @see javax.microedition.lcdui.Image
     */
    public final void setBGImage(Image img) {
        bg_image = img;
    }

    // get Y position of 1st widget
    public int getYPos() {
        int yPos = 0;
        if (header != null) {
            yPos += header.getHeight();
        }

        if (title != null)
          if(title.trim().length() > 0)
            yPos += titleFnt.getHeight();

        if (sub_title != null) {
            yPos += titleFnt.getHeight();
        }
        return yPos;
    }

    /**
     * Whole-screen fills use super.getHeight() so the ticker area is still painted.
     */
    public int getHeight(){
        int h = 0;
        if(ticker != null){
            h = ticker.getHeight();
        }
        return super.getHeight() - h;
    }
    /**
     * It is set widget to screen
     *
     * @param widget widget to be add
     * @see com.pelderen.widget.Widget
     */
    public void addWidget(Widget widget) {
        // An existing owner is kept; only an unset canvas is filled in.
        if (widget.can == null) {
            widget.can = this;
        }
        widgetArray.addElement(widget);
    }

    /**
     * ticker is static and shared by all forms, so this replaces any ticker set from another form.
     */
    public void addTicker(String msg,int type) {
      
      removeTicker();

      ticker = Cell.getTickerCellInstance(msg,0,0,0x00E65454,0x00FFFFFF,DataUtility.FONT,this);
      // ticker is already assigned, so getHeight() here is canvas height minus the ticker height,
      // placing it at the bottom.
      ticker.setYPosition(getHeight());
      ticker.setTickerCell(type);

    }

    public void removeTicker(){
       if(ticker != null){
          ticker.stopTicker();
          ticker.ticker_state = 0;
       }
       ticker = null;
    }

    private void showTicker(Graphics g){
        if(ticker != null){
            ticker.show(g);
        }
    }

    /**
     * This function is used to remove all the previous added widget from screen
     */
    public void removeAllWidgets() {
        focWdgIndex = 0;
        widgetArray.removeAllElements();
        removeTicker();
    }

    /**
     * remove the widget from specified index
     * @param index specified widget to be removed from screen
     * @return <code>boolean</code> depending on the widget removed
     * @see removeAllWidgets
     */
    public boolean removeWidget( int index ) {
        // focWdgIndex is not adjusted, so it may point past the end after removal.
        if ( index >= 0 && index < widgetArray.size() ) {
            widgetArray.removeElementAt(index);
            return true;
        }
        return false;
    }

    // This function is used to show the screen with title, header image, background etc
    public final void showScreen(Graphics g) {
        fillBGColor(g);
        if (bg_image != null) {
            g.drawImage(bg_image, 0, 0, 0);
        } // if

        int yPos = 0;
        if (header != null) {
            g.drawImage(header,(getWidth() - header.getWidth()) / 2, 0, 0);
            yPos = header.getHeight();
        }

        if (title != null) {
          if(title.trim().length() > 0){
            String newTitle = getStripTitle(title);
            g.setFont(titleFnt);
            g.setColor(fgClr);
            g.drawString(newTitle, (getWidth() - titleFnt.stringWidth(newTitle )) / 2, yPos, 0);
            yPos += titleFnt.getHeight() + 1;
          }
        }
        if (sub_title != null) {
            String newTitle = getStripTitle(sub_title);
            g.setFont(titleFnt);

            g.setColor(fgClr);

            g.drawString(newTitle, (getWidth() - titleFnt.stringWidth(newTitle)) /2, yPos, 0);
        }

        for (int i = 0; i < widgetArray.size(); i++) {

            // Only sets focus on the focused widget; focus on the others is left as it was.
            if (i == focWdgIndex && ((Widget) widgetArray.elementAt(focWdgIndex)).isFocusable()) {
                ((Widget) widgetArray.elementAt(focWdgIndex)).setFocus(true);
            }
            ((Widget) widgetArray.elementAt(i)).show(g);
        }

        showTicker(g);
    }

     /**
      * t_y is the scroll offset passed to each widget. Title lines take font height + 2 here,
      * versus + 1 in the other variant.
      */
     public final void showScreen(Graphics g, int t_y) {
        fillBGColor(g);
        if (bg_image != null) {
            g.drawImage(bg_image, 0, 0, 0);
        } // if

        int yPos = 0;
        if (header != null) {
            g.drawImage(header,(getWidth() - header.getWidth()) / 2, 0, 0);
            yPos = header.getHeight() + 2;
        }

        if (title != null) {
          if(title.trim().length() > 0){
            String newTitle = getStripTitle(title);
            g.setFont(titleFnt);
            g.setColor(fgClr);
            g.drawString(newTitle, (getWidth() - titleFnt.stringWidth(newTitle)) / 2, yPos, 0);
            if(newTitle != null){
                if(newTitle.trim().length() > 0){
                    yPos += titleFnt.getHeight() + 2;
                }
            }
          }
        }
        if (sub_title != null) {
            String newTitle = getStripTitle(sub_title);
            g.setFont(titleFnt);
            g.setColor(fgClr);
            g.drawString(newTitle, (getWidth() - titleFnt.stringWidth(newTitle)) /2, yPos, 0);
            if(newTitle != null){
                if(newTitle.trim().length() > 0){
                    yPos += titleFnt.getHeight() + 2;
                }
            }
        }
        // Clips below the titles so scrolled widgets cannot draw over the header area.
        g.setClip(0, yPos, getWidth(), super.getHeight());
        for (int i = 0; i < widgetArray.size(); i++) {

            if (i == focWdgIndex && ((Widget) widgetArray.elementAt(focWdgIndex)).isFocusable()) {
                ((Widget) widgetArray.elementAt(focWdgIndex)).setFocus(true);
            }
            ((Widget) widgetArray.elementAt(i)).show(g,t_y);
        }
        showTicker(g);
    }

  public void fillBGColor( Graphics  g ){
     g.setColor(bg_color);
     g.fillRect(0,0,getWidth(), super.getHeight());
  }



    /**
     * Drops trailing characters until text plus ".." fits the width. At width 100 with ".." 8 px
     * wide, the text is cut to 92 px or less.
     */
    private String getStripTitle(String title){
        StringBuffer sb  ;
       if(title == null)
        return title;
       if(title.trim().length() <1)
        return title;
       if(titleFnt.stringWidth(title)>getWidth()){
        sb  =  new StringBuffer(title);
         while((titleFnt.stringWidth(sb.toString())+titleFnt.stringWidth(".."))>getWidth()){
            sb.deleteCharAt(sb.length()-1);
         }
         sb.append("..");
       } else {
        return title;
       }
       return sb.toString();
    }

}
