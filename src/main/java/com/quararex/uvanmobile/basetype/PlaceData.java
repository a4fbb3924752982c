/*
 * Describes one place in a user's list, with its ID, name, type ID, subtype ID and a landlordExp
 * value. placeDataFromJSon fills an instance from one JSON object and keeps defaults for absent
 * keys. PlaceDataListFromJSon parses a paged response, checks its code, sets the caller's hasMore
 * flag, and maps each element of "demesnes" through placeDataFromJSon.
 */
package com.quararex.uvanmobile.basetype;

import android.util.Log;

import com.quararex.uvanmobile.UVANConfig;
import com.quararex.uvanmobile.core.Constants;
import com.quararex.uvanmobile.error.HTTPException;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;
import org.json.JSONTokener;

/**领地地点资料：地点ID，地点名称，地点类型，子类型，领主经验
 * 
 *
 */
public class PlaceData extends UVANObject implements Constants
{
    
    public int POIId;
    public String POIName;
    public int POITypeID; //地点类型
    public int poiSubTypeID;
    public int landlordExp;
    
    
    /**
     * Sets every field to 0 or the empty string, and placeDataFromJSon relies on this: any key
     * missing from the JSON leaves these defaults rather than null.
     */
    public PlaceData ()
    {
        POIId = 0;
        POIName = "";
        POITypeID = 0;
        poiSubTypeID = 0;
        landlordExp=0;
    }
    /**
     * Parameters come in the order ID, name, type, subtype, then experience, and aUserExp lands in
     * landlordExp.
     */
    public PlaceData(int aPOIID, String aPOIName, int POITypeIDIn, int POISubTypeIDIn, int aUserExp) 
    {
        POIId = aPOIID;
        POIName = aPOIName;
        POITypeID = POITypeIDIn;
        poiSubTypeID = POISubTypeIDIn;
        landlordExp = aUserExp;
     
    }
    /**
     * 根据JSON对象生成PlaceData对象
     * 
     * @param jsonObj
     * @return 地点数据
     * @throws Exception
     */
    static public PlaceData placeDataFromJSon(JSONObject jsonObj) throws Exception{
        PlaceData placeData = null;
       
        
        if(jsonObj==null){
            Log.e("JSON", "placeDataFromJSon jsonObj is null");
            return null;
            }
        placeData = new PlaceData();
        // Keys are read independently, and each one that is absent or JSON null leaves its field
        // at the default. For example, {"poiID":5} gives POIId 5, POIName "", both type IDs 0 and
        // landlordExp 0.
        if (!jsonObj.isNull("poiID"))
        {
            placeData.POIId = jsonObj.getInt("poiID");
        }
        if (!jsonObj.isNull("poiName"))
        {
            placeData.POIName = jsonObj.getString("poiName");
        }
      
        if (!jsonObj.isNull("poiTypeID"))
        {
            placeData.POITypeID = jsonObj.getInt("poiTypeID");
        }
        if (!jsonObj.isNull("poiSubTypeID"))
        {
            placeData.poiSubTypeID = jsonObj.getInt("poiSubTypeID");
        }
 
        if (!jsonObj.isNull("landlordExp"))
        {
            placeData.landlordExp = jsonObj.getInt("landlordExp");
        }
        
       
       
        return placeData ;
    }
    
    static public ArrayList<PlaceData> PlaceDataListFromJSon(String jsonString, boolean[] hasMore) throws Exception
    {
        JSONTokener jsonParser = new JSONTokener(jsonString);
        JSONObject jsonObj = (JSONObject)jsonParser.nextValue();
        if (jsonObj == null)
        {
            if(UVANConfig.DEBUG) Log.e("Json", "PlaceDataListFromJSon: jsonObj is null");
            return null;
        }
        
        if (!jsonObj.isNull("response"))  
        {
            // A code other than 100 throws HTTPException with the server's message; the message
            // key must exist, or getString throws instead.
            int retcode = Integer.valueOf(jsonObj.getString("response"));
            if(retcode != 100)
            {
                String errorMessage=null;               
                errorMessage =(String)jsonObj.getString("message");
                
                throw new HTTPException(retcode, errorMessage);
                
            }
            
            // Once the code is 100, hasNext is required. The result goes to hasMore[0], so the
            // caller must pass an array with at least one slot.
            hasMore[0] = (jsonObj.getInt("hasNext") == 1);
            JSONArray placeDataList = jsonObj.getJSONArray("demesnes");
            int size = placeDataList.length();
            ArrayList<PlaceData>placeDatalist = new ArrayList<PlaceData>(size);
            for(int i=0; i<size; i++)
            {
                JSONObject PlaceObj = placeDataList.getJSONObject(i);
                PlaceData placedata = PlaceData.placeDataFromJSon(PlaceObj);
                placeDatalist.add(placedata);
            }
            return placeDatalist ;
        }
        
        // A missing or null response key gives null after a debug log. This differs from an empty
        // "demesnes" array, which returns an empty list.
        if(UVANConfig.DEBUG) Log.e("Json", "PlaceDataListFromJSon: no mapping for response.");
        return null;    // 服务器无响应值
    }
   
}
