package com.peldalia.datalayer.events;

/**
 * Used to inform that user wants to add new allergy.
 */
public class AddAllergyEvent {
}
