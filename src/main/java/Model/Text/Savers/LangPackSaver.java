/*
 * Saves a language pack as a ZIP archive and loads it back. The archive holds a marker.dat XML
 * entry with a signature, the pack version and type, and an index of items, followed by a text
 * entry and a help entry for each item. Writing puts marker.dat first through writeCommonData,
 * then hands each item's text and help to AquaTextSaver and AquaHelpSaver inside their own
 * entries. Loading opens the archive once to check the Sign element in marker.dat and then opens
 * it again to parse the Common and Values data into AquaLanguage records. Each record's Text and
 * Help attribute values are the entry names that are then read; the class is static-only and keeps
 * no state between calls.
 */
package Model.Text.Savers;

import Model.Device.AquaCodepage;
import Model.Exceptions.NotSupportedFileVersionException;
import Model.Exceptions.WrongParameterException;
import Model.Text.AquaHelp;
import Model.Text.AquaText;
import Model.Text.LangDef.LangDef;
import Model.Text.LangPack.LanguagePack;
import Model.Text.LangPack.LanguagePackItem;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.Vector;
import java.util.zip.ZipEntry;
import java.util.zip.ZipFile;
import java.util.zip.ZipOutputStream;

import javax.xml.stream.XMLEventReader;
import javax.xml.stream.XMLInputFactory;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamConstants;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;
import javax.xml.stream.events.Attribute;
import javax.xml.stream.events.Characters;
import javax.xml.stream.events.StartElement;
import javax.xml.stream.events.XMLEvent;

public class LangPackSaver {
	// signature values
	private static final String FILE_SIGN = "FAST_AQUA-M_LANGUAGE_PACK";
	/**
	 * Written both as the root's Program attribute and as the Sign element's Type attribute;
	 * checkSignEntry requires an exact match on the latter.
	 */
	private static final String PROGRAMM_VERSION = "AQUA-M300";
	/**
	 * The loader compares the Sign Version numerically and accepts it when it is at least this
	 * value, so 2.0 or 2.5 pass and 1.9 fails.
	 */
	private static final String FILE_VERSION = "2.0";
	
	// xml elements and attributes names
	private static final String ATTRIBUTE_PROGRAMM_VERSION = "Program";
	private static final String ATTRIBUTE_FILE_VERSION = "File-Version";
	private static final String ATTRIBUTE_SIZE = "Size";
	private static final String XML_VERSION_START_ELEMENT = "Version";
	private static final String XML_TYPE_START_ELEMENT = "Type";
	/**
	 * Common and Sign are matched ignoring case when read, while Version, Type, Values and Item
	 * are matched case-sensitively.
	 */
	private static final String XML_COMMON_START_ELEMENT = "Common";
	
	private static final String XML_SIGN_START_ELEMENT = "Sign";
	private static final String XML_SIGN_FILE_SIGN_ATTRIBUTE = "Name";
	/**
	 * Same text as XML_TYPE_START_ELEMENT, but it is only ever used as an attribute of Sign, so
	 * the two are never confused.
	 */
	private static final String XML_SIGN_PROGRAMM_VERSION_ATTRIBUTE = "Type";
	private static final String XML_SIGN_FILE_VERSION_ATTRIBUTE = "Version";
	
	/**
	 * Values is written as a sibling of Common, not inside it; parseCommonData still reaches it
	 * because it reads on to the end of the document.
	 */
	private static final String XML_SIGN_VALUES_START_ELEMENT = "Values";
	private static final String XML_SIGN_ITEM_START_ELEMENT = "Item";
	
	/**
	 * The Text and Help values are full entry names with extension, e.g. an item named English
	 * points to English.lng and English.hlp.
	 */
	private static final String XML_TEXT_FILENAME_ATTRIBUTE = "Text";
	private static final String XML_HELP_FILENAME_ATTRIBUTE = "Help";
	private static final String XML_ISO_CODE_ATTRIBUTE = "ISO";
	private static final String XML_CODEPAGE_ATTRIBUTE = "Codepage";
	private static final String XML_LOCNAME_ATTRIBUTE = "LocName";
	private static final String XML_ENGNAME_ATTRIBUTE = "EngName";
	
	// zip elements and attributes names
	private static final String ZIP_SIGN_FILE_NAME = "marker.dat";
	private static final String ZIP_LANG_EXT = ".lng"; // aqua-m language file
	private static final String ZIP_HELP_EXT = ".hlp"; // aqua-m help file
	
	/**
	 * Private, so the class is used only through its static methods.
	 */
	private LangPackSaver() {
	}
	
	/**
	 * Writes the XML declaration and opens the root element, named after FILE_SIGN and carrying
	 * Program and File-Version, then leaves it open for the caller; writeEndDocument in
	 * writeCommonData closes it.
	 */
	private static XMLStreamWriter initXml(OutputStream os) throws XMLStreamException {
		XMLOutputFactory xof = XMLOutputFactory.newInstance();
		XMLStreamWriter xsw = xof.createXMLStreamWriter(os, "UTF8");
		xsw.writeStartDocument("UTF-8", "1.0");
		xsw.writeCharacters("\n");
		xsw.writeStartElement(FILE_SIGN);
		xsw.writeAttribute(ATTRIBUTE_PROGRAMM_VERSION, PROGRAMM_VERSION);
		xsw.writeAttribute(ATTRIBUTE_FILE_VERSION, FILE_VERSION);
		xsw.writeCharacters("\n");
		
		return xsw;
	}
	
	/**
	 * A null stream or a null pack writes nothing. Items follow the marker in pack order, each as
	 * a .lng entry then a .hlp entry named from getLangName, so two items with the same language
	 * name would need duplicate entry names, which ZipOutputStream refuses with a ZipException.
	 */
	public static void writeToStream(OutputStream os, LanguagePack langPack) throws IOException {
		if (os == null)
			return;
		if (langPack == null)
			return;
		try {
			ZipOutputStream zip = new ZipOutputStream(os);
			
			try {
				// first: write common data
				writeCommonData(zip, langPack);
				
				// second: write items data
				for (int i = 0; i < langPack.size(); i++) {
					LanguagePackItem lpi = langPack.get(i);
					// Null slots are skipped here and in writeCommonData, so the index and the
					// entries describe the same items.
					if (lpi == null)
						continue;
					
					// Write Text
					ZipEntry text = new ZipEntry(lpi.getLangName() + ZIP_LANG_EXT);
					zip.putNextEntry(text);
					// AquaTextSaver writes into the open entry and must leave the zip stream open,
					// since closeEntry and further entries follow on the same stream.
					AquaTextSaver.writeToStream(zip, langPack.get(i).getText());
					zip.closeEntry();
					
					// Write Help
					ZipEntry help = new ZipEntry(lpi.getLangName() + ZIP_HELP_EXT);
					zip.putNextEntry(help);
					AquaHelpSaver.writeToStream(zip, langPack.get(i).getHelp());
					zip.closeEntry();
				}
			} finally {
				// Closing the ZipOutputStream writes the archive's central directory and also
				// closes the caller's stream.
				zip.close();
			}
		} catch (XMLStreamException e) {
			// XML errors from writing the marker reach callers as an IOException with the cause
			// kept.
			throw new IOException("XMLStreamException", e);
		}
	}
	
	/**
	 * A null or empty name, or a null pack, returns without creating a file; the FileOutputStream
	 * is closed by writeToStream when it closes the zip stream.
	 */
	public static void writeToFile(String fname, LanguagePack langPack) throws IOException {
		if (fname == null || fname.isEmpty())
			return;
		if (langPack == null)
			return;
		
		OutputStream os = new FileOutputStream(fname);
		writeToStream(os, langPack);
	}
	
	/**
	 * Returns null for a null or empty name, a missing file or a failed signature check, and
	 * otherwise a new pack filled from the archive. WrongParameterException raised while parsing
	 * the index becomes NotSupportedFileVersionException.
	 */
	public static LanguagePack loadFromFile(String fname) throws IOException, NotSupportedFileVersionException {
		LanguagePack langPack = null;
		
		if (fname == null || fname.isEmpty())
			return langPack;
		
		File in = new File(fname);
		ZipFile zipFile = null;
		try {
			// isRightDataFile opens and closes the archive for the signature alone; the archive is
			// then opened a second time here for the data.
			if (in.exists() && isRightDataFile(in)) {
				langPack = new LanguagePack();
				
				zipFile = new ZipFile(in, ZipFile.OPEN_READ);
				
				// common data
				ZipEntry file = zipFile.getEntry(ZIP_SIGN_FILE_NAME);
				BufferedInputStream fis = new BufferedInputStream(zipFile.getInputStream(file));
				// Item file names come from the Text and Help attributes of each Item, which
				// name the entries that writeToStream writes.
				Vector<AquaLanguage> itemsNames = findCommonData(fis, langPack);
				
				// items data
				if (itemsNames != null && itemsNames.size() > 0) {
					// Each index record must name entries present in the archive, since both its
					// text and its help are fetched by name.
					for (int i = 0; i < itemsNames.size(); i++) {
						// text
						String textName = itemsNames.get(i).getTextFileName();
						file = zipFile.getEntry(textName);
						fis = new BufferedInputStream(zipFile.getInputStream(file));
						AquaText aqText = AquaTextSaver.loadFromStream(fis);
						
						// help
						String helpName = itemsNames.get(i).getHelpFileName();
						file = zipFile.getEntry(helpName);
						fis = new BufferedInputStream(zipFile.getInputStream(file));
						AquaHelp aqHelp = AquaHelpSaver.loadFromStream(fis);
						
						LangDef ld = itemsNames.get(i).getLangDef();
						LanguagePackItem aqLang = new LanguagePackItem(ld, aqText, aqHelp);
						// The names come from the index in marker.dat, not from the loaded text or
						// help.
						aqLang.setLangName(itemsNames.get(i).getName());
						aqLang.setEngName(itemsNames.get(i).getEngName());
						aqLang.setLocalName(itemsNames.get(i).getLocalName());
						
						langPack.add(aqLang);
					}
				}
			}
		} catch (XMLStreamException e) {
			throw new IOException("XMLStreamException", e);
		} catch (WrongParameterException e) {
			throw new NotSupportedFileVersionException(e.getMessage(), e);
		} finally {
			// Closing the ZipFile also closes the entry streams opened above.
			if (zipFile != null)
				zipFile.close();
		}
		
		return langPack;
	}

	/**
	 * Replaces the contents and version of the given pack with the loaded ones; when the load
	 * returns null (empty name, missing file, failed signature) the given pack is left as it was.
	 */
	public static void loadFromFile(String fname, LanguagePack langPack) 
			throws IOException, NotSupportedFileVersionException {
		LanguagePack l = loadFromFile(fname);
		if(l == null) return;
		langPack.clear();
		langPack.addAll(l);
		langPack.setVersion(l.getVersion());
	}
	
	/**
	 * Scans marker.dat for the first Common start tag and hands the reader to parseCommonData,
	 * which consumes the rest of the document. Returns null if there is no Common element or no
	 * items are found.
	 */
	private static Vector<AquaLanguage> findCommonData(InputStream is, LanguagePack langPack) 
			throws XMLStreamException, WrongParameterException {
		Vector<AquaLanguage> v = null;
		
		if (is == null)
			return v;
		
		XMLInputFactory xif = XMLInputFactory.newInstance();
		// External entities and DTD processing are turned off, so no outside reference in the
		// marker is resolved.
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		XMLEventReader reader = xif.createXMLEventReader(is, "UTF8");
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			switch (event.getEventType()) {
			case XMLStreamConstants.START_ELEMENT:
				StartElement se = event.asStartElement();
				if (se != null && se.getName().toString().equalsIgnoreCase(XML_COMMON_START_ELEMENT)) {
					v = parseCommonData(reader, se, langPack);
				}
				break;
			case XMLStreamConstants.END_DOCUMENT:
				// Reached only when no Common element was found, because parseCommonData otherwise
				// reads past the end event itself.
				reader.close();
				break;
			default:
				break;
			}
		}
		
		return v;
	}

	/**
	 * Returns true only if some Sign element has Name equal to FILE_SIGN, Type equal to
	 * PROGRAMM_VERSION and a numeric Version of at least FILE_VERSION; once one Sign element
	 * passes, the result stays true.
	 */
	private static boolean checkSignEntry(InputStream is) throws XMLStreamException {
		boolean ret = false;
		if (is == null)
			return ret;
		
		XMLInputFactory xif = XMLInputFactory.newInstance();
		xif.setProperty(XMLInputFactory.IS_SUPPORTING_EXTERNAL_ENTITIES, false);
		xif.setProperty(XMLInputFactory.SUPPORT_DTD, false);
		XMLEventReader reader = xif.createXMLEventReader(is, "UTF8");
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			switch (event.getEventType()) {
			case XMLStreamConstants.START_ELEMENT:
				StartElement se = event.asStartElement();
				if (se != null && se.getName().toString().equalsIgnoreCase(XML_SIGN_START_ELEMENT)) {
					Attribute attFileSign = null;
					Attribute attProgVer = null;
					Attribute attFileVer = null;
					
					// get attribute names for signature
					Iterator<?> iterator = se.getAttributes();
					while (iterator.hasNext()){
						Attribute attribute = (Attribute) iterator.next();
						if (attribute.getName().toString().equals(XML_SIGN_FILE_SIGN_ATTRIBUTE)
						&& attribute.getValue().equals(FILE_SIGN)) {
							attFileSign = attribute;
						} else
						if (attribute.getName().toString().equals(XML_SIGN_PROGRAMM_VERSION_ATTRIBUTE)
						&& attribute.getValue().equals(PROGRAMM_VERSION)) {
							attProgVer = attribute;
						} else
						if (attribute.getName().toString().equals(XML_SIGN_FILE_VERSION_ATTRIBUTE)
						&& Double.parseDouble(attribute.getValue()) >= Double.parseDouble(FILE_VERSION)) {
							attFileVer = attribute;
						}
						// All three parts of the signature have been found, so the remaining
						// attributes are not examined.
						if (attFileSign != null && attProgVer != null && attFileVer != null) {
							break;
						}
					} // while iterator
					
					if (attFileSign != null && attProgVer != null && attFileVer != null) {
						ret = true;
					}
							
					
				} // if se != null
				break;
				
			case XMLStreamConstants.END_DOCUMENT:
				reader.close();
				break;
				
			default:
				break;
			} // switch
		}
		
		return ret;
	}
	
	/**
	 * Reads every remaining event of the document, not only those inside Common, setting the pack
	 * version and type as it passes them and collecting the item records from Values.
	 */
	private static Vector<AquaLanguage> parseCommonData(XMLEventReader reader, StartElement startElement
			, LanguagePack langPack) throws XMLStreamException, WrongParameterException {
		Vector<AquaLanguage> v = new Vector<AquaLanguage>();
		
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event != null && event.isStartElement()) {
				StartElement se = event.asStartElement();
				
				// langPack version
				if (se != null && se.getName().toString().equals(XML_VERSION_START_ELEMENT)) {
					// Only the event right after the start tag is taken, so an empty Version
					// element leaves the version unchanged.
					event = reader.nextEvent();
					if (event != null && event.isCharacters()) {
						Characters c = event.asCharacters();
						String ver = c.toString();
						langPack.getVersion().set(ver);
					}
				}
				
				// langPack type
				if (se != null && se.getName().toString().equals(XML_TYPE_START_ELEMENT)) {
					event = reader.nextEvent();
					if (event != null && event.isCharacters()) {
						Characters c = event.asCharacters();
						// Type must be a plain integer, otherwise Integer.parseInt throws
						// NumberFormatException.
						langPack.getVersion().setType(Integer.parseInt(c.toString()));
					}
				}
				
				// item's names
				if (se != null && se.getName().toString().equals(XML_SIGN_VALUES_START_ELEMENT)) {
					// parseItemsValues also reads to the end of the document, so this loop
					// finishes as soon as it returns.
					v = parseItemsValues(reader, se);
				}
			}
		}
		
		if (v != null && v.size() == 0)
			v = null;
		
		return v;
	}

	/**
	 * Reads the Size attribute, then collects one AquaLanguage per Item start tag up to the end of
	 * the document; without a Size attribute nothing is collected and null is returned. An Item is
	 * kept even without name text, but pos counts only named ones, e.g. Size 3 with one empty Item
	 * gives 3 records, pos 2 and a warning.
	 */
	private static Vector<AquaLanguage> parseItemsValues(XMLEventReader reader, StartElement startElement) 
			throws XMLStreamException, WrongParameterException {
		Vector<AquaLanguage> v = new Vector<AquaLanguage>();

		// get attributes values
		int size = -1;
		Iterator<?> iterator = startElement.getAttributes();
		while (iterator.hasNext()) {
			Attribute a = (Attribute) iterator.next();
			if (a != null) {
				if (a.getName().toString().equals(ATTRIBUTE_SIZE)) {
					size = Integer.parseInt(a.getValue());
				}
			}
		}
		
		if (size != -1) {
			int pos = 0;
			
		// get values
		while (reader.hasNext()) {
			XMLEvent event = reader.nextEvent();
			if (event != null && event.isStartElement()) {
				StartElement se = event.asStartElement();
				
				if (se != null && se.getName().toString().equals(XML_SIGN_ITEM_START_ELEMENT)) {
					
					// parse item's values
					AquaLanguage lang = parseItemValue(reader, se);
					
					// get item's name
					if (lang != null) {
						// parseItemValue reads only attributes and does not advance the reader, so
						// the next event is the Item's text, its language name.
						event = reader.nextEvent();
						if (event != null && event.isCharacters()) {
							Characters c = event.asCharacters();
							String name = c.toString();
							lang.setName(name);
							// LocName falls back to the language name when it was missing or
							// empty.
							if (lang.getLocalName().isEmpty()) {
								lang.setLocalName(name);
							}
							pos++;
						}
						v.add(lang);
					} // if lang
					
				} // start element
			} // if event is StartElement
		} // while reader
		
		// A count mismatch is only reported; the records read are still returned.
		if (pos != size)
			System.err.println("Count of Values is wrong. Attribute 'Size' is "
					+ size + ", but read was " + pos + " items.");
		} // if size != -1
		
		if (v.size() == 0)
			v = null;
		
		return v;
	}

	/**
	 * Builds one record from an Item's attributes alone; any attribute outside the six known names
	 * is reported on stderr and skipped. Incomplete data, such as an unknown code page, an empty
	 * ISO code or an empty file name, only produces a warning, so the caller still gets the
	 * record.
	 */
	private static AquaLanguage parseItemValue(XMLEventReader reader, StartElement startElement) throws WrongParameterException {
		AquaLanguage aqLang = new AquaLanguage();
		Iterator<?> iterator = startElement.getAttributes();
		
		while (iterator.hasNext()) {
			Attribute a = (Attribute) iterator.next();
			if (a != null) {
				if (a.getName().toString().equals(XML_ISO_CODE_ATTRIBUTE)) {
					aqLang.getLangDef().setIsoCode(a.getValue());
				} else if (a.getName().toString().equals(XML_CODEPAGE_ATTRIBUTE)) {
					// The code page arrives by name, in the form written by getCodepageName.
					aqLang.getLangDef().getCodepage().set(a.getValue());
				} else if (a.getName().toString().equals(XML_TEXT_FILENAME_ATTRIBUTE)) {
					aqLang.setTextFileName(a.getValue());
				} else if (a.getName().toString().equals(XML_HELP_FILENAME_ATTRIBUTE)) {
					aqLang.setHelpFileName(a.getValue());
				} else if (a.getName().toString().equals(XML_LOCNAME_ATTRIBUTE)) {
					aqLang.setLocalName(a.getValue());
				} else if (a.getName().toString().equals(XML_ENGNAME_ATTRIBUTE)) {
					aqLang.setEngName(a.getValue());
				} else {
					System.err.println("Unknow attribute '" + a.getValue() + "'");
				}
			}
		}
		
		LangDef ld = aqLang.getLangDef();
		if (ld != null) {
			if (ld.getCodepage().get() == AquaCodepage.AQUA_CODEPAGE_UNKNOW || ld.getIsoCode().isEmpty()) {
				System.err.println("LangDef is not complete!");
			}
		}
		if (aqLang.getHelpFileName().isEmpty() || aqLang.getTextFileName().isEmpty())
			System.err.println("Language common defination is not complete!");
		
		return aqLang;
	}

	/**
	 * Opens the archive only for the check and closes it on every path; an archive without a
	 * marker.dat entry is rejected.
	 */
	private static boolean isRightDataFile(File in) throws XMLStreamException, IOException {
		boolean ret = false;
		
		if (in == null)
			return ret;
		
		ZipFile zipFile = new ZipFile(in, ZipFile.OPEN_READ);
		try {
			ZipEntry file = zipFile.getEntry(ZIP_SIGN_FILE_NAME);
			// mark entry
			if (file != null) {
				BufferedInputStream fis = new BufferedInputStream(zipFile.getInputStream(file));
				ret = LangPackSaver.checkSignEntry(fis);
			}
		} finally {
			zipFile.close();
		}
		
		return ret;
	}

	/**
	 * Writes Sign, Common (Version and Type) and Values as siblings under the root. Size is
	 * langPack.size(), and each Item holds the language name as text and, as attributes, what
	 * parseItemValue reads: ISO code, code page, its .lng and .hlp entry names, local and English name.
	 */
	private static void writeCommonData(ZipOutputStream zip, LanguagePack langPack) throws IOException, XMLStreamException {
		// write mark entry
		ZipEntry file = new ZipEntry(ZIP_SIGN_FILE_NAME);
		zip.putNextEntry(file);
		// The StAX writer writes straight into the open marker entry.
		XMLStreamWriter xsw = initXml(zip);
		
		try {
			xsw.writeCharacters("\t");
			xsw.writeStartElement(XML_SIGN_START_ELEMENT);
			xsw.writeAttribute(XML_SIGN_FILE_SIGN_ATTRIBUTE, FILE_SIGN);
			xsw.writeAttribute(XML_SIGN_PROGRAMM_VERSION_ATTRIBUTE, PROGRAMM_VERSION);
			xsw.writeAttribute(XML_SIGN_FILE_VERSION_ATTRIBUTE, FILE_VERSION);
			// end element
			xsw.writeEndElement();
			
			xsw.writeCharacters("\n\t");
			xsw.writeStartElement(XML_COMMON_START_ELEMENT);
				xsw.writeCharacters("\n\t\t");
				xsw.writeStartElement(XML_VERSION_START_ELEMENT);
				xsw.writeCharacters(langPack.getVersion().asString());
				xsw.writeEndElement();
				xsw.writeCharacters("\n\t\t");
				xsw.writeStartElement(XML_TYPE_START_ELEMENT);
				xsw.writeCharacters(Integer.toString(langPack.getVersion().getType()));
				xsw.writeEndElement();
			xsw.writeCharacters("\n\t");
			xsw.writeEndElement();
			
				xsw.writeCharacters("\n\t");
				xsw.writeStartElement(XML_SIGN_VALUES_START_ELEMENT);
				// Size counts every slot, including null items skipped below, so a pack with null
				// slots reads back with a count warning.
				xsw.writeAttribute(ATTRIBUTE_SIZE, Integer.toString(langPack.size()));
				for (int i = 0; i < langPack.size(); i++) {
					LanguagePackItem lpi = langPack.get(i);
					if (lpi == null)
						continue;
					xsw.writeCharacters("\n\t\t");
					xsw.writeStartElement(XML_SIGN_ITEM_START_ELEMENT);
					xsw.writeAttribute(XML_ISO_CODE_ATTRIBUTE, lpi.getLangDef().getIsoCode());
					xsw.writeAttribute(XML_CODEPAGE_ATTRIBUTE, lpi.getLangDef().getCodepage().getCodepageName());
					xsw.writeAttribute(XML_TEXT_FILENAME_ATTRIBUTE, lpi.getLangName() + ZIP_LANG_EXT);
					xsw.writeAttribute(XML_HELP_FILENAME_ATTRIBUTE, lpi.getLangName() + ZIP_HELP_EXT);
					xsw.writeAttribute(XML_LOCNAME_ATTRIBUTE, lpi.getLocalName());
					// EngName is left out when null, while LocName is always written.
					if (lpi.getEngName() != null)
						xsw.writeAttribute(XML_ENGNAME_ATTRIBUTE, lpi.getEngName());
					xsw.writeCharacters(langPack.get(i).getLangName());
					xsw.writeEndElement();
				}
				xsw.writeCharacters("\n\t");
				xsw.writeEndElement();
				xsw.writeCharacters("\n");
				
				
		} finally {
			// Runs even on failure: writeEndDocument closes the root and any still-open elements,
			// and closing a StAX writer leaves the zip stream open, so closeEntry can finish the
			// entry and writeToStream can go on adding items.
			xsw.writeEndDocument();
			xsw.flush();
			xsw.close();
			zip.closeEntry();
		}
	}
	
	
}
