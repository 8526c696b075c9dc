/*
 * Builder applies the title, message and cancel settings to the dialog at once. It keeps the
 * positive text, colour and callback until show(), which adds the button, shows the dialog and
 * only then colours the button, because getButton has no button before the dialog is shown.
 */
package com.pepperonas.materialdialog;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

/**
 * Stand-in for the MaterialDialog library, which no registry here serves: an AlertDialog with a
 * title, a message and one positive button.
 */
public class MaterialDialog extends AlertDialog {

    protected MaterialDialog(Context context) {
        super(context);
    }

    public abstract static class DismissListener {
        public void onDismiss() {
        }
    }

    public abstract static class ButtonCallback {
        public void onPositive(MaterialDialog dialog) {
        }
    }

    public static class Builder {
        private final MaterialDialog dialog;
        private String positiveText;
        private int positiveColor;
        private ButtonCallback callback;

        public Builder(Context context) {
            dialog = new MaterialDialog(context);
        }

        public Builder title(String title) {
            dialog.setTitle(title);
            return this;
        }

        public Builder message(String message) {
            dialog.setMessage(message);
            return this;
        }

        public Builder cancelable(boolean cancelable) {
            dialog.setCancelable(cancelable);
            return this;
        }

        public Builder canceledOnTouchOutside(boolean cancel) {
            dialog.setCanceledOnTouchOutside(cancel);
            return this;
        }

        public Builder positiveText(String text) {
            positiveText = text;
            return this;
        }

        /** The colour resource of the positive button's text. */
        public Builder positiveColor(int colorRes) {
            positiveColor = colorRes;
            return this;
        }

        public Builder dismissListener(final DismissListener listener) {
            dialog.setOnDismissListener(new OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    listener.onDismiss();
                }
            });
            return this;
        }

        public Builder buttonCallback(ButtonCallback callback) {
            this.callback = callback;
            return this;
        }

        public MaterialDialog show() {
            dialog.setButton(BUTTON_POSITIVE, positiveText, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface d, int which) {
                    if (callback != null) {
                        callback.onPositive(dialog);
                    }
                }
            });
            dialog.show();
            if (positiveColor != 0) {
                dialog.getButton(BUTTON_POSITIVE).setTextColor(dialog.getContext().getResources().getColor(positiveColor));
            }
            return dialog;
        }
    }
}
