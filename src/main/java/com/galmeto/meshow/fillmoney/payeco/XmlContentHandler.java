package com.galmeto.meshow.fillmoney.payeco;

import org.xml.sax.Attributes;

/**
 * Reads one bean of the given class from a document: the root element creates the bean and its
 * attributes fill the fields of the same name; the elements at the given level below the root
 * (1: its children) fill the fields named after them with their text.
 */
public class XmlContentHandler extends XmlHandlerBase {
	private final Class<?> beanClass;
	private final int fieldLevel;
	private Object mainBean;

	public XmlContentHandler(Class<?> beanClass, int fieldLevel) {
		super();
		this.beanClass = beanClass;
		this.fieldLevel = fieldLevel;
	}

	/** The bean read from the document, or null when none could be created. */
	public static Object getMainBean(XmlContentHandler handler) {
		return handler.mainBean;
	}

	@Override
	public void startElement(String uri, String localName, String qName, Attributes attributes) {
		super.startElement(uri, localName, qName, attributes);
		if (depth == 1) {
			try {
				mainBean = beanClass.newInstance();
			} catch (Exception e) {
				e.printStackTrace();
				mainBean = null;
				return;
			}
			for (int i = 0; i < attributes.getLength(); i++) {
				setField(mainBean, nameOf(attributes.getLocalName(i), attributes.getQName(i)),
						attributes.getValue(i));
			}
		}
	}

	@Override
	public void endElement(String uri, String localName, String qName) {
		if (depth == fieldLevel + 1) {
			setField(mainBean, nameOf(localName, qName), text.toString());
		}
		text.setLength(0);
		super.endElement(uri, localName, qName);
	}
}
