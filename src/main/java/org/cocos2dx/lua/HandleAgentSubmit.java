/*
 * Turns a JSON string of role and zone details into U8 SDK extra data and submits it through the
 * U8 user plugin on the activity's UI thread, returning an empty string without waiting.
 */
package org.cocos2dx.lua;

import com.u8.sdk.UserExtraData;
import com.u8.sdk.plugin.U8User;

import org.json.JSONException;
import org.json.JSONObject;

class HandleAgentSubmit implements IHandler {

	@Override
	public String handle(AppInterface appInterface, String cmd, final String arg, String cb) throws Exception {
		
		// Parsing and submitting run later on the UI thread, so handle returns before they finish
		// and reports nothing about their outcome.
		appInterface._activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				
				try {
					JSONObject jsonObj = new JSONObject(arg);
					
					// Every field is read as a string, and the numeric ones are then parsed; a
					// missing key throws JSONException, which is caught below, and then nothing is
					// submitted.
					int dataType = Integer.parseInt(jsonObj.getString("dataType"));
					
					String roleId = jsonObj.getString("role_id");
					String roleName = jsonObj.getString("role_name");
					String roleLevel = jsonObj.getString("role_level");
					int serverId = Integer.parseInt(jsonObj.getString("zone_id"));
					String serverName = jsonObj.getString("zone_name");
					int moneyNum = Integer.parseInt(jsonObj.getString("gold"));
					
					UserExtraData extraData =new UserExtraData();
					extraData.setDataType(dataType);
					extraData.setRoleID(roleId);
					extraData.setRoleName(roleName);
					extraData.setRoleLevel(roleLevel);
					extraData.setServerID(serverId);
					extraData.setServerName(serverName);
					extraData.setMoneyNum(moneyNum);
					
					U8User.getInstance().submitExtraData(extraData);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
		
		return "";
	}

}
