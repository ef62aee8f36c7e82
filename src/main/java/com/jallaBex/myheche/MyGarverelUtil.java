/*
 * Implements IMyGarverel with one xUtils HTTP POST per method, each to a path under order/, user/
 * or wallet/ on MyAppApiConfig.HOST_URL. Every method follows the same steps: build the URL, mark
 * the request as JSON content, fill a JSONObject that always carries userNumber, set its text as
 * the body, then post. The caller's CommonCallback receives the raw response. The four methods
 * that take a pay password pass it through MD5.toMd5 and upper-case it. The same plain password
 * therefore yields the same value in setUserPaypwd, checkUserPayPwd, insertUserWithdraw and
 * payOrderBalance.
 */
package com.jallaBex.myheche;

import com.garverel.util.MyAppApiConfig;
import com.garverel.util.MD5;

import org.json.JSONObject;
import org.xutils.common.Callback;
import org.xutils.http.RequestParams;
import org.xutils.x;

public class MyGarverelUtil implements IMyGarverel {

    /**
     * Static, and read once when the class loads. Paths are appended with no separator, so
     * HOST_URL must end in a slash.
     */
    private static String HOST = MyAppApiConfig.HOST_URL;

    /**
     * 获取订单
     *
     * @param userNumber
     * @param state
     * @param currentPage
     * @param callBack
     */
    @Override
    public void getorderList(String userNumber, int state, int currentPage, int pageSize, Callback.CommonCallback<String> callBack) {
        // state, currentPage and pageSize are sent as JSON numbers exactly as given. No range
        // check is made, so a page of 0 or a negative size reaches the server as is.
        String url = HOST + "order/selectOrderList";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        // If any put throws, the trace is printed, setBodyContent is skipped and the POST still
        // goes out without the JSON body. The same fallback applies to every method below.
        try {
            jsonObject.put("userNumber", userNumber);
            jsonObject.put("state", state);
            jsonObject.put("currentPage", currentPage);
            jsonObject.put("pageSize", pageSize);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Returns at once. The returned Cancelable is discarded, so the request can only complete
        // or fail through callBack.
        x.http().post(params, callBack);
    }

    @Override
    public void getuserGuanzhu(String userNumber, int currentPage, int pageSize, Callback.CommonCallback<String> callBack) {
        // Sends the same paging keys as getorderList, but with no state filter.
        String url = HOST + "user/selectGoodByUserCollect";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNumber", userNumber);
            jsonObject.put("currentPage", currentPage);
            jsonObject.put("pageSize", pageSize);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void addGuanzhu(String userNumber, int goodId, Callback.CommonCallback<String> callBack) {
        // The body matches delGuanzhu exactly. Only the path, addUserCollect versus
        // delUserCollect, decides between adding and removing.
        String url = HOST + "user/addUserCollect";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNumber", userNumber);
            jsonObject.put("goodId", goodId);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }


    @Override
    public void addUserBank(String userNumber, String mobile, String number, String user, String bankName, Callback.CommonCallback<String> callBack) {
        String url = HOST + "wallet/addUserBank";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            // The bank card fields are sent as plain strings. A null one is dropped from the body
            // by JSONObject.put instead of being sent as JSON null.
            jsonObject.put("userNumber", userNumber);
            jsonObject.put("mobile", mobile);
            jsonObject.put("number", number);
            jsonObject.put("user", user);
            jsonObject.put("bankName", bankName);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void delGuanzhu(String userNumber, int goodId, Callback.CommonCallback<String> callBack) {
        String url = HOST + "user/delUserCollect";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNumber", userNumber);
            jsonObject.put("goodId", goodId);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void selectBankByUserId(String userNumber, Callback.CommonCallback<String> callBack) {
        // Only userNumber is sent. The response text is passed to callBack unparsed.
        String url = HOST + "wallet/selectBankByUserId";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNumber", userNumber);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void deleteBankById(String userNumber, int bankId, Callback.CommonCallback<String> callBack) {
        String url = HOST + "wallet/deleteBankById";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNumber", userNumber);
            // bankId is an int and goes out as a JSON number.
            jsonObject.put("bankId", bankId);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void insertUserWithdraw(String userNumber, int bankId, double money, String payPwd, Callback.CommonCallback<String> callBack) {
        // If MD5.toMd5 or any put throws, the whole body is skipped, so money and bankId are lost
        // along with the password.
        String url = HOST + "wallet/insertUserWithdraw";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNumber", userNumber);
            jsonObject.put("bankId", bankId);
            // money is a double. JSONObject.put throws for NaN or infinity, which triggers the
            // catch fallback. A value like 10.5 is written as 10.5.
            jsonObject.put("money", money);
            // Sends the upper-cased MD5.toMd5 result, the same form setUserPaypwd sends.
            jsonObject.put("payPwd", MD5.toMd5(payPwd).toUpperCase());
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void payOrderBalance(String userNumber, int payStyle, int orderId, String payPwd, Callback.CommonCallback<String> callBack) {

        String url = HOST + "order/payOrderBalance";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNumber", userNumber);
            // payStyle is forwarded unchanged, and the pay password is encoded as in
            // setUserPaypwd.
            jsonObject.put("payStyle", payStyle);
            jsonObject.put("orderId", orderId);
            jsonObject.put("payPwd", MD5.toMd5(payPwd).toUpperCase());
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void getGuanzhuNum(String userNumber, Callback.CommonCallback<String> callBack) {
        // The body is the same as in findWalletByUserId and findUserAuthenInfo: just userNumber.
        String url = HOST + "user/findUserCollectCount";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNumber", userNumber);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void findWalletByUserId(String userNumber, Callback.CommonCallback<String> callBack) {
        // Only userNumber is sent. The wallet data arrives as raw text in callBack for the caller
        // to parse.
        String url = HOST + "wallet/findWalletByUserId";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNumber", userNumber);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void delBillById(String userNumber, int billId, Callback.CommonCallback<String> callBack) {
        String url = HOST + "wallet/delBillById";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNumber", userNumber);
            // billId is sent as a JSON number alongside userNumber.
            jsonObject.put("billId", billId);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void setUserPaypwd(String userNumber, String payPwd, Callback.CommonCallback<String> callBack) {
        String url = HOST + "wallet/setUserPaypwd";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNumber", userNumber);
            // The pay password is sent only as the upper-cased MD5.toMd5 result. checkUserPayPwd,
            // insertUserWithdraw and payOrderBalance use the same form, so all four agree for the
            // same input.
            jsonObject.put("payPwd", MD5.toMd5(payPwd).toUpperCase());
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void findUserAuthenInfo(String userNumber, Callback.CommonCallback<String> callBack) {
        // Only userNumber is sent. No password or code goes into this request.
        String url = HOST + "user/findUserAuthenInfo";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNumber", userNumber);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void updaeUserCode(String userNumber, String code, String validateCode, Callback.CommonCallback<String> callBack) {

        // The path is spelled updaeUserCode, as the method name is. The server path must match
        // this spelling exactly.
        String url = HOST + "user/updaeUserCode";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNumber", userNumber);
            // code and validateCode travel together, as they do in LoginUtil.updateUserPwd and
            // regest.
            jsonObject.put("code", code);
            jsonObject.put("validateCode", validateCode);
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);

    }

    @Override
    public void selectOrderCount(String userNumber, int state, Callback.CommonCallback<String> callBack) {

        // Uses the same userNumber and state keys as getorderList, without paging fields.
        String url = HOST + "order/selectOrderCount";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNumber", userNumber);
            jsonObject.put("state", state);

            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }

    @Override
    public void checkUserPayPwd(String userNumber, String payPwd, Callback.CommonCallback<String> callBack) {
        String url = HOST + "wallet/checkUserPayPwd";
        RequestParams params = new RequestParams(url);
        params.setAsJsonContent(true);
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("userNumber", userNumber);
            // Encoded exactly as in setUserPaypwd, so checking the same plain password sends an
            // identical value.
            jsonObject.put("payPwd", MD5.toMd5(payPwd).toUpperCase());
            params.setBodyContent(jsonObject.toString());
        } catch (Exception e) {
            e.printStackTrace();
        }
        x.http().post(params, callBack);
    }
}
