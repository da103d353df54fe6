/*
 * Differs from its parent only by reporting PWG support; reading lists and measurements is
 * inherited unchanged from TrotecDeviceConnector_v1.
 */
package Model.Device;

import Model.com.SerialIo.SerialIoEventConnection;

/**
 * Adapter für Standardgeräte (Typ 1) ab Softwareversion 2.04; unterstützt PWG.
 */
public class TrotecDeviceConnector_v4 extends TrotecDeviceConnector_v3 {

    public TrotecDeviceConnector_v4(SerialIoEventConnection serialConnection)
    {
        super(serialConnection);
    }

    @Override
    public boolean isPWGSupported()
    {
        return true;
    }
}
