/*
 * Lets the user write a message to a set of recipients. onCreate reads the message type, the
 * recipient text and list, and an optional default message from the intent extras. It then shows
 * the recipients, fills the editor and wires the send button. A ReceiptsTextWatcher follows later
 * edits, and static getters expose the list, editor and button to code outside the class.
 */
package com.quararex.uvanmobile;

import android.os.Bundle;
import android.text.TextUtils;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.quararex.uvanmobile.widget.CommonTitleBarActivity;

import java.util.ArrayList;

import unnamed.ReceiptsTextWatcher;
import unnamed.SendClickListener;

public class PageEditTextMsg extends CommonTitleBarActivity {

	
	private int messageType;	
	private String receiptsString;
	private ArrayList receiptsList;
	private String defaultMessage;
	
	private Button sendButton;
	private EditText messageEdit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.page_edit_text_message);

		Bundle bundle = getIntent().getExtras();
		// With no extras every field keeps its default, so messageType is 0 and the type-0 hint is
		// still applied.
		if (bundle != null) {
			messageType = bundle.getInt("PageEditTextMsg.type");
			
			receiptsString = bundle.getString("PageEditTextMsg.receipts_string");
			receiptsList = (ArrayList) bundle.getSerializable("PageEditTextMsg.receipts_list");
			
			defaultMessage = bundle.getString("PageEditTextMsg.default_msg");
		}
		
		messageEdit = (EditText) findViewById(R.id.et_page_edit_text_message);		

		TextView receiptsView = (TextView) findViewById(R.id.page_edit_text_message_receipts);
		receiptsView.setText(getString(R.string.report_safety_edit_message_receipts) + receiptsString);

		sendButton = (Button) findViewById(R.id.btn_page_edit_text_message_send);
		sendButton.setOnClickListener(new SendClickListener(this));
		
		// Only type 0 gets its own hint; other types keep the layout's hint.
		switch(messageType){
			case 0:
				messageEdit.setHint(R.string.report_safety_edit_message_hint);;
				break;
			default:
				break;							
		}
		
		if(!TextUtils.isEmpty(defaultMessage)){
			messageEdit.setText(defaultMessage);
		}
		
		// The watcher is added after the default text is set, so it never sees that initial fill;
		// the next line sets the button's first state instead.
		messageEdit.addTextChangedListener(new ReceiptsTextWatcher(this));
		
		sendButton.setEnabled(!TextUtils.isEmpty(messageEdit.getText()));		
	}
	
	public static ArrayList getReceiptsList(PageEditTextMsg p){
		return p.receiptsList;
	}
	
	public static EditText getMessageEdit(PageEditTextMsg p){
		return p.messageEdit;
	}
	
	public static Button getSendButton(PageEditTextMsg p){
		return p.sendButton;
	}
}
