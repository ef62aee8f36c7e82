/*
 * Declares profile requests (avatar upload, nickname change and version check), each returning the
 * server's reply text to a callback.
 */
package com.jallaBex.userinfo;

import org.xutils.common.Callback;

public interface IuserInfo {
    void setHead(String userNumber,String path,Callback.CommonCallback<String> callback);
    void checkVersion(Callback.CommonCallback<String> callback);
    void setNikename(String userNumber,String userNick,Callback.CommonCallback<String> callback);
}
