/*
 * Declares the remote calls the app makes: oracle questions, realtime stop forecasts, single
 * trips, text stop search and stops inside a longitude/latitude box, plus access to the
 * RestTemplate that carries them.
 */
package com.zalvano.bartebuss.api;

import com.zalvano.bartebuss.model.BusStopForecast;
import com.zalvano.bartebuss.model.ItemWrapper;
import com.zalvano.bartebuss.model.OracleAnswer;
import com.zalvano.bartebuss.model.Quay;
import com.zalvano.bartebuss.model.Trip;

import org.springframework.web.client.RestTemplate;

public interface BartebussService
{
  public abstract OracleAnswer askOracle(String question);
  
  public abstract BusStopForecast getForecast(String stopID);
  
  public abstract RestTemplate getRestTemplate();
  
  public abstract Trip getTrip(String stopID, String tripId, String date);
  
  public abstract ItemWrapper<Quay> searchForStops(String query);
  
  public abstract ItemWrapper<Quay> stopsNearby(double lng, double lat, double lngDelta, double latDelta);
}
