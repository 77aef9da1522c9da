/*
 * Runs one HTTP exchange on a background thread and shows its progress on a status form.
 * getInstance returns the shared handler, attaches the status form, makes the Cancel and blank
 * commands once, and marks the handler busy; getHttpResponse then stores the URL, method and
 * controller and starts a Status thread. That thread connects, sends a GET or a POST whose body is
 * the query string, accepts only a 200 reply, gives the response stream to the controller's
 * parser, and passes the resulting Vector to controller.handleHttpResponse. The static close flag
 * is checked between steps, and when it is set the thread calls clear and stops. Failures report
 * connectionFail for PREV_ID through AccuController, and clear always runs at the end.
 */
package com.pelderen.handler;

import accuweather.AccuController;
import accuweather.DataUtility;

import com.pelderen.controller.GenericController;
import com.pelderen.form.StatusWidgetForm;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Vector;

import javax.microedition.io.Connector;
import javax.microedition.io.HttpConnection;
import javax.microedition.lcdui.Command;

public class HttpHandler {
	
	public static final int BAD_REQUEST = -200;
	public static final int CANNOT_CONNECT = -300;
	public static final int CONNECTION_ERROR = -400;
	public static final int HTTP_PROCESS = -500;
	/**
	 * Screen id given to handleError, and stored as prevScr_Id, whenever a request fails.
	 */
	public static int PREV_ID;
	
	public static HttpHandler instance = null;
	/**
	 * Read by the worker between steps; when true, the worker calls clear and returns without
	 * touching the controller.
	 */
	public static boolean close=false;
	private HttpHandler(){
		// Sets the static instance so getInstance can configure it right after construction.
		instance = this;
	}
	
	public static HttpHandler getInstance(){
		if(instance == null)
			new HttpHandler();
		instance.statusCan = StatusWidgetForm.getInstance();
		// The commands are created only while null, so every request reuses the same Command
		// objects.
		if(DataUtility.cmdCANCEL == null)
			DataUtility.cmdCANCEL = new Command(DataUtility.getFilterText("Cancel|Cancelar|Abbrechen|Annuler|Annulla"), Command.BACK, 3);
		if(DataUtility.cmdBLANK == null)
			DataUtility.cmdBLANK = new Command(DataUtility.getFilterText(" "), Command.OK, 1);
		
		close = false;
		// Each call marks the handler busy and resets close, so it should precede getHttpResponse,
		// which also needs statusCan set here.
		instance.isConBusy = true;
		return instance;
	}

	HttpConnection conn = null;
	Status status = null;
	public StatusWidgetForm statusCan = null;
	
	public static Thread th=null;
	String url = "";
	String urlMethod = "";
	GenericController controller = null;
	boolean isConBusy = false;
	
	public StatusWidgetForm getStatusForm(){
		return statusCan;
	}
	public void setStatus(String msg, int progress){
		if(statusCan != null)
			statusCan.setStatusMsg(msg, progress);
	}
	public void getHttpResponse(String url, 
							   String urlMethod, 
							   GenericController controller) throws Exception{
	
		System.gc();
		close=false;
		
		this.controller = controller;
		//Adding CANCEL option to the status widget
		statusCan.addCommand(DataUtility.cmdBLANK);
        statusCan.addCommand(DataUtility.cmdCANCEL);
        
		this.url = url;
		this.urlMethod = urlMethod;
		
		// clear sets status to null, so after a finished request a new Status is made; start then
		// launches a fresh thread.
		if(status == null)
			status = new Status();
		status.start();
	}
	
	/**
	 * Closes the connection and resets the handler state
	 */
	public void clear(){
		//closing the connection
		try{
			// conn.close runs first inside the same try, so if it throws, the other fields and
			// flags keep their old values.
			if(conn!=null)
				conn.close();
			conn=null;
			controller = null;
			status = null;
			close=false;
			instance.isConBusy = false;
	    }catch(Exception e){	
	    	
	    }
	}
	/**
	 * Worker that performs the request, using the outer fields conn, url, urlMethod and
	 * controller.
	 */
	class Status implements Runnable{
		
		public boolean connect(String url, 
							   String urlMethod) throws IOException{
			String nURL = "";
			if(url!=null && url.trim().length()>0 && !close){
				if(url!=null) {
					if(url.indexOf("?")>=0)
						nURL = url.substring(0, url.indexOf("?"));
					else 
						nURL = url;
				}
				if(close){
					clear();
					return false;
				}
				conn = (HttpConnection)Connector.open(nURL, Connector.READ_WRITE, true);
				while(conn == null && nURL != null && !close && !instance.isConBusy)
					conn = (HttpConnection)Connector.open(nURL, Connector.READ_WRITE, true);
				
			}
			// Reports success only when a connection object exists, including when the opening was
			// skipped because close was set.
			if(conn!= null)
				return true;
			else return false;
		}
		
		public boolean validateRC(int res){
			try{
			switch(res)
			{
				// Only HTTP_OK (200) is accepted; every other code, including -1 from a failed
				// prepareRequest, counts as failure.
				case HttpConnection.HTTP_OK:
					return true;
					
				case HttpConnection.HTTP_BAD_REQUEST:
					return false;
					
				case HttpConnection.HTTP_INTERNAL_ERROR:
					return false;
				default:
				return false;
			}	
			}catch(Exception e){
				e.printStackTrace();
				return false;
			}
		}
		
		public int prepareRequest(String url, String urlMethod) throws IOException{
			OutputStream os=null;
			DataOutputStream dos = null;
			ByteArrayOutputStream bos = null;
			String data = "";
			try{
				if(conn!=null && !close){
					conn.setRequestProperty("User-Agent","Profile/MIDP-1.0 Configuration/CLDC-1.0");
					conn.setRequestProperty("Content-Language", "en-US");
					conn.setRequestProperty("Connection","close");
					conn.setRequestProperty("Accept", "application/octet-stream");
					
					// The comparison is by reference, so POST is used only when the caller passes
					// the same interned "POST" literal; any other value sends GET.
					if(urlMethod == "POST"){
						bos = new ByteArrayOutputStream();
						dos = new DataOutputStream(bos);
						data = url.substring((url.indexOf("?") + 1),url.length());
						// writeUTF puts a two-byte length before the text, so "city=5" becomes 8
						// bytes and Content-Length is 8.
						dos.writeUTF(data);
		
						byte buff[] = bos.toByteArray();
						conn.setRequestMethod(HttpConnection.POST);
		
						conn.setRequestProperty("Content-Length", Integer
								.toString(buff.length));
						os = conn.openOutputStream();
						os.write(buff);
					} else {
						conn.setRequestMethod("GET");
					}
				}
				
			}catch (Exception e) {
				
				e.printStackTrace();
				return -1;
			}finally{
				if(urlMethod == "POST"){
					if(bos!=null)
						bos.close();
					bos = null;
		
					if(os!=null)
						os.close();
					os=null;
					
					if(dos!=null)
						dos.close();
					dos=null;
				}
			}
			// getResponseCode sends the request and waits for the status line; -1 is returned when
			// there is no connection or an exception occurred above.
			if(conn!=null)
				return conn.getResponseCode();
			else return -1;
		}
		
		public DataInputStream loadData() throws Exception{
			if(close ){
				clear();
				return null;
			}
			// The caller owns this stream; run closes it in its finally block.
			DataInputStream is = new DataInputStream(conn.openInputStream());
			return is;
		}
		
		public void run(){
			DataInputStream is = null;
			
	        try{
	        	int httpRsp = -1;
	        	statusCan.increaseStatus(1);
	        	setStatus(DataUtility.getFilterText("Finding...|Buscando...|Suche...|Recherche en cours...|Cercando...") , 3);
							
				if(close){	//if external user action to close connection
					clear();
					return;
				}
	        	// The progress values 3, 20, 52, 70, 90 and 100 mark each stage on the status
	        	// form.
	        	boolean res = connect(url, urlMethod);
	        	if(close){	//if external user action to close connection
					clear();
					return;
				}
				
				if(res){
					setStatus(DataUtility.getFilterText("Finding...|Buscando...|Suche...|Recherche en cours...|Cercando...") , 20);
					httpRsp = prepareRequest(url,urlMethod);
					setStatus(DataUtility.getFilterText("Connecting...|Conectando...|Verbindung...|Connecté...|Connettando...") , 52);
				}
				
				// If connect failed, httpRsp stays -1 and this branch reports the error.
				if(!validateRC(httpRsp) || close){//if connection failed
					if(close){	//if external user action to close connection
						clear();
						return;
					}
					// The busy handler is cleared before handleError so the connection is closed
					// by the time the error screen is shown.
					if(instance.isConBusy){
						clear();
					}
	        		AccuController.controller.prevScr_Id = PREV_ID;
					AccuController.controller.handleError(PREV_ID, DataUtility.getFilterText(DataUtility.connectionFail));
	        	} else if(!close){
	        		setStatus(DataUtility.getFilterText("Retrieving...|Descargando...|Abruf...|Localisant...|Ricuperando...") , 70);
					
					
	        		if(close){	//if external user action to close connection
						clear();
						return;
					}
					is = loadData();
					if(is == null){	//loadData has already cleared after a cancel
						return;
					}

	        		
					setStatus(DataUtility.getFilterText("Processing...|Procesando...|Verarbeitung...|En procès...|Processando...") , 90);
					
					
					
					// The parser reads straight from the open stream, so the connection must stay
					// open until parseData returns.
					Vector scrHolder = controller.parser.parseData(is);
	        		
					if(close){	//if external user action to close connection
						clear();
						return;
					}
					
					// A null Vector from the parser is reported to the user as a connection
					// failure.
					if(scrHolder==null){
						AccuController.controller.prevScr_Id = PREV_ID;
						AccuController.controller.handleError(PREV_ID, DataUtility.getFilterText(DataUtility.connectionFail));
						return;
					}
	        		if(close){	//if external user action to close connection
						clear();
						return;
					}
	        		
	        		controller.handleHttpResponse(scrHolder);
	        		
	        		setStatus(DataUtility.getFilterText("Displaying...|A desplegar...|Anzeige...|Affichant...|Visualizzando...") , 100);
				}

			
	        }catch(Exception e){
	    		if(close){	//if external user action to close connection
					clear();
					return;
				}
	        	e.printStackTrace();
	        	AccuController.controller.prevScr_Id = PREV_ID;
	        	AccuController.controller.handleError(PREV_ID, DataUtility.getFilterText(DataUtility.connectionFail));
	        	setStatus("", 0);
	        	 
	    	}finally{
	    		setStatus("", 0);
				//closing the stream and the connection
				try{
					// When is is still null, this line throws and the catch skips conn.close; the
					// clear call below still closes conn.
					is.close();
					is=null;
					if(conn!=null)
						conn.close();
					
					conn=null;
				}catch(Exception e1){
					e1 = null;
				}
				clear();
	    	}
		}
		
		public void start(){
			// Each start makes a new thread and stores it in the static th, replacing any earlier
			// reference.
			th = new Thread(this);
			th.start();
		}
	}
	
}
