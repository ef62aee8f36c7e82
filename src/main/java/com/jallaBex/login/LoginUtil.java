/*
 * Turns each ILoginUtil call into one xUtils HTTP POST to a path under MyAppApiConfig.HOST_URL and
 * hands the raw response to the caller's CommonCallback. All methods except uploadUserImg build a
 * JSONObject and send its text as a JSON body. uploadUserImg sends a multipart form instead. login
 * and updateUserPwd pass the password through MD5.toMd5 and upper-case the result before sending.
 */
package com.jallaBex.login;

import com.garverel.util.MyAppApiConfig;
import android.util.Log;

import com.garverel.bean.User;
import com.garverel.util.MD5;

import java.io.File;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class LoginUtil implements ILoginUtil {
    /**
     * Read once per instance. Paths are appended with no separator, so HOST_URL must end in a
     * slash.
     */
    private String HOST = MyAppApiConfig.HOST_URL;

    @Override
    public void regest(String validateCode, User user, Callback.CommonCallback<String> callBack) {
        String url = HOST + "main/regisgerUser";
        RequestParams params = new RequestParams(url);
        JSONObject jsonObject = new JSONObject();
        params.setAsJsonContent(true);
        // If any getter or put throws, the stack trace is printed and setBodyContent is skipped.
        // The request is still posted, but without this JSON body.
        try {
            jsonObject.put("validateCode", validateCode);
            // The phone number goes under the "code" key, the same key login uses for it.
            jsonObject.put("code", user.getUserphone());
            // Upper-cased only, with no MD5.toMd5 step in this method. A null password throws
            // here, before the body is set.
            jsonObject.put("pwd", user.getPassWord().toUpperCase());
            jsonObject.put("realName", user.getUsername());
            jsonObject.put("storeName", user.getUserCheshangName());
            jsonObject.put("storeAddress", user.getUserAddress());
            jsonObject.put("cardId", user.getCardId());

            // A null image URL is dropped from the body by JSONObject.put, not sent as JSON null.
            jsonObject.put("storePhotos", user.getMendianUrl());
            jsonObject.put("businessLicense", user.getZhizhaoUrl());
            jsonObject.put("cardIdImg", user.getIdCardUrl());
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void login(long userphone, String passWord, Callback.CommonCallback<String> callBack) {
        String url = HOST + "main/login";

        RequestParams params = new RequestParams(url);
        JSONObject jsonObject = new JSONObject();
        params.setAsJsonContent(true);
        try {
            // userphone is a long, so it is written as a JSON number rather than a string.
            jsonObject.put("code", userphone);
            jsonObject.put("pwd", MD5.toMd5(passWord).toUpperCase());
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void getCode(int type, String userPhone, Callback.CommonCallback<String> callBack) {

        String url = HOST + "main/sendSMS";

        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("mobile", userPhone);
            jsonObject.put("type", type);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void updateUserPwd(String code, String validateCode, String pwd, int type, Callback.CommonCallback<String> callBack) {


        String url = HOST + "main/updateUserPwd";

        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", code);
            jsonObject.put("validateCode", validateCode);
            // Uses the same MD5.toMd5 and upper-case step as login, so a password set here is
            // encoded the same way login sends it.
            jsonObject.put("pwd", MD5.toMd5(pwd).toUpperCase());
            jsonObject.put("type", type);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void uploadUserImg(String filePath, Callback.CommonCallback<String> callBack) {

        String url = HOST + "main/uploadUserImg";
        RequestParams params = new RequestParams(url);
        // Multipart mode is needed for the File parameter below. This request carries no JSON
        // body.
        params.setMultipart(true);
        // The file's existence is not checked here. A null filePath throws before any request is
        // made.
        File headFile = new File(filePath);
        params.addBodyParameter("img", headFile, "application/octet-stream");
        Log.i("wenjian", filePath);
        x.http().post(params, callBack);
    }
}
