package cc.talletro.ihome.wan.entity;

/** The broker account of an MQTT gateway session; protocol defaults to "tcp://". */
public class MqttConnectionInfo {
	public String host;
	public String user;
	public String passwd;
	public String protocol;
	public int qos;
}
