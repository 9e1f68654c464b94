package com.galmeto.meshow.fillmoney.payeco;

import org.xml.sax.Attributes;
import org.xml.sax.helpers.DefaultHandler;

import java.lang.reflect.Field;

/**
 * SAX handler that keeps the element depth (1 for the root) and the text of the current element,
 * and can store a text value into the field of the same name of a bean.
 */
public class XmlHandlerBase extends DefaultHandler {
	protected int depth;
	protected StringBuilder text = new StringBuilder();

	public XmlHandlerBase() {
		super();
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		depth++;
		text.setLength(0);
	}

	@Override
	public void characters(char[] ch, int start, int length) {
		text.append(ch, start, length);
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		depth--;
	}

	/** The element name whether or not the parser is namespace aware. */
	protected static String nameOf(String localName, String qName) {
		return (localName == null || localName.length() == 0) ? qName : localName;
	}

	/**
	 * Stores value into bean's declared field name, converted to the field's type (String, int,
	 * long or boolean). Unknown names and values that do not convert are skipped.
	 */
	protected static void setField(Object bean, String name, String value) {
		if (bean == null || name == null || value == null) {
			return;
		}
		try {
			Field f = bean.getClass().getDeclaredField(name);
			f.setAccessible(true);
			Class<?> type = f.getType();
			String v = value.trim();
			if (type == String.class) {
				f.set(bean, value);
			} else if (type == int.class || type == Integer.class) {
				f.set(bean, Integer.valueOf(v));
			} else if (type == long.class || type == Long.class) {
				f.set(bean, Long.valueOf(v));
			} else if (type == boolean.class || type == Boolean.class) {
				f.set(bean, Boolean.valueOf(v));
			}
		} catch (NoSuchFieldException e) {
			// not a field of this bean
		} catch (NumberFormatException e) {
			e.printStackTrace();
		} catch (IllegalAccessException e) {
			e.printStackTrace();
		}
	}
}
