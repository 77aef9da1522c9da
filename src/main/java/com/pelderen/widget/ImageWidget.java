package com.pelderen.widget;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Shows one image or an animated image array inside a clipped frame, optionally with a cursor, an
 * overlay and a key image. Arrow keys pan the image or move the cursor.
 */
public class ImageWidget extends Widget {

  public Image[] imgArr = null;

  public Image img = null;

  public Image overLayImg = null;

  public Image keyImg = null;

  public Image curimg;

  private int curXpos = 0;

  private int curYpos = 0;

  private int curXmove = 0; // move in width pixels;

  private int curYmove = 0; // move in height pixels;

  int okMenuHeight = 0; // menu height of the window

  private int selPorXpos = 0; // selection portion offset

  private int selPorYpos = 0; // selection portion offset

  int imgXpos = 0;

  int imgYpos = 0;

  int imgWidth; // image width

  int imgHeight; // image height

  int heightVal = 0;

  // Internal class to create the Animation Effect
  static ImageAnimation task;

  /**
   * timer belongs to each widget, but task is static. All widgets share one task, and stopping any
   * of them cancels it; a widget that starts its animation takes the task over from another.
   */
  public Timer timer = null;

  public int whichImg = 0;

  public boolean isAnimate = true;
  
  public boolean overLayFlag=false;

  /**
   * Static, so toggling the key image on one widget shows or hides it on all of them.
   */
  public static boolean keyFlag=false;

  public long delayTime= 1000; // in millisecond

  public int period = 1000; // in millisecond

  public static Command showKey=null;

  public int sel_clr = 0; // Color for Selection Display

  /* Function to create the class instance */
  public ImageWidget() {
     curXmove = 3;
     curYmove = 3;
  }

  /* Function to create the class instance */
  public ImageWidget(int x,int y,int width,int height,int xmove,int ymove,Canvas pcan) {
     this.width=width;
     this.height=height;
     curXmove = xmove;
     curYmove = ymove;
     can = pcan;
     setXPosition(x);
     setYPosition(y);
  }

  /**
   * Centers the cursor and the image in the frame after saving the previous cursor position in
   * selPorXpos/selPorYpos. img is taken from the array only while it is unset. Always returns
   * true.
   */
  public boolean checkPositions() {
    if (imgArr[whichImg] != null) {
        if (img == null) {
          img = imgArr[whichImg];
        }
        imgWidth = img.getWidth();
        imgHeight = img.getHeight();
        okMenuHeight = 0;
        selPorXpos = curXpos;
        selPorYpos = curYpos;
        curXpos = x_origin + width / 2;
        curYpos = y_origin + height / 2;
        if (width >= imgWidth) {
          // A 300 px image in a 200 px frame at x 20 gives (300 - 200) / 2 - 20 = 30. The image is
          // drawn at -30, which puts its center at the frame center, 120.
          imgXpos = (imgWidth - width) / 2 - x_origin;
        } else {
          imgXpos = (imgWidth - width) / 2 - x_origin;
        }
        if (height >= imgHeight) {
          imgYpos = (imgHeight - height) / 2 - y_origin;
        } else {
          // An image taller than the frame is aligned to the frame top instead of centered.
          imgYpos = 0 - y_origin;
        }
    }
    return true;
  }

  /* Paints the current image, the overlay and the key image */
  public void show(Graphics g) {
    if (imgArr == null) {
        return;
    }
    if (inFocus) {
        g.setColor(sel_clr);
    }
    // Positions are reset only while isAnimate is true. keyReleased clears it so the next repaint
    // does not undo panning, and each animation frame sets it again.
    if (imgArr != null && imgArr.length == 1) {
       if(isAnimate){
          checkPositions();
       }
       paintImg(g,imgArr[0]);
    } else {
      if (imgArr != null && isAnimate == true && imgArr.length > 1) {
        checkPositions();
        // Returns at once while a timer exists, so repeated paints do not schedule the task again.
        startAnimation();
      }
      if (img != null) {
        paintImg(g,img);
      } else {
        // No image to draw yet, so another paint is requested.
        can.repaint();
      }
    }
    if (overLayFlag && overLayImg!=null) {
       // Uses the image offsets so the overlay stays aligned with the panned image.
       g.drawImage(overLayImg, -imgXpos, -imgYpos, 0);
    }
    if (keyFlag && keyImg != null){
       // The key sits at the canvas bottom, outside the frame clip that paintImg set.
       g.setClip(0, 0, can.getWidth(), can.getHeight());
       g.drawImage(keyImg,((width-keyImg.getWidth())/2)+x_origin,
                 can.getHeight()-keyImg.getHeight(), 0);
    }
  }
  
  /*Set image array called from caller to display the image*/
   public void setImages(Image[] arr) {
      this.imgArr = arr;
   }

   public void setOverLayImg(Image img){
      this.overLayImg = img;
      this.overLayFlag = true;
   }

   public void setKeyImg(Image img) {
      this.keyImg = img;
   }

  /* Sets the delay in milliseconds before the animation starts */
   public void setDelayTime(long delay) {
      this.delayTime = delay;
   }

  /* Set Current image cursor on the screen*/
  public void setCursor(Image img) {
    this.curimg = img;
  }

  /* Starts Internal Timer Class for animation of Image* */
  public void startAnimation() {
    try {
      if (task != null && task.owner != this)
        task.owner.cancelTimer();
      if (task == null)
        task = new ImageAnimation(this);
      if (timer != null) {
        return;
      }
      timer = new Timer();
      // Three or more images repeat every period. Exactly two images advance once after delayTime
      // and then stay on the second.
      if (imgArr.length > 2) {
        timer.schedule(task, delayTime, period);
      } else {
        timer.schedule(task, delayTime);
      }
    } catch (Exception e) {}
  }

  /* Stops animation Time if called from Outside*/
  public void stopAnimation() {
    cancelTimer();
  }

  /**
   * Clearing the static task makes the next startAnimation build a new one, since a cancelled
   * TimerTask cannot be scheduled again.
   */
  private void cancelTimer() {
    if (task != null) {
      task.cancel();
    }
    task = null;
    if (timer != null) {
      timer.cancel();
    }
    timer = null;
  }

  /* Timer task that steps through the images and starts over after the last one */
  private static class ImageAnimation extends TimerTask {
     private final ImageWidget owner;

     boolean loop_complete;

     private ImageAnimation(ImageWidget owner) {
        this.owner=owner;
        loop_complete  = false;
     }

     public void run() {
        try{
           // On reaching the last image, the first tick returns without a change, so that image
           // stays one extra period before wrapping. Three images show as 0, 1, 2, 2, 0.
           if((owner.imgArr.length - 1) <= owner.whichImg) {
              if (!loop_complete) {
                 loop_complete = true;
                 return;
              }
              loop_complete = false;
              owner.whichImg = 0;
           }
           else {
              owner.whichImg++;
           }
           owner.img = owner.imgArr[owner.whichImg];
           owner.isAnimate = true;
           owner.can.repaint();
        }
        catch(Exception exception) {

        }
     }
  }

  /* Paints the Main Image on the Screen */
  private void paintImg(Graphics g,Image imgToPaint) {
    // Set the Frame area of the image;
    g.setClip(x_origin, y_origin, width,height);
    // draw the image on the choice screen;
    if (imgToPaint != null){
      // uses TopLeft oriented
      g.drawImage(imgToPaint, -imgXpos, -imgYpos, g.LEFT|g.TOP);
    }
    // Draw the visible cursor;
    if (curimg != null) {
      //Cursor is drawn centered on its position
      g.drawImage(curimg, curXpos, curYpos, g.VCENTER|g.HCENTER);
    }
  }

  /**
   * Pans or shifts the frame in the specified direction.
   * @param direction -left,right,up or down direction
   * @param paint -if true, repaints the frame to display
   * newly drawn portion on the device screen.
   */
  private boolean panFrame(int direction, boolean paint) {

    // Direction codes are 0 right, 1 left, 2 up, 3 down. selPorXpos/selPorYpos change by one for
    // every move and every undo, so their net change counts the steps that were kept. Always
    // returns true.
    UpdateMove(direction, 1, 1);
    if(paint){
       // While painting, the cursor step is undone once selPorYpos reaches imgHeight or selPorXpos
       // reaches imgWidth.
       if (selPorYpos >= imgHeight) {
        //detect the end Y
        UpdateMove(direction, 1, 0);
        return true;
      } else if (selPorXpos >= imgWidth) {
         //detect the end X
        UpdateMove(direction, 1, 0);
        return true;
      }
     }
    // True when the cursor would leave the frame or the area above the menu.
    boolean ineligibleCheck =
        ( ( (curXpos + curXmove - x_origin) > width) ||
         (curXpos < 0) ||
         ( (curYpos + curYmove - y_origin) > (height - okMenuHeight)) ||
         (curYpos < 0) || (curYpos <= y_origin) || (curXpos <= x_origin));
    if (ineligibleCheck) {
      int x_length = 0;
      int y_length = 0;
      boolean repaint_eligible;
      if (ineligibleCheck) {
        repaint_eligible = false;
      } else {
        repaint_eligible = true;
      }
      //if not eligible, check whether it is ok to roll the image
      UpdateMove(direction, 0, 1);
      int from_imgXpos = imgXpos + width + x_origin;
      int from_imgYpos = imgYpos + (height - okMenuHeight) + y_origin;
      if (imgWidth > width) {
        x_length = imgWidth ;
      } else {
        x_length = width;
      }
      if (imgHeight > height) {
        heightVal = imgHeight;
      }
      else{
        heightVal = height;
      }
      y_length = heightVal;
      // The image offset must stay within max(imgWidth, width) plus one step. With a 300 px image,
      // a 200 px frame at x 0 and a 3 px step, imgXpos may run from 0 to 103.
      if ( (from_imgXpos <= (x_length + curXmove)) &&
          ( (imgXpos + x_origin) >= 0) &&
          (from_imgYpos <= (y_length + curYmove)) && ( (imgYpos + y_origin) >= 0)) {
        repaint_eligible = true;
      } else {
        UpdateMove(direction, 0, 0);
      }
      // The cursor step is always reverted in this branch, so the image scrolls while the cursor
      // stays put.
      UpdateMove(direction, 1, 0);
      if (repaint_eligible && paint) {
        can.repaint();
      }
    } else {
      if (paint) {
        can.repaint();
      }
    }
    return true;
  }

  /**
   * display 1 moves the cursor, any other value moves the image offset. unitIncrement 1 applies
   * the step and 0 reverts it. Always returns true.
   */
  private boolean UpdateMove(int eScrollDirection, int display,
                             int unitIncrement) {
    int xposVal = 0;
    int yposVal = 0;
    if (display == 1) {
      xposVal = curXpos;
      yposVal = curYpos;
    } else {
      xposVal = imgXpos;
      yposVal = imgYpos;
    }
    int xmoves = curXmove;
    int ymoves = curYmove;
    if (unitIncrement == 1) {
      switch (eScrollDirection) {
        case 0:
          selPorXpos++;
          xposVal += xmoves;
          break;
        case 1:
          selPorXpos--;
          xposVal -= xmoves;
          break;
        case 2:
          selPorYpos--;
          yposVal -= ymoves;
          break;
        case 3:
          selPorYpos++;
          yposVal += ymoves;
          break;
        default:
          break;
      }
    } else {
      switch (eScrollDirection) {
        case 0:
          selPorXpos--;
          xposVal -= xmoves;
          break;
        case 1:
          selPorXpos++;
          xposVal += xmoves;
          break;
        case 2:
          selPorYpos++;
          yposVal += ymoves;
          break;
        case 3:
          selPorYpos--;
          yposVal -= ymoves;
          break;
        default:
          break;
      }
    }
    if (display == 1) {
      curXpos = xposVal;
      curYpos = yposVal;
    } else {
      imgXpos = xposVal;
      imgYpos = yposVal;
    }
    return true;
  }

  /* Stops the animation, toggles the key and overlay images and pans the image */
  public void keyReleased(int keyCode) {
    // Cleared first so that show no longer re-centers and the pan below is kept.
    isAnimate = false;
    
    if(keyCode==Canvas.KEY_STAR || keyCode=='x'){
       if (keyImg != null) {
          if(keyFlag) 
             keyFlag=false;
          else
             keyFlag=true;
          can.repaint();
       }
    }
    if (keyCode == Canvas.KEY_POUND) {
       if (overLayImg!=null) {
          if(overLayFlag)
             overLayFlag=false;
          else
             overLayFlag=true;
          can.repaint();
       }
    }      
    // Without a cursor, the image offset moves one step only while the image is larger than the
    // frame. Every case repaints even when nothing moved.
    int direction = can.getGameAction(keyCode);
    switch (direction) {
       case Canvas.UP:
                if (curimg != null) {
                   panFrame(2, true);
                } else {
                   if (height < imgHeight) {
                      if ( (imgYpos + y_origin) > 0)
                         imgYpos = imgYpos - curYmove;
                   }
                }
                can.repaint();
                break;
      case Canvas.LEFT:
                if (curimg != null) {
                   panFrame(1, true);
                } else {
                   if (width < imgWidth) {
                      if ( (imgXpos + x_origin) > 0)
                        imgXpos = imgXpos - curXmove;
                   }
                }
                can.repaint();
                break;
      case Canvas.RIGHT:
                  if (curimg != null) {
                     panFrame(0, true);
                  }
                  else {
                     if (width < imgWidth) {
                        if (imgWidth - width > imgXpos + x_origin)
                           imgXpos = imgXpos + curXmove;
                     }
                  }
                  can.repaint();
                  break;
       case Canvas.DOWN:
                   if (curimg != null) {
                      panFrame(3, true);
                   }
                   else {
                      if (height < imgHeight) {
                         if (imgHeight - height > imgYpos + y_origin)
                            imgYpos = imgYpos + curYmove;
                      }
                   }
                   can.repaint();
                   break;
    }
  }

  public boolean isKeyEvtRequired(int key) {
    return true;
  }
}
