/*
 * Reads a JSON number into an Invitation.Status by its code, reversing InvitationStatusSerializer.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonDeserializer;
import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.peldalia.datalayer.models.invitations.Invitation;

import java.lang.reflect.Type;

public class InvitationSatusDeserializer implements JsonDeserializer<Invitation.Status> {

    @Override
    public Invitation.Status deserialize(final JsonElement jsonElement, final Type type,
                                         final JsonDeserializationContext jsonDeserializationContext)
            throws JsonParseException {
        // The element must be a primitive that parses as an int. The status returned for a given
        // code, including an unlisted one, comes from getByCode.
        return Invitation.Status.getByCode(jsonElement.getAsInt());
    }
}
