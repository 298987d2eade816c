/*
 * Shows a non-cancellable confirmation dialog whose message text is the given title. Both of its
 * buttons call the interface and then dismiss. The interface receives the pressed button's view
 * id, R.id.btnExitOK or R.id.btnExitCancel, so the caller tells the choice apart by comparing ids.
 */
package com.template.photoeditortsua.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;
import android.widget.TextView;

import com.template.photoeditortsua.R;
import com.template.photoeditortsua.interfaces.DialogExitClickInterface;

public class DialogExit extends Dialog {

    private DialogExitClickInterface mDialogExitClickInterface;
    private String tittle;

    public DialogExit(String tittle, Context context, DialogExitClickInterface mDialogExitClickInterface) {
        super(context);
        this.mDialogExitClickInterface = mDialogExitClickInterface;
        this.tittle = tittle;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // With cancelling off, back presses and outside taps don't close the dialog, so closing it
        // from the UI goes through a button and reaches the interface.
        setCancelable(false);
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.dialog_exit);
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        TextView txtTittle = findViewById(R.id.txtTittle);
        txtTittle.setText(tittle);


        findViewById(R.id.btnExitOK).setOnClickListener(v -> {
            mDialogExitClickInterface.onDialogExitClick(R.id.btnExitOK);
            this.dismiss();
        });

        findViewById(R.id.btnExitCancel).setOnClickListener(v -> {
            mDialogExitClickInterface.onDialogExitClick(R.id.btnExitCancel);
            this.dismiss();
        });
    }
}
