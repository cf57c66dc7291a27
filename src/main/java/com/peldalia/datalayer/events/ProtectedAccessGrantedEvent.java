package com.peldalia.datalayer.events;

/**
 * This event notifies that user has been granted access to protected information.
 */
public class ProtectedAccessGrantedEvent {
}
