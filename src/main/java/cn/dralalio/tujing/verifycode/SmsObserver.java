/*
 * Watches for SMS content changes and, when the first message returned from the inbox mentions the
 * app's name, pulls a five-digit code from it and hands it to the callback held in the shared
 * VerifyCodeCallBackSet. onChange reads only that first row, extracts the code with parseSmsBody,
 * and delivers it only if a callback is registered. Any exception is logged instead of being
 * thrown.
 */
package cn.dralalio.tujing.verifycode;

import android.database.ContentObserver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;

import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.FYLog;
import cn.dralalio.tujing.util.PermissionsChecker;
import cn.dralalio.tujing.util.Utils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class SmsObserver extends ContentObserver {

	public static final String TAG = "SmsObserver"; 

	public SmsObserver(Handler handler) {
		super(handler);
	}

	@Override
	public void onChange(boolean selfChange) {
		try {
			// Returns without reading anything when SMS permission is missing, and super.onChange
			// is then skipped as well.
			if(PermissionsChecker.lacksPermissions(Utils.getContext(), PermissionsChecker.SMS_PERMISSION)){
				return ;
			}
			StringBuilder smsBuilder = new StringBuilder();
			Cursor cur = Utils.getContext().getContentResolver().query(Uri.parse("content://sms/inbox"), null, null, null, null);
			if(cur == null)
				return;
			if (cur.moveToNext()) {
				String  body = cur.getString(cur.getColumnIndex("body"));
				smsBuilder.append("body=" + body);
				FYLog.d(TAG, "smsBody:" + smsBuilder);
				// Only messages containing the app's name string are parsed, so codes from other
				// senders are ignored.
				if(smsBuilder.toString().contains(Utils.getContext().getString(R.string.app_name))) {
					String smsCode = parseSmsBody(smsBuilder.toString());
					if (VerifyCodeCallBackSet.getInstance().getVerifyCodeCallBack() != null) {
						FYLog.d(TAG, "smsCode:" + smsCode);
						VerifyCodeCallBackSet.getInstance().getVerifyCodeCallBack().getVerifyCode(smsCode);
					}
				}
			}
			cur.close();
		} catch (Exception e) {
			FYLog.e(TAG, e);
		}
		super.onChange(selfChange);
	}

	private String parseSmsBody(String smsBody) {
		// The last five-digit run found is kept, so "body=code 12345, ref 67890" yields "67890"
		// and "123456" yields "12345". With no match the result is an empty string, which is still
		// passed to the callback.
		Pattern p = Pattern.compile("(\\d{5})");
		Matcher m = p.matcher(smsBody);
		String smsCode = "";
		while(m.find()) {
			smsCode = m.group(0);
		}
		FYLog.w(TAG, "smsCode = " +  smsCode);
		return smsCode;
	}
}
