// Stand-in for the iFlytek speech SDK's recognition result (com.iflytek.cloud): one part of the text, as
// JSON {"sn":n,"ls":last,"ws":[{"cw":[{"w":word}]}...]}.
package com.iflytek.cloud;

public class RecognizerResult {

    private final String json;

    public RecognizerResult(String json) {
        this.json = json;
    }

    public String getResultString() {
        return json;
    }
}
