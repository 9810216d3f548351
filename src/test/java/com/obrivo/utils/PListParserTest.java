/*
 * Robolectric tests of the XML readers: PListParser turns a plist array of dicts into indexed
 * entries with string and integer lookups and returns null on malformed input.
 * XmlParser.parseAsync streams callbacks to a listener from another thread. The async test waits
 * on a latch that both onEndDocument and onError release, so a parse failure ends the wait instead
 * of hanging until the timeout.
 */
package com.obrivo.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayInputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class PListParserTest {

	private static InputStream xml(String text) {
		return new ByteArrayInputStream(text.getBytes(StandardCharsets.UTF_8));
	}

	/**
	 * Three dicts; the third has no "on" key, and the first two hold boolean values.
	 */
	private static final String PLIST = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<plist version=\"1.0\">\n<array>\n"
			+ "  <dict><key>name</key><string>Love</string><key>id</key><integer>1</integer><key>on</key><true/></dict>\n"
			+ "  <dict><key>name</key><string>Sad</string><key>id</key><integer>2</integer><key>on</key><false/></dict>\n"
			+ "  <dict><key>name</key><string>Pets</string><key>id</key><integer>12</integer></dict>\n"
			+ "</array>\n</plist>\n";

	@Test
	public void readsOneEntryPerDictWithItsValues() {
		PListParser.PList plist = new PListParser().parse(xml(PLIST));
		assertEquals(3, plist.getCount());
		assertEquals("Love", plist.getEntry(0).getStr("name"));
		// getInt reads a true element as 1 and a false element as 0.
		assertEquals(1, plist.getEntry(0).getInt("on"));
		assertEquals(2, plist.getEntry(1).getInt("id"));
		assertEquals(0, plist.getEntry(1).getInt("on"));
		assertEquals("Pets", plist.getEntry(2).getStr("name"));
		assertEquals(12, plist.getEntry(2).getInt("id"));
	}

	@Test
	public void malformedXmlGivesNull() {
		// The string element is never closed, so parse must return null rather than throw.
		assertNull(new PListParser().parse(xml("<plist><array><dict><key>name</key><string>Love</dict></plist>")));
	}

	@Test
	public void parseAsyncCallsBackFromItsWorker() throws Exception {
		// Synchronized because the callbacks add to it from the worker thread while the test
		// thread reads it afterwards.
		final List<String> events = Collections.synchronizedList(new ArrayList<String>());
		final CountDownLatch done = new CountDownLatch(1);
		// One-slot array so the anonymous listener can hand the callback thread back to the test.
		final Thread[] worker = new Thread[1];
		XmlParser.parseAsync(new XmlParser.XmlParseListener() {
			public void onStartDocument() {
				events.add("start");
			}

			public void onTagValue(String tag, String value) {
				events.add(tag + "=" + value);
			}

			public void onError(String error) {
				events.add("error");
				done.countDown();
			}

			public void onEndDocument() {
				events.add("end");
				worker[0] = Thread.currentThread();
				done.countDown();
			}

			public void onEndTag(String tag) {
			}
		}, xml("<plist><array><dict><key>name</key><string>Love</string></dict></array></plist>"));
		assertTrue(done.await(10, TimeUnit.SECONDS));
		// onTagValue fires for every element in document order, with an empty value for container
		// elements, between one start and one end event.
		assertEquals(List.of("start", "plist=", "array=", "dict=", "key=name", "string=Love", "end"), events);
		// Proves the callbacks ran on a different thread from the test.
		assertNotSame(Thread.currentThread(), worker[0]);
	}
}
