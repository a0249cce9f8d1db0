/*
 * Forwards each Cordova action on this plugin as a broadcast. The first argument is read as text
 * and sent, together with the action name, under a fixed intent action. If that argument can't be
 * read as a string, an ERROR result goes back and no broadcast is sent.
 */
package com.welvitor.channel.plugin;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * ionic应用通用API插件
 */
public class SharePlugin extends CordovaPlugin
{

    private static final String BROADCAST_ACTION = "SHARE_FROM_IONIC_ACTION";

    @Override
    public boolean execute(final String action, final JSONArray args,
            final CallbackContext callbackContext) throws JSONException
    {

        boolean result = true;

        // 分享业务参数
        String text = null;
        // Returning true even on a parse failure means Cordova treats the action as handled and
        // only the ERROR result reaches JavaScript.
        try
        {
            text = args.getString(0);
        }
        catch (JSONException e)
        {
            callbackContext.sendPluginResult(new PluginResult(
                    PluginResult.Status.ERROR, "Parsing Text Exception"));
            return true;
        }
        // Receivers get the raw text as "params" and the Cordova action name as "action"; execute
        // then returns true.
        Intent intent = new Intent();
        intent.setAction(BROADCAST_ACTION);
        intent.putExtra("params", text);
        intent.putExtra("action", action);
        this.cordova.getActivity().sendBroadcast(intent);
        return result;
    }

}
