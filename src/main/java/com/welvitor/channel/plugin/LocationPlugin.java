/*
 * Cordova plugin that answers location requests from the web page through the Baidu location SDK.
 * getPosition and startLocate start a fresh LocationService whose listener mListener stores each
 * accepted fix in location, and sendPostion returns it to the saved callback. up_location instead
 * drives the LocationClient created in pluginInitialize, whose listener fills mLocationInfo before
 * also calling sendPostion. scheduleLocate starts or stops a static repeating service that pushes
 * coordinates into the page by calling a named JavaScript function. The callback, the location
 * field and the static service are shared, so each new request replaces the state left by the
 * previous one.
 */
package com.welvitor.channel.plugin;

import android.content.Context;
import android.util.Log;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;

import java.util.HashMap;
import java.util.Map;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.CordovaWebView;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class LocationPlugin extends CordovaPlugin
{
    /**
     * The hosting activity, set in pluginInitialize and used to build mLocationClient.
     */
    public Context mContext;

    /**
     * Filled by getLocation from LocationClient fixes; created on the first fix and reused
     * afterwards.
     */
    public LocationInfo mLocationInfo;

    /**
     * Set only for network fixes: true when the city is known, false when it is null; other fix
     * types leave it unchanged.
     */
    public boolean haspostion;

    /**
     * Static, so one scheduled service is shared by all instances; scheduleLocate stops any
     * running one before acting, and onDestroy stops it with the page.
     */
    private static LocationService scheduleLocService;

    /**
     * CallbackContext of the latest getPosition, startLocate or scheduleLocate call; up_location
     * stores none, so its fixes go to whichever context was saved last.
     */
    private CallbackContext callback;
    
    /**
     * Last fix accepted by mListener; sendPostion reads only this field, never the fix
     * MyLoctionListenner receives.
     */
    private BDLocation location;

    /**
     * One-shot service built by initLocationVo; each call stops it and replaces it.
     */
    private LocationService locationService;

    //定时定位执行的函数
    private String callBackFuncName;

    /**
     * Built once by setLocationOption and applied to mLocationClient.
     */
    LocationClientOption option;

    public LocationClient mLocationClient = null;

    public MyLoctionListenner myListenner = new MyLoctionListenner();

    /**
     * Action names compared in execute; startLocate and scheduleLocate are matched as literals
     * below.
     */
    public final String GET_LOCATION = "getPosition";
    public final String UPDATA_LOCATION = "up_location";

    @Override
    protected void pluginInitialize()
    {
        mContext = cordova.getActivity();
        mLocationClient = new LocationClient(mContext);
        mLocationClient.registerLocationListener(myListenner);
        // Must follow the client's creation, since setLocationOption calls setLocOption on
        // mLocationClient.
        setLocationOption();
    }

    @Override
    public boolean execute(String action, final JSONArray args,
            final CallbackContext callbackContext) throws JSONException
    {
        // Defaults to true so the handled branches need not set it; returning false tells Cordova
        // the action was not handled.
        boolean result = true;

        if (action.equals(GET_LOCATION))
        {
            // Each call stops the earlier LocationService, builds a new one and replaces callback,
            // so only the latest caller gets the result.
            initLocationVo();
            callback = callbackContext;
        }
        else if (action.equals(UPDATA_LOCATION))
        {
            updateListener();
        }else if (action.equals("startLocate")){
            initLocationVo();
            callback = callbackContext;
        }else if (action.equals("scheduleLocate")){
            // args[0] must be an object holding callBackFuncName and scheduleAction; a missing key
            // makes get throw JSONException out of execute.
            JSONObject param = args.getJSONObject(0);
            this.callBackFuncName = (String) param.get("callBackFuncName");
            String scheduleAction = (String) param.get("scheduleAction");
            // Any running schedule is stopped first whatever the action; "start" builds a new one,
            // "stop" just returns true, and any other value returns false with nothing running.
            result = false;
            if(this.scheduleLocService != null){
                scheduleLocService.stop();
                this.scheduleLocService = null;
            }
            if ("start".equals(scheduleAction)) {
                initScheduLocService(param);
                result = true;
            } else if("stop".equals(scheduleAction)){
                result = true;
            }
            // Scheduled fixes reach the page through callBackFuncName, not this context; the
            // context is kept for sendPostion.
            callback = callbackContext;
        }
        else
        {
            // Unsupported action
            result = false;
        }
        return result;
    }

    @Override
    public void onDestroy()
    {
        // Stops the static schedule and the LocationClient when the page goes away;
        // locationService is not stopped here.
        if (scheduleLocService != null)
        {
            scheduleLocService.stop();
            scheduleLocService = null;
        }
        stopListener();
    }

    /**
     * 初始化定位对象
     */
    public void initLocationVo()
    {
        // Stopping the previous service first keeps only one such service active per plugin
        // instance.
        if (locationService != null)
        {
            locationService.stop();
        }
        locationService = new LocationService(cordova.getActivity());
        locationService.registerListener(mListener);
        // Feeds the service's own default option back to it before starting.
        locationService.setLocationOption(locationService.getOption());
        locationService.start();
    }
    public void initScheduLocService(JSONObject param){
        Map<String, String> option = new HashMap<>();
        try {
            // When scheduleTime is absent, the exception is swallowed and the service is built
            // with an empty map.
            option.put("scheduleTime",(String)param.get("scheduleTime"));
        } catch (JSONException e) {
        }
        scheduleLocService = new LocationService(cordova.getActivity(),option);
        final CordovaWebView cordovaWebView = this.webView;
        scheduleLocService.registerListener(new BDLocationListener() {
            @Override
            public void onReceiveLocation(BDLocation bdLocation) {
                // Drops null fixes and those of type 167. callBackFuncName is read on each fix, so
                // a later scheduleLocate changes the page function called; for example, the name
                // onLoc yields onLoc({"latitude":"39.9","longitude":"116.4"});.
                if (bdLocation != null && bdLocation.getLocType() != 167) {
                    if (bdLocation != null) {
                        JSONObject job = new JSONObject();
                        try {
                            job.put("latitude",""+ bdLocation.getLatitude());
                            job.put("longitude",""+  bdLocation.getLongitude());
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // 调用页面注册的回调函数
                        cordovaWebView.sendJavascript(callBackFuncName+"(" + job.toString()+");" );
                    }
                }
            }
        });
        scheduleLocService.start();

    }
    /**
     * @param location
     */
    public void getLocation(BDLocation location)
    {
        // Copies a LocationClient fix into mLocationInfo, with every number stored as a string. A
        // network fix without a city sets haspostion false and returns before anything is written;
        // other fix types skip the city check.
        if (mLocationInfo == null)
        {
            mLocationInfo = new LocationInfo();
        }

        //网络定位结果
        if (location.getLocType() == BDLocation.TypeNetWorkLocation)
        {
            //定位结果城市不为空
            if(location.getCity() != null){

                haspostion = true;

                //设置Address
                mLocationInfo.setAddress(location.getAddrStr());

                mLocationInfo.setCity(location.getCity());
                mLocationInfo.setProvince(location.getProvince());
                mLocationInfo.setDistrict(location.getDistrict());
            } else {
                haspostion = false;
                return;
            }

        }

        mLocationInfo.setTime(location.getTime());
        //设置Address
        mLocationInfo.setAddress(location.getAddrStr());
        // Falls back to the location description when no street address came back, so the address
        // stays null only if both are null.
        if (location.getAddrStr() == null)
        {
            mLocationInfo.setAddress(location.getLocationDescribe());
        }


        mLocationInfo.setLocType(String.valueOf(location.getLocType()));

        mLocationInfo.setLatitude(String.valueOf(location.getLatitude()));

        mLocationInfo.setLongitude(String.valueOf(location.getLongitude()));

        mLocationInfo.setRadius(String.valueOf(location.getRadius()));

        // Logged at error level under tag my_loc for every fix that gets past the city check.
        Log.e("my_loc", location.getAddrStr() + " " + location.getCity() + " "
                + String.valueOf(location.getLatitude()) + "  "
                + String.valueOf(location.getLongitude()));

    }

    public void setLocationOption(){

        // Runs once; later calls leave the existing option and the client setting alone.
        if (option == null)
        {
            // The scan span below is 300000 ms, one automatic request every 5 minutes while the
            // client is started.
            option = new LocationClientOption();
            //设置定位模式
            option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);

            //返回的定位结果是百度经纬度
            option.setCoorType("bd09ll");

            //发起定位请求的间隔时间，单位ms
            int span = 300000;

            //设置发起定位请求的间隔
            option.setScanSpan(span);
            //设置是否需要地址信息
            option.setIsNeedAddress(true);
            //设置是否使用gps
            option.setOpenGps(true);
            option.setLocationNotify(true);

            option.setIgnoreKillProcess(true);

            option.setEnableSimulateGps(false);

            //设置是否需要地址描述
            option.setIsNeedLocationDescribe(true);
            //设置是否需要POI结果
            option.setIsNeedLocationPoiList(true);

            option.setAddrType("all");
            option.setProdName("SDK6.0");
            // This option applies only to mLocationClient; the LocationService instances use their
            // own options.
            mLocationClient.setLocOption(option);
        }
    }



    public void updateListener()
    {
        // The client is created in pluginInitialize; once stopListener has released it, neither branch runs.
        if (mLocationClient != null && mLocationClient.isStarted())
        {
            mLocationClient.requestLocation();
        }
        else if (mLocationClient != null)
        {
            mLocationClient.start();
        }

    }

    public void stopListener()
    {
        // Nulls the client only when it was running; a client that was never started stays
        // non-null and updateListener can still start it.
        if (mLocationClient != null && mLocationClient.isStarted())
        {
            mLocationClient.stop();
            mLocationClient = null;
        }
    }

    public class MyLoctionListenner implements BDLocationListener
    {

        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // Fills mLocationInfo, then reports through sendPostion, which sends the location
            // field set by mListener rather than this fix.
            getLocation(location);
            sendPostion();
        }

        public void onReceivePoi(BDLocation poiLocation)
        {

        }
    }

    private BDLocationListener mListener = new BDLocationListener()
    {
        @Override
        public void onReceiveLocation(BDLocation location)
        {
            // Ignores null fixes and type 167, so neither the field nor the page changes for them.
            if (location != null && location.getLocType() != 167)
            {

                LocationPlugin.this.location = location;
                sendPostion();

            }
        }
    };

    public void sendPostion(){

        try
        {
            // Nothing goes to the callback until mListener has stored a fix; send() still runs
            // either way.
            if (location != null)
            {
                JSONObject job = new JSONObject();
                job.put("latitude",""+ location.getLatitude());
                job.put("longitude",""+  location.getLongitude());
                job.put("address",  location.getAddress());
                job.put("city",  location.getCity());
                // Sent without keepCallback, so Cordova delivers only the first result on this
                // context; later results sent to the same context are not delivered.
                callback.sendPluginResult(new PluginResult(PluginResult.Status.OK,
                        job));
                // Stops mLocationClient after a reported fix, not the LocationService that
                // produced it.
                stopListener();
            }
            send();
        }
        catch (JSONException e)
        {
            // A JSONException from any of the puts becomes an ERROR result with the message 定位失败
            // on the same callback.
            callback.sendPluginResult(new PluginResult(PluginResult.Status.ERROR,
                    "定位失败"));
            e.printStackTrace();
        }
    }

    public void send(){
        // Calls the page's global scheduleLocate function with a fixed argument after every
        // sendPostion.
        webView.sendJavascript("scheduleLocate('2222');" );
    }
}
