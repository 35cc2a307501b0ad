package com.evlarix.bsbdj.api;

/**
 * Marker type of every result that a {@link com.evlarix.bsbdj.api.parser.JsonParser} builds from a
 * server response and that {@link com.evlarix.bsbdj.network.ApiRequest} hands to its callback.
 */
public interface ApiEntity {
}
