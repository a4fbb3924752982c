/*
 * Plain holder for one news item: who posted it, the place, an integer type, the text and a date
 * string, all set by the constructor.
 */
package com.quararex.uvanmobile.basetype;

/**动态资料：用户名，地点，类型，内容，日期
 * 
 *
 */
public class NewsData
{
    public String newsUserName;
    public String newsPOIName;
    public int newsType;
    public String newsContent;
    public String date;
    /**
     * Package-private and never assigned here, so it stays 0.
     */
    int newsID;
    public NewsData(String aNewsOwner, String aNewsPlace, int aNewsType, String aNewsContent, String aDate) {
        newsUserName = aNewsOwner;
        newsPOIName = aNewsPlace;
        newsType = aNewsType;
        newsContent = aNewsContent;
        date = aDate;
    }

}
