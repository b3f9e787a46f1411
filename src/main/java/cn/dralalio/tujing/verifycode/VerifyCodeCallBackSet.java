/*
 * Process-wide holder for a single VerifyCodeCallBack. Setting a callback replaces the previous
 * one, and removeCallBack clears it so SmsObserver stops delivering codes.
 */
package cn.dralalio.tujing.verifycode;

public class VerifyCodeCallBackSet {
	
	public static VerifyCodeCallBackSet verifyCodeCallBackSet = null;
	
	private VerifyCodeCallBack verifyCodeCallBack = null;
	
	public void setVerifyCodeCallBack(VerifyCodeCallBack verifyCodeCallBack) {
		this.verifyCodeCallBack = verifyCodeCallBack;	
	}
	
	public VerifyCodeCallBack getVerifyCodeCallBack() {
		return verifyCodeCallBack;
	}
	
	public void removeCallBack() {
		this.verifyCodeCallBack = null;
	}
	
	/**
	 * Lazily creates the shared instance; synchronized so concurrent first calls get the same one.
	 */
	public synchronized static VerifyCodeCallBackSet getInstance() {
		if (verifyCodeCallBackSet == null) {
			verifyCodeCallBackSet = new VerifyCodeCallBackSet();
		}
		return verifyCodeCallBackSet;
	}
}
