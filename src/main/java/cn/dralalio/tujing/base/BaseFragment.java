/*
 * Fragment counterpart of the activity helpers. The progress dialog is created against the
 * attached activity on first show and reused afterwards. Show and dismiss go through
 * Utils.runOnMain. notice builds a fresh APNoticePopDialog on every call.
 */
package cn.dralalio.tujing.base;

import android.app.Activity;
import android.app.Fragment;
import android.app.ProgressDialog;

import cn.dralalio.tujing.api.ErrorButtonListen;
import cn.dralalio.tujing.util.Utils;
import cn.dralalio.tujing.view.APNoticePopDialog;
import cn.dralalio.tujing.view.FYFlowTipView;

/**
 * 所有Fragment的基类：进度框、错误页、提示对话框
 */
public class BaseFragment extends Fragment {
    protected FYFlowTipView errorView;
    private ProgressDialog progressDialog;

    /** 可在任意线程调用 */
    protected void showProgressDialog(final String msg) {
        Utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                Activity activity = getActivity();
                // Skipped when the fragment is detached, with no activity, or its activity is
                // finishing.
                if (activity == null || activity.isFinishing()) return;
                // Built once with the activity present at first show and reused afterwards; only
                // the message is updated.
                if (progressDialog == null) progressDialog = new ProgressDialog(activity);
                progressDialog.setMessage(msg);
                progressDialog.show();
            }
        });
    }

    /** 可在任意线程调用 */
    protected void dismissProgressDialog() {
        Utils.runOnMain(new Runnable() {
            @Override
            public void run() {
                if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            }
        });
    }

    protected void showErrorView(ErrorButtonListen listen) {
        // The error view is shown with a null tip.
        if (errorView != null) errorView.show(null, listen);
    }

    protected void revertErrorView() {
        if (errorView != null) errorView.hide();
    }

    protected void notice(String title, String msg, String positive,
                          APNoticePopDialog.OnClickPositiveListener positiveListener, String negative,
                          APNoticePopDialog.OnClickNegativeListener negativeListener, boolean cancelable) {
        // Uses whatever activity is attached at call time, and sets both listeners before showing.
        APNoticePopDialog dialog = new APNoticePopDialog(getActivity(), title, msg, positive, negative, cancelable);
        dialog.setPositiveListener(positiveListener);
        dialog.setNegativeListener(negativeListener);
        dialog.show();
    }
}
