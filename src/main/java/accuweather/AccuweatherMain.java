package accuweather;

import com.pelderen.controller.GenericController;
import com.pelderen.form.GenericWidgetForm;
import com.pelderen.form.StatusWidgetForm;
import com.pelderen.handler.HttpHandler;
import com.pelderen.widget.Menu;

import javax.microedition.lcdui.Display;
import javax.microedition.midlet.MIDlet;
import javax.microedition.midlet.MIDletStateChangeException;

public class AccuweatherMain extends MIDlet
{
	public static Display display;


	public static AccuweatherMain instance = null;
	private static AccuController controller = null;
	public static String SERVER_URL = "";
	public static String DEV_ID = "";
	public static String VERSION_NO = "";
	public static String LANG_SUPPORT_ID="";
	public static String SK_CODE ="",purchase_url="";	
	public static int APP_TYPE =1;	
	public static boolean reverse =false;

	public AccuweatherMain()
	{
		display = Display.getDisplay(this);		
		instance = this;
		controller = new AccuController(display);
	}


	public void startApp()
	{
		// Each property is null when absent from the application descriptor. They are re-read on
		// every start, including after a resume.
		SERVER_URL = this.getAppProperty("URL");
		DEV_ID = this.getAppProperty("dev_id");
		VERSION_NO = this.getAppProperty("version_no");
		LANG_SUPPORT_ID = this.getAppProperty("lang_support");
		SK_CODE = this.getAppProperty("3SK");
		purchase_url = this.getAppProperty("purchase_url");
		DataUtility.mainMenu="";
		String rmsReverse = this.getAppProperty("rms_reverse");
		// Any capitalisation of "true" enables reverse.
		if(rmsReverse != null && rmsReverse.toLowerCase().equals("true"))
			reverse=true;
		else
			reverse = false;
		// app started
		controller.handleAppCycleEvent(GenericController.START_APP);
	}


	/**
	 * Called by the application manager when the application is paused.
	 * Cancels a running request, stops animation and tickers and
	 * notifies the controller.
	 */
	public void pauseApp()
	{
		//cancel the http req before quiting
		if(HttpHandler.th != null && HttpHandler.th.isAlive())
		{
			// The close flag is set before the interrupt so the request thread can tell a cancel
			// from a failure. The cancel command is removed since the request is being abandoned.
			HttpHandler.close = true;
			StatusWidgetForm.instance.removeCommand(DataUtility.cmdCANCEL);
			try
			{
				HttpHandler.th.interrupt();
			}
			catch(Exception e)
			{
				e.printStackTrace();
			}

		}
		ImageWidgetForm.stopImageAnimation();
		GenericWidgetForm.getInstance().removeTicker();
		// app paused
		controller.handleAppCycleEvent(GenericController.PAUSE_APP);
		if(Menu.instance != null)
			Menu.instance.stopTicker();
		notifyPaused();
		
	}


	/**
	 * Called when the application is asked to destroy.
	 * Stops animation and tickers before notifying destruction.
	 */
	public void destroyApp( boolean unconditional ) throws MIDletStateChangeException
	{	
		ImageWidgetForm.stopImageAnimation();
		GenericWidgetForm.getInstance().removeTicker();
		if(Menu.instance != null)
			Menu.instance.stopTicker();
		notifyDestroyed();
	}


	/**
	 * This method will send the exit event to the controller
	 */
	public static void quitApp()
	{
		controller.handleAppCycleEvent(GenericController.DESTROY_APP);
	}

}
