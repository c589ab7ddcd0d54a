/*
 * Gson helpers that share one instance with HTML escaping turned off, so characters such as < and
 * = stay literal; toJsonWith serializes with any other Gson.
 */
package app.json;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.lang.reflect.Type;

public class JsonUtils {


  public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

  public static <T> T fromJson(String json, Type typeOfT) {
    return GSON.fromJson(json,typeOfT);
  }

  public static String toJsonWith(Gson gson, Object object){
    return gson.toJson(object);
  }

  public static String toJson(Object object){
    return toJsonWith(GSON,object);
  }

}
