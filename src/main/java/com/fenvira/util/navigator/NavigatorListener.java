package com.fenvira.util.navigator;

public interface NavigatorListener {
	void handleNavigation(NavigatorAction action);
}
