/*
 * Sends user-profile changes to the server: a multipart avatar upload, a JSON nickname update, and
 * the same fixed-version check as OtherUtil. Each method builds fresh parameters from the host URL
 * and posts them through xUtils, so the reply reaches the caller's callback asynchronously.
 */
package com.jallaBex.userinfo;

import com.garverel.util.MyAppApiConfig;
import android.util.Log;

import java.io.File;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class UserInfoUtil implements IuserInfo {
    /**
     * Instance field, copied from the shared config each time a UserInfoUtil is created; paths are
     * appended directly.
     */
    private String HOST =MyAppApiConfig.HOST_URL;
    @Override
    public void setHead(String userNumber,String filepath, Callback.CommonCallback<String> callback) {

        String url = HOST+"main/updateUserImg";
        RequestParams params = new RequestParams(url);
        // Multipart mode sends the file and the user number as separate form parts instead of a
        // JSON body.
        params.setMultipart(true);
        // The path is only wrapped in a File here; whether it exists or can be read is not
        // checked.
        File headFile = new File(filepath);
        params.addBodyParameter("headImg",headFile,"application/octet-stream");
        params.addBodyParameter("userNumber",userNumber,"application/octet-stream");

        Log.i("wenjian",filepath);

        x.http().post(params,callback);
    }

    @Override
    public void checkVersion(Callback.CommonCallback<String> callback) {
        String url = HOST+"main/checkVersion";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            // Same fixed versionId as the version check in OtherUtil.
            jsonObject.put("versionId",2);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        x.http().post(params,callback);
    }

    @Override
    public void setNikename(String userNumber, String userNick, Callback.CommonCallback<String> callback) {
        String url = HOST+"user/updateUserNickName";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNumber",userNumber);
            // The key is nickName, not the parameter's spelling, so it must match what the
            // endpoint reads.
            jsonObject.put("nickName",userNick);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }

        x.http().post(params,callback);
    }
}
