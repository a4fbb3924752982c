/*
 * Common superclass of Stamp, StampRelation, StampsData, UVANMessage and User.
 */
package com.quararex.uvanmobile.basetype;

public class UVANObject
{
    public static Object ObjectFromJson(String jsondata) throws Exception
    {
        return null;
    }
}
