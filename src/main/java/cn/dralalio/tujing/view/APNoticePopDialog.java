/*
 * Shows a confirmation popup with an optional title, a message and up to two buttons whose labels
 * come from the constructor. The constructor only stores the text. onCreate inflates the layout,
 * fills the views and wires the buttons, and show attaches that view and sizes the window. Until
 * the dialog has been created, the view getters return null and the text-color setters do nothing.
 * Each button closes the dialog before calling its listener, and a listener may be set at any time
 * before the click.
 */
package cn.dralalio.tujing.view;

import android.app.Dialog;
import android.content.Context;
import android.content.res.ColorStateList;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.dralalio.tujing.tujing.R;

public class APNoticePopDialog extends Dialog {

    private final Context mContext;

    /**
     * Passed to setCancelable in onCreate. It is false by default, so the back key and outside
     * touches do not close the dialog unless the six-argument constructor asks for it.
     */
    private boolean mIsAutoCancel = false;

    private final String sTitle;
    private final String sMsg;
    private final String mPositiveString;
    private final String mNegativeString;

    private View rootView;
    private TextView mTitle;
    private TextView mMsg;
    private Button mEnsureBtn;
    private Button mCancelBtn;
    private LinearLayout mButtonll;
    private RelativeLayout dialogBg;

    private OnClickPositiveListener mPositiveListener;
    private OnClickNegativeListener mNegativeListener;

    private final LayoutInflater inflater;

    public APNoticePopDialog(Context context, String title, String msg,
                             String posButton, String negButton) {
        super(context, R.style.dialog_with_no_title_style_trans_bg);
        this.mContext = context;
        this.sTitle = title;
        this.sMsg = msg;
        this.mPositiveString = posButton;
        this.mNegativeString = negButton;
        inflater = LayoutInflater.from(mContext);
    }

    public APNoticePopDialog(Context context, String title, String msg, String posButton, String negButton, boolean isAutoCancle) {
        super(context, R.style.dialog_with_no_title_style_trans_bg);
        this.mContext = context;
        this.sTitle = title;
        this.sMsg = msg;
        this.mPositiveString = posButton;
        this.mNegativeString = negButton;
        this.mIsAutoCancel = isAutoCancle;
        inflater = LayoutInflater.from(mContext);
    }



    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        rootView = inflater.inflate(R.layout.notice_dialog_pop, null);
        mEnsureBtn = (Button) rootView.findViewById(R.id.ensure);
        mCancelBtn = (Button) rootView.findViewById(R.id.cancel);
        mTitle = (TextView) rootView.findViewById(R.id.titleTip);
        mMsg = (TextView) rootView.findViewById(R.id.message);
        mButtonll = (LinearLayout) rootView.findViewById(R.id.button_ll);
        dialogBg = (RelativeLayout) rootView.findViewById(R.id.dialog_bg);

        // With no title, the title view is removed and the message and button-row paddings are
        // taken from dimension resources to fill the gap.
        if (TextUtils.isEmpty(sTitle)) {
            mTitle.setVisibility(View.GONE);
            mMsg.setPadding(0, 0, 0, 0);
            dialogBg.getLayoutParams();
            int top = mContext.getResources().getDimensionPixelOffset(R.dimen.notice_dialog_no_title_botton_padding_top);
            int bottom = mContext.getResources().getDimensionPixelOffset(R.dimen.notice_dialog_no_title_botton_padding_bottom);
            mButtonll.setPadding(0, top, 0, bottom);
        } else {
            mTitle.setText(sTitle);
        }

        mMsg.setText(sMsg);

        setCancelable(mIsAutoCancel);

        initBtn();
    }

    /**
     * Has an effect only after onCreate has found the button. Before that the call is silently
     * ignored, as it is for a null list.
     */
    public void setPositiveTextColor(ColorStateList colorList) {
        if (mEnsureBtn != null && colorList != null) {
            mEnsureBtn.setTextColor(colorList);
        }
    }


    public void setNegativeTextColor(ColorStateList colorList) {
        if (mCancelBtn != null && colorList != null) {
            mCancelBtn.setTextColor(colorList);
        }
    }

    private void initBtn() {
        mCancelBtn.setText(mNegativeString);
        // An empty label hides the button, but INVISIBLE keeps its space, so the other button
        // stays where it was.
        if (TextUtils.isEmpty(mNegativeString)) {
            mCancelBtn.setVisibility(View.INVISIBLE);
        }
        mCancelBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                // cancel() also triggers any OnCancelListener set on the dialog, unlike dismiss()
                // on the positive button. The dialog closes before the listener runs.
                cancel();
                if (mNegativeListener != null) {
                    mNegativeListener.onClick();
                }
            }
        });
        mEnsureBtn.setText(mPositiveString);

        if (TextUtils.isEmpty(mPositiveString)) {
            mEnsureBtn.setVisibility(View.INVISIBLE);
        }
        mEnsureBtn.setOnClickListener(new View.OnClickListener()
        {

            @Override
            public void onClick(View v) {
                dismiss();
                if (mPositiveListener != null) {
                    mPositiveListener.onClick();
                }
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // The content view is set after super.show(), because show() is what runs onCreate and
        // builds rootView the first time.
        setContentView(rootView);
        WindowManager.LayoutParams params = getWindow().getAttributes();
        DisplayMetrics dm = mContext.getResources().getDisplayMetrics();
        // Width is the shorter screen side, e.g. 1080 on a 1080x1920 display in either
        // orientation, so landscape does not stretch the dialog.
        params.width = (dm.widthPixels > dm.heightPixels ? dm.heightPixels:dm.widthPixels);
        // Clears the window's own background so only the inflated layout draws.
        getWindow().setBackgroundDrawable(mContext.getResources().getDrawable(R.color.transparent));
        getWindow().setAttributes(params);
    }

    /**
     * These button and text getters return null until onCreate has run.
     */
    public Button getCancelBtn() {
        return mCancelBtn;
    }

    public Button getEnsureBtn() {
        return mEnsureBtn;
    }

    public TextView getTitle() {
        return mTitle;
    }

    public TextView getMsg() {
        return mMsg;
    }

    /**
     * Listeners are read at click time, so setting them after show still works.
     */
    public void setPositiveListener(OnClickPositiveListener listener) {
        this.mPositiveListener = listener;
    }

    public void setNegativeListener(OnClickNegativeListener listener) {
        this.mNegativeListener = listener;
    }

    public interface OnClickPositiveListener {
        void onClick();
    }

    public interface OnClickNegativeListener {
        void onClick();
    }
}
