/*
 * Implements those requests by posting a JSON body to a path appended to the configured host
 * through the xUtils HTTP client. Each method builds fresh request parameters and hands the
 * caller's callback straight to the client, so the calls share only the host value.
 */
package com.jallaBex.other;

import com.garverel.util.MyAppApiConfig;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class OtherUtil implements Iother {
    /**
     * Read once when the class loads; the paths below are appended directly, so the value needs a
     * trailing slash.
     */
    private static String HOST =MyAppApiConfig.HOST_URL;
    @Override
    public void getHomeData(String userNumber,String cityName,Callback.CommonCallback<String> callback) {
        String url = HOST+"good/index";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNumber",userNumber);
            jsonObject.put("cityName",cityName);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            // If a value can't be put, the trace is printed and the request below is still sent,
            // possibly with no body set.
            e.printStackTrace();
        }

        // Returns at once; the reply or error arrives later through the callback.
        x.http().post(params,callback);
    }

    @Override
    public void getTransationRecord(String userNumber, final int currentPage, final int pageSize,Callback.CommonCallback<String> callback) {
        String url = HOST+"wallet/findBillById";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNumber",userNumber);
            // Paging values go in as JSON numbers, and their range is not checked here.
            jsonObject.put("currentPage",currentPage);
            jsonObject.put("pageSize",pageSize);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        x.http().post(params,callback);
    }

    @Override
    public void checkVersion(Callback.CommonCallback<String> callback) {
        String url = HOST+"main/checkVersion";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            // The versionId is a fixed constant, not read from the installed app.
            jsonObject.put("versionId",2);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        x.http().post(params,callback);
    }

}
