package com.peldalia.datalayer.events;

/**
 * Used to inform that user wants to add new illness.
 */
public class AddIllnessEvent {
}
