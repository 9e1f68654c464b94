/*
 * Converts one html string into a SpannableStringBuilder by acting as the SAX handler of a
 * HtmlParserFactory. parse hands the text to the reader, whose callbacks drive handleStartTag,
 * handleEndTag and characters; all three append to one builder. A style tag leaves a zero-length
 * marker span where it opens, and its end tag replaces the marker with the real span over the text
 * between. setTextColor and setEmoticonConverter must be called before parse, since parse reads
 * both at the end.
 */
package com.galmeto.meshow.room.chat.txt2html;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.text.style.UnderlineSpan;

import org.xml.sax.Attributes;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.Locator;
import org.xml.sax.SAXException;

import java.io.IOException;
import java.io.StringReader;

/**
 * Turns the html of chat and system text into styled text: line breaks (br, p, div), bold, italic,
 * underline, font colours, links and images. An img source is first offered to the emoticon
 * converter, then to the image getter. A link opens through the converter. The text colour covers
 * all text that no font colour covers. Other tags go to the tag handler, or are dropped keeping
 * their text.
 */
public class TxtToHtmlParser implements ContentHandler {

    private String source;
    private Html.ImageGetter imageGetter;
    private Html.TagHandler tagHandler;
    private HtmlParserFactory reader;
    /**
     * Holds the whole output; every callback appends here, and parse returns this same object.
     */
    private SpannableStringBuilder builder = new SpannableStringBuilder();
    private EmoticonHtmlConverter converter;
    /**
     * Black unless setTextColor is called before parse.
     */
    private int textColor = Color.BLACK;

    public TxtToHtmlParser(String source, Html.ImageGetter imageGetter, Html.TagHandler tagHandler,
            HtmlParserFactory parser) {
        // A null source parses as empty text, so parse never reads a null string.
        this.source = source == null ? "" : source;
        this.imageGetter = imageGetter;
        this.tagHandler = tagHandler;
        this.reader = parser;
    }

    public void setTextColor(int color) {
        this.textColor = color;
    }

    public void setEmoticonConverter(EmoticonHtmlConverter converter) {
        this.converter = converter;
    }

    /**
     * Text that cannot be read as html comes back as it is, in the text colour.
     */
    public Spanned parse() {
        // The reader must already have its schema set, as HtmlParserFactory requires.
        reader.setContentHandler(this);
        try {
            reader.parse(new InputSource(new StringReader(source)));
        } catch (IOException e) {
            // Partial output is discarded, so a failed parse shows the raw markup with no styling.
            builder.clear();
            builder.append(source);
        } catch (SAXException e) {
            builder.clear();
            builder.append(source);
        }
        // The base colour is applied first (highest priority), so font colours drawn after it win.
        builder.setSpan(new ForegroundColorSpan(textColor), 0, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE | (255 << Spanned.SPAN_PRIORITY_SHIFT));
        // The builder itself is returned, not a copy.
        return builder;
    }

    private void handleStartTag(String tag, Attributes attributes) {
        // A br adds its newline only at the end tag. Both `<br>` and `<br/>` produce an end event,
        // so each gives exactly one break.
        if (tag.equalsIgnoreCase("br")) {
            // handled at the end tag
        } else if (tag.equalsIgnoreCase("p") || tag.equalsIgnoreCase("div")) {
            // Paragraph and div tags break at both start and end, but newLine never doubles a
            // break.
            newLine();
        } else if (tag.equalsIgnoreCase("b") || tag.equalsIgnoreCase("strong")) {
            start(new Bold());
        } else if (tag.equalsIgnoreCase("i") || tag.equalsIgnoreCase("em")) {
            start(new Italic());
        } else if (tag.equalsIgnoreCase("u")) {
            start(new Underline());
        } else if (tag.equalsIgnoreCase("font")) {
            // The colour string is kept raw on the marker and only parsed when the tag closes.
            start(new Font(attributes.getValue("", "color")));
        } else if (tag.equalsIgnoreCase("a")) {
            start(new Href(attributes.getValue("", "href")));
        } else if (tag.equalsIgnoreCase("img")) {
            image(attributes.getValue("", "src"));
        } else if (tagHandler != null) {
            // The handler gets the live builder and the reader, so it can insert its own spans at
            // the current position.
            tagHandler.handleTag(true, tag, builder, reader);
        }
    }

    private void handleEndTag(String tag) {
        if (tag.equalsIgnoreCase("br")) {
            builder.append('\n');
        } else if (tag.equalsIgnoreCase("p") || tag.equalsIgnoreCase("div")) {
            newLine();
        } else if (tag.equalsIgnoreCase("b") || tag.equalsIgnoreCase("strong")) {
            end(Bold.class, new StyleSpan(android.graphics.Typeface.BOLD));
        } else if (tag.equalsIgnoreCase("i") || tag.equalsIgnoreCase("em")) {
            end(Italic.class, new StyleSpan(android.graphics.Typeface.ITALIC));
        } else if (tag.equalsIgnoreCase("u")) {
            end(Underline.class, new UnderlineSpan());
        } else if (tag.equalsIgnoreCase("font")) {
            // The colour comes from the innermost open font marker. A missing or unparseable
            // colour produces no span, but end still removes the marker.
            Font font = (Font) last(Font.class);
            Object span = null;
            if (font != null && font.color != null) {
                try {
                    span = new ForegroundColorSpan(Color.parseColor(font.color.trim()));
                } catch (IllegalArgumentException e) {
                    span = null;
                }
            }
            end(Font.class, span);
        } else if (tag.equalsIgnoreCase("a")) {
            Href href = (Href) last(Href.class);
            Object span = null;
            // An anchor without href closes without a link.
            if (href != null && href.url != null) {
                // The link captures the converter as it is now, so a later setEmoticonConverter
                // does not change links already built.
                span = new TxtUrlSpan(href.url, converter);
            }
            end(Href.class, span);
        } else if (tagHandler != null) {
            tagHandler.handleTag(false, tag, builder, reader);
        }
    }

    /**
     * This avoids a leading break at the start of the text and a blank line after an existing
     * break. For example, `<p>a</p><p>b</p>` gives "a\nb".
     */
    private void newLine() {
        int len = builder.length();
        if (len > 0 && builder.charAt(len - 1) != '\n') {
            builder.append('\n');
        }
    }

    /**
     * Emoticons take precedence over the image getter. When neither yields a drawable, nothing is
     * appended and the tag leaves no trace.
     */
    private void image(String src) {
        if (src == null) {
            return;
        }
        Drawable drawable = null;
        if (converter != null) {
            drawable = converter.getEmoticon(src);
        }
        if (drawable == null && imageGetter != null) {
            drawable = imageGetter.getDrawable(src);
        }
        if (drawable == null) {
            return;
        }
        int len = builder.length();
        // The object replacement character is a one-character placeholder that the ImageSpan draws
        // over.
        builder.append("\uFFFC");
        builder.setSpan(new ImageSpan(drawable, src), len, builder.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }

    private void start(Object mark) {
        int len = builder.length();
        // A zero-length mark-mark span stays at this offset as text is appended after it,
        // recording where the tag opened.
        builder.setSpan(mark, len, len, Spannable.SPAN_MARK_MARK);
    }

    private Object last(Class<?> kind) {
        Object[] marks = builder.getSpans(0, builder.length(), kind);
        // This returns the final marker of that kind, or null when no tag of that kind is open.
        return marks.length == 0 ? null : marks[marks.length - 1];
    }

    private void end(Class<?> kind, Object span) {
        Object mark = last(kind);
        // A closing tag with no matching open marker is ignored.
        if (mark == null) {
            return;
        }
        int where = builder.getSpanStart(mark);
        builder.removeSpan(mark);
        int len = builder.length();
        // An element with no text inside gets no span.
        if (span != null && where != len) {
            builder.setSpan(span, where, len, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * The SAX callbacks left empty carry nothing the styled text needs.
     */
    @Override
    public void setDocumentLocator(Locator locator) {
    }

    @Override
    public void startDocument() throws SAXException {
    }

    @Override
    public void endDocument() throws SAXException {
    }

    @Override
    public void startPrefixMapping(String prefix, String uri) throws SAXException {
    }

    @Override
    public void endPrefixMapping(String prefix) throws SAXException {
    }

    @Override
    public void startElement(String uri, String localName, String qName, Attributes attributes)
            throws SAXException {
        // Tags are told apart by local name only, compared case-insensitively.
        handleStartTag(localName, attributes);
    }

    @Override
    public void endElement(String uri, String localName, String qName) throws SAXException {
        handleEndTag(localName);
    }

    /**
     * Runs of white space become one space, as in html; line breaks come from the tags.
     */
    @Override
    public void characters(char[] ch, int start, int length) throws SAXException {
        // Example: with the builder ending in "a", the chars "  b\n c" append " b c". The first
        // space is kept, the second is dropped, and the newline becomes a space. Leading white
        // space after a break, or at the very start, is dropped.
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < length; i++) {
            char c = ch[i + start];
            if (c == ' ' || c == '\n' || c == '\r' || c == '\t') {
                int len = sb.length();
                char prev;
                if (len == 0) {
                    // When this run has nothing yet, the previous character is taken from the
                    // builder, so collapsing works across separate callbacks and tags.
                    len = builder.length();
                    prev = len == 0 ? '\n' : builder.charAt(len - 1);
                } else {
                    prev = sb.charAt(len - 1);
                }
                if (prev != ' ' && prev != '\n') {
                    sb.append(' ');
                }
            } else {
                sb.append(c);
            }
        }
        builder.append(sb);
    }

    @Override
    public void ignorableWhitespace(char[] ch, int start, int length) throws SAXException {
    }

    @Override
    public void processingInstruction(String target, String data) throws SAXException {
    }

    @Override
    public void skippedEntity(String name) throws SAXException {
    }

    /**
     * These private marker classes only mark open tags, so a getSpans by class finds markers and
     * never real styling spans.
     */
    private static final class Bold {
    }

    private static final class Italic {
    }

    private static final class Underline {
    }

    private static final class Font {
        /**
         * This is the raw color attribute, which may be null.
         */
        final String color;

        Font(String color) {
            this.color = color;
        }
    }

    private static final class Href {
        /**
         * This is the raw href attribute; when it is null, no link is made.
         */
        final String url;

        Href(String url) {
            this.url = url;
        }
    }
}
