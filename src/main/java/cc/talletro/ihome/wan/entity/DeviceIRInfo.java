package cc.talletro.ihome.wan.entity;

/** Carried by gateway events this SDK does not request; no fields are read. */
public class DeviceIRInfo {
}
