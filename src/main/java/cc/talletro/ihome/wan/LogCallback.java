package cc.talletro.ihome.wan;

/** Receives the SDK's log lines (level "D", "I" or "E"). */
public interface LogCallback {
	void onLog(String level, String msg);
}
