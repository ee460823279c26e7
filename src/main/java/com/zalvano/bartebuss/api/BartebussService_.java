/*
 * Carries out each BartebussService call as an HTTP GET that accepts JSON, through one shared
 * RestTemplate whose only message converter is the Gson converter. Each method puts its arguments
 * into a map keyed by the path placeholder names, and RestTemplate substitutes and URI-encodes
 * them into the path. url() can move every request to another base address through a system
 * property. Each method returns the parsed response body; with Spring's default error handler, a
 * 4xx or 5xx status throws instead.
 */
package com.zalvano.bartebuss.api;

import android.content.Context;

import com.zalvano.bartebuss.api.com.zalvano.bartebuss.model.ItemWrapper_Quay;
import com.zalvano.bartebuss.model.BusStopForecast;
import com.zalvano.bartebuss.model.ItemWrapper;
import com.zalvano.bartebuss.model.OracleAnswer;
import com.zalvano.bartebuss.model.Quay;
import com.zalvano.bartebuss.model.Trip;

import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.HttpMethod;
import org.springframework.http.MediaType;

import java.util.Collections;
import java.util.HashMap;

import org.springframework.web.client.RestTemplate;

public final class BartebussService_ implements BartebussService
{

    /**
     * One instance serves every call, and getRestTemplate hands out this same object, so any
     * change made to it affects all later requests.
     */
    private RestTemplate restTemplate;
    private String rootUrl;

    public BartebussService_(Context context)
    {
        restTemplate = new RestTemplate();
        rootUrl = "";
        // Clearing first leaves the Gson converter as the only one, so the default converters
        // cannot claim the JSON responses.
        restTemplate.getMessageConverters().clear();
        restTemplate.getMessageConverters().add(new CustomGsonHttpMessageConverter());
    }

    @Override
    public OracleAnswer askOracle(String question)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        java.util.List<MediaType> mediatypes = Collections.singletonList(MediaType.parseMediaType("application/json"));
        httpheaders.setAccept(mediatypes);
        // The entity carries only the Accept header; a GET here sends no body.
        HttpEntity<?> httpentity = new HttpEntity(httpheaders);
        // Map keys must match the {question} placeholder by name; insertion order does not matter.
        HashMap urlVariables = new HashMap();
        urlVariables.put("question", question);
        return (OracleAnswer)restTemplate.exchange(url("https://assistant.example/api/oracle/{question}"), HttpMethod.GET, httpentity, OracleAnswer.class, urlVariables).getBody();
    }

    @Override
    public BusStopForecast getForecast(String stopID)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        java.util.List<MediaType> mediatypes = Collections.singletonList(MediaType.parseMediaType("application/json"));
        httpheaders.setAccept(mediatypes);
        HttpEntity<?> httpentity = new HttpEntity(httpheaders);
        HashMap urlVariables = new HashMap();
        urlVariables.put("stopID", stopID);
        return (BusStopForecast)restTemplate.exchange(url("https://transit-api.example/_ah/api/unified/v1/realtime/{stopID}"), HttpMethod.GET, httpentity, BusStopForecast.class, urlVariables).getBody();
    }

    @Override
    public RestTemplate getRestTemplate()
    {
        return restTemplate;
    }

    /**
     * With the system property bartebuss.backend.url set (to a stand-in backend's base URL), it
     * replaces the named host and API prefix of the given URL; otherwise the URL stays as it is.
     */
    private static String url(String namedUrl)
    {
        // Read on every call, so setting or clearing the property takes effect on the next request
        // without building a new service.
        String backendUrl = System.getProperty("bartebuss.backend.url");
        // The first matching prefix wins. With the property set to base B, the forecast template
        // becomes B + "/realtime/{stopID}", and its placeholder is still left for RestTemplate to
        // fill.
        for (String prefix : new String[] {"https://transit-api.example/_ah/api/unified/v1", "https://assistant.example/api"}) {
            // With the property unset, no prefix replaces anything and the URL returns unchanged.
            if (backendUrl != null && namedUrl.startsWith(prefix)) {
                return backendUrl + namedUrl.substring(prefix.length());
            }
        }
        return namedUrl;
    }

    @Override
    public Trip getTrip(String stopID, String tripId, String date)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        java.util.List<MediaType> mediatypes = Collections.singletonList(MediaType.parseMediaType("application/json"));
        httpheaders.setAccept(mediatypes);
        HttpEntity<?> httpentity = new HttpEntity(httpheaders);
        HashMap urlVariables = new HashMap();
        urlVariables.put("date", date);
        urlVariables.put("stopID", stopID);
        urlVariables.put("tripId", tripId);
        return (Trip)restTemplate.exchange(url("https://transit-api.example/_ah/api/unified/v1/trip/{stopID}/{tripId}/{date}"), HttpMethod.GET, httpentity, Trip.class, urlVariables).getBody();
    }

    @Override
    public ItemWrapper<Quay> searchForStops(String query)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        java.util.List<MediaType> mediatypes = Collections.singletonList(MediaType.parseMediaType("application/json"));
        httpheaders.setAccept(mediatypes);
        HttpEntity<?> httpentity = new HttpEntity(httpheaders);
        HashMap urlVariables = new HashMap();
        urlVariables.put("query", query);
        // ItemWrapper_Quay is passed because a Class object cannot carry ItemWrapper<Quay>;
        // through its superclass, Gson resolves the element type to Quay.
        return (ItemWrapper)restTemplate.exchange(url("https://transit-api.example/_ah/api/unified/v1/stopSearch/{query}"), HttpMethod.GET, httpentity, ItemWrapper_Quay.class, urlVariables).getBody();
    }

    @Override
    public ItemWrapper<Quay> stopsNearby(double lng, double lat, double lngDelta, double latDelta)
    {
        HttpHeaders httpheaders = new HttpHeaders();
        java.util.List<MediaType> mediatypes = Collections.singletonList(MediaType.parseMediaType("application/json"));
        httpheaders.setAccept(mediatypes);
        HttpEntity<?> httpentity = new HttpEntity(httpheaders);
        HashMap urlVariables = new HashMap();
        // RestTemplate turns each Double into text with toString, so 5.32 becomes "5.32" and
        // 0.0001 becomes "1.0E-4".
        urlVariables.put("latDelta", Double.valueOf(latDelta));
        urlVariables.put("lng", Double.valueOf(lng));
        urlVariables.put("lat", Double.valueOf(lat));
        urlVariables.put("lngDelta", Double.valueOf(lngDelta));
        // The path order is lng, lat, lngDelta, latDelta, and values are matched by name, so the
        // put order above has no effect.
        return (ItemWrapper)restTemplate.exchange(url("https://transit-api.example/_ah/api/unified/v1/stopsNearby/{lng}/{lat}/{lngDelta}/{latDelta}"), HttpMethod.GET, httpentity, ItemWrapper_Quay.class, urlVariables).getBody();
    }
}
