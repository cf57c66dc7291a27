/*
 * Event with no fields, so its type alone is the whole message.
 */
package com.peldalia.datalayer.events;

public class ShowChartsEvent {}
