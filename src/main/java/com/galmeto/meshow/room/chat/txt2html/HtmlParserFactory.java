package com.galmeto.meshow.room.chat.txt2html;

import org.ccil.cowan.tagsoup.Parser;

/**
 * The lenient html reader that TxtToHtmlParser runs on chat and system text. Callers set the schema
 * property to an HtmlSchema before use.
 */
public class HtmlParserFactory extends Parser {
}
