/*
 * Walks XML with a pull parser and reports it to an XmlParseListener as flat callbacks: start
 * document, one tag/value pair per start tag, end tags, and then either end document or a single
 * error. Input comes from an InputStream, read on the calling thread or on an AsyncTask background
 * thread, or from a compiled XML resource. No depth is passed, so the listener must track nesting
 * itself.
 */
package com.obrivo.utils;

import android.content.Context;
import android.content.res.XmlResourceParser;
import android.os.AsyncTask;
import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.InputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public final class XmlParser
{
	private XmlParser()
	{
		
	}
	
	public interface XmlParseListener
	{
		void onStartDocument();
		void onTagValue(String tag, String value);
		void onError(String error);
		void onEndDocument();
		void onEndTag(String tag);
		
	}
	
	private static void parseImpl(XmlParseListener listener, XmlPullParser parser)
	{
		try
		{
			int eventType = parser.getEventType();
	        boolean done = false;
	        while (!done)
	        {
		        switch (eventType)
		        {
		            case XmlPullParser.START_DOCUMENT:
		            	listener.onStartDocument();
		            	break;
		            	
		            case XmlPullParser.START_TAG:
		            {
		            	// container tags carry no text of their own
		            	String tag = parser.getName();
		            	// nextText reads a leaf element's text and leaves the parser on that
		            	// element's END_TAG, so the following next() skips it. As a result
		            	// onEndTag fires only for array, plist and dict.
		            	String value = tag.equalsIgnoreCase("array") ||
		            			tag.equalsIgnoreCase("plist") ||
		            			tag.equalsIgnoreCase("dict") ? "" : parser.nextText().trim();
		            	
		            	Log.e(tag, value);
		            	listener.onTagValue(tag,value);
		                break;
		            }
		
		            case XmlPullParser.END_DOCUMENT:
		            {
		            	listener.onEndDocument();
		            	// Ends the loop so that next() is never called past END_DOCUMENT.
		            	done = true;
		            	break;
		            }
		            
		            case XmlPullParser.END_TAG:
		            	listener.onEndTag(parser.getName());
		            	break;
		        }
		        
		        if (!done)
		        	eventType = parser.next();
	        }
		}
		catch(XmlPullParserException | IOException ex)
		{
			ex.printStackTrace();
			// Any pull or I/O failure stops parsing; the listener gets onError and no
			// onEndDocument.
			listener.onError(ex.toString());
		}		
	}
	
	private static void parseImpl(XmlParseListener listener, InputStream is)
	{
		XmlPullParser parser = Xml.newPullParser();
		try
		{
			// A null encoding lets the parser detect the encoding from the stream.
			parser.setInput(is, null);
			parseImpl(listener, parser);
		}
		catch (XmlPullParserException e)
		{
			// A failure to set the input is only printed, and the listener receives no callback.
			e.printStackTrace();
		}
	}
	
	private static final class AsyncParserImpl extends AsyncTask<InputStream,Void,Void>
	{
		private final XmlParseListener listener;
		
		AsyncParserImpl(XmlParseListener l)
		{
			this.listener = l;
		}

		@Override
		protected Void doInBackground(InputStream... params)
		{
			parseImpl(listener, params[0]);
			return null;
		}
	}
	
	
	public static void parseAsync(XmlParseListener l, InputStream is)
	{
		// Returns at once, and the listener callbacks run on the background thread.
		new AsyncParserImpl(l).execute(is);
	}
	

	
	public static void parse(XmlParseListener l, InputStream is)
	{
		parseImpl(l, is);
	}
	
	public static void parse(XmlParseListener l, Context ctx, int xmlResourceId)
	{
		XmlResourceParser p = ctx.getResources().getXml(xmlResourceId);
		parseImpl(l, p);
		// Releases the resource parser once the walk has returned.
		p.close();
	}
}
