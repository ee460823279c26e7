/*
 * Spring message converter that parses JSON with Gson, sends every Date field through
 * DateDeserializer, and skips fields that are transient or static.
 */
package com.zalvano.bartebuss.api;

import com.zalvano.bartebuss.api.deserializer.DateDeserializer;

import java.lang.reflect.Modifier;
import java.util.Date;

import org.springframework.http.converter.json.GsonHttpMessageConverter;

import com.google.gson.GsonBuilder;

public final class CustomGsonHttpMessageConverter extends GsonHttpMessageConverter
{

    public CustomGsonHttpMessageConverter()
    {
        // Skips transient and static fields. Final fields (the models' vals) are read.
        super(new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateDeserializer())
            .excludeFieldsWithModifiers(Modifier.TRANSIENT, Modifier.STATIC)
            .create());
    }
}
