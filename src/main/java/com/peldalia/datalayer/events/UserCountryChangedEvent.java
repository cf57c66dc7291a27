package com.peldalia.datalayer.events;

/**
 *  This event is fired when user modified his place of living (country).
 */
public class UserCountryChangedEvent {
}
