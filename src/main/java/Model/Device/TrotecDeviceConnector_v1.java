package Model.Device;

import Model.AbsMessung;
import Model.DMMessung;
import Model.Exceptions.AquaM300CommunicationError;
import Model.Exceptions.AquaM300SetAsciException;
import Model.GeoMessung;
import Model.H2Messung;
import Model.MessListItem;
import Model.com.SerialIo.SerialIoEventConnection;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Vector;

/**
 * Adapter für Standardgeräte (Typ 1) mit Softwareversion bis 1.06; AquaM300Connector fragt mit
 * ihm auch die Version eines noch unbekannten Geräts ab. Die beiden Befehle zum Lesen der
 * Messungen stehen nur hier, alle späteren Adapter erben sie.
 */
public class TrotecDeviceConnector_v1 extends AbstactDeviceConnector {

    /** Startbyte der Übertragung bei Liste der Messungen: {0x6C, Art} */
    protected static final byte GET_MESS_LIST = (byte) 0x6C;
    /** Startbyte der Übertragung bei einer Messung: {0x6D, Art, Nr High, Nr Low} */
    protected static final byte GET_MESSUNG = (byte) 0x6D;
    /** Format der Datumszeile einer Messung */
    protected static final String DATE_FORMAT = "dd.MM.yyyy HH:mm:ss";

    public TrotecDeviceConnector_v1(SerialIoEventConnection serialConnection)
    {
        super(serialConnection);
    }

    /**Sendet den Befehl und liefert die Textzeilen der Antwort (die letzte ist bei Erfolg
     * AQUA_ALL_OK).
     *
     * @throws AquaM300CommunicationError wenn keine Antwort kam oder die Antwort einen Fehlertext enthält
     */
    protected String[] readLines(byte[] command) throws AquaM300CommunicationError
    {
        // The answer is read right after sending, in the same call.
        sendData(command, null);
        StringBuffer temp = new StringBuffer();
        // A read result of -1 counts as no answer at all.
        if(connection.read(temp) == -1)
            throw new AquaM300CommunicationError("No answer from device");
        String antwort = temp.toString();
        // The whole text is checked before splitting, so an error text on any line fails the call.
        if(isError(antwort))
            throw new AquaM300CommunicationError(antwort);
        // Accepts both LF and CRLF. split drops trailing empty lines, so the last element is the
        // last non-empty line.
        return antwort.split("\\r?\\n");
    }

    /**Liest die Liste der Messungen einer Art: eine Zeile "nr;Nummer;Name" je Messung.
     *
     * @param type 0 = H2, 1 = Geo, 2 = DM
     */
    @Override
    public synchronized Vector<MessListItem> getMessList(int type) throws AquaM300CommunicationError
    {
        String[] lines = readLines(new byte[] {GET_MESS_LIST, (byte) type});
        // The answer must end with AQUA_ALL_OK. An answer of only that line yields an empty list.
        if(!lines[lines.length - 1].equals(AQUA_ALL_OK))
            throw new AquaM300CommunicationError("Wrong answer from device");

        Vector<MessListItem> result = new Vector<MessListItem>();
        for(int i = 0; i < lines.length - 1; i++)
        {
            // Limit 3 keeps any ';' inside the name in parts[2]. A line with fewer than three
            // fields ends up as a communication error.
            String[] parts = lines[i].split(";", 3);
            try {
                // Only the first field is parsed into nr; parts[1] is kept as the number text.
                result.add(new MessListItem(type, Integer.parseInt(parts[0].trim()), parts[1], parts[2]));
            } catch (NumberFormatException | ArrayIndexOutOfBoundsException ex) {
                throw new AquaM300CommunicationError("Wrong answer from device", ex);
            }
        }
        return result;
    }

    /**Liest eine Messung: eine Zeile mit dem Datum, eine Zeile "Temperatur;Wert1;Wert2" je
     * Messwert, dann AQUA_ALL_OK.
     *
     * @param messung leere Messung der gewünschten Art, wird gefüllt
     * @param num Nummer der Messung im Gerät
     * @param name angezeigter Name der Messung
     * @throws AquaM300SetAsciException wenn die Antwort kein solcher ASCII-Text ist
     */
    protected synchronized <T extends AbsMessung> T readMessung(T messung, int num, String name) throws AquaM300SetAsciException, AquaM300CommunicationError
    {
        // The measurement number goes out as two bytes, high byte first: 300 is sent as 0x01,
        // 0x2C. Bits above 16 are lost.
        String[] lines = readLines(new byte[] {GET_MESSUNG, (byte) messung.getType(), (byte) (num >> 8), (byte) num});
        // Every character must be printable ASCII 0x20 to 0x7E. Line breaks were already removed
        // by the split, but a tab still fails.
        for(String line : lines)
        {
            for(int i = 0; i < line.length(); i++)
            {
                if(line.charAt(i) < 0x20 || line.charAt(i) > 0x7E)
                    throw new AquaM300SetAsciException("Measurement " + num + ": answer is not ASCII");
            }
        }
        // At least the date line and the OK line are needed; zero readings is allowed.
        if(lines.length < 2 || !lines[lines.length - 1].equals(AQUA_ALL_OK))
            throw new AquaM300SetAsciException("Measurement " + num + ": incomplete answer");

        // The passed object is filled in place. A later parse error leaves it holding the readings
        // read before the bad line.
        messung.setNr(num);
        messung.setStringDate(name);
        try {
            // SimpleDateFormat is not thread-safe, so a new one is made for each call instead of a
            // shared constant.
            SimpleDateFormat format = new SimpleDateFormat(DATE_FORMAT);
            // Non-lenient parsing rejects, for example, day 32 instead of rolling it into the next
            // month.
            format.setLenient(false);
            messung.setDate(format.parse(lines[0].trim()));
            for(int i = 1; i < lines.length - 1; i++)
            {
                String[] werte = lines[i].split(";");
                // Exactly three fields are required; two fields or a fourth field are rejected.
                // Double.parseDouble expects a dot as the decimal sign.
                if(werte.length != 3)
                    throw new AquaM300SetAsciException("Measurement " + num + ": wrong reading " + lines[i]);
                messung.addWert(Double.parseDouble(werte[0]), Double.parseDouble(werte[1]), Double.parseDouble(werte[2]));
            }
        } catch (ParseException | NumberFormatException ex) {
            // Both parse errors become AquaM300SetAsciException, so callers see one type for any
            // malformed content.
            throw new AquaM300SetAsciException("Measurement " + num + ": wrong answer", ex);
        }
        return messung;
    }

    @Override
    public H2Messung getOneH2Messung(int num, String number, String name) throws AquaM300SetAsciException, AquaM300CommunicationError
    {
        // The name becomes stringDate, which is the chart title.
        return readMessung(new H2Messung(), num, name);
    }

    @Override
    public GeoMessung getOneGeoMessung(int num, String number, String name) throws AquaM300SetAsciException, AquaM300CommunicationError
    {
        return readMessung(new GeoMessung(), num, name);
    }

    @Override
    public DMMessung getOneDMMessung(int num, String number, String name) throws AquaM300SetAsciException, AquaM300CommunicationError
    {
        return readMessung(new DMMessung(), num, name);
    }

    /**
     * PWG is off here and in every subclass that does not override this method.
     */
    @Override
    public boolean isPWGSupported()
    {
        return false;
    }
}
