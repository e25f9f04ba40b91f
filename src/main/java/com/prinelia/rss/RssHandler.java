package com.prinelia.rss;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

/**
 * SAX handler that builds an RssFeed from the title, link and description of each item. Text
 * outside an item, such as the channel's own title, is skipped. A parser may hand one element's
 * text over in several chunks, so the text is collected until the element ends.
 */
public class RssHandler extends DefaultHandler {

	private RssFeed mFeed = new RssFeed();
	private RssItem mItem;
	private StringBuilder mText = new StringBuilder();

	public RssFeed getResult() {
		return mFeed;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		if (qName.equals("item")) {
			mItem = new RssItem();
		}
		mText.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		mText.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (mItem == null) {
			return;
		}
		String text = mText.toString().trim();
		if (qName.equals("title")) {
			mItem.setTitle(text);
		} else if (qName.equals("link")) {
			mItem.setLink(text);
		} else if (qName.equals("description")) {
			mItem.setDescription(text);
		} else if (qName.equals("item")) {
			mFeed.getRssItems().add(mItem);
			mItem = null;
		}
	}
}
