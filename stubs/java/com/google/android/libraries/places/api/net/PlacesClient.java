/*
 * Stand-in for the Places SDK's PlacesClient: the two calls the app makes, autocomplete and
 * fetch-by-id. Results arrive through Tasks (play-services-tasks), as with the real client. The
 * implementation is PlaceListClient, which searches the place list kept in stubs/data.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.tasks.Task;

public interface PlacesClient {

    Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(FindAutocompletePredictionsRequest request);

    Task<FetchPlaceResponse> fetchPlace(FetchPlaceRequest request);
}
