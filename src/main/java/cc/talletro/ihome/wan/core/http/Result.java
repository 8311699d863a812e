package cc.talletro.ihome.wan.core.http;

/** The header status of an account server answer (0 = done, -1 = no answer). */
public class Result {
	public int status;
}
