/*
 * Turns an XML string into a list of stories with the XmlPullParser pull API. The document needs a
 * <stories> root whose <story> children hold title, intro, answer, fullimage, category, id and
 * pubDate elements. Any other element at either level is skipped with all its content. Structural
 * mismatches surface as XmlPullParserException from the require checks.
 */
package com.braverex.stories;

import android.util.Log;
import android.util.Xml;

import java.io.IOException;
import java.io.StringReader;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public class StoryXmlParser {
	/**
	 * A null namespace makes every require call ignore namespaces, matching the disabled namespace
	 * processing.
	 */
	private static final String ns = null;

	public static ArrayList<Story> parse(String stream)
			throws XmlPullParserException, IOException {

		XmlPullParser parser = Xml.newPullParser();

		parser.setFeature(XmlPullParser.FEATURE_PROCESS_NAMESPACES, false);
		parser.setInput(new StringReader(stream));
		Log.d("XML", stream);

		// Moves past the prolog to the root start tag; readStories requires it to be <stories>.
		parser.nextTag();

		return readStories(parser);
	}

	private static ArrayList<Story> readStories(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, "stories");
		String name = null;
		ArrayList<Story> stories;
		stories = new ArrayList<Story>();

		// Nested elements are consumed whole by readStory or skip, so the first END_TAG met at
		// this level is the closing stories tag.
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			name = parser.getName();

			if (name.equals("story")) {
				stories.add(readStory(parser));
			}
			

			else {
				skip(parser);
			}
			System.out.println(name);
		}
		parser.require(XmlPullParser.END_TAG, ns, "stories");
		return stories;
	}

	private static ArrayList<Story> readChannel(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		parser.require(XmlPullParser.START_TAG, ns, "channel");
		String name = null;
		ArrayList<Story> stories;
		stories = new ArrayList<Story>();

		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			name = parser.getName();
			Log.d("XML", name);
			if (name.equals("item")) {
				stories.add(readStory(parser));
			}

			else {
				skip(parser);
			}
			System.out.println(name);
		}
		parser.require(XmlPullParser.END_TAG, ns, "channel");
		return stories;
	}

	/**
	 * Expects the parser on the start tag of name and leaves it on the matching end tag.
	 */
	private static String readTag(XmlPullParser parser, String name)
			throws IOException, XmlPullParserException {

		parser.require(XmlPullParser.START_TAG, ns, name);
		String text = readText(parser);
		parser.require(XmlPullParser.END_TAG, ns, name);
		return text;
	}

	private static Story readStory(XmlPullParser parser)
			throws IOException, XmlPullParserException {
		parser.require(XmlPullParser.START_TAG, ns, "story");
		String name;
		Story story = new Story();
		SimpleDateFormat df;
		String format = "yyyy-MM-dd kk:mm:ss";
		while (parser.next() != XmlPullParser.END_TAG) {
			if (parser.getEventType() != XmlPullParser.START_TAG) {
				continue;
			}

			name = parser.getName();
			Log.d("XML", name);
			if (name.equals("title")) {
				story.setTitle(readTag(parser, "title"));
			}

			else if (name.equals("intro")) {
				story.setDescription(readTag(parser, "intro"));
			} else if (name.equals("answer")) {
				story.setAnswer(readTag(parser, "answer"));
			}

			else if (name.equals("fullimage")) {
				story.setImageUrl(readTag(parser, "fullimage"));
				Log.d("DSS", "Image url " + story.getImageUrl());
			} else if (name.equals("category")) {
				story.setCategory(readTag(parser, "category"));
			} else if (name.equals("id")) {
				// A non-numeric id throws NumberFormatException, which is not caught in this
				// class.
				story.setId(Integer.parseInt(readTag(parser, "id")));
			}

			else if (name.equals("pubDate")) {
				// kk is the 1-24 hour field; an unparsable value is only logged and leaves the
				// date unset.
				df = new SimpleDateFormat(format, Locale.getDefault());
				try {
					story.setDate_published(df.parse(readTag(parser, "pubDate")));
				} catch (ParseException e) {
					e.printStackTrace();
				}
			}
			else
				skip(parser);

		}
		parser.require(XmlPullParser.END_TAG, ns, "story");
		return story;
	}

	private static String readText(XmlPullParser parser) throws IOException,
			XmlPullParserException {
		String result = "";
		// An empty element such as <title></title> yields END_TAG here and returns an empty
		// string; otherwise nextTag moves onto the end tag that readTag then requires. The
		// placeholder swap turns "A_ampersand_B" into "A&B".
		if (parser.next() == XmlPullParser.TEXT) {
			result = parser.getText();
			parser.nextTag();
		}
		return result.replaceAll("_ampersand_", "&");
	}

	/**
	 * Skips the current element and its subtree by counting depth; for <a><b/></a> the depth goes
	 * 1, 2, 1, 0 and the parser stops on the closing a tag.
	 */
	private static void skip(XmlPullParser parser)
			throws XmlPullParserException, IOException {
		if (parser.getEventType() != XmlPullParser.START_TAG) {
			throw new IllegalStateException();
		}
		int depth = 1;
		while (depth != 0) {
			switch (parser.next()) {
			case XmlPullParser.END_TAG:
				depth--;
				break;
			case XmlPullParser.START_TAG:
				depth++;
				break;
			}
		}
	}
}
