/*
 * Dialog with a title and one text field for entering a name. OK dismisses it and passes the
 * trimmed text to the registered OnNcikNameResult; Cancel only dismisses. The title may be set
 * before the dialog is first shown, so it is kept in a field and applied once the views exist.
 */
package com.bradavan.wifilight.view.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.bradavan.wifilight.R;

/**
 * 输入名称的对话框（修改昵称、设备重命名），确定后把输入交给 OnNcikNameResult
 */
public class EditNickNameDialog extends Dialog {
    private OnNcikNameResult onNcikNameResult;
    private TextView tvTitle;
    private EditText etNickName;
    private CharSequence title;

    public EditNickNameDialog(Context context) {
        super(context, R.style.CustomDialog);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_edit_nick_name);
        tvTitle = findViewById(R.id.tv_dialog_title);
        etNickName = findViewById(R.id.et_nick_name);
        Button btnCancel = findViewById(R.id.btn_cancel);
        Button btnOk = findViewById(R.id.btn_ok);
        // Applies a title that was set before the first show, while tvTitle was still null.
        if (title != null) {
            tvTitle.setText(title);
        }
        btnCancel.setOnClickListener(v -> dismiss());
        btnOk.setOnClickListener(v -> {
            dismiss();
            if (onNcikNameResult != null) {
                // Trimmed, so input made only of spaces arrives as an empty string.
                onNcikNameResult.onResult(etNickName.getText().toString().trim());
            }
        });
    }

    @Override
    public void show() {
        super.show();
        // Runs after super.show(), which creates the views on the first show, so etNickName is not
        // null here; each reopening starts with an empty field.
        etNickName.setText("");
    }

    @Override
    public void setTitle(CharSequence title) {
        this.title = title;
        if (tvTitle != null) {
            tvTitle.setText(title);
        }
    }

    public void setOnNcikNameResult(OnNcikNameResult onNcikNameResult) {
        this.onNcikNameResult = onNcikNameResult;
    }

    public interface OnNcikNameResult {
        void onResult(String nickName);
    }
}
