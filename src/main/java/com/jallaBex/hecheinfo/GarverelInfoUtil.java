/*
 * Sends the app's data requests to the server. Each method joins an endpoint path onto the base
 * URL, packs its arguments into a JSON object, flags the request as JSON content and posts it
 * through xUtils. The post is asynchronous and the reply body reaches the caller's CommonCallback
 * as a String, so none of these methods return data. If building the body throws, the stack trace
 * is printed and the post still goes out, but without the body content set.
 */
package com.jallaBex.hecheinfo;

import com.garverel.util.MyAppApiConfig;
import com.garverel.util.MD5;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class GarverelInfoUtil implements IGarverelInfo {

    /**
     * Read once when the class loads, so later changes to the host property have no effect on this
     * class.
     */
    private static String HOST = MyAppApiConfig.HOST_URL;

    @Override
    public void gethomeImg(String userNumber, Callback.CommonCallback<String> callBack) {
        String url =HOST+"article/getAdsList";
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        // Flags the request as JSON content; the JSON text itself is set as the body after the
        // fields are filled in.
        params.setAsJsonContent(true);
        try {
            json.put("userNumber", userNumber);
            params.setBodyContent(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void selectCityByGood(String userNumber, Callback.CommonCallback<String> callBack) {
        String url = HOST+"main/selectCityByGood";
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        params.setAsJsonContent(true);
        try {
            json.put("userNumber", userNumber);
            params.setBodyContent(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void getHechelist(String usernumber,String city, int currentPage, int pageSize, int state, Callback.CommonCallback<String> callBack) {
        // Pages through goods filtered by city and state; currentPage and pageSize are passed on
        // as given, with no range checks.
        String url =HOST+"good/meddile";
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        params.setAsJsonContent(true);
        try {
            json.put("cityName",city);
            json.put("state",state);
            json.put("userNumber", usernumber);
            json.put("currentPage",currentPage);
            json.put("pageSize",pageSize);
            params.setBodyContent(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void findGoodById(String userNumber, int goodId, Callback.CommonCallback<String> callBack) {
        String url =HOST+"good/findGoodById";
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        params.setAsJsonContent(true);
        try {
            // Unlike the other calls, the user number goes out under the key "userid".
            json.put("userid", userNumber);
            json.put("goodId",goodId);
            params.setBodyContent(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void seachGarverel(String cityName, String userNumber, int currentPage, int pageSize, int periods, Callback.CommonCallback<String> callBack) {
         // Uses the same paging fields as getHechelist but filters by periods instead of state.
         String url =HOST+"good/findListByPeriods";
        RequestParams params = new RequestParams(url);
        JSONObject json = new JSONObject();
        params.setAsJsonContent(true);
        try {
            json.put("cityName",cityName);
            json.put("userNumber", userNumber);
            json.put("currentPage", currentPage);
            json.put("pageSize",pageSize);
            json.put("periods",periods);
            params.setBodyContent(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void creatOrder(String userNumber, int type, int goodId, int buyCount, int location, int payStyle,String payPwd, Callback.CommonCallback<String> callBack) {
        String url =HOST+"order/createOrder";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject json = new JSONObject();
        try {
            json.put("userNumber", userNumber);
            json.put("type", type);
            json.put("goodId", goodId);
            json.put("buyCount", buyCount);
            json.put("location", location);
            json.put("payStyle", payStyle);
            // The payment password is never sent as typed: it is MD5-hashed and uppercased before
            // it goes into the body.
            json.put("payPwd", MD5.toMd5(payPwd).toUpperCase());
            params.setBodyContent(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void gethecheInfo(String userNumber, int goodId, Callback.CommonCallback<String> callBack) {
        String url =HOST+"good/findGoodDetail";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject json = new JSONObject();
        try {
            json.put("userNumber", userNumber);
            // goodId is sent as a JSON string here, while findGoodById sends it as a number.
            json.put("goodId", String.valueOf(goodId));
            params.setBodyContent(json.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }
}
