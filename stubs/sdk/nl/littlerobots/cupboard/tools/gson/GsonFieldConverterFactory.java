// Stand-in for cupboard-tools' Gson converter (nl.littlerobots.cupboard-tools:gson, not on Maven
// Central): fields of a type cupboard can't store itself (lists, nested objects) are kept as
// their Gson JSON text in a TEXT column; for the types cupboard handles it answers null.
package nl.littlerobots.cupboard.tools.gson;

import android.content.ContentValues;
import android.database.Cursor;

import com.google.gson.Gson;

import java.lang.reflect.Type;
import java.util.Date;

import nl.qbusict.cupboard.Cupboard;
import nl.qbusict.cupboard.convert.EntityConverter;
import nl.qbusict.cupboard.convert.FieldConverter;
import nl.qbusict.cupboard.convert.FieldConverterFactory;

public class GsonFieldConverterFactory implements FieldConverterFactory {
    private final Gson gson;

    public GsonFieldConverterFactory(Gson gson) {
        this.gson = gson;
    }

    @Override
    public FieldConverter<?> create(Cupboard cupboard, final Type type) {
        if (type instanceof Class) {
            Class<?> c = (Class<?>) type;
            if (c.isPrimitive() || c.isEnum() || c == String.class || c == byte[].class
                    || Number.class.isAssignableFrom(c) || c == Boolean.class || c == Character.class
                    || Date.class.isAssignableFrom(c) || cupboard.isRegisteredEntity(c)) {
                return null;
            }
        }
        return new FieldConverter<Object>() {
            @Override
            public Object fromCursorValue(Cursor cursor, int columnIndex) {
                return cursor.isNull(columnIndex) ? null : gson.fromJson(cursor.getString(columnIndex), type);
            }

            @Override
            public void toContentValue(Object value, String key, ContentValues values) {
                values.put(key, value == null ? null : gson.toJson(value, type));
            }

            @Override
            public EntityConverter.ColumnType getColumnType() {
                return EntityConverter.ColumnType.TEXT;
            }
        };
    }
}
