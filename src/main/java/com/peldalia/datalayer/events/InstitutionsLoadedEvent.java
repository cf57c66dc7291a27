package com.peldalia.datalayer.events;

/**
 * Event for notifying when institutions are loaded.
 */
public class InstitutionsLoadedEvent {
}
