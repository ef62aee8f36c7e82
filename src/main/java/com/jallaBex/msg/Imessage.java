/*
 * Declares a paged message query whose response text reaches a CommonCallback.
 */
package com.jallaBex.msg;

import org.xutils.common.Callback;

public interface Imessage {
    public void getMessages(String userNumber,int type,int currentPage,int pageSize,Callback.CommonCallback<String> callBack);
}
