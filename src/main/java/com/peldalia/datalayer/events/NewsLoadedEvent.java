package com.peldalia.datalayer.events;

/**
 * This event is fired when news list is completely loaded.
 */
public class NewsLoadedEvent {}
