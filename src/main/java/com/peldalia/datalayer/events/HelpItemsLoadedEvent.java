package com.peldalia.datalayer.events;

/**
 * This event notifies that help items have been loaded
 */
public class HelpItemsLoadedEvent {
}
