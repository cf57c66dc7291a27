package com.peldalia.datalayer.events;

/**
 * This event is fired when tags button is clicked.
 */
public class TagsButtonClickedEvent {
}
