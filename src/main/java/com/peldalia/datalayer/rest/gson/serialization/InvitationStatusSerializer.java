/*
 * Writes an Invitation.Status as its integer code, which InvitationSatusDeserializer maps back to
 * the constant through getByCode.
 */
package com.peldalia.datalayer.rest.gson.serialization;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.google.gson.JsonSerializationContext;
import com.google.gson.JsonSerializer;
import com.peldalia.datalayer.models.invitations.Invitation;

import java.lang.reflect.Type;

public class InvitationStatusSerializer implements JsonSerializer<Invitation.Status> {

    @Override
    public JsonElement serialize(final Invitation.Status status, final Type type,
                                 final JsonSerializationContext jsonSerializationContext) {
        // The status is dereferenced directly, so it must not be null.
        return new JsonPrimitive(status.getCode());
    }
}
