// Stand-in for the game's cocos2d-x Lua bridge (not the real game code): it holds the game's activity.
package org.cocos2dx.lua;

import android.app.Activity;

public class AppInterface {
	public Activity _activity;
}
