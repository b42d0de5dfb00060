package com.nokia.mid.ui;

/**
 * Stand-in for the Nokia UI API's backlight control, which no registry serves. A phone keeps its
 * backlight on with setLights; here the call does nothing.
 */
public class DeviceControl {

	public static void setLights(int num, int level) {
	}
}
