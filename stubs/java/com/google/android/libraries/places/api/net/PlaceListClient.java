/*
 * Stand-in for the Places SDK's client implementation (what Places.createClient returns): a small
 * working replacement of Google's place search. It answers from a place list kept in the repo,
 * stubs/data/places.json, instead of Google's servers:
 *   {"places": [{"id": "...", "name": "...", "address": "...", "country": "IN",
 *                "latitude": 19.31, "longitude": 84.79}, ...]}
 * The file is the one named by the system property "renraren.places" if set, otherwise
 * stubs/data/places.json under the working directory or the nearest parent directory that has it
 * (so a run from the repo root, or from a folder inside it, finds it).
 * Autocomplete: every typed word must begin a word of the place's name or address (case ignored);
 * a request's country keeps only places of that country; names that begin with the first typed
 * word come first; at most 5 predictions. Fetch by id gives the requested fields among name,
 * address and coordinates. The work runs on a background thread and the result arrives through a
 * Task, as with the real client; a missing or broken list, or an unknown id, fails the Task with an
 * ApiException.
 */
package com.google.android.libraries.places.api.net;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.common.api.Status;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.android.libraries.places.api.model.AutocompletePrediction;
import com.google.android.libraries.places.api.model.Place;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

public final class PlaceListClient implements PlacesClient {

    /** System property that names the place list file. */
    public static final String PATH_PROPERTY = "renraren.places";
    /** Where the place list is looked for, relative to the working directory or a parent of it. */
    public static final String DEFAULT_PATH = "stubs/data/places.json";

    private static final int MAX_PREDICTIONS = 5;

    private static final Executor WORKER = Executors.newSingleThreadExecutor(runnable -> {
        final Thread thread = new Thread(runnable, "places-stand-in");
        thread.setDaemon(true);
        return thread;
    });

    /** The file's shape, read with Gson. */
    private static final class PlaceList {
        List<ListedPlace> places;
    }

    private static final class ListedPlace {
        String id;
        String name;
        String address;
        String country;
        Double latitude;
        Double longitude;
    }

    @Override
    public Task<FindAutocompletePredictionsResponse> findAutocompletePredictions(final FindAutocompletePredictionsRequest request) {
        return Tasks.call(WORKER, new Callable<FindAutocompletePredictionsResponse>() {
            @Override
            public FindAutocompletePredictionsResponse call() throws ApiException {
                return FindAutocompletePredictionsResponse.newInstance(search(request));
            }
        });
    }

    @Override
    public Task<FetchPlaceResponse> fetchPlace(final FetchPlaceRequest request) {
        return Tasks.call(WORKER, new Callable<FetchPlaceResponse>() {
            @Override
            public FetchPlaceResponse call() throws ApiException {
                return FetchPlaceResponse.newInstance(fetch(request));
            }
        });
    }

    private static List<AutocompletePrediction> search(FindAutocompletePredictionsRequest request) throws ApiException {
        final String[] typed = words(request.getQuery());
        final List<AutocompletePrediction> nameFirst = new ArrayList<>();
        final List<AutocompletePrediction> others = new ArrayList<>();
        if (typed.length == 0) {
            return nameFirst;
        }
        final String country = request.getCountry();
        for (ListedPlace place : load()) {
            if (country != null && place.country != null && !place.country.equalsIgnoreCase(country)) {
                continue;
            }
            if (!allBeginWords(typed, words(place.name + " " + place.address))) {
                continue;
            }
            final AutocompletePrediction prediction = new AutocompletePrediction(place.id, place.name, place.address, typed);
            final String[] nameWords = words(place.name);
            if (nameWords.length > 0 && nameWords[0].startsWith(typed[0])) {
                nameFirst.add(prediction);
            } else {
                others.add(prediction);
            }
        }
        nameFirst.addAll(others);
        return nameFirst.size() > MAX_PREDICTIONS ? new ArrayList<>(nameFirst.subList(0, MAX_PREDICTIONS)) : nameFirst;
    }

    private static Place fetch(FetchPlaceRequest request) throws ApiException {
        for (ListedPlace place : load()) {
            if (place.id.equals(request.getPlaceId())) {
                final List<Place.Field> fields = request.getPlaceFields();
                final LatLng latLng = place.latitude == null || place.longitude == null
                        ? null : new LatLng(place.latitude, place.longitude);
                return new Place(
                        fields.contains(Place.Field.NAME) ? place.name : null,
                        fields.contains(Place.Field.ADDRESS) ? place.address : null,
                        fields.contains(Place.Field.LAT_LNG) ? latLng : null);
            }
        }
        throw new ApiException(new Status(CommonStatusCodes.ERROR, "NOT_FOUND: no place with id " + request.getPlaceId()));
    }

    /** The place list file as this run finds it (see the top of this file). */
    public static File placeListFile() {
        final String configured = System.getProperty(PATH_PROPERTY);
        if (configured != null && !configured.trim().isEmpty()) {
            return new File(configured.trim());
        }
        File dir = new File(System.getProperty("user.dir", ".")).getAbsoluteFile();
        while (dir != null) {
            final File candidate = new File(dir, DEFAULT_PATH);
            if (candidate.isFile()) {
                return candidate;
            }
            dir = dir.getParentFile();
        }
        return new File(DEFAULT_PATH);
    }

    private static List<ListedPlace> load() throws ApiException {
        final File file = placeListFile();
        final PlaceList list;
        try (Reader reader = new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8)) {
            list = new Gson().fromJson(reader, PlaceList.class);
        } catch (IOException | JsonParseException e) {
            throw new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR, "place list " + file + " could not be read: " + e));
        }
        if (list == null || list.places == null) {
            throw new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR, "place list " + file + " has no \"places\" array"));
        }
        for (int i = 0; i < list.places.size(); i++) {
            final ListedPlace place = list.places.get(i);
            if (place == null || place.id == null || place.name == null) {
                throw new ApiException(new Status(CommonStatusCodes.INTERNAL_ERROR, "place list " + file + ": entry " + i + " has no id or name"));
            }
            if (place.address == null) {
                place.address = "";
            }
        }
        return list.places;
    }

    private static String[] words(String text) {
        if (text == null) {
            return new String[0];
        }
        final List<String> words = new ArrayList<>();
        for (String word : text.toLowerCase(Locale.ROOT).split("[^\\p{L}\\p{N}]+")) {
            if (!word.isEmpty()) {
                words.add(word);
            }
        }
        return words.toArray(new String[0]);
    }

    private static boolean allBeginWords(String[] typed, String[] placeWords) {
        for (String word : typed) {
            boolean found = false;
            for (String placeWord : placeWords) {
                if (placeWord.startsWith(word)) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                return false;
            }
        }
        return true;
    }
}
