package com.peldalia.datalayer.events;

/*
 * This event is used to request the current location.
 */
public class LocationRequestEvent {
}
