/*
 * Reports events straight to HiidoSDK with the uid from UserModel, bypassing StatisticsUtil and
 * Umeng. Each helper turns its arguments into a label and a Property, using an empty label where
 * none is passed.
 */
package com.ixvera.ailove.statistics;

import com.ixvera.ailove.model.UserModel;
import com.belvoza.hiidostatis.api.HiidoSDK;
import com.belvoza.hiidostatis.defs.obj.Property;

import java.util.HashMap;
import java.util.Map;

public class UserStatHelper {

    public static void reportEventWithKeyValue(String eventId, String key, String value){

        Property property = new Property();
        property.putString(key,value);
        // Sends one key/value pair with an empty label, because this overload takes none.
        HiidoSDK.instance().reportTimesEvent(UserModel.getUserUid(), eventId, "", property);
    }

    public static void reportEventWithLabelKeyValue(String eventId,String label, String key, String value){

        Property property = new Property();
        property.putString(key,value);
        HiidoSDK.instance().reportTimesEvent(UserModel.getUserUid(), eventId, label, property);
    }

    public static void reportEventWithMap(String eventId,String label, HashMap<String,String> map){

        Property property = new Property();
        // A null or empty map still sends the event, just with an empty Property.
        if(map != null && map.size() > 0){
            for(Map.Entry<String, String> entry : map.entrySet()){
                property.putString(entry.getKey(), entry.getValue());
            }
        }

        HiidoSDK.instance().reportTimesEvent(UserModel.getUserUid(), eventId, label, property);
    }



    public static void reportEventWithProperty(String eventId, Property property){

       // Passes the caller's Property unchanged with an empty label; UserModel.getUserUid() is
       // read on each call, so reports follow the current user.
       HiidoSDK.instance().reportTimesEvent(UserModel.getUserUid(), eventId, "", property);
    }

    public static void reportEventWithLabel(String eventId,String label ){

        HiidoSDK.instance().reportTimesEvent(UserModel.getUserUid(), eventId, label);
    }

    public static void onEvent(String eventId)
    {
        // Uses the two-argument report, so neither a label nor a Property is sent.
        HiidoSDK.instance().reportTimesEvent(UserModel.getUserUid(), eventId);

    }

    /** The event with a label (the ad source...) and one value, sent under the key "value". */
    public static void onEvent(String eventId, String label, String value) {
        reportEventWithLabelKeyValue(eventId, label, "value", value);
    }

    /** An ad event with a label (where the ad shows), the ad platform and the ad id. */
    public static void onEvent(String eventId, String label, String platform, String value) {
        // Unlike the three-argument onEvent, this keeps the platform under its own key next to
        // "value".
        Property property = new Property();
        property.putString("platform", platform);
        property.putString("value", value);
        HiidoSDK.instance().reportTimesEvent(UserModel.getUserUid(), eventId, label, property);
    }

}
