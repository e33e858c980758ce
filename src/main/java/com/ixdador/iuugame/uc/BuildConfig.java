package com.ixdador.iuugame.uc;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
