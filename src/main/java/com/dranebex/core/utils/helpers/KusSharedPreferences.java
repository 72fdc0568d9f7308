package com.dranebex.core.utils.helpers;

/**
 * The values the SDK keeps between launches: the tracking token and the push device tokens.
 */
public interface KusSharedPreferences {
   String getTrackingToken();

   void setTrackingToken(String token);

   String getCurrentDeviceToken();

   void setCurrentDeviceToken(String token);

   String getNewDeviceToken();

   void setNewDeviceToken(String token);

   Boolean getTokenVerified();

   void setTokenVerified(Boolean verified);

   void reset();
}
