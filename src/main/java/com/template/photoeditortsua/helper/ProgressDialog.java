/*
 * A dialog with no title bar, built on the progress_dialog layout, whose setters put text into its
 * title and message views and make those views visible.
 */
package com.template.photoeditortsua.helper;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.template.photoeditortsua.R;

public class ProgressDialog extends Dialog {

    private TextView txtTittle, txtMessage;

    public ProgressDialog(@NonNull Context context) {
        super(context);
        // Must come before setContentView. The views are looked up here, so the setters work
        // before the dialog is shown.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.progress_dialog);
        txtTittle = findViewById(R.id.txtTittle);
        txtMessage = findViewById(R.id.txtDialogPopupMessage);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    public void setTitle(String tittle) {
        // Titles over 73 characters become the first 69 plus "...", so 80 characters shrink to 72,
        // while a title of exactly 73 is kept; a null title throws here.
        if (tittle.length() > 73) {
            tittle = tittle.substring(0, 69) + "...";
        }
        txtTittle.setText(tittle);
        txtTittle.setVisibility(View.VISIBLE);
    }

    public void setMessage(String message) {
        txtMessage.setText(message);
        txtMessage.setVisibility(View.VISIBLE);
    }

    @Override
    public void setCancelable(boolean flag) {
        super.setCancelable(flag);
    }
}
