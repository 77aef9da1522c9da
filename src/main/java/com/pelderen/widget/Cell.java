/*
 * Cell draws one line of text in a rectangle on a Canvas, with an optional black border, and can
 * also act as a scrolling ticker. show paints the normal state and stops any ticker. paintFocus
 * paints the focused state; for a ticker cell whose padded label is too wide, it schedules a
 * TickerTask on one Timer shared by all cells. On each tick the task moves the begin_char/end_char
 * window one character along the label and requests a repaint, and paintFocus then draws that
 * slice. ticker_state goes from TICKER_INIT to TICKER_RUNNING to TICKER_STOPPED, and only show or
 * setText set it back to TICKER_INIT.
 */
package com.pelderen.widget;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;

public class Cell extends Widget {
   /**
    * Shared by every cell and overwritten by each setTickerCell call. A task stops once loop_count
    * reaches it, and a value of zero or less makes the ticker loop forever.
    */
   static int LAST_TICKER_LOOP=2;

   final static int TICKER_CHARACTER_STEP = 1;

   public final static int TICKER_PERIOD = 200;

   /**
    * Milliseconds run sleeps on the timer thread when the window touches either end of the label,
    * which also delays the ticks that follow.
    */
   final static int TICKER_WAIT = 100;

   final static int TICKER_DELAY = 1200;

   /**
    * Subtracted from the usable width when counting how many space characters fit across the cell.
    */
   final static int TICKER_MARGIN = 10;

   final static int BLACK = 0x000000;

   final static int DEFAULT_X_OFFSET = 2;

   final static int DEFAULT_Y_OFFSET = 0;

   public String label;// text label on screen

   boolean paint_box = true;// to print the box for processing cells

   int p_col;// color of a cell imposing little border width of 1 pixel

   int text_color;// color of the txt

   int backg_color;// background color of the cell

   int cellxoff = DEFAULT_X_OFFSET;// offset to the cell begining the txt

   int cellyoff = DEFAULT_Y_OFFSET;

   final static int HEIGHT_MARGIN = 2;

   final static int WIDTH_MARGIN = 2;

   Font font; // font used by the label

   /**
    * Holds the first last_visible_char characters of the label. checkLabelFits fills it when the
    * label is too wide, and it is drawn until the ticker starts moving.
    */
   public String fit_label;

   /**
    * The window length in characters, which is also the padding count minus one. With width 176,
    * cellxoff 2 and a space 4 pixels wide, it is (176-2-10)/4 = 41.
    */
   public int last_visible_char;

   /**
    * Created lazily by getTimer, so the tasks of all cells run one after another on a single timer
    * thread.
    */
   static Timer ticker_timer;

   TickerTask ticker_task;

   boolean position_changed = false;

   final static boolean LABEL_FITS = true;

   final static boolean NO_FIT = false;

   /**
    * Starts at -1 when a task is created, and paintFocus shifts both indices up by one while it is
    * negative.
    */
   int begin_char;// beginning character of the ticker text

   int end_char;// ending character of the ticker text

   final static int MIN_TICKING = 0;// minimum number of loops of ticking

   final static int MIN_TICKING_CHAR = MIN_TICKING * WIDTH_MARGIN;

   public int ticker_state;

   int length_missing = 0;

   public final static int TICKER_INIT = 0;

   final static int TICKER_RUNNING = 1;

   final static int TICKER_STOPPED = 2;

   boolean fill_focus = true;
   
   boolean ticker_cell = false;
   
   /**
    * Created by the first getTickerCellInstance call and reused by every later call.
    */
   private static Cell ticker_instance = null;

   public Cell(String labelval, int xo, int yo, int pcolval, int textcol,
               Font fontval, Canvas can) {
      label = labelval;
      x_origin = xo;
      y_origin = yo;
      paint_box = true;
      p_col = pcolval;
      text_color = textcol;
      font = fontval;
      fit_label = null;
      ticker_task = null;
      this.can = can;
      width = font.stringWidth(label) + cellxoff + WIDTH_MARGIN;
      // With a font height of 14 and cellyoff 0, the height is 14+2+1+0+2 = 19.
      height = font.getHeight() + HEIGHT_MARGIN + 1 + cellyoff + HEIGHT_MARGIN;
   }
   
   /**
    * Only one ticker cell is ever created. Later calls replace only the label, through setText,
    * and keep the position, colors, font and canvas of the first call; the new label is not padded,
    * and a running ticker is stopped and starts again from the new label's beginning.
    */
   public static Cell getTickerCellInstance(String labelval, int xo, int yo, int pcolval, int textcol,
            Font fontval, Canvas can) {
      if (ticker_instance == null) {
         ticker_instance = new Cell(labelval, xo, yo, pcolval, textcol, fontval, can);
         // The ticker instance spans the full canvas width, whatever the width of its label.
         ticker_instance.width = can.getWidth();
      } 
      else{
         ticker_instance.setText(labelval);
      }
      return ticker_instance;
   }

   /**
    * Setting ticker_state to 0 (TICKER_INIT) lets the next focused paint schedule a new task,
    * because startTicker ignores a stopped cell. last_visible_char is reset to 0.
    */
   public void setText(String labelval) {
      label = labelval;
      fit_label = null;
      last_visible_char = 0;
      stopTicker();
      ticker_state = 0;
      fit_label = null;
   }
   
   /**
    * Each call wraps the current label in another layer of padding, and the loop limit it stores
    * applies to every cell.
    */
   public void setTickerCell(int ticker_loop) {
      ticker_cell = true;
      width = can.getWidth();
      LAST_TICKER_LOOP = ticker_loop;
      
      // pad the label with spaces on both sides so it scrolls in and out
      int space_width = font.stringWidth(" ");
      last_visible_char = (width-cellxoff-TICKER_MARGIN)/space_width;
      int tot_space_chars = last_visible_char + 1;
      String space_str="";
      for(int i=0;i < tot_space_chars;i++){
         space_str=space_str+" ";
      }
      // The padding lets the text scroll in from blank space on the right and leave to the left.
      // With 41 visible characters, 42 spaces go on each side.
      label = space_str + label + space_str;
   }

   public void setFont(Font fontval) {
      font = fontval;
   }

   public void setPosition(int xoffset, int yoffset) {
      x_origin = xoffset;
      y_origin = yoffset;
   }

   public void setTextColor(int textcol) {
      text_color = textcol;

   }

   public void setNoBox() {
      paint_box = false;
   }

   public void setTransparent(int newcolor) {
      paint_box = false;
      p_col = newcolor;
      backg_color = newcolor;
   }

   public void setCellColor(int newcolor) {
      p_col = newcolor;
   }

   public void setCellProperties(String labelval, boolean bnddraw, int pcolval,
                                 int textcol, Font fontval) {
      label = labelval;
      paint_box = bnddraw;
      p_col = pcolval;
      text_color = textcol;
      font = fontval;
   }

   public void setTextOffset(int xoff, int yoff) {
      cellxoff = xoff;
      cellyoff = yoff;
   }

   /**
    * Cells that are not tickers always report a fit. For ticker cells it also refreshes fit_label
    * as a side effect, which needs last_visible_char to be no larger than the label length.
    */
   private boolean checkLabelFits() {
      if(!ticker_cell) {
         return LABEL_FITS;
      }
      int latest_width = font.stringWidth(label);
      if (cellxoff + latest_width < width) {
         return LABEL_FITS;
      }
      fit_label = new String(label.substring(0, last_visible_char));
      return NO_FIT;
   }

   private void paintBackground(Graphics g) {
      g.setColor(p_col);
      g.fillRect(x_origin, y_origin, width, height);

      if (paint_box) {
         g.setColor(BLACK);
         g.setFont(font);
         // Graphics.drawRect outlines width+1 by height+1 pixels, so the border sits on the edge
         // of the filled area.
         g.drawRect(x_origin, y_origin, width, height);
      }
   }

   /**
    * Ticker cells are always drawn in the focused style, in p_col and text_color, so a running
    * ticker keeps painting while unfocused.
    */
   public void show(Graphics g) {
      if (ticker_cell) {
         paintFocus(g, p_col, text_color);
         return;
      } else {
         if (font != null) {
            // Centres the text vertically: a height of 19 with a 14-pixel font gives an offset of
            // 2.
            cellyoff = (height - font.getHeight()) / 2;
         }
         stopTicker();
         ticker_state = TICKER_INIT;
         paintBackground(g);
         int xcellpos = cellxoff;

         g.setColor(text_color);
         g.setFont(font);

         if (checkLabelFits() | (paint_box == false)) {
            g.drawString(label, x_origin + xcellpos, y_origin + cellyoff,
                     g.LEFT | g.TOP);
         } else {
            g.drawString(fit_label, x_origin + xcellpos, y_origin + cellyoff,
                     g.LEFT | g.TOP);
         }
      }
   }

   public void paintFocus(Graphics g, int focus_color, int focus_text_color) {
      if (font != null) {
         cellyoff = (height - font.getHeight()) / 2;
      }
      // When fill_focus is off and the box is drawn, the focus shows only as a coloured border;
      // without a box, painting falls through to the filled style.
      if (!fill_focus) {
         show(g);
         if (paint_box) {
            g.setColor(focus_color);
            g.drawRect(x_origin, y_origin, width, height);
            return;
         }
      }
      int xcellpos = cellxoff;
      g.setColor(focus_color);
      // The inset of one pixel fills only the inside of the border outline and leaves the outline
      // itself untouched.
      g.fillRect(x_origin + 1, y_origin + 1, width - 1,
               height - 1);
      if (paint_box)
         g.setColor(BLACK);

      g.setColor(focus_text_color);
      g.setFont(font);
      // && binds tighter than ||, so either a live task or a label that doesn't fit sends a ticker
      // cell down the scrolling path.
      if (ticker_cell && ticker_task != null
               || ticker_cell && !checkLabelFits()) {
         if (ticker_state == TICKER_RUNNING || ticker_state == TICKER_STOPPED) {
            // Shift label portion for ticking at the axis
            String dyn_shift_label = null;
            // Just after a task is created, begin -1 and end 40 give substring(0, 41).
            if (begin_char < 0) {
               dyn_shift_label = new String(label.substring(begin_char + 1, end_char + 1));
            } else {
               dyn_shift_label = new String(label.substring(begin_char, end_char));
            }
            // Keeps the window's tail within the width from x_origin to the canvas's right edge.
            g.drawString(getStrip(dyn_shift_label, (can.getWidth()
                     - x_origin)), x_origin + xcellpos, y_origin + cellyoff,
                     g.LEFT | g.TOP);
            dyn_shift_label = null;
         } else {
            g.drawString(fit_label, x_origin + xcellpos, y_origin + cellyoff,
                     g.LEFT | g.TOP);
            startTicker();
         }
      } else {
         g.drawString(label, x_origin + xcellpos, y_origin + cellyoff,
                  g.LEFT | g.TOP);
      }
   }

   // drops leading characters until the text fits into the given width
   private String getStrip(String labelval, int width) {
      if (labelval == null) {
         return null;
      } else if (labelval.trim().length() < 1) {
         return labelval;
      }
      int latest_width = font.stringWidth(labelval);
      if (latest_width > width) {
         StringBuffer latest_label = new StringBuffer(labelval);
         for (;;) {
            latest_width = font.stringWidth(latest_label.toString());
            if (latest_width > width) {
               latest_label.deleteCharAt(0);
            } else {
               break;
            }
         }
         labelval = latest_label.toString();
         latest_label = null;
      }
      return labelval;
   }

   public static Timer getTimer() {
      if (ticker_timer == null) {
         ticker_timer = new Timer();
      }
      return ticker_timer;
   }

   /**
    * A cell is marked stopped even when no task exists, and it stays stopped until show or setText
    * sets it back to TICKER_INIT.
    */
   public void stopTicker() {
      ticker_state = TICKER_STOPPED;
      if (ticker_task != null) {
         ticker_task.cancel();
         ticker_task = null;
      }
   }

   public boolean tickerRunning() {
      if (ticker_state == TICKER_RUNNING) {

         return true;
      }
      return false;
   }

   private void startTicker() {
      if (ticker_state == TICKER_RUNNING || ticker_state == TICKER_STOPPED) {
      } else {
         ticker_state = TICKER_RUNNING;
         ticker_task = new TickerTask(this,this);
         // The first tick comes after 1200 ms, then one every 200 ms.
         getTimer().schedule(ticker_task, TICKER_DELAY, TICKER_PERIOD);
      }
   }

   /**
    * Changes its owner's window and state from the timer thread, while paintFocus reads them
    * during painting.
    */
   private static class TickerTask extends TimerTask {
      private final Cell owner;
      int loop_count;
      Cell ticker_cell = null;
      long prev = 0, pres = 0;

      public TickerTask(Cell owner, Cell cl) {
        this.owner = owner;
        this.owner.begin_char = -TICKER_CHARACTER_STEP;
        this.owner.end_char = this.owner.last_visible_char - TICKER_CHARACTER_STEP;
        loop_count = 1;
        ticker_cell = cl;
      }

      public void resetTickerTask(Cell cla) {
        this.owner.begin_char = -TICKER_CHARACTER_STEP;
        this.owner.end_char = this.owner.last_visible_char - TICKER_CHARACTER_STEP;
        loop_count = 1;
        ticker_cell = cla;
      }

      public void run() {
         pres = System.currentTimeMillis();
         // Advances while the window's end is still inside the label, clamping end_char to the
         // label length.
         if (this.owner.end_char < this.owner.label.length()) {
            this.owner.begin_char += TICKER_CHARACTER_STEP;
            this.owner.end_char += TICKER_CHARACTER_STEP;
            if (this.owner.end_char > this.owner.label.length()) {
               this.owner.end_char = this.owner.label.length();
            }
         } else {
            // With a limit of 2, the first pass ends with loop_count 1, wraps and counts 2, and
            // the end of the second pass stops the ticker.
            if (LAST_TICKER_LOOP > 0) {
               if (loop_count == LAST_TICKER_LOOP) {
                  // Parks the window right after the leading padding. With 41 visible characters,
                  // begin is 42 and end is 83, showing the start of the original text.
                  this.owner.begin_char = this.owner.last_visible_char + TICKER_CHARACTER_STEP;
                  this.owner.end_char = this.owner.begin_char + this.owner.last_visible_char;
                  this.owner.ticker_state = TICKER_STOPPED;
                  this.owner.can.repaint(this.owner.x_origin, this.owner.y_origin,
                           this.owner.width, this.owner.height);
                  this.owner.can.serviceRepaints();
                  this.owner.stopTicker();
                  return;
               }
            }
            this.owner.begin_char = 0;
            this.owner.end_char = this.owner.last_visible_char;
            loop_count++;
         }

         this.owner.can.repaint(this.owner.x_origin + this.owner.cellxoff,
                  this.owner.y_origin + this.owner.cellyoff, this.owner.width,
                  this.owner.height);
         // Forces the repaint to finish before any pause starts.
         this.owner.can.serviceRepaints();
         boolean pause = this.owner.begin_char == 0 ? true : false;
         pause |= this.owner.end_char == this.owner.label.length() ? true : false;
         if (pause) {
            try {
               Thread.sleep(TICKER_WAIT);
            } catch (Exception exp) {

            }
         }
         prev = pres;
      }
  }

   /**
    * Key releases are ignored.
    */
   public void keyReleased(int keyCode) {
   }

   /**
    * Reports every key as wanted.
    */
   public boolean isKeyEvtRequired(int key) {
      return true;
   }

}
