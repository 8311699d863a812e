package com.brirolor.db;

final public class R {

	public R() {
	}
}
