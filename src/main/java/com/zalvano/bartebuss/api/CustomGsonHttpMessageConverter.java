package com.zalvano.bartebuss.api;

import com.zalvano.bartebuss.api.deserializer.DateDeserializer;

import java.util.Date;

import org.springframework.http.converter.json.GsonHttpMessageConverter;

import gson.GsonBuilder;

/**
 * Gson converter that reads every Date through DateDeserializer. BartebussService_ uses it as its
 * only converter.
 */
public final class CustomGsonHttpMessageConverter extends GsonHttpMessageConverter
{

    public CustomGsonHttpMessageConverter()
    {
        // 16, 128, 8: skip final, transient and static fields
        super(new GsonBuilder()
            .registerTypeAdapter(Date.class, new DateDeserializer())
            .excludeFieldsWithModifiers(16, 128, 8)
            .create());
    }
}
