/*
 * Implements PlatformHelper over the old android.provider.Contacts API. getAppList merges phone
 * and email rows per person into [name, email, phone] string arrays. getTaskList turns each phone
 * row into an AuthInfo. createShortcut shows a save dialog whose choice LegacyInsertListener
 * carries out. saveScreenshot stores a bitmap as the photo of the person who owns a given number.
 * Every query goes through Activity.managedQuery.
 */
package unnamed;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ContentUris;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Contacts;
import android.provider.Contacts.People;
import android.provider.Contacts.Phones;

import com.quararex.uvanmobile.R;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

public class LegacyPlatformHelper extends PlatformHelper {

	/**
	 * Log tag, also used by LegacyInsertListener.
	 */
	static final String TAG = LegacyPlatformHelper.class.getSimpleName();
	
	//app list
    @Override
    public List getAppList( Activity activity ) {

        // Each entry added to this list is a String[3] holding name, email and phone.
        List list = new ArrayList();
            
        //phone
        HashMap phoneMap = new HashMap();
        //email
        HashMap emailMap = new HashMap();
        //contact
        HashMap contactMap = new HashMap();
            
        // The column order here sets the indexes 0, 1 and 2 read below.
        String[] PHONES_PROJECTION = new String[] {
            Phones.PERSON_ID,
            Phones.NAME,
            Phones.NUMBER
        };

        Cursor phoneCursor = activity.managedQuery(Phones.CONTENT_URI, PHONES_PROJECTION, null, null, Phones.NAME + " ASC");
            
        // The first row is handled outside the loop, with the same steps the loop repeats. Any
        // change to how a row is read must be made in both places.
        if (phoneCursor.moveToFirst()) {

            String contactId = phoneCursor.getString(0);
            String contactName = phoneCursor.getString(1);
            String phoneNumber = phoneCursor.getString(2);

            // Each person id gets one list, and numbers are appended in cursor order. Example: two
            // rows for id 5 give a list of two numbers.
            if(phoneMap.get(contactId)==null){

                List phoneList = new ArrayList();													
                phoneList.add(phoneNumber);
                phoneMap.put(contactId, phoneList);
                
            }else{
                
                ((List)phoneMap.get(contactId)).add(phoneNumber);
                
            }
			
            contactMap.put(contactId, contactName);
            // Every person who has a phone number gets an empty email list here. A later row for
            // the same id replaces it with a new empty list, which does no harm because no emails
            // are added until the next query.
            emailMap.put(contactId, new ArrayList());		

            while (phoneCursor.moveToNext()) {

                contactId = phoneCursor.getString(0);
                contactName = phoneCursor.getString(1);
                phoneNumber = phoneCursor.getString(2);

                if(phoneMap.get(contactId)==null){

                    List phoneList = new ArrayList();													
                    phoneList.add(phoneNumber);
                    phoneMap.put(contactId, phoneList);

                }else{

                    ((List)phoneMap.get(contactId)).add(phoneNumber);

                }

                contactMap.put(contactId, contactName);
                emailMap.put(contactId, new ArrayList());	

            }

        }

        phoneCursor.close();

        String[] EMAILS_PROJECTION = new String[] {
            Contacts.ContactMethods.PERSON_ID,
            Contacts.ContactMethods.DATA,
        };

        Cursor emailCursor = activity.managedQuery(Contacts.ContactMethods.CONTENT_EMAIL_URI, EMAILS_PROJECTION, null, null, Phones.NAME + " ASC");

        if(emailCursor.moveToFirst()){

            String contactId = emailCursor.getString(0);
            String contactEmail = emailCursor.getString(1);

            // Only ids seen in the phone pass have an email list. Emails of people with no phone
            // number are therefore dropped.
            if(emailMap.get(contactId)!=null){

                ((List)emailMap.get(contactId)).add(contactEmail);

            }

            while(emailCursor.moveToNext()){

                contactId = emailCursor.getString(0);
                contactEmail = emailCursor.getString(1);

                if(emailMap.get(contactId)!=null){

                    List emailList = (List)emailMap.get(contactId);												
                    emailList.add(contactEmail);

                }

            }

        }

        emailCursor.close();
		
        fillContactList( contactMap, emailMap, phoneMap, list );
            
        return list;
        
    }
	
	
    /**
     * For each person this adds max(phones, emails) rows, pairing the i-th email with the i-th
     * phone and filling the shorter side with "". Example: 2 phones and 1 email give [name, e1,
     * p1] and [name, "", p2]. People come out in HashMap iteration order, not in the name order of
     * the query.
     */
    private void fillContactList( HashMap contactMap, HashMap emailMap, HashMap phoneMap, List list ){
			
        Set contactSet = contactMap.keySet();
			
        Iterator iterator = contactSet.iterator();

        while(iterator.hasNext()){

            String id = (String)iterator.next();

            String name = (String)contactMap.get(id);
            List emailList = (List)emailMap.get(id);

            List phoneList = (List)phoneMap.get(id);
				
            // The phone and email lists exist for every id in contactMap, because getAppList fills
            // all three maps together in the phone pass.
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
                    contact[1] = (String)emailList.get(i);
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
     * Adds one AuthInfo per phone row, so a person with two numbers gives two entries. Each entry
     * holds the name as auto id, its first pinyin letter as session id, its upper-case pinyin as
     * auth key, and the number as auth secret.
     */
    @Override
    public List getTaskList(Activity activity) {
        List itemList = new ArrayList();
        String[] PHONES_PROJECTION = new String[] {
            Phones.NAME,
            Phones.NUMBER
        };
        
        Cursor phoneCursor = activity.managedQuery(Phones.CONTENT_URI, PHONES_PROJECTION, null, null, Phones.NAME + " ASC");
        
        if (phoneCursor.moveToFirst()) {
            // As in getAppList, the first row is handled outside the loop with the same steps the
            // loop repeats.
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
        
        phoneCursor.close();
        return itemList;
    }

    /**
     * The dialog's title and items come from resources. The tapped index picks the action in
     * LegacyInsertListener, and restore_uvan_contact becomes the request code.
     */
    @Override
    public void createShortcut(final Activity activity, final String name, final String phoneNumber, final int restore_uvan_contact ) {

        new AlertDialog.Builder(activity).setTitle(
            R.string.me_exchange_save_dialog_title).setItems(
                R.array.save_contact_item, new LegacyInsertListener(this, phoneNumber, name, activity, restore_uvan_contact )).create().show();

    }

    /**
     * Finds the first person whose number exactly equals phone and sets a JPEG of the bitmap as
     * that person's photo. Nothing is stored when no person matches, when the bitmap is null, or
     * when compression yields no bytes.
     */
    @Override
    public void saveScreenshot(Activity activtiy, Bitmap bitmap, String phone){
        int contactID = -1;
        ByteArrayOutputStream baos = null;

        try {
            String[] PHONES_PROJECTION =new String[] {
                Phones.PERSON_ID
            } ;
            Cursor cursor = activtiy.managedQuery(Phones.CONTENT_URI, PHONES_PROJECTION, "number=?",new String[] {phone}, null) ;
            if (cursor.moveToFirst()) {
                contactID = cursor.getInt(0);
            }
            cursor.close();
            // contactID stays -1 when no row matched.
            if(contactID < 0 || bitmap == null) {
                return;
            }

            baos = new ByteArrayOutputStream();
            // Compresses as JPEG at quality 100.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, baos);

            byte[] photoData = baos.toByteArray();
            if(photoData == null || photoData.length <= 0) {
                return;
            }

            Uri uri = ContentUris.withAppendedId(People.CONTENT_URI, contactID);
            People.setPhotoData(activtiy.getContentResolver(), uri, photoData);
        } catch (Exception e) {
            Logger.getInstance().error(TAG, e);
        } catch (OutOfMemoryError e) {
            Logger.getInstance().error(TAG, e);
        } finally {
            // baos is still null when the method returned before creating it.
            if(baos != null){
                try {
                    baos.close();
                } catch (IOException e) {
                    Logger.getInstance().error(TAG, e);
                }
            }
        }
    }

	
}
