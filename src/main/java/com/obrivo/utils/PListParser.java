/*
 * Builds a PList, a flat list of key/value PListEntry dicts, from plist XML that XmlParser reads.
 * Each parse call gives XmlParser a new ParserListener, which gets one callback per start tag and
 * fills the outer root field, and parse then returns that field. A dict is kept only when a later
 * dict starts or the document ends, and only if it holds more than one key. A parse error sets
 * root to null.
 */
package com.obrivo.utils;

import android.content.Context;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

public final class PListParser
{
	public static class PListEntry
	{
		private  HashMap<String, Object> data = new HashMap<String, Object>();
		
		void put(String key, Object value)
		{
			data.put(key, value);
		}
		
		public String getStr(String key)
		{
			Object val = data.get(key);
			return val !=null ? val.toString() : null;
		}
		
		public int getInt(String key)
		{
			Object val = data.get(key);
			// Only values stored by integer, true or false tags are Integer, so a value from a
			// string tag makes this cast throw ClassCastException. A missing key gives 0.
			return val != null ? (Integer) val : 0;
		}

		public int size()
		{
			return data.size();
		}
	}
	
	public static class PList implements Iterable<PListEntry>
	{
		private ArrayList<PListEntry> rootObject = new ArrayList<PListEntry>();
		void add(PListEntry dict)
		{
			rootObject.add(dict);
		}
		
		public final PListEntry getEntry(int index)
		{
			return rootObject.get(index);
		}
		
		public int getCount()
		{
			return rootObject.size();
		}

		@Override
		public Iterator<PListEntry> iterator()
		{
			return rootObject.iterator();
		}
	}
	
	private PList root = null;
	
	public PList getPlist()
	{
		return root;
	}
	
	public PList parse(InputStream is)
	{
		XmlParser.parse(new ParserListener(), is);
		return getPlist();
	}
	
	public PList parse(Context ctx, int xmlResourceId)
	{
		XmlParser.parse(new ParserListener(), ctx, xmlResourceId);
		return getPlist();
	}
	
	
	private final class ParserListener implements XmlParser.XmlParseListener
	{
		/**
		 * Holds the last key tag seen; the next value tag is stored under it.
		 */
		private String key = null;
		private PListEntry dict = null;
		private PListEntry getDict()
		{
			return dict;
		}
		
		@Override
		public void onStartDocument()
		{
			
		}

		@Override
		public void onTagValue(String tag, String value)
		{
			if(tag.equalsIgnoreCase("array"))
			{
				// The first array becomes the PList. Any later array stores an empty PListEntry
				// under the current key in the open dict.
				if (root == null)
					root =  new PList();
				else
				{
					PListEntry keyValue = new  PListEntry();
					getDict().put(key, keyValue);
				}
			}
			else if(tag.equalsIgnoreCase("key"))
			{
				this.key = value;
			}
			else if(tag.equalsIgnoreCase("integer"))
			{
				getDict().put(key, Integer.valueOf(value));
			}
			else if(tag.equalsIgnoreCase("string"))
			{
				getDict().put(key, value);
			}
			else if(tag.equalsIgnoreCase("true"))
			{
				// true and false are stored as 1 and 0 so that getInt can read them.
				getDict().put(key, 1);
			}
			else if(tag.equalsIgnoreCase("false"))
			{
				getDict().put(key, 0);
			}
			else if(tag.equalsIgnoreCase("dict"))
			{
				// Starting a dict flushes the previous one into root, then opens a new one.
				if (root != null && getDict() != null && getDict().size() > 1)
					root.add(getDict());
				
				this.dict =  new PListEntry();
			}
		}

		@Override
		public void onError(String error)
		{
			root = null;
		}

		@Override
		public void onEndDocument()
		{
			// Flushes the last dict, since no following dict tag will add it.
			if (root != null && getDict() != null && getDict().size() > 1)
				root.add(getDict());
			
		}

		@Override
		public void onEndTag(String name)
		{
			
		}
	}
}
