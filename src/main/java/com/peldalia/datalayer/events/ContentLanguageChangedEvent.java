package com.peldalia.datalayer.events;

/*
 * This event is used to notify that the content language has changed.
 */
public class ContentLanguageChangedEvent {
}
