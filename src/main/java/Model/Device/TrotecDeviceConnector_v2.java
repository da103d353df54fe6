package Model.Device;

import Model.com.SerialIo.SerialIoEventConnection;

/**
 * Adapter für Standardgeräte (Typ 1) mit Softwareversion 1.07 bis 1.99; Befehle wie TrotecDeviceConnector_v1.
 */
public class TrotecDeviceConnector_v2 extends TrotecDeviceConnector_v1 {

    /**
     * Adds nothing; the reading commands and isPWGSupported false come from
     * TrotecDeviceConnector_v1.
     */
    public TrotecDeviceConnector_v2(SerialIoEventConnection serialConnection)
    {
        super(serialConnection);
    }
}
