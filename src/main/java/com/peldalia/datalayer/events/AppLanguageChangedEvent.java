package com.peldalia.datalayer.events;

/*
 * This event notifies that app language has changed.
 */
public class AppLanguageChangedEvent {
}
