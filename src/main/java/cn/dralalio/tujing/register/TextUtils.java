package cn.dralalio.tujing.register;

import android.content.Context;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.TextView;

/**
 * Text helpers of the sign-in and register screens.
 */
public class TextUtils {

    /** Underlines the characters [start, end) of the text view's text. */
    public static void addUnderlineText(Context context, TextView textView, int start, int end) {
        SpannableString text = new SpannableString(textView.getText());
        text.setSpan(new UnderlineSpan(), start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
    }

    /** Makes the characters [start, end) of the text view's text a link that calls the listener. */
    public static void addHyperlinks(TextView textView, int start, int end, final View.OnClickListener listener) {
        SpannableString text = new SpannableString(textView.getText());
        text.setSpan(new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                listener.onClick(widget);
            }
        }, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(text);
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }
}
