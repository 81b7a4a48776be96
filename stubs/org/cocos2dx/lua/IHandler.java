// Stand-in for the game's cocos2d-x Lua bridge (not the real game code): a command handler that
// the bridge calls with the command, its argument and the script callback.
package org.cocos2dx.lua;

public interface IHandler {
	String handle(AppInterface appInterface, String cmd, String arg, String cb) throws Exception;
}
