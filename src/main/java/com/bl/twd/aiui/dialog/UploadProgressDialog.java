/*
 * showProgress sets the text and then takes the bar value from the digits just before the last
 * '%'. It shows the dialog only if it is not showing yet, so repeated calls update one dialog in
 * place.
 */
package com.bl.twd.aiui.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.view.LayoutInflater;
import android.view.View;

import com.bl.twd.R;
import com.bl.twd.binding.DialogProgressViewBinding;

/**
 * Upload progress: a bar and a text such as "上传中:42%". The bar follows the number before "%";
 * the cancel button only closes the dialog.
 */
public class UploadProgressDialog extends Dialog {

    private final DialogProgressViewBinding binding;

    public UploadProgressDialog(Activity activity) {
        super(activity, R.style.DialogStyle);
        binding = DialogProgressViewBinding.inflate(LayoutInflater.from(activity));
        setContentView(binding.getRoot());
        setCancelable(false);
        // With back and outside taps disabled, the cancel layout is the only way for the user to
        // close it.
        setCanceledOnTouchOutside(false);
        binding.progressBar.setMax(100);
        binding.cancelLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void showProgress(String text) {
        binding.infoTipText.setText(text);
        // For "上传中:42%", end is 6 and start steps back over '4' and '2' to 4, so the bar gets 42.
        // With no '%', both are -1 and the bar is unchanged. If no digit comes before '%', start
        // equals end and the bar is unchanged too.
        int end = text.lastIndexOf('%');
        int start = end;
        while (start > 0 && Character.isDigit(text.charAt(start - 1))) {
            start--;
        }
        if (end > start) {
            binding.progressBar.setProgress(Integer.parseInt(text.substring(start, end)));
        }
        if (!isShowing()) {
            show();
        }
    }
}
