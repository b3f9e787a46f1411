/*
 * A login screen with username and password fields, plus a button that opens a QR code scanner.
 * login needs a network connection and two non-empty fields, and the fields are only checked for
 * being non-empty. It then shows a progress dialog, dismisses it straight away, opens HomeActivity
 * and finishes this screen. register starts the scanner for a result under SCANNIN_GREQUEST_CODE,
 * and onActivityResult looks at that result only when it is OK.
 */
package cn.dralalio.tujing.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import cn.dralalio.tujing.base.ActivityManager;
import cn.dralalio.tujing.base.BaseActivity;
import com.kaola.qrcodescanner.qrcode.QrCodeActivity;
import cn.dralalio.tujing.tujing.R;
import cn.dralalio.tujing.util.Utils;

public class QrActivity extends BaseActivity {
    private EditText usernameEditText;
    private EditText passwordEditText;
    /**
     * Set true when login shows the dialog and false when the dialog is cancelled.
     */
    private boolean progressShow;

    /**
     * Request code matched in onActivityResult to recognise the scanner's result.
     */
    private static final int SCANNIN_GREQUEST_CODE = 1;
    

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qr);
        usernameEditText = (EditText) findViewById(R.id.username);
        passwordEditText = (EditText) findViewById(R.id.password);
        
        // The title view's id comes from the support library's R class, not the app's own R.
        TextView tvTitle = (TextView) findViewById(android.support.v4.R.id.title);
        tvTitle.setText("登录");
    }

    /** called when sign in button is clicked **/
    public void login(View view) {

        // The network check comes first and is the only failure that shows a message.
        if (!Utils.isNetWorkConnected(this)) {
            Utils.showToast(this, "当前网络不可用，请稍后再试", Toast.LENGTH_SHORT);
            return;
        }

        String username = usernameEditText.getText().toString();
        String password = passwordEditText.getText().toString();

        // Empty fields stop the login silently, with no toast.
        if (TextUtils.isEmpty(username) || TextUtils.isEmpty(password)) {
            return;
        }

        progressShow = true;
        // show relevant UI components
        final ProgressDialog pd = new ProgressDialog(this);
        // Touching outside cannot cancel the dialog; cancelling by back only clears progressShow.
        pd.setCanceledOnTouchOutside(false);
        pd.setOnCancelListener(new DialogInterface.OnCancelListener() {
            
            @Override
            public void onCancel(DialogInterface dialog) {
                progressShow = false;
                
            }
        });
        pd.setMessage("正在登录...");
        pd.show();

        // The dialog is dismissed right after show whenever the activity is not finishing, so it
        // appears only for an instant.
        if (!isFinishing()) {
            pd.dismiss();
        }

        // goto home page
        Intent intent = new Intent(this, HomeActivity.class);
        startActivity(intent);
        // This screen is finished after starting HomeActivity, so back from home does not return
        // to the login form.
        ActivityManager.getInstance().finishActivity(this);

    }
    
    public void register(View view){
        Intent intent = new Intent();
        intent.setClass(this,
                QrCodeActivity.class);
        // CLEAR_TOP removes any activities above an existing scanner instance in the task.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        startActivityForResult(intent, SCANNIN_GREQUEST_CODE);
    }
    
    
    @Override  
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {  
        super.onActivityResult(requestCode, resultCode, data);  
        switch (requestCode) {  
        case SCANNIN_GREQUEST_CODE:  
            // Only an OK result is looked at; cancelled scans are ignored.
            if(resultCode == RESULT_OK){  
                data.getExtras();  
            }  
            break;  
        }  
    }
}
