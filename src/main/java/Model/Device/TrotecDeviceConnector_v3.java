package Model.Device;

import Model.com.SerialIo.SerialIoEventConnection;

/**
 * Adapter für Standardgeräte (Typ 1) mit Softwareversion 2.00 bis 2.03; Befehle wie TrotecDeviceConnector_v2.
 */
public class TrotecDeviceConnector_v3 extends TrotecDeviceConnector_v2 {

    /**
     * Adds nothing; it behaves exactly like TrotecDeviceConnector_v2, without PWG support.
     */
    public TrotecDeviceConnector_v3(SerialIoEventConnection serialConnection)
    {
        super(serialConnection);
    }
}
