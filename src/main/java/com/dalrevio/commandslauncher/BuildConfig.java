package com.dalrevio.commandslauncher;

public final class BuildConfig {
	public static final boolean DEBUG = true;
}
