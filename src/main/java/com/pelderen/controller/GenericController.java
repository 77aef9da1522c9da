/*
 * Base controller that builds screens on shared static forms and hands them to the display. Each
 * handleDisplay method gets its form instance, clears old widgets and the commands of both forms,
 * sets header and title, and adds widgets and commands through DataUtility. It ends in nextScreen,
 * which calls the customizeScreen hook, attaches this controller as command listener, shows the
 * form and records the new screen id. executeHTTPRequest sends a POST through HttpHandler with
 * this controller attached and shows the handler's status form; subclasses implement
 * handleHttpResponse.
 */
package com.pelderen.controller;

import accuweather.DataUtility;
import accuweather.ImageWidgetForm;

import com.pelderen.form.GenericWidgetForm;
import com.pelderen.form.StatusWidgetForm;
import com.pelderen.form.WidgetForm;
import com.pelderen.handler.DataParser;
import com.pelderen.handler.HttpHandler;
import com.pelderen.holder.MenuHolder;
import com.pelderen.holder.TextHolder;
import com.pelderen.widget.ImageWidget;
import com.pelderen.widget.Menu;
import com.pelderen.widget.TextWindow;

import java.util.Vector;

import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Image;

public abstract class GenericController implements CommandListener {

    public static final int START_APP = 1;
    public static final int PAUSE_APP = 2;
    public static final int DESTROY_APP = 3;
    public static final int DISPLAY_MENU = 4;
    public static final int DISPLAY_TEXT = 5;
    public static final int DISPLAY_IMAGE = 6;
    public Display display;
    public static GenericWidgetForm genWdgFrm;
    public static ImageWidgetForm imgWidgetFrm;
    public static StatusWidgetForm statusWdgFrm;
    /**
     * Id of the screen last shown through nextScreen.
     */
    public static int CUR_SCREEN_ID;
    public Menu menuWidget;
    public TextWindow textWindow;
    public ImageWidget imgWidget;
    public HttpHandler httpHandler;
    public DataParser parser;

    public abstract void handleHttpResponse(Vector res);

    /**
     * CUR_SCREEN_ID is set last, so customizeScreen still sees the previous id there while it gets
     * the new one as endPoint.
     */
    public void nextScreen(WidgetForm gwform, int endPoint) {
        customizeScreen(endPoint);
        gwform.setCommandListener(this);
        gwform.repaint();
        display.setCurrent(gwform);
        Runtime.getRuntime().gc();
        GenericController.CUR_SCREEN_ID = endPoint;
    }

    public void handleDisplayText(int screenID, String heading, String txtMsg, MenuHolder mnuHolder) {
        genWdgFrm = GenericWidgetForm.getInstance();
        genWdgFrm.removeAllWidgets();
        // Commands are removed from both shared forms, so commands from the last screen do not
        // remain on a form that is shown again.
        if (imgWidgetFrm != null) {
            DataUtility.removeCommands(imgWidgetFrm);
        }
        DataUtility.removeCommands(genWdgFrm);
        genWdgFrm.setHeaderImage(DataUtility.getAccuHeaderImage());
        genWdgFrm.setTitle(heading);
        // The window starts at the form's y position and fills the height below it, with 3 pixels
        // of left inset.
        this.textWindow = new TextWindow(3, genWdgFrm.getYPos(), genWdgFrm.getWidth() - 4, genWdgFrm.getHeight() - genWdgFrm.getYPos());
        textWindow.setText(txtMsg);
        genWdgFrm.addWidget(textWindow);
        /**** add command ****/
        DataUtility.addCommands(genWdgFrm, screenID, mnuHolder);
        this.nextScreen(genWdgFrm, screenID);

    }

    public void handleDisplayImage(int screenID, Image[] imgArr, Image iconImg, int engineId, String panDir, String heading, MenuHolder mnuHolder) {
        GenericWidgetForm.getInstance().removeTicker();
        // The first two images are the key and overlay images, the rest are frames
        Image[] imgs = new Image[imgArr.length - 2];
        imgWidgetFrm = ImageWidgetForm.getInstance();
        if (genWdgFrm != null) {
            DataUtility.removeCommands(genWdgFrm);
        }
        DataUtility.removeCommands(imgWidgetFrm);
        imgWidgetFrm.setTitle(heading);
        int k = 0;
        for (int i = 2; i < imgArr.length; i++) {
            imgs[k] = imgArr[i];
            k++;
        }
        imgWidgetFrm.setEngineId(engineId);
        imgWidgetFrm.setPanDir(panDir);
        imgWidgetFrm.setFrameImages(imgs);
        imgWidgetFrm.setKeyImg(imgArr[0]);
        imgWidgetFrm.setOverLayImg(imgArr[1]);

        DataUtility.addCommands(imgWidgetFrm, screenID, mnuHolder);
        // Only screen 1004 is shown full screen; other screens switch it off again, because the
        // image form instance is reused.
        if(screenID == 1004){
          imgWidgetFrm.setFullScreenMode(true);
        }else{
          imgWidgetFrm.setFullScreenMode(false);
        }
        this.nextScreen(imgWidgetFrm, screenID);
    }

    public void handleDisplayGenericFormScreen(int screenID, String heading, MenuHolder mnuHolder) {
    
        genWdgFrm = GenericWidgetForm.getInstance();
       
        genWdgFrm.removeAllWidgets();
        DataUtility.removeCommands(genWdgFrm);
        if (imgWidgetFrm != null) {
            DataUtility.removeCommands(imgWidgetFrm);
        }
        genWdgFrm.setHeaderImage(DataUtility.getAccuHeaderImage());
        genWdgFrm.setTitle(heading);
        /*-----------------------------------
         * Add Widgets and Commands to the Generic Widget Form
         *------------------------------------*/
        DataUtility.addWidgets(genWdgFrm, screenID);
        DataUtility.addCommands(genWdgFrm, screenID, mnuHolder);
        this.nextScreen(genWdgFrm, screenID);
    }

    public void handleDisplayMenu(MenuHolder mnuHolder, int screenID, MenuHolder commandHolder) {

        genWdgFrm = GenericWidgetForm.getInstance();
        // Resets the shared ImageWidget key flag before the menu is built.
        ImageWidget.keyFlag = false;
        genWdgFrm.removeAllWidgets();
        if (imgWidgetFrm != null) {
            DataUtility.removeCommands(imgWidgetFrm);
        }
        DataUtility.removeCommands(genWdgFrm);
        genWdgFrm.setHeaderImage(DataUtility.getAccuHeaderImage());

        if (DataUtility.showTicker()) {

            String tickStr = DataUtility.getFilterText(DataUtility.tickerMsg);
            genWdgFrm.addTicker(tickStr, -1);
        } else {
            genWdgFrm.removeTicker();
        }

        /* -----------------------------
         * Generic Form Screen Widgets
         * -----------------------------*/
        /*
         * Create/Add Menu Widgets here
         *------------------------------*/
        menuWidget = Menu.getInstance(8,
                genWdgFrm.getYPos() - 2,
                genWdgFrm.getWidth() - 9,
                genWdgFrm.getHeight() - genWdgFrm.getYPos() + 2, genWdgFrm);
        // With a null holder the menu is added without new data; commands come from the separate
        // commandHolder.
        if (mnuHolder != null) {
            menuWidget.setMenuData(mnuHolder.itemId, mnuHolder.name, mnuHolder.acid, mnuHolder.sData, mnuHolder.title);
        }
        genWdgFrm.addWidget(menuWidget);
        /*-----------------------
         * Commands on this Screen
         *-----------------------*/
        DataUtility.addCommands(genWdgFrm, screenID, commandHolder);
        this.nextScreen(genWdgFrm, screenID);
    }

    public void handleDisplayDynamicTxt(TextHolder headHolder) {
    }

    public void executeHTTPRequest(StringBuffer reqPrm, String aURL, Display display) {
        GenericWidgetForm.getInstance().removeTicker();
        httpHandler = HttpHandler.getInstance();
        Runtime.getRuntime().gc();
        statusWdgFrm = httpHandler.getStatusForm();
        statusWdgFrm.setCommandListener(this);
        try {
            // The request is a POST to aURL with reqPrm appended. If it throws, the exception is
            // swallowed and the status form is not shown.
            httpHandler.getHttpResponse(aURL + reqPrm.toString(), "POST", this);
            this.display.setCurrent(httpHandler.getStatusForm());
        } catch (Exception ex) {
        }

    }

    /**
     * Hook called by nextScreen before the form is shown; empty here, so subclasses override it
     * for per-screen changes.
     */
    public void customizeScreen(int screenID) {
    }
}
