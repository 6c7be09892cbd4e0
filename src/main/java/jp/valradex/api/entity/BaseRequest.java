/*
 * Turns a request object into a flat map of string parameters by reflection. makeParameter walks
 * the fields declared by the runtime subclass and reads each one through its public getter. Each
 * value is stored under the field's JsonProperty name or, without one, the field name, with
 * capitalize building the getter name from the field name.
 */
package jp.valradex.api.entity;

import com.fasterxml.jackson.annotation.JsonProperty;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.Hashtable;

import jp.valradex.api.WatashiMoveException;
import jp.valradex.api.internal.json.JSONParser;

/**
 * リクエスト情報抽象クラス。
 *
 */
public class BaseRequest {

    /**
     * 文字列の1文字目を大文字にする。
     *
     * @param str
     *          文字列
     * @return 文字列
     *          1文字目が大文字になった文字列
     */
    private String capitalize(String str) {
        // Null and empty strings come back unchanged. Otherwise only the first character is
        // title-cased, so "healthid" becomes "Healthid".
        if (null == str) {
            return str;
        }

        int length = str.length();
        return length == 0 ? str : new StringBuffer(length).append(Character.toTitleCase(str.charAt(0)))
                .append(str.substring(1)).toString();
    }

    /**
     * 自分自身の保有プロパティよりハッシュテーブルを生成する。
     *
     * @return Hashtable&lt;String, String&gt;
     *          プロパティから生成されたハッシュテーブル
     * @throws WatashiMoveException
     *          リフレクションの実行に失敗した場合
     */
    public Hashtable<String, String> makeParameter() throws WatashiMoveException {
        Hashtable<String, String> parameter = new Hashtable<String,String>();
        // getDeclaredFields covers only the runtime class itself, so fields declared in
        // BaseRequest or in any intermediate superclass never become parameters.
        Field[] fields = getClass().getDeclaredFields();
        for (Field field : fields) {
            int modifier = field.getModifiers();
            // Static fields are skipped, so constants never become parameters.
            if (Modifier.isStatic(modifier)) {
                continue;
            }

            String parameterKey = field.getName();
            JsonProperty property = field.getAnnotation(JsonProperty.class);
            if (null != property) {
                parameterKey = property.value();
            }

            Object fieldValue = null;
            try {
                // Every non-static field needs a public getX method. A missing getter, or a
                // boolean field with only an isX getter, raises NoSuchMethodException, and the
                // whole call then fails as WatashiMoveException.
                String methodName = "get" + capitalize(field.getName());
                Method method = getClass().getMethod(methodName);
                fieldValue = method.invoke(this);
            } catch (NoSuchMethodException e) {
                throw new WatashiMoveException(e);
            } catch (IllegalAccessException e) {
                throw new WatashiMoveException(e);
            } catch (InvocationTargetException e) {
                throw new WatashiMoveException(e);
            }

            // The check also keeps put from receiving null, which Hashtable rejects with an
            // exception.
            if (null != fieldValue) {
                // Fields whose getter returns null are left out of the map entirely rather than
                // sent as empty values. An array is sent as its JSON.
                parameter.put(parameterKey, fieldValue.getClass().isArray()
                        ? new JSONParser().encode(fieldValue) : String.valueOf(fieldValue));
            }
        }

        return parameter;
    }
}
