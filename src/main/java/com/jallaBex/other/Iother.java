/*
 * Declares three server requests (home data, a paged transaction record and a version check), each
 * returning the reply text to a callback.
 */
package com.jallaBex.other;

import org.xutils.common.Callback;

public interface Iother {

    void getHomeData(String userNumber, String cityName,Callback.CommonCallback<String> callback);

    void getTransationRecord(String userNumber,final int currentPage,final int pageSize,Callback.CommonCallback<String> callback);

    void checkVersion(Callback.CommonCallback<String> callback);
}
