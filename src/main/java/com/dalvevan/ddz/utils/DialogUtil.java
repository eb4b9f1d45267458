/*
 * Builds and shows the app's modal dialogs from inflated layouts. Most builders hand their view to
 * showDialog, which creates the dialog, sizes it to 90% of the screen width and shows it. They
 * then wire buttons that dismiss the dialog before calling an optional callback. Varargs callbacks
 * are matched by position, so when one is missing the button only closes the dialog. The
 * invitation and share dialogs report through a ProgressObserver instead.
 */
package com.dalvevan.ddz.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.blankj.utilcode.util.ScreenUtils;
import com.blankj.utilcode.util.ToastUtils;
import com.dalvevan.ddz.R;
import com.dalvevan.ddz.helper.TaskHelper;
import com.dalvevan.ddz.rxretrofit.ProgressObserver;

public class DialogUtil {


    /**
     * Shows the text in a centred dialog whose inner panel is three quarters of the screen width;
     * the sign button dismisses, then calls the first listener if one was given.
     */
    public static Dialog signDialog(Context context, String content, View.OnClickListener... onClickListener) {
        View view = View.inflate(context, R.layout.sign_dialog, null);
        View llDialog = view.findViewById(R.id.ll_dialog);
        // Division happens before multiplication, so a 1081-pixel screen gives 1081/4*3 = 270*3 =
        // 810.
        llDialog.getLayoutParams().width = ScreenUtils.getScreenWidth()/4*3;
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(content);
        Dialog dialog = showDialog(context, view, Gravity.CENTER);
        view.findViewById(R.id.tv_sign).setOnClickListener((v) -> {
            dialog.dismiss();
            if (onClickListener.length > 0) {
                onClickListener[0].onClick(v);
            }
        });
        return dialog;
    }


    /**
     * Builds its own dialog rather than using showDialog. The window spans the full width and
     * cannot be cancelled, and the content is parsed as HTML with clickable links. OK calls
     * listener 0 and cancel calls listener 1, each after dismissing.
     */
    public static Dialog showTiaoKuanDialog(Context context, String title, String content, View.OnClickListener... onClickListener) {
        View view = View.inflate(context, R.layout.tiankuan_dialog, null);
        View llDialog = view.findViewById(R.id.ll_dialog);
        TextView tvTitle = view.findViewById(R.id.tv_title);
        llDialog.getLayoutParams().width = ScreenUtils.getScreenWidth()/4*3;
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(Html.fromHtml(content));
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // An empty or null title hides the title row instead of showing a blank one.
        if(TextUtils.isEmpty(title)){
            tvTitle.setVisibility(View.GONE);
        }else {
            tvTitle.setVisibility(View.VISIBLE);
            tvTitle.setText(title);
        }
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(Gravity.CENTER);
        dialog.setCancelable(false);
        dialog.show();
        view.findViewById(R.id.tv_ok).setOnClickListener((v) -> {
            dialog.dismiss();
            if (onClickListener.length > 0) {
                onClickListener[0].onClick(v);
            }
        });
        view.findViewById(R.id.tv_cancel).setOnClickListener((v) -> {
            dialog.dismiss();
            if (onClickListener.length > 1) {
                onClickListener[1].onClick(v);
            }
        });
        return dialog;
    }

    public static Dialog exchangeDialog(Context context, int gold, int cash, View.OnClickListener... onClickListener) {
        View view = View.inflate(context, R.layout.dialog_exchange_gold, null);
        TextView goldView = view.findViewById(R.id.goldValue);
        TextView cashView = view.findViewById(R.id.cashValue);
        // Appending "" turns the ints into strings, so setText does not treat them as resource
        // ids.
        goldView.setText(gold + "");
        cashView.setText(cash + "");
        Dialog dialog = showDialog(context, view, Gravity.CENTER);
        view.findViewById(R.id.exit).setOnClickListener((v) -> {
            dialog.dismiss();
        });
        TextView submitView = view.findViewById(R.id.submit);
        // With cash below 1, for example 0, submit is disabled and the first listener cannot fire;
        // exit only dismisses.
        if (cash < 1) {
            submitView.setEnabled(false);
        }
        submitView.setOnClickListener((v) -> {
            dialog.dismiss();
            if (onClickListener.length > 0) {
                onClickListener[0].onClick(v);
            }
        });
        return dialog;
    }

    /**
     * Same flow as signDialog, using the exchange-success layout.
     */
    public static Dialog exchangeSuccessDialog(Context context, String content, View.OnClickListener... onClickListener) {
        View view = View.inflate(context, R.layout.exchange_sucess_dialog, null);
        View llDialog = view.findViewById(R.id.ll_dialog);
        llDialog.getLayoutParams().width = ScreenUtils.getScreenWidth()/4*3;
        TextView tvContent = view.findViewById(R.id.tv_content);
        tvContent.setText(content);
        Dialog dialog = showDialog(context, view, Gravity.CENTER);
        view.findViewById(R.id.tv_sign).setOnClickListener((v) -> {
            dialog.dismiss();
            if (onClickListener.length > 0) {
                onClickListener[0].onClick(v);
            }
        });
        return dialog;
    }

    /**
     * Collects an account and a name. Submit dismisses, then passes them to onOkClicke with the
     * account first and the name second, whatever the fields hold, empty text included.
     */
    public static Dialog bindPlayDialog(Context context, final OnDialogClickListener onClickListener) {
        View view = View.inflate(context, R.layout.dialog_bind_apply, null);
        EditText edt_account = view.findViewById(R.id.accountInput);
        EditText edt_name = view.findViewById(R.id.nameInput);
        Dialog dialog = showDialog(context, view, Gravity.CENTER);
        view.findViewById(R.id.exit).setOnClickListener((v) -> {
            dialog.dismiss();
        });
        TextView submitView = view.findViewById(R.id.submit);
        submitView.setOnClickListener((v) -> {
            dialog.dismiss();
            onClickListener.onOkClicke(edt_account.getText().toString(), edt_name.getText().toString());
        });
        return dialog;
    }


    /**
     * Receives a dialog's input values positionally, in the order that dialog passes them.
     */
    public interface OnDialogClickListener {
        void onOkClicke(String... param);
    }

    /**
     * Shows a message whose only button dismisses the dialog.
     */
    public static Dialog showSampleDialog(Context context, String content) {
        View view = View.inflate(context, R.layout.dialog_sample, null);
        Dialog dialog = showDialog(context, view, Gravity.CENTER);
        TextView submitView = view.findViewById(R.id.submit);
        TextView contentView = view.findViewById(R.id.tv_content);
        contentView.setText(content);
        submitView.setOnClickListener((v) -> {
            dialog.dismiss();
        });
        return dialog;
    }

    /**
     * Applies the dialog style and makes the window 9/10 of the screen width (1080 px gives 972)
     * with content height. It shows the dialog before returning, so callers attach listeners to a
     * dialog that is already visible.
     */
    public static Dialog showDialog(Context context, View view, int gravity) {
        Dialog dialog = new Dialog(context, R.style.dialog);
        dialog.setContentView(view);
        Window window = dialog.getWindow();
        window.setLayout(ScreenUtils.getScreenWidth() * 9 / 10, ViewGroup.LayoutParams.WRAP_CONTENT);
        window.setGravity(gravity);
        dialog.show();
        return dialog;
    }

    public static Dialog bindInvitationDialog(Context context, ProgressObserver onClickListener) {
        View view = View.inflate(context, R.layout.dialog_bind_invatation, null);
        Dialog dialog = showDialog(context, view, Gravity.CENTER);
        TextView submitView = view.findViewById(R.id.submit);
        EditText tv_content = view.findViewById(R.id.tv_content);
        tv_content.setText("");
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                String s = tv_content.getText().toString();
                // An empty code only shows a toast and leaves the dialog open.
                if(TextUtils.isEmpty(s)){
                    ToastUtils.showShort("请输入邀请码");
                    return;
                }
                // The dialog is dismissed only inside next, after the caller's observer has
                // received the result, so a request that never reaches next leaves it open.
                TaskHelper.getInstance().bindInvitation(context,s,new ProgressObserver<Object>(context) {
                    @Override
                    protected void next(Object o) {
                        onClickListener.onNext(o);
                        dialog.dismiss();
                    }
                });
            }
        });
        return dialog;
    }

    /**
     * Shows the given bitmap and invitation code inside a card. Submit renders that card into a
     * new bitmap and hands it to the observer; cancel only dismisses.
     */
    public static Dialog showShouTuPP(Context context, Bitmap bitmap, String code, ProgressObserver<Bitmap> onDialogClickListener) {
        View view = View.inflate(context, R.layout.dialog_shoutu, null);
        View viewPP = view.findViewById(R.id.ll_dialog);
        Dialog dialog = showDialog(context, view, Gravity.CENTER);
        TextView submitView = view.findViewById(R.id.submit);
        TextView codeView = view.findViewById(R.id.tv_code);
        codeView.setText("邀请码："+code);
        ImageView contentView = view.findViewById(R.id.tv_content);
        contentView.setImageBitmap(bitmap);
        submitView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Uses the card's current laid-out size, so the capture matches what is on screen
                // when the button is tapped.
                Bitmap pp = ShareUtils.createImage(viewPP, viewPP.getWidth(), viewPP.getHeight());
                onDialogClickListener.onNext(pp);
                dialog.dismiss();
            }
        });
        View cancelButton = view.findViewById(R.id.cancel_button);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });
        return dialog;
    }

}
