/*
 * Implements Imessage with one xUtils JSON POST to user/findUserMessage under
 * MyAppApiConfig.HOST_URL. The user number, type and paging values are sent together as one JSON
 * object.
 */
package com.jallaBex.msg;

import com.garverel.util.MyAppApiConfig;
import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MessageUtil implements Imessage {
    private String HOST = MyAppApiConfig.HOST_URL;

    @Override
    public void getMessages(String userNumber, int type, int currentPage, int pageSize, Callback.CommonCallback<String>callBack){
        String url=HOST+"user/findUserMessage";
        RequestParams params=new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject=new JSONObject();
        // If building the body throws, the trace is printed and the request still goes out without
        // the JSON body.
        try {
            jsonObject.put("userNumber",userNumber);
            jsonObject.put("type",type);
            jsonObject.put("currentPage",currentPage);
            jsonObject.put("pageSize",pageSize);
            params.setBodyContent(jsonObject.toString());
        }catch (Exception e){
            e.printStackTrace();
        }
        x.http().post(params,callBack);
    }
}
