package accuweather;

import com.pelderen.handler.DataParser;
import com.pelderen.handler.HttpHandler;
import com.pelderen.holder.BinaryHolder;
import com.pelderen.holder.ImageHolder;
import com.pelderen.holder.MenuHolder;
import com.pelderen.holder.TextHolder;

import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.IOException;
import java.util.Vector;

import javax.microedition.lcdui.Image;

/**
 * Parser for the Accuweather product. It reads the server response from a DataInputStream
 * into menu, text, image, binary and forecast data holders.
 */
public class AccuParser extends DataParser
{

	/** The Constant FCAST. */
	public static final int FCAST =10;
	
	public static final int PASSIVE_ACTION =11;
	public static final int HURRICANE_LIST =12;
	public static AccuParser instance = null;
	/** The Constant THREEDAYFCAST. */
	public static final int THREEDAYFCAST =13;
	
	private FCastDataHolder fcData = null;
	
	private boolean newpopup = false;
	

	private AccuParser()
	{
		instance = this;
	}

	public static AccuParser getInstance()
	{
		// The constructor stores itself in instance, so the first call creates the one parser and
		// later calls return it. No locking guards this check.
		if (instance == null) new AccuParser();

		return instance;
	}


	/**
	 * Reads all records from the stream and adds a data holder for each of them to a Vector.
	 * 
	 * @param dis : Input stream for data
	 * 
	 * @return Vector data holders parsed from the server response, or null on error.
	 */
	public Vector parseData(DataInputStream dis)
	{

		Vector dataHolderVector 			= new Vector( 4,5 );
		MenuHolder menuHolder 				= null;
		TextHolder thTemp 					= null;
	
		FCastDataHolder fcData 				= null;
		ImageHolder imgHolder 				= null;
		BinaryHolder biData 				= null;
		String[] strArrTemp 				= null;
		int iDataLength 					= 0;
		int iCurrAcID 		 				= 0;
		int iMsgSrc								= 0;
		int iScreenId 						= 0;
		String strMenuKey 					= ""; //Menu Key

		try
		{			 
			if (dis == null) return null;

		//Reads the XID and ticker data sent ahead of the records
		handleVersionControlData( dis );
		// XID and ticker data must be consumed first so the stream is positioned at the record
		// count.
		int iNoOfRecords = dis.readInt();

		// Start the iteration to read all records
		for (int iRecIdx = 0; iRecIdx < iNoOfRecords; iRecIdx++)
		{
			// Each record starts with a header string
			String strDataHdr = dis.readUTF();

			// Tokenize the data header to have information of current record
			strArrTemp = tokenizer( strDataHdr, "#" );

			// The header is "source#acid#count#menuKey[#screenId]". Fewer than four fields throws,
			// and the catch below ends the whole parse. A null field keeps the previous record's
			// value, since these locals live outside the loop.
			if(strArrTemp != null && strArrTemp[0] != null)
				iMsgSrc 	= Integer.parseInt(strArrTemp[0]);
			if(strArrTemp != null && strArrTemp[1] != null)
				iCurrAcID 	= Integer.parseInt(strArrTemp[1]);
			if(strArrTemp != null && strArrTemp[2] != null)
				iDataLength = Integer.parseInt(strArrTemp[2]);

			//Menu Key
			if(strArrTemp != null && strArrTemp[3] != null)
				strMenuKey = strArrTemp[3];
			
			if(strArrTemp != null && strArrTemp.length > 4 && strArrTemp[4] != null)
				iScreenId = Integer.parseInt(strArrTemp[4]);

			// Build the holder for the record type
			switch( iCurrAcID )
			{
				case MENU:
				case POPUP:
					if(newpopup){
						menuHolder = new MenuHolder(parseMenuData( dis, iDataLength, strMenuKey, iCurrAcID ));
						newpopup = false;
						}
					else{
					menuHolder = parseMenuData( dis, iDataLength, strMenuKey, iCurrAcID );
					}
					menuHolder.setCurrAcid(iCurrAcID);
					menuHolder.setDataType(iMsgSrc);
					menuHolder.setScreenId(iScreenId);
					dataHolderVector.addElement( menuHolder );
					menuHolder = null;
					break;
				case TEXT_WIN:

					thTemp = parseTextData( dis, iDataLength, strMenuKey);
					thTemp.setCurrAcid(TEXT_WIN);
					thTemp.setDataType(iMsgSrc);
					thTemp.setScreenId(iScreenId);
					dataHolderVector.addElement( thTemp );
					thTemp = null;
					break;
				case IMAGE:
					// The image record carries an extra UTF string before its data. Its first '#'
					// token becomes key_src.
					String tid = dis.readUTF();
					imgHolder = parseImageData( dis, iDataLength, strMenuKey);
					imgHolder.setCurrAcid(IMAGE);
					imgHolder.setDataType(iMsgSrc);
					imgHolder.setScreenId(iScreenId);
					imgHolder.key_src = Integer.parseInt(tokenizer(tid,"#")[0]);
					dataHolderVector.addElement(imgHolder);
					imgHolder = null;
					tid =null;
					break;
				// Only sources 200, 202, 204 and 300 add a holder here; any other source adds
				// nothing.
				case PASSIVE_ACTION :
					if((iMsgSrc == 200) ||
						(iMsgSrc == 202)) {
							thTemp = parseTextData(dis, iDataLength, strMenuKey );
							thTemp.setCurrAcid(PASSIVE_ACTION);
							thTemp.setDataType(iMsgSrc);
							thTemp.setScreenId(iScreenId);
							dataHolderVector.addElement(thTemp);
							thTemp = null;
							continue;
					}
					if(iMsgSrc == 204) {
							String verno = dis.readUTF();
							biData = parseBinaryData(dis, iDataLength);
							biData.verno = verno;
							biData.setCurrAcid(PASSIVE_ACTION);
							biData.setDataType(iMsgSrc);
							biData.setScreenId(iScreenId);						
							dataHolderVector.addElement(biData);
							biData = null;
							verno = null;
							continue;
					}
					// Blackout start and end are stored globally. The holder added here is empty
					// and only signals the event.
					if(iMsgSrc == 300){
						// black out period
						DataUtility.black_out_start =  dis.readUTF();
						DataUtility.black_out_end =  dis.readUTF();
						biData = new BinaryHolder();
						biData.setCurrAcid(PASSIVE_ACTION);
						biData.setDataType(iMsgSrc);
						biData.setScreenId(iScreenId);
						dataHolderVector.addElement(biData);
						biData = null;
						
						
							continue;
					}					
					break;
					
				case  HURRICANE_LIST:
				  menuHolder = parseMenuData( dis, iDataLength, strMenuKey, MENU );
				  menuHolder.setCurrAcid(iCurrAcID);
				  menuHolder.setDataType(iMsgSrc);
				  menuHolder.setScreenId(iScreenId);
				  dataHolderVector.addElement( menuHolder );
				  // The hurricane message follows the menu as a bare String element, so readers of
				  // the Vector must expect it right after this holder.
				  String strHurricaneMessage = dis.readUTF();
				  dataHolderVector.addElement(strHurricaneMessage);
				  strHurricaneMessage =null;
				  menuHolder = null;
				  break;
					
				case FCAST : // forecast
				case THREEDAYFCAST:
				    
					//Set location
					 DataUtility.location = dis.readUTF(); 
					
					//Read FORECAST Data
					fcData = parseFcastData(dis,iDataLength);
					fcData.setCurrAcid(iCurrAcID);
					fcData.setDataType(iMsgSrc);
					fcData.setScreenId(iScreenId);
					dataHolderVector.addElement(fcData);
					fcData = null;				
					break;
			} // switch

		} // for iRecIdx
		} // try
		catch (Exception e)
		{
			e.printStackTrace();
			// Any failure reports an error and returns null, discarding records already parsed.
			AccuController.controller.handleError(HttpHandler.PREV_ID,"An error occured please try again later");
			return null;
		}
		finally				
		{
			// Assing null to all objects, which will be allocated in each cycle
			strArrTemp = null;
			imgHolder = null;
			menuHolder = null;
		}	
		return dataHolderVector;
	}



	/**
	 * iDataLength is the entry count, not a byte length. Each entry is two header strings, a body
	 * string, an int image length and that many image bytes. Every call fills a new holder, so
	 * records and responses do not share one.
	 */
	public FCastDataHolder parseFcastData(DataInputStream dis, int iDataLength) throws IOException{

		int iData = 0;
		byte[] image = null;

		fcData = new FCastDataHolder();
		fcData.setSize(iDataLength);

		for(iData = 0 ; iData < iDataLength; iData++) {
			String temp_header1 = dis.readUTF();
			fcData.header1[iData] = temp_header1;
			
			String temp_header2 = dis.readUTF();
			fcData.header2[iData] = temp_header2;
			String temp_text = dis.readUTF();
			fcData.bdyText[iData] = temp_text;
			
			int nLen = dis.readInt();
			// A length of zero or less reads no bytes and leaves that entry's icon null.
			if( nLen > 0 )
			{	
				image = readBytes( dis, nLen );
				Image img = Image.createImage(image,0,image.length);
				fcData.icon[iData] = img;
				image = null;
			}
			
			
		}
		
		return fcData;
	}

	private static byte[] readBytes(DataInputStream dis, int len) throws IOException
	{
		// Reading in chunks of at most 4096 bytes means the declared length is never allocated in
		// one step. For example, 10000 bytes come in reads of at most 4096, 4096 and 1808. read
		// may return fewer bytes, hence the loop, and end of stream throws EOFException.
		byte[] buf = new byte[ Math.min( len, 4096 ) ];
		ByteArrayOutputStream out = new ByteArrayOutputStream( buf.length );
		int remaining = len;
		while( remaining > 0 )
		{
			int n = dis.read( buf, 0, Math.min( remaining, buf.length ) );
			if( n < 0 )
				throw new EOFException();
			out.write( buf, 0, n );
			remaining -= n;
		}
		return out.toByteArray();
	}


	public void handleVersionControlData(DataInputStream dis) throws IOException 
	{
		if( dis == null )
			return;

		String strTemp = "";

		// The XID is always read to keep the stream aligned. It is stored only when none is stored
		// yet and it is not blank.
		strTemp = dis.readUTF();
		String strXID = AccuRMS.getAccuXID();
		if(strXID==null)
		{
			if(strTemp!=null&&strTemp.trim().length()>0){
				//Storing XID
				AccuRMS.storeAccuXID(strTemp);
			}
		}
		String id = dis.readUTF();
		String txt = dis.readUTF();
		AccuRMS.storeTicker(id,txt);
	}

}
