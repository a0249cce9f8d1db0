/*
 * Cordova plugin that handles only the "exit" action by ending the whole process with
 * System.exit(0), so nothing after it runs; other actions return false.
 */
package com.welvitor.channel.plugin;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * ionic应用通用API插件
 */
public class AppPlugin extends CordovaPlugin {

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		boolean result = false;
		if (action.equals("exit")) {
			System.exit(0);
			result = true;
		}
		return result;
	}
}
