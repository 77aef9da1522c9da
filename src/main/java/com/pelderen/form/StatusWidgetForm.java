/*
 * A single shared loading canvas that draws a looping frame animation, a centred header image and
 * a StatusWidget progress bar. The constructor loads eleven frames into the static fullImg and
 * starts a timer that repaints every 150 ms. Each paint moves on to the next frame. setStatusMsg
 * raises the target percentage, and increaseStatus steps the widget until its status reaches it.
 * getInstance clears the status, the target and the widget's focusability on every call.
 */
package com.pelderen.form;

import accuweather.DataUtility;

import com.pelderen.holder.BaseHolder;
import com.pelderen.widget.StatusWidget;

import java.util.Timer;
import java.util.TimerTask;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class StatusWidgetForm extends WidgetForm {

    StatusWidget wid = null;
    public static final int ANIM_DELAY = 150;
    public static boolean globalAnim = false;
    public static boolean isFirsttime = true;
    public static boolean isSecond = false;
    Image headerImg = null;
    Image[] animImg = null;
    /**
     * Target status for increaseStatus. It only grows between getInstance calls, so 40 followed by
     * 30 leaves it at 40.
     */
    int maxPer = 0;
    int screen_width, screen_height;
    int drawxpos = 0;
    int drawypos = 0;
    int imgIndex = 0;
    int mCount, mMaximum;
    private int imgStart = 0;
    public static Image[] fullImg = null;
    public int FRAME_SIZE = 65;
    public int NO_OF_FRAMES = 11;
    int spaceToLeave = 0;
    int hh = 0;
     Graphics grp = null;
    private Timer timer;
    private TimerTask task;

    public static StatusWidgetForm instance = null;
    public static int clpXpos = 0;
    public static int clpYpos = 0;

    private StatusWidgetForm() {
        mCount = 0;
        mMaximum = 36;
        isSecond = true;

        headerImg = DataUtility.getAccuHeaderImage();
        createResources();
        hh = headerImg.getHeight();

        wid = StatusWidget.getInstance(this, 15);

        imgStart = 1;
        screen_width = getWidth();
        screen_height = getHeight();

        // periodically repaints the screen to advance the animation
        task = new TimerTask() {
            // A value of -1 in mCount makes the tick do nothing. Otherwise the counter wraps
            // modulo 36 and a full repaint is requested.
            public void run() {
                if (mCount == -1)
                    return;
                int c = mCount + 1;
                c = c % mMaximum;
                mCount = c;
                globalAnim = true;
                repaint();
            }
        };

        timer = new Timer();
        // Fixed-rate scheduling with no initial delay, so the first repaint is requested as soon
        // as the form is built.
        timer.scheduleAtFixedRate(task, 0, ANIM_DELAY);
    }

    private void createResources() {

        try {

            // All loads share one try block, so a failure at one frame leaves it and every later
            // entry null.
            fullImg = new Image[NO_OF_FRAMES];
            fullImg[0] = Image.createImage("/anim/1.png");
            fullImg[1] = Image.createImage("/anim/2.png");
            fullImg[2] = Image.createImage("/anim/3.png");
            fullImg[3] = Image.createImage("/anim/4.png");
            fullImg[4] = Image.createImage("/anim/5.png");
            fullImg[5] = Image.createImage("/anim/6.png");
            fullImg[6] = Image.createImage("/anim/7.png");
            fullImg[7] = Image.createImage("/anim/8.png");
            fullImg[8] = Image.createImage("/anim/9.png");
            fullImg[9] = Image.createImage("/anim/10.png");
            fullImg[10] = Image.createImage("/anim/11.png");

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public static StatusWidgetForm getInstance() {
        if (instance == null) {
            instance = new StatusWidgetForm();
        }

        // Instance fields are reset here rather than in the constructor, because the constructor
        // runs only once.
        instance.wid.curStatus = 0;
        instance.maxPer = 0;
        isFirsttime = true;
        instance.wid.setFocusable(false);
        instance.headerImg = DataUtility.getAccuHeaderImage();
        instance.hh = instance.headerImg.getHeight();

        return instance;
    }

    public void paint(Graphics g) {
        grp = g;
        isFirsttime = false;
            displayScr(grp);
    }

    public void hideNotify() {
    }

    public void displayScr(Graphics g) {
        int width = getWidth();
        if (fullImg != null) {

            try {
                // imgStart cycles 0 to 10 and starts at 1, so the first paint draws index 2. Any
                // exception from drawing, such as a null frame, is swallowed.
                if (imgStart >= 10) {
                    imgStart = 0;
                } else {
                    imgStart++;
                }
                g.drawImage(fullImg[imgStart], 0, -25, 0);
                globalAnim = false;
            } catch (Exception e) {
            }
        }

        if (headerImg != null) {
            int headerW = headerImg.getWidth();
            int headerX = 0;
            if (width > headerW) {
                // The header is centred only when the screen is wider than it; otherwise it is
                // drawn at x 0.
                headerX = (width - headerW) / 2;
            }
            g.drawImage(headerImg, headerX, 0, 0);
            hh = headerImg.getHeight();
        }
        wid.show(g);
    }

    public void increaseStatus(int incr) {
        // area around the status bar that gets repainted
        int w = getWidth() - getWidth() / 4;
        int x = (getWidth() - w) / 2;
        int h = getHeight();
        int y = h - 60;

        if (incr > 0) {
            // A non-positive incr skips the loop. Otherwise the widget is stepped, with a region
            // repaint each time, until getStatus reaches maxPer.
            while (getStatus() < maxPer) {

                wid.incStatus(incr);
                repaint(x, y, w, screen_height);
            }
        }
    }

    public void setStatusBarMsg(String msg) {
        wid.setStatusMsg(msg);
    }

    public int getStatus() {
        return wid.getStatus();
    }

    public void setStatusMsg(String msg, int maxP) {

        setStatusBarMsg(msg);
        // The message is set even when maxP does not raise the target. increaseStatus(1) then
        // steps only if the status is still below it.
        if (maxPer < maxP) {
            maxPer = maxP;
        }

        increaseStatus(1);
    }

    public void keyReleased(int keyCode) {
    }

    public void handleApplicationEvent(int id, Object arg) {
    }

    public void prepareScreen(BaseHolder args) {
    }

    public void getData() {
    }
}
