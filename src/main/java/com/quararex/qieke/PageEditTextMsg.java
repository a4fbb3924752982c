/*
 * Lets the user write a text message to a given set of recipients and send it. Extras keyed by the
 * EXTRA_ constants supply the message type, a recipient display string, a serializable recipient
 * list and an optional default text. The send button starts enabled only when the edit box holds
 * text. A PageEditTextMsgWatcher is attached to the edit box. Static getters give outside code the
 * button, edit box and recipient list.
 */
package com.quararex.qieke;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.qieke.activity.QKCommonActivity;
import com.quararex.qieke.widget.CustomTitleBarWidget;
import com.quararex.uvanmobile.R;

import java.util.ArrayList;

import unnamed.PageEditTextMsgSendListener;
import unnamed.PageEditTextMsgWatcher;

public class PageEditTextMsg extends QKCommonActivity {
    
    private static final String TAG2 = PageEditTextMsg.class.getSimpleName();
    /**
     * Each key is prefixed with the simple class name, e.g. "PageEditTextMsg.type", so it does not
     * collide with extras of other screens.
     */
    public static final String EXTRA_TYPE = TAG2 + ".type";
    public static final String EXTRA_RECEIPTS_STRING = TAG2 + ".receipts_string";
    public static final String EXTRA_RECEIPTS_LIST = TAG2 + ".receipts_list";
    public static final String EXTRA_DEFAULT_MSG = TAG2 + ".default_msg";
    
    private CustomTitleBarWidget titleBar;
    private EditText messageEdit;
    private Button sendButton;
    
    private int type;
    private String receipts;
    private ArrayList receiptList;
    private String defaultMsg;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.page_edit_text_message);
        
        Bundle data = getIntent().getExtras();
        if(data != null) {
            // Without extras, type stays 0, so the hint case below still applies, and the string
            // and list fields stay null.
            type = data.getInt(EXTRA_TYPE);
            receipts = data.getString(EXTRA_RECEIPTS_STRING);
            receiptList = (ArrayList) data.getSerializable(EXTRA_RECEIPTS_LIST);
            defaultMsg = data.getString(EXTRA_DEFAULT_MSG);
        }
        
        titleBar = (CustomTitleBarWidget) findViewById(R.id.page_edit_text_message_titlebar);
        titleBar.attach(PageEditTextMsg.this);
        messageEdit = (EditText) findViewById(R.id.et_page_edit_text_message);
        TextView receiptsText = (TextView) findViewById(R.id.page_edit_text_message_receipts);
        receiptsText.setText(getString(R.string.report_safety_edit_message_receipts) + receipts);
        sendButton = (Button) findViewById(R.id.btn_page_edit_text_message_send);
        sendButton.setOnClickListener(new PageEditTextMsgSendListener(PageEditTextMsg.this));
        
        // Only type 0 sets a hint; any other value keeps whatever hint the layout defines.
        switch(type) {
            case 0:
                messageEdit.setHint(R.string.report_safety_edit_message_hint);
                break;
            default:
                break;
        }
        if(!TextUtils.isEmpty(defaultMsg)) {
            messageEdit.setText(defaultMsg);
        }
        
        // The watcher is added after the default text is set, so that setText never reaches it;
        // the explicit setEnabled below sets the button's first state instead.
        PageEditTextMsgWatcher watcher = new PageEditTextMsgWatcher(PageEditTextMsg.this);
        messageEdit.addTextChangedListener(watcher);
        sendButton.setEnabled(!TextUtils.isEmpty(messageEdit.getText()));
    }
    
    public static Button getSendButton(PageEditTextMsg ref) {
        return ref.sendButton;
    }

    public static EditText getMessageEdit(PageEditTextMsg ref) {
        return ref .messageEdit;
    }

    public static ArrayList getReceiptList(PageEditTextMsg ref) {
        return ref.receiptList;
    }
}
