/*
 * Writes an AquaM300Messung to an XML file with the StAX writer and reads such a file back with
 * the StAX event reader. Writing goes top down: the root element with file version and read date,
 * one empty Kunde element with the address attributes, then the three list elements in the order
 * of XML_LIST_ELEMENTS, each holding Messung elements with their Wert children. Reading walks the
 * events in one pass and keeps two pieces of state, the index of the open list and the measurement
 * being filled, so a Wert element is added to the last Messung opened inside a known list. The
 * singleton holds no data between calls.
 */
package Model;

import Model.Exceptions.NoAquaM300FileException;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.ParseException;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.Vector;

import javax.xml.namespace.QName;
import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

/**
 * Speichert die Messungen eines AquaM300Messung-Objekts als XML-Datei und liest sie wieder ein:
 * Wurzelelement AquaM300Data (Lesedatum), darin die Kundenadresse und je Messart eine Liste von
 * Messungen mit Nummer, Name, Datum und ihren Messwerten. Datumsangaben stehen im Format
 * dd.MM.yyyy HH:mm:ss, Zahlen so, wie Java sie schreibt.
 */
public class XmlDataSaver {
	private static final String FILE_VERSION = "1.0";
	private static final String DATE_PATTERN = "dd.MM.yyyy HH:mm:ss";

	// xml elements and attributes names
	private static final String XML_ROOT_ELEMENT = "AquaM300Data";
	private static final String XML_KUNDE_ELEMENT = "Kunde";
	/**
	 * The index order is part of the format: readMeasures turns a Messung under index 0 into
	 * H2Messung, under 1 into GeoMessung and under any other index into DMMessung, and
	 * writeMeasuresToFile writes the lists in the same order.
	 */
	private static final String[] XML_LIST_ELEMENTS = { "H2Messungen", "GeoMessungen", "DMMessungen" };
	private static final String XML_MESSUNG_ELEMENT = "Messung";
	private static final String XML_WERT_ELEMENT = "Wert";
	private static final String ATTRIBUTE_FILE_VERSION = "File-Version";
	private static final String ATTRIBUTE_DATE = "Datum";
	private static final String ATTRIBUTE_FIRMA = "Firma";
	private static final String ATTRIBUTE_STRASSE = "Strasse";
	private static final String ATTRIBUTE_PLZ = "Plz";
	private static final String ATTRIBUTE_ORT = "Ort";
	private static final String ATTRIBUTE_NR = "Nr";
	private static final String ATTRIBUTE_NAME = "Name";
	private static final String ATTRIBUTE_TEMPERATUR = "Temperatur";
	private static final String ATTRIBUTE_WERT1 = "Wert1";
	private static final String ATTRIBUTE_WERT2 = "Wert2";

	private static XmlDataSaver instance;

	private XmlDataSaver() {
	}

	/**
	 * Lazily created and synchronized so that concurrent first calls share one instance; each read
	 * or write still builds its own stream, writer and reader.
	 */
	public static synchronized XmlDataSaver getInstance() {
		if (instance == null)
			instance = new XmlDataSaver();
		return instance;
	}

	/**
	 * Attribute, deren Wert null ist, werden weggelassen und beim Lesen nicht gesetzt.
	 */
	public void writeMeasuresToFile(String path, AquaM300Messung messung) throws XMLStreamException,
			FileNotFoundException {
		// The try-with-resources closes the file stream, which XMLStreamWriter.close does not do.
		// FileNotFoundException is an IOException, so it is caught first and passed on unchanged;
		// any other IOException, for example on close, becomes an XMLStreamException.
		try (OutputStream os = new BufferedOutputStream(new FileOutputStream(path))) {
			XMLStreamWriter xsw = XMLOutputFactory.newInstance().createXMLStreamWriter(os, "UTF-8");
			xsw.writeStartDocument("UTF-8", "1.0");
			// Newlines and tabs only indent the file; readMeasures skips character events, so they
			// carry no data.
			xsw.writeCharacters("\n");
			xsw.writeStartElement(XML_ROOT_ELEMENT);
			xsw.writeAttribute(ATTRIBUTE_FILE_VERSION, FILE_VERSION);
			writeAttribute(xsw, ATTRIBUTE_DATE, formatDate(messung.getDate()));
			xsw.writeCharacters("\n\t");
			// Attributes written after writeEmptyElement belong to that element, so the four
			// address attributes must follow it directly, before the next list is started.
			xsw.writeEmptyElement(XML_KUNDE_ELEMENT);
			writeAttribute(xsw, ATTRIBUTE_FIRMA, messung.getKundenFirma());
			writeAttribute(xsw, ATTRIBUTE_STRASSE, messung.getKundenStrasse());
			writeAttribute(xsw, ATTRIBUTE_PLZ, messung.getKundenPlz());
			writeAttribute(xsw, ATTRIBUTE_ORT, messung.getKundenOrt());
			writeList(xsw, XML_LIST_ELEMENTS[0], messung.getH2_List());
			writeList(xsw, XML_LIST_ELEMENTS[1], messung.getGeo_List());
			writeList(xsw, XML_LIST_ELEMENTS[2], messung.getDM_List());
			xsw.writeCharacters("\n");
			xsw.writeEndElement();
			xsw.writeEndDocument();
			xsw.close();
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new XMLStreamException(e.getMessage(), e);
		}
	}

	/**
	 * The list element is written even for a null or empty list, so a file always holds all three;
	 * a null list gives an element with no Messung inside.
	 */
	private void writeList(XMLStreamWriter xsw, String listName, Vector<? extends AbsMessung> list)
			throws XMLStreamException {
		xsw.writeCharacters("\n\t");
		xsw.writeStartElement(listName);
		if (list != null) {
			for (AbsMessung m : list) {
				xsw.writeCharacters("\n\t\t");
				xsw.writeStartElement(XML_MESSUNG_ELEMENT);
				xsw.writeAttribute(ATTRIBUTE_NR, Integer.toString(m.getNr()));
				writeAttribute(xsw, ATTRIBUTE_NAME, m.getStringDate());
				writeAttribute(xsw, ATTRIBUTE_DATE, formatDate(m.getDate()));
				// Each value array is read as temperature at index 0 and the two values at 1 and
				// 2, so it needs at least three elements.
				for (double[] wert : m.getWerte()) {
					xsw.writeCharacters("\n\t\t\t");
					xsw.writeEmptyElement(XML_WERT_ELEMENT);
					xsw.writeAttribute(ATTRIBUTE_TEMPERATUR, Double.toString(wert[0]));
					xsw.writeAttribute(ATTRIBUTE_WERT1, Double.toString(wert[1]));
					xsw.writeAttribute(ATTRIBUTE_WERT2, Double.toString(wert[2]));
				}
				xsw.writeCharacters("\n\t\t");
				xsw.writeEndElement();
			}
		}
		xsw.writeCharacters("\n\t");
		xsw.writeEndElement();
	}

	private void writeAttribute(XMLStreamWriter xsw, String name, String value) throws XMLStreamException {
		if (value != null)
			xsw.writeAttribute(name, value);
	}

	/**
	 * Eine Datei, die kein XML ist oder deren Wurzelelement nicht AquaM300Data heißt, gibt
	 * NoAquaM300FileException; ein Datum, das nicht dd.MM.yyyy HH:mm:ss ist, ParseException; eine
	 * fehlende Nummer oder ein fehlender Messwert XMLStreamException.
	 */
	public AquaM300Messung readMeasuresFromFile(String path) throws XMLStreamException, ParseException,
			NoAquaM300FileException, FileNotFoundException {
		try (InputStream is = new BufferedInputStream(new FileInputStream(path))) {
			return readMeasures(is);
		} catch (FileNotFoundException e) {
			throw e;
		} catch (IOException e) {
			throw new XMLStreamException(e.getMessage(), e);
		}
	}

	private AquaM300Messung readMeasures(InputStream is) throws XMLStreamException, ParseException,
			NoAquaM300FileException {
		XMLInputFactory xif = XMLInputFactory.newInstance();
		// External entities and DTDs are turned off for data read from the file.
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		XMLEventReader reader;
		StartElement root = null;
		// Whatever fails before the root element is read is no file of this program.
		try {
			reader = xif.createXMLEventReader(is);
			// Skips the start-document event, comments and whitespace until the first start
			// element, which is taken as the root.
			while (root == null && reader.hasNext()) {
				XMLEvent event = reader.nextEvent();
				if (event.isStartElement())
					root = event.asStartElement();
			}
		} catch (XMLStreamException e) {
			throw new NoAquaM300FileException("No XML file: " + e.getMessage(), e);
		}
		// root stays null when the stream holds no element at all, for example an empty file.
		if (root == null || !root.getName().getLocalPart().equals(XML_ROOT_ELEMENT))
			throw new NoAquaM300FileException("No " + XML_ROOT_ELEMENT + " file");

		AquaM300Messung result = new AquaM300Messung();
		Date date = parseDate(getAttribute(root, ATTRIBUTE_DATE));
		if (date != null)
			result.setDate(date);
		Vector<H2Messung> h2List = new Vector<H2Messung>();
		Vector<GeoMessung> geoList = new Vector<GeoMessung>();
		Vector<DMMessung> dmList = new Vector<DMMessung>();
		// type -1 means outside any known list; current null means outside a Messung. Together
		// they decide where later elements go.
		int type = -1;
		AbsMessung current = null;
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			// End elements are handled before the start-element filter: closing a Messung clears
			// current, so a Wert after it is ignored, and closing the open list resets type, so a
			// Messung outside any list creates nothing.
			if (event.isEndElement()) {
				String name = event.asEndElement().getName().getLocalPart();
				if (name.equals(XML_MESSUNG_ELEMENT))
					current = null;
				else if (type >= 0 && name.equals(XML_LIST_ELEMENTS[type]))
					type = -1;
			}
			if (!event.isStartElement())
				continue;
			StartElement se = event.asStartElement();
			String name = se.getName().getLocalPart();
			// Only attributes that are present are set, so a missing one keeps the value the new
			// AquaM300Messung starts with.
			if (name.equals(XML_KUNDE_ELEMENT)) {
				if (getAttribute(se, ATTRIBUTE_FIRMA) != null)
					result.setKundenFirma(getAttribute(se, ATTRIBUTE_FIRMA));
				if (getAttribute(se, ATTRIBUTE_STRASSE) != null)
					result.setKundenStrasse(getAttribute(se, ATTRIBUTE_STRASSE));
				if (getAttribute(se, ATTRIBUTE_PLZ) != null)
					result.setKundenPlz(getAttribute(se, ATTRIBUTE_PLZ));
				if (getAttribute(se, ATTRIBUTE_ORT) != null)
					result.setKundenOrt(getAttribute(se, ATTRIBUTE_ORT));
			}
			for (int i = 0; i < XML_LIST_ELEMENTS.length; i++) {
				if (name.equals(XML_LIST_ELEMENTS[i]))
					type = i;
			}
			// For a Messung inside GeoMessungen type is 1, so a GeoMessung is created and added to
			// geoList before its attributes are parsed; a bad Nr then still ends the whole read
			// with an exception.
			if (name.equals(XML_MESSUNG_ELEMENT) && type >= 0) {
				switch (type) {
				case 0:
					H2Messung h2 = new H2Messung();
					h2List.add(h2);
					current = h2;
					break;
				case 1:
					GeoMessung geo = new GeoMessung();
					geoList.add(geo);
					current = geo;
					break;
				default:
					DMMessung dm = new DMMessung();
					dmList.add(dm);
					current = dm;
					break;
				}
				current.setNr((int) parseNumber(se, ATTRIBUTE_NR));
				if (getAttribute(se, ATTRIBUTE_NAME) != null)
					current.setStringDate(getAttribute(se, ATTRIBUTE_NAME));
				date = parseDate(getAttribute(se, ATTRIBUTE_DATE));
				if (date != null)
					current.setDate(date);
			}
			if (name.equals(XML_WERT_ELEMENT) && current != null) {
				current.addWert(parseNumber(se, ATTRIBUTE_TEMPERATUR), parseNumber(se, ATTRIBUTE_WERT1),
						parseNumber(se, ATTRIBUTE_WERT2));
			}
		}
		// The three lists replace those of the result; a list element missing from the file leaves
		// an empty vector, not null.
		reader.close();
		result.setH2_List(h2List);
		result.setGeo_List(geoList);
		result.setDM_List(dmList);
		return result;
	}

	private String getAttribute(StartElement se, String name) {
		Attribute a = se.getAttributeByName(new QName(name));
		return a == null ? null : a.getValue();
	}

	/**
	 * Nr goes through Integer.parseInt, so "3.0" is rejected, while the values accept whatever
	 * Double.toString wrote, such as "21.5" or "NaN". A missing attribute gives null, which
	 * Integer.parseInt rejects with NumberFormatException and Double.parseDouble with
	 * NullPointerException; both are caught and become an XMLStreamException with the element's
	 * location.
	 */
	private double parseNumber(StartElement se, String name) throws XMLStreamException {
		String value = getAttribute(se, name);
		try {
			if (name.equals(ATTRIBUTE_NR))
				return Integer.parseInt(value);
			return Double.parseDouble(value);
		} catch (NumberFormatException | NullPointerException e) {
			throw new XMLStreamException("Wrong " + name + ": " + value, se.getLocation(), e);
		}
	}

	/**
	 * A new SimpleDateFormat is built per call because instances of that class must not be shared
	 * between threads.
	 */
	private String formatDate(Date date) {
		if (date == null)
			return null;
		return new SimpleDateFormat(DATE_PATTERN, Locale.GERMANY).format(date);
	}

	private Date parseDate(String text) throws ParseException {
		if (text == null)
			return null;
		SimpleDateFormat f = new SimpleDateFormat(DATE_PATTERN, Locale.GERMANY);
		// Non-lenient parsing rejects a day 32 or month 13 instead of rolling it into the next
		// month.
		f.setLenient(false);
		// The whole text must be a date; parse(String) would accept trailing text.
		ParsePosition pos = new ParsePosition(0);
		Date date = f.parse(text, pos);
		// The pattern yields 19 characters; with one extra character appended, the parse stops at
		// index 19, which differs from length 20, so a ParseException with offset 19 is thrown. On
		// a failed parse the error index is the larger value and gives the offset.
		if (date == null || pos.getIndex() != text.length())
			throw new ParseException("Wrong date: " + text, Math.max(pos.getErrorIndex(), pos.getIndex()));
		return date;
	}
}
