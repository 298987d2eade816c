/*
 * Shows a non-cancellable, untitled dialog with a text field prefilled with the given text, and
 * passes the result to the listener when a button is pressed. OK passes the field's current
 * content. Cancel passes an empty string, which is the same value the listener gets for OK with an
 * empty field. Each button dismisses the dialog after the callback returns.
 */
package com.template.photoeditortsua.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.EditText;

import com.template.photoeditortsua.R;
import com.template.photoeditortsua.interfaces.DialogEditTextClickListener;

public class DialogEditText extends Dialog {

    DialogEditTextClickListener mDialogEditTextClickListener;
    String text;
    public DialogEditText(Context context,String text,DialogEditTextClickListener mDialogEditTextClickListener) {
        super(context);
        this.text = text;
        this.mDialogEditTextClickListener = mDialogEditTextClickListener;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setCancelable(false);
        // Must run before setContentView, because a window feature can't be requested once content
        // is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        setContentView(R.layout.dialog_edit_text);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        EditText editText = findViewById(R.id.editText);
        editText.setText(text);

        findViewById(R.id.btnOK).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogEditTextClickListener.onDialogEditTextClick(editText.getText().toString());
                dismiss();
            }
        });

        findViewById(R.id.btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDialogEditTextClickListener.onDialogEditTextClick("");
                dismiss();
            }
        });
    }
}
