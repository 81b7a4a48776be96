package org.cocos2dx.lua;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

@RunWith(RobolectricTestRunner.class)
public class HandleAgentSubmitTest {

	@Test
	public void roleDataFromScriptGoesToU8User() throws Exception {
		AppInterface app = new AppInterface();
		app._activity = Robolectric.buildActivity(Activity.class).setup().get();
		String arg = "{\"dataType\":\"3\",\"role_id\":\"r9\",\"role_name\":\"hero\",\"role_level\":\"12\","
				+ "\"zone_id\":\"2\",\"zone_name\":\"east\",\"gold\":\"500\"}";
		assertEquals("", new HandleAgentSubmit().handle(app, "submit", arg, ""));
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals("submitExtraData dataType=3 roleID=r9 roleName=hero roleLevel=12 serverID=2 serverName=east moneyNum=500",
				ShadowLog.getLogsForTag("U8SDK").get(0).msg);
	}
}
