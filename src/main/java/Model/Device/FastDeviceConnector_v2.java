package Model.Device;

import Model.com.SerialIo.SerialIoEventConnection;

/**
 * Adapter für Fast-Geräte (Typ 2) mit Softwareversion 1.03 bis 1.07; Befehle wie FastDeviceConnector_v1.
 */
public class FastDeviceConnector_v2 extends FastDeviceConnector_v1 {

    /**
     * Behaves exactly like FastDeviceConnector_v1, and PWG is still unsupported.
     */
    public FastDeviceConnector_v2(SerialIoEventConnection serialConnection)
    {
        super(serialConnection);
    }
}
