/*
 * Shows a weather forecast made of one or more parallel screens, each with an optional icon, a
 * location, a date line and body text. setFormData stores the four arrays, makes entry 0 current
 * and adds a TextWindow widget. Each paint first measures the title area, then moves the text
 * window below it and draws the title. LEFT and RIGHT keys step through the screens with
 * wraparound and repaint. splitText wraps the location to the space beside the icon and scroll
 * image, hyphenating any word wider than a whole line.
 */
package accuweather;

import com.pelderen.form.WidgetForm;
import com.pelderen.holder.BaseHolder;
import com.pelderen.widget.TextWindow;

import java.util.Vector;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class WeatherForecastForm extends WidgetForm {

    /**
     * Text window for the current screen's body; created in setFormData and sent the LEFT, RIGHT
     * and other key releases.
     */
    public TextWindow tw = null;
    private Image[] weaImgArr = null;
    private String[] locationArr = null;
    private String[] dayDateArr = null;
    private String[] textArr = null;
    /**
     * Holds the two scroll images loaded in the constructor; calculateTextAreaPosition picks one
     * of them into scrollImg on every paint.
     */
    private Image[] scrollImgArr = new Image[2];

    /**
     * Values of the screen now shown, copied from the arrays at index currentScreen.
     */
    private Image weaImg = null;
    private String location = null;
    private String dayDate = null;

    private String text = null;
    private Image scrollImg = null;
    private int scImgWid = 0;

    /**
     * Geometry of the text area, recomputed on each paint by calculateTextAreaPosition; the -1
     * starting values are still in place when setFormData builds the window.
     */
    private int x_pos = -1;
    private int y_pos = -1;
    private int width = -1;
    private int height = -1;
    /**
     * Added to the index of a space so that each word taken by splitText keeps its trailing space.
     */
    private int txtSpace = 1;

    /**
     * Wrapped location lines from the last layout pass, read again by drawTitle.
     */
    private Vector splitLoc = null;

    /**
     * Index of the shown screen, always kept in 0..noOfScreen-1 by the key handling.
     */
    private int currentScreen = 0;
    private int noOfScreen = 1;

    private static WeatherForecastForm instance = null;
    /**
     * Drawn in white at (75, 15) on top of every paint.
     */
    public static String key = "";

    public static WeatherForecastForm getInstance() {
        // A fresh form is created on every call
        instance = null;
        new WeatherForecastForm();
        return instance;
    }

            
    private WeatherForecastForm() {

        setTitle(null);
        try {
            scrollImgArr[0] = Image.createImage("/lrud_scroll.png");
            scrollImgArr[1] = Image.createImage("/updown_scroll.png");
            setBGColor(0x003463);
            setTitleColor(0xFFFFFF);

            instance = this;

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * All four arrays are indexed with the same currentScreen, so each one must hold at least as
     * many entries as textArr, which sets the screen count. A null array leaves its current value
     * unset and is never read by this method. When textArr is null the count stays at 1.
     */
    public void setFormData(Image[] weaImgArr, String[] locationArr, String[] dayDateArr, String[] textArr) {
        try {

            this.weaImgArr = weaImgArr;
            this.locationArr = locationArr;
            this.dayDateArr = dayDateArr;
            this.textArr = textArr;
            if (this.weaImgArr != null) {
                weaImg = this.weaImgArr[0];
            }
            if (this.locationArr != null) {
                location = this.locationArr[0];
            }
            if (this.dayDateArr != null) {
                dayDate = this.dayDateArr[0];
            }
            if (textArr != null) {
                text = this.textArr[0];

                noOfScreen = textArr.length;
            }
            // The window gets a provisional position here; setTextWindow moves it on every paint,
            // once the title height is known.
            tw = new TextWindow(x_pos + 5, y_pos, getWidth(), getHeight() - y_pos);
            addWidget(tw);

        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Sets y_pos to the bottom of the title block, using the header, the wrapped location, the
     * date line and the icon. Example without an icon: header 20, title font 15, location in 2
     * lines, date present gives 20 + 30 + 15 + 3 = 68. With a 40-pixel icon, the text block is 30
     * + 15 = 45, which is not more than 40 + 5, so the icon wins: 20 + 40 + 9 = 69.
     */
    private void calculateTextAreaPosition(Graphics graphics) {
        try {
            x_pos = 0;
            int titleHeight = this.titleFnt.getHeight();
            // The second scroll image is used on screen 3010 or when there is only one screen;
            // otherwise the first.
            if (AccuController.CUR_SCREEN_ID == 3010 || noOfScreen == 1) {
                scrollImg = scrollImgArr[1];
            } else {
                scrollImg = scrollImgArr[0];
            }
            scImgWid = scrollImg.getWidth();

            if (weaImg == null) {
                // The location width leaves room for the scroll image plus 3 pixels, and also for
                // a 5-pixel margin without an icon or the icon plus 10 with one.
                splitLoc = splitText(location, (getWidth() - (scImgWid + 3)) - 5);
            } else {
                splitLoc = splitText(location, (getWidth() - (weaImg.getWidth() + 10 + (scImgWid + 3))));
            }

            // Stays -1 when nothing was split, which would give a negative height term below.
            int locSize = -1;
            if (splitLoc != null) {
                locSize = splitLoc.size();
            }


            if (weaImg == null) {
                if ((location != null) && (dayDate != null)) {
                    y_pos = (header.getHeight() + (titleHeight * locSize)) + titleHeight;
                } else if ((location != null) && (dayDate == null)) {
                    y_pos = header.getHeight() + (titleHeight * locSize);
                } else if ((location == null) && (dayDate != null)) {
                    y_pos = header.getHeight() + titleHeight;
                } else {
                    y_pos = header.getHeight();
                }
                y_pos = y_pos + 3;
            } else {
                int y_pos1 = -1;
                if ((location != null) && (dayDate != null)) {
                    y_pos1 = (titleFnt.getHeight() * locSize) + titleHeight;
                } else if ((location != null) && (dayDate == null)) {
                    y_pos1 = titleFnt.getHeight() * locSize;
                } else if ((location == null) && (dayDate != null)) {
                    y_pos1 = titleHeight;
                }
                // The icon sits 5 pixels below the header, so the text starts under whichever is
                // taller, the text block or the icon.
                if (y_pos1 > (weaImg.getHeight() + 5)) {
                    y_pos = header.getHeight() + y_pos1;
                } else {
                    y_pos = header.getHeight() + weaImg.getHeight() + 9;
                }
            }
            width = getWidth();
            height = getHeight() - y_pos;
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Must run after calculateTextAreaPosition, because it uses the splitLoc, scrollImg and
     * scImgWid set there.
     */
    private void drawTitle(Graphics graphics) {
        try {
            graphics.setFont(titleFnt);
            graphics.setColor(fgClr);
            int splSize = -1;
            int titleHeight = titleFnt.getHeight();
            if (splitLoc != null) {
                splSize = splitLoc.size();
            }
            int x_Pos = 5;
            int x_scrollPos = getWidth() - scImgWid;
            // A location of one line is drawn whole; a longer one is drawn line by line, with the
            // date below its last line.
            if (weaImg == null) {
                if ((location != null) && (dayDate != null)) {
                    if (splSize == 1) {
                        graphics.drawString(location, x_Pos, header.getHeight(), Graphics.TOP | Graphics.LEFT);
                        graphics.drawString(dayDate, x_Pos, header.getHeight() + titleHeight, Graphics.TOP | Graphics.LEFT);
                    } else if (splSize >= 2) {
                        for (int i = 0; i < splSize; i++)
                            graphics.drawString(splitLoc.elementAt(i).toString(), x_Pos, header.getHeight() + (titleHeight * i), Graphics.TOP | Graphics.LEFT);
                        graphics.drawString(dayDate, x_Pos, header.getHeight() + (titleHeight * splSize), Graphics.TOP | Graphics.LEFT);
                    }
                } else if ((location != null) && (dayDate == null)) {
                    if (splSize == 1) {
                        graphics.drawString(location, x_Pos, header.getHeight(), Graphics.TOP | Graphics.LEFT);
                    } else if (splSize == 2) {
                        graphics.drawString(splitLoc.elementAt(0).toString(), x_Pos, header.getHeight(), Graphics.TOP | Graphics.LEFT);
                        graphics.drawString(splitLoc.elementAt(1).toString(), x_Pos, header.getHeight() + titleHeight, Graphics.TOP | Graphics.LEFT);
                    }
                } else if ((location == null) && (dayDate != null)) {
                    graphics.drawString(dayDate, x_Pos, header.getHeight(), Graphics.TOP | Graphics.LEFT);
                }
            } else {
                // With an icon, the text moves right of it; the icon itself is drawn at x 2.
                x_Pos = weaImg.getWidth() + 3;
                if ((location != null) && (dayDate != null)) {
                    if (splSize == 1) {
                        graphics.drawString(location, x_Pos, header.getHeight() + 3, Graphics.TOP | Graphics.LEFT);
                        graphics.drawString(dayDate, x_Pos, header.getHeight() + titleHeight + 3, Graphics.TOP | Graphics.LEFT);
                    } else if (splSize >= 2) {
                        for (int i = 0; i < splSize; i++)
                            graphics.drawString(splitLoc.elementAt(i).toString(), x_Pos, header.getHeight() + (titleHeight * i), Graphics.TOP | Graphics.LEFT);
                        graphics.drawString(dayDate, x_Pos, header.getHeight() + (titleHeight * splSize), Graphics.TOP | Graphics.LEFT);
                    }
                } else if ((location != null) && (dayDate == null)) {
                    if (splSize == 1) {
                        graphics.drawString(location, x_Pos, header.getHeight(), Graphics.TOP | Graphics.LEFT);
                    } else if (splSize == 2) {
                        graphics.drawString(splitLoc.elementAt(0).toString(), x_Pos, header.getHeight(), Graphics.TOP | Graphics.LEFT);
                        graphics.drawString(splitLoc.elementAt(1).toString(), x_Pos, header.getHeight() + titleHeight, Graphics.TOP | Graphics.LEFT);
                    }
                } else if ((location == null) && (dayDate != null)) {
                    graphics.drawString(dayDate, x_Pos, header.getHeight(), Graphics.TOP | Graphics.LEFT);
                }

                graphics.drawImage(weaImg, 2, header.getHeight() + 5, Graphics.TOP | Graphics.LEFT);
            }
            // The scroll image is drawn at the right edge only on screen 3011, although its width
            // is reserved on all screens.
            if (AccuController.CUR_SCREEN_ID == 3011) {
                graphics.drawImage(scrollImg, x_scrollPos, header.getHeight() + 8, Graphics.TOP | Graphics.LEFT);
            }
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Uses element 0 of the widget list as the text window, so the TextWindow added in setFormData
     * must stay the first widget.
     */
    private void setTextWindow(Graphics graphics) {
        try {
            ((TextWindow) widgetArray.elementAt(0)).setXPosition(x_pos + 1);
            ((TextWindow) widgetArray.elementAt(0)).setYPosition(y_pos);
            ((TextWindow) widgetArray.elementAt(0)).setWidth(width - 2);
            ((TextWindow) widgetArray.elementAt(0)).setHeight(height);
            ((TextWindow) widgetArray.elementAt(0)).bordClr = 0x00000080;
            ((TextWindow) widgetArray.elementAt(0)).fnt = DataUtility.FONT;
            ((TextWindow) widgetArray.elementAt(0)).headFnt = DataUtility.TFONT;
            ((TextWindow) widgetArray.elementAt(0)).footFnt = DataUtility.FONT;
            ((TextWindow) widgetArray.elementAt(0)).setText(text);
            ((TextWindow) widgetArray.elementAt(0)).setFocus(true);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
    }

    /**
     * Layout comes first because the text window and the title both depend on it. The inherited
     * showScreen(Graphics) runs before drawTitle, so the title and key text are drawn over its
     * output.
     */
    public void paint(Graphics graphics) {
        calculateTextAreaPosition(graphics);
        setTextWindow(graphics);
        showScreen(graphics);
        drawTitle(graphics);

        graphics.setColor(0xFFFFFF);
        graphics.drawString(key, 75, 15, Graphics.TOP | Graphics.LEFT);
    }

    /**
     * Repeats of allowed keys act as repeated releases, so holding LEFT or RIGHT keeps stepping
     * through screens.
     */
    public void keyRepeated(int keyCode) {
        if (!isForbiddenKey(keyCode)) {
            this.keyReleased(keyCode);
        }
    }

    public void keyReleased(int keyCode) {
        // Key -11 is on the forbidden list but is let through here and passed to
        // handleDeviceBackKeyEvt.
        if ((keyCode != -11) && (isForbiddenKey(keyCode))) {
            return;
        }
        if (keyCode == -11) {
            AccuController.handleDeviceBackKeyEvt();
        } else {
            switch (getGameAction(keyCode)) {
                case Canvas.LEFT:
                    // The text window sees the key before the screen changes. Example with 3
                    // screens: LEFT from 0 goes to 2, and RIGHT from 2 goes back to 0.
                    if (noOfScreen > 1) {
                        tw.keyReleased(keyCode);

                        if (currentScreen == 0) {
                            currentScreen = noOfScreen - 1;
                        } else {
                            currentScreen--;
                        }
                        weaImg = weaImgArr[currentScreen];
                        location = locationArr[currentScreen];
                        dayDate = dayDateArr[currentScreen];
                        text = textArr[currentScreen];
                    }
                    break;
                case Canvas.RIGHT:
                    if (noOfScreen > 1) {
                        tw.keyReleased(keyCode);

                        if ((currentScreen + 1) == noOfScreen) {
                            currentScreen = 0;
                        } else {
                            currentScreen++;
                        }
                        weaImg = weaImgArr[currentScreen];
                        location = locationArr[currentScreen];
                        dayDate = dayDateArr[currentScreen];
                        text = textArr[currentScreen];
                    }
                    break;
                case Canvas.FIRE:
                    AccuController.handleMenuFireEvt();
                    break;
                default:
                    // Other keys, such as up and down, reach the text window only while it has
                    // focus; setTextWindow gives it focus on each paint.
                    if (tw.getFocus()) {
                        tw.keyReleased(keyCode);
                    }
                    break;
            }//end switch
        }
        // Runs for every key that was not rejected above, including -11, so the next layout uses
        // the new current values.
        repaint();
    }

    public void handleApplicationEvent(int eventType, Object eventData) {
    }

    public void getData() {
    }

    public void prepareScreen(BaseHolder baseHolder) {
    }

    public void showScreen(WeatherForecastForm form) {
        Display.getDisplay(AccuweatherMain.instance).setCurrent(form);
    }

    /* Splits the text into lines that fit into maxWid; over-long words are hyphenated */
    public Vector splitText(String txt, int maxWid) {
        int wWid = 0;
        String splitTxt = "";
        String word = "";
        // The added space ensures the last word also ends in a space, which the indexOf(" ") calls
        // need.
        String dispTxt = txt + " ";
        Vector txt_vec = new Vector();
        while (true) {
            if (dispTxt.length() != 0) {
                wWid = wWid + titleFnt.substringWidth(dispTxt, 0, dispTxt.indexOf(" ") + txtSpace);
                word = dispTxt.substring(0, dispTxt.indexOf(" ") + txtSpace);
                dispTxt = dispTxt.substring(dispTxt.indexOf(" ") + txtSpace, dispTxt.length());

                // The word fits, so it joins the current line. Otherwise a word wider than the
                // whole line is hyphenated once it starts a line, and any other word that
                // overflows is pushed back to start the next line.
                if (wWid <= maxWid) {
                    splitTxt = splitTxt + word;
                    continue;
                }
                if (splitTxt.length() == 0 && titleFnt.stringWidth(word) > maxWid) {
                    // Each piece is posPoint-2 characters plus '-', and cutting stops once the
                    // rest fits maxWid; the rest then goes back to start a new line.
                    int posPoint = splitWord(word, maxWid);
                    if (posPoint != 0) {
                        String piece = "";
                        do {
                            piece = word.substring(0, posPoint - 2);
                            piece = piece + '-';
                            word = word.substring(posPoint - 2, word.length());
                            txt_vec.addElement(piece);
                        } while (titleFnt.stringWidth(word) > maxWid);
                        dispTxt = word + dispTxt;
                        splitTxt = "";
                        wWid = 0;
                        continue;
                    }
                } else {
                    dispTxt = word + dispTxt;
                }//end else if
            }
            // Reached when a line is full or the text has run out; it emits the line and starts
            // the next one from an empty width.
            txt_vec.addElement(splitTxt);
            splitTxt = "";
            wWid = 0;

            if (dispTxt.length() == 0) {
                return txt_vec;
            }
        }
    }


    /**
     * Returns the length of the shortest prefix of mainStr whose title-font width reaches maxWid,
     * or 0 if no prefix reaches it.
     */
    private int splitWord(String mainStr, int maxWid) {
        char[] wordArr = new char[mainStr.length()];
        String tmpSplit = "";

        mainStr.getChars(0, mainStr.length(), wordArr, 0);
        for (int i = 0; i <= wordArr.length; i++) {
            tmpSplit = tmpSplit + wordArr[i];
            if (titleFnt.stringWidth(tmpSplit) >= maxWid) {
                return tmpSplit.length();
            }
        }
        return 0;
    }

    /**
     * Codes listed here, together with KEY_NUM5, are ignored by keyRepeated and keyReleased,
     * except that keyReleased handles -11.
     */
    public boolean isForbiddenKey(int keyCode) {
        switch (keyCode) {
            case -37:
            case -36:
            case -35:
            case -34:
            case -26:
            case -25:
            case -20:
            case -14:
            case -13:
            case -11:
            case -8:
            case KEY_NUM5:
                return true;
            default:
                return false;
        }
    }
}
