package com.peldalia.datalayer.events;

/**
 * Event for notifying when country is changed.
 */
public class CountryChangedEvent {
}
