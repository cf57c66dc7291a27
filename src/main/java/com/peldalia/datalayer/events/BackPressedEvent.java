package com.peldalia.datalayer.events;

/**
 * Use this event class to inform other modules about backPressed by user.
 */
public class BackPressedEvent {
}
