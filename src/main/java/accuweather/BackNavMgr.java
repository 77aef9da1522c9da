/*
 * Keeps the back-navigation history in two static stacks: screen IDs in scrStack and per-screen
 * Vectors in scrData. getInstance creates the single instance lazily, and each accessor calls it
 * first when its stack is null. pushScreen and popScreen move both stacks together, while
 * pushScreenID and pushScrData touch only one, so the two depths can differ.
 */
package accuweather;

import java.util.Stack;
import java.util.Vector;

public class BackNavMgr  {

	public static BackNavMgr instance = null;

	public static Stack scrStack = null;

	public static Stack scrData = null;

  /**
   * Holds the last Vector built by popScreen or getCurrentScrData; each call replaces it.
   */
  Vector ret = null;

	private BackNavMgr() {

		instance = this;

		scrStack = new Stack();

		scrData = new Stack();

	}

	public static BackNavMgr getInstance() {

		if(instance == null)

			new BackNavMgr();

		return instance;

	}

	public int getCurrentScreenID() {

		if (scrStack == null)

			getInstance();

		if (scrStack.empty() == false)

			return ((Integer) scrStack.peek()).intValue();

		// An empty stack yields 0 as the screen ID, and popScreenID does the same.
		return 0;

	}

	public void pushScreenID(int val) {

		if (scrStack == null)

			getInstance();

		scrStack.push(new Integer(val));

	}

	public int popScreenID() {

		int val = 0;

		if (scrStack == null)

			getInstance();

		if (scrStack.empty() == false)

			val = ((Integer) scrStack.pop()).intValue();

		return val;

	}

	public Vector getCurScrData() {

		if (scrData == null)

			getInstance();

		if (scrData.empty() == false)

			return (Vector) scrData.peek();

		return null;

	}

	public void pushScrData(Vector value) {

		if (scrData == null)

			getInstance();

		scrData.push(value);

	}

	public Vector popScrData() {

		if (scrData == null)

			getInstance();

		if (scrData.empty() == false)

			return (Vector) scrData.pop();

		return null;

	}

	public void clearStack() {

		// Before any getInstance call the stacks are null, so nothing is cleared.
		if (instance != null) {

			scrStack.removeAllElements();

			scrData.removeAllElements();

		}

	}

	public void showStack() {

	}

	public void pushScreen(int sid, Vector data) {

		pushScreenID(sid);

		pushScrData(data);

	}

	/**
	 * Returns a new Vector of an Integer ID and its data; for example, with IDs 1016 then 1000
	 * pushed and no data, it returns 1000 with null and leaves 1016 on top.
	 */
	public Vector popScreen() {

     ret = new Vector();

		ret.addElement(new Integer(popScreenID()));

		ret.addElement(popScrData());

		return ret;

	}

	public Vector getCurrentScrData() {

		 ret = new Vector();

		ret.addElement(new Integer(getCurrentScreenID()));

		ret.addElement(getCurScrData());

		return ret;

	}

}
