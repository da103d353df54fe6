package Model.Device;

import Model.com.SerialIo.SerialIoEventConnection;

/**
 * Adapter für Fast-Geräte (Typ 2) ab Softwareversion 1.08; unterstützt PWG.
 */
public class FastDeviceConnector_v3 extends FastDeviceConnector_v2 {

    public FastDeviceConnector_v3(SerialIoEventConnection serialConnection)
    {
        super(serialConnection);
    }

    /**
     * The only change from FastDeviceConnector_v2 is that PWG is reported as supported.
     */
    @Override
    public boolean isPWGSupported()
    {
        return true;
    }
}
