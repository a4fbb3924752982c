/*
 * Opens the screen named by an incoming link and always finishes itself. A static UriMatcher keys
 * each link on its authority alone, and onCreate reads query parameters for each kind: specials,
 * venues, users, special lists, SMS composing and payment details. A link that does not match,
 * lacks a needed parameter or carries an unknown tag opens nothing.
 */
package com.quararex.qieke;

import android.content.Intent;
import android.content.UriMatcher;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import com.quararex.qieke.activity.QKAnalyticsActivity;
import com.quararex.qieke.basetype.POI;
import com.quararex.qieke.basetype.Special;
import com.quararex.qieke.basetype.User;

import unnamed.PoiUtils;
import unnamed.Logger;
import unnamed.SpecialNavigator;

public class PageBrowsable extends QKAnalyticsActivity {

    private static final UriMatcher uriMatcher;
    private static final int PAGE_SPECIAL = 1;
    private static final int PAGE_VENUE = 2;
    private static final int PAGE_USER = 3;
    private static final int PAGE_SPECIALLIST = 4;
    private static final int PAGE_SMS = 5;
    private static final int PAGE_ZALTEDEX = 6;

    static {
        // Each entry matches a URI whose authority is the given word and whose path is empty,
        // whatever the scheme; any path segment gives NO_MATCH.
        uriMatcher = new UriMatcher(UriMatcher.NO_MATCH);
        uriMatcher.addURI("special", null, PAGE_SPECIAL);
        uriMatcher.addURI("venue", null, PAGE_VENUE);
        uriMatcher.addURI("user", null, PAGE_USER);
        uriMatcher.addURI("speciallist", null, PAGE_SPECIALLIST);
        uriMatcher.addURI("sms", null, PAGE_SMS);
        uriMatcher.addURI("payto", null, PAGE_ZALTEDEX);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Uri uri = getIntent().getData();
        if (uri != null) {
            // Example: authority venue with query id=12&tag=mall opens venue 12 as a mall, with a
            // null name if name is absent.
            switch (uriMatcher.match(uri)) {
                case PAGE_SPECIAL: {
                    final String id = uri.getQueryParameter("id");
                    // The digit check keeps signs and letters away from Integer.valueOf.
                    if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                        final String tag = uri.getQueryParameter("tag");
                        if (!TextUtils.isEmpty(tag)) {
                            if (tag.equals("deal")) {
                                Special mSpecial = new Special();
                                mSpecial.specialId = Integer.valueOf(id);
                                SpecialNavigator.openSpecialDetail(PageBrowsable.this, mSpecial);
                            } else if (tag.equals("groupon")){
                                Special mSpecial = new Special();
                                mSpecial.specialId = Integer.valueOf(id);
                                // A groupon link differs from a deal link only by template 2; any
                                // other tag opens nothing.
                                mSpecial.template = 2;
                                SpecialNavigator.openSpecialDetail(PageBrowsable.this, mSpecial);
                            }
                        }
                    }
                }
                break;
                case PAGE_VENUE: {
                    final String id = uri.getQueryParameter("id");
                    if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                        final String tag = uri.getQueryParameter("tag");
                        final String name = uri.getQueryParameter("name");
                        POI mPOI = new POI();
                        mPOI.poiId = Integer.valueOf(id);
                        if (!TextUtils.isEmpty(tag) && tag.equals("mall")) {
                            mPOI.isMall = true;
                        }
                        mPOI.poiName = name;
                        PoiUtils.startVenueActivity(PageBrowsable.this, mPOI);
                    }
                }
                break;
                case PAGE_USER: {
                    final String id = uri.getQueryParameter("id");
                    if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                        final int userId = Integer.valueOf(id);
                        final Intent intent1;
                        // The signed-in user's own id opens PageMe, and any other id opens
                        // PageOtherUser; both get the id as USERID.
                        if (userId == User.getCurrentUserId()) {
                            intent1 = new Intent(PageBrowsable.this, PageMe.class);
                            intent1.putExtra("USERID", userId);
                            startActivity(intent1);
                        } else {
                            intent1 = new Intent(PageBrowsable.this, PageOtherUser.class);
                            intent1.putExtra("USERID", userId);
                            startActivity(intent1);
                        }
                    }
                }
                break;
                case PAGE_SPECIALLIST: {
                    final String tag = uri.getQueryParameter("tag");
                    if (!TextUtils.isEmpty(tag)) {
                        final Intent intent1;
                        if (tag.equals("favorite")) {
                            intent1 = new Intent(PageBrowsable.this, PageMySpecial.class);
                            startActivity(intent1);
                        } else if (tag.equals("shared")) {
                            intent1 = new Intent(PageBrowsable.this, PageFriendSpecial.class);
                            startActivity(intent1);
                        }
                    }
                }
                break;
                case PAGE_SMS: {
                    final String to = uri.getQueryParameter("to");
                    if (!TextUtils.isEmpty(to)) {
                        final Intent intent1 = new Intent();
                        intent1.setAction(Intent.ACTION_SENDTO);
                        // The recipient goes into an smsto: URI for ACTION_SENDTO, and sms_body
                        // fills in the text only when body is given.
                        intent1.setData(Uri.parse("smsto:" + to));
                        final String body = uri.getQueryParameter("body");
                        if (!TextUtils.isEmpty(body)){
                            intent1.putExtra("sms_body", body);
                        }
                        startActivity(intent1);
                    }
                }
                break;

                case PAGE_ZALTEDEX: {
                    Logger.getInstance().info("PageBrowsable", "Matched: URI_PATH_ZALTEDEX");
                    final String what = uri.getQueryParameter("type");
                    // Only type=zaltedex opens a payment detail.
                    if ("zaltedex".equals(what)) {
                        final String id = uri.getQueryParameter("id");
                        if (!TextUtils.isEmpty(id) && TextUtils.isDigitsOnly(id)) {
                            // The id is passed on as order_id.
                            final int orderId = Integer.valueOf(id);
                            final Intent intent1 = new Intent(PageBrowsable.this, PagePayDetail.class);
                            intent1.putExtra("order_id", orderId);
                            startActivity(intent1);
                        }
                    }
                }
                break;

                default: {
                }
                break;
            }
        }
        
        // Reached after every branch, including no data and no match, so the activity closes right
        // after starting any target.
        finish();
    }
}
