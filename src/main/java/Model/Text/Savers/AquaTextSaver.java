package Model.Text.Savers;

import Model.Text.AquaText;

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
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

/**
 * Static reader and writer for the AquaText XML file. The root is FILE_SIGN with Program and
 * File-Version attributes, then Common with Version and Type, then Texts holding one Value element
 * per string.
 */
public class AquaTextSaver
{
  
  
  //***************************************************************************
  // Attribute zur Dateibeschreibung
  private static final String FILE_SIGN            = "FAST_AQUA-M_TEXTS";
  /**
   * Loading rejects files whose root name, Program or File-Version differ from these values,
   * ignoring case.
   */
  private static final String PROGRAMM_VERSION     = "AQUA-M300";
  private static final String FILE_VERSION         = "1.0";
  
  private static final String ATTRIBUTE_PROGRAMM_VERSION  = "Program";
  private static final String ATTRIBUTE_FILE_VERSION      = "File-Version";
  /**
   * Written on Texts as the string count. On load a mismatch is only logged.
   */
  private static final String ATTRIBUTE_SIZE = "Size";
  //***************************************************************************
  
  
  //***************************************************************************
  // XML Tags
  private static final String XML_VERSION_ELEMENT = "Version";
  private static final String XML_COMMON_ELEMENT = "Common";
  private static final String XML_TEXTE_ELEMENT = "Texts";
  private static final String XML_TEXT_ITEM_VALUE_ELEMENT = "Value";
  private static final String XML_TYPE_ELEMENT = "Type";
  //***************************************************************************
  

  private AquaTextSaver()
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
    streamWriter.writeStartDocument("UTF-8", "1.0");
    streamWriter.writeCharacters("\n");
    streamWriter.writeStartElement(FILE_SIGN);

    streamWriter.writeAttribute(ATTRIBUTE_PROGRAMM_VERSION, PROGRAMM_VERSION);
    streamWriter.writeAttribute(ATTRIBUTE_FILE_VERSION, FILE_VERSION);
    streamWriter.writeCharacters("\n");
    
    return streamWriter;
  }
  /**
   * Funktion, schreibe AquaText Objekt in Stream
   * @param outputStream Dateistream in den wird das Objekt geschrieben
   * @param item zu schreibenden Objekt
   * @throws java.io.IOException Exception beim Schreiben des Streams. 
   */
  public static void writeToStream(OutputStream outputStream, AquaText item) throws IOException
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
          // Runs even if writing fails. writeEndDocument closes all open elements. The underlying
          // stream stays open for the caller.
          streamWriter.writeEndDocument();
          streamWriter.flush();
          streamWriter.close();
        }
      }
      catch (XMLStreamException ex)
      {
        throw new IOException("XMLStreamException", ex);
      }
    }
  }
  /**
   * Schreibe allgemeine Daten (Version, Typ)
   * @param streamWriter XML Objekt zur Dateiumwandlung
   * @param item zu schreibende Daten
   * @throws javax.xml.stream.XMLStreamException XML Exception
   */
  private static void writeCommonData(XMLStreamWriter streamWriter, AquaText item)
      throws XMLStreamException
  {
    if (streamWriter != null && item != null)
    {
      streamWriter.writeCharacters("\t");
      streamWriter.writeStartElement(XML_COMMON_ELEMENT);
      streamWriter.writeCharacters("\n\t\t");

      streamWriter.writeStartElement(XML_VERSION_ELEMENT);
      streamWriter.writeCharacters(item.getVersion().asString());
      streamWriter.writeEndElement();

      streamWriter.writeCharacters("\n\t\t");
      streamWriter.writeStartElement(XML_TYPE_ELEMENT);
      streamWriter.writeCharacters(Integer.toString(item.getVersion().getType()));
      streamWriter.writeEndElement();
      
      streamWriter.writeCharacters("\t");
      streamWriter.writeEndElement();
      streamWriter.writeCharacters("\n");
    }
  }
  /**
   * Schreibe Textdaten des AquaTexts
   * @param streamWriter XML Objekt zur Dateiumwandlung
   * @param item zu schreibende Daten
   * @throws javax.xml.stream.XMLStreamException XML Exception
   */
  private static void writeTexts(XMLStreamWriter streamWriter, AquaText item)
      throws XMLStreamException
  {
    if (streamWriter != null && item != null)
    {
      streamWriter.writeCharacters("\t");
      streamWriter.writeStartElement(XML_TEXTE_ELEMENT);
      int size = item.size();
      streamWriter.writeAttribute(ATTRIBUTE_SIZE, Integer.toString(size));
      streamWriter.writeCharacters("\n");
      for (int i = 0; i < item.size(); i++)
      {
        // Strings are written in index order and loaded back by appending in document order, so
        // indices survive a round trip.
        writeTextString(streamWriter, item.get(i));
      }
      streamWriter.writeCharacters("\t");
      streamWriter.writeEndElement();
      streamWriter.writeCharacters("\n");
    }
  }
  /**
   * Schreibe String
   * @param streamWriter XML Objekt zur Dateiumwandlung
   * @param string zu schreibender String
   * @throws javax.xml.stream.XMLStreamException XML Exception
   */
  private static void writeTextString(XMLStreamWriter streamWriter, String string)
      throws XMLStreamException
  {
    streamWriter.writeCharacters("\t\t");
    streamWriter.writeStartElement(XML_TEXT_ITEM_VALUE_ELEMENT);
    // writeCharacters escapes markup characters in the text.
    streamWriter.writeCharacters(string);
    streamWriter.writeEndElement();
    streamWriter.writeCharacters("\n");
  }

  /**
   * Schreibe AquaText aud Festplatte
   * @param filePath Dateipfad
   * @param item serializiertes Objekt
   * @throws IOException ein- und ausgabe Fehler
   */
  public static void writeToFile(String filePath, AquaText item)
      throws IOException
  {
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
   * Lade AquaText aus Datei
   * @param filePath Dateipfad
   * @return AquaText aus Datei
   * @throws IOException ein- und ausgabe Fehler
   */
  public static AquaText loadFromFile(String filePath) throws IOException
  {
    // Returns null for a null or empty path.
    AquaText result = null;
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
   * Lade AquaText aus Stream
   * @param inputStream Stream aus dem das Objekt gelesen wird
   * @return AquaText aus Stream
   * @throws IOException ein- und ausgabe Fehler
   */
  public static AquaText loadFromStream(InputStream inputStream) throws IOException
  {
    AquaText result = null;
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
          result = new AquaText();
          Element root = doc.getDocumentElement();
          Element common = (Element) root.getElementsByTagName(XML_COMMON_ELEMENT).item(0);
          parseCommonData(common, result);
          // Only the first Texts element is used.
          Element texts = (Element)root.getElementsByTagName(XML_TEXTE_ELEMENT).item(0);
          parseTexte(texts, result);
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
   * Parsiere die Texte 
   * @param texteElement das XML Element des Texte Tag's
   * @param item der AquaText in dem die Ergebnisse gespeichert werden
   */
  private static void parseTexte(Element texteElement, AquaText item)
  {
    // Size must parse as an int. It is used only for the warning below.
    int count = Integer.parseInt(texteElement.getAttribute(ATTRIBUTE_SIZE));
    
    NodeList values = texteElement.getElementsByTagName(XML_TEXT_ITEM_VALUE_ELEMENT);
    
    if (count != values.getLength())
    {
      System.err.println("Text loading. Count of Values ("+values.getLength()+
          ") is wrong. Attribute 'Size' is " + count);
    }
    
    for (int i = 0; i < values.getLength(); i++)
    {
      Element oneValue = (Element)values.item(i);
      String text = null;
      // An empty Value element is stored as "", so an empty string written out reads back as "".
      if (oneValue.hasChildNodes())
      {
        text = oneValue.getFirstChild().getNodeValue();
      }
      if (text == null)
      {
        text = "";
      }
      item.add(text);
    }
  }
  
  /**
   * Extraiere den Textinhalt eines XML Elements
   * @param element XML Element
   * @param tagName XML Tagname
   * @return den innerer String
   */
  private static String getNodeValue(Element element, String tagName)
  {
    String result = null;
    if (element != null && tagName != null)
    {
      // Requires the tag to exist and contain text. There is no empty fallback here, unlike the
      // help loader.
      result = element.getElementsByTagName(tagName).item(0).getFirstChild().getNodeValue();
    }
    return result;
  }  
  /**
   * Parsiere allgemeine Daten und speichere die Daten in AquaText
   * @param commonElement XML Element
   * @param item AquaText hat Daten
   */
  private static void parseCommonData(Element commonElement, AquaText item)
  {
    String version = getNodeValue(commonElement, XML_VERSION_ELEMENT);
    item.getVersion().set(version);
    String typeString = getNodeValue(commonElement, XML_TYPE_ELEMENT);
    // Type must be a decimal int. Otherwise NumberFormatException propagates unwrapped.
    int type = Integer.parseInt(typeString);
    item.getVersion().setType(type);    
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
}
