package cc.talletro.ihome.lan;

/**
 * Receives raw gateway report strings from a LAN socket and the result when it disconnects.
 */
public interface LanSocketConnectionHandler {
	
	/**
	 * 收到的网关状态上报数据
	 * （支持哟控制和状态数据）
	 * @param data
	 */
	public void receviedMessage(String data);
	
	/**断开回调
	 * @param result  返回值
	 */
	public void connectionBroken(int result);

}
