/*
 * Base type for the parsers here: each subclass turns a JSON string into its result through parse.
 */
package com.evlarix.bsbdj.api.parser;

import org.json.JSONException;

public abstract class JsonParser<T> {
    public abstract T parse(String json) throws JSONException;
}
