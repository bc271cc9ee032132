package com.calmelix.restcall.helper;

import com.google.gson.annotations.SerializedName;

import org.json.JSONException;
import org.json.JSONObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.sql.Time;
import java.text.ParsePosition;
import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * Builds a model object from a JSON object by reflection: each field, the superclasses' included
 * (PdoBase's id), takes the value of the key of its name, or of its SerializedName. Keys without
 * a field are ignored, and so are fields without a key or with a JSON null.
 */
public class JSonToObject {

    /**
     * Dates come as "yyyy-MM-dd HH:mm:ss", like in the Gson answers; java.sql.Time as "HH:mm:ss".
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";

    /**
     * @param clazz a class with a public no-arg constructor
     * @throws JSONException when a value does not convert to its field's type
     */
    public static <T> T fillObject(Class<T> clazz, JSONObject json)
            throws JSONException, NoSuchFieldException, InstantiationException, IllegalAccessException {
        T object = clazz.newInstance();
        for (Class<?> current = clazz; current != Object.class; current = current.getSuperclass()) {
            for (Field field : current.getDeclaredFields()) {
                SerializedName serializedName = field.getAnnotation(SerializedName.class);
                String key = serializedName != null ? serializedName.value() : field.getName();
                if ((field.getModifiers() & (Modifier.STATIC | Modifier.FINAL)) != 0 || json.isNull(key)) {
                    continue;
                }
                field.setAccessible(true);
                field.set(object, getValue(field.getType(), json, key));
            }
        }
        return object;
    }

    private static Object getValue(Class<?> type, JSONObject json, String key) throws JSONException {
        if (type == int.class) {
            return json.getInt(key);
        } else if (type == double.class) {
            return json.getDouble(key);
        } else if (type == boolean.class) {
            return json.getBoolean(key);
        } else if (type == Time.class) {
            return Time.valueOf(json.getString(key));
        } else if (type == Date.class) {
            return new SimpleDateFormat(DATE_FORMAT).parse(json.getString(key), new ParsePosition(0));
        } else if (type.isEnum()) {
            return Enum.valueOf(type.asSubclass(Enum.class), json.getString(key));
        }
        return json.getString(key);
    }
}
