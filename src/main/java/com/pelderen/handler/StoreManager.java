/*
 * Static helpers around MIDP RMS record stores, where each record holds a string's bytes in the
 * platform default encoding. Methods that take a store name open it through openStore, which
 * creates a missing store, then do one operation and close it in a finally block. The find methods
 * take a store the caller has already opened and close it themselves, so the caller must not use
 * that handle afterwards. The static AccuweatherMain.reverse flag is shared state: it reverses the
 * list order in getAllRecords and the position mapping in the position-based findRecordId.
 */
package com.pelderen.handler;

import accuweather.AccuweatherMain;

import java.util.Vector;

import javax.microedition.rms.InvalidRecordIDException;
import javax.microedition.rms.RecordEnumeration;
import javax.microedition.rms.RecordStore;
import javax.microedition.rms.RecordStoreException;
import javax.microedition.rms.RecordStoreFullException;
import javax.microedition.rms.RecordStoreNotFoundException;
import javax.microedition.rms.RecordStoreNotOpenException;

/**
 * Class manages the storage. It handles all read-store-delete operations needed.
 *
 */
public class StoreManager
{
	/**
	 * A name over the limit returns null without touching RMS; otherwise the store is opened with
	 * create set to true, so an absent store comes back new and empty.
	 */
	public static RecordStore openStore(final String rsName) throws RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException
	{
		RecordStore store = null;

		// record store names are limited to 32 characters
		if(rsName.length() > 32)
		{
			return null;
		}

		if(rsName != null)
		{
			store = RecordStore.openRecordStore(rsName, true);
		}
		return store;
	}

	/**
	 * Appends data as one new record. False comes only from openStore returning null, i.e. a
	 * too-long name; an addRecord failure propagates after the store is closed.
	 */
	public static boolean saveRecord(final String rsName, byte[] data) throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException
	{
		RecordStore store = null;
		if((store = openStore(rsName)) != null)
		{
			try
			{
				store.addRecord(data, 0, data.length);
			}
			finally
			{
				store.closeRecordStore();
			}
			store = null;
			data = null;
			return true;
		}
		return false;
	}

	/**
	 * Each element must be a String and becomes its own record, in vector order. Records added
	 * before a failing addRecord stay stored. An empty vector still opens (and possibly creates)
	 * the store and returns true.
	 */
	public static boolean saveAllRecords(final String rsName, final Vector vecRecords) throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException
	{
		RecordStore store = null;
		if((store = openStore(rsName)) != null)
		{
			String rec = null;
			byte[] data = null;
			try
			{
				for(int i = 0; i < vecRecords.size(); i++)
				{
					rec = (String)vecRecords.elementAt(i);
					data = rec.getBytes();
					store.addRecord(data, 0, data.length);
				}
			}
			finally
			{
				store.closeRecordStore();
			}
			store = null;
			data = null;
			rec = null;
			return true;
		}
		return false;
	}

	/**
	 * Decodes every record and compares it to the decoded data, returning at the first exact
	 * match. A null name returns false without opening anything, but an unknown name creates an
	 * empty store through openStore.
	 */
	public static boolean recordExists(final String recordStoreName, final byte[] data) throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException
	{
		RecordStore store = null;
		final String url = new String(data);
		try
		{
			if(recordStoreName != null)
			{
				store = openStore(recordStoreName);
				if(store == null)
				{
					return false;
				}

				// Retrieve the Record Enumeration
				final RecordEnumeration enumeration =  store.enumerateRecords(null, null, false);

				while(enumeration.hasNextElement())
				{
					final byte[] uData = store.getRecord(enumeration.nextRecordId());
					final String storeUrl = new String(uData);
					if(url.equals(storeUrl))
					{
						return true;
					}
				}
			}
		}
		finally
		{
			if(store != null)
			{
				store.closeRecordStore();
			}
			store = null;
			System.gc();
		}
		return false;
	}

	public static byte[] getRecord(final int recordId, final String rsName) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
	{
		RecordStore store = null;
		// A recordId of -1 means "no record": it returns null without reading. The store is closed
		// on every path.
		try
		{
			// openStore runs before the -1 test, so the store is opened and then closed even when
			// no record is read.
			if((store = openStore(rsName)) != null && recordId != -1)
			{
				return store.getRecord(recordId);
			}
		}
		finally
		{
			if(store != null)
			{
				store.closeRecordStore();
			}
		}
		return null;
	}

	/**
	 * Returns true whenever the name is non-null, including when recordId is -1 and nothing is
	 * deleted; an unknown id throws InvalidRecordIDException after the close.
	 */
	public static boolean deleteRecord(final int recordId, final String rsName) throws RecordStoreNotOpenException, InvalidRecordIDException, RecordStoreException
	{
		RecordStore store = null;
		if(rsName != null)
		{
			store = openStore(rsName);
			try
			{
				if(recordId != -1)
				{
					store.deleteRecord(recordId);
				}
			}
			finally
			{
				store.closeRecordStore();
			}
			store = null;
			return true;
		}
		return false;
	}

	/**
	 * Every exception is swallowed into false, including a store that does not exist or is still
	 * open.
	 */
	public static boolean deleteStore(final String rsName) throws Exception
	{
		try
		{
			if(rsName != null)
			{
				RecordStore.deleteRecordStore(rsName);
				return true;
			}
			return false;
		}
		catch(final Exception exp)
		{
			return false;
		}
		finally
		{
			System.gc();
		}
	}

	/**
	 * Opens with create set to false, so an absent store raises RecordStoreNotFoundException and
	 * gives false without creating anything. True means the open succeeded. The finally block
	 * still runs after either catch returns.
	 */
	public static boolean isRSExists(final String storeName)
	{
		RecordStore store = null;
		if(storeName.length() > 32)		// RMS_NAME_MAX_LENGTH
		{
			return false;
		}
		try
		{
			store = RecordStore.openRecordStore(storeName, false);
		}
		catch(final RecordStoreNotFoundException rsnfe)
		{
			return false;
		}
		catch(final Exception exp)
		{
			return false;
		}
		finally
		{
			try
			{
				store.closeRecordStore();
				store = null;
			}
			catch (final Exception e)
			{ }
		}
		return true;
	}

	public static boolean updateRecord(final int recId, final String rsName, final byte[] rec) throws Exception
	{
		RecordStore store = null;
		try
		{
			store = openStore(rsName);
			if(store == null)
			{
				return false;
			}

			// -1 appends a new record with a fresh id. An unknown id throws and is reported as
			// false. The id is tested, not read back with getRecord: its close would close this
			// store too where the platform does not count opens.
			if(recId == -1)
			{
				// saveRecord opens the store again by name and closes it. Its boolean is ignored,
				// so true is returned whenever no exception escapes.
				saveRecord(rsName, rec);
			}
			else
			{
				// setRecord replaces the whole record content with rec.
				store.setRecord(recId, rec, 0, rec.length);
			}
			return true;
		}
		catch(final Exception Exp)
		{
			return false;
		}
		finally
		{
			if(store != null)
			{
				store.closeRecordStore();			// no operation if closed already
			}
			store = null;
			System.gc();
		}
	}

	/**
	 * Records are read as "key<sep>value". The text after the first occurrence of sep is trimmed
	 * and compared with the trimmed Value. Example: record "3|London " with sep "|" gives indexOf
	 * 1, substring(2) "London ", trimmed "London". With no sep, indexOf is -1 and the whole record
	 * is compared. Returns the first matching id, or -1 on no match or any exception.
	 */
	public static int findRecordId(final String Value, RecordStore store, final String sep) throws Exception
	{
		int nId = -1;
		try
		{
			final RecordEnumeration enumeration =  store.enumerateRecords(null, null, true);
			while(enumeration.hasNextElement())
			{
				nId = enumeration.nextRecordId();
				final byte[] data = store.getRecord(nId);
				final String result = new String(data);
				final String Matcher = result.substring(result.indexOf(sep) + 1).trim();
				if(Matcher.equals(Value.trim()))
				{
					return nId;
				}
			}
		 }
		catch(final Exception exp)
		{
			return -1;
		}
		finally
		{
			store.closeRecordStore();		// no operation if closed already
			store = null;
			System.gc();
		}
		 return -1;
	}

	/**
	 * Returns the id at the 1-based position visited_page in the order enumerateRecords yields, or
	 * -1 when out of range or on an exception.
	 */
	public static int findRecordId(RecordStore store, int visited_page) throws Exception
	{
		int nId = -1;
		int i = 1;
		try
		{
			final RecordEnumeration enumerator =  store.enumerateRecords(null, null, true);
			if (AccuweatherMain.reverse)
				visited_page =  store.getNumRecords() - visited_page+1;
			while(enumerator.hasNextElement())
			{
				nId = enumerator.nextRecordId();
				if(i == visited_page)
				{
					return nId;
				}
				i++;
			}
		 }
		catch(final Exception exp)
		{
			return -1;
		}
		finally
		{
			store.closeRecordStore();
			store = null;
		}
		 return -1;
	}

	/**
	 * Case-insensitive prefix match; an empty strToFind matches every record. On an exception the
	 * matches gathered so far are returned.
	 */
	public static Vector findRecords(final String strToFind, RecordStore store) throws Exception
	{
		final Vector vecMatches = new Vector(5, 10);
		try
		{
			final RecordEnumeration enumeration =  store.enumerateRecords(null, null, true);
			while(enumeration.hasNextElement())
			{
				final byte[] data = store.getRecord(enumeration.nextRecordId());
				final String result = new String(data);
				if(result.toUpperCase().startsWith(strToFind.toUpperCase()))
				{
					vecMatches.addElement(result.trim());
				}
			}
		 }
		catch(final Exception exp)
		{
			return vecMatches;
		}
		finally
		{
			store.closeRecordStore();
			store = null;
			System.gc();
		}
		return vecMatches;
	}

	/**
	 * index is a record id, not a position. The result holds exactly one trimmed string; an
	 * invalid id throws after the store is closed.
	 */
	public static Vector findRec(final int index, RecordStore store) throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException
	{
		final Vector vecText = new Vector(5, 10);
		try
		{
			final byte[] data = store.getRecord(index);
			vecText.addElement(new String(data).trim());
		}
		finally
		{
			store.closeRecordStore();
		}
		store = null;
		return vecText;
	}

	/**
	 * A null name gives an empty vector. Otherwise every record is decoded in enumeration order,
	 * and with reverse set the list is copied back to front into vResult1.
	 */
	public static Vector getAllRecords(final String rsName) throws RecordStoreNotOpenException, RecordStoreException, RecordStoreFullException, RecordStoreNotFoundException
	{
		RecordStore store = null;
		final Vector vResult = new Vector(5, 10);
		Vector vResult1 = new Vector(5, 10);
		if(rsName != null)
		{
			store = openStore(rsName);
			final RecordEnumeration enumeration =  store.enumerateRecords(null, null, false);
			while(enumeration.hasNextElement())
			{
				final byte[] data = store.getRecord(enumeration.nextRecordId());
				vResult.addElement(new String(data));
			}
			store.closeRecordStore();
			store = null;

			// if reverse order
			if(AccuweatherMain.reverse)
			 for (int i = vResult.size()-1; i >=0 ; i--)
			 {
				vResult1.addElement(vResult.elementAt(i));
			 }
		}

		if(AccuweatherMain.reverse)
			return vResult1;
		else
			return vResult;
	}

	/**
	 * Opens with create set to true, so asking about an absent store creates it and returns 0.
	 */
	public static int getNumRecords(final String rsName) throws Exception
	{
		int count = 0;
		RecordStore store = RecordStore.openRecordStore(rsName, true);
		count = store.getNumRecords();
		store.closeRecordStore();
		store = null;
		return count;
	}
}
