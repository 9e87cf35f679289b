package com.zalmemex.crashsight;

public final class R {
	private R() {
	}
}
