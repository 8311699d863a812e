package cc.talletro.ihome.wan.core;

import java.util.List;

public interface ConnectionListener {
	void connected();

	/** @param configs the sessions the lost connection carried */
	void disconnected(int result, List<Configuration> configs);
}
