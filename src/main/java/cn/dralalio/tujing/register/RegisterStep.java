package cn.dralalio.tujing.register;

import android.content.Context;
import android.os.AsyncTask;
import android.view.View;
import android.widget.EditText;

import cn.dralalio.tujing.activity.RegisterActivity;

import java.util.regex.Pattern;

/**
 * One page of the RegisterActivity wizard: wraps the page's root view, gives the helpers the steps
 * use and tells the activity when the step is done.
 */
public abstract class RegisterStep {

    protected RegisterActivity mActivity;
    protected Context mContext;
    protected onNextActionListener mOnNextActionListener;
    private View mContentRootView;

    public RegisterStep(RegisterActivity activity, View contentRootView) {
        mActivity = activity;
        mContext = activity;
        mContentRootView = contentRootView;
        initViews();
        initEvents();
    }

    public abstract void initViews();

    public abstract void initEvents();

    /** The step's action (request a code, register ...); calls mOnNextActionListener.next() when done. */
    public abstract void doNext();

    /** Checks the input; shows why when it is not valid. */
    public abstract boolean validate();

    /** Whether the input changed since the last successful doNext. */
    public abstract boolean isChange();

    public String getPhoneNumber() {
        return null;
    }

    public void setOnNextActionListener(onNextActionListener listener) {
        mOnNextActionListener = listener;
    }

    public View findViewById(int id) {
        return mContentRootView.findViewById(id);
    }

    protected void putAsyncTask(AsyncTask<Void, Void, Boolean> task) {
        mActivity.putAsyncTask(task);
    }

    protected void showLoadingDialog(String text) {
        mActivity.showProgressDialog(text);
    }

    protected void dismissLoadingDialog() {
        mActivity.dismissProgressDialog();
    }

    protected void showCustomToast(String text) {
        mActivity.showShortToast(text);
    }

    protected boolean isNull(EditText et) {
        return et.getText().toString().trim().length() <= 0;
    }

    /**
     * Area code and number, e.g. "+8613800000000": the area code "+86" takes an 11-digit number.
     */
    public static boolean matchPhone(String phone) {
        return phone != null && Pattern.matches("\\+86\\d{11}", phone);
    }

    public interface onNextActionListener {
        void next();
    }
}
