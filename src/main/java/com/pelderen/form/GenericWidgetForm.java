/*
 * A single shared canvas form that stacks widgets vertically and routes key releases either to the
 * focused widget or to moving focus between widgets. getInstance reuses the one instance, and each
 * call resets the header image, clears both titles and stops Menu.instance's ticker. After each
 * key release, adjustYpos computes reduceFactor, and paint hands that offset to showScreen once
 * before resetting it to 0.
 */
package com.pelderen.form;

import accuweather.AccuController;
import accuweather.DataUtility;

import com.pelderen.holder.BaseHolder;
import com.pelderen.widget.ImageWidget;
import com.pelderen.widget.Menu;
import com.pelderen.widget.RadioWidget;
import com.pelderen.widget.TextWindow;
import com.pelderen.widget.Widget;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;

public class GenericWidgetForm extends WidgetForm {
  protected Menu menu;
  protected RadioWidget radio;
  protected ImageWidget imgWid;
  protected TextWindow textWin;
  public static GenericWidgetForm instance;
  /**
   * Offset for the next paint only: positive after a down or right move whose focused widget ends
   * below the usable height, negative after an up or left move above the first widget's area.
   */
  private int reduceFactor = 0;

  private GenericWidgetForm() {
    instance = this;
  }

  public static GenericWidgetForm getInstance() {
    if (instance == null) {
      instance = new GenericWidgetForm();
    }

    instance.setHeaderImage(DataUtility.getAccuHeaderImage());
    instance.title = null;
    instance.sub_title = null;
    if (Menu.instance != null) {
      Menu.instance.stopTicker();
    }

    return instance;
  }

  public void getData() {

  }

  public int getYPos() {

    // Widgets are stacked with 7 pixels above and 3 after each, so a 20-pixel header and widgets
    // 30 and 40 high give 27 + 33 + 43 = 103.
    int y = super.getYPos() + 7;
    if (widgetArray == null)
      return y;

    for (int i = 0; i < widgetArray.size(); i++) {
      y += ((Widget) widgetArray.elementAt(i)).getHeight() + 3;
    }

    return y;

  }

  public void prepareScreen(BaseHolder args) {
  }

  public void paint(Graphics g) {
    setBGColor(0x00003463);
    setTitleColor(0x00FFF352);
    showScreen(g, reduceFactor);
    reduceFactor = 0;
  }

  /**
   * Handle key repeat events by passing allowed keys on to keyReleased
   *
   * @param keyCode code of the repeated key
   */
  public void keyRepeated(int keyCode) {
    if (!isForbiddenKey(keyCode))
      keyReleased(keyCode);
  }

  /**
   * Handle key release events
   *
   * @param keyCode code of the released key
   */
  public void keyReleased(int keyCode) {

    // Runs before the forbidden-key check, so the controller still gets key -8 on screen 1013 even
    // though -8 is then dropped.
    if (keyCode == -8 && AccuController.CUR_SCREEN_ID == 1013) {
      AccuController.controller.handleDeleteEvt(1013);
    }

    // Key -11 is exempt here, so it goes on to game-action mapping while keyRepeated drops it.
    if (keyCode != -11 && isForbiddenKey(keyCode)) {
      return;
    }

    if (AccuController.CUR_SCREEN_ID != 1013) {
      AccuController.flg = false;
    }
    int action = keyCode;
    // Only codes below 21, negatives included, are mapped to game actions. Codes 21 and up match
    // none of the Canvas constants and fall to the default branch.
    if (action < 21) {
      action = getGameAction(keyCode);
    }
    switch (action) {
      case 0: {
        break;
      }
      case Canvas.UP:
      case Canvas.LEFT: {

        // A widget that claims the key keeps focus where it is; only otherwise does the index
        // move.
        if (((Widget) widgetArray.elementAt(focWdgIndex)).isKeyEvtRequired(keyCode)) {
          ((Widget) widgetArray.elementAt(focWdgIndex)).keyReleased(keyCode);
          break;
        }
        focWdgIndex--;
        handleFocusEvt(keyCode);

        break;
      }
      case Canvas.DOWN:
      case Canvas.RIGHT: {
        if (((Widget) widgetArray.elementAt(focWdgIndex)).isKeyEvtRequired(keyCode)) {
          ((Widget) widgetArray.elementAt(focWdgIndex)).keyReleased(keyCode);
          break;
        }
        focWdgIndex++;
        handleFocusEvt(keyCode);

        break;
      }
      case Canvas.FIRE: {
        if (action == Canvas.FIRE) {
          AccuController.handleMenuFireEvt();
        } else {
          ((Widget) widgetArray.elementAt(focWdgIndex)).keyReleased(keyCode);
        }
        break;
      }
      default: {
        ((Widget) widgetArray.elementAt(focWdgIndex)).keyReleased(keyCode);
        break;
      }
    }
    // Runs after every handled key, including keys a widget consumed and action 0.
    adjustYpos(action);
    repaint();

  }

  private void adjustYpos(int action) {
    if (widgetArray.size() < 2) {
      return;
    }
    // With a 200-pixel usable height, a widget at y 170 and 40 high does not fit (210), so the
    // offset is computed.
    if (getHeight() > ((Widget) widgetArray.elementAt(focWdgIndex)).getYPosition() + ((Widget) widgetArray.elementAt(focWdgIndex)).getHeight()
      && (action == Canvas.DOWN || action == Canvas.RIGHT)) {
      return;
    }
    int h = ((Widget) widgetArray.elementAt(focWdgIndex)).getHeight();
    int y = ((Widget) widgetArray.elementAt(focWdgIndex)).getYPosition();
    if (y == 0 && (action == Canvas.UP || action == Canvas.LEFT)) {
      return;
    }
    int deswidth = getHeight() - ((Widget) widgetArray.elementAt(focWdgIndex)).getHeight();

    int y2 = super.getYPos();
    // For that widget deswidth is 160, so reduceFactor = 170 - 160 + 40 = 50.
    if (y + h > deswidth && (action == Canvas.DOWN || action == Canvas.RIGHT)) {
      if (focWdgIndex < widgetArray.size()) {
        if ((((Widget) widgetArray.elementAt(focWdgIndex)).isFocusable())) {
          reduceFactor = y - deswidth + h;
        }
      }
    } else if (y2 > y && (action == Canvas.UP || action == Canvas.LEFT)) {
      if (y > 0) {
        // The result is negative. With y2 30 and y 10 it is 10 - 30 - 13 = -33.
        reduceFactor = y - y2 - 13;
      }
    } else {
      reduceFactor = 0;
    }

  }

  private void handleFocusEvt(int keyCode) {
    // Clamps the index that keyReleased stepped past either end, then clears focus on every
    // widget.
    if (focWdgIndex >= widgetArray.size()) {
      focWdgIndex = widgetArray.size() - 1;
    }
    if (focWdgIndex < 0) {
      focWdgIndex = 0;
    }
    for (int i = 0; i < widgetArray.size(); i++) {
      ((Widget) widgetArray.elementAt(i)).setFocus(false);
    }
    if (((Widget) widgetArray.elementAt(focWdgIndex)).isFocusable()) {
      ((Widget) widgetArray.elementAt(focWdgIndex)).setFocus(true);
    } else {
      // Steps only one more place in the key's direction, or back to 0, and focuses that widget
      // without checking it again.
      if ((getGameAction(keyCode) == Canvas.DOWN || getGameAction(keyCode) == Canvas.RIGHT) && focWdgIndex + 1 < widgetArray.size()) {
        focWdgIndex++;
      } else if ((getGameAction(keyCode) == Canvas.UP || getGameAction(keyCode) == Canvas.LEFT) && focWdgIndex - 1 >= 0) {
        focWdgIndex--;
      } else {
        focWdgIndex = 0;
      }
      ((Widget) widgetArray.elementAt(focWdgIndex)).setFocus(true);
    }
  }

  /**
   * True for key codes 21 to 23 and -21 to -23.
   */
  public boolean isSoftKeys(int evtType) {
    switch (evtType) {
      case -23:
      case -22:
      case -21:
      case 21:
      case 22:
      case 23:
        return true;
      default:
        return false;
    }
  }

  /**
   * Keys listed here are dropped by keyRepeated. keyReleased drops them too, except -11 and the -8
   * call made earlier.
   */
  public boolean isForbiddenKey(int evtType) {
    switch (evtType) {
      case -37:
      case -36:
      case -35:
      case -34:
        return true;

      case -26:
      case -25:
      case -20:
        return true;
      case -14:
      case -13:
      case -11:
        return true;
      case -8:
        return true;
      default:
        return false;
    }

  }
}
