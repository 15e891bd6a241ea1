package com.fendelix.chanun;

/**
 *  애플리케이션 디버그 상태를 나타내는 class 이다.
 */
public final class BuildConfig {
	public final static boolean DEBUG = true;
}
