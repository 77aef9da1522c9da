/*
 * Keeps one shared image screen that draws an optional header image and a title at the top and
 * gives the rest of the area to an ImageWidget, which shows the frames. Each getInstance call
 * replaces the widget and clears the header, so setFrameImages, setOverLayImg, setDelayTime and
 * setKeyImg have to be called after it, not before. The static helpers stopImageAnimation and
 * toggleKeyImg act on that shared instance and do nothing until it exists. Key releases go through
 * keyReleased, which may trigger controller actions and then always passes the key on to the
 * widget.
 */
package accuweather;

import com.pelderen.form.WidgetForm;
import com.pelderen.holder.BaseHolder;
import com.pelderen.widget.ImageWidget;

import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public class ImageWidgetForm extends WidgetForm {

	public static final int GEOMICRO = 0x01;
	public static String panRoot = "";
	ImageWidget imaWdg = null;
	Image headerImg = null;
	int engineId;
	String panDir = "0000";
	/**
	 * Set by the constructor, so it points at the one form that getInstance builds and then
	 * reuses.
	 */
	public static ImageWidgetForm instance = null;
	
	private ImageWidgetForm() {
		instance = this;
	}
	
	/**
	 * The form object is reused, but frames, overlay and key image set earlier are dropped with
	 * the old widget, and the key command is removed until setKeyImg adds it again.
	 */
	public static ImageWidgetForm getInstance() {
		if(instance==null) {
			instance = new ImageWidgetForm();
		}
		instance.headerImg=null;
		instance.imaWdg = new ImageWidget();
		if(ImageWidget.showKey == null)
			ImageWidget.showKey = new Command(DataUtility.getFilterText("Key|Leyenda|Legende|L\u00e9gende|Legenda"), Command.SCREEN, 3);
		instance.removeCommand(ImageWidget.showKey);
		return instance;
	}
	
	public static void stopImageAnimation() {
		if(instance!=null && instance.imaWdg!=null) {
			instance.imaWdg.stopAnimation();
		}
	}
	public static void toggleKeyImg(){
		if(instance!=null){
			instance.keyReleased(KEY_STAR); // '*' key toggles the key image
			}
		}

	public void setPanDir(String panDir){
		// Only the trimmed length is checked, and the untrimmed value is stored: "12" or null fall
		// back to "0000".
		if (panDir != null && panDir.trim().length() == 4 ){
		this.panDir = panDir;
		}
		else{
		this.panDir = "0000";
		}
	}
	public void setEngineId(int engineId){
		this.engineId = engineId;
	}

	public void	prepareScreen(BaseHolder baseHolder) { }

	public void	getData() {	}

	public void paint( Graphics g ) {
		displayScr(g);
	}

	public void displayScr(Graphics g) {
		setBGColor(13411);
		setTitleColor(16773970);
		fillBGColor(g);
		// tempY adds up the height taken by the header and the title, and the widget gets what is
		// left; for a 40 px header and a 14 px title font, tempY = 40 + 14 + 1 = 55, and the
		// widget height is getHeight() - 55.
		int tempY = 0;
		
		// header image is hidden on the map view screen
		if(headerImg!=null && AccuController.CUR_SCREEN_ID!=1004) {
			g.drawImage(headerImg, ((getWidth() - headerImg.getWidth())/2),tempY, 0);
			tempY = tempY + headerImg.getHeight();
		}
		
		if ((title != null) && (title.trim().length() > 0)) {
			g.setFont(titleFnt);
			g.setColor(fgClr);
			g.drawString(title, ((getWidth() - titleFnt.stringWidth(title)) / 2),tempY, 0);
			tempY = tempY + titleFnt.getHeight() + 1;
		}
		imaWdg.setWidth(getWidth());
		imaWdg.setHeight(getHeight() - tempY);
		imaWdg.setXPosition(0);
		imaWdg.setYPosition(tempY);
		// Set on every paint so the widget always refers back to this form.
		imaWdg.can = this;
		imaWdg.show(g);
	}

	public void setFrameImages( Image[] imgs )
	{
		imaWdg.setImages( imgs );
		
	}
	public void setOverLayImg( Image img )
	{
		imaWdg.setOverLayImg(img);
		
	}
	public void setDelayTime( long delayTime )
	{

		imaWdg.setDelayTime( delayTime );

	}

	public void setKeyImg(Image keyImg)	{
		imaWdg.can=this;
		imaWdg.setKeyImg( keyImg );
		if(keyImg != null)
			addCommand(ImageWidget.showKey);
	}

	/**
	 * On screen 1004, key -11 goes to back handling and any other key pressed on the splash to
	 * the skip command, and the widget still receives the key afterwards.
	 */
	public void keyReleased( int keyCode ) {
		// Acts only when the release matches pressedKey, so a release whose press was not recorded
		// is ignored here.
		if(AccuController.CUR_SCREEN_ID == 1004 && keyCode == pressedKey)
		{
			if(keyCode == -11) //back key
			{
				AccuController.controller.handleDeviceBackKeyEvt();

			}

			else
			{
				AccuController.controller.handleCommandEvents(DataUtility.SKIP);
			}

		}

		// Runs in every case, including after the back or skip handling above.
		imaWdg.keyReleased(keyCode);
		}
	}
