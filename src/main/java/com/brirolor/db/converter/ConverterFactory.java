/*
 * Finds the Converter for a field type by the type's class name, using a table that the static
 * initializer fills once. The primitive and boxed forms share one instance, so int and Integer
 * both get the same IntegerConverter. Types that are not registered, such as long, give null.
 */
package com.brirolor.db.converter;

import java.util.concurrent.ConcurrentHashMap;

public class ConverterFactory {

    private static final ConcurrentHashMap<String, Converter> converterHashMap;

    static {
        converterHashMap = new ConcurrentHashMap<>();
        IntegerConverter integerConverter = new IntegerConverter();
        converterHashMap.put(Integer.TYPE.getName(), integerConverter);
        converterHashMap.put(Integer.class.getName(), integerConverter);
        StringConverter stringConverter = new StringConverter();
        converterHashMap.put(String.class.getName(), stringConverter);
        BooleanConverter booleanConverter = new BooleanConverter();
        converterHashMap.put(Boolean.TYPE.getName(), booleanConverter);
        converterHashMap.put(Boolean.class.getName(), booleanConverter);
    }

    public static Converter getConverter(Class columnType) {
        Converter converter = null;
        if (converterHashMap.containsKey(columnType.getName())) {
            converter = converterHashMap.get(columnType.getName());
        }
        return converter;
    }
}
