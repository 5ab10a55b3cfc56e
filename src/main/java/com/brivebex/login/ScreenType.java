package com.brivebex.login;

/**
 * Holds the various types of login screens.
 *
 **/
public enum ScreenType {

	/**
	 * Each component reports exactly one of these from type(). LoginRenderer.getScreen compares
	 * against it.
	 */
	MAIN, ACCOUNT, AVATAR, SETTING, MESSAGE

}
