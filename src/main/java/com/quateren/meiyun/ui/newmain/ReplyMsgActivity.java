/*
 * Screen with a text field and a send button. An editor action clears the field and hides the
 * keyboard, while the send button ends the screen with RESULT_OK and no data.
 */
package com.quateren.meiyun.ui.newmain;

import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.quateren.meiyun.ui.base.BaseActivity;
import com.quateren.yuejing.R;

public class ReplyMsgActivity extends BaseActivity{
    private InputMethodManager inputMethodManager;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.act_reply_msg);
        initView();
    }

    private void initView(){
        inputMethodManager = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
        final EditText msgView = (EditText)findViewById(R.id.et_msg);
        msgView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                msgView.setText("");
                inputMethodManager.hideSoftInputFromWindow(msgView.getWindowToken(), 0);
                msgView.clearFocus();
                return true;
            }
        });

       View sendBtn= findViewById(R.id.bt_send_comment);
        sendBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The caller only gets the result code; the typed text is not passed back.
                setResult(RESULT_OK);
                finish();
            }
        });
    }
}
