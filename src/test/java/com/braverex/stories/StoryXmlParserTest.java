/*
 * Checks StoryXmlParser.parse on an inline XML string. Known story elements map to Story fields,
 * with intro becoming the description and fullimage the imageUrl. Unknown elements and their
 * nested children are skipped, and _ampersand_ turns into &.
 */
package com.braverex.stories;

import static org.junit.Assert.assertEquals;

import java.util.ArrayList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class StoryXmlParserTest {

	@Test
	public void parseReadsEachFieldAndSkipsOtherElements() throws Exception {
		ArrayList<Story> stories = StoryXmlParser.parse("<?xml version=\"1.0\"?><stories><meta><a>x</a></meta>"
				+ "<story><id>7</id><extra><b/></extra><title>Α _ampersand_ Β</title><intro>Εισαγωγή</intro>"
				+ "<answer>Λύση</answer><fullimage>images/7.png</fullimage><category>Μέτριες Ιστορίες</category>"
				+ "<pubDate>2014-05-10 18:30:00</pubDate></story><story><id>8</id><title/></story></stories>");
		assertEquals(2, stories.size());
		Story s = stories.get(0);
		assertEquals(7, s.getId());
		assertEquals("Α & Β", s.getTitle());
		assertEquals("Εισαγωγή", s.getDescription());
		assertEquals("Λύση", s.getAnswer());
		assertEquals("images/7.png", s.getImageUrl());
		assertEquals("Μέτριες Ιστορίες", s.getCategory());
		assertEquals(8, stories.get(1).getId());
		// An empty element yields an empty string, not null.
		assertEquals("", stories.get(1).getTitle());
	}

}
