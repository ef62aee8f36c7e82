/*
 * Declares the account calls a screen needs: registration, login, SMS code request, password
 * change and avatar upload. Each one hands the raw response text to the given
 * CommonCallback<String>.
 */
package com.jallaBex.login;

import com.garverel.bean.User;

import org.xutils.common.Callback;

public interface ILoginUtil {
    public void regest(String validateCode, User user, Callback.CommonCallback<String> callBack);

    public void login(long userphone, String passWord, Callback.CommonCallback<String> callBack);

    public void getCode(int type, String userPhone, Callback.CommonCallback<String> callBack);

    public void updateUserPwd(String code, String validateCode, String pwd, int type, Callback.CommonCallback<String> callBack);

    public void uploadUserImg(String filePath, Callback.CommonCallback<String> callBack);
}
