package com.peldalia.datalayer.events;

/**
 * This event is fired when articles are loaded.
 */
public class ArticlesLoadedEvent {}
