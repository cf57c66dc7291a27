package com.peldalia.datalayer.events;

/**
 * Event for log out action.
 */
public class LogoutEvent {
}
