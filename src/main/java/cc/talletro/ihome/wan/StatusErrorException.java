/*
 * Checked exception that adds no fields or logic; each constructor passes its arguments straight
 * to the matching Exception constructor.
 */
package cc.talletro.ihome.wan;

public class StatusErrorException extends Exception {

	/**
	 * A fixed serialization ID keeps serialized instances compatible as long as the class shape is
	 * unchanged.
	 */
	private static final long serialVersionUID = 2532849125100431964L;

	public StatusErrorException() {
		super();
	}

	public StatusErrorException(String message, Throwable cause,
			boolean enableSuppression, boolean writableStackTrace) {
		super(message, cause, enableSuppression, writableStackTrace);
	}

	public StatusErrorException(String message, Throwable cause) {
		super(message, cause);
	}

	public StatusErrorException(String message) {
		super(message);
	}

	public StatusErrorException(Throwable cause) {
		super(cause);
	}

}
