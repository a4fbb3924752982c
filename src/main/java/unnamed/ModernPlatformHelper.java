/*
 * Implements PlatformHelper on the ContactsContract provider. getAppList pairs each contact's
 * phone numbers and emails into [name, email, phone] rows. getTaskList maps each phone row to an
 * AuthInfo. createShortcut shows a save dialog that ModernInsertListener carries out.
 * saveScreenshot writes a bitmap as a contact's photo. Contacts are keyed by CONTACT_ID when
 * listing but by RAW_CONTACT_ID when writing the photo, because photo data rows belong to a raw
 * contact.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentValues;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.provider.BaseColumns;
import android.provider.ContactsContract;
import android.provider.ContactsContract.CommonDataKinds.Email;
import android.provider.ContactsContract.CommonDataKinds.Phone;
import android.provider.ContactsContract.CommonDataKinds.Photo;
import android.provider.ContactsContract.Data;
import android.text.TextUtils;

import com.quararex.uvanmobile.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class ModernPlatformHelper extends PlatformHelper {

	/**
	 * Log tag, also used by ModernInsertListener.
	 */
	static final String TAG = ModernPlatformHelper.class.getSimpleName();

	//app list
    @Override
    public List getAppList( Activity activity ) {

        List list = new ArrayList();

        //phone
        HashMap phoneMap = new HashMap();
        //email
        HashMap emailMap = new HashMap();
        //contact
        HashMap contactMap = new HashMap();
            
        // The column order here sets the indexes 0, 1 and 2 read below.
        String[] PHONES_PROJECTION = new String[] {
            Phone.CONTACT_ID,
            Phone.DISPLAY_NAME,
            Phone.NUMBER
        };


        // No sort order is given, so rows come in the provider's default order. fillContactList
        // then walks a HashMap, so the output order is not sorted either.
        Cursor phoneCursor = activity.managedQuery(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
            
        // The first row is handled outside the loop, with the same steps the loop repeats. Any
        // change to how a row is read must be made in both places.
        if (phoneCursor.moveToFirst()) {

            String contactId = phoneCursor.getString(0);
            String contactName = phoneCursor.getString(1);
            String phoneNumber = phoneCursor.getString(2);

            // Each contact id gets one list, and numbers are appended in cursor order.
            if(phoneMap.get(contactId)==null){

                List<String> phoneList = new ArrayList<String>();													
                phoneList.add(phoneNumber);
                phoneMap.put(contactId, phoneList);

            }else{

                ((List<String>)phoneMap.get(contactId)).add(phoneNumber);

            }

            contactMap.put(contactId, contactName);
            // Every contact with a phone number gets an empty email list here. Repeated rows
            // replace it with another empty list, which does no harm because emails are only added
            // in the next pass.
            emailMap.put(contactId, new ArrayList<String>());	

            while(phoneCursor.moveToNext()){

                contactId = phoneCursor.getString(0);
                contactName = phoneCursor.getString(1);
                phoneNumber = phoneCursor.getString(2);

                if(phoneMap.get(contactId)==null){

                    List<String> phoneList = new ArrayList<String>();													
                    phoneList.add(phoneNumber);
                    phoneMap.put(contactId, phoneList);

                }else{

                    ((List<String>)phoneMap.get(contactId)).add(phoneNumber);

                }

                contactMap.put(contactId, contactName);
                emailMap.put(contactId, new ArrayList<String>());

            }

        }

        String[] EMAILS_PROJECTION = new String[] {
            Email.CONTACT_ID,
            Email.DATA,
        };

        Cursor emailCursor = activity.managedQuery(Email.CONTENT_URI, EMAILS_PROJECTION, null, null, null);

        emailCursor.getColumnCount();

        if(emailCursor.moveToFirst()){

            String contactId = emailCursor.getString(0);
            String contactEmail = emailCursor.getString(1);

            // Only ids seen in the phone pass have an email list. Emails of contacts with no phone
            // number are therefore dropped.
            if(emailMap.get(contactId)!=null){

                ((List<String>)emailMap.get(contactId)).add(contactEmail);													

            }

            while(emailCursor.moveToNext()){

                contactId = emailCursor.getString(0);
                contactEmail = emailCursor.getString(1);

                if(emailMap.get(contactId)!=null){

                    List<String> emailList = (List<String>)emailMap.get(contactId);												
                    emailList.add(contactEmail);

                }

            }

        }

		
        fillContactList( contactMap, emailMap, phoneMap, list );
		        
        return list;
        
    }
	
	
    /**
     * For each contact this adds max(phones, emails) rows, pairing the i-th email with the i-th
     * phone and filling the shorter side with "". Example: 1 phone and 3 emails give [name, e1,
     * p1], [name, e2, ""] and [name, e3, ""].
     */
    private void fillContactList( HashMap contactMap, HashMap emailMap, HashMap phoneMap, List list ){
			
        Set contactSet = contactMap.keySet();
			
        Iterator iterator = contactSet.iterator();

        while(iterator.hasNext()){

            String id = (String)iterator.next();

            String name = (String)contactMap.get(id);
            List<String> emailList = (List<String>)emailMap.get(id);

            List phoneList = (List<String>)phoneMap.get(id);
				
            // Neither list is null for any id in contactMap, because all three maps are filled
            // together in the phone pass.
            int phoneSize = phoneList.size();
            int emailSize = emailList.size();
				
            int iSize = phoneSize;
				
            if(emailSize>phoneSize){
					
                iSize = emailSize;
					
            }
				
            for(int i=0;i<iSize;i++){
                				
                String[] contact = new String[3];
                contact[0] = name;

                if(emailSize>i){
                    contact[1] = emailList.get(i);
                }else{
                    contact[1] = "";
                }

                if(phoneSize>i){
                    contact[2] = (String)phoneList.get(i);
                }else{

                    contact[2] = "";
                }
					
                list.add(contact);
            }

    	}
		
    }
    
    /**
     * Adds one AuthInfo per phone row, holding the display name as auto id, its first pinyin
     * letter as session id, its upper-case pinyin as auth key, and the number as auth secret.
     */
    @Override
    public List getTaskList(Activity activity) {
        List itemList = new ArrayList();
        String[] PHONES_PROJECTION = new String[] {
            Phone.DISPLAY_NAME,
            Phone.NUMBER
        };
        
        Cursor phoneCursor = activity.managedQuery(Phone.CONTENT_URI, PHONES_PROJECTION, null, null, null);
        
        if (phoneCursor.moveToFirst()) {
            AuthInfo firstAuthInfo = new AuthInfo();
            firstAuthInfo.setAutoId(phoneCursor.getString(0));
            firstAuthInfo.setSessionId(ScreenUtil.getFirstPinyinLetter(phoneCursor.getString(0)));
            firstAuthInfo.setAuthKey(ScreenUtil.getUpperCasePinyin(phoneCursor.getString(0)));
            firstAuthInfo.setAuthSecret(phoneCursor.getString(1));
            itemList.add(firstAuthInfo);
            while(phoneCursor.moveToNext()){
                AuthInfo authInfo = new AuthInfo();
                authInfo.setAutoId(phoneCursor.getString(0));
                authInfo.setSessionId(ScreenUtil.getFirstPinyinLetter(phoneCursor.getString(0)));
                authInfo.setAuthKey(ScreenUtil.getUpperCasePinyin(phoneCursor.getString(0)));
                authInfo.setAuthSecret(phoneCursor.getString(1));
                itemList.add(authInfo);
            }
        }
        
        return itemList;
    }

    /**
     * The dialog's title and items come from resources. The tapped index picks the action in
     * ModernInsertListener, and restore_uvan_contact becomes the request code.
     */
    @Override
    public void createShortcut(final Activity activity, final String name, final String phoneNumber, final int restore_uvan_contact ) {

        new AlertDialog.Builder(activity).setTitle(
            R.string.me_exchange_save_dialog_title).setItems(
                R.array.save_contact_item, new ModernInsertListener(this, phoneNumber, name, activity, restore_uvan_contact )).create().show();

    }

    /**
     * Takes the raw contact id from the first Data row whose number column equals phone. It then
     * either updates that raw contact's photo row or inserts a new one holding a JPEG of the
     * bitmap. Nothing is written when no row matches, when the bitmap is null, or when compression
     * yields no bytes.
     */
    @Override
    public void saveScreenshot(Activity activtiy, Bitmap bitmap, String phone) {
        String contactID = "";
        ByteArrayOutputStream baos = null;

        try {
            String[] PHONES_PROJECTION =new String[] {
                Data.RAW_CONTACT_ID
            } ;
            Cursor cursor = activtiy.managedQuery(Data.CONTENT_URI, PHONES_PROJECTION, Phone.NUMBER + "=?",new String[] {phone}, null) ;
            if (cursor.moveToFirst()) {
                contactID = cursor.getString(0);
            }
            // contactID stays "" when no row matched.
            if(TextUtils.isEmpty(contactID) || bitmap == null) {
                return;
            }

            baos = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            byte[] photoData = baos.toByteArray();
            if(photoData == null || photoData.length <= 0) {
                return ;
            }

            // Selects the photo data row, if one exists, of the raw contact found above.
            StringBuffer where = new StringBuffer().append("raw_contact_id=? and ").append("mimetype=?");

            Cursor photoCursor = activtiy.managedQuery(Data.CONTENT_URI, new String[]{ BaseColumns._ID },
                where.toString(), new String[]{contactID,ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE}, null);
            // -1 means the raw contact has no photo row yet.
            int photoId = -1;
            if (photoCursor.moveToFirst()) {
                photoId = photoCursor.getInt(0);
            }

            ContentValues values = new ContentValues();
            values.put(Data.RAW_CONTACT_ID, contactID);
            // IS_SUPER_PRIMARY set to 1 makes this photo the default one for the aggregated
            // contact.
            values.put(Data.IS_SUPER_PRIMARY, 1);
            values.put(Photo.PHOTO, photoData);
            values.put(Data.MIMETYPE, Photo.CONTENT_ITEM_TYPE);
            if(photoId >= 0){//如果已经存在记录，则更新
                activtiy.getContentResolver().update(Data.CONTENT_URI, values, "_id=?",
                    new String[]{String.valueOf(photoId) });
            } else {
                activtiy.getContentResolver().insert(Data.CONTENT_URI, values);
            }
        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
        } catch(OutOfMemoryError e) {
            Logger.getInstance().error(TAG, e);
        } finally {
            // baos is still null when the method returned before creating it.
            if(baos != null) {
                try {
                    baos.close();
                } catch (IOException e) {
                    Logger.getInstance().error(TAG, e);
                }
            }
        }
    }
}
