package com.galmeto.meshow.room.chat.txt2html;

import org.ccil.cowan.tagsoup.HTMLSchema;

/**
 * The html element schema given to HtmlParserFactory. Built once per parse; building it is costly,
 * so keep one where many texts are converted.
 */
public class HtmlSchema extends HTMLSchema {
}
