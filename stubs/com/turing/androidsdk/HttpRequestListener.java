// Stand-in for the Turing chatbot SDK's reply callback (com.turing.androidsdk).
package com.turing.androidsdk;

public interface HttpRequestListener {

    void onSuccess(String result);

    void onFail(int code, String error);
}
