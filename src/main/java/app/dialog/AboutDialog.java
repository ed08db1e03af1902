/*
 * Shows the about screen as a dialog that closes from its OK button or from a touch outside it.
 * Its changelog button opens a separate alert dialog with the changelog layout inflated into it.
 * Both buttons go through the one onClick, which tells them apart by comparing the view reference.
 */
package app.dialog;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;

import prinebex.software.co.arduinolightsystemdesigner.R;

public class AboutDialog extends Dialog implements View.OnClickListener {

    public Button okButton, changelogButton;
    public Context context;

    public AboutDialog(Context context) {

        super(context);

        this.context = context;

        setContentView(R.layout.about_dialog);
        setTitle(R.string.app_name);
        setCanceledOnTouchOutside(true);

        okButton = findViewById(R.id.btnOk);
        okButton.setOnClickListener(this);

        changelogButton = findViewById(R.id.btn_view_changelog);
        changelogButton.setOnClickListener(this);

    }

    @Override
    public void onClick(View v) {

        if (v == okButton) {
            dismiss();
        }

        // The two checks are separate ifs, but a view can match at most one button.
        if (v == changelogButton) {

            final AlertDialog.Builder builder = new AlertDialog.Builder(context);

            builder.setTitle("Change Log");

            // The view is inflated without a parent, because the alert dialog builder places it in
            // its own container.
            final View contentView = LayoutInflater.from(context).inflate(R.layout.changelog_layout, null);

            builder.setView(contentView);

            // The empty listener still gives the changelog dialog an OK button; AlertDialog
            // dismisses itself when that button is tapped.
            builder.setPositiveButton("OK", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {

                }
            });

            builder.show();

        }

    }

}
