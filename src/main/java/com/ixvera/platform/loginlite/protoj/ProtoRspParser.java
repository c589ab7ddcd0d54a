/*
 * Turns a raw response body into a typed ProtocolRsp subclass with Gson. parseRsp finds the
 * payload type from the subclass's generic superclass through getDataType and passes the combined
 * parameterized type to a shared Gson instance.
 */
package com.ixvera.platform.loginlite.protoj;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonDeserializer;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class ProtoRspParser {

  // A Void payload reads as null; Void's closed constructor can't be reached by reflection.
  static Gson gson = new GsonBuilder()
      .registerTypeAdapter(Void.class, (JsonDeserializer<Void>) (json, type, context) -> null)
      .create();

  /**
   * The bytes are decoded with the platform default charset before parsing.
   */
  public static <A, B extends ProtocolRsp<A>> B parseRsp(byte[] response, Class<B> clzB) {
    String json = new String(response);
    Type type = TypeToken.getParameterized(clzB, getDataType(clzB)).getType();
    return gson.fromJson(json, type);
  }

  /**
   * Only the direct superclass is inspected. ThirdloginRsp extends ProtocolRsp<ProtoThirdData> and
   * yields ProtoThirdData, while VerifySMSCodeRsp extends the raw ProtocolRsp and yields null.
   */
  public static Type getDataType(Class<?> clazz) {
    Type type = clazz.getGenericSuperclass();
    if (!(type instanceof ParameterizedType)) {
      return null;
    }
    Type[] typeArgs = ((ParameterizedType) type).getActualTypeArguments();
    return typeArgs.length > 0 ? typeArgs[0] : null;
  }

}
