package com.talleto.pricloud.uhomeusers.util;

/**
 * The reminder HUD's buttons report through BtnClickListener.
 */
public class SimpleHUDDialog {
	public interface BtnClickListener {
		void onClick(int which);
	}
}
