/*
 * Receives the code extracted from an incoming SMS.
 */
package cn.dralalio.tujing.verifycode;

public interface VerifyCodeCallBack {
	public void getVerifyCode(String smsCode);
}
