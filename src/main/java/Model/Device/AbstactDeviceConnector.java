package Model.Device;

import Model.DMMessung;
import Model.Exceptions.AquaM300CommunicationError;
import Model.Exceptions.AquaM300SetAsciException;
import Model.GeoMessung;
import Model.H2Messung;
import Model.MessListItem;
import Model.Text.AquaHelp;
import Model.Text.AquaText;
import Model.Text.LangDef.LangDef;
import Model.Utilitie.AquaUtilities;
import Model.com.SerialConnectionException;
import Model.com.SerialIo.SerialIoEventConnection;

import java.io.UnsupportedEncodingException;
import java.util.HashMap;
import java.util.Vector;

/**
 * Shared serial protocol and flash layout for the device connectors. Subclasses add reading of
 * measurements. Public I/O methods synchronize on this instance, and the open/close/set methods
 * wake waiters with notifyAll.
 */
abstract class AbstactDeviceConnector{
    
    protected AquaDeviceVersion version = null;     //Version und Type des Geräts
    protected SerialIoEventConnection connection;   //Verbindung
    
    /**
     * Size of one chunk written by sendData. The text block (4224+2 framing bytes) goes out as 8
     * full chunks plus 2 bytes; the help block (10560+2) as 20 chunks plus 2.
     */
    protected static final int __PAGE_SIZE = 528;
    
    protected static final int ADDR_BP = 0x0010;                                    //Startadresse des Brandpunktwertes im Flash
    protected static final int ADDR_SPRACHEN = 0x3D6650;                            //Startadresse der ISO-Bezeichnungen; 14x4224 Bytes an dieser Adresse im Flash
    /**
     * 14 help blocks of 10560 bytes end at 0x3FBE80 + 147840 = 0x420000, exactly FLASH_SIZE, so no
     * help block can grow without leaving the flash.
     */
    protected static final int ADDR_HILFE = 0x3FBE80;                               //Startadresse der Hilfe; 14x10560 Bytes an dieser Adresse im Flash
    /**
     * Upper bound checked by writeDataToFlash: address + length may reach, but not pass, this
     * value.
     */
    protected static final int FLASH_SIZE = 0x420000;

    /** Startbyte 1 */
    protected static final byte PC_START1 		= (byte) 0xB2;
    /** Startbyte 2 */
    protected static final byte PC_START2 		= (byte) 0xBC;
    /** Ende der Kommunikation */
    protected static final byte PC_ENDE 		= (byte) 0xBE;
    /** Start der Datenbytes */
    protected static final byte DATA_START 	= (byte) 0xC1;
    /** Ende der Datenbytes */
    protected static final byte DATA_ENDE 		= (byte) 0xC4;

    /** Startbyte der Übertragung bei Read Data from Flash */
    protected static final byte READ_DATA_FROM_FLASH = (byte) 0x50;

    /** Startbyte der Übertragung bei Read Numbers */
    protected static final byte GET_NUMBERS 	= (byte) 0x73;

    /** Startbyte der Übertragung bei Read All Available Codepages */
    protected static final byte GET_CP         = (byte) 0x4E;
    
    /** Startbyte der Übertragung bei Save Data to Flash */
    protected static final byte SAVE_DATA_TO_FLASH = (byte) 0x70;

    /** Startbyte der Übertragung bei Fehler Abfrage */
    protected static final byte GET_ERROR 		= (byte) 0x66;


    /** Fehlertext (ASCII) in der Übertragung */
    protected static final String AQUA_ERROR 	= "Aqua M 300 Fehler Nr: ";
    protected static final String AQUA_COMM_ERROR = "Kopplungsfehler:";
    protected static final String AQUA_ALL_OK 	= "Aqua M 300 -- ALL OK";
    protected static final String AQUA_DATA_OK  = "Data -- OK ";

    /**Namen der unterstützten Codepages in AquaCodepage Klasse, in Aqua geladenen Reihenfolge.
     * Diese Liste wird beim Lesen empfangene Codepage ASCII-Bezeichnungen für Ableitung von Flags benötigt */
    protected static final String[] CODEPAGES_NAMES = {"W-Euro-0", "Türk-0", "C-Euro-0", "Balti-0", "Kyrill-0", "Arab-0"};

    //Daten die überall Weitervendet werden:
    private static final byte [] __FAST_MARKER = {0x46,0x41,0x53,0x54}; 			    //FAST-Marker (ASCII-Zeichen „FAST“) für Text und Hilfe
    /**
     * The ISO code is stored as marker, two letters, marker (4 bytes). readOneLanguage only
     * accepts a code whose first and fourth byte carry this value.
     */
    private static final byte __FAST_ISOCODE_MARKER = 0x24;                         //Code für Markieren den Anfang und das Ende des ISO-Namens im Sprachblock
    protected static final int __MAX_SL_FELDER = 21; 		                //Anzahl der Seriennummer-Felder
    protected static final int __MAX_SPRACHEN = 14; 			            //Anzahl der Sprachen die geladen werden können
    protected static final int __MAX_SPRACHE_FELDER = 84; 		            //Anzahl der Text-Felder einer Sprache
    protected static final int __MAX_TEXT_LENGTH = 50; 			            //Anzahl der Zeichen in einem Text-Feld
    protected static final String __DEFAULT_CODEPAGE = "ISO-8859-1";        //Standard Kodierung zum Senden an Gerät
    //Text daten
    private static final int __SPRACHE_PARAMETER_LENGTH = __MAX_SPRACHE_FELDER*__MAX_TEXT_LENGTH + 9*2 + 6; //=4224	//Anzahl der Bytes eines Sprachen-Datensatzes, incl. Fast-Marker
    //Hilfe daten
    private static final int __HELP_BLOCK_SIZE = 10560; //Anzahl der Bytes eines Hilfedatensatzes, incl. Fast-Marker
    
    /**
     * Marker + 2 letters + marker.
     */
    private static final int __SPRACHE_ISOCODE_LENGTH = 4;
    /**
     * Number of trailing bytes (ISO code through FAST marker) that readOneLanguage reads from the
     * end of each language block.
     */
    private static final int __SPRACHE_ISOCODE_OFFSET = 14;
                  
    //Schriftarten-Listen fuer Codepages
    protected static final byte[] fontsNumbersWE = {1, 2, 3, 4};
    /**
     * Each list must have the same length as fontsNumbersWE, because the block offsets are
     * computed from that array's length.
     */
    protected static final byte[] fontsNumbersTurk = {5, 6, 7, 8};
    protected static final byte[] fontsNumbersCE = {9, 10, 11, 12};
    protected static final byte[] fontsNumbersBalt = {13, 14, 15, 16};
    protected static final byte[] fontsNumbersCyr = {17, 18, 19, 20};
    protected static final byte[] fontsNumbersArab = {21, 22, 23, 24};
    
    /**
     * Only stores the connection; nothing is opened or read here.
     */
    public AbstactDeviceConnector(SerialIoEventConnection serialConnection)
    {
        connection = serialConnection;
    }
    
    /**Öffnet die Verbindung und liest die Geräteversion
     *
     * @throws SerialConnectionException
     */
    public synchronized void openConnection() throws SerialConnectionException, AquaM300CommunicationError
    {
        // A null connection is rejected here, while an already open one is left alone and the
        // version is not reread.
        if(connection != null)
        {
            if(!connection.isOpen())
            {
                connection.openConnection();
                // Reads and caches the device version right after opening. A failed read throws
                // out of here with the port left open.
                getVersion();

                // Wakes threads waiting on this connector for the state change.
                this.notifyAll();
            }
        }
        else
            throw new AquaM300CommunicationError("Wrong communication parameter");
            
    }
    /**Schließt die Verbindung
     *
     */
    public synchronized void closeConnection()
    {
        if(connection != null && connection.isOpen())
        {
            connection.closeConnection();
        }
        // Clears the cached version so the next open reads it again, possibly from a different
        // device.
        version = null;
        this.notifyAll();
    }
    /** Gibt zurk ob die Verbindung offen ist
     * 
     * @return <code>TRUE</code> wenn die Verbindung zum Gerät offen ist.
     */
    public synchronized boolean isOpen()
    {
        boolean result = false;
        
        if(connection != null)
            result = connection.isOpen();
        
        return result;
    }
    /**Zum Konvertieren von Vierbyte-Zahlen. Setzt das mittels eines
     * Abfragewortes ermittelte int Wert aus seinen Bytes neu zusammen.
     *
     * @param value 32Bit definierter Integerwert
     * @return 32Bit definierter Integerwert mit Messzahl-Byte-Reihenfolge 0123
     */
    protected static int ChangeBytesDWord(int value) {
        // Recombines the four bytes with element 0 as the most significant byte. The resulting
        // order depends on AquaUtilities.intToByteArray.
        int res = 0;
        byte byteArray[] = AquaUtilities.intToByteArray(value);
        res = (AquaUtilities.byteToInt(byteArray[0]) << 24) + (AquaUtilities.byteToInt(byteArray[1]) << 16) +
            (AquaUtilities.byteToInt(byteArray[2]) << 8) + AquaUtilities.byteToInt(byteArray[3]);
        return res;
    }

    /**
     * Returns the bytes of intToByteArray in reverse order. This yields the "BYTE 3, 2, 1, 0"
     * field order used in the flash command headers.
     */
    protected static byte[] ChangeBytesDWordArr(int value) {
        byte res[] = new byte[4];
        byte byteArray[] = AquaUtilities.intToByteArray(value);
        res[0] = byteArray[3];
        res[1] = byteArray[2];
        res[2] = byteArray[1];
        res[3] = byteArray[0];

        return res;
    }
    
    /**
     * Two-byte counterpart of ChangeBytesDWord. Element 0 of wordToByteArray becomes the high
     * byte.
     */
    protected static int ChangeBytesWord(int value)
    {
        int res = 0;
        byte byteArray[] = AquaUtilities.wordToByteArray(value);
        res = (AquaUtilities.byteToInt(byteArray[0]) << 8) + AquaUtilities.byteToInt(byteArray[1]);
        return res;
    }

    /**
     * Two-byte counterpart of ChangeBytesDWordArr; swaps the two bytes.
     */
    protected static byte[] ChangeBytesWordArr(int value)
    {
        byte res[] = new byte[2];
        byte byteArray[] = AquaUtilities.wordToByteArray(value);
        res[0] = byteArray[1];
        res[1] = byteArray[0];
        return res;
    }
    /**Liest eine festgelegte Anzahl der Liste der Messungen, mit Beginn von gegebener Nummer.
     * Diese Methode muss von den einzelnen Unterklassen implementiert werden.
     *
     * @param offset Nummer der Messung von die die Liste der letzten Messungen ausgabt werden soll
     * @return Liste der Messungen
     * @throws AquaM300CommunicationError
     */
    public abstract Vector<MessListItem> getMessList(int offset) throws AquaM300CommunicationError;
    /**Liest Daten aus der oneH2Messung (in diesem Fall unbekannt der Type des Divace) des Geraetes
     * Diese Methode muss von den einzelnen Unterklassen implementiert werden.
     *
     * @param num Nummer der erwuenschten Messung
     * @return Ausgelesene oneH2Messung
     * @throws AquaM300CommunicationError
     */
    public abstract H2Messung getOneH2Messung(int num, String codePage, String curLang) throws AquaM300SetAsciException, AquaM300CommunicationError;
    public abstract GeoMessung getOneGeoMessung(int num, String codePage, String curLang) throws AquaM300SetAsciException, AquaM300CommunicationError;
    public abstract DMMessung getOneDMMessung(int num, String codePage, String curLang) throws AquaM300SetAsciException, AquaM300CommunicationError;    
    /**Gibt zurück, ob das Geräte Modell Wasserbewegung awf diesem Verbindungsendpunkt unterstützt
     * 
     * @return TRUE wenn unterstützt
     */
    public abstract boolean isPWGSupported();
    
    /**Sendet den Befehl mit Start-, Prüfsummen- und Endbytes; danach optional
     * die Daten zwischen DATA_START und DATA_ENDE in Portionen zu __PAGE_SIZE Bytes.
     *
     * @param command Befehl
     * @param data Daten oder null
     */
    public synchronized void sendData(byte[] command, byte[] data)
    {
        
        // A null connection or an empty command sends nothing and reports nothing.
        if( (connection != null) && command != null && command.length > 0)
        {
            byte[] start = {PC_START1, PC_START2};
            byte[] stop = {0, PC_ENDE};
            // The frame is B2 BC, command, checksum, BE.
            // The checksum covers only the command bytes, not the start bytes.
            stop[0] = AquaUtilities.countCheckSum_V2(command, 0, command.length);
            byte[] dataToSend = AquaUtilities.connectArrays(start, command);
            dataToSend = AquaUtilities.connectArrays(dataToSend, stop);

            connection.write(dataToSend);
            // The data frame is written only after the command frame. A null or empty data array
            // sends the command alone.
            if(data != null && data.length > 0 )
            {
                byte[] dataBuffer = new byte[data.length + 2];
                dataBuffer[0] = DATA_START;
                System.arraycopy(data, 0, dataBuffer, 1, data.length);
                dataBuffer[dataBuffer.length - 1] = DATA_ENDE;
                
                int bytesToSend = dataBuffer.length;

                while(bytesToSend > 0)
                {
                    int portionSize = __PAGE_SIZE;
                    if(bytesToSend < portionSize)
                        portionSize = bytesToSend;
                    byte[] portionBuffer = new byte[portionSize];
                    // Offset of the next unsent byte. For 4226 bytes the chunks start at 0, 528,
                    // ... 3696, and then 4224 with 2 bytes.
                    int startPosition = dataBuffer.length - bytesToSend;
                    System.arraycopy(dataBuffer, startPosition, portionBuffer, 0, portionSize);

                    connection.write(portionBuffer);

                    bytesToSend -= portionSize;
                }
                
            }
        }               
    }
    
    /**
     * Matches the device's ASCII error texts anywhere in the reply.
     */
    protected boolean isError(String data)
    {
        return data.contains(AQUA_COMM_ERROR) || data.contains(AQUA_ERROR);
    }
    /**Kontrolliert empfangete Daten und gibt in Aquaformat konvertierte Daten mit
     * Ausschluss der Steuerzeichen.
     *
     * @param data Daten eingelesen vom seriellen Port und in String konvertiert
     * @param command Genutzter Befehl (request)
     * @param dataLen Erwartete Länge der Daten ohne steuerzeichen
     * @return Empfangene Daten, oder null wenn die Antwort zu kurz ist
     * @throws AquaM300CommunicationError Wenn die empfangene Daten zeigen dass die
     * Kommunikation stoerungsbehaftet war.
     */
    protected byte[] checkData(String data, byte command, int dataLen) throws AquaM300CommunicationError
    {
        byte[] result = null;
        
        if(!isError(data))
        {
            // A valid reply is DATA_START, command echo, dataLen bytes, checksum, DATA_ENDE, which
            // makes dataLen + 4 bytes. A shorter reply returns null without an exception.
            if(data.length() >= dataLen + 4)
            {
                // Each char is taken as one byte (low 8 bits), so the reply string must have been
                // built one char per received byte.
                byte[] dataArray = new byte[data.length()];
                for(int i = 0; i < dataArray.length; i++)
                    dataArray[i] = (byte)(data.charAt(i) & 0xFF);

                // Extra bytes after DATA_ENDE are accepted and ignored. Only the first dataLen + 4
                // bytes are checked.
                if(dataArray[0] != DATA_START || dataArray[dataLen + 3] != DATA_ENDE
                        || dataArray[1] != command || dataArray[dataLen + 2] != AquaUtilities.countCheckSum_V2(dataArray, 1, dataLen+2))
                    throw new AquaM300CommunicationError("Wrong answer came from the device", new Exception(data));
                
                // Drops the start byte and the command echo; only the payload is returned.
                result = new byte[dataLen];
                System.arraycopy(dataArray, 2, result, 0, dataLen);
            }
        }
        else
            throw new AquaM300CommunicationError(data);
                    
        return result;
    }
    /**Liest verfügbare Codepages vom Geraet.
     * 
     * @return Die IDs von unterstuezzten Codepages gelesen von Geraet. Im Fehlerfall null
     * @throws AquaM300CommunicationError Bei Kommunikationsfehler.
     */
    public synchronized Vector<Integer> getSupportedCP() throws AquaM300CommunicationError
    {
        Vector<Integer> result = null;
        byte hd[] = new byte[1];
        hd[0] = GET_CP;
        
        sendData(hd, null);
        StringBuffer temp = new StringBuffer();
        
        if(connection.read(temp) != -1)
        {
            // The device answers with one codepage name per CRLF-terminated line.
            String[] antwort = temp.toString().split("\\r\\n");

            if(antwort.length > 0)
            {
                result = new Vector<Integer>();

                for(int i=0; i < antwort.length; i++)
                {
                    // The ID is the position in CODEPAGES_NAMES plus one, matching the numbering
                    // used by getFontlistByCodepade (2 = Türk ... 6 = Arab). Reordering the array
                    // changes every ID.
                    for(int j=0; j < CODEPAGES_NAMES.length; j++)
                    {
                        if(antwort[i].trim().equalsIgnoreCase(CODEPAGES_NAMES[j]))
                            result.add(j+1);
                    }
                }

                // A reply that names no known codepage counts as a protocol error, not as an empty
                // list.
                if (result.size() == 0)
                {
                    result = null;
                    throw new AquaM300CommunicationError("Wrong answer from device");
                }
            }
        }
        
        // Null only if the read returned -1 or split produced nothing.
        return result;
    }
    
    /**Konvertiert die, im help beinhaelte Hilfen in Geraeteformat und speichert auf Geraet.
     * 
     * @param helpNr Geraete Nr der Hilfe (0-13)
     * @param help Vorbereitete Daten
     * @return 0 wenn erfolgreich
     */
    public int sendPrepairedHelp(int helpNr, AquaHelp help) throws AquaM300CommunicationError
    {
        int result = -1;
        
        // A help that is not prepared, or a number of 14 or more, returns -1 without writing.
        if(help.isPrepaired() && helpNr < __MAX_SPRACHEN)
        {
            byte[] hilfeBlock = new byte[__HELP_BLOCK_SIZE];
            
            // The block holds at most 18 pages: 18 titles of 36 bytes fit below the count byte at
            // 1051, and 18 pages of 528 bytes end exactly at 1056 + 18 x 528 = 10560.
            int maxIndex = Math.min(help.size(), 18);
            for(int i = 0; i < maxIndex; i++)
            {
                String title = help.get(i).getTitle();
                String text = help.get(i).getText();
              
                //Maximal 10 Zeilen pro Seite:
                text = text.replace('\n', '\r');
                // Removes the last line until at most 10 remain. Line breaks are unified to '\r'
                // first so that "\n" input is counted too.
                while(text.split("\r").length > 10)
                {
                    text = text.substring(0, text.lastIndexOf('\r'));
                }
                
                
                try {                    
                    // Title slot i starts at 36 x i. Copying at most 35 bytes keeps at least one
                    // zero byte before the next slot, for example slot 1 at 36 to 70.
                    int indexOfTitleInBlock = 36*i;
                    System.arraycopy(title.getBytes("ISO-8859-1"), 0, 
                            hilfeBlock,
                            indexOfTitleInBlock,
                            Math.min(title.length(), 35));
                    
                    // Page i starts at 1056 + 528 x i. At most 527 bytes are copied, so each page
                    // keeps a trailing zero byte. Char length equals byte length because
                    // ISO-8859-1 is one byte per char.
                    int indexOfTextInBlock = 1056 + 528*i;
                    System.arraycopy(text.getBytes("ISO-8859-1"), 0, 
                            hilfeBlock,
                            indexOfTextInBlock,
                            Math.min(text.length(), 527));

                } catch (UnsupportedEncodingException ex) {
                    throw new AquaM300CommunicationError("Unsupported Encoding", ex);
                }

            }
            //Seitenzahl(Index/Anzahl):
            int indexCount = 1056 - __FAST_MARKER.length - 1;
            // The count byte sits at 1051, just before the FAST marker at 1052 to 1055. It holds
            // the number of pages actually stored (at most 18).
            hilfeBlock[indexCount] = (byte)maxIndex;
            //FAST Marker
            int indexMarker = 1056 - __FAST_MARKER.length;
            System.arraycopy(__FAST_MARKER, 0, hilfeBlock, indexMarker, __FAST_MARKER.length);
            
            
            //Adresse im Flash: = ADRESSENANFAG + text Block Größe x Block Nr:
            int writeAddr = ADDR_HILFE + helpNr * __HELP_BLOCK_SIZE;
            // Help blocks are laid out back to back: block 2 starts at 0x3FBE80 + 2 x 10560.
            result = writeDataToFlash(writeAddr, hilfeBlock);
        }
        
        return result;
    }
    //Zurückgibt schriftartenliste für ausgewählte Codepage:
    protected static byte[] getFontlistByCodepade(AquaCodepage aqCP)
    {
        // Null and any unlisted codepage number fall back to the western European font list.
        byte[] fontsList = fontsNumbersWE; //Standart
        
        if(aqCP != null)
        {
            switch(aqCP.get())
            {
                case AquaCodepage.AQUA_CODEPAGE_TURKEY:
                    fontsList = fontsNumbersTurk;
                    break;
                    
                case AquaCodepage.AQUA_CODEPAGE_CENTRALEUROPE:
                    fontsList = fontsNumbersCE;
                    break;
                                        
                case AquaCodepage.AQUA_CODEPAGE_BALTIC:
                    fontsList = fontsNumbersBalt;
                    break;
                                        
                case AquaCodepage.AQUA_CODEPAGE_CYRILLIC:
                    fontsList = fontsNumbersCyr;
                    break;
                    
                case AquaCodepage.AQUA_CODEPAGE_ARABIAN:
                    fontsList = fontsNumbersArab;
                    break;
            }
        }
        return fontsList;
    }
    /**Schreibt vorbereiteten (current, new) text an Geraet
     * 
     * @param langNr Geraete Nr der Text (0-13)
     * @return 0 wenn erfolgreich
     */
    public int sendPrepairedText(int langNr, LangDef langDef, AquaText text) throws AquaM300CommunicationError
    {
        int result = -1;
        byte[] dataBuffer = new byte[__SPRACHE_PARAMETER_LENGTH];

        // More than 84 fields, or a language number of 14 or more, returns -1 and writes nothing.
        if (text.size() <= __MAX_SPRACHE_FELDER && langNr < __MAX_SPRACHEN)
        {
            for(int i=0; i < text.size(); i++)
            {
                //Text:
                int index = i*__MAX_TEXT_LENGTH;
                
                try {
                    // Empty fields stay zero in the buffer.
                    if(!text.get(i).isEmpty())
                    {
                        System.arraycopy(text.get(i).getBytes("ISO-8859-1"), 0, 
                            dataBuffer,
                            index,
                            text.get(i).length()); 			   //arguments = Quellfeld, Quellindex, Zielfeld, Zielindex, Anzahl
                    }
                                        
                } catch (UnsupportedEncodingException ex) {
                    throw new AquaM300CommunicationError("Unsupported Encoding", ex);
                }

                //Version und FastMarker muss erst am ende einfygefuegt werden
            }
            //Version:
            byte[] versArr = ChangeBytesWordArr(text.getVersion().get());
            //ISO-Code der Sprache:
            byte[] isoCodeArr = new byte[__SPRACHE_ISOCODE_LENGTH];
            String isoCode = langDef.getIsoCode();
            // Anything other than exactly two characters leaves the ISO bytes zero, and
            // readOneLanguage will then report the slot as empty.
            if(!isoCode.isEmpty() && isoCode.length() == 2)
            {
                try {                    
                    System.arraycopy(isoCode.getBytes("ISO-8859-1"), 0, 
                            isoCodeArr,
                            1,
                            2);
                    
                    isoCodeArr[0] = __FAST_ISOCODE_MARKER;
                    isoCodeArr[3] = __FAST_ISOCODE_MARKER;
                    
                    //Scheibe in Byte-Array-Block (vor Version, Fontliste und Marker):
                    int isoIndex = __SPRACHE_PARAMETER_LENGTH - __FAST_MARKER.length - 
                            fontsNumbersWE.length - 2 - __SPRACHE_ISOCODE_LENGTH;
                    System.arraycopy(isoCodeArr, 0, 
                            dataBuffer,
                            isoIndex,
                            __SPRACHE_ISOCODE_LENGTH);
                    
                } catch (UnsupportedEncodingException ex) {
                    throw new AquaM300CommunicationError("Unsupported Encoding", ex);
                }
            }
            //Scheibe in Byte-Array-Block:
            int versIndex = __SPRACHE_PARAMETER_LENGTH - __FAST_MARKER.length - 
                    fontsNumbersWE.length - 2;
            System.arraycopy(versArr, 0, 
                    dataBuffer,
                    versIndex,
                    2);
            //Codepage-flag lesen und nach Byte-Array-Block schreiben:
            byte[] fontsList = getFontlistByCodepade(langDef.getCodepage());//Fontliste in Byte-Array fuer ausgewaehlten Codepage
            // 4224 - 4 - 4 = 4216.
            int fontListIndex = __SPRACHE_PARAMETER_LENGTH - __FAST_MARKER.length - 
                    fontsNumbersWE.length;
            System.arraycopy(fontsList, 0, 
                    dataBuffer, 
                    fontListIndex, 
                    fontsList.length);//kopiert das komplette FontList fuer den Code Page
            //Schrift-Marker nach Byte-Array-Block schreiben:
            int markerIndex = __SPRACHE_PARAMETER_LENGTH - __FAST_MARKER.length;
            System.arraycopy(__FAST_MARKER, 0,
                    dataBuffer,
                    markerIndex,
                    __FAST_MARKER.length);
            
            //Adresse im Flash: = ADRESSENANFAG + text Block Größe x Block Nr:
            int adr = ADDR_SPRACHEN + __SPRACHE_PARAMETER_LENGTH*langNr;
            result = writeDataToFlash(adr, dataBuffer);
        }
        
        return result;
    }
    

    /**Liest Version-Information mit Type des Geraetes.
     * !Geraet muss an dieser Stelle offen sein!
     *
     * @return Information über Version und Type des Geraetes, oder null bei Fehler.
     * @throws AquaM300CommunicationError
     */
    public synchronized AquaDeviceVersion readDeviceVersion() throws AquaM300CommunicationError
    {
        AquaDeviceVersion device = null;
        byte hd[] = new byte[1];
        hd[0] = GET_NUMBERS;
        // The payload is three 16-bit words.
        int datenExpected = 6; //(SN:2byte, SW_Version:2byte, Dev_Type/HW_Version:2byte)
        
        sendData(hd, null);
        StringBuffer temp = new StringBuffer();
        byte[] dataAntwort = null;
        
        if(connection.read(temp) != -1)
            dataAntwort = checkData(temp.toString(), GET_NUMBERS, datenExpected);
        // A short reply leaves dataAntwort null, so the method returns null rather than throwing.
        if(dataAntwort != null)
        {
            byte[] intArr = new byte[2];
            device = new AquaDeviceVersion();

            System.arraycopy(dataAntwort, 0, intArr, 0, 2);
            device.setSN(ChangeBytesWord(AquaUtilities.byteArrayToInt(intArr)));

            System.arraycopy(dataAntwort, 2, intArr, 0, 2);
            device.getSw_version().set(ChangeBytesWord(AquaUtilities.byteArrayToInt(intArr)));
            
            System.arraycopy(dataAntwort, 4, intArr, 0, 2);
            int rawHW = ChangeBytesWord(AquaUtilities.byteArrayToInt(intArr));
            //Device Type: Bits 15-12
            int rawType = rawHW & 0xF000;
            switch(rawType)
            {
                case 0x0000:
                    device.setType(1);
                    break;
                
                case 0x4000:
                    device.setType(3);
                    break;
                
                case 0x8000:
                    device.setType(2);
                    break;
                
                case 0xC000:
                    device.setType(4);
                    break;
                    
                default:
                    device.setType(0);
                    break;
            }

            //HW-Version: Bits 11-0: wird mit Maske 0000 1111 1111 1111 ausgelesen:
            device.getHw_version().set(rawHW & 0x0FFF);
        }
        
        return device;
    }
    /**Einlese size Bytes von readAddr
     *
     * !Device muss an dieser Stelle offen sein! Analog zu readDeviceVersion()
     *
     * @param readAddr Lesendadresse
     * @param size Zu lesendanzahl der Bytes
     *
     * @return Gelesene Daten
     * @throws AquaM300CommunicationError
     */
    protected synchronized byte[] readFlash(int readAddr, int size) throws AquaM300CommunicationError
    {
        byte[] dataAntwort = null;
        
        if(connection != null)
        {
            // Header: command byte, 4 address bytes, 4 length bytes, all in reversed byte order.
            byte hd[] = new byte[9];
            hd[0] = READ_DATA_FROM_FLASH;
            byte byteArray[] = ChangeBytesDWordArr(readAddr);
            System.arraycopy(byteArray, 0, hd, 1, 4);
            byteArray = ChangeBytesDWordArr(size);
            System.arraycopy(byteArray, 0, hd, 5, 4);

            sendData(hd, null);
            StringBuffer temp = new StringBuffer();

            if(connection.read(temp) != -1)
            {
                // The expected payload length is the requested size, so a reply of another length
                // fails checkData or returns null.
                dataAntwort = checkData(temp.toString(), READ_DATA_FROM_FLASH, size);
            }
        }
        
        return dataAntwort;
    }    
    
    /**Schreibt data ab der Adresse addres in das Flash.
     *
     * Datenbyteframe:
	     Startbyte PC_START1 ($B2, 178),
	     Startbyte PC_START2 ($BC, 188),
	     Startbyte SAVE_DATA_TO_FLASH = ($70, 112, “p”),
	     Startadresse im Ziel-Flash: xxx, BYTE 3, 2, 1, 0
	     zu schreibende Bytezahl: xxx, BYTE 3, 2, 1, 0
	     Checksum,
	     Ende PC_ENDE ($BE, 190)
	   dann Daten:
	     Startbyte DATA_START = ($C1, 193),
	     Datenbyte,
	     ..........
	     Datenbyte,
	     Ende DATA_ENDE = ($C4, 196)
	   Result: none
     *
     * !Device muss an dieser Stelle offen sein! Analog zu readDeviceVersion()
     *
     * @param addres Schreibadresse
     * @param data Die zu schreibende Daten
     *
     * @return 0 wenn erfolgreich
     * @throws AquaM300CommunicationError
     */
    public synchronized int writeDataToFlash(int addres, byte[] data) throws AquaM300CommunicationError
    {
        int result = -1;
        
        // Address 0 is refused, as is an empty buffer or one reaching past FLASH_SIZE; each case
        // returns -1 without sending.
        if(addres > 0 && data != null && data.length > 0 &&
                addres + data.length <= FLASH_SIZE)
        {
            byte[] dataHeader = new byte[9];
            dataHeader[0] = SAVE_DATA_TO_FLASH;
            byte byteArray[] = ChangeBytesDWordArr(addres);
            System.arraycopy(byteArray, 0, dataHeader, 1, 4);
            byteArray = ChangeBytesDWordArr(data.length);
            System.arraycopy(byteArray, 0, dataHeader, 5, 4);
                    
            sendData(dataHeader, data);
            StringBuffer temp = new StringBuffer();

            // Any reply without an error text counts as success; the content is not checked for
            // AQUA_DATA_OK.
            if(connection.read(temp) != -1)
            {
                String antwort = temp.toString();
                if(isError(antwort))
                {
                    System.err.println("Fehler: " + antwort);
                    throw new AquaM300CommunicationError(antwort);
                }

                result = 0;
            }
        }
             
         return result;
    }    

    /**Einlese Version und Type des Ausgewaehlten Geraets aus Flash.
     * !Travice muss an dieser Stelle offen sein!
     *
     * @return Version und Typ, oder null wenn nichts gelesen wurde
     * @throws AquaM300CommunicationError
     */
    public synchronized AquaDeviceVersion readFlashDeviceVersion() throws AquaM300CommunicationError
    {
        AquaDeviceVersion result = null;
        
        // The same three words as readDeviceVersion, read from flash at ADDR_BP. Here the type is
        // decoded from bit 15 only.
        byte[] dataAntwort = readFlash(ADDR_BP, 6);
        
        if(dataAntwort != null)
        {
            byte[] intArr = new byte[2];
            result = new AquaDeviceVersion();
            
            System.arraycopy(dataAntwort, 0, intArr, 0, 2);
            result.setSN(ChangeBytesWord(AquaUtilities.byteArrayToInt(intArr)));
            System.out.println("SN: " + result.getSN());
            
            System.arraycopy(dataAntwort, 2, intArr, 0, 2);
            result.getSw_version().set(ChangeBytesWord(AquaUtilities.byteArrayToInt(intArr)));
            System.out.println("SW-Version: " + result.getSW());
            
            System.arraycopy(dataAntwort, 4, intArr, 0, 2);
            int rawHW = ChangeBytesWord(AquaUtilities.byteArrayToInt(intArr));
            //Device Type: Bit 15 (10XX XXXX XXXX XXXX): AquaFast wenn gesetzt
            if((rawHW & 0x8000) == 0x8000)
            {
                result.setType(2);
                System.out.println("Device type: FAST");
            }
            else
            {
                result.setType(1);
                System.out.println("Device type: STANDARD");
            }

            //HW-Version: Bits 14-0: wird mit Maske 0111 1111 1111 1111 ausgelesen:
            result.getHw_version().set(rawHW & 0x7FFF);
            System.out.println("HW-Version: " + result.getHW());
            
        }
        
        return result;
    }

    /**
     * @return the connection
     */
    public SerialIoEventConnection getConnection() {
        return connection;
    }

    /**
     * @param connection the connection to set
     */
    public synchronized void setConnection(SerialIoEventConnection connection)
    {        
        // Closes the old connection, which also drops the cached version, before switching.
        if(this.connection != null)
            closeConnection();
        
        this.connection = connection;
        this.notifyAll();
    }

    /**
     * @return the version
     */
    public synchronized AquaDeviceVersion getVersion() throws AquaM300CommunicationError
    {
        // Reads the version only once per open connection; closeConnection resets the cache.
        if(version == null)
            version = readDeviceVersion();
        
        if(version == null)
            throw new AquaM300CommunicationError("Device version is not defined!!! Further to execution is not possible!");
        else
            return version;
    }

        public int getHWVersion() throws AquaM300CommunicationError
    {
        return this.getVersion().getHw_version().get();
    }

    public int getSWVersion() throws AquaM300CommunicationError
    {
        return this.getVersion().getSw_version().get();
    }

    public int getType() throws AquaM300CommunicationError
    {
        return this.getVersion().getType();
    }
    
    /**Einlesen eine Sprachen in Geräteformat von Geraet
     * 
     * @param num Geraete Sprachen Nr
     * @return Sprache in Geraetformat
     */
    protected LangDef readOneLanguage(int num) throws AquaM300CommunicationError
    {
        LangDef lang = new LangDef();
        byte[] dataAntwort = null;
        int res = -1;
        
        // An out-of-range number skips reading and ends with null.
        if(num >= 0 && num < __MAX_SPRACHEN)
        {
            int dataSize = __SPRACHE_PARAMETER_LENGTH;
            int readAddr = ADDR_SPRACHEN;
            //lies nichts Text:
            readAddr += dataSize*(num+1);
            // End of block num minus 14 = start of the ISO code, for example block 0: 0x3D6650 +
            // 4224 - 14, which is offset 4210.
            readAddr -= __SPRACHE_ISOCODE_OFFSET;
            //dataAnwort laden
            dataAntwort = readFlash(readAddr, __SPRACHE_ISOCODE_OFFSET);
            if(dataAntwort == null || dataAntwort.length != __SPRACHE_ISOCODE_OFFSET)
                throw new AquaM300CommunicationError("Error by read a language flash.");
            
            //FastMarker pruefen:
            for(int i=0; i < __FAST_MARKER.length; i++)
            {
                // The last four of the 14 bytes must be the FAST marker; otherwise the slot counts
                // as empty.
                if(dataAntwort[dataAntwort.length - __FAST_MARKER.length + i] != __FAST_MARKER[i])
                {
                    res = -2;
                    break;
                }
            }
            //ISO-Code lesen und dekodieren:
            if(res == -1 && dataAntwort[0] == __FAST_ISOCODE_MARKER && dataAntwort[3] == __FAST_ISOCODE_MARKER)
            {
                byte[] isoArr = new byte[2];            
                isoArr[0] = dataAntwort[1];
                isoArr[1] = dataAntwort[2];
                // Uses the platform default charset for the two ISO letters.
                String iso = new String(isoArr);
                lang.setIsoCode(iso);
                
                lang.getCodepage().set(AquaCodepage.getCodepageByIso(iso));
            }            
        }
        //Im Fall dass das Iso-Code nicht ausgelesen werden konnte wird die Result auf null gesetzt:
        if(lang.getIsoCode().isEmpty())
            lang = null;

        return lang;
    }
    /**Einlesen der aqualangage vom Geraet.
     * 
     * @return HashMap der Sprachen nach ISO-Code
     */
    public HashMap<String, LangDef> readLanguages() throws AquaM300CommunicationError
    {
        HashMap<String, LangDef> result = new HashMap<String, LangDef>();
        
        for(int i=0; i < __MAX_SPRACHEN; i++)
        {
            LangDef lang = readOneLanguage(i);
            // Two slots with the same ISO code keep only the later one.
            if(lang != null)
                result.put(lang.getIsoCode(), lang);
        }
        
        return result;
    }
    /**Loeschen eine Sprache aus Flash
     * 
     * @param langNr Nummer eine Sprache
     * @return 0 wenn erfolgreich, -1 bei Fehler
     */
    protected int clearTextFlash(int langNr) throws AquaM300CommunicationError
    {
        int result = -1;
        
        if(langNr < __MAX_SPRACHEN)
        {
            // An all-zero block removes the ISO code and FAST marker, so readOneLanguage treats
            // the slot as empty.
            byte[] dataBuffer = new byte[__SPRACHE_PARAMETER_LENGTH];
            
            //Adresse im Flash: = ADRESSENANFAG + text Block Größe x Block Nr:
            int adr = ADDR_SPRACHEN + __SPRACHE_PARAMETER_LENGTH*langNr;
            result = writeDataToFlash(adr, dataBuffer);
        }
        
        return result;
    }
    /**Loeschen eine Hilfe aus Flash
     * 
     * @param langNr Nummer eine Sprache
     * @return 0 wenn erfolgreich, -1 bei Fehler
     */
    protected int clearHelpFlash(int langNr) throws AquaM300CommunicationError
    {
        int result = -1;
        
        if(langNr < __MAX_SPRACHEN)
        {
            // Zeros the whole help block, including page count and FAST marker.
            byte[] hilfeBlock = new byte[__HELP_BLOCK_SIZE];
            
            //Adresse im Flash: = ADRESSENANFAG + Hilfe Block Größe x Block Nr:
            int writeAddr = ADDR_HILFE + langNr * __HELP_BLOCK_SIZE;
            result = writeDataToFlash(writeAddr, hilfeBlock);
        }
        
        return result;
    }
    /**Loeschen eine Sprache und Hilfe
     * 
     * @param langNr Nummer eine Sprache
     * @return 0 wenn erfolgreich, -1 bei Fehler
     */
    protected int clearOneLangFlash(int langNr) throws AquaM300CommunicationError
    {
        int result = -1;
        
        //Text Loeschen:
            result = clearTextFlash(langNr);
        //Hilfe Loeschen
        if(result == 0)
            result = clearHelpFlash(langNr);
        
        return result;
    }
    /**Loeschen alle Sprache
     * 
     * @return 0 wenn erfolgreich, -1 bei Fehler
     */
    protected int clearAllLanguagesFlash() throws AquaM300CommunicationError
    {
        int result = 0;
        
        //Sprachen Loeschen:
        for(int i=0; i < __MAX_SPRACHEN; i++)
        {
            result = clearOneLangFlash(i);
            // Stops at the first failed language; the later slots stay unchanged.
            if(result != 0)
                break;
        }
        
        return result;
    }
}
