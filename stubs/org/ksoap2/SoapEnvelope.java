package org.ksoap2;

/**
 * STAND-IN for ksoap2-android's SoapEnvelope (not served by Maven Central): the SOAP version
 * constant the app passes.
 */
public class SoapEnvelope {
    public static final int VER11 = 110;

    public final int version;

    public SoapEnvelope(int version) {
        this.version = version;
    }
}
