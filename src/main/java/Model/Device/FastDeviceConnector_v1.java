package Model.Device;

import Model.com.SerialIo.SerialIoEventConnection;

/**
 * Adapter für Fast-Geräte (Typ 2) mit Softwareversion bis 1.02; Befehle wie TrotecDeviceConnector_v1.
 */
public class FastDeviceConnector_v1 extends TrotecDeviceConnector_v1 {

    /**
     * Adds nothing to TrotecDeviceConnector_v1; the commands and isPWGSupported false are
     * inherited.
     */
    public FastDeviceConnector_v1(SerialIoEventConnection serialConnection)
    {
        super(serialConnection);
    }
}
