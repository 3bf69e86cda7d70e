/*
 * Stand-in for the Places SDK's AutocompletePrediction: one suggestion for the typed text. Here
 * it is made by the place-list client from a listed place: the primary text is the place's name,
 * the secondary text its address, and the place id is the listed id (used by fetchPlace).
 */
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.CharacterStyle;

import java.util.Locale;

public final class AutocompletePrediction {

    private final String placeId;
    private final String primaryText;
    private final String secondaryText;
    /** The typed words, lower case; a style passed to the getters marks them in the text. */
    private final String[] matchedWords;

    public AutocompletePrediction(String placeId, String primaryText, String secondaryText, String[] matchedWords) {
        this.placeId = placeId;
        this.primaryText = primaryText == null ? "" : primaryText;
        this.secondaryText = secondaryText == null ? "" : secondaryText;
        this.matchedWords = matchedWords == null ? new String[0] : matchedWords.clone();
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The name; with a non-null style, the typed words that start words of it are styled. */
    public SpannableString getPrimaryText(CharacterStyle matchStyle) {
        return styled(primaryText, matchStyle);
    }

    /** The address; with a non-null style, the typed words that start words of it are styled. */
    public SpannableString getSecondaryText(CharacterStyle matchStyle) {
        return styled(secondaryText, matchStyle);
    }

    private SpannableString styled(String text, CharacterStyle style) {
        final SpannableString result = new SpannableString(text);
        if (style == null) {
            return result;
        }
        final String lower = text.toLowerCase(Locale.ROOT);
        for (String word : matchedWords) {
            int from = 0;
            while (!word.isEmpty() && (from = lower.indexOf(word, from)) >= 0) {
                if (from == 0 || !Character.isLetterOrDigit(lower.charAt(from - 1))) {
                    result.setSpan(CharacterStyle.wrap(style), from, from + word.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
                from += word.length();
            }
        }
        return result;
    }

    @Override
    public String toString() {
        return placeId + ": " + primaryText + ", " + secondaryText;
    }
}
