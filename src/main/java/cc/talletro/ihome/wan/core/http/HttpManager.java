package cc.talletro.ihome.wan.core.http;

public class HttpManager {
	private static final HttpProvider cloudProvider = new HttpProvider();

	/** The client of the account server. */
	public static HttpProvider getTalletroCloudProvider() {
		return cloudProvider;
	}
}
