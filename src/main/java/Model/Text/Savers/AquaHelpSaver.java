package Model.Text.Savers;

import Model.Text.AquaHelp;
import Model.Text.HelpItem;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.stream.XMLOutputFactory;
import javax.xml.stream.XMLStreamException;
import javax.xml.stream.XMLStreamWriter;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Static reader and writer for the AquaHelp XML file. The root element is FILE_SIGN with Program
 * and File-Version attributes, followed by Common, then Items holding Value elements with Title
 * and Text.
 */
public class AquaHelpSaver
{
  
  
  //***************************************************************************
  // Attribute zur Dateibeschreibung
  private static final String FILE_SIGN            = "FAST_AQUA-M_HELP";
  /**
   * Loading rejects any file whose root name, Program or File-Version differs from these values,
   * ignoring case.
   */
  private static final String PROGRAMM_VERSION     = "AQUA-M300";
  private static final String FILE_VERSION         = "1.0";
  
  private static final String ATTRIBUTE_PROGRAMM_VERSION  = "Program";
  private static final String ATTRIBUTE_FILE_VERSION      = "File-Version";
  /**
   * Written on Items as the item count. On load a mismatch is only logged.
   */
  private static final String ATTRIBUTE_SIZE = "Size";
  //***************************************************************************
  
  
  //***************************************************************************
  // XML Tags
  private static final String XML_VERSION_ELEMENT = "Version";
  /**
   * Tag spelling must stay as written, or existing files no longer match on load.
   */
  private static final String XML_PREPAIRED_ELEMENT = "Prepaired";
  private static final String XML_COMMON_ELEMENT = "Common";
  private static final String XML_ITEMS_ELEMENT = "Items";
  private static final String XML_VALUE_ELEMENT = "Value";
  private static final String XML_TITLE_ITEM_VALUE_ELEMENT = "Title";
  private static final String XML_TEXT_ITEM_VALUE_ELEMENT = "Text";
  private static final String XML_TYPE_START_ELEMENT = "Type";

  //***************************************************************************

  private AquaHelpSaver()
  {   
  }  
  
  /**
   * Funktion, init den XML stream und schreibt einige Attribute
   * @param outputStream Stream zu dem der XML Objekt gekoppelt wird
   * @return XML Objct mit den default attribute
   */
  private static XMLStreamWriter initXml(OutputStream outputStream) throws XMLStreamException
  {
    XMLOutputFactory outFactory = XMLOutputFactory.newInstance();
    XMLStreamWriter  streamWriter = outFactory.createXMLStreamWriter(outputStream,"UTF8");
    streamWriter.writeStartDocument("utf-8", "1.0");
    // These newline and tab character writes are the only indentation. The parser looks elements
    // up by tag name, so this whitespace is ignored on load.
    streamWriter.writeCharacters("\n");
    streamWriter.writeStartElement(FILE_SIGN);

    streamWriter.writeAttribute(ATTRIBUTE_PROGRAMM_VERSION, PROGRAMM_VERSION);
    streamWriter.writeAttribute(ATTRIBUTE_FILE_VERSION, FILE_VERSION);
    streamWriter.writeCharacters("\n");
    
    return streamWriter;
  }
  /**
   * Funktion, schreibe AquaHelp Objekt in Stream
   * @param outputStream Dateistream in den wird das Objekt geschrieben
   * @param item zu schreibenden Objekt
   * @throws java.io.IOException Exception beim Schreiben des Streams. 
   */
  public static void writeToStream(OutputStream outputStream, AquaHelp item) throws IOException
  {
    // A null stream or item writes nothing and throws nothing.
    if (outputStream != null && item != null)
    {      
      try
      {
        XMLStreamWriter streamWriter = initXml(outputStream);
        try
        {
          writeCommonData(streamWriter, item);
          writeTexts(streamWriter, item);
        }
        finally
        {
          // Runs even if writing the body fails. writeEndDocument closes every still-open element,
          // so the output stays well-formed up to that point.
          streamWriter.writeEndDocument();
          streamWriter.flush();
          // Closing the StAX writer does not close the underlying stream; the caller keeps
          // ownership of it. writeToFile closes it itself.
          streamWriter.close();
        }
      }
      catch (XMLStreamException ex)
      {
        // StAX errors reach callers as IOException with the original as cause.
        throw new IOException("XMLStreamException", ex);
      }
    }
  }
  /**
   * Schreibe allgemeine Daten (Version, Typ, Prepaired)
   * @param streamWriter XML Objekt zur Dateiumwandlung
   * @param item zu schreibende Daten
   * @throws javax.xml.stream.XMLStreamException XML Exception
   */
  private static void writeCommonData(XMLStreamWriter streamWriter, AquaHelp item)
      throws XMLStreamException
  {
    if (streamWriter != null && item != null)
    {
      streamWriter.writeCharacters("\t");
      streamWriter.writeStartElement(XML_COMMON_ELEMENT);
      streamWriter.writeCharacters("\n\t\t");

      streamWriter.writeStartElement(XML_VERSION_ELEMENT);
      // Written with asString and read back through set in parseCommonData, so these two must stay
      // compatible.
      streamWriter.writeCharacters(item.getVersion().asString());
      streamWriter.writeEndElement();

      streamWriter.writeCharacters("\n\t\t");
      streamWriter.writeStartElement(XML_TYPE_START_ELEMENT);
      // Type is stored as a decimal int and parsed with Integer.parseInt on load.
      streamWriter.writeCharacters(Integer.toString(item.getVersion().getType()));
      streamWriter.writeEndElement();
      
      streamWriter.writeCharacters("\n\t\t");
      streamWriter.writeStartElement(XML_PREPAIRED_ELEMENT);
      // Stored as "true" or "false". Boolean.parseBoolean reads any other text as false.
      streamWriter.writeCharacters(Boolean.toString(item.isPrepaired()));
      streamWriter.writeEndElement();
      
      streamWriter.writeCharacters("\n\t");
      streamWriter.writeEndElement();
      streamWriter.writeCharacters("\n");
    }
  }
  /**
   * Schreibe die HelpItems der AquaHelp
   * @param streamWriter XML Objekt zur Dateiumwandlung
   * @param item zu schreibende Daten
   * @throws javax.xml.stream.XMLStreamException XML Exception
   */
  private static void writeTexts(XMLStreamWriter streamWriter, AquaHelp item)
      throws XMLStreamException
  {
    if (streamWriter != null && item != null)
    {
      streamWriter.writeCharacters("\t");
      streamWriter.writeStartElement(XML_ITEMS_ELEMENT);
      int size = item.size();
      // Size counts all entries. writeItem skips null ones, so in that case the file holds fewer
      // Value elements than Size, and loading logs the difference.
      streamWriter.writeAttribute(ATTRIBUTE_SIZE, Integer.toString(size));
      streamWriter.writeCharacters("\n");
      for (int i = 0; i < item.size(); i++)
      {
        writeItem(streamWriter, item.get(i));
      }
      streamWriter.writeCharacters("\t");
      streamWriter.writeEndElement();
      streamWriter.writeCharacters("\n");
    }
  }
  /**
   * Schreibe HelpItem
   * @param streamWriter XML Objekt zur Dateiumwandlung
   * @param helpItem zu schreibende Daten
   * @throws javax.xml.stream.XMLStreamException XML Exception
   */
  private static void writeItem(XMLStreamWriter streamWriter, HelpItem helpItem)
      throws XMLStreamException
  {
    if (streamWriter != null && helpItem != null)
    {
      streamWriter.writeCharacters("\t\t");
      streamWriter.writeStartElement(XML_VALUE_ELEMENT);
      streamWriter.writeCharacters("\n");
      
      // Order of Title and Text does not matter to the loader, which finds both by tag name.
      writeTitleString(streamWriter, helpItem.getTitle());
      writeTextString(streamWriter, helpItem.getText());
      
      streamWriter.writeCharacters("\t\t");
      streamWriter.writeEndElement();
      streamWriter.writeCharacters("\n");
    }    
  }
  /**
   * Schreibe Titel eines HelpItems
   * @param streamWriter XML Objekt zur Dateiumwandlung
   * @param string Titelstring des HelpItems
   * @throws javax.xml.stream.XMLStreamException XML Exception
   */
  private static void writeTitleString(XMLStreamWriter streamWriter, String string)
      throws XMLStreamException
  {
    streamWriter.writeCharacters("\t\t\t");
    streamWriter.writeStartElement(XML_TITLE_ITEM_VALUE_ELEMENT);
    // writeCharacters escapes markup characters, so titles and texts may contain < and &.
    streamWriter.writeCharacters(string);
    streamWriter.writeEndElement();
    streamWriter.writeCharacters("\n");    
  }
  /**
   * Schreibe Text eines HelpItems
   * @param streamWriter XML Objekt zur Dateiumwandlung
   * @param string zu schreibender String
   * @throws javax.xml.stream.XMLStreamException XML Exception
   */
  private static void writeTextString(XMLStreamWriter streamWriter, String string)
      throws XMLStreamException
  {
    streamWriter.writeCharacters("\t\t\t");
    streamWriter.writeStartElement(XML_TEXT_ITEM_VALUE_ELEMENT);
    streamWriter.writeCharacters(string);
    streamWriter.writeEndElement();
    streamWriter.writeCharacters("\n");
  }
  /**
   * Schreibe AquaHelp aud Festplatte
   * @param filePath Dateipfad
   * @param item serializiertes Objekt
   * @throws IOException ein- und ausgabe Fehler
   */
  public static void writeToFile(String filePath, AquaHelp item)
      throws IOException
  {
    // A null or empty path, or a null item, does nothing. No file is created.
    if (filePath != null && !filePath.isEmpty() && item != null)
    {
      // An existing file at this path is overwritten.
      OutputStream outputStream = new FileOutputStream(filePath);
      try
      {
        writeToStream(outputStream, item);
      }
      finally
      {
        outputStream.close();
      }
    }
  }
  /**
   * Lade AquaHelp aus Datei
   * @param filePath Dateipfad
   * @return AquaHelp aus Datei
   * @throws IOException ein- und ausgabe Fehler
   */
  public static AquaHelp loadFromFile(String filePath) throws IOException
  {
    // Returns null for a null or empty path.
    AquaHelp result = null;
    if (filePath != null && !filePath.isEmpty())
    {
      InputStream inputStream = new FileInputStream(filePath);
      try
      {
        result = loadFromStream(inputStream);
      }
      finally
      {
        inputStream.close();
      }
    }
    return result;
  }
  /**
   * Lade AquaHelp aus Stream
   * @param inputStream Stream aus dem das Objekt gelesen wird
   * @return AquaHelp aus Stream
   * @throws IOException ein- und ausgabe Fehler
   */
  public static AquaHelp loadFromStream(InputStream inputStream) throws IOException
  {
    AquaHelp result = null;
    if (inputStream != null)
    {
      DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
      try
      {
        // keine externen Entitaeten oder DTDs laden
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-general-entities", false);
        documentBuilderFactory.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
        documentBuilderFactory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
        DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
        Document doc = documentBuilder.parse(inputStream);
        
        // A readable XML file of another kind yields null rather than an exception.
        if (isRightDataFile(doc))
        {
          result = new AquaHelp();
          Element root = doc.getDocumentElement();
          // getElementsByTagName searches all descendants; only the first Common and the first
          // Items are used.
          Element common = (Element) root.getElementsByTagName(XML_COMMON_ELEMENT).item(0);
          parseCommonData(common, result);
          Element items = (Element)root.getElementsByTagName(XML_ITEMS_ELEMENT).item(0);
          parseItems(items, result);
        }
      }
      catch (ParserConfigurationException ex)
      {
        throw new IOException("ParserConfigurationException", ex);
      }
      catch (SAXException ex)
      {
        throw new IOException("SAXException", ex);
      }
    }
    return result;
  }
  /**
   * Extraiere den Textinhalt eines XML Elements
   * @param element XML Element
   * @param tagName XML Tagname
   * @return den innerer String, leer bei leerem Element
   */
  private static String getNodeValue(Element element, String tagName)
  {
    String result = null;
    if (element != null && tagName != null)
    {
      // The tag must exist under the element. An empty element yields "" instead of null.
      Node firstChild = element.getElementsByTagName(tagName).item(0).getFirstChild();
      result = (firstChild != null) ? firstChild.getNodeValue() : "";
    }
    return result;
  }
  
  /**
   * Befinden sich die Tags und Attribute in der Datei ??
   * Wenn sich alles im Richtigem Zuastand befand
   *
   * @param doc doc geladenes xml doc.
   * @return true wenn alles richtig war
   */
  private static boolean isRightDataFile(Document doc)
  {
    boolean result = false;
    Element root = doc.getDocumentElement();
    String sign = root.getTagName();
    // DOM returns "" for a missing attribute, so a missing attribute fails the comparison below.
    String prog = root.getAttribute(ATTRIBUTE_PROGRAMM_VERSION);
    String vers = root.getAttribute(ATTRIBUTE_FILE_VERSION);
    if (sign != null && prog != null && vers != null)
    {
      result = sign.equalsIgnoreCase(FILE_SIGN) &&
        prog.equalsIgnoreCase(PROGRAMM_VERSION) &&
        vers.equalsIgnoreCase(FILE_VERSION);
    }
    return result;
  }  
  /**
   * Parsiere allgemeine Daten und speichere die Daten in AquaHelp
   * @param commonElement XML Element
   * @param item AquaHelp hat Daten
   */
  private static void parseCommonData(Element commonElement, AquaHelp item)
  {
    if (commonElement != null && item != null)
    {
      String version = getNodeValue(commonElement, XML_VERSION_ELEMENT);
      item.getVersion().set(version);
      String typeString = getNodeValue(commonElement, XML_TYPE_START_ELEMENT);
      // Type must be a decimal int. Otherwise NumberFormatException propagates unwrapped, not as
      // IOException.
      int type = Integer.parseInt(typeString);
      item.getVersion().setType(type);
      String prepairedString = getNodeValue(commonElement, XML_PREPAIRED_ELEMENT);
      boolean prepairedValue = Boolean.parseBoolean(prepairedString);
      item.setPrepaired(prepairedValue);
    }
  }
  /**
   *  Parsiere einen Werteintrag.
   * @param valueElement das XML Element des Values Tag's
   * @param item AquaHelp, dem das HelpItem hinzugefuegt wird
   */
  private static void parseValue(Element valueElement, AquaHelp item)
  {
    String title = null;
    String text = null;

    title = getNodeValue(valueElement, XML_TITLE_ITEM_VALUE_ELEMENT);
    text = getNodeValue(valueElement, XML_TEXT_ITEM_VALUE_ELEMENT);
    
    HelpItem hi = new HelpItem(title, text);
    
    item.add(hi);    
  }
  /**
   * Parsiere Werteintraege 
   * @param itemsElement das XML Element des Items Tag's
   * @param item AquaHelp hat Objekt
   */
  private static void parseItems(Element itemsElement, AquaHelp item)
  {
    // Size must parse as an int. It is used only for the consistency warning; all Value elements
    // found are loaded.
    int count = Integer.parseInt(itemsElement.getAttribute(ATTRIBUTE_SIZE));
    
    // Matches Value elements at any depth below Items, in document order.
    NodeList values = itemsElement.getElementsByTagName(XML_VALUE_ELEMENT);
    
    if (count != values.getLength())
    {
      System.err.println("Help loading. Count of Values ("+values.getLength()+
          ") is wrong. Attribute 'Size' is " + count);
    }
    
    for (int i = 0; i < values.getLength(); i++)
    {
      Element oneValue = (Element)values.item(i);
      parseValue(oneValue, item);
    }
  }
  
}
